/*
 * Mapped superclass for per-module settings keyed directly by moduleId, holding the exam sheet
 * position. Equality and hashing go by moduleId, which the caller must assign since no value is
 * generated.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity.base;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleSetting;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseWfModuleSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * moduleId is both the key and assigned by the caller, so a module has at most one settings
	 * row.
	 */
	@Id
	@GeneratedValue(generator = "assigned")
	@GenericGenerator(name = "assigned", strategy = "assigned")
	@Column(name = "MODULE_ID", nullable = false, length = 32)
	private String moduleId;

	/**
	 * Values match WfModuleSetting.Postion.BOTTOM and RIGHT.
	 */
	@Column(name = "exam_sheet_position", nullable = false, precision = 10)
	private int examSheetPosition;// 审批单位置：1下、2右

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String paramVal) {
		this.moduleId = paramVal;
	}

	public int getExamSheetPosition() {
		return examSheetPosition;
	}

	public void setExamSheetPosition(int paramVal) {
		this.examSheetPosition = paramVal;
	}

	/**
	 * Compares by moduleId only; two settings with a null moduleId are never equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof WfModuleSetting))
			return false;

		WfModuleSetting objInst = (WfModuleSetting) obj;

		if (getModuleId() != null && objInst.getModuleId() != null)
			return getModuleId().equals(objInst.getModuleId());

		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Same caching scheme as the other entities but keyed on moduleId; the cached value stays
	 * fixed even if setModuleId is called later.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == hashCode) {
			if (getModuleId() == null)
				return super.hashCode();

			String hashStr = getClass().getName() + ":" + getModuleId().hashCode();
			hashCode = hashStr.hashCode();
		}
		return hashCode;
	}

}
