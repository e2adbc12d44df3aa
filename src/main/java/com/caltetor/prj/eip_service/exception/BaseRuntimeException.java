/*
 * Unchecked exception holding an optional code and the message; code stays null unless the
 * two-string constructor or setCode sets it.
 */
package com.caltetor.prj.eip_service.exception;

/**
 * Unchecked exception of the platform services, carrying a message code and its message.
 */
public class BaseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String code;

	private String msg;

	public BaseRuntimeException(String msg) {
		super(msg);
		this.msg = msg;
	}

	/**
	 * The first argument is the code, the second is the message.
	 */
	public BaseRuntimeException(String code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public BaseRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * setMsg changes only msg; getMessage() keeps the text given to the constructor.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
