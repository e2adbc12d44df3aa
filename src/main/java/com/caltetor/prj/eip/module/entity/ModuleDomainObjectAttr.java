/*
 * Persistent attribute of a module's domain object, mapped to EIP_MODULE_DOMAIN_OBJECT_ATTR, with
 * @Transient working fields that are never stored and the DataType code table for numeric type
 * codes. Equality and hashing use the attribute id alone, and getId and getName forward to the
 * inherited id and name. The default, deletable and editable rules read the registry's production
 * switch on every call, so their answers follow the current environment.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleDomainObjectAttr;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.util.I18NUtil;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块的业务对象属性
 */
@Entity
@Table(name = "EIP_MODULE_DOMAIN_OBJECT_ATTR", schema = "")
public class ModuleDomainObjectAttr extends BaseModuleDomainObjectAttr implements IDomainObjectAttr {

	private static final long serialVersionUID = 1L;

	@Transient
	private String domainObjectName;
	
	@Transient
	private String dataTypeName;
	
	@Transient
	private String readonlyFields;
	
	/**
	 * Starts as an empty HashMap so entries can be added without a null check; the setter may
	 * replace it, including with null.
	 */
	@Transient
	private Map<String, Object> extMap = new HashMap<String, Object>();
	
	@Transient
	private String dataTypes;
	
	@Transient
	private boolean querySubObject;  //查询业务子对象
	
	
	/**
	 * 是否查询业务子对象
	 * @return
	 */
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
	
	/**
	 * 字段类型
	 */
	public enum DataType {
		/**
		 * Each constant pairs a numeric code with a Chinese display label; the name lookup below
		 * matches the label, not the constant name.
		 */
		number(1,"数字"),
		text(2, "文本"),		
		data(3, "日期"),
		bool(4, "布尔"),
		codetable(5, "码表"),
		list(6, "序列"),
		derived(7, "派生"),
		
		domainObject(8, "业务对象"),
		
		company(9, "单位"),
		dept(10, "组织"),
		person(11, "人员"),
		;
		
		/**
		 * 数据类型.
		 */
		private int dataType;
		
		/**
		 * 数据类型名称.
		 */
		private String dataTypeName;
		
		private DataType(int dataType, String dataTypeName){
			this.dataType = dataType;
			this.dataTypeName = dataTypeName;
		}
		
		/**
		 * 根据名称得到类型编号.
		 * @param dataTypeName
		 * @return
		 */
		public static int getDataTypeByName(String dataTypeName){
			// Blank or null names default to text, so getDataTypeByName(null) returns 2.
			if(StringUtils.isBlank(dataTypeName)){
				return DataType.text.getDataType();
			}
			DataType[] types = DataType.values();
			for(DataType type: types){
				if(StringUtils.equals(dataTypeName, type.dataTypeName)){
					return type.getDataType();
				}
			}
			// Any non-blank name that matches no label is treated as a domain object, so an
			// unknown label returns 8 rather than failing.
			return DataType.domainObject.getDataType();
		}
		
		/**
		 * 根据类型编号得到名称.
		 * @param dataType
		 * @return
		 */
		public static String getNameByDataType(int dataType){
			DataType[] types = DataType.values();
			for(DataType type: types){
				if(dataType == type.getDataType()){
					return type.getDataTypeName();
				}
			}
			// Codes outside the table, such as 0 or 12, yield null.
			return null;
		}

		public int getDataType() {
			return dataType;
		}

		/**
		 * Enum constants are single shared instances, so this setter changes the code seen by
		 * every user of the constant and by both lookups.
		 */
		public void setDataType(int dataType) {
			this.dataType = dataType;
		}

		public String getDataTypeName() {
			return dataTypeName;
		}

		public void setDataTypeName(String dataTypeName) {
			this.dataTypeName = dataTypeName;
		}
		
	}


	/**
	 * constructor
	 */
	public ModuleDomainObjectAttr() {
	}

	/**
	 * constructor with id
	 */
	public ModuleDomainObjectAttr(String attrId) {
		super(attrId);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Null and objects of other types are never equal; two attributes with null ids are equal
		// because StringUtils.equals treats two nulls as equal.
		if (!(other instanceof ModuleDomainObjectAttr))
			return false;
		ModuleDomainObjectAttr castOther = (ModuleDomainObjectAttr) other;
		return StringUtils.equals(this.getAttrId(), castOther.getAttrId());
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAttrId()).toHashCode();
	}
	
	public String getId() {
		return this.getAttrId();
	}

	public String getName() {
		return this.getAttrName();
	}

	public String getDisplayName() {
		// Not read from a field: I18NUtil resolves it from this object using the property key
		// displayName.
		return I18NUtil.getPropValue(this, "displayName");
	}
	

	public String getDomainObjectName() {
		return domainObjectName;
	}

	public void setDomainObjectName(String domainObjectName) {
		this.domainObjectName = domainObjectName;
	}

	public String getDataTypeName() {
		// A blank cached name falls back to the label for the stored code: with no name set and
		// code 3 this returns 日期; an unknown code gives null.
		if(StringUtils.isBlank(dataTypeName)){
			return DataType.getNameByDataType(this.getDataType());
		}
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}
	
	
	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		// Outside production the argument is ignored and the stored flag is forced to true; only
		// in production is the requested value kept.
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
		// Only a default item in production is locked; outside production this always returns
		// true, even though setIsDefault marks every item default there.
		if(isProductionEnv && isDefault){  //正式环境下的默认项,不允许删除
			return false;
		}
		return true;
	}
	
	@Override
	public boolean getIsEditable(){
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();  //当前是否为正式环境
		boolean isDefault = this.getIsDefault();  //默认项
		if(isProductionEnv && isDefault){  //正式环境下的默认项,不允许修改
			return false;
		}
		return true;
	}

	public String getDataTypes() {
		return dataTypes;
	}

	public void setDataTypes(String dataTypes) {
		this.dataTypes = dataTypes;
	}

	public String getSynonym() {
		return I18NUtil.getPropValue(this, "synonym");
	}

	
	
}
