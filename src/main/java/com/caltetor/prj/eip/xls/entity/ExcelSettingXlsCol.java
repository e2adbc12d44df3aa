/*
 * Persistent description of one spreadsheet column within an import setting, mapped to
 * EIP_EXCEL_SETTING_XLS_COL. A row is located by its setting, its sheet and its column letter, and
 * it carries a title and the field name under which that column's cells are imported. All columns
 * are mapped through the annotated getters, and the key is a generated 32-character string.
 */
package com.caltetor.prj.eip.xls.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * One configured column of a sheet of an import setting (its letter, title and the field name its
 * values are imported under).
 */
@Entity
@Table(name = "EIP_EXCEL_SETTING_XLS_COL")
public class ExcelSettingXlsCol {

	/** 主键 */
	private String colId;

	/** 导入设置ID */
	private String settingId;

	/** sheet序号，从0开始 */
	private int sheetNo;

	/** 列号字母，如A、B、AA */
	private String colChar;

	/** 列标题 */
	private String colName;

	/** 导入字段名 */
	private String innerName;

	/** 显示顺序 */
	private int displayOrder;

	/**
	 * The key is assigned by Hibernate on insert, so a new object keeps a null colId until it is
	 * saved.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "col_id", unique = true, nullable = false, length = 32)
	public String getColId() {
		return colId;
	}

	public void setColId(String colId) {
		this.colId = colId;
	}

	@Column(name = "setting_id")
	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}

	/**
	 * As a primitive int, sheetNo defaults to 0, which is the first sheet when the value is never
	 * set.
	 */
	@Column(name = "sheet_no")
	public int getSheetNo() {
		return sheetNo;
	}

	public void setSheetNo(int sheetNo) {
		this.sheetNo = sheetNo;
	}

	/**
	 * The column is kept as its letters (for example "AA"), not as a numeric index, so readers
	 * must convert it themselves.
	 */
	@Column(name = "col_char")
	public String getColChar() {
		return colChar;
	}

	public void setColChar(String colChar) {
		this.colChar = colChar;
	}

	@Column(name = "col_name")
	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	/**
	 * innerName is the key the imported values are stored under, while colName only holds the
	 * column's title.
	 */
	@Column(name = "inner_name")
	public String getInnerName() {
		return innerName;
	}

	public void setInnerName(String innerName) {
		this.innerName = innerName;
	}

	/**
	 * displayOrder is a primitive and defaults to 0 when unset, so unset columns all share the
	 * first position.
	 */
	@Column(name = "display_order")
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
