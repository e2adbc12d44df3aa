/*
 * Engine-side extension of the platform's process-variable container: a named store of values that
 * can be initialised from a parameter string and told whether writes go to the database.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;

/**
 * 存放流程变量的容器接口
 * (the platform's container, with the engine's own members)
 */
public interface IProcVarContainer extends com.caltetor.prj.eip_service.workflow.IProcVarContainer
{
	/**
	 * ExecutionContext.getProcVar catches the ProcVarNotFoundException thrown here and returns
	 * null instead.
	 */
	Object getValue(String procVarName) throws ProcVarNotFoundException;
	void setValue(String procVarName, Object value);
	void setUpdateToDb(boolean updateToDb);
	boolean getUpdateToDb();
	boolean existsProcVar(String procVarName);
	
	//初始化容器
	void init(String initParams);
	String getInitParams();
}
