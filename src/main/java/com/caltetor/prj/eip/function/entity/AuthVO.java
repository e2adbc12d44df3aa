/*
 * Serializable result of an authorization check: a flag for whether access is granted plus a
 * message to go with it.
 */
package com.caltetor.prj.eip.function.entity;

import java.io.Serializable;

public class AuthVO implements Serializable {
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
