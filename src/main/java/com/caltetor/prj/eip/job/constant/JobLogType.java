/*
 * Shared string constants naming two log types used by the job module.
 */
package com.caltetor.prj.eip.job.constant;

public final class JobLogType {

    public static final String LOG_TYPE = "EIP_QUARTZ";

    public static final String INSTANCE_LOG_TYPE = "EIP_QUARTZ_LOG";
}
