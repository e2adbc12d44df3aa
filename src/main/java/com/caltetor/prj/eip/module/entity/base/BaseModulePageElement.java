/*
 * Maps the shared columns of a page element row: a generated id, the owning page and module,
 * integer type, control and check modes, operation and authorization-section references, a remark,
 * a supported-environment code and three flags. Declared as a mapped superclass, so it is not an
 * entity itself; subclass entities inherit these column mappings. Because the mapping annotations
 * sit on the fields, Hibernate reads and writes the fields directly, and the get/set pairs below
 * only copy values with no checks.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * BaseModulePageElement entity.
 */
@MappedSuperclass
public class BaseModulePageElement implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" strategy produces a 32-character hex string, which matches length 32; the
	 * generator fills this in when the row is first saved.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "PAGE_ELEMENT_ID", nullable = false, length = 32)
	private String pageElementId;
	@Column(name = "PAGE_ELEMENT_NO", nullable = true, length = 50)
	private String pageElementNo;
	@Column(name = "PAGE_ELEMENT_NAME", nullable = true, length = 50)
	private String pageElementName;
	/**
	 * Primitive int on a NOT NULL column, so an element whose type was never set is written as 0.
	 */
	@Column(name = "PAGE_ELEMENT_TYPE", nullable = false, precision = 10)
	private int pageElementType;
	@Column(name = "PAGE_ID", nullable = false, length = 50)
	private String pageId;
	/**
	 * Length 12 here matches OPER_OR_SECT_MODULE_ID below, so a value copied between the two
	 * columns fits.
	 */
	@Column(name = "MODULE_ID", nullable = false, length = 12)
	private String moduleId;
	/**
	 * Mapped as nullable, but the Java field is a primitive int, so it cannot hold null and an
	 * unset mode is written as 0; the same applies to the other int columns below.
	 */
	@Column(name = "CONTROL_MODE", nullable = true, precision = 10)
	private int controlMode;
	@Column(name = "VISIBILITY_CHECK_TYPE", nullable = true, precision = 10)
	private int visibilityCheckType;
	@Column(name = "EXECUTABLE_CHECK_TYPE", nullable = true, precision = 10)
	private int executableCheckType;
	@Column(name = "OPER_NAME", nullable = true, length = 50)
	private String operName;
	@Column(name = "AUTH_SECT_NO", nullable = true, length = 50)
	private String authSectNo;
	@Column(name = "OPER_OR_SECT_MODULE_ID", nullable = true, length = 12)
	private String operOrSectModuleId;
	@Column(name = "SECT_REMARK", nullable = true, length = 500)
	private String sectRemark;
	@Column(name = "SUPPORTED_ENV", nullable = true, precision = 10)
	private int supportedEnv;
	
	/**
	 * The "true_false" type stores the flag as a one-character 'T' or 'F' column instead of a
	 * number; an unset flag is false and is stored as 'F'.
	 */
	@Column(name = "IS_DEFAULT", nullable = false)
	@Type(type = "true_false")
	private boolean isDefault;
	
	@Column(name = "IS_EDITABLE", nullable = true)
	@Type(type = "true_false")
	private boolean isEditable;
	
	@Column(name = "IS_DELETABLE", nullable = true)
	@Type(type = "true_false")
	private boolean isDeletable;
	
	/**
	 * With field access these accessors play no part in persistence; the boolean ones further down
	 * are named getIsX rather than isX, which is what bean tools will see.
	 */
	public String getPageElementId() {
		return pageElementId;
	}

	public void setPageElementId(String pageElementId) {
		this.pageElementId = pageElementId;
	}

	public String getPageElementNo() {
		return pageElementNo;
	}

	public void setPageElementNo(String pageElementNo) {
		this.pageElementNo = pageElementNo;
	}

	public String getPageElementName() {
		return pageElementName;
	}

	public void setPageElementName(String pageElementName) {
		this.pageElementName = pageElementName;
	}

	public int getPageElementType() {
		return pageElementType;
	}

	public void setPageElementType(int pageElementType) {
		this.pageElementType = pageElementType;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getControlMode() {
		return controlMode;
	}

	public void setControlMode(int controlMode) {
		this.controlMode = controlMode;
	}

	public int getVisibilityCheckType() {
		return visibilityCheckType;
	}

	public void setVisibilityCheckType(int visibilityCheckType) {
		this.visibilityCheckType = visibilityCheckType;
	}

	public int getExecutableCheckType() {
		return executableCheckType;
	}

	public void setExecutableCheckType(int executableCheckType) {
		this.executableCheckType = executableCheckType;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getAuthSectNo() {
		return authSectNo;
	}

	public void setAuthSectNo(String authSectNo) {
		this.authSectNo = authSectNo;
	}

	public String getOperOrSectModuleId() {
		return operOrSectModuleId;
	}

	public void setOperOrSectModuleId(String operOrSectModuleId) {
		this.operOrSectModuleId = operOrSectModuleId;
	}

	public String getSectRemark() {
		return sectRemark;
	}

	public void setSectRemark(String sectRemark) {
		this.sectRemark = sectRemark;
	}

	public int getSupportedEnv() {
		return supportedEnv;
	}

	public void setSupportedEnv(int supportedEnv) {
		this.supportedEnv = supportedEnv;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public boolean getIsDeletable() {
		return isDeletable;
	}

	public void setIsDeletable(boolean isDeletable) {
		this.isDeletable = isDeletable;
	}

	/** default constructor */
	public BaseModulePageElement() {
	}

	/** minimal constructor */
	public BaseModulePageElement(String pageElementId) {
		// Only the id is assigned; strings stay null, ints 0 and booleans false until set.
		this.pageElementId = pageElementId;
	}
}
