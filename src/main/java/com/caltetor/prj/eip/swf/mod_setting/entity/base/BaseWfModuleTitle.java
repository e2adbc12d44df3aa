/*
 * Mapped superclass for module titles. Each row belongs to a module and carries up to four title
 * texts in separate nullable columns, plus a type, a default flag and a display order, keyed by a
 * generated recId. Equality and the cached hash go by recId only.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity.base;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleTitle;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BaseWfModuleTitle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * recId is generated on save by Hibernate's uuid strategy as 32 hex characters.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "REC_ID", nullable = false, length = 32)
	private String recId;

	@Column(name = "MODULE_ID", nullable = false, length = 12)
	private String moduleId;

	/**
	 * WfModuleTitle.getTitle does not read these four fields directly but calls I18NUtil with the
	 * property name "title".
	 */
	@Column(name = "TITLE_ZH", nullable = true, length = 300)
	private String titleZh;

	@Column(name = "TITLE_EN", nullable = true, length = 300)
	private String titleEn;

	@Column(name = "TITLE_3", nullable = true, length = 300)
	private String title3;

	@Column(name = "TITLE_4", nullable = true, length = 300)
	private String title4;

	/**
	 * Values are labelled by the WfModuleTitle.TitleType code table, e.g. 3 shows as "知会/抄送标题".
	 */
	@Column(name = "TITLE_TYPE", nullable = false, precision = 10)
	private int titleType;

	// 以 T/F 字符存储
	@Type(type = "true_false")
	@Column(name = "IS_DEFAULT", nullable = false, length = 1)
	private boolean isDefault;

	@Column(name = "DISPLAY_ORDER", nullable = false, precision = 10)
	private int displayOrder;

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getTitleZh() {
		return titleZh;
	}

	public void setTitleZh(String titleZh) {
		this.titleZh = titleZh;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public String getTitle3() {
		return title3;
	}

	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	public String getTitle4() {
		return title4;
	}

	public void setTitle4(String title4) {
		this.title4 = title4;
	}

	public int getTitleType() {
		return titleType;
	}

	public void setTitleType(int titleType) {
		this.titleType = titleType;
	}

	/**
	 * Named getIsDefault rather than isIsDefault, so bean tools see the property as isDefault.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Requires obj to be a WfModuleTitle with the same non-null recId; unsaved titles never
	 * compare equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof WfModuleTitle))
			return false;

		WfModuleTitle objInst = (WfModuleTitle) obj;

		if (getRecId() != null && objInst.getRecId() != null)
			return getRecId().equals(objInst.getRecId());

		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Computes the class-name-plus-recId hash once and caches it; while recId is null the identity
	 * hash is returned each time and nothing is cached.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == hashCode) {
			if (getRecId() == null)
				return super.hashCode();

			String hashStr = getClass().getName() + ":" + getRecId().hashCode();
			hashCode = hashStr.hashCode();
		}
		return hashCode;
	}

}
