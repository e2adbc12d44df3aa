/*
 * Unchecked exception for a failed object creation; getMessage puts a fixed Chinese label before
 * the given message.
 */
package com.caltetor.prj.core.exception;

public class CreationFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CreationFailedException(String msg) {
		super(msg);
	}

	@Override
	public String getMessage() {
		return "创建对象失败：" + super.getMessage();
	}

}
