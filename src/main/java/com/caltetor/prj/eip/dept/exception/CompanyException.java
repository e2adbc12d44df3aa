/*
 * Company-specific MsgException whose constructor only forwards the error code and message.
 */
package com.caltetor.prj.eip.dept.exception;

public class CompanyException extends MsgException
{
	private static final long serialVersionUID = 1L;

	public CompanyException(String errCode, String errMsg)
	{
		super(errCode, errMsg);

	}

}
