/*
 * Workflow exec handler for the applier's start, which only prints the process id with a fixed
 * label and returns null.
 */
package com.caltetor.prj.be.petition.workflow;

import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;

/**
 * 经办人开始时需要执行的类.
 */
public class ApplierStartHandler extends AbstractExecHandler {

	private static final long serialVersionUID = 1L;

	@Override
    public String getDesc() {
        return "经办人开始需要执行的类";
    }

    @Override
    public Object execute(ExecContext execContext) {
        System.out.println("DemoHandlerOnStartProc:" + execContext.getProcId());
        return null;
    }
}
