/*
 * Writes, queries and summarizes log records kept in database tables split by category and year.
 * The info, warn and error overloads all funnel into engenderLog, which builds a Log with initLog,
 * makes sure the year table exists through createLogTable, and then passes the record to the
 * logger service. The getLogs overloads and the logon helpers read a category's comma-separated
 * year list, union those year tables into one native SQL query and run it through the log DAO's
 * Hibernate template. Collaborating services are looked up from the Spring context on each call,
 * not held in fields.
 */
package com.caltetor.prj.log;

import com.google.gson.Gson;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.dao.LogDao;
import com.caltetor.prj.log.service.CategoryImpl;
import com.caltetor.prj.log.service.CategoryService;
import com.caltetor.prj.log.service.LogImpl;
import com.caltetor.prj.log.service.LoggerServiceImpl;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Component;

/**
 * 日志客户端：写入日志、查询日志以及登录日志相关的统计
 */
@Component
public class LoggerClient {
    /**
     * Every method is static, so callers never need an instance; the private constructor keeps
     * other classes from creating one.
     */
    private LoggerClient() {

    }

    /**
     * Inner name of the logon category; the logon date, count, locking and release methods all
     * read this category's year tables. It is public and not final, so reassigning it redirects
     * all four.
     */
    public static String LOGON_INNER_NAME = "logon";

    /**
     * Each getter resolves its bean from the Spring context on every call, so these static methods
     * work only after the context has started.
     */
    private static CategoryImpl getCategoryImpl() {
        return SpringContextHolder.getBean(CategoryImpl.class);
    }

    private static LogImpl getLogImpl() {
        return SpringContextHolder.getBean(LogImpl.class);
    }

    private static LoggerServiceImpl getLoggerService() {
        return SpringContextHolder.getBean(LoggerServiceImpl.class);
    }

    private static CategoryService getCategoryService() {
        return SpringContextHolder.getBean(CategoryService.class);
    }

    /**
     * Returns log4j's root logger; getLogs writes its generated SQL through it at debug level.
     */
    public static Logger getLogger() {
        return Logger.getRootLogger();
    }

    public static void debug(String as_Msg) {
        //使用空名称的Logger
        Logger.getLogger("").debug(as_Msg);
    }

    /**
     * Shortest info form: there is no user, related record or id values, so the stored log carries
     * only level, inner name and message.
     */
    public static void info(String as_InnerName, String as_Msg) {
        LoggerClient.info(as_InnerName, as_Msg, null);
    }

    public static void info(String as_InnerName, String as_Msg, UserProfile auserprofile_U) {
        LoggerClient.info(as_InnerName, as_Msg, auserprofile_U, null, null);
    }

    /**
     * The entity must be non-null because its key values are read before logging; the entity
     * itself becomes the related record, so initLog takes the class name from its key props.
     */
    public static void info(String as_InnerName, String as_Msg, UserProfile user, IBusiEntity busiEntity) {
        LoggerClient.info(as_InnerName, as_Msg, user, busiEntity, busiEntity.getKeyValues(), false);
    }

    public static void info(String as_InnerName, String as_Msg, UserProfile user, Object arec_RelatedRecord, Object aobj_IdValues) {
        LoggerClient.info(as_InnerName, as_Msg, user, arec_RelatedRecord, aobj_IdValues, false);
    }

    /**
     * Converts the profile to a User through User.getUser; every UserProfile-based info overload
     * ends here.
     */
    public static void info(String as_InnerName, String as_Msg,
                            UserProfile auserprofile_U,
                            Object arec_RelatedRecord, Object aobj_IdValues,
                            boolean abool_SaveVersion) {
        LoggerClient.engenderLog("Info", as_InnerName, as_Msg, User.getUser(auserprofile_U), arec_RelatedRecord, aobj_IdValues, abool_SaveVersion);
    }

    /**
     * 从JSON格式的LogInfoBean中解析日志信息并写入日志
     *
     * @param logInfoJson LogInfoBean的JSON串
     */
    public static void infoFromJson(String logInfoJson) {
        // Gson maps the JSON fields onto LogInfoBean; no related record is passed, so the stored
        // Log gets id values but no class name.
        Gson gson = new Gson();
        LogInfoBean logInfo = gson.fromJson(logInfoJson, LogInfoBean.class);
        LoggerClient.info(logInfo.getInnerName(), logInfo.getMsg(), logInfo.getUser(), null, logInfo.getIdValues(), false);
    }

    /**
     * Form for callers that already hold a User; the related record stays null.
     */
    public static void info(String as_InnerName, String as_Msg, User user, Object aobj_IdValues) {
        LoggerClient.info(as_InnerName, as_Msg, user, null, aobj_IdValues, false);
    }

    public static void info(String as_InnerName, String as_Msg, User user,
                            Object arec_RelatedRecord, Object aobj_IdValues,
                            boolean abool_SaveVersion) {
        // Every User-based info call ends here, passing level Info straight to engenderLog.
        LoggerClient.engenderLog("Info", as_InnerName, as_Msg, user, arec_RelatedRecord, aobj_IdValues, abool_SaveVersion);
    }

    /**
     * @param as_InnerName      日志innername
     * @param as_Msg            日志内容
     * @param auserprofile_U    日志用户
     * @param arec_RelatedRecord 关联数据
     * @param aobj_IdValues     关联数据主键值 用于存入日志表，查询关联的日志
     */
    public static void infoSaveVersion(String as_InnerName, String as_Msg, UserProfile auserprofile_U, Object arec_RelatedRecord, Object aobj_IdValues) {
        // Same as the five-argument info call, but with the save-version flag set to true, which
        // engenderLog forwards to the logger service.
        LoggerClient.info(as_InnerName, as_Msg, auserprofile_U, arec_RelatedRecord, aobj_IdValues, true);
    }

    /**
     * The warn overloads mirror the info ones with level Warn and no save-version option; the
     * entity form likewise requires a non-null entity.
     */
    public static void warn(String as_InnerName, String as_Msg) {
        LoggerClient.warn(as_InnerName, as_Msg, null);
    }

    public static void warn(String as_InnerName, String as_Msg, UserProfile auserprofile_U) {
        LoggerClient.warn(as_InnerName, as_Msg, auserprofile_U, null, null);
    }

    public static void warn(String as_InnerName, String as_Msg, UserProfile auserprofile_U, IBusiEntity busiEntity) {
        LoggerClient.engenderLog("Warn", as_InnerName, as_Msg, User.getUser(auserprofile_U), busiEntity, busiEntity.getKeyValues(), false);
    }

    public static void warn(String as_InnerName, String as_Msg, UserProfile auserprofile_U, Object arec_RelatedRecord, Object aobj_IdValues) {
        LoggerClient.engenderLog("Warn", as_InnerName, as_Msg, User.getUser(auserprofile_U), arec_RelatedRecord, aobj_IdValues, false);
    }

    /**
     * The error overloads follow the same chain with level Error.
     */
    public static void error(String as_InnerName, String as_Msg) {
        LoggerClient.error(as_InnerName, as_Msg, null);
    }

    public static void error(String as_InnerName, String as_Msg, UserProfile auserprofile_U) {
        LoggerClient.error(as_InnerName, as_Msg, auserprofile_U, null, null);
    }

    public static void error(String as_InnerName, String as_Msg, UserProfile auserprofile_U, IBusiEntity busiEntity) {
        LoggerClient.engenderLog("Error", as_InnerName, as_Msg, User.getUser(auserprofile_U), busiEntity, busiEntity.getKeyValues(), false);
    }

    public static void error(String as_InnerName, String as_Msg, UserProfile auserprofile_U, Object arec_RelatedRecord, Object aobj_IdValues) {
        LoggerClient.engenderLog("Error", as_InnerName, as_Msg, User.getUser(auserprofile_U), arec_RelatedRecord, aobj_IdValues, false);
    }

    /**
     * 生成日志
     *
     * @param as_Level          日志level
     * @param as_InnerName      日志innername
     * @param as_Msg            日志内容
     * @param user              日志用户
     * @param aobj              关联数据
     * @param aobj_IdValue      关联数据主键值 用于存入日志表，查询关联的日志
     * @param abool_SaveVersion 是否保存版本
     */
    private static void engenderLog(String as_Level, String as_InnerName, String as_Msg, User user, Object aobj, Object aobj_IdValue, boolean abool_SaveVersion) {
        // A null or empty inner name drops the message silently, since the inner name decides
        // which log table is used.
        if (as_InnerName == null || as_InnerName.length() == 0)
            return;
        // The Log is built before the table check, so the time part of its id comes from the
        // moment of the call, not from after table creation.
        Log log = LoggerClient.initLog(as_Level, as_InnerName, aobj, aobj_IdValue, as_Msg, user);

        //日志表存在或创建完成后才写入日志
        if (LoggerClient.createLogTable(as_InnerName, user)) {
            // When createLogTable returns false the record is discarded and the caller is not
            // told.
            getLoggerService().engenderLog(log, abool_SaveVersion);
        }
    }

    /**
     * 创建日志表
     * @param innerName 代码
     * @param user 用户
     * @return 日志表可用时返回true
     */
    public static boolean createLogTable(String innerName, User user) {
        // Year 0 marks the current-year table, so this overload always checks the table for the
        // present year.
        return createLogTable(0, innerName, user);
    }

    /**
     * 创建日志表
     * @param year 输入年份，为0时使用当前年份的日志表
     * @param innerName 代码
     * @param user 用户
     * @return 日志表可用时返回true
     */
    public static boolean createLogTable(int year, String innerName, User user) {
        System.out.println("---------->createLogTable---------------");
        System.out.println(year);
        System.out.println(innerName);
        System.out.println("---------->createLogTable---------------");
        String tableName = "";
        // A non-zero year is turned into its decimal string to name that year's table; zero falls
        // back to Log.getLogTableName.
        if(year != 0) {
            tableName = Log.getLogTableNameByYear(innerName,year + "");
        }else{
            tableName = Log.getLogTableName(innerName);
        }
        System.out.println("-----tableName-------->" + tableName);
        // Existence is checked first, so the creation thread is started only when the table is
        // missing.
        boolean result = getCategoryService().tableExists(tableName);
        System.out.println("-----result-------->" + result);
        //不存在时
        if (!result) {
            // CategoryUtil runs on its own thread, but join blocks until that thread ends, so the
            // call stays synchronous and the write in engenderLog happens only after creation.
            // True is returned once the thread has finished; the table is not checked again.
            Thread threadA = new Thread(new CategoryUtil(tableName, innerName, user));
            try {
                threadA.start();
                threadA.join();

                EIPService.getLogService().debug("LoggerClient由系统创建日志表:" + tableName);
                //等待建表完成后才往日志表里写东西
                return true;
            } catch (InterruptedException e) {
                // An interrupt while waiting restores the thread's interrupt flag for callers
                // further up and returns false, so engenderLog skips the write.
                XLogger.getLogger().error(e.getMessage());
                Thread.currentThread().interrupt();

                return false;
            }
        }
        return true;
    }

    /**
     * 初始化log 便于存入Log表
     *
     * @param logLevel       日志级别
     * @param innerName      日志innerName
     * @param relatedRecord  关联数据
     * @param relatedIdValues 关联数据主键值 用于存入日志表，查询关联的日志
     * @param msg            日志内容
     * @param user           日志用户
     * @return 返回待存入的log
     */
    private static Log initLog(String logLevel, String innerName, Object relatedRecord, Object relatedIdValues, String msg, User user) {
        // The constructor takes the inner name so the Log knows which table it belongs to.
        Log log = new Log(innerName);//生成含有表信息的log

        // The id is the current time in milliseconds, a dash, and a random number from 0 to
        // 99999999; for example, millis 1000 with random 42 gives "1000-42". Two logs made in the
        // same millisecond get the same id only if their random parts also match.
        int MULTIPLE = 100000000;
        String ls_LogId = "" + System.currentTimeMillis() + "-" + new Random().nextInt(MULTIPLE);
        log.setLogId(ls_LogId);
        log.setInnerName(innerName);
        log.setLevel(logLevel);
        log.setMsg(CommonUtil.trim(msg));

        // Without a user, every employee, department and account field stays unset.
        if (user != null) {
            log.setEmpId(user.getEmpId());
            log.setEmpName(user.getEmpName());
            log.setDeptId(user.getDeptId());
            log.setDeptName(user.getDeptName());
            log.setAccountId(user.getAccountId());
            log.setAccountName(user.getAccountName());
        }
        //关联表、关联实例、实例主键
        if (relatedRecord != null) {
            // Business entities are recorded by their key props and not by their Java class name;
            // other objects use the fully qualified class name. A query by class name must use the
            // same form to find these rows.
            if (relatedRecord instanceof IBusiEntity) {
                IBusiEntity busiEntity = (IBusiEntity) relatedRecord;
                log.setClassName(busiEntity.getKeyProps());
            } else {
                log.setClassName(relatedRecord.getClass().getName());
            }
        }
        // Id values are stored as their toString text, so a lookup by id must pass an object whose
        // toString gives the same text.
        if (relatedIdValues != null) {
            log.setClassIdValues(relatedIdValues.toString());
        }
        return log;
    }

    /**
     * 根据innername获取所有相关日志
     */
    public static List<Log> getLogs(String logInnerName) {
        // Both null arguments resolve to the overload that takes a String entity name, which adds
        // no where clause, so every row of every year table in the category comes back.
        return LoggerClient.getLogs(logInnerName, null, null);
    }

    /**
     * 返回某实例所有相关日志
     */
    public static List<Log> getLogs(String logInnerName, IBusiEntity busiEntity) {
        // A null entity gives an empty list without touching the database; otherwise the entity's
        // key props and key values form the filter pair.
        if (busiEntity == null) {
            return new ArrayList<Log>();
        } else {
            return LoggerClient.getLogs(logInnerName, busiEntity.getKeyProps(), busiEntity.getKeyValues());
        }
    }

    /**
     * 返回某实例所有相关日志
     */
    @SuppressWarnings("unchecked")
    public static List<Log> getLogs(String logInnerName, Object objInstanct, Object idValues) {
        List<Log> logList = new ArrayList<Log>();
        // The inner name is trimmed first; an empty name, a null instance or a null id returns an
        // empty list.
        logInnerName = CommonUtil.trim(logInnerName);
        if (logInnerName.length() == 0 || objInstanct == null || idValues == null) {
            System.out.println("传入的值为空,因此无法找到对应的日志信息.");
            return new ArrayList<Log>();
        }
        // Only the runtime class name of the instance is used as the filter. An argument whose
        // static type is String selects the entity-name overload instead of this one.
        String entityName = CommonUtil.trim(objInstanct.getClass().getName());
        logList = LoggerClient.getLogs(logInnerName, entityName, idValues);

        return logList;
    }

    /**
     * 根据类名和键值获取日志信息
     */
    public static List<Log> getLogs(String logInnerName, String entityName, Object idValues) {
        List<Log> logList = new ArrayList<Log>();
        // The category comes from a buffer; an unknown inner name or an empty year list yields an
        // empty list.
        Category category = LoggerClient.getCategoryImpl().getCategoryByInnerNameFromBuffer(logInnerName);
        if (category != null) {
            String yearLogs = CommonUtil.trim(category.getYearLogs());
            if (yearLogs.equals("")) {
                return logList;
            }

            //循环年份，合并各年日志表
            String[] yearLogStr = yearLogs.split(",");
            String sql = "select " + LoggerClient.getLogImpl().getFields() + " from ";
            sql += " (";
            for (int i = 0; i < yearLogStr.length; i++) {
                sql += "select " + LoggerClient.getLogImpl().getFields() + " from " + Log.getLogTableNameByYear(logInnerName, yearLogStr[i]);
                if(i + 1 < yearLogStr.length) sql += " union ";
            }
            sql += " ) aa";
            // A filter is added only for a non-null value; the first filter supplies where and the
            // second uses and. queryLogRows binds exactly the parameters added here.
            if (entityName != null) {
                sql += " where class_name = :className";
            }
            if (idValues != null) {
                sql += (entityName != null ? " and" : " where") + " class_id_values = :classIdValues";
            }
            // Sorting happens after the union, so results are newest first across all years.
            sql += " order by log_date DESC ";
            getLogger().debug("sql = " + sql);
            // Values are trimmed before binding, so stored class names and id values match only
            // when they have no surrounding spaces.
            String className = entityName == null ? null : CommonUtil.trim(entityName);
            String classIdValues = idValues == null ? null : CommonUtil.trim(idValues.toString());
            Iterator lit_Objects = LoggerClient.queryLogRows(sql, className, classIdValues).iterator();
            while (lit_Objects.hasNext()) {
                // Each row is an Object array in getFields column order, which getLogByQueryResult
                // turns back into a Log for this inner name.
                logList.add(LoggerClient.getLogImpl().getLogByQueryResult(logInnerName, (Object[]) lit_Objects.next()));
            }
            return logList;
        } else {
            return logList;
        }
    }

    /**
     * 根据键值获取日志信息
     */
    public static List<Log> getLogs(String logInnerName, Object idValues) {
        // Uses the same year union as the entity-name overload but filters only by id values; a
        // null id returns every row. An argument whose static type is IBusiEntity selects the
        // entity overload instead.
        List<Log> logList = new ArrayList<Log>();
        Category category = LoggerClient.getCategoryImpl().getCategoryByInnerNameFromBuffer(logInnerName);
        if (category != null) {
            String yearLogs = CommonUtil.trim(category.getYearLogs());
            if (yearLogs.equals("")) {
                return logList;
            }
            //循环年份，合并各年日志表
            String[] yearLogStr = yearLogs.split(",");
            String sql = "select " + LoggerClient.getLogImpl().getFields() + " from ";
            sql += " (";
            for (int i = 0; i < yearLogStr.length; i++) {
                sql += "select " + LoggerClient.getLogImpl().getFields() + " from " + Log.getLogTableNameByYear(logInnerName, yearLogStr[i]);
                if(i + 1 < yearLogStr.length) sql += " union ";
            }
            sql += " ) aa";
            if (idValues != null) {
                sql += " where class_id_values = :classIdValues";
            }
            sql += " order by log_date DESC ";
            String classIdValues = idValues == null ? null : CommonUtil.trim(idValues.toString());
            Iterator lit_Objects = LoggerClient.queryLogRows(sql, null, classIdValues).iterator();
            while (lit_Objects.hasNext()) {
                logList.add(LoggerClient.getLogImpl().getLogByQueryResult(logInnerName, (Object[]) lit_Objects.next()));
            }
            return logList;
        } else {
            return logList;
        }
    }

    /**
     * 执行日志查询，按名称绑定类名和主键值参数
     */
    @SuppressWarnings("unchecked")
    private static List<Object> queryLogRows(final String sqlStr, final String className, final String classIdValues) {
        // The callback runs inside the template's native Hibernate session.
        Object rows = LoggerClient.getLogDao().getHibernateTemplate().executeWithNativeSession(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) {
                        SQLQuery query = session.createSQLQuery(sqlStr);
                        // Each parameter is bound only when the caller added the matching clause,
                        // because both steps use the same null checks. Keep them in step, since a
                        // placeholder left unbound makes the query fail.
                        if (className != null) {
                            query.setString("className", className);
                        }
                        if (classIdValues != null) {
                            query.setString("classIdValues", classIdValues);
                        }
                        return query.list();
                    }
                });
        // A null result becomes an empty list, so callers can iterate without checking.
        if (rows == null) {
            return new ArrayList<Object>();
        }
        return (List<Object>) rows;
    }

    /**
     * 删除日志表记录
     */
    public static void removeLog(Log log, UserProfile user) {
        // Deletion is left entirely to LogImpl.deleteLog with the given log and user.
        LoggerClient.getLogImpl().deleteLog(log, user);
    }

    protected static LogDao getLogDao() {
        // When no bean is found, an error is logged and null is returned.
        Object bean = SpringContextHolder.getBean(LogDao.class);
        if (bean == null) {
            XLogger.getLogger().error("failed to get a bean of class:" + LogDao.class.getName());
            return null;
        }
        return (LogDao) bean;
    }

    /**
     * 返回上次登录日期和登录ip
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getLogonDateAndIP(final String personId) {
        // Both keys are always present in the returned map and hold empty strings when nothing is
        // found.
        Map<String, Object> LogonDateAndIPMap = new HashMap<String, Object>();
        String preLogonDate = "";
        String preLogonIP = "";
        Category category = LoggerClient.getCategoryImpl().getCategoryByInnerNameFromBuffer(LOGON_INNER_NAME);
        if (category != null) {
            String yearLogs = CommonUtil.trim(category.getYearLogs());
            if (yearLogs.equals("")) {
                LogonDateAndIPMap.put("preLogonDate", preLogonDate);
                LogonDateAndIPMap.put("preLogonIP", preLogonIP);
                return LogonDateAndIPMap;
            }
            //循环年份，合并各年日志表
            String[] yearLogStr = yearLogs.split(",");
            // Only log_date and msg are selected from the year union, so each row is a two-element
            // array.
            String sql = "select log_date,msg from ";
            sql += " (";
            for (int i = 0; i < yearLogStr.length; i++) {
                sql += "select " + LoggerClient.getLogImpl().getFields() + " from " + Log.getLogTableNameByYear(LOGON_INNER_NAME, yearLogStr[i]);
                if(i + 1 < yearLogStr.length) sql += " union ";
            }
            sql += " ) aa";

            // Rows are limited to the given employee and to messages containing the page-login
            // text, newest first.
            sql += " where msg like :msg and emp_id =:empId order by log_date desc ";

            final String sqlStr = sql;
            Object[] obj = (Object[]) LoggerClient.getLogDao().getHibernateTemplate().executeWithNativeSession(
                    new HibernateCallback() {
                        public Object[] doInHibernate(Session session) {
                            SQLQuery query = session.createSQLQuery(sqlStr);
                            //匹配任意字符的通配符用‘%’表示 
                            query.setString("msg", "%页面登录%");
                            query.setString("empId", personId);
                            //查询前2条信息
                            query.setFirstResult(0);
                            query.setMaxResults(2);
                            List result = query.list();
                            if (result != null) {
                                if (result.size() >= 2) {
                                    return (Object[]) result.get(1);
                                }
                                else {
                                    return null;
                                }
                            }
                            else {
                                return null;
                            }
                        }
                    });
            if (obj != null) {
                // log_date is read as a String and reformatted to minute precision by
                // CommonUtil.formatDate.
                preLogonDate = CommonUtil.formatDate(((String) obj[0]), "yyyy-MM-dd HH:mm");
                String msg = CommonUtil.trim(((String) obj[1]));
                // The IP is everything after the first "IP:" in the trimmed message, so a message
                // ending in "IP:x" yields "x"; without that marker the IP stays empty.
                if (msg.indexOf("IP:") >= 0) {
                    preLogonIP = msg.substring(msg.indexOf("IP:") + 3);
                }
            }
        }
        LogonDateAndIPMap.put("preLogonDate", preLogonDate);
        LogonDateAndIPMap.put("preLogonIP", preLogonIP);
        return LogonDateAndIPMap;
    }

    /**
     * 返回登录次数
     */
    @SuppressWarnings("unchecked")
    public static long getLogonCount(final String personId) {
        // Returns 0 when the logon category is missing, has no years, or the count comes back
        // null.
        Category category = LoggerClient.getCategoryImpl().getCategoryByInnerNameFromBuffer(LOGON_INNER_NAME);
        if (category != null) {
            String yearLogs = CommonUtil.trim(category.getYearLogs());
            if (yearLogs.equals("")) {
                return 0;
            }
            //循环年份，合并各年日志表
            String[] yearLogStr = yearLogs.split(",");
            // count(log_id) runs over the union of all year tables, so rows identical in every
            // column across tables are counted once.
            String sql = "select count(log_id) from ";
            sql += " (";
            for (int i = 0; i < yearLogStr.length; i++) {
                sql += "select " + LoggerClient.getLogImpl().getFields() + " from " + Log.getLogTableNameByYear(LOGON_INNER_NAME, yearLogStr[i]);
                if(i + 1 < yearLogStr.length) sql += " union ";
            }
            sql += " ) aa";

            // Same filter as getLogonDateAndIP, matching the page-login text and the employee id,
            // with no date limit.
            sql += " where msg like :msg and emp_id =:empId ";

            final String sqlStr = sql;
            Object logonTimes = LoggerClient.getLogDao().getHibernateTemplate().executeWithNativeSession(
                    new HibernateCallback() {
                        public Object doInHibernate(Session session) {
                            SQLQuery query = session.createSQLQuery(sqlStr);
                            //匹配任意字符的通配符用‘%’表示 
                            query.setString("msg", "%页面登录%");
                            query.setString("empId", personId);
                            List result = query.list();
                            if (result != null && result.size() != 0) {
                                return result.get(0);
                            }
                            else {
                                // An empty result yields Integer 0, which the caller converts like
                                // any other count.
                                return 0;
                            }
                        }
                    });
            if (logonTimes != null) {
                // Going through String.valueOf lets any numeric type the driver returns for count
                // be parsed, as long as its text is a plain integer.
                return Long.valueOf(String.valueOf(logonTimes));
            }
        }
        return 0;
    }

    /**
     * 判断用户最近三十分钟内是否有5次密码错误的登录日志,如有则返回true
     *
     * @param accountName
     */
    @SuppressWarnings("unchecked")
    public static boolean IsLogonLocking(final String accountName) {
        Category category = LoggerClient.getCategoryImpl().getCategoryByInnerNameFromBuffer(LOGON_INNER_NAME);
        if (category != null) {
            String yearLogs = CommonUtil.trim(category.getYearLogs());
            if (yearLogs.equals("")) {
                return false;
            }
            //获取当前时间，然后减去三十分钟              
            long curren = System.currentTimeMillis();
            curren = curren - 30 * 60 * 1000;
            Date da = new Date(curren);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String startDate = dateFormat.format(da);
            final String endDate = dateFormat.format(new Date());
            //只查当前年份的日志表
            String year = String.valueOf(Calendar.getInstance().get(1));
            if (yearLogs.indexOf(year) != -1) {
                String sql = "select count(log_id) from " + Log.getLogTableNameByYear(LOGON_INNER_NAME, year);
                sql += " where log_date >= :startDate and log_date <= :endDate and msg like :msg";
                final String sqlStr = sql;
                Object logonTimes = LoggerClient.getLogDao().getHibernateTemplate().executeWithNativeSession(
                        new HibernateCallback() {
                            public Object doInHibernate(Session session) {
                                SQLQuery query = session.createSQLQuery(sqlStr);
                                //匹配任意字符的通配符用‘%’表示 
                                query.setString("msg", "账号：" + accountName + "登录失败,失败原因：无效的密码%");
                                query.setString("startDate", startDate);
                                query.setString("endDate", endDate);
                                List result = query.list();
                                if (result != null && result.size() != 0) {
                                    return result.get(0);
                                }
                                else {
                                    return 0;
                                }
                            }
                        });
                if (logonTimes != null) {
                    int count = Integer.parseInt(String.valueOf(logonTimes));
                    // Five or more matching failures inside the window lock the account; four
                    // gives false.
                    if (count >= 5) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * 将该账号最近三十分钟内密码错误的登录日志时间置空
     *
     * @param accountName
     * @return 始终返回true
     */
    @SuppressWarnings("unchecked")
    public static boolean getLogonReleaseLock(final String accountName) {
        // Returns true every time, whether or not an update ran.
        Category category = LoggerClient.getCategoryImpl().getCategoryByInnerNameFromBuffer(LOGON_INNER_NAME);
        if (category != null) {
            String yearLogs = CommonUtil.trim(category.getYearLogs());
            if (yearLogs.equals("")) {
                return true;
            }
            //获取当前时间，然后减去三十分钟
            long curren = System.currentTimeMillis();
            curren = curren - 30 * 60 * 1000;
            Date da = new Date(curren);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String startDate = dateFormat.format(da);
            final String endDate = dateFormat.format(new Date());
            //只更新当前年份的日志表
            String year = String.valueOf(Calendar.getInstance().get(1));
            if (yearLogs.indexOf(year) != -1) {
                String sql = "update " + Log.getLogTableNameByYear(LOGON_INNER_NAME, year);
                // Setting log_date to an empty string moves these rows out of the date window, so
                // IsLogonLocking stops counting them while the messages themselves remain.
                sql += " set log_date = ''  where log_date >= :startDate and log_date <= :endDate and msg like :msg";
                final String sqlStr = sql;
                LoggerClient.getLogDao().getHibernateTemplate().executeWithNativeSession(
                        new HibernateCallback() {
                            public Object doInHibernate(Session session) {
                                SQLQuery query = session.createSQLQuery(sqlStr);
                                //匹配任意字符的通配符用‘%’表示 
                                query.setString("msg", "账号：" + accountName + "登录失败,失败原因：无效的密码%");
                                query.setString("startDate", startDate);
                                query.setString("endDate", endDate);
                                // executeUpdate runs the update inside the template's session; the
                                // number of affected rows is not used.
                                query.executeUpdate();
                                return true;
                            }
                        });
            }
        }
        return true;
    }
}
