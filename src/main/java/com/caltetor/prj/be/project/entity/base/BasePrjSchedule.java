/*
 * Declares the JPA-mapped base fields for a single project's schedule. These cover estimated and
 * actual dates and time limits, progress values, lock flags, a status flag and creation data. As a
 * @MappedSuperclass it has no table of its own, and entity subclasses inherit the columns. Its key
 * is prjId itself and is not generated, so there is at most one row per project id and the caller
 * supplies the key. Hibernate accesses the fields directly, so differing accessor styles such as
 * isStatusProgressLocked and getEstDateLocked matter only to other code.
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
public class BasePrjSchedule implements Serializable {

	private static final long serialVersionUID = 20161103142508L;


	/**
	 * The constants hold property names as text that matches field names. For example,
	 * PROP_SCHEDULE_STATUS is "scheduleStatus" and PROP_VERSION is "version".
	 */
	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_EST_START_DATE = "estStartDate";
	public static final String PROP_EST_END_DATE = "estEndDate";
	public static final String PROP_EST_TIME_LIMIT = "estTimeLimit";
	public static final String PROP_EST_TIME_LIMIT_UNIT = "estTimeLimitUnit";
	public static final String PROP_EST_DATE_LOCKED = "estDateLocked";
	public static final String PROP_ACT_PROGRESS = "actProgress";
	public static final String PROP_ACT_PROGRESS_LOCKED = "actProgressLocked";
	public static final String PROP_ACT_START_DATE = "actStartDate";
	public static final String PROP_ACT_END_DATE = "actEndDate";
	public static final String PROP_ACT_DATE_LOCKED = "actDateLocked";
	public static final String PROP_ACT_TIME_LIMIT = "actTimeLimit";
	public static final String PROP_ACT_TIME_LIMIT_UNIT = "actTimeLimitUnit";
	public static final String PROP_PROGRESS_DESC = "progressDesc";
	public static final String PROP_SCHEDULE_STATUS = "scheduleStatus";
	public static final String PROP_CREATED_BY_ID = "createdById";
	public static final String PROP_CREATED_BY = "createdBy";
	public static final String PROP_CREATED_DATE = "createdDate";
	public static final String PROP_VERSION = "version";

	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "assigned")
	@Column(name = "PRJ_ID", unique = true, nullable = false, length = 32)
	private String prjId;

	@Column(name = "EST_START_DATE")
	private Date estStartDate;

	@Column(name = "EST_END_DATE")
	private Date estEndDate;

	/**
	 * estTimeLimit is a double paired with an int unit code. This class stores both as given and
	 * does not convert units or reconcile them with estStartDate and estEndDate. The same holds
	 * for actTimeLimit and actTimeLimitUnit.
	 */
	@Column(name = "EST_TIME_LIMIT")
	private double estTimeLimit;

	@Column(name = "EST_TIME_LIMIT_UNIT")
	private int estTimeLimitUnit;

	/**
	 * Each LOCKED flag uses true_false and is stored as 'T' or 'F'. The class only records the
	 * flags; none of its setters refuses a change to the dates or progress that a flag sits
	 * beside.
	 */
	@Type(type = "true_false")
	@Column(name = "EST_DATE_LOCKED", length = 1)
	private boolean estDateLocked;

	/**
	 * actProgress is an int with no range check in this class. A new object starts at 0 and is
	 * saved as 0 unless it is set.
	 */
	@Column(name = "ACT_PROGRESS")
	private int actProgress;

	@Type(type = "true_false")
	@Column(name = "ACT_PROGRESS_LOCKED", length = 1)
	private boolean actProgressLocked;

	@Column(name = "ACT_START_DATE")
	private Date actStartDate;

	@Column(name = "ACT_END_DATE")
	private Date actEndDate;

	@Type(type = "true_false")
	@Column(name = "ACT_DATE_LOCKED", length = 1)
	private boolean actDateLocked;

	@Column(name = "ACT_TIME_LIMIT")
	private double actTimeLimit;

	@Column(name = "ACT_TIME_LIMIT_UNIT")
	private int actTimeLimitUnit;

	/**
	 * The column length alone caps progressDesc at 150 characters.
	 */
	@Column(name = "PROGRESS_DESC", length = 150)
	private String progressDesc;
	/**
	 * statusProgress and statusProgressLocked map to their own columns, in parallel with
	 * actProgress and actProgressLocked, and default to 0 and false.
	 */
	@Column(name = "STATUS_PROGRESS")
	private int statusProgress;
	@Type(type = "true_false")
	@Column(name = "STATUS_PROGRESS_LOCKED", length = 1)
	private boolean statusProgressLocked;
	/**
	 * scheduleStatus is stored as a single 'T' or 'F' character, so it can hold only two states.
	 */
	@Type(type = "true_false")
	@Column(name = "SCHEDULE_STATUS", length = 1)
	private boolean scheduleStatus;

	@Column(name = "CREATED_BY_ID", length = 32)
	private String createdById;

	@Column(name = "CREATED_BY", length = 64)
	private String createdBy;

	@Column(name = "CREATED_DATE")
	private Date createdDate;

	@Column(name = "VERSION")
	private int version;

	public BasePrjSchedule() {

	}

	public String getPrjId() {
		return this.prjId;
	}

	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}

	public Date getEstStartDate() {
		return this.estStartDate;
	}

	public void setEstStartDate(Date estStartDate) {
		this.estStartDate = estStartDate;
	}

	public Date getEstEndDate() {
		return this.estEndDate;
	}

	public void setEstEndDate(Date estEndDate) {
		this.estEndDate = estEndDate;
	}

	public double getEstTimeLimit() {
		return this.estTimeLimit;
	}

	public void setEstTimeLimit(double estTimeLimit) {
		this.estTimeLimit = estTimeLimit;
	}

	public int getEstTimeLimitUnit() {
		return this.estTimeLimitUnit;
	}

	public void setEstTimeLimitUnit(int estTimeLimitUnit) {
		this.estTimeLimitUnit = estTimeLimitUnit;
	}

	public boolean getEstDateLocked() {
		return this.estDateLocked;
	}

	public void setEstDateLocked(boolean estDateLocked) {
		this.estDateLocked = estDateLocked;
	}

	public int getActProgress() {
		return this.actProgress;
	}

	public void setActProgress(int actProgress) {
		this.actProgress = actProgress;
	}

	public boolean getActProgressLocked() {
		return this.actProgressLocked;
	}

	public void setActProgressLocked(boolean actProgressLocked) {
		this.actProgressLocked = actProgressLocked;
	}

	public Date getActStartDate() {
		return this.actStartDate;
	}

	public void setActStartDate(Date actStartDate) {
		this.actStartDate = actStartDate;
	}

	public Date getActEndDate() {
		return this.actEndDate;
	}

	public void setActEndDate(Date actEndDate) {
		this.actEndDate = actEndDate;
	}

	public boolean getActDateLocked() {
		return this.actDateLocked;
	}

	public void setActDateLocked(boolean actDateLocked) {
		this.actDateLocked = actDateLocked;
	}

	public double getActTimeLimit() {
		return this.actTimeLimit;
	}

	public void setActTimeLimit(double actTimeLimit) {
		this.actTimeLimit = actTimeLimit;
	}

	public int getActTimeLimitUnit() {
		return this.actTimeLimitUnit;
	}

	public void setActTimeLimitUnit(int actTimeLimitUnit) {
		this.actTimeLimitUnit = actTimeLimitUnit;
	}

	public String getProgressDesc() {
		return this.progressDesc;
	}

	public void setProgressDesc(String progressDesc) {
		this.progressDesc = progressDesc;
	}

	public boolean getScheduleStatus() {
		return this.scheduleStatus;
	}

	public void setScheduleStatus(boolean scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}

	public String getCreatedById() {
		return this.createdById;
	}

	public void setCreatedById(String createdById) {
		this.createdById = createdById;
	}

	public String getCreatedBy() {
		return this.createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStatusProgress() {
		return statusProgress;
	}

	public void setStatusProgress(int statusProgress) {
		this.statusProgress = statusProgress;
	}

	/**
	 * This accessor uses the is prefix where the other flags use get. Both forms are valid
	 * JavaBeans boolean accessors, and neither affects the field-based mapping.
	 */
	public boolean isStatusProgressLocked() {
		return statusProgressLocked;
	}

	public void setStatusProgressLocked(boolean statusProgressLocked) {
		this.statusProgressLocked = statusProgressLocked;
	}

}
