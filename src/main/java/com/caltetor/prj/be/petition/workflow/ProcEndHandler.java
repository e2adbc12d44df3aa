/*
 * Workflow handler for process completion that only prints the process id under a fixed label and
 * returns null, leaving process variables and petition state unchanged.
 */
package com.caltetor.prj.be.petition.workflow;

import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;

/**
 * 流程完成后需要执行的类.
 */
public class ProcEndHandler extends AbstractExecHandler {

	private static final long serialVersionUID = 1L;

	@Override
    public String getDesc() {
        return "流程完成后需要执行的类";
    }

    /**
     * Only prints the process id under a fixed label.
     */
    @Override
    public Object execute(ExecContext execContext) {
        System.out.println("DemoHandlerOnProcCompl:" + execContext.getProcId());
        return null;
    }
}
