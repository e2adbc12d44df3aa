/*
 * Declares the JPA-mapped base fields for a person attached to a project: identity and employment
 * details, contact data, dates and two flags. As a @MappedSuperclass it has no table of its own,
 * and entity subclasses inherit the columns. Field-level annotations make Hibernate access the
 * fields directly, so accessor names such as getIsManager do not affect the mapping. The PROP_
 * constants hold property names as text for code that refers to properties by string.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BasePrjMember implements Serializable {

	private static final long serialVersionUID = 20161103142508L;

	/**
	 * It is the constant's value, not its identifier, that names a field. For example,
	 * PROP_IIS_INTERNAL_STAFF carries "isInternalStaff", so code should use the constant itself
	 * and not rebuild the text from the identifier.
	 */
	public static final String PROP_MEMBER_ID = "memberId";
	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_NAME = "name";
	public static final String PROP_EMP_NO = "empNo";
	public static final String PROP_EMP_ID = "empId";
	public static final String PROP_GENDER = "gender";
	public static final String PROP_IIS_INTERNAL_STAFF = "isInternalStaff";
	public static final String PROP_IS_MANAGER = "isManager";
	public static final String PROP_MEMBER_POSITION_ID = "memberPositionId";
	public static final String PROP_MEMBER_POSITION = "memberPosition";
	public static final String PROP_COMPANY_NAME = "companyName";
	public static final String PROP_DEPT_NAME = "deptName";
	public static final String PROP_JOB_RANK = "jobRank";
	public static final String PROP_JOIN_DATE = "joinDate";
	public static final String PROP_LEAVE_DATE = "leaveDate";
	public static final String PROP_EMAIL = "email";
	public static final String PROP_PHONE_NO = "phoneNo";
	public static final String PROP_QQ = "qq";
	public static final String PROP_WECHAT_NO = "wechatNo";
	public static final String PROP_ADDRESS = "address";
	public static final String PROP_MEMER_DESCRIPTION = "memerDescription";

	/**
	 * Hibernate's uuid strategy fills memberId with a 32-character hexadecimal string on save,
	 * which fits the length-32 column.
	 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "MEMBER_ID", unique = true, nullable = false, length = 32)
	private String memberId;

	/**
	 * prjId is not unique, so one project can have many member rows. It is non-null, so it must be
	 * set before the row is flushed.
	 */
	@Column(name = "PRJ_ID", nullable = false, length = 32)
	private String prjId;

	@Column(name = "NAME", length = 64)
	private String name;

	@Column(name = "EMP_NO", length = 32)
	private String empNo;

	@Column(name = "EMP_ID", length = 32)
	private String empId;

	/**
	 * A column length of 1 limits gender to one character. Nothing in this class checks which
	 * character is stored.
	 */
	@Column(name = "GENDER", length = 1)
	private String gender;

	/**
	 * Both flags use true_false and are stored as 'T' or 'F'. As primitives, they start as false
	 * on a new object and are saved as 'F' unless set.
	 */
	@Type(type = "true_false")
	@Column(name = "IS_INTERNAL_STAFF", length = 1)
	private boolean isInternalStaff;

	@Type(type = "true_false")
	@Column(name = "IS_MANAGER", length = 1)
	private boolean isManager;

	/**
	 * memberPosition, companyName, deptName and jobRank are free text bounded only by their column
	 * lengths of 64, 200, 200 and 128.
	 */
	@Column(name = "MEMBER_POSITION", length = 64)
	private String memberPosition;

	@Column(name = "COMPANY_NAME", length = 200)
	private String companyName;

	@Column(name = "DEPT_NAME", length = 200)
	private String deptName;

	@Column(name = "JOB_RANK", length = 128)
	private String jobRank;

	@Column(name = "JOIN_DATE")
	private Date joinDate;

	@Column(name = "LEAVE_DATE")
	private Date leaveDate;

	/**
	 * The contact columns are bounded only by length: email 128, phoneNo 64, qq 32, wechatNo 256
	 * and address 256. The class performs no length or format check, so it is the database that
	 * meets any text that is too long.
	 */
	@Column(name = "EMAIL", length = 128)
	private String email;

	@Column(name = "PHONE_NO", length = 64)
	private String phoneNo;

	@Column(name = "QQ", length = 32)
	private String qq;

	@Column(name = "WECHAT_NO", length = 256)
	private String wechatNo;

	@Column(name = "ADDRESS", length = 256)
	private String address;

	/**
	 * Both the column and the property keep the spelling memerDescription. Code that names this
	 * property by string must use that exact spelling.
	 */
	@Column(name = "MEMER_DESCRIPTION", length = 256)
	private String memerDescription;

	public BasePrjMember() {

	}

	public String getMemberId() {
		return this.memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPrjId() {
		return this.prjId;
	}

	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmpNo() {
		return this.empNo;
	}

	public void setEmpNo(String empNo) {
		this.empNo = empNo;
	}

	public String getEmpId() {
		return this.empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getGender() {
		return this.gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Both flag getters use the get prefix, which JavaBeans allows for boolean properties. Other
	 * code must call getIsInternalStaff and getIsManager.
	 */
	public boolean getIsInternalStaff() {
		return this.isInternalStaff;
	}

	public void setIsInternalStaff(boolean isInternalStaff) {
		this.isInternalStaff = isInternalStaff;
	}

	public boolean getIsManager() {
		return this.isManager;
	}

	public void setIsManager(boolean isManager) {
		this.isManager = isManager;
	}

	public String getMemberPosition() {
		return this.memberPosition;
	}

	public void setMemberPosition(String memberPosition) {
		this.memberPosition = memberPosition;
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptName() {
		return this.deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getJobRank() {
		return this.jobRank;
	}

	public void setJobRank(String jobRank) {
		this.jobRank = jobRank;
	}

	public Date getJoinDate() {
		return this.joinDate;
	}

	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}

	public Date getLeaveDate() {
		return this.leaveDate;
	}

	public void setLeaveDate(Date leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNo() {
		return this.phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getQq() {
		return this.qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechatNo() {
		return this.wechatNo;
	}

	public void setWechatNo(String wechatNo) {
		this.wechatNo = wechatNo;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMemerDescription() {
		return this.memerDescription;
	}

	public void setMemerDescription(String memerDescription) {
		this.memerDescription = memerDescription;
	}

}
