/*
 * Department MsgException whose constructor only forwards the error code and message.
 */
package com.caltetor.prj.eip.dept.exception;

public class DepartmentException extends MsgException{

	private static final long serialVersionUID = 1L;

	public DepartmentException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}

}
