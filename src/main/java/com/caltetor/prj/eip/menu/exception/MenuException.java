package com.caltetor.prj.eip.menu.exception;

import com.caltetor.prj.eip_service.exception.BaseRuntimeException;

/**
 * Missing from the first commit; written from its callers: a refused menu query or operation,
 * with its message.
 */
public class MenuException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public MenuException(String msg) {
		super(msg);
	}
}
