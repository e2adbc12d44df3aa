/*
 * Read-only view of one approval record: approver, optional consigner, opinion, result as code and
 * text, date, and the workflow step and process.
 */
package com.caltetor.prj.eip_service.workflow;

import java.util.Date;

public interface IExamRecord {
	
	String getEmpId();
	String getEmpName();
	String getOpinionDesc();
	
	String getExamType();
	Date getExamDate();
	int getExamResult();
	String getExamResultDesc();
	String getWfActId();
	String getWfActName();
	String getWfProcId();
	boolean isAutoCompleted();
	String getConsignerId();
    String getConsignerName();

}
