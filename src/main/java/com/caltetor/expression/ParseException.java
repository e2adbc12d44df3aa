package com.caltetor.expression;

/**
 * Framework class: an expression that cannot be parsed or evaluated.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
