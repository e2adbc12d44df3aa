/*
 * JPA mapped superclass for a row linking a role member to an organisational department. Its
 * identity is the triple of role id, member id and department id, declared through the
 * BaseRoleMemberRespDeptVPK id class, whose fields must match these three @Id fields by name and
 * type. Beyond the key, each row carries the department's display name and the tree it was picked
 * from. It also holds an integer extension rule and the assigner's id, name, account and
 * assignment date. All state is reached through plain getters and setters, so a subclass entity or
 * the persistence layer fills and reads it field by field.
 */
package com.caltetor.prj.eip.role.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.MappedSuperclass;

/**
 * 角色成员组织机构得到的实体类
 */
@MappedSuperclass
@IdClass(BaseRoleMemberRespDeptVPK.class)
public class BaseRoleMemberRespDeptV implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 角色id:roleId */
	@Id
	@Column(name = "ROLE_ID", nullable = false, length = 32)
	private String roleId;

	/** 成员特指人或岗位 */
	@Id
	@Column(name = "MEMBER_ID", nullable = false, length = 32)
	private String memberId;

	/** 组织机构dept id:deptId */
	@Id
	@Column(name = "DEPT_ID", nullable = false, length = 32)
	private String deptId;

	/** 组织机构名称dept name:deptName */
	@Column(name = "DEPT_NAME", nullable = true, length = 512)
	private String deptName;

	/** 扩展规则 */
	@Column(name = "DEPT_EXT_RULE", nullable = true, precision = 10)
	private int deptExtRule;

	/** 树id:treeId */
	@Column(name = "DEPT_TREE_ID", nullable = true, length = 32)
	private String deptTreeId;

	/** 树名称:TreeName */
	@Column(name = "DEPT_TREE_NAME", nullable = true, length = 256)
	private String deptTreeName;

	/** 分派人id:assignerId */
	@Column(name = "ASSIGNER_ID", nullable = true, length = 32)
	private String assignerId;

	/** 分派人姓名:assignerName */
	@Column(name = "ASSIGNER_NAME", nullable = true, length = 64)
	private String assignerName;

	/** 分派人帐号:assignerAccount */
	@Column(name = "ASSIGNER_ACCOUNT", nullable = true, length = 64)
	private String assignerAccount;

	/** assignDate:分派日期 */
	@Column(name = "ASSIGN_DATE", nullable = true)
	private Date assignDate;

	public String getRoleId() {
		return roleId;
	}

	/**
	 * Role id, member id and department id are the three key parts; each is non-null and at most
	 * 32 characters. Two rows may share any two of them but not all three.
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public int getDeptExtRule() {
		return deptExtRule;
	}

	/**
	 * Stored as a primitive int, so an instance built without this call carries 0.
	 */
	public void setDeptExtRule(int deptExtRule) {
		this.deptExtRule = deptExtRule;
	}

	public String getDeptTreeId() {
		return deptTreeId;
	}

	public void setDeptTreeId(String deptTreeId) {
		this.deptTreeId = deptTreeId;
	}

	public String getDeptTreeName() {
		return deptTreeName;
	}

	/**
	 * The tree name column allows 256 characters, while the department name allows 512.
	 */
	public void setDeptTreeName(String deptTreeName) {
		this.deptTreeName = deptTreeName;
	}

	public String getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}

	public String getAssignerName() {
		return assignerName;
	}

	/**
	 * The assigner name and account columns hold up to 64 characters each, while the assigner id
	 * holds 32.
	 */
	public void setAssignerName(String assignerName) {
		this.assignerName = assignerName;
	}

	public String getAssignerAccount() {
		return assignerAccount;
	}

	public void setAssignerAccount(String assignerAccount) {
		this.assignerAccount = assignerAccount;
	}

	public Date getAssignDate() {
		return assignDate;
	}

	/**
	 * The given Date reference is stored as is; with no temporal annotation the provider's default
	 * Date mapping applies to ASSIGN_DATE.
	 */
	public void setAssignDate(Date assignDate) {
		this.assignDate = assignDate;
	}

}
