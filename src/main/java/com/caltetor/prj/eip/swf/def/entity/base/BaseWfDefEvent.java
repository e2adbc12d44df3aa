/*
 * Holds an event definition that attaches a handler to a process or a node. It records when the
 * event fires (eventType and actionCondition), which handler class runs and in what order, how the
 * handler's parameters are treated, and how people are chosen for any task it creates. The PROP_
 * constants give property names as strings, though handlerName and parameter have none.
 * Constructors set the given fields and then call initialize, a hook that subclasses may override.
 * Identity follows id: setId clears the cached hash, and equals accepts only WfDefEvent instances
 * with the same non-null id.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcParameter;

import java.io.Serializable;

/**
 * Baseentities file
 * 事件定义<br>
 * 与流程、流程节点等进行关联<br>
 * 
 * 关联到流程时：<br>
 *   在特定触发方式时可以使用
 *   
 * 关联到节点时：<br>
 *   即可以使用流程触发的所有触发方式<br>
 *   并且可以使用一些特定的触发方式
 */
public abstract class BaseWfDefEvent implements Serializable {

	/**
	 * REF names the entity; each PROP_ string matches the property name of an accessor below.
	 */
	public static String REF = "WfDefEvent";
	public static String PROP_HANDLER_PARAMS = "handlerParams";
	public static String PROP_PARAM_TYPE = "paramType";
	public static String PROP_EVENT_TYPE = "eventType";
	public static String PROP_TASK_ID = "taskId";
	public static String PROP_ROLE_ID = "roleId";
	public static String PROP_DATA_FIELD = "dataField";
	public static String PROP_HANDLER_CLASS = "handlerClass";
	public static String PROP_NODE_ID = "nodeId";
	public static String PROP_LIMIT_ROLE_PERSON = "limitRolePerson";
	public static String PROP_PROC_DEF_ID = "procDefId";
	public static String PROP_ID = "id";
	public static String PROP_ACTION_CONDITION = "actionCondition";
	public static String PROP_HANDLER_ORDER = "handlerOrder";
	public static String PROP_SELECT_EMP_MODE = "selectEmpMode";

	// constructors
	public BaseWfDefEvent () {
		// initialize runs last in every constructor, after any id or flag passed in has been set.
		initialize();
	}

	public BaseWfDefEvent (String id) {
		this.setId(id);
		initialize();
	}
	
	public BaseWfDefEvent (String id, boolean limitRolePerson) {
		this.setId(id);
		this.setLimitRolePerson(limitRolePerson);
		initialize();
	}

	protected void initialize () {}
	
	/** 缓存hash code */
	private int hashCode = Integer.MIN_VALUE;
	
	/** 主键 */
	private String id;
	
	/** 流程定义 */
	private String procDefId;
	
	/** 流程节点  */
	private String nodeId;
	
	/** 触发方式 */
	private int eventType;
	
	/** 条件表达式  */
	private String actionCondition;
	
	/** 触发类 */
	private String handlerClass;
	
	/** 触发顺序 */
	private int handlerOrder;
	
	/** 触发类参数处理方式 */
	private int paramType;
	
	/** 人员选择方式 */
	private int selectEmpMode;
	
	/** 待办默认的绑定角色  */
	private String roleId;
	
	/** 是否限制角色人员范围  */
	private boolean limitRolePerson;
	
	/** 表单待使用的人员控件数据项  */
	private String dataField;
	
	/** 触发类自定义待办的 Task ID  */
	private String taskId ;
	
	/** 触发类参数  */
	private String handlerParams;
	
	/**
	 * Has no PROP_ constant and no logic here; it is a plain bean value.
	 */
	private String handlerName;
	
	private WfDefProcParameter parameter;
	
	public WfDefProcParameter getParameter() {
		return parameter;
	}
	public void setParameter(WfDefProcParameter parameter) {
		this.parameter = parameter;
	}
	
	/**
	 * Return the unique identifier of this class
     * @return String
	 */
	public String getId() {
		return id;
	}
	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId(String id) {
		this.id = id;
		// Resets the cache marker so the next hashCode call recomputes from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}
	
	public String getProcDefId () {
		return procDefId;
	}

	public void setProcDefId (String procDefId) {
		this.procDefId = procDefId;
	}	
	
	public String getNodeId () {
		return nodeId;
	}

	public void setNodeId (String nodeId) {
		this.nodeId = nodeId;
	}

	public int getEventType () {
		return eventType;
	}

	public void setEventType (int eventType) {
		this.eventType = eventType;
	}

	public String getActionCondition () {
		return actionCondition;
	}

	public void setActionCondition (String actionCondition) {
		this.actionCondition = actionCondition;
	}

	public String getHandlerClass () {
		return handlerClass;
	}

	public void setHandlerClass (String handlerClass) {
		this.handlerClass = handlerClass;
	}
	
	/**
	 * @return the handlerOrder
	 */
	public int getHandlerOrder() {
		return handlerOrder;
	}
	/**
	 * @param handlerOrder the handlerOrder to set
	 */
	public void setHandlerOrder(int handlerOrder) {
		this.handlerOrder = handlerOrder;
	}
	public int getParamType() {
		return paramType;
	}
	public void setParamType(int paramType) {
		this.paramType = paramType;
	}
	public int getSelectEmpMode() {
		return selectEmpMode;
	}
	public void setSelectEmpMode(int selectEmpMode) {
		this.selectEmpMode = selectEmpMode;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public boolean isLimitRolePerson() {
		return limitRolePerson;
	}
	public void setLimitRolePerson(boolean limitRolePerson) {
		this.limitRolePerson = limitRolePerson;
	}
	public String getDataField() {
		return dataField;
	}
	public void setDataField(String dataField) {
		this.dataField = dataField;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	/**
	 * @return the handlerParams
	 */
	public String getHandlerParams() {
		return handlerParams;
	}
	/**
	 * @param handlerParams the handlerParams to set
	 */
	public void setHandlerParams(String handlerParams) {
		this.handlerParams = handlerParams;
	}
	@Override
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Both ids must be non-null, so two new events without ids are never equal.
		if (!(obj instanceof WfDefEvent)) return false;
		else {
			WfDefEvent wfDefEvent = (WfDefEvent) obj;
			if (null == this.getId() || null == wfDefEvent.getId()) return false;
			else return (this.getId().equals(wfDefEvent.getId()));
		}
	}
	@Override
	public int hashCode () {
		// Integer.MIN_VALUE marks no cached value. With an id, the hash is that of the runtime
		// class name, a colon and the id's hash. Without an id, the identity hash is returned and
		// nothing is cached.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}
	@Override
	public String toString () {
		// Object's form is the class name, @ and the hex of hashCode(), so it follows the id-based
		// hash above.
		return super.toString();
	}
	/**
	 * @return the handlerName
	 */
	public String getHandlerName() {
		return handlerName;
	}
	/**
	 * @param handlerName the handlerName to set
	 */
	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}
	
}
