/*
 * Holds the advanced import options for one sheet of an Excel import setting, stored in
 * EIP_EXCEL_SETTING_ADVANCED. Each row refers to its ExcelSetting only through the plain settingId
 * string. Reading limits (start row, end row, excluded rows) are paired with can-alter flags.
 * Fields are initialised so that a new instance starts with empty strings, startRow 2 and autoSum
 * true. As in ExcelSetting, mapping comes from the getter annotations, and two properties
 * (autoSum, param) are transient.
 */
package com.caltetor.prj.eip.xls.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * Hibernate uses property access here too, so annotations must be placed on the getters.
 */
@Entity
@Table(name = "EIP_EXCEL_SETTING_ADVANCED")
public class ExcelSettingAdvanced{
	
	private static final long serialVersionUID = 1L;
	
	/** 主键 */
	private String id = "";
	
	/** 外键ID */
	private String settingId = "";
	
	/** sheet序号 */
	private int sheetNo;
	
	/** 是否可以导入时修改sheetNo */
	private boolean canAlterSheetNo;
	
	/** 从第几行开始读取 */
	private int startRow = 2;
	
	/** 结束于第几行 */
	private int endRow;
	
	/** 可排除读取的行 */
	private String excludeRow = "";
	
	/** 是否可以导入时修改startRow */
	private boolean canAlterStartRow;
	
	/** 是否可以导入时修改endRow */
	private boolean canAlterEndRow;
	
	/** 是否可以导入时修改excludeRow */
	private boolean canAlterExcludeRow;
	
	/** 导入重复数据设置 */
	private String impRepeatSetting = "";
	
	/** 强制指定字段 */
	private String assignFields = "";
	
	/** 是否可以导入时修改batch */
	private boolean canAlterImpBatch;
	
	/** 是否可导入时手动选择是否清理当前批次数据    */
	private boolean canCleanCurData;

	/** 批次描述*/
	private String impNotes = "";
	
	/** 是否开启合计行  */
	private boolean autoSum = true;
	
	/** 参数  */
	private String param = "";
	
	/** 是否可以修改导入设置 */
	private boolean canAlterImpSetting ;
	/**
	 * The "uuid" generator assigns a 32-character hex key on save, replacing the empty string the
	 * field starts with.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "id", unique = true, nullable = false, length = 32)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "setting_id")
	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}

	@Column(name = "sheet_no")
	public int getSheetNo() {
		return sheetNo;
	}

	public void setSheetNo(int sheetNo) {
		this.sheetNo = sheetNo;
	}

	/**
	 * Each can-alter flag is stored as a T/F character and defaults to false on a new instance.
	 */
	@Type(type = "true_false")
	@Column(name = "can_alter_sheet_no")
	public boolean isCanAlterSheetNo() {
		return canAlterSheetNo;
	}

	public void setCanAlterSheetNo(boolean canAlterSheetNo) {
		this.canAlterSheetNo = canAlterSheetNo;
	}

	/**
	 * A new instance starts reading at row 2; an entity loaded from the table takes the stored
	 * column value instead.
	 */
	@Column(name = "start_row")
	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	@Column(name = "end_row")
	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	/**
	 * Starts as an empty string rather than null; its format is not parsed in this class.
	 */
	@Column(name = "exclude_row")
	public String getExcludeRow() {
		return excludeRow;
	}

	public void setExcludeRow(String excludeRow) {
		this.excludeRow = excludeRow;
	}

	@Type(type = "true_false")
	@Column(name = "can_alter_start_row")
	public boolean isCanAlterStartRow() {
		return canAlterStartRow;
	}

	public void setCanAlterStartRow(boolean canAlterStartRow) {
		this.canAlterStartRow = canAlterStartRow;
	}

	@Type(type = "true_false")
	@Column(name = "can_alter_end_row")
	public boolean isCanAlterEndRow() {
		return canAlterEndRow;
	}

	public void setCanAlterEndRow(boolean canAlterEndRow) {
		this.canAlterEndRow = canAlterEndRow;
	}

	@Type(type = "true_false")
	@Column(name = "can_alter_exclude_row")
	public boolean isCanAlterExcludeRow() {
		return canAlterExcludeRow;
	}

	public void setCanAlterExcludeRow(boolean canAlterExcludeRow) {
		this.canAlterExcludeRow = canAlterExcludeRow;
	}

	@Column(name = "imp_repeat_setting")
	public String getImpRepeatSetting() {
		return impRepeatSetting;
	}

	public void setImpRepeatSetting(String impRepeatSetting) {
		this.impRepeatSetting = impRepeatSetting;
	}

	@Column(name = "assign_fields")
	public String getAssignFields() {
		return assignFields;
	}

	public void setAssignFields(String assignFields) {
		this.assignFields = assignFields;
	}

	@Type(type = "true_false")
	@Column(name = "can_alter_imp_batch")
	public boolean isCanAlterImpBatch() {
		return canAlterImpBatch;
	}

	public void setCanAlterImpBatch(boolean canAlterImpBatch) {
		this.canAlterImpBatch = canAlterImpBatch;
	}

	@Type(type = "true_false")
	@Column(name = "can_clean_cur_data")
	public boolean isCanCleanCurData() {
		return canCleanCurData;
	}

	public void setCanCleanCurData(boolean canCleanCurData) {
		this.canCleanCurData = canCleanCurData;
	}

	@Column(name = "imp_notes")
	public String getImpNotes() {
		return impNotes;
	}

	public void setImpNotes(String impNotes) {
		this.impNotes = impNotes;
	}

	/**
	 * Transient, so it is never loaded from the table: each instance starts at true, including
	 * those Hibernate builds on load, until setAutoSum changes it. The get prefix is valid for a
	 * boolean getter.
	 */
	@Transient
	public boolean getAutoSum() {
		return autoSum;
	}

	public void setAutoSum(boolean autoSum) {
		this.autoSum = autoSum;
	}

	/**
	 * Transient and defaulting to an empty string, so a value set here is lost when the entity is
	 * reloaded.
	 */
	@Transient
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	/**
	 * Like the other flags, this one is stored as T/F, under the upper-case column name
	 * CAN_ALTER_IMP_SETTING.
	 */
	@Type(type = "true_false")
	@Column(name = "CAN_ALTER_IMP_SETTING")
	public boolean isCanAlterImpSetting() {
		return canAlterImpSetting;
	}

	public void setCanAlterImpSetting(boolean canAlterImpSetting) {
		this.canAlterImpSetting = canAlterImpSetting;
	}
}
