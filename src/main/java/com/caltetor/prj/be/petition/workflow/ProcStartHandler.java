/*
 * Workflow handler for process start that prints the process id, followed by a tab, under the same
 * label ApplierStartHandler prints, and returns null without changing any state.
 */
package com.caltetor.prj.be.petition.workflow;

import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;

/**
 * 流程启动后需要执行的类.
 */
public class ProcStartHandler extends AbstractExecHandler {

	private static final long serialVersionUID = 1L;

	@Override
    public String getDesc() {
        return "流程启动后需要执行的类";
    }

    /**
     * Only prints the process id followed by a tab.
     */
    @Override
    public Object execute(ExecContext execContext) {
        System.out.println("DemoHandlerOnStartProc:" + execContext.getProcId() + "\t");
        return null;
    }

}
