/*
 * Plain base holder for one transition between two nodes of a process definition. It carries the
 * source and target node ids, a logic operator, a condition expression and its setting, forward
 * and default flags, and four display-name slots. Both constructors end by calling the overridable
 * initialize hook. Identity follows the id only, with a hash that is cached until setId clears it.
 * getTransitionName fills a blank name from I18NUtil the first time it is read.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;

public abstract class BaseWfDefTransition implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * REF and the PROP_ constants hold the type name and property names as plain strings.
	 * PROP_DEFAULT reads "default", while the matching flag field is named defaultTransition.
	 */
	public static String REF = "WfDefTransition";
	public static String PROP_DEFAULT = "default";
	public static String PROP_EXPRESSION_SETTING = "expressionSetting";
	public static String PROP_TRANSITION_NAME = "transitionName";
	public static String PROP_PROC_DEF_ID = "procDefId";
	public static String PROP_CONDITION_EXPRESSION = "conditionExpression";
	public static String PROP_LOGIC_OPER = "logicOper";
	public static String PROP_SOURCE_NODE_ID = "sourceNodeId";
	public static String PROP_ID = "id";
	public static String PROP_TARGET_NODE_ID = "targetNodeId";
	public static String PROP_FORWARD = "forward";

	public BaseWfDefTransition() {
		initialize();
	}

	/**
	 * The id is stored before initialize runs, so an overriding hook can already read it.
	 */
	public BaseWfDefTransition(String id) {
		setId(id);
		initialize();
	}

	/**
	 * Empty hook called last in both constructors; subclasses override it for extra setup.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means no hash is cached; setId puts it back to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String procDefId;
	private String transitionName;
	private String sourceNodeId;
	private String targetNodeId;
	private String logicOper;
	private String conditionExpression;
	private String expressionSetting;
	private boolean forward;
	private boolean defaultTransition;
	/**
	 * 显示名字
	 */
	private String displayNameZh;
	private String displayNameEn;
	private String displayName3;
	private String displayName4;

	public String getDisplayNameZh() {
		return displayNameZh;
	}
	public String getDisplayNameEn() {
		return displayNameEn;
	}
	public String getDisplayName3() {
		return displayName3;
	}
	public String getDisplayName4() {
		return displayName4;
	}
	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}
	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}
	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}
	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}

	/**
	 * 获取 "Id"
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * 设置 "Id"
	 */
	public void setId(String id) {
		this.id = id;
		// Clearing the cache makes the next hashCode call recompute from the new id instead of
		// returning the old id's hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * 获取 "procDefId"
	 */
	public String getProcDefId() {
		return this.procDefId;
	}

	/**
	 * 设置 "procDefId"
	 */
	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	/**
	 * 获取 "transitionName"
	 */
	public String getTransitionName() {
		// When the CommonUtil.trim result is empty, the name is replaced by what I18NUtil resolves
		// for this object under "displayName". That value is written back into the field, so later
		// reads reuse it once it is non-blank.
		if (CommonUtil.trim(transitionName).length() == 0) {
			transitionName = I18NUtil.getPropValue(this, "displayName");
		}
		return transitionName;
	}

	/**
	 * 设置 "transitionName"
	 */
	public void setTransitionName(String transitionName) {
		this.transitionName = transitionName;
	}

	/**
	 * 获取 "sourceNodeId"
	 */
	public String getSourceNodeId() {
		return this.sourceNodeId;
	}

	/**
	 * 设置 "sourceNodeId"
	 */
	public void setSourceNodeId(String sourceNodeId) {
		this.sourceNodeId = sourceNodeId;
	}

	/**
	 * 获取 "targetNodeId"
	 */
	public String getTargetNodeId() {
		return this.targetNodeId;
	}

	/**
	 * 设置 "targetNodeId"
	 */
	public void setTargetNodeId(String targetNodeId) {
		this.targetNodeId = targetNodeId;
	}

	/**
	 * 获取 "logicOper"
	 */
	public String getLogicOper() {
		return this.logicOper;
	}

	/**
	 * 设置 "logicOper"
	 */
	public void setLogicOper(String logicOper) {
		this.logicOper = logicOper;
	}

	/**
	 * 获取 "conditionExpression"
	 */
	public String getConditionExpression() {
		return this.conditionExpression;
	}

	/**
	 * 设置 "conditionExpression"
	 */
	public void setConditionExpression(String conditionExpression) {
		this.conditionExpression = conditionExpression;
	}

	/**
	 * 获取 "expressionSetting"
	 */
	public String getExpressionSetting() {
		return this.expressionSetting;
	}

	/**
	 * 设置 "expressionSetting"
	 */
	public void setExpressionSetting(String expressionSetting) {
		this.expressionSetting = expressionSetting;
	}

	/**
	 * 获取 "forward"
	 */
	public boolean isForward() {
		return this.forward;
	}

	/**
	 * 设置 "forward"
	 */
	public void setForward(boolean forward) {
		this.forward = forward;
	}

	/**
	 * True only for another WfDefTransition whose non-null id matches this non-null id.
	 * Transitions without an id never compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof WfDefTransition))
			return false;
		else {
			WfDefTransition wfDefTransition = (WfDefTransition) obj;
			if (null == this.getId() || null == wfDefTransition.getId())
				return false;
			else
				return (this.getId().equals(wfDefTransition.getId()));
		}
	}

	/**
	 * With no id, this returns the identity hash uncached. Otherwise it hashes "class name:id
	 * hash" and caches the result. For example, id "t1" (hash 3645) gives the hash of "<runtime
	 * class name>:3645".
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":"
						+ this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * Delegates to Object.toString, so the output shows the class name and identity hash, not
	 * field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * @return the defaultTransition
	 */
	public boolean isDefaultTransition() {
		return defaultTransition;
	}

	/**
	 * @param defaultTransition the defaultTransition to set
	 */
	public void setDefaultTransition(boolean defaultTransition) {
		this.defaultTransition = defaultTransition;
	}

}
