/*
 * Column mapping shared by job-definition entities. As a mapped superclass it has no table of its
 * own, and its fields become columns of the subclass's table. It holds what is needed to schedule
 * a job (class, name, group, cron expression, handler), its run counters and status, and the
 * module and tenant it belongs to. The members are plain properties. Defaults for status,
 * counters, source type, group and tenant are set by JobDefinitionService when a job is first
 * saved.
 */
package com.caltetor.prj.eip.job.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public abstract class BaseJobDefinition implements Serializable {

	private static final long	serialVersionUID		= 1L;

	/**
	 * Hibernate's "uuid" strategy yields a 32-character hex string, which fills the 32-character
	 * column. JobDefinitionService treats a blank id as a new job, and JobAssemblerService clears
	 * ids on install so each job gets a fresh key.
	 */
	@Id
	@Column(name = "ID", nullable = false, length = 32)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
	private String				id;

	/** 任务class */
	@Column(name = "JOB_CLASS", nullable = true, length = 512)
	private String				jobClass;

	/** 任务名称 */
	@Column(name = "JOB_NAME", nullable = true, length = 256)
	private String				jobName;

	/** 任务表达式 */
	@Column(name = "JOB_CRON_EXPRESSION", nullable = true, length = 32)
	private String				jobCronExpression;

	/** 执行次数 */
	@Column(name = "EXECUTE_COUNT", nullable = true, length = 10)
	private Integer				executeCount;

	/** 异常次数 */
	@Column(name = "EXCEPTION_COUNT", nullable = true, length = 10)
	private Integer				exceptionCount;

	/** 任务状态 0 停用 1 启用 2 结束 */
	@Column(name = "JOB_STATUS", nullable = true, length = 1)
	private String				jobStatus;

	/** 来源类型：0系统级 1用户级 */
	@Column(name = "SOURCE_TYPE", nullable = true, length = 1)
	private String				sourceType;

	/** 修改时间 */
	@Column(name = "UPDATE_TIME", nullable = true)
	private Date				updatetime;

	/** 分组 */
	@Column(name = "JOB_GROUP", nullable = true, length = 256)
	private String				jobGroup;

	/** 说明 */
	@Column(name = "NOTE", nullable = true, length = 512)
	private String				note;

	/** 所属模块 */
	@Column(name = "MODULE_ID", nullable = true, length = 12)
	private String				moduleId;

	/** 处理器 */
	@Column(name = "HANDLER_ID", nullable = true, length = 50)
	private String				handlerId;

	/** 表达式说明 */
	@Column(name = "JOB_CRON_EXP_DESC", nullable = true, length = 128)
	private String				jobCronExpDesc;

	/** 租户 */
	@Column(name = "TENANTNO", nullable = true, length = 128)
	private String				tenantno;

	public BaseJobDefinition() {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobClass() {
		return this.jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}

	public String getJobName() {
		return this.jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobCronExpression() {
		return this.jobCronExpression;
	}

	/**
	 * The column holds at most 32 characters. JobDefinitionService.jobCronExpressionIsValid is the
	 * check available for a value before it is saved.
	 */
	public void setJobCronExpression(String jobCronExpression) {
		this.jobCronExpression = jobCronExpression;
	}

	public Integer getExecuteCount() {
		return this.executeCount;
	}

	/**
	 * New jobs start at 0. After each run, saveJobInstance passes the job id and result type to
	 * the DAO counter update.
	 */
	public void setExecuteCount(Integer executeCount) {
		this.executeCount = executeCount;
	}

	public Integer getExceptionCount() {
		return this.exceptionCount;
	}

	public void setExceptionCount(Integer exceptionCount) {
		this.exceptionCount = exceptionCount;
	}

	public String getJobStatus() {
		return this.jobStatus;
	}

	/**
	 * Expects "0", "1" or "2", matching the one-character column and JobDefinition's constants.
	 * updateJobStatus stores whatever code it is given.
	 */
	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public Date getUpdatetime() {
		return this.updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	/**
	 * When a job is created, its group is set to the creating user's tenant number, the same value
	 * that goes into tenantno.
	 */
	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getJobCronExpDesc() {
		return jobCronExpDesc;
	}

	public void setJobCronExpDesc(String jobCronExpDesc) {
		this.jobCronExpDesc = jobCronExpDesc;
	}

	public String getTenantno() {
		return tenantno;
	}

	public void setTenantno(String tenantno) {
		this.tenantno = tenantno;
	}

	public String getHandlerId() {
		return handlerId;
	}

	/**
	 * The module service resolves this id to a handler class, and jobClassIsValid accepts only a
	 * class whose instance is an IJob.
	 */
	public void setHandlerId(String handlerId) {
		this.handlerId = handlerId;
	}

	public String getSourceType() {
		return sourceType;
	}

	/**
	 * Jobs created through JobDefinitionService get "1". JobDefinition.getSourceTypeDesc reads
	 * only "0" as system-level.
	 */
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

}
