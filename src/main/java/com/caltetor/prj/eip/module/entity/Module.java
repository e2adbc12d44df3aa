/*
 * Module is the JPA entity for EIP_MODULE rows, and its identity is its moduleId: equals and
 * hashCode both read only getModuleId, so instances compare and hash alike in sets and maps. It
 * adds in-memory tree fields (level, leaf flag, dependency list) beside the mapped columns. It
 * gates deletion and editing on the production-environment flag from EIPService, which is read
 * fresh on every call. The nested AuthManageType enum maps between integer codes and descriptive
 * labels, and falls back to the normal type or an empty string when nothing matches.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip.module.entity.base.BaseModule;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块设置对象
 */
@Entity
@Table(name = "EIP_MODULE", schema = "")
public class Module extends BaseModule implements IModule,IBusiEntity, Serializable {
	private static final long serialVersionUID = 1L;
	public static final String TOP_MODULE_ID = "0";
	
	@Transient
	private int level;
	@Transient
	private boolean isLeaf;
	@Transient
	private boolean expanded = false;
	@Transient
	private boolean loaded;
	@Transient
	private List<ModuleDependency> dependcyList;
	@Transient
	private String dependcyDelIds;

	@Transient
	private String subsystemDisplayName;

	@Transient
	private String readonlyFields;
	@Transient
	private Map<String,Object> extMap;

	@Transient
	private ModuleExtend extend;
	
	public ModuleExtend getExtend() {
		return extend;
	}
	public void setExtend(ModuleExtend extend) {
		this.extend = extend;
	}

	public Map<String, Object> getExtMap() {
		// The map is created on first read, so callers can add entries without a null check; a
		// null passed to setExtMap is replaced by a fresh empty map on the next read.
		if(extMap==null){
			extMap = new HashMap<String, Object> ();
			
		}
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

	public String getSubsystemDisplayName() {
		return subsystemDisplayName;
	}

	public void setSubsystemDisplayName(String subsystemDisplayName) {
		this.subsystemDisplayName = subsystemDisplayName;
	}

	/*** default constructor */
	public Module() {
	}
	
	public static enum AuthManageType{
		normal(1,"普通角色&权限项方式"), byAdmin(2,"管理员权限"),none(3,"不控制");;

		private int key;
		private String value;

		private AuthManageType(int key, String value){
			this.key = key;
			this.value = value;
		}
		/**
		 * 根据对应类型值获取代码
		 * @param value
		 * @return int
		 */
		public static int getKeyByValue(String value){
			// Linear scan over the constants that compares labels with StringUtils.equals; no
			// constant has a null label, so a null value falls through to the default below.
			AuthManageType[] types = AuthManageType.values();
			for(AuthManageType type:types){
				if(StringUtils.equals(value, type.getValue())){
					return type.getKey();
				}
			}
			// Unknown or null labels map to normal, whose key is 1.
			return AuthManageType.normal.getKey();
		}
		/**
		 * 根据对应代码获取类型值
		 * @param key
		 * @return String
		 */
		public static String getValueByKey(int key){
			AuthManageType[] types = AuthManageType.values();
			for(AuthManageType type:types){
				if(key==type.getKey()){
					return type.getValue();
				}
			}
			// Unknown keys yield an empty string rather than null, e.g. getValueByKey(4) returns
			// "".
			return "";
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

	/** constructor*/
	public Module(String moduleId) {
		super(moduleId);
	}

	/**
	 * 重写equals方法，提高对象判断精度
	 */
	public boolean equals(Object other) {
		if (!(other instanceof Module))
			return false;
		Module castOther = (Module) other;
		// StringUtils.equals is null-safe, so two modules that both lack an id count as equal;
		// hashCode uses the same single field so the two stay consistent.
		return StringUtils.equals(this.getModuleId(),castOther.getModuleId());
	}

	/**
	 * 重写hashCode方法，提高对象判断精度
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.getModuleId()).toHashCode();
	}

	public String getParent(){
		return this.getParentModuleId();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return false;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isLoaded() {
		return true;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	public List<ModuleDependency> getDependcyList() {
		return dependcyList;
	}
	public void setDependcyList(List<ModuleDependency> dependcyList) {
		this.dependcyList = dependcyList;
	}
	public String getDependcyDelIds() {
		return dependcyDelIds;
	}
	public void setDependcyDelIds(String dependcyDelIds) {
		this.dependcyDelIds = dependcyDelIds;
	}
	
	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}
	
	public String getShortDisplayName() {
		return I18NUtil.getPropValue(this, "shortDisplayName");
	}
	
	public String getName() {
		return this.getModuleName();
	}
	
	public void setIsLeaf(boolean isLeaf){
		this.isLeaf = isLeaf;
	}
	
	public boolean getIsLeaf(){
		return this.isLeaf;
	}
	
	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		// Outside production the stored default flag is forced to true whatever the argument, e.g.
		// setIsDefault(false) stores true; in production the argument is stored as given.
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
		// A module is locked only when production mode is on and it is a default; outside
		// production this returns true even though setIsDefault stored true there.
		if (isProductionEnv) {
			if (isDefault) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean getIsEditable() {
		// Same rule as getIsDeletable: the module is read-only only when it is a default module in
		// production.
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		boolean isDefault = this.getIsDefault();
		if (isProductionEnv) {
			if (isDefault) {
				return false;
			}
		}
		return true;
	}
	/** 
	* 获取名称
	* @return 名称
	*/
	public String getEntityName() {
		return this.getModuleName();
	};
	/** 
	* 获取主键值属性
	* @return 主键值属性字符串
	*/
	public String getKeyProps() {
		// Names the single key property; getKeyValues returns that property's value, so the key is
		// one id with no comma.
		return "moduleId";
	};
	/** 
	* 获取主键值
	* @return 主键值（逗号分割）
	*/
	public String getKeyValues() {
		return this.getModuleId();
	};
}
