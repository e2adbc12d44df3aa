/*
 * A persistent handler record mapped to EIP_MODULE_HANDLER that exposes its base-class columns
 * under the names IModuleHandler expects and adds transient state for screens. Whether a record is
 * default, editable or deletable depends on the environment, which is read from the system
 * registry on every call. In production, a default record is locked. Equality and hash use only
 * the handler id.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleHandler;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.util.I18NUtil;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 功能处理器
 */
@Entity
@Table(name = "EIP_MODULE_HANDLER", schema = "")
public class ModuleHandler extends BaseModuleHandler implements IModuleHandler
{
	// default serial version id, required for serializable classes.
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is never written to the table: screen code sets and reads it, and it is
	 * lost when the entity is reloaded.
	 */
	@Transient
	private String readonlyFields; // 当前记录的只读信息。目前在查询初始界面点击时使用。

	/**
	 * Starts as an empty HashMap, so getExtMap returns null only if setExtMap was given null. The
	 * setter replaces the map rather than copying its entries.
	 */
	@Transient
	private Map<String, Object> extMap = new HashMap<String, Object>(); // 其他过多且必要性小的扩展属性

	/**
	 * Defaults to false. It is a flag carried with the object for callers, and nothing in this
	 * class reads it.
	 */
	@Transient
	private boolean querySubObject = false; // 是否查询关联的子表信息

	public boolean isQuerySubObject()
	{
		return querySubObject;
	}

	public void setQuerySubObject(boolean querySubObject)
	{
		this.querySubObject = querySubObject;
	}

	public Map<String, Object> getExtMap()
	{
		return extMap;
	}

	public void setExtMap(Map<String, Object> extMap)
	{
		this.extMap = extMap;
	}

	public String getReadonlyFields()
	{
		return this.readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields)
	{
		this.readonlyFields = readonlyFields;
	}

	/**
	 * default constructor
	 */
	public ModuleHandler()
	{
	}

	/**
	 * constructor with id
	 */
	public ModuleHandler(String handlerId)
	{
		super(handlerId);
	}

	/*
	 * Implement the equals comparison based on primary key
	 */
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof ModuleHandler))
		{
			return false;
		}
		ModuleHandler castOther = (ModuleHandler) other;
		// Only the handler id is compared. StringUtils.equals treats two null ids as equal, so two
		// unsaved handlers match each other.
		return StringUtils.equals(this.getHandlerId(), castOther.getHandlerId());
	}

	/*
	 * Implement the hashCode method based on primary key
	 */
	@Override
	public int hashCode()
	{
		// Hashes the same single id that equals compares, so equal handlers get equal hash codes.
		return new HashCodeBuilder().append(this.getHandlerId()).toHashCode();
	}

	public String getDisplayName()
	{
		// Delegates to I18NUtil with this entity and the property key rather than returning a
		// stored field.
		return I18NUtil.getPropValue(this, "displayName");
	}

	/**
	 * Outside production the argument is ignored and true is stored, so every record saved there
	 * becomes a default. In production the argument is stored as given.
	 */
	@Override
	public void setIsDefault(boolean isDefaultInProduction)
	{
		// 当前环境
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if (isProductionEnv)
		{
			super.setIsDefault(isDefaultInProduction);
		}
		else
		{
			super.setIsDefault(true);
		}
	}

	/**
	 * False only when both production and the default flag hold. For example, production with a
	 * default record gives false, and any other pair gives true.
	 */
	@Override
	public boolean getIsDeletable()
	{
		// 当前环境
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// 是否默认
		boolean isDefault = this.getIsDefault();
		// 生产环境下不可删除默认记录
		if (isProductionEnv && isDefault)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Uses the same rule as deletion: a default record in production is not editable, and every
	 * other case returns true.
	 */
	@Override
	public boolean getIsEditable()
	{
		// 当前环境
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// 是否默认
		boolean isDefault = this.getIsDefault();
		// 生产环境下不可编辑默认记录
		if (isProductionEnv && isDefault)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/** 获取当前功能处理器ID */
	public String getId()
	{
		// These getters map IModuleHandler names onto base-class columns and return the values
		// unchanged.
		return this.getHandlerId();
	}

	/** 获取当前功能处理器名称 */
	public String getName()
	{
		return this.getHandlerName();
	}

	/** 获取当前功能处理器版本说明 */
	public String getVersion()
	{
		return this.getHandlerVersionDesc();
	}

	/** 获取当前功能处理器所属模块 */
	public String getClientModuleId()
	{
		return this.getApiModuleName();
	}

	/** 获取默认功能处理器类名 */
	public String getDefaultHandlerClass()
	{
		return this.getHandlerDefaultFullName();
	}

	/** 获取当前功能处理器类名 */
	public String getHandlerClass()
	{
		return this.getHandlerFullName();
	}

	public String getSynonym()
	{
		return I18NUtil.getPropValue(this, "synonym");
	}

}
