package com.caltetor.prj.eip_service.workflow;

import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;

/**
 * 存放流程变量的容器接口：业务方提供的流程变量来源，可由初始化字符串重建
 */
public interface IProcVarContainer {

	/**
	 * 取流程变量的值
	 * @throws ProcVarNotFoundException 变量不存在
	 */
	public Object getValue(String procVarName) throws ProcVarNotFoundException;

	/**
	 * 以初始化字符串初始化容器
	 */
	public void init(String initParams);

	/**
	 * 取初始化字符串，传给 init 可重建同一容器
	 */
	public String getInitParams();
}
