/*
 * Persistent record of a single scheduled-job run, mapped as a JPA entity on table
 * EIP_QRTZ_JOB_LOG. It holds the job's id and name, the start and end times, the duration, the
 * scheduler instance that ran it, and any error text. Every column except ID is nullable, so a row
 * can be saved with only some of these fields filled. The class has plain getters and setters
 * only, and no field is computed here.
 */
package com.caltetor.prj.eip.job.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * One run of a scheduled job, written by JobLogListener after the run. The columns follow
 * JobDefinition's naming.
 */
@Entity
@Table(name = "EIP_QRTZ_JOB_LOG")
public class JobLog implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Hibernate's "uuid" generator fills this on save with a 32-character hex string, which
	 * matches the column length, so callers leave it null for new rows.
	 */
	@Id
	@Column(name = "ID", nullable = false, length = 32)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
	private String				id;

	/** 任务id */
	@Column(name = "JOB_ID", nullable = true, length = 32)
	private String				jobId;

	/** 任务名称 */
	@Column(name = "JOB_NAME", nullable = true, length = 256)
	private String				jobName;

	/** 开始时间 */
	@Column(name = "START_TIME", nullable = true)
	private Date				startTime;

	/** 结束时间 */
	@Column(name = "END_TIME", nullable = true)
	private Date				endTime;

	/** 耗时(毫秒) */
	@Column(name = "TOTAL_TIME", nullable = true)
	private Long				totalTime;

	/** 调度器实例 */
	@Column(name = "INSTANCEID", nullable = true, length = 256)
	private String				instanceid;

	/** 异常信息，最多2000字符 */
	@Column(name = "EXCEPTION", nullable = true, length = 2000)
	private String				exception;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}

	public String getInstanceid() {
		return instanceid;
	}

	public void setInstanceid(String instanceid) {
		this.instanceid = instanceid;
	}

	public String getException() {
		return exception;
	}

	/**
	 * The EXCEPTION column is declared with length 2000, and this setter does not shorten the
	 * text, so anything longer has to be cut by the caller before saving.
	 */
	public void setException(String exception) {
		this.exception = exception;
	}
}
