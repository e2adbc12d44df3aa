/*
 * Message prefixes, each ending in a colon, for the same five operations named in JobAction.
 */
package com.caltetor.prj.eip.job.constant;

public final class JobMsg {

    public static final String ADD = "新增定时任务:";

    public static final String EDIT = "编辑定时任务:";

    public static final String DEL = "删除定时任务:";

    public static final String ACT = "启用定时任务:";

    public static final String UNACT = "停用定时任务:";
}
