/*
 * Read-only view of one task log entry: the task and its process, the performer, sender and
 * consigner, timing, result and notes. Task and process ids are long while the log id is a String,
 * and the duration comes both as an int and as display text.
 */
package com.caltetor.prj.eip_service.workflow;

import java.util.Date;

public interface IProcTaskLog {
	
	String getId();
	long getTaskInstanceId();
	long getTaskId();
	String getTaskName();
	long getProcId();
	String getMsgTitle();
	String getPerformerId();
	String getPerformerName();
	String getFromEmpId();
	String getFromEmp();
	String getConsignerId();
	String getConsignerName();
	boolean isAutoCompleted();
	Date getCreatedTime();
	Date getCompletedTime();
	int getTaskDuration();
	long getProcDefId();
	String getProcDefInnerName();
	String getTaskResult();
	String getTaskResultDesc();
	String getNotes();
	boolean isActive();
	String getTaskDurationDesc();
	String getViewerUrl();
	String getProcName();
	String getCompletedTimeDesc();

}
