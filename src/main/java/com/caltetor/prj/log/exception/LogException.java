package com.caltetor.prj.log.exception;

/**
 * 日志组件异常。The message is a message code (e.g. "SUPP-0001") or a text shown to the user;
 * controllers return getMessage() as the result. Unchecked, so it rolls back the transaction.
 */
public class LogException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
