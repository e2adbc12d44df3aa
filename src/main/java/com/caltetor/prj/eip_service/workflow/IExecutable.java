package com.caltetor.prj.eip_service.workflow;

import java.io.Serializable;

/**
 * Extends Serializable, so the fields of an implementation must be serializable or transient.
 */
public interface IExecutable extends Serializable {
	
	/**
	 * 执行
	 * @param context 运行上下文环境
	 */
	public Object execute(ExecContext context);
	
	
	/**
	 * 维护流程变量值的逻辑
	 * @param context 运行上下文环境
	 */
	public void executeProcVars(ExecContext context);
	

}
