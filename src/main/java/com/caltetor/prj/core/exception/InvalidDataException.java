/*
 * Unchecked exception for invalid data; getMessage puts a fixed Chinese label before the given
 * message text.
 */
package com.caltetor.prj.core.exception;

public class InvalidDataException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidDataException(String msg) {
		super(msg);
	}

	@Override
	public String getMessage() {
		return "无效数据：" + super.getMessage();
	}

}
