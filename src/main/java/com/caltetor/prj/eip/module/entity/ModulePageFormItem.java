/*
 * Maps how one form item shows on one page: page id and item id form the composite key, and shape
 * holds the key number of a Shape constant.
 */
package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 页面上表单项的形态: how a form item shows on one page (see Shape).
 */
@Entity
@Table(name = "EIP_MODULE_PAGE_FORM_ITEM", schema = "")
@IdClass(ModulePageFormItemPK.class)
public class ModulePageFormItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 形态 */
	public enum Shape {
		/**
		 * The number stored in SHAPE is the key, not the ordinal: hidden is stored as 3 though its
		 * ordinal is 2.
		 */
		edit(1, "编辑"),
		view(2, "查看"),
		hidden(3, "隐藏"),
		;

		private int key;
		private String value;

		private Shape(int key, String value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		/**
		 * The Chinese label given to the constant.
		 */
		public String getValue() {
			return value;
		}
	}

	/** 页面ID */
	@Id
	@Column(name = "PAGE_ID", nullable = false, length = 50)
	private String pageId;

	/** 表单项目ID */
	@Id
	@Column(name = "ITEM_ID", nullable = false, length = 32)
	private String itemId;

	/** 形态, a Shape key */
	@Column(name = "SHAPE", nullable = true, precision = 10)
	private int shape;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * Returns the raw number; a field never set stays 0, which matches no Shape key.
	 */
	public int getShape() {
		return shape;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	@Override
	public boolean equals(Object other) {
		// Equality and hashCode use only the two key fields, so a changed shape leaves equality
		// unchanged.
		if (!(other instanceof ModulePageFormItem)) {
			return false;
		}
		ModulePageFormItem castOther = (ModulePageFormItem) other;
		return StringUtils.equals(this.getItemId(), castOther.getItemId())
				&& StringUtils.equals(this.getPageId(), castOther.getPageId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getItemId()).append(this.getPageId()).toHashCode();
	}
}
