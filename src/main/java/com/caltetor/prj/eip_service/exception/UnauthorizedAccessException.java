/*
 * Exception that carries only a code string, such as an ExceptionCode.Auth value, passed unchanged
 * to BaseRuntimeException.
 */
package com.caltetor.prj.eip_service.exception;

public class UnauthorizedAccessException extends BaseRuntimeException {
    
    private static final long serialVersionUID = 1L;

    public UnauthorizedAccessException(String code) {
        super(code);
    }

}
