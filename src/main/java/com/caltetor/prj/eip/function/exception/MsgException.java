package com.caltetor.prj.eip.function.exception;

/**
 * An error with a message key, the same
 * as the dept package's MsgException.
 */
public class MsgException extends com.caltetor.prj.eip.dept.exception.MsgException {

	private static final long serialVersionUID = 1L;

	public MsgException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}
}
