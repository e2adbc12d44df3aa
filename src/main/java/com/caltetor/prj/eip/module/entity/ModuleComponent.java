/*
 * ModuleComponent is the JPA entity for EIP_MODULE_COMPONENT rows, and its identity is
 * componentName: the single-argument constructor passes a name to the base class, and equals and
 * hashCode compare only that name. The transient componentId, readonly fields, extension map and
 * querySubObject flag are held in memory beside the mapped columns. The nested ComponentType enum
 * converts between integer codes and labels. The default, delete and edit flags depend on the
 * production-environment flag, which is read on each call.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleComponent;
import com.caltetor.prj.eip_service.EIPService;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** 
 * 组件管理
 */

@Entity
@Table(name = "EIP_MODULE_COMPONENT", schema = "")
public class ModuleComponent extends BaseModuleComponent {

	@Transient
	private  String readonlyFields;
	/**
	 * Kept in memory only; equals and hashCode do not use it and rely on componentName instead.
	 */
	@Transient
	private String componentId;
	
	@Transient
	private Map<String,Object> extMap = new HashMap<String,Object>();

	private static final long serialVersionUID = 1L;
	
	public boolean isQuerySubObject() {
		return querySubObject;
	}

	public void setQuerySubObject(boolean querySubObject) {
		this.querySubObject = querySubObject;
	}

	@Transient
	private boolean querySubObject;
	
	public Map<String, Object> getExtMap() {
		return extMap;
	}

	public void setExtMap(Map<String, Object> extMap) {
		this.extMap = extMap;
	}



	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getReadonlyFields() {
		return readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields) {
		this.readonlyFields = readonlyFields;
	}

	public static enum ComponentType  {
		inner(1,"仅含内部功能"),inner_outer(2,"含内部和外部功能"),outer(3,"仅含外部功能");
		private int key; 
		private String value; 
		ComponentType(int key, String value) { 
			this.key = key;
			this.value=value;
		}

		public static int getKeyByValue(String value) {
			ComponentType[] types = ComponentType.values();
			for (ComponentType type : types) {
				// Labels are compared with StringUtils.equals, so a null value matches no constant
				// and reaches the fallback.
				if(StringUtils.equals(value, type.value))
					return type.getKey();
			}
			//未匹配时默认为含内部和外部功能
			return inner_outer.getKey();
		}
		
		public static String getValueByKey(int key) {
			ComponentType[] types = ComponentType.values();
			for (ComponentType type : types) {
				if(type.key == key)
					return type.getValue();
			}
			// Unlike the label lookup, an unknown key such as 0 returns null, so callers must
			// handle null.
			return null;
		}
		
		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
	
	/** default constructor */
	public ModuleComponent() {
	}

	/** constructor */
	public ModuleComponent(String componentName) {
		super(componentName);
	}

	/**
	 * 重写equals方法，提高对象判断精度
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ModuleComponent))
			return false;
		ModuleComponent castOther = (ModuleComponent) other;
		// Two components with null names compare equal; the hash uses the same field, so hashed
		// collections stay consistent.
		return StringUtils.equals(this.getComponentName(), castOther
				.getComponentName());
	}

	/**
	 * 重写hashCode方法，提高对象判断精度
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.getComponentName())
				.toHashCode();
	}

	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		// Outside production every component is stored as default, regardless of the argument.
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
		// Deletion is refused only when production mode is on and the component is a default, so
		// outside production this is always true.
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
		// Editing follows the same rule as deletion.
		if (isProductionEnv) {
			if (isDefault) {
				return false;
			}
		}
		return true;
	}
	
}
