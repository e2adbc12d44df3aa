/*
 * Builds string keys for workflow cache entries. Per-item keys join a fixed prefix, "_" and the id
 * or name passed through CommonUtil.trim, while collection keys are the bare prefix. The distinct
 * prefixes keep keys of different kinds apart even when two ids are equal. The two duration
 * constants, each 24 * 3600 = 86400, give a lifetime for the process-variable definition entries.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.util.CommonUtil;

/** 缓存操作键管理
*/
public class MemCacheKeyUtil {

	/**
	 * Each prefix is also the literal text of its keys. Changing a constant's value changes every
	 * key built from it, and entries stored under the old text are no longer found.
	 */
	private static final String KEY_FOR_WF_DEF_PROC_BY_INNER_NAME = "KEY_FOR_WF_DEF_PROC_BY_INNER_NAME";
	private static final String KEY_FOR_WF_DEF_PROC_BY_NAME = "KEY_FOR_WF_DEF_PROC_BY_NAME";
	private static final String KEY_FOR_WF_DEF_PROC_BY_ID = "KEY_FOR_WF_DEF_PROC_BY_ID";
	private static final String KEY_FOR_WF_DEF_ACT_BY_ID = "KEY_FOR_WF_DEF_ACT_BY_ID";
	private static final String KEY_FOR_ALL_WF_DEF_PROC_CTBL = "KEY_FOR_ALL_WF_DEF_PROC_CTBL";
	private static final String KEY_FOR_ALL_WF_ROLE = "KEY_FOR_ALL_WF_ROLE";
	private static final String KEY_FOR_ALL_WF_ROLE_CTBL = "KEY_FOR_ALL_WF_ROLE_CTBL";
	private static final String KEY_FOR_ALL_WF_ROLE_INNER_NAME_CTBL = "KEY_FOR_ALL_WF_ROLE_INNER_NAME_CTBL";
	private static final String KEY_FOR_WF_HANDLER_BY_ID = "KEY_FOR_WF_HANDLER_BY_ID";
	
	/** 流程变量定义缓存的持续时间(按流程定义id)
	 */
	public static final int DURATION_FOR_DEF_VARS_BY_PROC_DEF_ID = 24 * 3600;

	/** 流程变量定义缓存的持续时间(按业务分类)
	 */
	public static final int DURATION_FOR_DEF_VARS_BY_BUSI_CATEGORY = 24 * 3600;

	private MemCacheKeyUtil() {
	}
	
	/**
	 * 根据内部名称获取流程定义缓存的key
	 * @param innerName
	 * @return
	 */
	public static String getKeyForWfDefProcByInnerName(String innerName) {
		// Example: innerName "leave" gives "KEY_FOR_WF_DEF_PROC_BY_INNER_NAME_leave".
		return KEY_FOR_WF_DEF_PROC_BY_INNER_NAME + "_" + CommonUtil.trim(innerName);
	}
	
	/**
	 * 根据流程名获取流程定义缓存的key
	 * @param procDefName
	 * @return
	 */
	public static String getKeyForWfDefProcByName(String procDefName) {
		return KEY_FOR_WF_DEF_PROC_BY_NAME + "_" + CommonUtil.trim(procDefName);
	}
	
	/**
	 * 根据流程定义id获取流程定义缓存的key 
	 * @param procDefId
	 * @return
	 */
	public static String getKeyForWfDefProcById(String procDefId) {
		// The same id gives different keys per kind: "42" gives "KEY_FOR_WF_DEF_PROC_BY_ID_42"
		// here and "KEY_FOR_DEF_VARS_BY_PROC_DEF_ID_42" in getKeyForDefVarsByProcDefId.
		return KEY_FOR_WF_DEF_PROC_BY_ID + "_" + CommonUtil.trim(procDefId);
	}
	
	/**
	 * 根据工作流活动id获取活动定义缓存的key
	 * @param actDefId
	 * @return
	 */
	public static String getKeyForWfDefActById(String actDefId) {
		return KEY_FOR_WF_DEF_ACT_BY_ID + "_" + CommonUtil.trim(actDefId);
	}
	
	/**
	 * 获取所有流程定义类别缓存的key 
	 * @return
	 */
	public static String getKeyForAllWfDefProcCtbl() {
		// Takes no argument, so every caller addresses the same single entry; the three role keys
		// below work the same way.
		return KEY_FOR_ALL_WF_DEF_PROC_CTBL;
	}
	
	/**
	 * 获取所有流程角色缓存的key 
	 * @return
	 */
	public static String getKeyForAllWfRole() {
		return KEY_FOR_ALL_WF_ROLE;
	}
	
	/**
	 * 获取所有流程角色定义类别缓存的key
	 * @return
	 */
	public static String getKeyForAllWfRoleCtbl() {
		return KEY_FOR_ALL_WF_ROLE_CTBL;
	}
	
	/**
	 * 获取所有流程角色内部定义类别缓存的key 
	 * @return
	 */
	public static String getKeyForAllWfRoleInnerNameCtbl() {
		return KEY_FOR_ALL_WF_ROLE_INNER_NAME_CTBL;
	}
	
	/**
	 * 获取流程处理者名称缓存的key 
	 * @param handlerId
	 * @return
	 */
	public static String getKeyForWfHandlerById(String handlerId) {
		return KEY_FOR_WF_HANDLER_BY_ID + "_" + CommonUtil.trim(handlerId);
	}
	
	private static final String KEY_FOR_WF_APP_PAGE_BY_ID = "KEY_FOR_WF_APP_PAGE_BY_ID";
	
	/**
	 * 获取应用路径缓存的key 
	 * @param pageId
	 * @return
	 */
	public static String getKeyForWfAppPageById(String pageId) {
		return KEY_FOR_WF_APP_PAGE_BY_ID + "_" + CommonUtil.trim(pageId);
	}

	private static final String KEY_FOR_DEF_VARS_BY_PROC_DEF_ID = "KEY_FOR_DEF_VARS_BY_PROC_DEF_ID";

	/** 获取流程变量定义缓存的key(按流程定义id)
	 * @param procDefId 流程定义id
	 * @return 流程变量定义缓存的key
	 */
	public static String getKeyForDefVarsByProcDefId(String procDefId) {
		// Example: procDefId "42" gives "KEY_FOR_DEF_VARS_BY_PROC_DEF_ID_42".
		return KEY_FOR_DEF_VARS_BY_PROC_DEF_ID + "_" + CommonUtil.trim(procDefId);
	}

	private static final String KEY_FOR_DEF_VARS_BY_BUSI_CATEGORY = "KEY_FOR_DEF_VARS_BY_BUSI_CATEGORY";

	/** 获取流程变量定义缓存的key(按业务分类)
	 * @param busiCategoryInnerName 业务分类内部名称
	 * @return 流程变量定义缓存的key
	 */
	public static String getKeyForDefVarsByBusiCategory(String busiCategoryInnerName) {
		// Example: busiCategoryInnerName "hr" gives "KEY_FOR_DEF_VARS_BY_BUSI_CATEGORY_hr", which
		// never collides with the per-process key even for an equal argument.
		return KEY_FOR_DEF_VARS_BY_BUSI_CATEGORY + "_" + CommonUtil.trim(busiCategoryInnerName);
	}
}
