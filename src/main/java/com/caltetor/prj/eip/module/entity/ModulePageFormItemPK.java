package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Composite key: equal only when both itemId and pageId match. A null part matches only a null
 * part.
 */
public class ModulePageFormItemPK implements Serializable
{
	/**
	 * default serial version id, required for serializable classes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 页面ID
	 */
	private String pageId;

	public String getPageId()
	{
		return this.pageId;
	}

	public void setPageId(String pageId)
	{
		this.pageId = pageId;
	}

	/** 表单项目ID */
	private String itemId;

	public String getItemId()
	{
		return this.itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	/** default constructor */
	public ModulePageFormItemPK()
	{
	}

	/** constructor with id */
	public ModulePageFormItemPK(String itemId)
	{
		this.itemId = itemId;
	}

	/*
	 * Implement the equals comparison based on primary key
	 */
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof ModulePageFormItemPK))
		{
			return false;
		}
		ModulePageFormItemPK castOther = (ModulePageFormItemPK) other;
		return StringUtils.equals(this.getItemId(), castOther.getItemId())
				&& StringUtils.equals(this.getPageId(), castOther.getPageId());
	}

	/*
	 * Implement the hashCode method based on primary key
	 */
	@Override
	public int hashCode()
	{
		// Hashes the same two fields equals compares; keep them in step when adding a field.
		return new HashCodeBuilder().append(this.getItemId()).append(this.getPageId()).toHashCode();
	}

}
