/*
 * Carries one condition row between the page and the server as plain strings: the business object
 * and attribute it filters, an optional second-level attribute, the relation and value types, and
 * the chosen values. The class has only getters and setters, so every field is null until set and
 * nothing checks that IDs and names match.
 */
package com.caltetor.prj.eip.auth_manager.vo;

import java.io.Serializable;

/**
 * 限定条件明细（前台交互用），字段均为字符串。
 */
public class AuthCondiGroupRecVo implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable while the fields stay compatible; changing
	 * it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 条件ID */
	private String condId;

	/** 业务对象ID */
	private String domainObjectId;

	/** 业务对象名称 */
	private String domainObjectName;

	/** 业务对象属性ID */
	private String domainObjectAttrId;

	/** 业务对象属性名称 */
	private String domainObjectAttrName;

	/** 二级限定属性ID */
	private String subDomainObjectAttrId;

	/** 二级限定属性名称 */
	private String subDomainObjectAttrName;

	/** 属性数据类型 */
	private String attrValType;

	/** 二级限定属性的数据类型 */
	private String cascadeAttrDataType;

	/** 逻辑关系 */
	private String logicRela;

	/** 取值类型 */
	private String condValType;

	/** 数据值，多值时逗号分隔 */
	private String valData;

	/** 显示值，多值时逗号分隔 */
	private String valDisplay;

	public String getCondId() {
		return condId;
	}

	public void setCondId(String condId) {
		this.condId = condId;
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public String getDomainObjectName() {
		return domainObjectName;
	}

	public void setDomainObjectName(String domainObjectName) {
		this.domainObjectName = domainObjectName;
	}

	public String getDomainObjectAttrId() {
		return domainObjectAttrId;
	}

	public void setDomainObjectAttrId(String domainObjectAttrId) {
		this.domainObjectAttrId = domainObjectAttrId;
	}

	public String getDomainObjectAttrName() {
		return domainObjectAttrName;
	}

	public void setDomainObjectAttrName(String domainObjectAttrName) {
		this.domainObjectAttrName = domainObjectAttrName;
	}

	/**
	 * The second-level attribute fields are independent of the first-level ones; setting one pair
	 * neither clears nor fills the other.
	 */
	public String getSubDomainObjectAttrId() {
		return subDomainObjectAttrId;
	}

	public void setSubDomainObjectAttrId(String subDomainObjectAttrId) {
		this.subDomainObjectAttrId = subDomainObjectAttrId;
	}

	public String getSubDomainObjectAttrName() {
		return subDomainObjectAttrName;
	}

	public void setSubDomainObjectAttrName(String subDomainObjectAttrName) {
		this.subDomainObjectAttrName = subDomainObjectAttrName;
	}

	public String getAttrValType() {
		return attrValType;
	}

	public void setAttrValType(String attrValType) {
		this.attrValType = attrValType;
	}

	public String getCascadeAttrDataType() {
		return cascadeAttrDataType;
	}

	public void setCascadeAttrDataType(String cascadeAttrDataType) {
		this.cascadeAttrDataType = cascadeAttrDataType;
	}

	public String getLogicRela() {
		return logicRela;
	}

	public void setLogicRela(String logicRela) {
		this.logicRela = logicRela;
	}

	public String getCondValType() {
		return condValType;
	}

	public void setCondValType(String condValType) {
		this.condValType = condValType;
	}

	/**
	 * In the form RecValueUtil.compose builds: data values joined by commas, or an empty string
	 * when no value has data, for example "a,b".
	 */
	public String getValData() {
		return valData;
	}

	public void setValData(String valData) {
		this.valData = valData;
	}

	/**
	 * Joined the same way and aligned by index with valData, so data "a,b" pairs with display
	 * "A,B". Splitting both on commas restores the pairs only if no single value contains a comma.
	 */
	public String getValDisplay() {
		return valDisplay;
	}

	public void setValDisplay(String valDisplay) {
		this.valDisplay = valDisplay;
	}
}
