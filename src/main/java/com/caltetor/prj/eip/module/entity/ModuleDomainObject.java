/*
 * ModuleDomainObject is the JPA entity for EIP_MODULE_DOMAIN_OBJECT rows. For equals, hashCode and
 * getId its identity is domainObjectName, not the domainObjectId passed to the constructor. It
 * keeps two separate in-memory table lists: tableList of ModuleDomainObjectTable and tables of
 * IDomainObjectTable. It also holds the tableDelIds string, readonly fields and an extension map.
 * Default, delete and edit flags follow the production rule shared with Module.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleDomainObject;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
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

/** 
 * 模块管理：域对象管理
 */

@Entity
@Table(name = "EIP_MODULE_DOMAIN_OBJECT", schema = "")
public class ModuleDomainObject extends BaseModuleDomainObject implements IDomainObject {
	private static final long serialVersionUID = 1L;	
	@Transient
	private List<ModuleDomainObjectTable> tableList = new ArrayList<ModuleDomainObjectTable>();
	
	@Transient
	private String tableDelIds;

	@Transient
	private  String readonlyFields;
	
	@Transient
	private Map<String,Object> extMap = new HashMap<String,Object>();
	
	@Transient
	private boolean querySubObject;

	public boolean isQuerySubObject() {
		return querySubObject;
	}

	public void setQuerySubObject(boolean querySubObject) {
		this.querySubObject = querySubObject;
	}
	
	public Map<String, Object> getExtMap() {
		return extMap;
	}

	public void setExtMap(Map<String, Object> extMap) {
		this.extMap = extMap;
	}

	public String getReadonlyFields() {
		return readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields) {
		this.readonlyFields = readonlyFields;
	}

	public String getTableDelIds() {
		return tableDelIds;
	}

	public void setTableDelIds(String tableDelIds) {
		this.tableDelIds = tableDelIds;
	}

	public List<ModuleDomainObjectTable> getTableList() {
		return tableList;
	}

	public void setTableList(List<ModuleDomainObjectTable> tableList) {
		this.tableList = tableList;
	}

	/** default constructor */
	public ModuleDomainObject() {
	}
	/** constructor */
	public ModuleDomainObject(String domainObjectId) {
		super(domainObjectId);
	}
	/**
	 * 重写equals方法，提高对象判断精度
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ModuleDomainObject))
			return false;
		ModuleDomainObject castOther = (ModuleDomainObject) other;
		// Two objects with the same name but different domainObjectId are equal, and two with null
		// names are equal as well.
		return StringUtils.equals(this.getDomainObjectName(),
				castOther.getDomainObjectName());
	}
	/**
	 * 重写hashCode方法，提高对象判断精度
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.getDomainObjectName())
				.toHashCode();
	}
	
	/**
	 * Returns the name rather than the domainObjectId, which matches equals.
	 */
	public String getId() {
		return this.getDomainObjectName();
	}

	public String getName() {
		return this.getDomainObjectName();
	}

	@Transient
	private List<IDomainObjectTable> tables = null;
    public List<IDomainObjectTable> getTables () {
        return this.tables;
    }

    public void setTables (List<IDomainObjectTable> paramVal) {
        this.tables = paramVal;
    }
    
    
	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}
	
	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		// Outside production the argument is ignored and true is stored.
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
		// Returns false only for a default domain object in production; outside production it is
		// always true.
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
		// Editing is blocked under the same condition as deletion.
		if (isProductionEnv) {
			if (isDefault) {
				return false;
			}
		}
		return true;
	}

}
