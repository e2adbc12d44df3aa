/*
 * Runtime exception that carries an error code and a message. The constructor passes both to
 * BaseRuntimeException and then stores them again through its setters. The ErrCode and ErrMsg
 * accessors read and write the same code and msg held by the superclass.
 */
package com.caltetor.prj.eip.dept.exception;

import com.caltetor.prj.eip_service.exception.BaseRuntimeException;

public class MsgException extends BaseRuntimeException
{
	private static final long serialVersionUID = 1L;

	public MsgException(String errCode, String errMsg)
	{
		super(errCode, errMsg);
		super.setCode(errCode);
		super.setMsg(errMsg);
	}

	/**
	 * 获取错误代码
	 * 
	 * @return
	 */
	public String getErrCode()
	{
		return super.getCode();
	}

	/**
	 * 设置错误代码
	 * 
	 * @param errCode
	 */
	public void setErrCode(String errCode)
	{
		super.setCode(errCode);
	}

	/**
	 * 获取错误信息
	 * 
	 * @return
	 */
	public String getErrMsg()
	{
		return super.getMsg();
	}

	/**
	 * 设置错误信息
	 * 
	 * @param errMsg
	 */
	public void setErrMsg(String errMsg)
	{
		super.setMsg(errMsg);
	}

}
