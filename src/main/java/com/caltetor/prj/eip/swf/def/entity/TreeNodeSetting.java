/*
 * Describes how a department range on an organisation tree is found. It records where the data
 * comes from (sourceType), a start department and how it is evaluated, an end department, and
 * filters for departments to skip. Each int field takes a code from one of the nested constant
 * classes SourceType, EndDeptType, StartDeptType and StartDeptEvalType, and the string fields are
 * stored as given. getIgnoredDeptWay is the only method with logic: it clears the skip mode when
 * no skip criterion is set.
 */
package com.caltetor.prj.eip.swf.def.entity;

import java.io.Serializable;

public class TreeNodeSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Code from SourceType; 0 (PROGRAM) when never set.
	 */
	private int sourceType;
	private String orgTreeId;
	
	private String orgTreeName;
	
	/**
	 * Name of a process variable; this class does not check it.
	 */
	private String procVar;
	/**
	 * Code from EndDeptType, 0 to 5; 0 (THIS) when never set.
	 */
	private int endDeptType;
	private String endDeptId;
	private String endDeptName;
	private String endDeptVar;
	private String endBooleanVar;
	/**
	 * Code from StartDeptType; 0 (PROGRAM) when never set.
	 */
	private int startDeptType;
	private String startDeptId;
	private String startDeptName;
	private String startDeptVar;
	/**
	 * Code from StartDeptEvalType: 0 counts from the performer's own department, 1 from its direct
	 * superior department.
	 */
	private int startDeptEvalType;
	
	
	//过滤部门类型（组织类型）、部门编号等设置
	private String ignoredDeptWay;
	/**
	 * These id and level strings are stored as given; this class does not parse their separators
	 * or format.
	 */
	private String ignoredDeptTypeIds;
	private String ignoredDeptTypeNames;
	private String ignoredDeptLevels;
	private String ignoredSpecifiedDeptIds;
	private String ignoredSpecifiedDeptNames;
	
	/**
	 * Counts as a skip criterion in getIgnoredDeptWay, alongside the type ids, the levels and the
	 * specified dept ids.
	 */
	private String ignoredProcVar;

	public int getSourceType() {
		return sourceType;
	}

	public String getEndDeptName() {
		return endDeptName;
	}

	public String getStartDeptName() {
		return startDeptName;
	}

	public void setEndDeptName(String endDeptName) {
		this.endDeptName = endDeptName;
	}

	public void setStartDeptName(String startDeptName) {
		this.startDeptName = startDeptName;
	}

	public String getOrgTreeId() {
		return orgTreeId;
	}

	public String getProcVar() {
		return procVar;
	}

	public int getEndDeptType() {
		return endDeptType;
	}

	public String getEndDeptId() {
		return endDeptId;
	}

	public String getEndDeptVar() {
		return endDeptVar;
	}

	public int getStartDeptType() {
		return startDeptType;
	}

	public String getStartDeptId() {
		return startDeptId;
	}

	public String getStartDeptVar() {
		return startDeptVar;
	}

	public int getStartDeptEvalType() {
		return startDeptEvalType;
	}

	/**
	 * Returns "" and also stores "" in the field when ignoredDeptTypeIds, ignoredDeptLevels,
	 * ignoredSpecifiedDeptIds and ignoredProcVar are each null or empty; the name fields are not
	 * checked. Example: with ignoredDeptWay "1" and only ignoredDeptLevels "2" set, it returns
	 * "1". Clear the levels and it returns "", and the "1" stays lost even if levels are set again
	 * later.
	 */
	public String getIgnoredDeptWay() {
		if ((ignoredDeptTypeIds==null || ignoredDeptTypeIds.equals("")) && 
				(ignoredDeptLevels==null || ignoredDeptLevels.equals("")) && 
				(ignoredSpecifiedDeptIds==null|| ignoredSpecifiedDeptIds.equals("")) &&
				(ignoredProcVar==null || ignoredProcVar.equals("")))
		{	
			ignoredDeptWay = "";
		}
		return ignoredDeptWay;
	}

	

	public String getIgnoredDeptLevels() {
		return ignoredDeptLevels;
	}

	public String getIgnoredProcVar() {
		return ignoredProcVar;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setOrgTreeId(String orgTreeId) {
		this.orgTreeId = orgTreeId;
	}

	public void setProcVar(String procVar) {
		this.procVar = procVar;
	}

	public void setEndDeptType(int endDeptType) {
		this.endDeptType = endDeptType;
	}

	public void setEndDeptId(String endDeptId) {
		this.endDeptId = endDeptId;
	}

	public void setEndDeptVar(String endDeptVar) {
		this.endDeptVar = endDeptVar;
	}

	public void setStartDeptType(int startDeptType) {
		this.startDeptType = startDeptType;
	}

	public void setStartDeptId(String startDeptId) {
		this.startDeptId = startDeptId;
	}

	public void setStartDeptVar(String startDeptVar) {
		this.startDeptVar = startDeptVar;
	}

	public void setStartDeptEvalType(int startDeptEvalType) {
		this.startDeptEvalType = startDeptEvalType;
	}

	/**
	 * A later getIgnoredDeptWay call can wipe this value if no skip criterion is set at that
	 * moment.
	 */
	public void setIgnoredDeptWay(String ignoredDeptWay) {
		this.ignoredDeptWay = ignoredDeptWay;
	}
	
	public String getEndBooleanVar() {
		return endBooleanVar;
	}

	public void setEndBooleanVar(String endBooleanVar) {
		this.endBooleanVar = endBooleanVar;
	}

	public void setIgnoredDeptLevels(String ignoredDeptLevels) {
		this.ignoredDeptLevels = ignoredDeptLevels;
	}

	public void setIgnoredProcVar(String ignoredProcVar) {
		this.ignoredProcVar = ignoredProcVar;
	}

	public String getOrgTreeName() {
		return orgTreeName;
	}

	public void setOrgTreeName(String orgTreeName) {
		this.orgTreeName = orgTreeName;
	}

	public String getIgnoredDeptTypeIds() {
		return ignoredDeptTypeIds;
	}

	public String getIgnoredDeptTypeNames() {
		return ignoredDeptTypeNames;
	}

	public String getIgnoredSpecifiedDeptIds() {
		return ignoredSpecifiedDeptIds;
	}

	public String getIgnoredSpecifiedDeptNames() {
		return ignoredSpecifiedDeptNames;
	}

	public void setIgnoredDeptTypeIds(String ignoredDeptTypeIds) {
		this.ignoredDeptTypeIds = ignoredDeptTypeIds;
	}

	public void setIgnoredDeptTypeNames(String ignoredDeptTypeNames) {
		this.ignoredDeptTypeNames = ignoredDeptTypeNames;
	}

	public void setIgnoredSpecifiedDeptIds(String ignoredSpecifiedDeptIds) {
		this.ignoredSpecifiedDeptIds = ignoredSpecifiedDeptIds;
	}

	public void setIgnoredSpecifiedDeptNames(String ignoredSpecifiedDeptNames) {
		this.ignoredSpecifiedDeptNames = ignoredSpecifiedDeptNames;
	}

	/**
	 * These are inner (non-static) classes, but their members are compile-time constants, so code
	 * can read TreeNodeSetting.SourceType.TREE without an outer instance.
	 */
	public class SourceType { // 数据来源方式
		public static final int PROGRAM   = 0; // 程序指定
		public static final int TREE      = 1; // 组织机构树
		public static final int VAR       = 2; // 变量指定
		
	}

	/**
	 * THIS, FIRST and TOP take the end from the performer's own department chain; DEPT, DEPTVAR
	 * and BOOLEANVAR take it from a given department or variable.
	 */
	public class EndDeptType { // 终止部门类型
		public static final int THIS      = 0; //承担人所在
		public static final int FIRST     = 1; //承担人所在的第一个有编制的部门
		public static final int TOP       = 2; //承担人所在的顶层部门
		public static final int DEPT      = 3; //指定部门
		public static final int DEPTVAR   = 4; //部门变量
		public static final int BOOLEANVAR   = 5; //布尔变量
	}

	public class StartDeptType { // 起始部门类型
		public static final int PROGRAM   = 0; //程序指定
		public static final int VAR       = 1; //起始部门变量
		public static final int DEPT      = 2; //指定部门
		
	}

	public class StartDeptEvalType { // 起始部门的计算
		public static final int THIS      = 0; //计算承担人所在部门
		public static final int SUP       = 1; //从承担人所在（直接上级部门）起算
	}

}
