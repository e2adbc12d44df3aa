package com.caltetor.spring_mvc.resolver;

/**
 * Framework class: an unchecked business error with an optional module,
 * message code and message parameters. Its message is the text given, else the code.
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String module;
	private final String code;
	private final Object[] params;

	public BaseException(String message) {
		this(null, null, message, null);
	}

	public BaseException(String module, String code) {
		this(module, code, code, null);
	}

	public BaseException(String module, String code, String defaultMessage, Object[] params) {
		super(defaultMessage != null ? defaultMessage : code);
		this.module = module;
		this.code = code;
		this.params = params;
	}

	public String getModule() {
		return module;
	}

	public String getCode() {
		return code;
	}

	public Object[] getParams() {
		return params;
	}
}
