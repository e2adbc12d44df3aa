/*
 * Holds a serializable authorized flag plus a message; until they are set, the flag is false and
 * the message is null.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

public class AuthVO implements Serializable{
	private static final long serialVersionUID = 1L;

	private boolean authorized;
	private String msg;

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	} 
	 
	
}
