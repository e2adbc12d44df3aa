/*
 * Carries one save request for property mappings: the module and domain object the rows belong to,
 * and the mapping rows that WfBusiEntityPropMappingService.saveOrUpdate compares with the stored
 * ones.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity.vo;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfBusiEntityPropMapping;

import java.util.List;

public class WfBusiEntityMappingVo {
	private static final long serialVersionUID = 1L;
	private String moduleId;// 流程模块ID
	/**
	 * 业务实例对应的对象定义ID
	 */
	private String domainObjectId;

	/**
	 * Rows as edited in the grid; a row with attrId set is inserted or updated by recId, and a
	 * stored row sent back with a blank attrId is deleted.
	 */
	private List<WfBusiEntityPropMapping> propMappings;

	public WfBusiEntityMappingVo() {
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public List<WfBusiEntityPropMapping> getPropMappings() {
		return propMappings;
	}

	public void setPropMappings(List<WfBusiEntityPropMapping> propMappings) {
		this.propMappings = propMappings;
	}

}
