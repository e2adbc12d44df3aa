/*
 * Persistent user parameter of a sheet within an import setting, mapped to
 * EIP_EXCEL_USER_PARAMETERS. The stored parameterValue is read according to sourceMode, either as
 * a list of options or as a code-table reference. parameterValueList holds the resulting choices
 * as DicVO id/name pairs; it is transient and must be filled by the caller after loading. All
 * other values are mapped through the annotated getters.
 */
package com.caltetor.prj.eip.xls.entity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * A user parameter of a sheet of an import setting, whose choices come from a comma list
 * (sourceMode "sequence") or a code table ("codetable").
 */
@Entity
@Table(name = "EIP_EXCEL_USER_PARAMETERS")
public class ExcelUserParameters {

	/** 主键 */
	private String id;

	/** 导入设置ID */
	private String settingId;

	/** sheet序号，从0开始 */
	private int sheetNo;

	/** 参数名称 */
	private String parameterName;

	/** 参数值：逗号分隔的选项或代码表编号 */
	private String parameterValue;

	/** 来源方式：sequence 或 codetable */
	private String sourceMode;

	/** 显示顺序 */
	private int displayOrder;

	/** 参数选项，不保存 */
	private List<DicVO> parameterValueList;

	/**
	 * The generated key is a 32-character string from Hibernate's "uuid" strategy, assigned on
	 * insert.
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

	@Column(name = "parameter_name")
	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * The stored text has no single format: its meaning depends on sourceMode, so changing one
	 * without the other changes how the choices are built.
	 */
	@Column(name = "parameter_value")
	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	@Column(name = "source_mode")
	public String getSourceMode() {
		return sourceMode;
	}

	public void setSourceMode(String sourceMode) {
		this.sourceMode = sourceMode;
	}

	@Column(name = "display_order")
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	@Transient
	public List<DicVO> getParameterValueList() {
		return parameterValueList;
	}

	public void setParameterValueList(List<DicVO> parameterValueList) {
		this.parameterValueList = parameterValueList;
	}
}
