/*
 * Holds the employee columns shared by employee entities. As a mapped superclass it has no table
 * of its own, and its properties become columns of each subclass's table. The annotations sit on
 * the getters, so the persistence provider reads and writes through these accessors, and any
 * getter added here becomes a column unless marked @Transient. The id uses Hibernate's assigned
 * strategy, which means Hibernate creates no value for it; it must be set before the employee is
 * saved.
 */
package com.caltetor.prj.eip.emp.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 员工信息表(SPSYS_EMPLOYEE)
 *
 * The properties and columns are those that the subclass, the DAOs' HQL and the services use.
 */
@MappedSuperclass
public abstract class BaseEmployee implements Serializable {

	private static final long serialVersionUID = 1L;

	private String empId;
	/**
	 * empNo is a column separate from the id and carries no unique constraint here.
	 */
	private String empNo;
	private String empName;
	private String empNamePinyin;
	private String empIcon;
	private String gender;
	private Date birthDate;
	/**
	 * Codes such as the ID card, the phone numbers and the zipcode are kept as text, so leading
	 * zeros, plus signs and letters survive.
	 */
	private String idCard;
	private String address;
	private String mobilePhone;
	private String officePhone;
	private String homePhone;
	private String faxNo;
	private String email;
	private String zipcode;
	private Date joinDate;
	/**
	 * A primitive int, so a new employee has status 0 until it is set, and a null column value
	 * cannot be loaded into it.
	 */
	private int empStatus;
	private Date leaveDate;
	/**
	 * leaveDate and suspensionDate stay null until set; nothing here ties them to empStatus.
	 */
	private Date suspensionDate;
	private String empLevel;

	/** 员工ID, the DAO fills a blank one with a 32-character UUID */
	@Id
	@GeneratedValue(generator = "empPK")
	@GenericGenerator(name = "empPK", strategy = "assigned")
	@Column(name = "EMP_ID", unique = true, nullable = false, length = 32)
	public String getEmpId() {
		return this.empId;
	}

	/**
	 * The stored id is whatever this receives before save. Changing it on an employee that is
	 * already loaded makes Hibernate reject the flush, because a persistent identifier cannot be
	 * altered.
	 */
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

	@Column(name = "EMP_NAME_PINYIN", length = 256)
	public String getEmpNamePinyin() {
		return this.empNamePinyin;
	}

	public void setEmpNamePinyin(String value) {
		this.empNamePinyin = value;
	}

	@Column(name = "EMP_ICON", length = 256)
	public String getEmpIcon() {
		return this.empIcon;
	}

	public void setEmpIcon(String value) {
		this.empIcon = value;
	}

	/** "F" for female, else male */
	@Column(name = "GENDER", length = 10)
	public String getGender() {
		return this.gender;
	}

	public void setGender(String value) {
		this.gender = value;
	}

	@Column(name = "BIRTH_DATE")
	public Date getBirthDate() {
		return this.birthDate;
	}

	public void setBirthDate(Date value) {
		this.birthDate = value;
	}

	@Column(name = "ID_CARD", length = 32)
	public String getIdCard() {
		return this.idCard;
	}

	public void setIdCard(String value) {
		this.idCard = value;
	}

	@Column(name = "ADDRESS", length = 256)
	public String getAddress() {
		return this.address;
	}

	public void setAddress(String value) {
		this.address = value;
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

	@Column(name = "ZIPCODE", length = 16)
	public String getZipcode() {
		return this.zipcode;
	}

	public void setZipcode(String value) {
		this.zipcode = value;
	}

	@Column(name = "JOIN_DATE")
	public Date getJoinDate() {
		return this.joinDate;
	}

	public void setJoinDate(Date value) {
		this.joinDate = value;
	}

	/** Employee.EmpStatus: 0 在职, 1 停职, 2 离职 */
	@Column(name = "EMP_STATUS")
	public int getEmpStatus() {
		return this.empStatus;
	}

	public void setEmpStatus(int value) {
		this.empStatus = value;
	}

	@Column(name = "LEAVE_DATE")
	public Date getLeaveDate() {
		return this.leaveDate;
	}

	public void setLeaveDate(Date value) {
		this.leaveDate = value;
	}

	@Column(name = "SUSPENSION_DATE")
	public Date getSuspensionDate() {
		return this.suspensionDate;
	}

	public void setSuspensionDate(Date value) {
		this.suspensionDate = value;
	}

	/** item id of the EMPLOYEE_POST_LEVEL code table */
	@Column(name = "EMP_LEVEL", length = 32)
	public String getEmpLevel() {
		return this.empLevel;
	}

	public void setEmpLevel(String value) {
		this.empLevel = value;
	}
}
