/*
 * Maps the shared columns of a process record as a JPA mapped superclass, so each entity that
 * extends it gets these columns while this class has no table itself. Unlike the node-instance and
 * task-performer bases, the PROC_ID key has no generator. The caller must therefore set it,
 * through the String constructor or setProcId, before the entity is persisted. The other fields
 * are independent values read and written through getters and setters, with no logic linking them.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;

@MappedSuperclass
public class BaseWfProc implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The key is assigned by the caller rather than generated, and it is 32 characters wide; it
	 * must hold a value before the entity is persisted.
	 */
	@Id
	@Column(name = "PROC_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String procId;
	@Column(name = "PROC_DEF_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procDefId;
	@Column(name = "PROC_INNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procInnerName;
	@Column(name = "DEF_VERSION", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private int defVersion;
	/**
	 * defVersion, procStatus and abortReasonType are primitive ints, so each stores 0 when never
	 * set; a fresh process therefore carries status 0 in this column, not NULL.
	 */
	@Column(name = "PROC_STATUS", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private int procStatus;
	@Column(name = "CREATED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	private Date createdDate;
	@Column(name = "CREATED_BY_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String createdById;
	@Column(name = "CREATED_BY", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String createdBy;
	/**
	 * Both timeout columns are primitive longs and default to 0, which is what gets written for a
	 * process whose timeouts are never set.
	 */
	@Column(name = "TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private long timeoutVal;
	@Column(name = "PERIOD_TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private long periodTimeoutVal;
	@Column(name = "VERSION", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private int version;
	/**
	 * Hibernate's true_false type keeps this in one non-null character as 'T' or 'F'; the
	 * primitive default false is written as 'F'.
	 */
	@Column(name="IS_SIMULATE",unique=false,nullable=false,insertable=true,updatable=true)
	@Type(type = "true_false")
	private boolean simulate;
	
	/**
	 * This nullable Date stays null until setLatestSubmitDate is called, unlike the primitive
	 * columns above that default to 0.
	 */
	@Column(name = "LATEST_SUBMIT_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	private Date latestSubmitDate;
	@Column(name = "BUSI_SUMMARY", unique = false, nullable = true, insertable = true, updatable = true, length = 150)
	private String busiSummary;
	
	@Column(name = "ABORT_REASON_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private int abortReasonType;
	@Column(name = "COMPLETED_TIME", unique = false, nullable = true, insertable = true, updatable = true)
	private Date completedTime; 
	/**
	 * Like every accessor in this class, this setter stores the given Date reference as it is
	 * rather than a copy, so later changes to that Date object show through this entity.
	 */
	public Date getCompletedTime(){
		return this.completedTime;
	}
	public void setCompletedTime(Date value){
		this.completedTime=value;
	}
	public String getProcId() {
		return this.procId;
	}

	public void setProcId(String value) {
		this.procId = value;
	}

	public String getProcDefId() {
		return this.procDefId;
	}

	public void setProcDefId(String value) {
		this.procDefId = value;
	}

	public String getProcInnerName() {
		return this.procInnerName;
	}

	public void setProcInnerName(String value) {
		this.procInnerName = value;
	}

	public int getDefVersion() {
		return this.defVersion;
	}

	public void setDefVersion(int value) {
		this.defVersion = value;
	}

	public int getProcStatus() {
		return this.procStatus;
	}

	public void setProcStatus(int value) {
		this.procStatus = value;
	}

	public Date getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(Date value) {
		this.createdDate = value;
	}

	public String getCreatedById() {
		return this.createdById;
	}

	public void setCreatedById(String value) {
		this.createdById = value;
	}

	public String getCreatedBy() {
		return this.createdBy;
	}

	public void setCreatedBy(String value) {
		this.createdBy = value;
	}

	public long getTimeoutVal() {
		return this.timeoutVal;
	}

	public void setTimeoutVal(long value) {
		this.timeoutVal = value;
	}

	public long getPeriodTimeoutVal() {
		return this.periodTimeoutVal;
	}

	public void setPeriodTimeoutVal(long value) {
		this.periodTimeoutVal = value;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int value) {
		this.version = value;
	}

	public BaseWfProc() {
	}

	/**
	 * Sets the assigned key in one step; the no-argument constructor above is the one JPA needs to
	 * build instances when loading rows.
	 */
	public BaseWfProc(String procId) {
		this.procId = procId;
	}

	public boolean isSimulate() {
		return simulate;
	}

	public void setSimulate(boolean isSimulate) {
		this.simulate = isSimulate;
	}
	public Date getLatestSubmitDate() {
		return latestSubmitDate;
	}
	public void setLatestSubmitDate(Date latestSubmitDate) {
		this.latestSubmitDate = latestSubmitDate;
	}
	public String getBusiSummary() {
		return busiSummary;
	}
	public void setBusiSummary(String busiSummary) {
		this.busiSummary = busiSummary;
	}
	
	public int getAbortReasonType() {
		return abortReasonType;
	}
	public void setAbortReasonType(int abortReasonType) {
		this.abortReasonType = abortReasonType;
	}
}
