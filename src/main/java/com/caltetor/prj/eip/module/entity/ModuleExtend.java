/*
 * Persistent extension record of a module, mapped to EIP_MODULE_EXTEND and keyed by the module id,
 * which alone decides equals and hashCode. Summary and introduction are not read from fields but
 * resolved through I18NUtil using the property keys summary and introduction.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleExtend;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块扩展信息表
 */
@Entity
@Table(name = "EIP_MODULE_EXTEND", schema = "")
public class ModuleExtend extends BaseModuleExtend {

	private static final long serialVersionUID = 1L;

	/**
	 * constructor
	 */
	public ModuleExtend() {
	}

	/**
	 * constructor with id
	 */
	public ModuleExtend(String moduleId) {
		super(moduleId);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ModuleExtend))
			return false;
		ModuleExtend castOther = (ModuleExtend) other;
		// Records whose module ids are both null compare as equal, whatever their other columns
		// hold.
		return StringUtils.equals(this.getModuleId(), castOther.getModuleId());
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getModuleId()).toHashCode();
	}
	
	
	public String getSummary() {
		return I18NUtil.getPropValue(this, "summary");
	}
	
	public String getIntroduction() {
		return I18NUtil.getPropValue(this, "introduction");
	}
	
}
