/*
 * Null-parameter subtype; getMessage chains three labels, its own first, then the
 * invalid-parameter and invalid-data prefixes.
 */
package com.caltetor.prj.core.exception;

public class NullParamException extends InvalidParamException {

	private static final long serialVersionUID = -7769031711772817076L;

	public NullParamException(String msg) {
		super(msg);

	}
	@Override
	public String getMessage() {
		return "参数为空：" + super.getMessage();
	}

}
