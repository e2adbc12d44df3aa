/*
 * Checked exception holding only a message, which callers must catch or declare.
 */
package com.caltetor.prj.eip_service.workflow.exceptions;

public class ProcVarNotFoundException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public ProcVarNotFoundException(String msg) {
		super(msg);
	}

}
