/*
 * Fixed action-name strings for operation logs, grouped by target: codetable categories, codetable
 * extension items and codetable items. Each value combines a target and an action such as add,
 * edit, delete, import, export or reorder.
 */
package com.caltetor.prj.eip.com_codetable.log;

/**
 *@description 操作日志记录  
 */
public interface MyAction {

	public static final String CODETABLE_ADD = "码表分类-新增";
	public static final String CODETABLE_EDIT = "码表分类-编辑";
	public static final String CODETABLE_DEL = "码表分类-删除";
	public static final String CODETABLE_IMP = "码表分类-导入";
	public static final String CODETABLE_EXP = "码表分类-导出";
	
	/**
	 * Extension items have no import or export action, unlike the other two groups.
	 */
	public static final String CODETABLE_EXT_ADD = "码表扩展项-新增";
	public static final String CODETABLE_EXT_EDIT = "码表扩展项-编辑";
	public static final String CODETABLE_EXT_DEL = "码表扩展项-删除";
	
	public static final String CODETABLE_ITEM_ADD = "码表项-新增";
	public static final String CODETABLE_ITEM_EDIT = "码表项-编辑";
	public static final String CODETABLE_ITEM_DEL = "码表项-删除";
	public static final String CODETABLE_ITEM_IMP = "码表项-导入";
	public static final String CODETABLE_ITEM_EXP = "码表项-导出";
	public static final String CODETABLE_ITEM_ORDER = "码表项-调整显示顺序";
}
