/*
 * Holds the group id used as the default for scheduled jobs.
 */
package com.caltetor.prj.eip.job.constant;

public final class JobGroup {

    /** 默认的任务分组ID */
    public static final String DEFAULT_GROUP = "DHCC";
}
