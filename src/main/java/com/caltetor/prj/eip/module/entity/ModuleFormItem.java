/*
 * Persistent form item, mapped to EIP_MODULE_FORM_ITEM, with two code tables: GroupType for how
 * items are laid out in a group, and ItemType for control kinds and their edit and view template
 * files. Non-persisted fields carry the linked page form items, option values, extension data and
 * the bound attribute's name and display name. Jackson ignores unknown JSON properties when it
 * reads an item, and equality and hashing use only the item id.
 */
package com.caltetor.prj.eip.module.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.caltetor.prj.eip.module.entity.base.BaseModuleFormItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块表单项.
 */
@Entity
@Table(name = "EIP_MODULE_FORM_ITEM", schema = "")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleFormItem extends BaseModuleFormItem {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Property-name keys for the item id and the editable and deletable flags, for code that
	 * refers to these properties by string.
	 */
	public static final String PROP_ITEM_ID = "itemId";
	public static final String PROP_EDITABLE_ID = "editable";
	public static final String PROP_DELETABLE_ID = "deletable";
		
	
	/**
	 * Page form items linked to this item; null until setPageFormItemList is called.
	 */
	@Transient
	private List<ModulePageFormItem> pageFormItemList;
	
	/**
	 * Starts as an empty map; the transient lists and names stay null until set.
	 */
	@Transient
	private Map<String, Object> extMap = new HashMap<String, Object>();
	
	@Transient
	private List<Map<String, Object>> optionList;
	
	@Transient
	private String attrDisplayName;
	
	@Transient
	private String attrName;
	
	/**
	 * 分组类型，类型值：1=常规（一行一列），2=（一行两列）,3=（一行三列）,4=多语言，….
	 */
	public enum GroupType{
		/**
		 * Keys 1 to 4 follow the same numbering that ModuleFormGroup documents for its groupType.
		 */
		oneCols(1, "常规一行一列"),
		twoCols(2, "一行两列"),
		threeCols(3, "一行三列"),
		langGroup(4, "多语言"),
		;
		
		private int key;
		
		private String value;
		
		private GroupType(int key, String value){
			this.key = key;
			this.value = value;
		}
		
		/**
		 * 根据值得到键.
		 * @param value
		 * @return
		 */
		public static int getKeyByValue(String value){
			GroupType[] types = GroupType.values();
			for(GroupType type: types){
				if(StringUtils.equals(value, type.getValue())){
					return type.getKey();
				}
			}
			// An unknown or null label returns 0, a key that no group type uses.
			return 0;
		}
		
		/**
		 * 根据键得到值.
		 * @param key
		 * @return
		 */
		public static String getValueByKey(int key){
			GroupType[] types = GroupType.values();
			for(GroupType type: types){
				if(key == type.getKey()){
					return type.getValue();
				}
			}
			// Keys outside 1 to 4 return null.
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
	
	/**
	 * 表单项类型
	 */
	public enum ItemType{
		/**
		 * Each constant holds a key equal to its own name, a Chinese label, an edit template and a
		 * view template; the first five have an empty view template.
		 */
		date("date", "日期", "date_edit.ftl", ""),
		checkbox("checkbox", "多选", "checkbox_edit.ftl", ""),
		radio("radio", "单选", "radio_edit.ftl", ""),
		select("select", "下拉框", "select_edit.ftl", ""),
		textarea("textarea", "多行文本框", "textarea_edit.ftl", ""),
		customControl("customControl", "自定义文本控件", "customControl_edit.ftl", "customControl_view.ftl"),
		langGroup("langGroup", "多语言", "langGroup_edit.ftl", "langGroup_view.ftl"),
		expand("expand", "展开", "expand_edit.ftl", "expand_view.ftl"),
		collapse("collapse", "收起", "collapse_edit.ftl", "collapse_view.ftl"),
		;
		
		private String key;
		
		private String value;
		
		private String editFtlFile;
		
		private String viewFtlFile;
		
		private ItemType(String key, String value, String editFtlFile, String viewFtlFile){
			this.key = key;
			this.value = value;
			this.editFtlFile = editFtlFile;
			this.viewFtlFile = viewFtlFile;
		}
		
		/**
		 * 根据值得到键.
		 * @param value
		 * @return
		 */
		public static String getKeyByValue(String value){
			ItemType[] types = ItemType.values();
			for(ItemType type: types){
				if(StringUtils.equals(value, type.getValue())){
					return type.getKey();
				}
			}
			// Maps a label back to its key, so 多选 gives checkbox; an unknown label gives null.
			return null;
		}
		
		/**
		 * 根据键得到枚举.
		 * @param key
		 * @return
		 */
		public static ItemType getTypeByKey(String key){
			ItemType[] types = ItemType.values();
			for(ItemType type: types){
				if(StringUtils.equals(key, type.getKey())){
					return type;
				}
			}
			// Unlike Enum.valueOf, which throws on an unknown name, this returns null for an
			// unknown or null key, so callers must check the result; getTypeByKey("radio") returns
			// radio, whose edit template is radio_edit.ftl.
			return null;
		}
		
		/**
		 * 根据键得到值.
		 * @param key
		 * @return
		 */
		public static String getValueByKey(String key){
			ItemType[] types = ItemType.values();
			for(ItemType type: types){
				if(StringUtils.equals(key, type.getKey())){
					return type.getValue();
				}
			}
			// Returns the label for a key, so select gives 下拉框, or null when no key matches.
			return null;
		}

		public String getKey() {
			return key;
		}

		/**
		 * Setters on enum constants change shared singletons, so a change here alters every later
		 * lookup in this JVM.
		 */
		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getEditFtlFile() {
			return editFtlFile;
		}

		public void setEditFtlFile(String editFtlFile) {
			this.editFtlFile = editFtlFile;
		}

		public String getViewFtlFile() {
			return viewFtlFile;
		}

		public void setViewFtlFile(String viewFtlFile) {
			this.viewFtlFile = viewFtlFile;
		}
		
	}

	/**
	 * 获取字段显示名称.
	 *
	 * @return the attrDisplayName
	 */
	public String getAttrDisplayName() {
		return attrDisplayName;
	}

	/**
	 * 设置字段显示名称.
	 *
	 * @param attrDisplayName the attrDisplayName to set
	 */
	public void setAttrDisplayName(String attrDisplayName) {
		this.attrDisplayName = attrDisplayName;
	}

	/**
	 * 获取扩展属性.
	 *
	 * @return the extMap
	 */
	public Map<String, Object> getExtMap() {
		return extMap;
	}

	/**
	 * 设置扩展属性.
	 *
	 * @param extMap the extMap to set
	 */
	public void setExtMap(Map<String, Object> extMap) {
		this.extMap = extMap;
	}

	/**
	 * 获取表单项所关联的页面表单项.
	 *
	 * @return the pageFormItemList
	 */
	public List<ModulePageFormItem> getPageFormItemList() {
		return pageFormItemList;
	}

	/**
	 * 设置表单项所关联的页面表单项.
	 *
	 * @param pageFormItemList the pageFormItemList to set
	 */
	public void setPageFormItemList(List<ModulePageFormItem> pageFormItemList) {
		this.pageFormItemList = pageFormItemList;
	}
	
	/**
	 * 获取表单项可选值.
	 *
	 * @return the optionList
	 */
	public List<Map<String, Object>> getOptionList() {
		return optionList;
	}

	/**
	 * 设置表单项可选值.
	 *
	 * @param optionList the optionList to set
	 */
	public void setOptionList(List<Map<String, Object>> optionList) {
		this.optionList = optionList;
	}
	
	/**
	 * 获取字段名.
	 *
	 * @return the attrName
	 */
	public String getAttrName() {
		return attrName;
	}

	/**
	 * 设置字段名.
	 *
	 * @param attrName the attrName to set
	 */
	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	/**
	 * constructor
	 */
	public ModuleFormItem() {
	}

	/**
	 * constructor with id
	 */
	public ModuleFormItem(String itemId) {
		super(itemId);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ModuleFormItem))
			return false;
		ModuleFormItem castOther = (ModuleFormItem) other;
		// Items with equal ids, including both null, are equal even if their other fields differ.
		return StringUtils.equals(this.getItemId(), castOther.getItemId());
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same id as equals, so equal items share a hash code.
		return new HashCodeBuilder().append(getItemId()).toHashCode();
	}

}
