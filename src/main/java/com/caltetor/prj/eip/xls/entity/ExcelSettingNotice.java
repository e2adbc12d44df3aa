/*
 * Persistent notice row of an import setting, mapped to EIP_EXCEL_SETTING_NOTICE, with a generated
 * 32-character key read through the annotated getters.
 */
package com.caltetor.prj.eip.xls.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A notice of an import setting, removed with its setting (settingId).
 */
@Entity
@Table(name = "EIP_EXCEL_SETTING_NOTICE")
public class ExcelSettingNotice {

	/** 主键 */
	private String id;

	/** 导入设置ID */
	private String settingId;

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

	/**
	 * settingId is an ordinary column, not a mapped relation, so nothing here enforces that the
	 * setting exists.
	 */
	@Column(name = "setting_id")
	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}
}
