/*
 * Workflow step handler that reads the double process variable budgetAmount from the execution
 * context, adds 500, prints the new value with this handler's description, and writes it back
 * under the same name.
 */
package com.caltetor.prj.be.petition.workflow;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.WfService;

/**
 * 将budgetAmount流程变量增加500.
 *
 */
public class IncrBudgetAmountHandler extends AbstractExecHandler {
    @Override
    public String getDesc() {
        return "将budgetAmount流程变量增加500";
    }

    @Override
    public Object execute(ExecContext execContext) {
        // The int increment is widened to double in the addition, so the value written back stays
        // a double.
        final int INCR_AMOUNT = 500;
        String procVarName = "budgetAmount";
        
        // For example, 1200.0 becomes 1700.0 and is written back as a double under the same
        // variable name.
        double budgetAmount = execContext.getProcVarDouble(procVarName);
        double newAmount = budgetAmount + INCR_AMOUNT;
        
        System.out.println("执行:" + this.getClass().getName() + ":" + this.getDesc() +", "
                + procVarName + "的新值为:" + newAmount);
        execContext.setProcVar(procVarName, newAmount);
        return null;
    }
    
    /**
     * Looks up the WfService bean from the Spring context on every call instead of holding it in a
     * field.
     */
    private WfService getWfService() {
        return SpringContextHolder.getBean(WfService.class);
    }
}
