/*
 * ModuleDependency is the JPA entity for EIP_MODULE_DEPENDENCY rows, and equals and hashCode
 * identify it by recId. Unlike the other module entities, it stores explicit deletable and
 * editable flags instead of deriving them from the default flag. Outside production each setter
 * stores true and each getter returns true. In production the stored values are passed through
 * unchanged.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleDependency;
import com.caltetor.prj.eip_service.EIPService;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** 
 * 模块依赖关系管理
 */

@Entity
@Table(name = "EIP_MODULE_DEPENDENCY", schema="")
public class ModuleDependency  extends BaseModuleDependency   {
	private static final long serialVersionUID = 1L;
	@Transient
	private  String readonlyFields;
	/**
	 * Kept in memory only; it is not mapped to a column.
	 */
	@Transient
	private String dependedModuleName;

	public String getReadonlyFields() {
		return readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields) {
		this.readonlyFields = readonlyFields;
	}

	/** default constructor */
	public ModuleDependency() {
	}

	/** constructor */
	public ModuleDependency(String recId) {
		super(recId);
	}
	/**
	 * 重写equals方法，提高对象判断精度
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ModuleDependency))
			return false;
		ModuleDependency castOther = (ModuleDependency) other;
		// Only recId counts, so two dependencies whose ids are both null are equal.
		return  StringUtils.equals(this.getRecId(),
				castOther.getRecId());
	}

	/**
	 * 重写hashCode方法，提高对象判断精度
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.getRecId()).toHashCode();
	}
	
	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		// The default flag follows the same rule as the other setters: it is forced to true
		// outside production.
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if (isProductionEnv) {
			super.setIsDefault(isDefaultInProduction);
		} else {
			super.setIsDefault(true);
		}
	}
	
	@Override
	public void setIsDeletable(boolean isDeletableInProduction) {
		// Outside production true is stored whatever is passed, e.g. setIsDeletable(false) still
		// stores true.
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if (isProductionEnv) {
			super.setIsDeletable(isDeletableInProduction);
		} else {
			super.setIsDeletable(true);
		}
	}
	
	@Override
	public void setIsEditable(boolean isEditableInProduction) {
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if (isProductionEnv) {
			super.setIsEditable(isEditableInProduction);
		} else {
			super.setIsEditable(true);
		}
	}

	@Override
	public boolean getIsDeletable() {
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// In production the base-class flag decides, independent of isDefault; elsewhere the
		// stored flag is not consulted.
		if (isProductionEnv) {
			return super.getIsDeletable();
		} else {
			return true;
		}
	}
	
	@Override
	public boolean getIsEditable() {
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// Same split as getIsDeletable: the stored editable flag only matters in production.
		if (isProductionEnv) {
			return super.getIsEditable();
		} else {
			return true;
		}
	}

	public String getDependedModuleName() {
		return dependedModuleName;
	}

	public void setDependedModuleName(String dependedModuleName) {
		this.dependedModuleName = dependedModuleName;
	}

}
