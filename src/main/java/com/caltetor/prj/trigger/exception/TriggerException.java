package com.caltetor.prj.trigger.exception;

/**
 * 触发事件组件异常。The message is a message code (e.g. "trigger-msg-triggerRepeat", "SUPP-0001")
 * that the controller hands back to the page. Unchecked, so it rolls back the transaction.
 */
public class TriggerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TriggerException(String message) {
        super(message);
    }

    public TriggerException(String message, Throwable cause) {
        super(message, cause);
    }
}
