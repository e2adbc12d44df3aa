package com.caltetor.prj.eip.menu.exception;

import com.caltetor.prj.eip_service.exception.BaseRuntimeException;

/**
 * A refused menu query or operation,
 * with its message.
 */
public class MenuException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public MenuException(String msg) {
		super(msg);
	}
}
