/*
 * Holds the fixed code tables for log nature, yes/no, level and storage position, plus builders
 * for cache keys. Each table class keeps parallel keys and values arrays and turns them, through
 * the shared generic helpers at the end, into new lists, a code-to-text map and a JSON object
 * string. Nature builds a HashMap, so its order is not fixed; the other three fill a LinkedHashMap
 * and keep the order of their keys arrays.
 */
package com.caltetor.prj.log.entity;

import com.caltetor.prj.eip_service.EIPService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

public class LogTypeCommon {

    /** EIP内置日志类型 */
    public static final String LOG_TYPE_INNERNAME_AUDIT = "EIP_LOG";
    /** 调试日志类型 ：debug*/
    public static final String LOG_TYPE_INNERNAME_DEBUG = "EIP_LOG_DEBUG";

    /** 获取到key前缀*/
    public static final String getKey(String logCategory) {
        // Does not include the tenant: getKey("audit") gives "EIPLOG_LOGTYPE_audit".
        return "EIPLOG_LOGTYPE_" + logCategory;
    }
    /** 获取所有Map数据的缓存KEY */
    public static final String CACHE_KEY_ALL_KEY = "LOG_TYPE_ALL_KEY";

    /** 获取所有Map数据的缓存KEY */
    public static final String getAllMapKey() {
        // Reads the current tenant number on each call, so the key differs per tenant: tenant "t1"
        // gives "EIPLOG_t1_LOG_TYPE_ALL_KEY".
        String tNo = EIPService.getTenantService().getCurrentTenantNo();
        return "EIPLOG_" + tNo + "_" + CACHE_KEY_ALL_KEY;
    }

    /** 日志类型的日志性质 */
    public static class Nature {
        /** 日志性质：1 一般业务 */
        public static final int GENERAL_BUSINESS = 1;
        /** 日志性质-文字描述：一般业务 */
        public static final String GENERAL_BUSINESS_DESC = "一般业务";

        /** 日志性质：2 系统管理 */
        public static final int SYSTEM_MANAGEMENT = 2;
        /** 日志性质-文字描述：系统管理 */
        public static final String SYSTEM_MANAGEMENT_DESC = "系统管理";
        
        /** 日志性质：3 系统运行 */
        public static final int DEBUG_RUN = 3;
        /** 日志性质-文字描述：系统运行 */
        public static final String DEBUG_RUN_DESC = "系统运行";

        /**
         * Keys and values are paired by index, so a new code needs its text at the same position
         * in both arrays.
         */
        private static Integer[] keys = { GENERAL_BUSINESS, SYSTEM_MANAGEMENT, DEBUG_RUN};
        private static String[] values = { GENERAL_BUSINESS_DESC, SYSTEM_MANAGEMENT_DESC, DEBUG_RUN_DESC};

        /** 获取keys列表 */
        public static final List<Integer> getKeys() {
            return LogTypeCommon.getList(keys);
        }

        /** 获取values列表 */
        public static final List<String> getValues() {
            return LogTypeCommon.getList(values);
        }

        /** 获取HashMap */
        public static final Map<Integer, String> getMap() {
            // A HashMap, so iteration and the JSON from getJson need not follow the order of the
            // keys array.
            return LogTypeCommon.getMap(keys, values);
        }
        
        /** 获取到json格式数据 */
        public static final String getJson() {
            return  LogTypeCommon.getJson(getMap());
        }
    }

    /** 是否 */
    public static class YesNo {
        /** 是否：true */
        public static final Boolean YES = true;
        /** 是否文字描述 ：是*/
        public static final String YES_DESC = "是";
        /** 是否：false */
        public static final Boolean NO = false;
        /** 是否文字描述 ：否*/
        public static final String NO_DESC = "否";
        
        /**
         * LogType.getRatingViewDesc looks up the rating flag in the map built from these keys.
         */
        private static Boolean[] keys = { YES, NO };
        private static String[] values = { YES_DESC, NO_DESC };

        /** 获取keys列表 */
        public static final List<Boolean> getKeys() {
            return LogTypeCommon.getList(keys);
        }

        /** 获取values列表 */
        public static final List<String> getValues() {
            return LogTypeCommon.getList(values);
        }

        /** 获取有序Map */
        public static final Map<Boolean, String> getMap() {
            Map<Boolean, String> map = new LinkedHashMap<Boolean, String>();
            return LogTypeCommon.getMap(map, keys, values);
        }
        
        /** 获取到json格式数据 */
        public static final String getJson() {
            // Builds its own ordered map rather than calling getMap, with the same content.
            Map<Boolean, String> map = new LinkedHashMap<Boolean, String>();
            return  LogTypeCommon.getJson(LogTypeCommon.getMap(map, keys, values));
        }
    }

    /** 日志类型的日志级别 */
    public static class Level {
        /** 日志级别：debug */
        public static final String DEBUG = "debug";
        /** 日志级别文字描述：debug  : 调试日志*/
        public static final String DEBUG_DESC = "debug : 调试日志";

        /** 日志级别：info */
        public static final String INFO = "info";
        /** 日志级别文字描述：info : 一般信息日志*/
        public static final String INFO_DESC = "info : 一般信息日志";

        /** 日志级别：warn */
        public static final String WARN = "warn";
        /** 日志级别文字描述：warn : 警告日志 */
        public static final String WARN_DESC = "warn : 警告日志";

        /** 日志级别：error */
        public static final String ERROR = "error";
        /** 日志级别文字描述：error : 错误日志 */
        public static final String ERROR_DESC = "error : 错误日志";

        /**
         * Map lookups are case sensitive, so a level stored as "INFO" finds no text here and
         * LogType.getLogLevelDesc returns null.
         */
        private static String[] keys = { DEBUG, INFO, WARN, ERROR };
        private static String[] values = { DEBUG_DESC, INFO_DESC, WARN_DESC, ERROR_DESC };

        /** 获取keys列表 */
        public static final List<String> getKeys() {
            return LogTypeCommon.getList(keys);
        }

        /** 获取values列表 */
        public static final List<String> getValues() {
            return LogTypeCommon.getList(values);
        }

        /** 获取有序Map */
        public static final Map<String, String> getMap() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            return LogTypeCommon.getMap(map, keys, values);
        }
        
        /** 获取到json格式数据 */
        public static final String getJson() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            return  LogTypeCommon.getJson(LogTypeCommon.getMap(map, keys, values));
        }
    }

    /** 日志保存的位置 */
    public static class Position {
        /** 日志保存位置：1 控制台显示 */
        public static final String CONSOLE = "1";
        /** 日志保存位置文字描述：控制台显示 */
        public static final String CONSOLE_DESC = "控制台";
        
        /** 日志保存位置：2 EIP默认日志文件 */
        public static final String FILE = "2";
        /** 日志保存位置文字描述：EIP默认日志文件 */
        public static final String FILE_DESC = "默认文件";
        
        /** 日志保存位置：3 数据库表 */
        public static final String DB = "3";
        /** 日志保存位置文字描述：数据库表 */
        public static final String DB_DESC = "数据库表";

        /**
         * Codes are strings, matched against the comma-separated tokens of a LogType's
         * logPosition.
         */
        private static String[] keys = { CONSOLE, FILE, DB };
        private static String[] values = { CONSOLE_DESC, FILE_DESC, DB_DESC };

        /** 获取keys列表 */
        public static final List<String> getKeys() {
            return LogTypeCommon.getList(keys);
        }

        /** 获取values列表 */
        public static final List<String> getValues() {
            return LogTypeCommon.getList(values);
        }

        /** 获取有序Map */
        public static final Map<String, String> getMap() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            return LogTypeCommon.getMap(map, keys, values);
        }
        
        /** 获取到json格式数据 */
        public static final String getJson() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            return  LogTypeCommon.getJson(LogTypeCommon.getMap(map, keys, values));
        }
    }

    /**
     * 返回到List对象
     * 
     * @param item
     * @return List<T>
     */
    public static <T> List<T> getList(T[] item) {
        // A new ArrayList on each call, so callers may change it without touching the static
        // arrays.
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, item);
        return list;
    }

    /**
     * 返回到Map对象
     * 
     * @param keys
     * @param values
     * @return Map<T, String>
     */
    public static <T> Map<T, String> getMap(T[] keys, String[] values) {
        // Reads values by each key's index, so values must be at least as long as keys or an
        // ArrayIndexOutOfBoundsException is thrown; extra values are ignored and a repeated key
        // keeps its last text.
        Map<T, String> map = new HashMap<T, String>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /**
     * 填充并返回传入的Map对象
     * 
     * @param map
     * @param keys
     * @param values
     * @return Map<T, String>
     */
    public static <T> Map<T, String> getMap(Map<T, String> map, T[] keys, String[] values) {
        // Pairs the arrays as above but fills the caller's map, which sets the order and keeps any
        // entries it already holds.
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
    
    /**
     * 返回到json数据格式化字符串
     * 
     * @param map
     * @return String
     */
    public static <T> String getJson(Map<T, String> map) {
        JsonConfig jsonConfig = new JsonConfig();
        jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
        jsonConfig.setIgnoreDefaultExcludes(true);
        // Needed because the Nature and YesNo maps have Integer and Boolean keys; JSON object keys
        // are strings, so they come out as "1" or "true".
        jsonConfig.setAllowNonStringKeys(true);
        JSONObject jsonObject = JSONObject.fromObject(map, jsonConfig);
        return jsonObject.toString();
    }
}
