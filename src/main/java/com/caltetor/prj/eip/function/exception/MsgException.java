package com.caltetor.prj.eip.function.exception;

/**
 * Missing from the first commit; written from its callers: an error with a message key, the same
 * as the organisation part's MsgException.
 */
public class MsgException extends com.caltetor.prj.eip.dept.exception.MsgException {

	private static final long serialVersionUID = 1L;

	public MsgException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}
}
