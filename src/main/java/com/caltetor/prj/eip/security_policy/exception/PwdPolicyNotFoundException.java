/*
 * Unchecked exception that only carries a message, so callers can throw it without declaring it.
 */
package com.caltetor.prj.eip.security_policy.exception;

public class PwdPolicyNotFoundException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	public PwdPolicyNotFoundException(String message){
		super(message);
	}
}
