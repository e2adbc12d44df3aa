/*
 * Wraps a message in a ValidationError, either at ERROR level, which the validation checks use for
 * every missing reference, or at WARN level.
 */
package com.caltetor.prj.eip.swf.def.validation;

public class ValidationErrorFactory {

    /**
     * Levels 2 and 1 match ActivityItemLevel ERROR and WARN.
     */
    public static ValidationError getValidationErrorIns(String msg) {
        return new ValidationError(ActivityItemValidationResult.ActivityItemLevel.ERROR, msg);
    }

    public static ValidationError getValidationWarnIns(String msg) {
        // A warning only raises an item's derived level to WARN, and any ERROR in the same list
        // still wins.
        return new ValidationError(ActivityItemValidationResult.ActivityItemLevel.WARN, msg);
    }
}
