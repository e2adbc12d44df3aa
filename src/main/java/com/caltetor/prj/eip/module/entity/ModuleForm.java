/*
 * Persistent module form, mapped to EIP_MODULE_FORM, that carries non-persisted working data for
 * editing: its items, the pages it supports, ids of deleted items, page ids, a bound form URL and
 * custom form parameters. Equality and hashing use only the form id, and the display name is
 * resolved through I18NUtil. The default, deletable and editable rules read the production switch
 * from the system registry on each call rather than the isProductionEnv field, which callers set
 * separately.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleForm;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.I18NUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块表单.
 */
@Entity
@Table(name = "EIP_MODULE_FORM", schema = "")
public class ModuleForm extends BaseModuleForm implements ICustomForm {

	private static final long serialVersionUID = 1L;
	
	@Transient
	private String readonlyFields;
	
	/**表单项*/
	@Transient
	private List<ModuleFormItem> itemList;
	
	/** 支持的页面 */
	@Transient
	private List<ModulePage> supportPageList;
	
	/** 被删除的表单项. */
	@Transient
	private String delItemIds;
	
	/** 绑定的外部formUrl */
	@Transient
	private String formUrl;
	
	/**
	 * Both maps start empty so entries can be added without a null check.
	 */
	@Transient
	private Map<String, Object> extMap = new HashMap<String, Object>();
	
	@Transient
	private Map<String, String> customFormMap = new HashMap<String, String>(); //自定义表单参数
	
	/** 页面ids*/
	@Transient
	private String pageIds;
	
	/**
	 * Held only for callers; the permission methods below do not read it and query EIPService
	 * instead.
	 */
	@Transient
	private boolean isProductionEnv; //是否为正式环境
	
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




	public boolean isProductionEnv() {
		return isProductionEnv;
	}


	public void setProductionEnv(boolean isProductionEnv) {
		this.isProductionEnv = isProductionEnv;
	}


	public String getPageIds() {
		return pageIds;
	}


	public void setPageIds(String pageIds) {
		this.pageIds = pageIds;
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
	 * 获取支持的页面.
	 *
	 * @return the supportPageList
	 */
	public List<ModulePage> getSupportPageList() {
		return supportPageList;
	}

	/**
	 * 设置支持的页面.
	 *
	 * @param supportPageList the supportPageList to set
	 */
	public void setSupportPageList(List<ModulePage> supportPageList) {
		this.supportPageList = supportPageList;
	}

	/**
	 * 获取绑定的外部formUrl.
	 *
	 * @return the formUrl
	 */
	public String getFormUrl() {
		return formUrl;
	}

	/**
	 * 设置绑定的外部formUrl.
	 *
	 * @param formUrl the formUrl to set
	 */
	public void setFormUrl(String formUrl) {
		this.formUrl = formUrl;
	}

	/**
	 * 获取表单项.
	 *
	 * @return the itemList
	 */
	public List<ModuleFormItem> getItemList() {
		return itemList;
	}

	/**
	 * 设置表单项.
	 *
	 * @param itemList the itemList to set
	 */
	public void setItemList(List<ModuleFormItem> itemList) {
		this.itemList = itemList;
	}
	
	/**
	 * 获取被删除的表单项ID.
	 *
	 * @return the delItemIds
	 */
	public String getDelItemIds() {
		return delItemIds;
	}

	/**
	 * 设置被删除的表单项ID.
	 *
	 * @param delItemIds the delItemIds to set
	 */
	public void setDelItemIds(String delItemIds) {
		this.delItemIds = delItemIds;
	}



	/**
	 * constructor
	 */
	public ModuleForm() {
	}

	/**
	 * constructor with id
	 */
	public ModuleForm(String formId) {
		super(formId);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ModuleForm))
			return false;
		ModuleForm castOther = (ModuleForm) other;
		// Forms with the same id, including both null, are equal regardless of their items or
		// other fields.
		return StringUtils.equals(this.getFormId(), castOther.getFormId());
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getFormId()).toHashCode();
	}

	public String getDisplayName() {
		// Resolved by I18NUtil from this object under the property key displayName, not from a
		// stored field.
		return I18NUtil.getPropValue(this, "displayName");
	}


	@Override
	public void setIsDefault(boolean isDefaultInProduction) {
		// Outside production the argument is ignored and the stored flag is always true.
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if(isProductionEnv){  //正式环境
			super.setIsDefault(isDefaultInProduction);
		}else{  //测试环境
			super.setIsDefault(true);  //全部为默认项
		}
	}
	
	public boolean getIsDeletable(){
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();  //当前是否为正式环境
		boolean isDefault = this.getIsDefault();  //默认项
		// Returns false only when production is on and the form is a default, so a default form
		// outside production is still deletable.
		if(isProductionEnv && isDefault){  //正式环境下的默认项,不允许删除
			return false;
		}
		return true;
	}
	
	public boolean getIsEditable(){
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();  //当前是否为正式环境
		boolean isDefault = this.getIsDefault();  //默认项
		// Same rule as deletion: only default forms in production are locked against edits.
		if(isProductionEnv && isDefault){  //正式环境下的默认项,不允许修改
			return false;
		}
		return true;
	}



	/**
	 * Custom form parameters as string pairs; the map starts empty, and setCustomFormMap can
	 * replace it with null.
	 */
	public Map<String, String> getCustomFormMap() {
		return customFormMap;
	}



	public void setCustomFormMap(Map<String, String> customFormMap) {
		this.customFormMap = customFormMap;
	}

}
