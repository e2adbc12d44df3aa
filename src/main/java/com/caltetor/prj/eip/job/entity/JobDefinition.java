/*
 * Persistent scheduled-job record that adds in-memory fields to the columns inherited from
 * BaseJobDefinition; fields marked transient are not mapped to columns. After a row is loaded,
 * JobDefinitionService.get fills in the module name, module display name, handler display name and
 * read-only-field values. The two description getters rebuild their text from the stored status
 * and source codes on every call. The three status constants are the codes written to the
 * JOB_STATUS column, and JobLogListener passes FINISHED once a job has no later fire time.
 */
package com.caltetor.prj.eip.job.entity;

import com.caltetor.prj.eip.job.entity.base.BaseJobDefinition;

import java.util.Date;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_QRTZ_JOB_DEFINITION")
public class JobDefinition extends BaseJobDefinition {

	private static final long		serialVersionUID	= 1L;

	/** 停用 */
	public static final String		UNACTIVE			= "0";
	/** 启用 */
	public static final String		ACTIVE				= "1";
	/** 结束 */
	public static final String		FINISHED			= "2";

	/**
	 * Not stored; getjobStatusDesc rebuilds it from jobStatus on every call.
	 */
	@Transient
	private String					jobStatusDesc;

	@Transient
	private String					sourceTypeDesc;

	@Transient
	private Date					previousTime;

	@Transient
	private Date					nextTime;
	@Transient
	private String					moduleName;

	@Transient
	private String					moduleDisplayName;

	@Transient
	private String					handlerDisplayName;

	/**
	 * Comma-separated field names; JobDefinitionService.get always sets
	 * jobName,moduleDisplayName,handlerDisplayName here.
	 */
	@Transient
	private String					readonlyFields;

	@Transient
	private Map<String, Object>		params;

	public JobDefinition() {

	}

	/**
	 * @return jobStatusDesc
	 */
	public String getjobStatusDesc() {
		// Maps "1" to the enabled label, "0" to the disabled label and "2" to the finished label;
		// any other code, including null, keeps the text last stored by the setter or an earlier
		// call.
		if (ACTIVE.equals(this.getJobStatus())) {
			this.jobStatusDesc = "启用";
		} else if (UNACTIVE.equals(this.getJobStatus())) {
			this.jobStatusDesc = "停用";
		} else if (FINISHED.equals(this.getJobStatus())) {
			this.jobStatusDesc = "结束";
		}
		return jobStatusDesc;
	}

	/**
	 * @param jobStatusDescInfo
	 */
	public void setJobStatusDesc(String jobStatusDescInfo) {
		this.jobStatusDesc = jobStatusDescInfo;
	}

	public Date getPreviousTime() {
		return previousTime;
	}

	public void setPreviousTime(Date previousTime) {
		this.previousTime = previousTime;
	}

	public Date getNextTime() {
		return nextTime;
	}

	public void setNextTime(Date nextTime) {
		this.nextTime = nextTime;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleDisplayName() {
		return moduleDisplayName;
	}

	public void setModuleDisplayName(String moduleDisplayName) {
		this.moduleDisplayName = moduleDisplayName;
	}

	public String getReadonlyFields() {
		return readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields) {
		this.readonlyFields = readonlyFields;
	}

	public String getHandlerDisplayName() {
		return handlerDisplayName;
	}

	public void setHandlerDisplayName(String handlerDisplayName) {
		this.handlerDisplayName = handlerDisplayName;
	}

	public String getSourceTypeDesc() {

		// Only "0" gives the system-level label; "1", null and any other code give the user-level
		// label, and either result overwrites what setSourceTypeDesc stored.
		if ("0".equals(this.getSourceType())) {
			this.sourceTypeDesc = "系统级";
		} else {
			this.sourceTypeDesc = "用户级";
		}

		return sourceTypeDesc;
	}

	public void setSourceTypeDesc(String sourceTypeDesc) {
		this.sourceTypeDesc = sourceTypeDesc;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

}
