/*
 * String labels for the five job-definition operations: add, edit, delete, enable and disable.
 */
package com.caltetor.prj.eip.job.constant;

public final class JobAction {

    public static final String ADD = "定时任务-新增";

    public static final String EDIT = "定时任务-编辑";

    public static final String DEL = "定时任务-删除";

    public static final String ACT = "定时任务-启用";

    public static final String UNACT = "定时任务-停用";
}
