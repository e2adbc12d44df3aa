/*
 * Builds log entries from a level, category name, user and optional company or related record,
 * then writes them with native SQL inserts into log tables named from the entry's inner name,
 * optionally one per year. The initLog overloads fill a Log, and initLogs repeats that per map key
 * or per message. engenderLog passes single entries or lists to saveLog or saveLogs, which each
 * open their own Hibernate session, bind the same fourteen named parameters and close the session.
 * Insert failures are caught and written to XLogger, not thrown. createLogTable records the
 * current year in the category record when the table is reported absent.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.log.Category;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.User;
import com.caltetor.prj.log.dao.LogDao;
import com.caltetor.prj.log.utils.UUIDGenerator;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.time.DateFormatUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LoggerServiceImpl {
    /**
     * Supplies the session factory used by both save paths.
     */
    @Autowired
    private LogDao logDao;
    /**
     * Answers whether a log table exists and reads and writes category records for createLogTable.
     */
    @Autowired
    private CategoryService categoryService;
    /**
     * Supplies the column list spliced into every insert statement.
     */
    @Autowired
    private LogImpl logService;
    /**
     * 生成某条日志
     *
     * @param alog_Log      日志信息
     * @param abool_SaveVersion 是否保存版本信息
     */
    public void engenderLog(Log alog_Log, boolean abool_SaveVersion) {
        // saveLog stamps the current time and logs its own insert errors, so the version step
        // still runs after a failed insert.
        try {
            //保存日志信息
            saveLog(alog_Log);
            if (abool_SaveVersion) // 如果需要保存版本
            {
                saveVersion(alog_Log);
            }
        } catch (HibernateException ex) {
            XLogger.getLogger().error("保存日志信息异常", ex);
        }
    }

    public void saveVersion(Log alog_Log) {
    }

    /**
     * 初始化一条日志
     *
     * @param logLevel      日志级别
     * @param categoryName  日志分类名称
     * @param relatedRecord 日志相关的记录对象
     * @param idValue       业务实体的主键值
     * @param action        操作动作，例如“修改工作流模板”，“创建文档”等
     * @param msg           消息
     * @param user          用户
     * @return 日志条目
     */
    public Log initLog(String logLevel, String categoryName, Object relatedRecord, Object idValue, String action, String msg, User user) {
        // The id is the current epoch milliseconds, a dash and a random number from 0 to
        // 99,999,999, so two entries in the same millisecond share an id only if the random draws
        // also match.
        Log log = new Log(categoryName);
        int MULTIPLE = 100000000;
        String ls_LogId = "" + System.currentTimeMillis() + "-" + (new Random()).nextInt(MULTIPLE);
        log.setLogId(ls_LogId);
        // The category name serves both as constructor argument and as inner name, and the inner
        // name later selects the target table.
        log.setInnerName(categoryName);
        log.setLevel(logLevel);
        log.setMsg(CommonUtil.trim(msg));
        log.setAction(action);

        // With a null user the six identity fields keep whatever values the Log constructor gave
        // them.
        if (user != null) {
            log.setEmpId(user.getEmpId());
            log.setEmpName(user.getEmpName());
            log.setDeptId(user.getDeptId());
            log.setDeptName(user.getDeptName());
            log.setAccountId(user.getAccountId());
            log.setAccountName(user.getAccountName());
        }
        if (null != relatedRecord) {

            // Business entities supply their own key text through getKeyProps; any other object is
            // recorded by its fully qualified Java class name, e.g. java.lang.String.
            if (relatedRecord instanceof IBusiEntity) {
                IBusiEntity busiEntity = (IBusiEntity) relatedRecord;
                log.setClassName(busiEntity.getKeyProps());
            } else {
                log.setClassName(relatedRecord.getClass().getName());
            }
        }

        // The id is stored as its toString text; a null id leaves the field unset.
        if (null != idValue) {
            log.setClassIdValues(idValue.toString());
        }

        return log;
    }

    /**
     * 初始化一条日志
     *
     * @param logLevel  日志级别
     * @param innerName 日志的内部名称
     * @param action    操作动作，例如“修改工作流模板”，“创建文档”等
     * @param msg       消息
     * @param user      用户
     * @param company   公司，其编号和名称记入部门字段
     * @return 日志条目
     */
    public Log initLog(String logLevel, String innerName, String busiEntityKey, String busiEntityValue, String action, String msg, User user, ICompany company, String sourceLocation) {
        Log log = new Log(innerName);
        int MULTIPLE = 100000000;
        // Unlike the other overload, the id comes from UUIDGenerator rather than time plus a
        // random number.
        String logId = new UUIDGenerator().generate();
        log.setLogId(logId);
        log.setInnerName(innerName);
        log.setLevel(logLevel);
        log.setMsg(CommonUtil.trim(msg));
        log.setAction(action);

        if (user != null) {
            log.setEmpId(user.getEmpId());
            log.setEmpName(user.getEmpName());
            log.setDeptId(user.getDeptId());
            log.setDeptName(user.getDeptName());
            log.setAccountId(user.getAccountId());
            log.setAccountName(user.getAccountName());
        }
        // 记录公司信息
        if (null != company) {
            log.setDeptId(company.getCompanyNo());
            log.setDeptName(company.getCompanyName());
        }

        // Key and value are stored as given, so null arguments reach the insert as nulls.
        log.setClassIdValues(busiEntityValue);
        log.setClassName(busiEntityKey);
        log.setSourceLocation(sourceLocation);

        return log;
    }

    /**
     * 按主键值与消息的对应关系生成多个日志条目
     *
     * @param logLevel      日志级别
     * @param innerName     日志内部名称
     * @param relatedRecord 日志相关的记录对象
     * @param idMapValue    业务实体的主键值与消息的对应关系
     * @param user          用户
     * @return 日志列表
     */
    public List<Log> initLogs(String logLevel, String innerName, Object relatedRecord, Map<Object, Object> idMapValue, User user) {
        List<Log> list = new ArrayList<Log>();
        // One entry per key, with the mapped value as message through String.valueOf, so a null
        // value becomes the text "null"; the action is empty and the order follows the map's key
        // iteration.
        for (Object aobj_Value : idMapValue.keySet()) {
            list.add(initLog(logLevel, innerName, relatedRecord, aobj_Value, "", String.valueOf(idMapValue.get(aobj_Value)), user));
        }

        return list;
    }

    /**
     * 按消息列表生成多个日志条目
     *
     * @param logLevel  日志级别
     * @param innerName 日志内部名称
     * @param msgList   消息列表，对应着多个日志条目
     * @param user      用户
     * @return 日志列表
     */
    public List<Log> initLogs(String logLevel, String innerName, List msgList, User user) {
        List<Log> list = new ArrayList<Log>();
        for (Object aobj_Msg : msgList) {
            // With no related record or id, className and classIdValues stay unset on each entry.
            list.add(initLog(logLevel, innerName, null, null, "", String.valueOf(aobj_Msg), user));
        }
        return list;
    }

    /**
     * 生成某条日志
     *
     * @param alogList_Log      日志信息
     * @param abool_SaveVersion 是否保存版本信息
     */
    public void engenderLog(List<Log> alogList_Log, boolean abool_SaveVersion) {
        // 批量保存日志
        saveLogs(alogList_Log);
        // saveLogs logs its own errors, so this version loop runs even when some inserts failed.
        if (abool_SaveVersion) // 如果需要保存版本
        {
            for (Log alog_Log : alogList_Log) {
                saveVersion(alog_Log);
            }
        }
    }

    /**
     * 保存某个日志
     *
     * @param log
     */
    public void saveLog(Log log) {
        // The current time decides the yearly table and the stored log date.
        Date logDate = new Date();
        saveLog(log, logDate);
    }

    /**
     * 保存某个日志到对应年度的日志表中
     *
     * @param log
     * @param logDate
     */
    @Transactional("transactionManager_log")
    public void saveLog(Log log, Date logDate) {
        // Each call opens a new session and the finally block closes it whatever the outcome.
        Session session = logDao.getHibernateTemplate().getSessionFactory().openSession();
        if (null == logDate) {
            logDate = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(logDate);
        // The year of logDate picks the yearly table through getLogTableNameByYear.
        int year = calendar.get(Calendar.YEAR);
        try {
            String ls_InsertSQL = getInsertSQL(year, log);
            if (ls_InsertSQL.length() > 0) {
                // The date is bound as formatted text, leaving the conversion to the database.
                String ls_Date = DateFormatUtils.format(logDate, "yyyy-MM-dd HH:mm:ss");
                // 保存所有信息插入日志表
                Query query = session.createSQLQuery(ls_InsertSQL);
                query.setString("logId", log.getLogId());
                query.setString("logLevel", log.getLevel());
                query.setString("logDate", ls_Date);
                query.setString("action", CommonUtil.trim(log.getAction()));
                query.setString("msg", CommonUtil.trim(log.getMsg()));
                query.setString("accountId", log.getAccountId());
                query.setString("accountName", log.getAccountName());
                query.setString("empId", log.getEmpId());
                query.setString("empName", log.getEmpName());
                query.setString("deptId", log.getDeptId());
                query.setString("deptName", log.getDeptName());
                query.setString("className", log.getClassName());
                query.setString("classIdValues", log.getClassIdValues());
                query.setString("sourceLocation", log.getSourceLocation());
                query.executeUpdate();
            }
        } catch (Exception e) {
            // Any failure, including a missing table, is only logged; the caller gets no signal.
            XLogger.getLogger().error("保存日志信息异常", e);
        }finally {
            session.close();
        }
    }

    /**
     * 批量保存日志
     *
     * @param list
     */
    @Transactional("transactionManager_log")
    public void saveLogs(final List<Log> list) {
        // One session serves the whole list, but each entry gets its own statement because entries
        // may carry different inner names.
        Session session = logDao.getHibernateTemplate().getSessionFactory().openSession();
        try {
            String ls_InsertSQL = "";

            for (Log log : list) {
                // This overload passes year 0, so the table name carries no year.
                ls_InsertSQL = getInsertSQL(log);
                XLogger.getLogger().debug("ls_InsertSQL:" + ls_InsertSQL);

                if (ls_InsertSQL.length() > 0) {
                    // 保存所有信息插入日志表
                    SimpleDateFormat lsdf_DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String ls_Date = lsdf_DateFormat.format(new Date());
                    Query q = session.createSQLQuery(ls_InsertSQL);
                    q.setString("logId", log.getLogId());
                    q.setString("logLevel", log.getLevel());
                    q.setString("logDate", ls_Date);
                    q.setString("action", CommonUtil.trim(log.getAction()));
                    q.setString("msg", CommonUtil.trim(log.getMsg()));
                    q.setString("accountId", log.getAccountId());
                    q.setString("accountName", log.getAccountName());
                    q.setString("empId", log.getEmpId());
                    q.setString("empName", log.getEmpName());
                    q.setString("deptId", log.getDeptId());
                    q.setString("deptName", log.getDeptName());
                    q.setString("className", log.getClassName());
                    q.setString("classIdValues", log.getClassIdValues());
                    q.setString("sourceLocation", log.getSourceLocation());
                    q.executeUpdate();
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so entries after the failing one are not inserted, and
            // the error is only logged.
            XLogger.getLogger().error("批量保存日志信息异常", e);
        }finally {
            session.close();
        }
    }

    /**
     * 创建日志表
     *
     * @param innerName 日志内部名称
     * @param user      用户
     * @return
     */
    public boolean createLogTable(String innerName, User user) {
        // The table checked is the one without a year suffix.
        String tableName = Log.getLogTableName(innerName);
        try {
            boolean result = categoryService.tableExists(tableName);
            // Only a missing table touches the category; an existing table returns true at once.
            if (result == false) // 表不存在
            {
                //如果系统创建日志表，则在日志分类表中注册该记录信息
                XLogger.getLogger().myDebug("LoggerServiceImpl由系统创建日志表:" + tableName);
                Category acategory_O = categoryService.getCategoryByInnerName(innerName);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // A new category takes the inner name as both name and inner name, user level, a
                // null id and the current year as its year list.
                if (acategory_O == null) {
                    acategory_O = new Category();
                    acategory_O.setInnerName(innerName);
                    acategory_O.setName(innerName);
                    acategory_O.setRemark("由系统自动创建");
                    acategory_O.setCategoryId(null);
                    acategory_O.setLogLevel(Category.LEVEL_USER);
                    acategory_O.setYearLogs(String.valueOf(year));
                    categoryService.update(acategory_O, user);
                } else {
                    String yearLogs = CommonUtil.trim(acategory_O.getYearLogs());
                    // An empty year list becomes the current year; otherwise the year is appended
                    // after a comma when its text is not already found.
                    if (yearLogs.equals("")) {
                        acategory_O.setYearLogs(String.valueOf(year));
                        categoryService.update(acategory_O, user);
                    } else if (yearLogs.indexOf(String.valueOf(year)) == -1) {
                        yearLogs += "," + String.valueOf(year);
                        acategory_O.setYearLogs(yearLogs);
                        categoryService.update(acategory_O, user);
                    }

                }

            }
            // True means the table existed or its category was registered; false comes only from
            // an exception.
            return true;
        } catch (Exception e) {
            XLogger.getLogger().error("创建日志分类异常", e);
            return false;
        }
    }


    private String getInsertSQL(Log llog_O) {

        // Year 0 tells the other overload to use the table name without a year.
        return getInsertSQL(0, llog_O);
    }

    private String getInsertSQL(int year, Log llog_O) {
        String tableName = "";
        if (year == 0) {
            tableName = Log.getLogTableName(llog_O.getInnerName().toString());

        } else {
            tableName = Log.getLogTableNameByYear(llog_O.getInnerName().toString(), year + "");
        }
        // Only the table name and column list are spliced into the SQL text; every value is bound
        // as a named parameter.
        String strInsertSQL = "insert into %s(%s) values(%s)";
        strInsertSQL = String.format(strInsertSQL, tableName,
                logService.getFields(),
                ":logId,:logLevel,:logDate,:action,:msg,:accountId,:accountName,:empId,:empName,:deptId,:deptName,:className,:classIdValues,:sourceLocation");

        return strInsertSQL;
    }

    /**
     * 对字符串进行编码，单引号替换为两个单引号
     *
     * @param str
     * @return
     */
    public String encodeStringForSQL(String str) {
        // The input is trimmed first, then copied one character at a time with each single quote
        // doubled, e.g. O'Neil becomes O''Neil.
        str = CommonUtil.trim(str);
        String encodedStr = "";
        for (int i = 0; i < str.length(); i++) {
            String encodedS = str.substring(i, (i + 1));
            if ("'".equals(encodedS)) {
                encodedS = "''";
            }
            encodedStr += encodedS;
        }
        return encodedStr;
    }
}
