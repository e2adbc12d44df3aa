/*
 * Maps extra per-project details as a JPA mapped superclass: an icon value, a full name, an owning
 * department, closing information and mail settings. Each column is named and sized in the field
 * annotations. Extending entities supply the table, while this class contributes only the columns
 * and plain accessors. The PROP_ constants give the field names as strings for name-based queries
 * and must follow any field rename.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePrjExt implements Serializable {

	private static final long serialVersionUID = 20161103142508L;
	public static final String PROP_EXT_ID = "extId";
	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_PRJ_ICON = "prjIcon";
	public static final String PROP_PRJ_FULL_NAME = "prjFullName";
	public static final String PROP_OWNER_DEPT_ID = "ownerDeptId";
	public static final String PROP_OWNER_DEPT_NAME = "ownerDeptName";
	public static final String PROP_CLOSE_SUMMARY = "closeSummary";
	public static final String PROP_CLOSE_REMARK = "closeRemark";
	public static final String PROP_CLOSED_BY_ID = "closedById";
	public static final String PROP_CLOSED_BY = "closedBy";
	public static final String PROP_CLOSED_DATE = "closedDate";
	public static final String PROP_MAIL_ADDRESS = "mailAddress";
	public static final String PROP_MAIL_PASSWORD = "mailPassword";

	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "EXT_ID", unique = true, nullable = false, length = 32)
	private String extId;
	/**
	 * Only the id and prjId are NOT NULL. Every other column accepts null, so a project with no
	 * closing data simply leaves those fields empty.
	 */
	@Column(name = "PRJ_ID", nullable = false, length = 32)
	private String prjId;
	@Column(name = "PRJ_ICON", length = 256)
	private String prjIcon;
	@Column(name = "PRJ_FULL_NAME", length = 512)
	private String prjFullName;
	@Column(name = "OWNER_DEPT_ID", length = 32)
	private String ownerDeptId;
	@Column(name = "OWNER_DEPT_NAME", length = 200)
	private String ownerDeptName;
	/**
	 * The length values only shape the generated schema, and nothing in Java checks them. The
	 * database decides what happens when a longer summary or remark is written.
	 */
	@Column(name = "CLOSE_SUMMARY", length = 1500)
	private String closeSummary;
	@Column(name = "CLOSE_REMARK", length = 600)
	private String closeRemark;
	@Column(name = "CLOSED_BY_ID", length = 32)
	private String closedById;
	@Column(name = "CLOSED_BY", length = 64)
	private String closedBy;
	/**
	 * The closing fields (closer id, closer name, date, summary and remark) are independent, and
	 * nothing here requires them to be set together.
	 */
	@Column(name = "CLOSED_DATE", nullable = true)
	private Date closedDate;
	@Column(name = "MAIL_ADDRESS", length = 128)
	private String mailAddress;
	@Column(name = "MAIL_PASSWORD", length = 128)
	private String mailPassword;

	
	public String getExtId() {
		return this.extId;
	}
	
	public void setExtId(String extId) {
		this.extId = extId;
	}
	
	
	public String getPrjId() {
		return this.prjId;
	}
	
	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}
	
	
	public String getPrjIcon() {
		return this.prjIcon;
	}
	
	public void setPrjIcon(String prjIcon) {
		this.prjIcon = prjIcon;
	}
	
	
	public String getPrjFullName() {
		return this.prjFullName;
	}
	
	public void setPrjFullName(String prjFullName) {
		this.prjFullName = prjFullName;
	}
	
	
	public String getOwnerDeptId() {
		return this.ownerDeptId;
	}
	
	public void setOwnerDeptId(String ownerDeptId) {
		this.ownerDeptId = ownerDeptId;
	}
	
	
	public String getOwnerDeptName() {
		return this.ownerDeptName;
	}
	
	public void setOwnerDeptName(String ownerDeptName) {
		this.ownerDeptName = ownerDeptName;
	}
	
	
	public String getCloseSummary() {
		return this.closeSummary;
	}
	
	public void setCloseSummary(String closeSummary) {
		this.closeSummary = closeSummary;
	}
	
	
	public String getCloseRemark() {
		return this.closeRemark;
	}
	
	public void setCloseRemark(String closeRemark) {
		this.closeRemark = closeRemark;
	}
	
	
	public String getClosedById() {
		return this.closedById;
	}
	
	public void setClosedById(String closedById) {
		this.closedById = closedById;
	}
	
	
	public String getClosedBy() {
		return this.closedBy;
	}
	
	public void setClosedBy(String closedBy) {
		this.closedBy = closedBy;
	}
	
	
	/**
	 * This returns the stored Date object itself, so changing it in place alters this entity's
	 * value.
	 */
	public Date getClosedDate() {
		return this.closedDate;
	}
	
	public void setClosedDate(Date closedDate) {
		this.closedDate = closedDate;
	}
	
	
	public String getMailAddress() {
		return this.mailAddress;
	}
	
	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}
	
	
	public String getMailPassword() {
		return this.mailPassword;
	}
	
	public void setMailPassword(String mailPassword) {
		this.mailPassword = mailPassword;
	}
	

}
