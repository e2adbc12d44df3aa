/*
 * Carries the state of one workflow run while the engine executes a node: the process, definition,
 * node and node-instance ids, a completion flag, a test-run flag, a captured exception, and hints
 * for the next task. Process variables are not held here but read and written through an
 * IProcVarContainer that has to be supplied with setProcVarContainer before any variable call
 * works. Reads go through getProcVar, which turns a missing container or a failing lookup into
 * null, and the typed getters build on it, mapping null to 0, false or null. Writes copy the
 * procVarsUpdatedToDb flag into the container before each value is set.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.util.CommonUtil;

import java.util.Date;

/**
 * 流程执行时的上下文
 *
 */
public class ExecutionContext implements ExecContext
{
	/**
	 * The process, definition and node ids start as empty strings rather than null, so a context
	 * not yet filled still returns non-null text from their getters.
	 */
	private String iprocId = "";
	private String iprocDefId = "";
	private String inodeInstanceId = "";
	private String inodeId = "";
	private String inodeName = "";
	
	private boolean procCompleted = false;
	/**
	 * Null until setProcVarContainer is called; while null, getProcVar returns null, setProcVar
	 * only logs, and existsProcVar throws.
	 */
	private IProcVarContainer procVarContainer = null;
	private boolean simulate = false;	//是否测试流程
	/**
	 * Defaults to true; setProcVar copies it into the container on every write, so a change
	 * affects only later writes.
	 */
	private boolean procVarsUpdatedToDb = true;	//设置流程变量后是否马上更新到数据库
	
	//执行时的异常
	private Throwable exception = null;
	
	//拟分配给下一个任务的参与者
	private String actorIdsForNextTask = null;
	//拟要生成的下一个任务
	private String nodeIdForNextTask = null;
	//上一次执行的参与者的相关信息
	private String lastActorResult = null;
	
	@Override
	public String getProcId() {
		return iprocId;
	}
	public void setProcId(String procId) {
		this.iprocId = procId;
	}
	
	public boolean isSimulate() {
		return simulate;
	}
	public void setSimulate(boolean simulate) {
		this.simulate = simulate;
	}
	
	/**
	 * @return the procDefId
	 */
	public String getProcDefId() {
		return iprocDefId;
	}
	/**
	 * @param procDefId the procDefId to set
	 */
	public void setProcDefId(String procDefId) {
		this.iprocDefId = procDefId;
	}
	
	/**
	 * @return the nodeInstanceId
	 */
	public String getNodeInstanceId() {
		return inodeInstanceId;
	}
	/**
	 * @param nodeInstanceId the nodeInstanceId to set
	 */
	public void setNodeInstanceId(String nodeInstanceId) {
		this.inodeInstanceId = nodeInstanceId;
	}
	
	/**
	 * @return the nodeId
	 */
	public String getNodeId() {
		return inodeId;
	}
	/**
	 * @param nodeId the nodeId to set
	 */
	public void setNodeId(String nodeId) {
		this.inodeId = nodeId;
	}
	

	@Override
	public Object getProcVar(String procVarName) {
		// The name goes through CommonUtil.trim before lookup, while setProcVar and existsProcVar
		// pass names through unchanged.
		procVarName = CommonUtil.trim(procVarName);
		if (procVarContainer != null)
		{
			try
			{
				return procVarContainer.getValue(procVarName);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("procVarContainer中没有找到流程变量:").append(procVarName).toString());
				return null;
			}
		}
		return null;
	}

	@Override
	public void setProcVar(String procVarName, Object procVarVal) {
		boolean procVarSet = false;
		try
		{
			// The write-to-database flag is set before the value so the container applies the
			// current setting to this very write; a null container throws here and ends in the
			// catch.
			this.procVarContainer.setUpdateToDb(this.getProcVarsUpdatedToDb());
			this.procVarContainer.setValue(procVarName, procVarVal);
			procVarSet = true;
		}
		catch (Exception e)
		{
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("向流程变量容器设置流程变量时出现异常: ").append("容器:")
				.append(this.procVarContainer == null ? "null" : this.procVarContainer.getClass().getName())
				.append(", 流程变量:").append(procVarName).append(", 流程变量值:").append(procVarVal).toString());
		}
		if (procVarSet)
		{
			return;
		}
		return;
	}
	
	/**
	 * An Integer is returned as it is; any other value is parsed from its text with 0 as fallback,
	 * so "42" gives 42 and a null value gives 0.
	 */
	public int getProcVarInt(String procVarName)
	{
		Object val = this.getProcVar(procVarName);
		if (val == null) return 0;
		if (val instanceof Integer) return (Integer)val;
		return CommonUtil.parseInt(val.toString(), 0);
	}
	
	public long getProcVarLong(String procVarName)
	{
		Object val = this.getProcVar(procVarName);
		if (val == null) return 0;
		if (val instanceof Long) return (Long)val;
		return CommonUtil.parseLong(val.toString(), 0L);
	}
	
	public double getProcVarDouble(String procVarName)
	{
		Object val = this.getProcVar(procVarName);
		if (val == null) return 0;
		if (val instanceof Double) return (Double)val;
		return CommonUtil.parseDouble(val.toString(), 0.0);
	}
	
	public boolean getProcVarBoolean(String procVarName)
	{
		Object val = this.getProcVar(procVarName);
		if (val == null) return false;
		if (val instanceof Boolean) return (Boolean)val;
		// After CommonUtil.trim the text is compared ignoring case with TRUE, T, YES and Y, so
		// "yes" gives true while "1" or "on" give false.
		String valStr = CommonUtil.trim(val.toString());
		if ("TRUE".equalsIgnoreCase(valStr) || "T".equalsIgnoreCase(valStr) 
				|| "YES".equalsIgnoreCase(valStr) || "Y".equalsIgnoreCase(valStr)) {
			return true;
		}
		return false;
	}
	
	public String getProcVarString(String procVarName)
	{
		Object val = this.getProcVar(procVarName);
		if (val == null) return null;
		if (val instanceof String) return (String)val;
		return val.toString();
	}
	
	/**
	 * A Date comes back as it is; any other value is parsed from its text by CommonUtil.parseDate.
	 */
	public Date getProcVarDate(String procVarName)
	{
		Object val = this.getProcVar(procVarName);
		if (val == null) return null;
		if (val instanceof Date) return (Date)val;
		return CommonUtil.parseDate(val.toString());
	}
	
	/**
	 * @return the procCompleted
	 */
	public boolean procIsCompleted() {
		return procCompleted;
	}
	@Override
	public void setProcCompleted(boolean completed) {
		this.procCompleted = completed;
	}
	
	/**
	 * @return the exception
	 */
	public Throwable getException() {
		return exception;
	}
	/**
	 * @param t the exception to set
	 */
	public void setException(Throwable t) {
		this.exception = t;
	}
	
	/**
	 * @param nodeName the current node name to set
	 */
	public void setCurrNodeName(String nodeName) {
		this.inodeName = nodeName;
	}
	public String getCurrNodeName() {
		return inodeName;
	}
	
	/**
	 * @return the procVarContainer
	 */
	public IProcVarContainer getProcVarContainer() {
		return procVarContainer;
	}
	/**
	 * @param procVarContainer the procVarContainer to set
	 */
	public void setProcVarContainer(IProcVarContainer procVarContainer) {
		this.procVarContainer = procVarContainer;
	}

	/**
	 * Unlike getProcVar, a missing container here counts as an error: it is logged and a
	 * RuntimeException is thrown.
	 */
	public boolean existsProcVar(String procVarName)
	{
		if (this.procVarContainer == null)
		{
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVarContainer is null.");
			throw new RuntimeException("procVarContainer is null.");
		}
		return this.procVarContainer.existsProcVar(procVarName);
	}
	
	@Override
	public void setProcVarsUpdatedToDb(boolean updateToDb) {
		this.procVarsUpdatedToDb = updateToDb;
	}
	public boolean getProcVarsUpdatedToDb() {
		return this.procVarsUpdatedToDb;
	}
	
	/**
	 * @return the actorIdsForNextTask
	 */
	public String getActorIdsForNextTask() {
		return actorIdsForNextTask;
	}
	/**
	 * @param actorIdsForNextTask the actorIdsForNextTask to set
	 */
	public void setActorIdsForNextTask(String actorIdsForNextTask) {
		this.actorIdsForNextTask = actorIdsForNextTask;
	}
	
	/**
	 * @return the nodeIdForNextTask
	 */
	public String getNodeIdForNextTask() {
		return nodeIdForNextTask;
	}
	/**
	 * @param nodeIdForNextTask the nodeIdForNextTask to set
	 */
	public void setNodeIdForNextTask(String nodeIdForNextTask) {
		this.nodeIdForNextTask = nodeIdForNextTask;
	}
	
	/**
	 * @return the lastActorResult
	 */
	public String getLastActorResult() {
		return lastActorResult;
	}
	/**
	 * @param lastActorResult the lastActorResult to set
	 */
	public void setLastActorResult(String lastActorResult) {
		this.lastActorResult = lastActorResult;
	}
}
