/*
 * Shared constants and lookup tables for the trigger module. Each nested class pairs code
 * constants with Chinese labels in two parallel arrays. Its getMap passes them to the generic
 * getMap helper, which fills a new LinkedHashMap, so label order follows array order. Entities
 * call these maps to turn stored codes into display text, getJson can serialise such a map, and
 * getKey builds cache keys from a log category.
 */
package com.caltetor.prj.trigger.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

/**
 * 触发器公共变量类
 * 
 */
public class TriggerCommon {
	/* 日志类型的名称（用于hibernate操作） */
	/**
	 * 审计日志
	 */
	public final static String LOG_TYPE_INNERNAME_AUDIT = "EIP_LOG";
	
	/**
	 * 调试日志
	 */
	public final static String LOG_TYPE_INNERNAME_DEBUG = "EIP_LOG_DEBUG";
	/* end */
	
	/* 缓存字段 */
	public final static String CACHE_KEY_ALL_KEY = "LOG_TYPE_ALL_KEY"; // 所有LOG_TYPE对象的key
	/* end */
	
	/* 缓存辅助方法 */
	/**
	 * 根据LOG_CAGEGORY获取缓存中对应的值
	 * @param logCategory
	 * @return
	 */
	public final static String getKey(String logCategory){
		// Plain concatenation: getKey("AUDIT") returns "EIPTRIGGER_AUDIT", and a null category
		// gives "EIPTRIGGER_null".
		return "EIPTRIGGER_" + logCategory;
	}
	
	/* 类型/种类 */
	
	/**
	 * 功能: 是否在事件触发执行后，有下一个触发事件继续执行
	 */
	public static class ExecType {
		public static final int BEFORE = 1;
		public static final String BEFORE_DESC = "是";
		public static final int AFTER = 2;
		public static final String AFTER_DESC = "否";
		
		/**
		 * Parallel arrays: keys[i] is labelled by values[i], so 1 maps to BEFORE_DESC and 2 to
		 * AFTER_DESC; both arrays must keep the same order and length.
		 */
		private static Integer[] keys = new Integer[] { BEFORE,AFTER };
		private static String[] values = new String[] { BEFORE_DESC, AFTER_DESC };
		
		public static final Map<Integer, String> getMap() {
			// A new map on each call, so a caller that edits the result cannot change what later
			// callers see.
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();

			return TriggerCommon.getMap(map,keys,values);
		}
	}
	
	/**
	 * 功能: 触发事件状态
	 */
	public static class EnableStatus {
		public static final int ENABLED = 1;
		public static final String ENABLED_DESC = "启用";
		public static final int DISABLED = 2;
		public static final String DISABLED_DESC = "停用";
		
		private static Integer[] keys = new Integer[] { ENABLED,DISABLED };
		private static String[] values = new String[] { ENABLED_DESC, DISABLED_DESC };
		
		public static final Map<Integer, String> getMap() {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();

			return TriggerCommon.getMap(map,keys,values);
		}
	}
	
	/**
	 * 功能: 数据范围类别
	 */
	public static class DataRange {
		/**
		 * This table starts at 0, while ExecType and EnableStatus start at 1.
		 */
		public static final int ANY = 0;
		public static final String ANY_DESC = "不限";
		public static final int EXEC = 1;
		public static final String EXEC_DESC = "执行时指定";
		public static final int IMMEDIATELY = 2;
		public static final String IMMEDIATELY_DESC = "立即指定";
		
		private static Integer[] keys = new Integer[] { ANY,EXEC,IMMEDIATELY };
		private static String[] values = new String[] { ANY_DESC, EXEC_DESC , IMMEDIATELY_DESC };
		
		public static final Map<Integer, String> getMap() {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();

			return TriggerCommon.getMap(map,keys,values);
		}
	}
	
	/**
	 * 功能: 执行进展状态
	 */
	public static class ExecProgress {
		/**
		 * NOT_YET is 0 here and in ExecStatus, so a stored 0 reads 尚未执行 in both tables.
		 */
		public static final int NOT_YET = 0;
		public static final String NOT_YET_DESC = "尚未执行";
		public static final int DONE = 1;
		public static final String DONE_DESC = "执行完成";
		public static final int PART = 2;
		public static final String PART_DESC = "部分执行";
		
		private static Integer[] keys = new Integer[] { NOT_YET,DONE,PART };
		private static String[] values = new String[] { NOT_YET_DESC,DONE_DESC,PART_DESC };
		
		public static final Map<Integer, String> getMap() {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();

			return TriggerCommon.getMap(map,keys,values);
		}
	}
	
	/**
	 * 功能: 执行结果
	 */
	public static class ExecStatus {
		public static final int NOT_YET = 0;
		public static final String NOT_YET_DESC = "尚未执行";
		public static final int SUCCESS = 1;
		public static final String SUCCESS_DESC = "成功";
		public static final int FAILED = 2;
		public static final String FAILED_DESC = "失败";
		public static final int PARTIAL_SUCCESS = 3;
		public static final String PARTIAL_SUCCESS_DESC = "部分成功";
		
		/**
		 * Insertion order is kept, so iterating the map lists 0, 1, 2, 3 with their labels in that
		 * order.
		 */
		private static Integer[] keys = new Integer[] { NOT_YET,SUCCESS,FAILED,PARTIAL_SUCCESS };
		private static String[] values = new String[] { NOT_YET_DESC,SUCCESS_DESC,FAILED_DESC,PARTIAL_SUCCESS_DESC };
		
		public static final Map<Integer, String> getMap() {
			Map<Integer, String> map = new LinkedHashMap<Integer, String>();

			return TriggerCommon.getMap(map,keys,values);
		}
	}
	
	/**
	 * 功能: 是或否
	 */
	public static class YesNo {
		public static final Boolean YES = true;
		public static final String YES_DESC = "是";
		public static final Boolean NO = false;
		public static final String NO_DESC = "否";
		
		/**
		 * Boolean keys: get(Boolean.TRUE) returns 是, and get(null) returns null because no null
		 * key is stored.
		 */
		private static Boolean[] keys = new Boolean[] { YES, NO };
		private static String[] values = new String[] { YES_DESC, NO_DESC };
		
		public static final Map<Boolean, String> getMap() {
			Map<Boolean, String> map = new LinkedHashMap<Boolean, String>();

			return TriggerCommon.getMap(map,keys,values);
		}
	}

	/**
	 * 功能:根据条件构建一个列表	
	 * @param item
	 * @return
	 */
	public static <T> List<T> getList(T[] item){
		List<T> list = new ArrayList<T>();
		// Copies elements in array order; a null array throws NullPointerException, and an empty
		// one gives an empty list.
		Collections.addAll(list, item);
		return list;
	}
	
	
	/**
	 * 功能: 根据构建器构建map	
	 * @param keys
	 * @param values
	 * @return
	 */
	public static <T> Map<T, String> getMap(T[] keys,String[] values) {
		Map<T, String> map = new LinkedHashMap<T, String>();

		// Loops over keys, so values must be at least as long as keys or
		// ArrayIndexOutOfBoundsException is thrown; extra values are ignored. A repeated key keeps
		// its first position but takes the later label.
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}

		return map;
	}
	
	/**
	 * 功能: 根据一个对象构建map	
	 * @param keys
	 * @param values
	 * @return
	 */
	public static <T> Map<T, String> getMap(Map<T, String> map,T[] keys,String[] values) {
		// Fills the caller's map instead of a new one, so entries already there stay, equal keys
		// are overwritten, and the passed map's type decides ordering.
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}

		return map;
	}
	
	/**
	 * 功能: 构建一个map对象的json字符串	
	 * @param map
	 * @return
	 */
	public static <T> String getJson(Map<T, String> map){
		JsonConfig jsonConfig = new JsonConfig(); 
		// LENIENT cycle detection does not throw on a repeated reference, and
		// setIgnoreDefaultExcludes(true) stops json-lib from dropping its default excluded
		// property names.
		jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);  
		jsonConfig.setIgnoreDefaultExcludes(true);  
		// Needed for the Integer and Boolean keys of these tables; EnableStatus.getMap() becomes
		// {"1":"启用","2":"停用"}.
		jsonConfig.setAllowNonStringKeys(true);
		
		JSONObject jsonObject = JSONObject.fromObject(map, jsonConfig);  
		String jsonData = jsonObject.toString();
		
		return jsonData;
	}
	/* end */
}
