package com.caltetor.prj.eip.swf.def.validation;

public class ValidationErrorFactory {

    /**
     * Levels 2 and 1 match ActivityItemLevel ERROR and WARN.
     */
    public static ValidationError getValidationErrorIns(String msg) {
        return new ValidationError(2, msg);
    }

    public static ValidationError getValidationWarnIns(String msg) {
        return new ValidationError(1, msg);
    }
}
