package com.caltetor.prj.eip.swf.def.validation;

/**
 * One finding of a validator: level 2 is an error, 1 a warning (see ValidationErrorFactory).
 */
public class ValidationError {
    private int level;
    private String message;

    public ValidationError(int level, String message) {
        this.level = level;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
