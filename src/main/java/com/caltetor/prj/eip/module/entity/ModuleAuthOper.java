/*
 * ModuleAuthOper is the JPA entity for EIP_MODULE_AUTH_OPER rows, and equals, hashCode and getId
 * all identify it by operId. It exposes the operation through IOper accessors that forward to
 * base-class getters. It also keeps in-memory extras such as sub-operation name lists and a list
 * of IModule elements. Its default, delete and edit flags follow the same production rule as
 * Module: outside production every row is stored as default, yet it stays deletable and editable.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleAuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.util.I18NUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "EIP_MODULE_AUTH_OPER", schema="")
public class ModuleAuthOper extends BaseModuleAuthOper implements IOper {
	private static final long serialVersionUID = 1L;
	
	@Transient
	private String  domainObjectIds;
	
	@Transient
	private  String readonlyFields;
	
	@Transient
	private List<String> subOperDisplayNames;//用于显示子权限功能
	
	@Transient
	private List<String> subOperNames;//用于显示子权限功能
	
	/**
	 * The map is created eagerly, so getExtMap returns a non-null map unless setExtMap is handed
	 * null.
	 */
	@Transient
	private Map<String,Object> extMap = new HashMap<String,Object>();
	
	/**
	 * Also starts as an empty list; setEleModuleList swaps in the given list reference rather than
	 * adding entries to this one.
	 */
	@Transient
	private List<IModule> eleModuleList = new ArrayList<IModule>();

	@Transient
	private boolean querySubObject;

	public boolean isQuerySubObject() {
		return querySubObject;
	}
	public void setQuerySubObject(boolean querySubObject) {
		this.querySubObject = querySubObject;
	}

	public String getReadonlyFields() {
		return readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields) {
		this.readonlyFields = readonlyFields;
	}

	/** default constructor */
	public ModuleAuthOper() {
	}

	/** constructor */
	public ModuleAuthOper(String operId) {
		super(operId);
	}

	/**
	 * 重写equals方法，提高对象判断精度
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ModuleAuthOper))
			return false;
		ModuleAuthOper castOther = (ModuleAuthOper) other;
		// Null-safe comparison of operId only, so two operations that both have null ids are
		// equal.
		return StringUtils.equals(this.getOperId(),castOther.getOperId());
	}

	/**
	 * 重写hashCode方法，提高对象判断精度
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.getOperId()).toHashCode();
	}

	public boolean canSetLimit(){
		// Reports the base withLimit flag unchanged.
		return this.getWithLimit();
	}

	public String getId() {
		return this.getOperId();
	}

	public String getName() {
		return this.getOperName();
	}

	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}

	public boolean hasSubOpers(){
		// Blank means null, empty or whitespace only, e.g. "  " gives false; any visible text in
		// childrenOperNames gives true.
		String subOpers = this.getChildrenOperNames();
		if(StringUtils.isNotBlank(subOpers)){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		// The production flag is fetched on each call; outside production the argument is ignored
		// and true is stored.
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if (isProductionEnv) {
			super.setIsDefault(isDefaultInProduction);
		} else {
			super.setIsDefault(true);
		}
	}

	@Override
	public boolean getIsDeletable() {
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		boolean isDefault = this.getIsDefault();
		// Returns false only for a default operation in production mode.
		if (isProductionEnv) {
			if (isDefault) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean getIsEditable() {
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		boolean isDefault = this.getIsDefault();
		// Mirrors getIsDeletable: editing is blocked only for default operations in production.
		if (isProductionEnv) {
			if (isDefault) {
				return false;
			}
		}
		return true;
	}
	
	public List<String> getSubOperDisplayNames() {
		return subOperDisplayNames;
	}
	public void setSubOperDisplayNames(List<String> subOperDisplayNames) {
		this.subOperDisplayNames = subOperDisplayNames;
	}
	public List<String> getSubOperNames() {
		return subOperNames;
	}
	public void setSubOperNames(List<String> subOperNames) {
		this.subOperNames = subOperNames;
	}
	public Map<String,Object> getExtMap() {
		return extMap;
	}
	public void setExtMap(Map<String, Object> extMap) {
		this.extMap = extMap;
	}
	public List<IModule> getEleModuleList() {
		return eleModuleList;
	}
	public void setEleModuleList(List<IModule> eleModuleList) {
		this.eleModuleList = eleModuleList;
	}
	
	public String getDomainObjectIds() {
		return domainObjectIds;
	}
	public void setDomainObjectIds(String domainObjectIds) {
		this.domainObjectIds = domainObjectIds;
	}

}
