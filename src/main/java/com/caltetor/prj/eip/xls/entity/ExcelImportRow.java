/*
 * Persistent row of an import run, mapped to EIP_EXCEL_IMPORT_ROW, with a generated 32-character
 * key. Mapping is by property access through the annotated getters.
 */
package com.caltetor.prj.eip.xls.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A row of an import run, removed with its import (impId).
 */
@Entity
@Table(name = "EIP_EXCEL_IMPORT_ROW")
public class ExcelImportRow {

	/** 主键 */
	private String id;

	/** 导入记录ID */
	private String impId;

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
	 * impId is a plain string column with no association mapping, so the link to its ExcelImport
	 * exists only by matching values.
	 */
	@Column(name = "imp_id")
	public String getImpId() {
		return impId;
	}

	public void setImpId(String impId) {
		this.impId = impId;
	}
}
