package com.caltetor.prj.eip_service.busi_flow;

import com.caltetor.prj.eip_service.workflow.ExecContext;

/**
 * Entry point for running business flows. Both start methods return Object, so callers must cast
 * the result themselves.
 */
public interface BusiFlowService {
	
	public static final String PROC_RESULT = "PROC_RESULT";
	
	public ExecContext newExecContext();
    
    /**
     * Starts a new instance of the named process with the given execution context.
     * @param inProcName
     * @param execCtx
     * @return
     */
    public Object start(String inProcName, ExecContext execCtx);    
    
    /**
     * Debug start of a process.
     * @param inFlatModel
     * @param execCtx
     * @return
     */
    public Object debugStart(String inFlatModel, ExecContext execCtx);

}
