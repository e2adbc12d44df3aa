/*
 * Maps one row of a view that joins an employee's post assignment with the employee, the login
 * account, the post and the tree node onto a flat bean that an entity subclass inherits. Because
 * @Id sits on getRecordId, JPA uses property access for the whole class. Hibernate fills an
 * instance by calling the setters and reads it back through the getters, so mapping annotations
 * belong on the getters and every mapped getter needs a matching setter. The post name and the
 * node display name each come in four language columns side by side.
 */
package com.caltetor.prj.eip.emp.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;

/**
 * 人员部门岗位视图(SPSYS_V_DEPT_POST_EMP): SPSYS_DEPT_POST_EMP with its employee, account, post and tree node
 *
 * The properties and columns are those that the subclass, the DAOs' HQL and the services use.
 */
@MappedSuperclass
public abstract class BaseVDeptPostEmp implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it stops instances serialized under the
	 * old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These fields carry no annotations: with property access they are only the storage behind the
	 * getters, so renaming a field without its getter and setter leaves the mapping unchanged.
	 */
	private String recordId;
	private String empId;
	private String empNo;
	private String empName;
	private String empIcon;
	private int empStatus;
	private String gender;
	private String mobilePhone;
	private String officePhone;
	private String homePhone;
	private String faxNo;
	private String email;
	private String accountId;
	private String accountName;
	private boolean canUseForMobile;
	private boolean canUseForPc;
	private String treeId;
	private String nodeId;
	private int nodeType;
	private String refEntityId;
	private String postNo;
	private int postType;
	private Integer managerOrder;
	private boolean isPartTime;
	private String postNameZh;
	private String postNameEn;
	private String postName3;
	private String postName4;
	private String displayNameZh;
	private String displayNameEn;
	private String displayName3;
	private String displayName4;

	/** SPSYS_DEPT_POST_EMP.RECORD_ID */
	@Id
	@Column(name = "RECORD_ID", nullable = false, length = 32)
	public String getRecordId() {
		return this.recordId;
	}

	/**
	 * Hibernate supplies the key through this setter. Within one session, view rows that share a
	 * RECORD_ID load as the same object, so the view must keep RECORD_ID unique per row.
	 */
	public void setRecordId(String value) {
		this.recordId = value;
	}

	@Column(name = "EMP_ID", length = 32)
	public String getEmpId() {
		return this.empId;
	}

	public void setEmpId(String value) {
		this.empId = value;
	}

	@Column(name = "EMP_NO", length = 32)
	public String getEmpNo() {
		return this.empNo;
	}

	public void setEmpNo(String value) {
		this.empNo = value;
	}

	@Column(name = "EMP_NAME", length = 64)
	public String getEmpName() {
		return this.empName;
	}

	public void setEmpName(String value) {
		this.empName = value;
	}

	@Column(name = "EMP_ICON", length = 256)
	public String getEmpIcon() {
		return this.empIcon;
	}

	public void setEmpIcon(String value) {
		this.empIcon = value;
	}

	/**
	 * A primitive int has no value for NULL, so Hibernate fails to load a row whose EMP_STATUS is
	 * NULL; NODE_TYPE and POST_TYPE below have the same need.
	 */
	@Column(name = "EMP_STATUS")
	public int getEmpStatus() {
		return this.empStatus;
	}

	public void setEmpStatus(int value) {
		this.empStatus = value;
	}

	@Column(name = "GENDER", length = 10)
	public String getGender() {
		return this.gender;
	}

	public void setGender(String value) {
		this.gender = value;
	}

	@Column(name = "MOBILE_PHONE", length = 32)
	public String getMobilePhone() {
		return this.mobilePhone;
	}

	public void setMobilePhone(String value) {
		this.mobilePhone = value;
	}

	@Column(name = "OFFICE_PHONE", length = 32)
	public String getOfficePhone() {
		return this.officePhone;
	}

	public void setOfficePhone(String value) {
		this.officePhone = value;
	}

	@Column(name = "HOME_PHONE", length = 32)
	public String getHomePhone() {
		return this.homePhone;
	}

	public void setHomePhone(String value) {
		this.homePhone = value;
	}

	@Column(name = "FAX_NO", length = 32)
	public String getFaxNo() {
		return this.faxNo;
	}

	public void setFaxNo(String value) {
		this.faxNo = value;
	}

	@Column(name = "EMAIL", length = 128)
	public String getEmail() {
		return this.email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	@Column(name = "ACCOUNT_ID", length = 32)
	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	@Column(name = "ACCOUNT_NAME", length = 20)
	public String getAccountName() {
		return this.accountName;
	}

	public void setAccountName(String value) {
		this.accountName = value;
	}

	/**
	 * Hibernate's true_false type stores the flag as the character 'T' or 'F' and hands the getter
	 * true or false; CAN_USE_FOR_PC and IS_PART_TIME are mapped the same way.
	 */
	@Column(name = "CAN_USE_FOR_MOBILE")
	@Type(type = "true_false")
	public boolean isCanUseForMobile() {
		return this.canUseForMobile;
	}

	public void setCanUseForMobile(boolean value) {
		this.canUseForMobile = value;
	}

	@Column(name = "CAN_USE_FOR_PC")
	@Type(type = "true_false")
	public boolean isCanUseForPc() {
		return this.canUseForPc;
	}

	public void setCanUseForPc(boolean value) {
		this.canUseForPc = value;
	}

	@Column(name = "TREE_ID", length = 32)
	public String getTreeId() {
		return this.treeId;
	}

	public void setTreeId(String value) {
		this.treeId = value;
	}

	@Column(name = "NODE_ID", length = 32)
	public String getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(String value) {
		this.nodeId = value;
	}

	/**
	 * Primitive like empStatus, so every row needs a number in NODE_TYPE.
	 */
	@Column(name = "NODE_TYPE")
	public int getNodeType() {
		return this.nodeType;
	}

	public void setNodeType(int value) {
		this.nodeType = value;
	}

	@Column(name = "REF_ENTITY_ID", length = 32)
	public String getRefEntityId() {
		return this.refEntityId;
	}

	public void setRefEntityId(String value) {
		this.refEntityId = value;
	}

	@Column(name = "POST_NO", length = 32)
	public String getPostNo() {
		return this.postNo;
	}

	public void setPostNo(String value) {
		this.postNo = value;
	}

	@Column(name = "POST_TYPE")
	public int getPostType() {
		return this.postType;
	}

	public void setPostType(int value) {
		this.postType = value;
	}

	/**
	 * Integer rather than int, so a row without MANAGER_ORDER loads as null; callers that unbox it
	 * must check for null first.
	 */
	@Column(name = "MANAGER_ORDER")
	public Integer getManagerOrder() {
		return this.managerOrder;
	}

	public void setManagerOrder(Integer value) {
		this.managerOrder = value;
	}

	/**
	 * Under JavaBeans rules a boolean getter named getIsPartTime gives the property the name
	 * isPartTime, while isCanUseForMobile gives canUseForMobile, so queries must use isPartTime
	 * here.
	 */
	@Column(name = "IS_PART_TIME")
	@Type(type = "true_false")
	public boolean getIsPartTime() {
		return this.isPartTime;
	}

	public void setIsPartTime(boolean value) {
		this.isPartTime = value;
	}

	/** post names per language, read through I18NUtil as postName */
	@Column(name = "POST_NAME_ZH")
	public String getPostNameZh() {
		return this.postNameZh;
	}

	public void setPostNameZh(String value) {
		this.postNameZh = value;
	}

	/**
	 * The eight name columns declare no length, so JPA's default of 255 applies if the schema is
	 * generated from these mappings.
	 */
	@Column(name = "POST_NAME_EN")
	public String getPostNameEn() {
		return this.postNameEn;
	}

	public void setPostNameEn(String value) {
		this.postNameEn = value;
	}

	@Column(name = "POST_NAME_3")
	public String getPostName3() {
		return this.postName3;
	}

	public void setPostName3(String value) {
		this.postName3 = value;
	}

	@Column(name = "POST_NAME_4")
	public String getPostName4() {
		return this.postName4;
	}

	public void setPostName4(String value) {
		this.postName4 = value;
	}

	/** node display names per language, read through I18NUtil as displayName */
	@Column(name = "DISPLAY_NAME_ZH")
	public String getDisplayNameZh() {
		return this.displayNameZh;
	}

	public void setDisplayNameZh(String value) {
		this.displayNameZh = value;
	}

	@Column(name = "DISPLAY_NAME_EN")
	public String getDisplayNameEn() {
		return this.displayNameEn;
	}

	public void setDisplayNameEn(String value) {
		this.displayNameEn = value;
	}

	@Column(name = "DISPLAY_NAME_3")
	public String getDisplayName3() {
		return this.displayName3;
	}

	public void setDisplayName3(String value) {
		this.displayName3 = value;
	}

	@Column(name = "DISPLAY_NAME_4")
	public String getDisplayName4() {
		return this.displayName4;
	}

	public void setDisplayName4(String value) {
		this.displayName4 = value;
	}
}
