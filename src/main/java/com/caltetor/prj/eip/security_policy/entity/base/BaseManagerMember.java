/*
 * Mapped superclass holding the columns of a manager member: a generated id, type, account and
 * name, level, two permission flags, and who created it and when. Subclasses supply the table.
 * Each field has a plain getter and setter, and no method here checks values.
 */
package com.caltetor.prj.eip.security_policy.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 三员对象实体
 */
@MappedSuperclass
public class BaseManagerMember implements  Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 安全管理员记录id
	 */
	@Id
	@GeneratedValue(generator="generator")
	@GenericGenerator(name="generator", strategy="uuid")
	@Column(name="MANAGER_MEMBER_ID",nullable=false,length=32)
	private String managerMemberId;
	/**
	 * 安全管理员类型
	 */
	@Column(name="MANAGER_TYPE",nullable=true,precision=10)
	private int managerType;
	/**
	 * 安全管理员账号
	 */
	@Column(name="ACCOUNT_NAME",nullable=true,length=32)
	private String accountName;
	/**
	 * 安全管理员姓名
	 */
	@Column(name="EMP_NAME",nullable=true,length=64)
	private String empName;
	
	/**
	 * 安全管理员层级
	 */
	@Column(name="MANAGER_MEMBER_LEVEL",nullable=true,length=10)
	private int managerMemberLevel;
	/**
	 * 该管理员可否下放权限
	 */
	@Column(name="CAN_DELEGATE",nullable=true,length=1)
	@Type(type="true_false")
	private boolean canDelegate;
	/**
	 * 该管理员可否创建角色
	 */
	@Column(name="CAN_CREATE_ROLE",nullable=true,length=1)
	@Type(type="true_false")
	private boolean canCreateRole;
	/**
	 * 创建人记录id
	 */
	@Column(name="CREATOR_ID",nullable=true,length=32)
	private String creatorId;
	/**
	 * 创建人姓名
	 */
	@Column(name="CREATOR_NAME",nullable=true,length=64)
	private String creatorName;
	/**
	 * 创建日期
	 */
	@DateTimeFormat(pattern ="yyyy-MM-dd HH:mm:ss" )
	@Column(name = "CREATE_DATE",nullable=true)
	private Date createDate;
	/**
	 * 创建人账号
	 */
	@Column(name="CREATOR_ACCOUNT",nullable=true,length=64)
	private String creatorAccount;
	/**
	 * Hibernate's uuid strategy fills this on save with a 32-character hex string that fits the
	 * column length; it is null before that.
	 */
	public String getManagerMemberId() {
		return managerMemberId;
	}
	public void setManagerMemberId(String managerMemberId) {
		this.managerMemberId = managerMemberId;
	}
	/**
	 * managerType is a primitive int over a nullable column, so an object that was never set holds
	 * 0.
	 */
	public int getManagerType() {
		return managerType;
	}
	public void setManagerType(int managerType) {
		this.managerType = managerType;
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
	 * The level is also a primitive, so a new object reads 0 until set.
	 * ManagerMemberDao.updateLevel and queryPages select rows by this value.
	 */
	public int getManagerMemberLevel() {
		return managerMemberLevel;
	}
	public void setManagerMemberLevel(int managerMemberLevel) {
		this.managerMemberLevel = managerMemberLevel;
	}
	/**
	 * The flag is stored through Hibernate's true_false type as a single 'T' or 'F', which fits
	 * the length-1 column; canCreateRole is stored the same way.
	 */
	public boolean isCanDelegate() {
		return canDelegate;
	}
	public void setCanDelegate(boolean canDelegate) {
		this.canDelegate = canDelegate;
	}
	public boolean isCanCreateRole() {
		return canCreateRole;
	}
	public void setCanCreateRole(boolean canCreateRole) {
		this.canCreateRole = canCreateRole;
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
	 * createDate carries a Spring DateTimeFormat pattern, so form strings in the yyyy-MM-dd
	 * HH:mm:ss shape bind to it.
	 */
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getCreatorAccount() {
		return creatorAccount;
	}
	public void setCreatorAccount(String creatorAccount) {
		this.creatorAccount = creatorAccount;
	}
}
