/*
 * Holds one entry's identifiers, names and value strings as a mutable bean. Every field is a
 * String that its setter stores and its getter returns unchanged, with no checks, so null and
 * empty values pass straight through. The only derived value, getRespObjectDesc, joins the object
 * name, the attribute name and an optional sub-attribute name into an HTML label. It reads them
 * through the getters on each call, so it reflects whatever the setters stored last; those names
 * should be set before it is called.
 */
package com.caltetor.prj.eip.role.vo;

import com.caltetor.util.CommonUtil;

public class RespBusiAndVals {
	/**
	 * Every field starts as null, and nothing in this class fills it, so a getter called before
	 * its setter returns null.
	 */
	private String respId;
	
	private String roleId;
	
	/**
	 * Kept as a single String; the class never splits or parses it.
	 */
	private String memberIds;
	
	private String moduleId;
	
	private String moduleName;
	
	private String domainObjectId;
	
	/**
	 * This name and the two attribute names below are the only fields getRespObjectDesc reads; the
	 * id fields beside them play no part in the label.
	 */
	private String domainObjectName;
	
	private String attrDataType;
	
	private String domainObjectAttrId;
	
	private String domainObjectAttrName;
	
	private String subDomainObjectAttrId;
	
	private String subDomainObjectAttrName;
	
	private String cascadeAttrDataType;
	
	private String attrValScope;
	
	/**
	 * The value fields are stored as given; nothing here checks them against attrDataType or
	 * attrValScope.
	 */
	private String valData;
	
	private String valDisplay;
	
	private String valDisplayDesc;
	
	/**
	 * Builds the label for the object this entry covers, in HTML form: "&raquo;" is the HTML
	 * entity for », so the result is meant to be rendered as markup, not shown as plain text. For
	 * example, "Contract" and "Amount" give "Contract &raquo; Amount".
	 */
	public String getRespObjectDesc(){
		// String concatenation turns a null name into the text "null", so an unset object or
		// attribute name still yields a label instead of throwing.
		String respObjectDesc = getDomainObjectName() + " &raquo; " + getDomainObjectAttrName();
		// The sub-attribute level is added only when CommonUtil.isNullOrEmpty rejects it. With
		// "Currency" as well, the result is "Contract &raquo; Amount&raquo; Currency".
		if(!CommonUtil.isNullOrEmpty(getSubDomainObjectAttrName()))
		{
			respObjectDesc = respObjectDesc + "&raquo; " + getSubDomainObjectAttrName();
		}
		return respObjectDesc;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getValDisplayDesc() {
		return valDisplayDesc;
	}

	public void setValDisplayDesc(String valDisplayDesc) {
		this.valDisplayDesc = valDisplayDesc;
	}

	public String getRespId() {
		return respId;
	}

	public void setRespId(String respId) {
		this.respId = respId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getMemberIds() {
		return memberIds;
	}

	public void setMemberIds(String memberIds) {
		this.memberIds = memberIds;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public String getAttrDataType() {
		return attrDataType;
	}

	public void setAttrDataType(String attrDataType) {
		this.attrDataType = attrDataType;
	}

	public String getDomainObjectAttrId() {
		return domainObjectAttrId;
	}

	public void setDomainObjectAttrId(String domainObjectAttrId) {
		this.domainObjectAttrId = domainObjectAttrId;
	}

	public String getSubDomainObjectAttrId() {
		return subDomainObjectAttrId;
	}

	public void setSubDomainObjectAttrId(String subDomainObjectAttrId) {
		this.subDomainObjectAttrId = subDomainObjectAttrId;
	}

	public String getCascadeAttrDataType() {
		return cascadeAttrDataType;
	}

	public void setCascadeAttrDataType(String cascadeAttrDataType) {
		this.cascadeAttrDataType = cascadeAttrDataType;
	}

	public String getAttrValScope() {
		return attrValScope;
	}

	public void setAttrValScope(String attrValScope) {
		this.attrValScope = attrValScope;
	}

	public String getValData() {
		return valData;
	}

	public void setValData(String valData) {
		this.valData = valData;
	}

	public String getValDisplay() {
		return valDisplay;
	}

	public void setValDisplay(String valDisplay) {
		this.valDisplay = valDisplay;
	}

	public String getDomainObjectName() {
		return domainObjectName;
	}

	public void setDomainObjectName(String domainObjectName) {
		this.domainObjectName = domainObjectName;
	}

	public String getDomainObjectAttrName() {
		return domainObjectAttrName;
	}

	public void setDomainObjectAttrName(String domainObjectAttrName) {
		this.domainObjectAttrName = domainObjectAttrName;
	}

	public String getSubDomainObjectAttrName() {
		return subDomainObjectAttrName;
	}

	/**
	 * The label is rebuilt on every getRespObjectDesc call, so a new sub-attribute name shows up
	 * on the next call without any other step.
	 */
	public void setSubDomainObjectAttrName(String subDomainObjectAttrName) {
		this.subDomainObjectAttrName = subDomainObjectAttrName;
	}
	
	
}
