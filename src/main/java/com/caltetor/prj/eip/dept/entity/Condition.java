/*
 * Holds filter settings as mutable JavaBean properties, with no logic of its own. Most settings
 * are strings that default to "". Multi-valued settings appear twice, as a raw comma-separated
 * string and as a map, and nothing here keeps the two in step. Two boolean flags record whether an
 * "other" level was passed. Every getter returns the held reference, so maps read out stay shared
 * with this object.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Condition implements Serializable {
	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields have package access, so classes in this package can read or write them directly
	 * without the accessors. Because every string starts at "", an unset value reads as empty
	 * rather than null.
	 */
	String type = "";// 类型 必填
	String showInactiveDepts = "";// 显示是否显示已撤销的机构 可选
	String showAccentityDepts = "";// 显示是否显示不可受理实体 可选
	String showAthisoutage = "";// 显示是否显示外网机构 可选
	String canSelectPost = "";// 显示是否显示岗位 可选
	String showPost="";//是否显示岗位 可选
	String nodeLevel = "";// 叶子级别 可选
	/**
	 * Keeping this string consistent with busiFunctionMap is the caller's job, since neither
	 * setter touches the other.
	 */
	String busiFunction = "";// 业务职能 可选 多个用逗号分隔,存放的是code
	String busiLevelCategory = "";// 业务类型级别 可选 多个用逗号分隔,存放的是code
	String orgType = "";// 机构类型
	String orgLevelType = "";// true 下拉 false 多选框（机构级别）
	String nodeLevelType = "";// true 下拉 false 多选框（人员级别）
	String orgLevels = "";//机构级别
	String nodeLevels = "";//人员级别
	String nameOrNo = "";// 名称或编号
	String topNodeId = "";// 起始选择节点，空表示选择所有的节点
	String checkAll = "";// 全选
	//json页面根据nodeLevel为“本人”来获取本人id
	String selfNode = "";
	String busiNo = "";// 自主业务编号

	/**
	 * 传参机构级别是否有“其他”级别
	 */
	boolean isOrgLevelOther = false;

	/**
	 * The boolean field is named isOrgLevelOther, so with this getter and setOrgLevelOther the
	 * bean property is orgLevelOther. That is the name property-based binding must use.
	 */
	public boolean isOrgLevelOther() {
		return isOrgLevelOther;
	}

	public void setOrgLevelOther(boolean isOrgLevelOther) {
		this.isOrgLevelOther = isOrgLevelOther;
	}

	/**
	 * These are the accessors for isNodeLevelOther, whose field is declared just below them. Its
	 * bean property name is nodeLevelOther, and it defaults to false.
	 */
	public boolean isNodeLevelOther() {
		return isNodeLevelOther;
	}

	public void setNodeLevelOther(boolean isNodeLevelOther) {
		this.isNodeLevelOther = isNodeLevelOther;
	}

	/**
	 * 传参人员级别是否有“其他”级别
	 */
	boolean isNodeLevelOther = false;

	/**
	 * 机构级别
	 */
	Map<Integer, Integer> orgLevelsMap = new HashMap<Integer, Integer>();

	/**
	 * 人员级别
	 */
	Map<Integer, Integer> nodeLevelsMap = new HashMap<Integer, Integer>();

	/**
	 * 业务职能
	 */
	Map<String, String> busiFunctionMap = new HashMap<String, String>();

	/**
	 * 业务类型级别
	 */
	Map<String, String> busiLevelCategoryMap = new HashMap<String, String>();

	/**
	 * 机构类型
	 */
	Map<Integer, Integer> orgTypeMap = new HashMap<Integer, Integer>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShowInactiveDepts() {
		return showInactiveDepts;
	}

	public void setShowInactiveDepts(String showInactiveDepts) {
		this.showInactiveDepts = showInactiveDepts;
	}

	public String getShowAccentityDepts() {
		return showAccentityDepts;
	}

	public void setShowAccentityDepts(String showAccentityDepts) {
		this.showAccentityDepts = showAccentityDepts;
	}

	public String getShowAthisoutage() {
		return showAthisoutage;
	}

	public void setShowAthisoutage(String showAthisoutage) {
		this.showAthisoutage = showAthisoutage;
	}

	public String getCanSelectPost() {
		return canSelectPost;
	}

	public void setCanSelectPost(String canSelectPost) {
		this.canSelectPost = canSelectPost;
	}

	public String getShowPost() {
		return showPost;
	}

	public void setShowPost(String showPost) {
		this.showPost = showPost;
	}

	public String getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(String nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	public String getBusiFunction() {
		return busiFunction;
	}

	public void setBusiFunction(String busiFunction) {
		this.busiFunction = busiFunction;
	}

	public String getBusiLevelCategory() {
		return busiLevelCategory;
	}

	public void setBusiLevelCategory(String busiLevelCategory) {
		this.busiLevelCategory = busiLevelCategory;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getNameOrNo() {
		return nameOrNo;
	}

	public void setNameOrNo(String nameOrNo) {
		this.nameOrNo = nameOrNo;
	}

	public String getTopNodeId() {
		return topNodeId;
	}

	public void setTopNodeId(String topNodeId) {
		this.topNodeId = topNodeId;
	}

	public String getCheckAll() {
		return checkAll;
	}

	public void setCheckAll(String checkAll) {
		this.checkAll = checkAll;
	}

	public String getOrgLevelType() {
		return orgLevelType;
	}

	public void setOrgLevelType(String orgLevelType) {
		this.orgLevelType = orgLevelType;
	}

	public String getNodeLevelType() {
		return nodeLevelType;
	}

	public void setNodeLevelType(String nodeLevelType) {
		this.nodeLevelType = nodeLevelType;
	}

	/**
	 * Returns the held map itself, so putting entries into the result changes this Condition.
	 */
	public Map<Integer, Integer> getOrgLevelsMap() {
		return orgLevelsMap;
	}

	/**
	 * Replaces the reference rather than copying entries; passing null makes the getter return
	 * null instead of the default empty map.
	 */
	public void setOrgLevelsMap(Map<Integer, Integer> orgLevelsMap) {
		this.orgLevelsMap = orgLevelsMap;
	}

	public Map<Integer, Integer> getNodeLevelsMap() {
		return nodeLevelsMap;
	}

	public void setNodeLevelsMap(Map<Integer, Integer> nodeLevelsMap) {
		this.nodeLevelsMap = nodeLevelsMap;
	}

	public Map<String, String> getBusiFunctionMap() {
		return busiFunctionMap;
	}

	public void setBusiFunctionMap(Map<String, String> busiFunctionMap) {
		this.busiFunctionMap = busiFunctionMap;
	}

	public Map<String, String> getBusiLevelCategoryMap() {
		return busiLevelCategoryMap;
	}

	public void setBusiLevelCategoryMap(Map<String, String> busiLevelCategoryMap) {
		this.busiLevelCategoryMap = busiLevelCategoryMap;
	}

	public Map<Integer, Integer> getOrgTypeMap() {
		return orgTypeMap;
	}

	public void setOrgTypeMap(Map<Integer, Integer> orgTypeMap) {
		this.orgTypeMap = orgTypeMap;
	}

	/**
	 * This is plain text with no link to orgLevelsMap; filling the map from this string, if
	 * needed, happens outside this class.
	 */
	public String getOrgLevels() {
		return orgLevels;
	}

	public void setOrgLevels(String orgLevels) {
		this.orgLevels = orgLevels;
	}

	public String getNodeLevels() {
		return nodeLevels;
	}

	public void setNodeLevels(String nodeLevels) {
		this.nodeLevels = nodeLevels;
	}

	public String getSelfNode() {
		return selfNode;
	}

	public void setSelfNode(String selfNode) {
		this.selfNode = selfNode;
	}

	public String getBusiNo() {
		return busiNo;
	}

	public void setBusiNo(String busiNo) {
		this.busiNo = busiNo;
	}

}
