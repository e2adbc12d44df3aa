/*
 * Error carrying a message code and text, passed unchanged to the dept package's MsgException.
 */
package com.caltetor.prj.eip.licence.exception;

/**
 * 带错误代码的异常，与组织机构部分的 MsgException 相同
 */
public class MsgException extends com.caltetor.prj.eip.dept.exception.MsgException {

	private static final long serialVersionUID = 1L;

	public MsgException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}
}
