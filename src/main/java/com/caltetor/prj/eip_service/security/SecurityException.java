package com.caltetor.prj.eip_service.security;

/**
 * Thrown when a sign-in check fails; the message has the form "MSGCODE|message".
 */
public class SecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityException(String message) {
		super(message);
	}
}
