package com.caltetor.prj.eip.function.entity;

import java.io.Serializable;

/**
 * The answer of a save, update or delete:
 * ret is Constants.SUCCESS (0) or Constants.FAIL (1), msg the new id or the error text, errCode
 * the message key of a failure.
 */
public class ResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ret;
	private String msg;
	private String errCode;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
}
