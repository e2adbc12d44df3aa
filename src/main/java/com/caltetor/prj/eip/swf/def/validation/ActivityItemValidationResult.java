/*
 * Holds the validation outcome for one item of an activity: its order, name, collected errors and
 * a joined error description. The item's severity level is derived from the error list each time
 * it is read. The nested constants give that level scale, where a higher number means a more
 * severe result.
 */
package com.caltetor.prj.eip.swf.def.validation;

import java.util.List;

public class ActivityItemValidationResult {
    private int activityItemOrder;
    private String activityItemName;
    private int activityItemLevel;
    private List<ValidationError> validationErrors;
    private String validationErrorsDesc;


    public int getActivityItemOrder() {
        return activityItemOrder;
    }

    public String getActivityItemName() {
        return activityItemName;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }


    public void setActivityItemOrder(int activityItemOrder) {
        this.activityItemOrder = activityItemOrder;
    }

    public void setActivityItemName(String activityItemName) {
        this.activityItemName = activityItemName;
    }

    public void setValidationErrors(List<ValidationError> validationErrors) {
        this.validationErrors = validationErrors;
    }

    /**
     * Derives the level from the errors rather than returning the stored field. For example,
     * errors with levels WARN, PASS and ERROR give ERROR. Errors with levels WARN and PASS give
     * WARN. A null or empty list gives PASS.
     */
    public int getActivityItemLevel() {

        // The level restarts from PASS on every call, so any value set earlier through the setter
        // is overwritten here.
        activityItemLevel = ActivityItemLevel.PASS;
        if (getValidationErrors() != null) {
            for (ValidationError validationError : getValidationErrors()) {
                if (validationError.getLevel() == ActivityItemLevel.ERROR) {
                    activityItemLevel = ActivityItemLevel.ERROR;
                    // ERROR is the highest level, so no later error can change the result and the
                    // scan stops early.
                    break;
                } else if (validationError.getLevel() == ActivityItemLevel.WARN) {
                    activityItemLevel = ActivityItemLevel.WARN;
                }
            }
        }
        return activityItemLevel;
    }

    /**
     * The value stored here only lasts until the next getActivityItemLevel call recomputes it.
     */
    public void setActivityItemLevel(int activityItemLevel) {
        this.activityItemLevel = activityItemLevel;
    }

    public String getValidationErrorsDesc() {
        return validationErrorsDesc;
    }

    public void setValidationErrorsDesc(String validationErrorsDesc) {
        this.validationErrorsDesc = validationErrorsDesc;
    }

    /**
     * The severity scale runs PASS < WARN < ERROR. The private constructor leaves these constants
     * as the only use of the class.
     */
    public static class ActivityItemLevel {
        public static final int PASS = 0;
        public static final int WARN = 1;
        public static final int ERROR = 2;

        private ActivityItemLevel() {
        }
    }
}
