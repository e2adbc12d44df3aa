/*
 * Maps the columns of a record keyed by RECORD_ID that ties a process id, an act name and a note
 * type to an employee. It also holds creation and exam dates, an integer result, an opinion text,
 * a one-character voice flag and web-sign data. With no constructors, the implicit no-argument one
 * serves JPA, and with no equals or hashCode, instances compare by identity.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BaseWfExam  implements Serializable {

   	/**
   	 * Fixed serial version for Serializable; change it when the field set changes incompatibly.
   	 */
   	private static final long serialVersionUID = 1L;
   	/**
   	 * The key has no generator, so callers assign it with setRecordId before saving; the column
   	 * allows up to 34 characters.
   	 */
   	@Id
   	@Column(name="RECORD_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
	private String recordId;

   	@Column(name="WF_PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String wfProcId;

   	/**
   	 * Stored as a plain int; a new instance holds 0 here and in examResult until set.
   	 */
   	@Column(name="WF_ACT_NOTE_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int wfActNoteType;

   	@Column(name="WF_ACT_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String wfActName;

   	@Column(name="EMP_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String empId;

   	@Column(name="EMP_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String empName;

   	@Column(name="CREATED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	private Date createdDate;

   	@Column(name="EXAM_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	private Date examDate;

   	@Column(name="EXAM_RESULT", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int examResult;

   	/**
   	 * The generated column holds up to 1000 characters; the setter neither trims nor checks
   	 * length.
   	 */
   	@Column(name="OPINION_DESC", unique = false, nullable = true, insertable = true, updatable = true, length = 1000)
	private String opinionDesc;

   	/**
   	 * The flag is a String column of length 1 rather than a mapped boolean, so callers read and
   	 * write its character value directly.
   	 */
   	@Column(name="HAS_VOICE", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
	private String hasVoice;

   	/**
   	 * Sized at 256 characters in generated DDL; the setter stores whatever it is given.
   	 */
   	@Column(name="WEBSIGN_DATA", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String websignData;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getWfProcId() {
		return wfProcId;
	}

	public void setWfProcId(String wfProcId) {
		this.wfProcId = wfProcId;
	}

	public int getWfActNoteType() {
		return wfActNoteType;
	}

	public void setWfActNoteType(int wfActNoteType) {
		this.wfActNoteType = wfActNoteType;
	}

	public String getWfActName() {
		return wfActName;
	}

	public void setWfActName(String wfActName) {
		this.wfActName = wfActName;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getExamDate() {
		return examDate;
	}

	public void setExamDate(Date examDate) {
		this.examDate = examDate;
	}

	public int getExamResult() {
		return examResult;
	}

	public void setExamResult(int examResult) {
		this.examResult = examResult;
	}

	public String getOpinionDesc() {
		return opinionDesc;
	}

	public void setOpinionDesc(String opinionDesc) {
		this.opinionDesc = opinionDesc;
	}

	public String getHasVoice() {
		return hasVoice;
	}

	public void setHasVoice(String hasVoice) {
		this.hasVoice = hasVoice;
	}

	public String getWebsignData() {
		return websignData;
	}

	public void setWebsignData(String websignData) {
		this.websignData = websignData;
	}

}
