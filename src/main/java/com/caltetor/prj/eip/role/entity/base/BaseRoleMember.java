/*
 * Declares the columns shared by role-member entities. These are a three-part key of memberId,
 * roleId and treeId; the member's department, post, account and employee names; a member-type
 * code; and creator details. The getters and setters pass values through without checks.
 */
package com.caltetor.prj.eip.role.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
@IdClass(BaseRoleMemberPK.class)
public class BaseRoleMember implements Serializable  {

	/**
	 * Subclasses declare their own serialVersionUID, so a change here does not affect the
	 * serialized form of theirs.
	 */
	private static final long serialVersionUID = 1L;

	/** 成员ID */
	@Id
	@Column(name = "MEMBER_ID", unique = false, nullable = false, length = 32)
	private String memberId;

	/** 角色ID */
	@Id
	@Column(name = "ROLE_ID", unique = false, nullable = true, length = 32)
	private String roleId;

	/**
	 * Third part of the key: one member and role pair can appear once for each distinct treeId.
	 */
	@Id
	@Column(name = "TREE_ID", unique = false, nullable = true, length = 32)
	private String treeId;

	/** 部门名称 */
	@Column(name = "DEPT_NAME", unique = false, nullable = true, length = 256)
	private String deptName;

	/** 岗位名称 */
	@Column(name = "POST_NAME", unique = false, nullable = true, length = 256)
	private String postName;

	/** 用户名称 */
	@Column(name = "ACCOUNT_NAME", unique = false, nullable = true, length = 32)
	private String accountName;

	/** 员工姓名 */
	@Column(name = "EMP_NAME", unique = false, nullable = true, length = 64)
	private String empName;

	/** 成员类别：1:部门;2:岗位;3:用户 */
	@Column(name = "MEMBER_TYPE", unique = false, nullable = true, precision = 10)
	private int memberType;

	/** 创建者ID */
	@Column(name = "CREATOR_ID", unique = false, nullable = true, length = 32)
	private String creatorId;

	/** 创建者名称 */
	@Column(name = "CREATOR_NAME", unique = false, nullable = true, length = 64)
	private String creatorName;

	/** 创建者登录用户名 */
	@Column(name = "CREATOR_ACCOUNT", unique = false, nullable = true, length = 32)
	private String creatorAccount;
	
	/** 创建时间 */
	@Column(name = "CREATE_DATE", unique = false, nullable = true)
	private Date createDate;

	public String getCreatorAccount() {
		return creatorAccount;
	}

	public void setCreatorAccount(String creatorAccount) {
		this.creatorAccount = creatorAccount;
	}

	
	
	/**
	 * memberId is the only key column declared nullable = false.
	 */
	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getRoleId() {
		return roleId;
	}
	
	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	/**
	 * Returns 0 when never set, since the field is a primitive int; the codes in
	 * RoleMember.MemberType run from 1 to 3.
	 */
	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this entity's createDate.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Keeps a reference to the given Date rather than a copy.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}


}
