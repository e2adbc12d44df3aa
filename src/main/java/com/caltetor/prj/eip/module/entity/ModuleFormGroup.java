package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模块表单项分组.
 */
public class ModuleFormGroup implements Serializable {

	/**
	 * groupType defaults to 0, which matches no ModuleFormItem.GroupType key.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 分组里的表单项列表 */
	private List<ModuleFormItem> itemList = null;
	
	/** 表单项分组类型，类型值：1=常规（一行一列），2=（一行两列）,3=（一行三列）,4=多语言，…… */
	private int groupType;
	
	
	/**
	 * 获取分组里的表单项列表.
	 *
	 * @return the itemList
	 */
	public List<ModuleFormItem> getItemList() {
		// Never returns null. A list cleared to null through the setter is replaced by a new empty
		// list on the next get.
		if(itemList == null){
			itemList = new ArrayList<ModuleFormItem>();
		}
		return itemList;
	}

	/**
	 * 设置分组里的表单项列表.
	 *
	 * @param itemList the itemList to set
	 */
	public void setItemList(List<ModuleFormItem> itemList) {
		this.itemList = itemList;
	}

	/**
	 * 获取表单项分组类型，类型值：1=常规（一行一列），2=（一行两列）,3=（一行三列）,4=多语言，…….
	 *
	 * @return the groupType
	 */
	public int getGroupType() {
		return groupType;
	}

	/**
	 * 设置表单项分组类型，类型值：1=常规（一行一列），2=（一行两列）,3=（一行三列）,4=多语言，…….
	 *
	 * @param groupType the groupType to set
	 */
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	 
	
}
