/*
 * Unchecked logon error that keeps a message and its cause, raised when writing to the client
 * fails.
 */
package com.caltetor.prj.eip.logon.exception;

import com.caltetor.prj.eip_service.exception.BaseRuntimeException;

/**
 * 登录异常：登录、注销时向客户端输出信息失败等
 */
public class LogonException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public LogonException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
