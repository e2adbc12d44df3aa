/*
 * Persistent table record of a module's domain object, mapped to EIP_MODULE_DOMAIN_OBJECT_TABLE,
 * with the RelationType code table and non-persisted working fields. Equality and hashing use only
 * the table id. Interface-named getters such as getPKFields and getFKField return the inherited
 * key and HQL name columns. The default, deletable and editable rules follow the registry's
 * production switch, which is queried on every call.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleDomainObjectTable;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块业务对象的表
 */
@Entity
@Table(name = "EIP_MODULE_DOMAIN_OBJECT_TABLE", schema = "")
public class ModuleDomainObjectTable extends BaseModuleDomainObjectTable implements IDomainObjectTable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 数据库的SCHEMA
	 */
	public static final String DEFAULT_DB_SCHEMA = "app";         
	
	
	@Transient
	private String relationTypeName;
	
	@Transient
	private String readonlyFields;
	
	/**
	 * Initialised empty so entries can be added directly; the setter may replace it with null.
	 */
	@Transient
	private Map<String, Object> extMap = new HashMap<String, Object>();
	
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

	/**
	 * 关联类型
	 */
	public enum RelationType{
		/**
		 * Codes 1 to 3 with Chinese labels; the name lookup matches these labels only.
		 */
		master(1, "主表"),
		masterExt(2, "主扩"),
		masterSlave(3, "主从"),
		;
		
		private int relationType;
		
		private String relationTypeName;
		
		private RelationType(int relationType, String relationTypeName){
			this.relationType = relationType;
			this.relationTypeName = relationTypeName;
		}
		
		/**
		 * 根据名称得到类型编号.
		 * @param relationTypeName
		 * @return
		 */
		public static int getRelationTypeByName(String relationTypeName){
			RelationType[] types = RelationType.values();
			for(RelationType type: types){
				if(StringUtils.equals(relationTypeName, type.relationTypeName)){
					return type.getRelationType();
				}
			}
			// Unlike DataType there is no blank default: null, blank or unknown labels all return
			// 0, which no constant uses.
			return 0;
		}
		
		/**
		 * 根据类型编号得到名称.
		 * @param relationType
		 * @return
		 */
		public static String getNameByRelationType(int relationType){
			RelationType[] types = RelationType.values();
			for(RelationType type: types){
				if(type.getRelationType() == relationType){
					return type.getRelationTypeName();
				}
			}
			// An unmatched code such as 0 returns null.
			return null;
		}

		public int getRelationType() {
			return relationType;
		}

		public void setRelationType(int relationType) {
			this.relationType = relationType;
		}

		public String getRelationTypeName() {
			return relationTypeName;
		}

		public void setRelationTypeName(String relationTypeName) {
			this.relationTypeName = relationTypeName;
		}
	}

	/**
	 * constructor
	 */
	public ModuleDomainObjectTable() {
	}

	/**
	 * constructor with id
	 */
	public ModuleDomainObjectTable(String tableId) {
		super(tableId);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ModuleDomainObjectTable))
			return false;
		ModuleDomainObjectTable castOther = (ModuleDomainObjectTable) other;
		// Two records with null table ids count as equal, since StringUtils.equals(null, null) is
		// true.
		return StringUtils.equals(this.getTableId(), castOther.getTableId());
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getTableId()).toHashCode();
	}
	

	public String getRelationTypeName() {
		return relationTypeName;
	}

	public void setRelationTypeName(String relationTypeName) {
		this.relationTypeName = relationTypeName;
	}

	@Transient
	public String getFKHqlName() {
		return super.getFkHqlName();
	}

	@Transient
	public String getId() {
		return this.getTableId();
	}

	@Transient
	public String getName() {
		return this.getTableName();
	}

	@Transient
	public String getPKFields() {
		return super.getPkFieldName();
	}

	@Transient
	public String getPKHQLNames() {
		return super.getPkHqlName();
	}

	@Transient
	public String getFKField() {
		return super.getFkFieldName();
	}
	
	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		// Outside production every record is stored as default whatever the argument; in
		// production the argument is kept as given.
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if(isProductionEnv){  //正式环境
			super.setIsDefault(isDefaultInProduction);
		}else{  //测试环境
			super.setIsDefault(true);  //全部为默认项
		}
	}
	
	@Override
	public boolean getIsDeletable(){
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();  //当前是否为正式环境
		boolean isDefault = this.getIsDefault();  //默认项
		// Deletion is refused only for default records in production: production true and default
		// true gives false, and any other pair gives true.
		if(isProductionEnv && isDefault){  //正式环境下的默认项,不允许删除
			return false;
		}
		return true;
	}
	
	@Override
	public boolean getIsEditable(){
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();  //当前是否为正式环境
		boolean isDefault = this.getIsDefault();  //默认项
		// Editing follows the same production-and-default rule as deletion.
		if(isProductionEnv && isDefault){  //正式环境下的默认项,不允许修改
			return false;
		}
		return true;
	}

}
