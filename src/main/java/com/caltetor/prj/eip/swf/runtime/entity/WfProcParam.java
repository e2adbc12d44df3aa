/*
 * Holds the request parameter names that carry workflow state between pages. It builds the
 * query-string fragment for a process id and an activity index, and reads those two values back
 * from a servlet request. Both readers log to the SWF_PROC_DEBUG log and return -1 when the
 * request is null or the parameter is absent. They also pass -1 as the default to the parse call.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import javax.servlet.ServletRequest;

public class WfProcParam {

    public static final String PROC_ID = "wfProcId";
    public static final String ACT_INDEX = "wfActIndex";
    
    //岗位任务实例id，一般是流程的任务审批链接中传，表单代码中好识别可以辅助做些啥附件盖章的东西
    public static final String TASK_INSTANCE_ID = "taskInstanceId";

    /**
     * 用户在活动中选择下一步活动的处理人(value为WfTaskPfm的主键值)
     */
    public static final String ACTOR_IDS_FOR_NEXT_TASK = "wfActorIdsForNextTask";

    /**
     * 用户在活动中选择下一步活动的节点
     */
    public static final String NODE_ID_FOR_NEXT_TASK = "wfNodeIdForNextTask";
    /**
     * 任务完成后执行的迁移线
     */
    public static final String TRANSITION = "wfTransition";


    /**
     * Private, so the class is used only through its static members.
     */
    private WfProcParam() {

    }

    /**
     * Example: procId 42 and actIndex 3 give "wfProcId=42&wfActIndex=3". There is no leading "?"
     * or "&", so the caller joins it to the URL.
     */
    public static String getUrlParam(long al_ProcId, int ai_ActIndex) {
        return WfProcParam.PROC_ID + "=" + al_ProcId + "&"
            + WfProcParam.ACT_INDEX + "=" + ai_ActIndex;
    }

    public static long getProcId(ServletRequest areq_Request) {
        if (areq_Request == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                WfProcParam.class.getName()
                + ".getProcId(): areq_Request is null");
            return -1;
        }
        // Checks the parameter map rather than a null getParameter result, so only a truly absent
        // key is logged. A present but empty or non-numeric value goes to parseLong with -1L as
        // the fallback.
        if (areq_Request.getParameterMap().containsKey(WfProcParam.PROC_ID)) {
            return CommonUtil.parseLong(
                areq_Request.getParameter(WfProcParam.PROC_ID), -1L);
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                WfProcParam.class.getName()
                + ".getProcId(): parameter not exists:"
                + WfProcParam.PROC_ID);
            return -1;
        }
    }

    public static int getActIndex(ServletRequest areq_Request) {
        if (areq_Request == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                WfProcParam.class.getName()
                + ".getActIndex(): areq_Request is null");
            return -1;
        }
        // Same three outcomes as getProcId: null request, missing key (both logged, -1), or
        // parseInt with -1 as its default.
        if (areq_Request.getParameterMap().containsKey(WfProcParam.ACT_INDEX)) {
            return CommonUtil.parseInt(
                areq_Request.getParameter(WfProcParam.ACT_INDEX), -1);
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                WfProcParam.class.getName()
                + ".getActIndex(): parameter not exists:"
                + WfProcParam.ACT_INDEX);
            return -1;
        }
    }

}
