/*
 * Groups the item-level results for one activity under that activity's type and name. The type is
 * expected to be one of the string constants in the nested ActivityType class.
 */
package com.caltetor.prj.eip.swf.def.validation;

import java.util.List;

public class ActivityValidationResult {

    private String activityType;
    private String activityName;
    private List<ActivityItemValidationResult> activityItemValidationResults;


    /**
     * Sets only the type and name. The item result list stays null until
     * setActivityItemValidationResults is called.
     */
    public ActivityValidationResult (String activityType, String activityName) {
        setActivityType(activityType);
        setActivityName(activityName);
    }

    public String getActivityName() {
        return activityName;
    }

    public List<ActivityItemValidationResult> getActivityItemValidationResults() {
        return activityItemValidationResults;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityItemValidationResults(List<ActivityItemValidationResult> activityItemValidationResults) {
        this.activityItemValidationResults = activityItemValidationResults;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * String keys for each kind of activity that has a validator. They match the validator classes
     * that ValidatorSetFactory registers.
     */
    public static class ActivityType {
        public static final String ADVANCED = "advanced";
        public static final String NODE = "node";
        public static final String APPLY_NODE = "apply_node";
        public static final String DYNAMIC_NODE = "dynamic_node";
        public static final String TREE_NODE = "tree_node";
        public static final String NOTICE_NODE = "notice_node";
        public static final String GATEWAY_NODE = "gateway_node";

        private ActivityType() {
        }
    }
}
