package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleInstallCheckItem;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Entity keyed by moduleId. Equals and hashCode use only that field, so items with the same module
 * id are the same item.
 */
@Entity
@Table(name = "EIP_MODULE_INSTALL_CHECK_ITEM", schema = "")
public class ModuleInstallCheckItem extends BaseModuleInstallCheckItem
{
	/**
	 * default serial version id, required for serializable classes.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * default constructor
	 */
	public ModuleInstallCheckItem()
	{
	}

	/**
	 * constructor with id
	 */
	public ModuleInstallCheckItem(String moduleId)
	{
		super(moduleId);
	}


	/*
	 * Implement the equals comparison based on primary key
	 */
	@Override
	public boolean equals(Object other)
	{
		if ( !(other instanceof ModuleInstallCheckItem) )
		{
			return false;
		}
		ModuleInstallCheckItem castOther = (ModuleInstallCheckItem) other;
		// Two items whose moduleId is null compare equal.
		return StringUtils.equals(this.getModuleId(), castOther.getModuleId());
	}


	/*
	 * Implement the hashCode method based on primary key
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().
				append( this.getModuleId() )
				.toHashCode();

	}
}
