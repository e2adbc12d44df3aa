/*
 * Persistent record of one import run, mapped to EIP_EXCEL_IMPORT. The mapping annotations sit on
 * the getters, so every column is read and written through its getter and setter pair. The key is
 * generated on insert, the sheet number and success flag are primitives, and the flag is stored as
 * a character rather than a number.
 */
package com.caltetor.prj.eip.xls.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * The record of one import run of a setting.
 */
@Entity
@Table(name = "EIP_EXCEL_IMPORT")
public class ExcelImport {

	/** 主键 */
	private String impId;

	/** 导入设置ID */
	private String settingId;

	/** 导入设置名称 */
	private String settingName;

	/** 导入批次号 */
	private String impBatch;

	/** 导入日期 */
	private Date impDate;

	/** 读取时间 */
	private Date readDate;

	/** 导入人ID */
	private String empId;

	/** 导入人姓名 */
	private String empName;

	/** 导入人部门ID */
	private String deptId;

	/** sheet序号 */
	private int sheetNo;

	/** 是否全部导入成功 */
	private boolean impStatus;

	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "imp_id", unique = true, nullable = false, length = 32)
	public String getImpId() {
		return impId;
	}

	public void setImpId(String impId) {
		this.impId = impId;
	}

	@Column(name = "setting_id")
	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}

	@Column(name = "setting_name")
	public String getSettingName() {
		return settingName;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	/**
	 * The batch is stored as plain text, so batches compare and sort as strings rather than as
	 * numbers.
	 */
	@Column(name = "imp_batch")
	public String getImpBatch() {
		return impBatch;
	}

	public void setImpBatch(String impBatch) {
		this.impBatch = impBatch;
	}

	@Column(name = "imp_date")
	public Date getImpDate() {
		return impDate;
	}

	public void setImpDate(Date impDate) {
		this.impDate = impDate;
	}

	@Column(name = "read_date")
	public Date getReadDate() {
		return readDate;
	}

	public void setReadDate(Date readDate) {
		this.readDate = readDate;
	}

	@Column(name = "emp_id")
	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	@Column(name = "emp_name")
	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	@Column(name = "dept_id")
	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * As a primitive, sheetNo is 0 until it is set, so an unset value is read as the first sheet.
	 */
	@Column(name = "sheet_no")
	public int getSheetNo() {
		return sheetNo;
	}

	public void setSheetNo(int sheetNo) {
		this.sheetNo = sheetNo;
	}

	/**
	 * The true_false type writes the boolean as the character 'T' or 'F' in imp_status, not as
	 * 1/0; queries on this column must compare against those letters.
	 */
	@Type(type = "true_false")
	@Column(name = "imp_status")
	public boolean isImpStatus() {
		return impStatus;
	}

	public void setImpStatus(boolean impStatus) {
		this.impStatus = impStatus;
	}
}
