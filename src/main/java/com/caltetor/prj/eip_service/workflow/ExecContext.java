/*
 * Defines what a running workflow step can see and change: the process id and current node, named
 * process variables with typed readers, flags for completion and for variables being written to
 * the database, and a recorded exception.
 */
package com.caltetor.prj.eip_service.workflow;

import java.util.Date;

/**
 * 流程运行上下文环境
 */
public interface ExecContext {
	
	public String getProcId();
	public String getCurrNodeName();
	
	public Object getProcVar(String procVarName);
	public int getProcVarInt(String procVarName);
	public long getProcVarLong(String procVarName);
	public double getProcVarDouble(String procVarName);
	public Date getProcVarDate(String procVarName);
	public String getProcVarString(String procVarName);
	public boolean getProcVarBoolean(String procVarName);
	
	public void setProcVar(String procVarName, Object procVarValue);

	public void setProcVarsUpdatedToDb(boolean value);
	public boolean getProcVarsUpdatedToDb();
	public boolean existsProcVar(String procVarName);
	public boolean procIsCompleted();
	public void setProcCompleted(boolean compl);
	
	public Throwable getException();
	public void setException(Throwable t);

}
