/*
 * Describes a module by its id, name, record count and icon, together with a list of
 * ModuleBusiTypeVO entries. getModuleIcon queries the EIP module service by moduleId on every
 * call.
 */
package com.caltetor.prj.eip.todo.vo;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;

import java.util.ArrayList;
import java.util.List;

public class ModuleVO {
	private String moduleId;
	private String moduleName;
	private int recordCount;
	private String moduleIcon;
	
	/**
	 * Starts as an empty ArrayList, so entries can be added without the setter. The getter returns
	 * this same list, so changes made through it show up here.
	 */
	private List<ModuleBusiTypeVO> moduleBusiTypeVOList = new ArrayList<ModuleBusiTypeVO>();
	
	public String getModuleId() {
		return moduleId;
	}
	public String getModuleName() {
		return moduleName;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public List<ModuleBusiTypeVO> getModuleBusiTypeVOList() {
		return moduleBusiTypeVOList;
	}

	public void setModuleBusiTypeVOList(List<ModuleBusiTypeVO> moduleBusiTypeVOList) {
		this.moduleBusiTypeVOList = moduleBusiTypeVOList;
	}
	
	/**
	 * When the service finds the module, its icon overwrites any value given to setModuleIcon.
	 * When it returns null, the last stored icon, or null, is returned.
	 */
	public String getModuleIcon() {
	    IModule module = EIPService.getModuleService().getModule(moduleId);
	    if(module != null){
	    	moduleIcon = module.getModuleIcon();
	    }
	    return moduleIcon;
    }

	public void setModuleIcon(String moduleIcon) {
    	this.moduleIcon = moduleIcon;
    }
	
	
}
