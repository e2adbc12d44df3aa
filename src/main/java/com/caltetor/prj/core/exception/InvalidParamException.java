/*
 * Invalid-data subtype for parameters; getMessage puts its own label before the parent's, so both
 * prefixes appear in order.
 */
package com.caltetor.prj.core.exception;

public class InvalidParamException extends InvalidDataException {

	private static final long serialVersionUID = -7769031711772817076L;

	public InvalidParamException(String msg) {
		super(msg);
	}

	@Override
	public String getMessage() {
		return "无效的参数：" + super.getMessage();
	}

}
