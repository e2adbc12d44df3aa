/*
 * Workflow exec handler run on leaving an activity. It fetches the process's exam records, finds
 * the first record that belongs to the current node, and prints a line when that opinion is not
 * negative. It then always prints the leaving message and returns null.
 */
package com.caltetor.prj.be.petition.workflow;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.IExamRecord;
import com.caltetor.prj.eip_service.workflow.TaskResult;
import com.caltetor.util.CommonUtil;

import java.util.List;

/**
 * 测试离开活动事件.
 */
public class ActLeavingHandler extends AbstractExecHandler {
    
    
    @Override
    public String getDesc() {
        return "测试活动离开事件（执行类及跳转）";
    }

    @Override
    public Object execute(ExecContext execContext) {
    
        // 1.取所有审批意见
        String procId = execContext.getProcId();
        String taskNodeName = CommonUtil.trim(execContext.getCurrNodeName());
        List<IExamRecord> examRecs = EIPService.getWfService().getExamRecords(procId, false);
        // Node names are trimmed on both sides before they are compared, so surrounding spaces do
        // not prevent a match.
        if (examRecs != null && examRecs.size() > 0) {
            for (IExamRecord rec : examRecs) {
            // 2.仅处理当前环节意见
                if (!CommonUtil.trim(rec.getWfActName()).equals(taskNodeName))
                    continue;

            // 3.判断否定意见，并执行业务逻辑
                String examResultDesc = CommonUtil.trim(rec.getExamResultDesc());
                if (!TaskResult.isNegativeTaskResult(examResultDesc)) {
                    System.out.println("审批意见：" + examResultDesc + " 为肯定意见");
                }
                
                // Stops after the first record of this node whatever its result, while records of
                // other nodes are skipped.
                break;
            }
        }
        
        System.out.println("离开活动:" + execContext.getCurrNodeName() + ", 执行:" + this.getClass().getName());
        return null;
    }
}
