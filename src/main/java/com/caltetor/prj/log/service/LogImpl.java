/*
 * Reads, deletes and exports records from per-category log tables, and prepares those tables for a
 * year. Queries run as native SQL through the log DAO's Hibernate template. getLog builds a select
 * from getFields and the table named by Log.getLogTableName, getLogListBySQL declares the fourteen
 * columns as string scalars, and getLogByQueryResult maps each row array back to a Log by
 * position, so all three column lists must keep the same order. The DAO and CategoryImpl are
 * fetched from the Spring context on first use and cached in fields. Deletion and table
 * preparation run under the log transaction manager.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.User;
import com.caltetor.prj.log.dao.LogDao;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.StringType;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Log impl
 */

@Service
public class LogImpl {

	/**
	 * Filled lazily by getLogDao, so it is read through that method and not directly.
	 */
	private LogDao logDao;

	private CategoryImpl categoryImpl;

	private Logger log = LogManager.getLogger(LogImpl.class);

	/**
	 * get log object based on log_id
	 * 
	 * @param as_LogId
	 * @return a new Log Object
	 */
	public Log getLog(String as_LogId, String as_InnerName) {
		// Without an inner name there is no table to query, so null is returned instead of an
		// empty Log.
		if (as_InnerName == null) {
			log.debug("as_InnerName is null ");
			return null;
		}
		String ls_SQL = " select " + getFields() + " from "
				+ Log.getLogTableName(as_InnerName) + " where log_id = ? ";
		log.debug("ls_SQL = " + ls_SQL);

		// Returned as is when no row matches, so callers get a Log holding only the inner name
		// rather than null.
		Log llog_Obj = new Log(as_InnerName);

		// The trimmed id is bound as the single ? parameter of the select.
		Iterator lit_Objects = getLogListBySQL(ls_SQL,
				CommonUtil.trim(as_LogId));
		if (lit_Objects.hasNext()) {
			llog_Obj = getLogByQueryResult(as_InnerName,
					(Object[]) lit_Objects.next());
		}
		return llog_Obj;
	}

	/**
	 * delete log info based on the log id and inner name and session
	 * */
	@Transactional("transactionManager_log")
	public void deleteLog(Log logInfo, final UserProfile user) {
		if (logInfo == null) {
			log.debug("as_InnerName is null ");
			return;
		}

		// The table name comes from the record's inner name and is joined into the SQL text, while
		// the id is bound as a parameter.
		final String delSQL = "delete "
				+ CommonUtil.trim(Log.getLogTableName(logInfo.getInnerName()))
				+ " where log_id = ?";
		final String logId = CommonUtil.trim(logInfo.getLogId());

		// The callback's result is ignored, so an id that matches no row deletes nothing and
		// raises nothing.
		getLogDao().getHibernateTemplate().executeWithNativeSession(
				new HibernateCallback() {
					public Object doInHibernate(Session session) {
						session.createSQLQuery(delSQL).setString(0, logId)
								.executeUpdate();
						return true;
					}
				});
	}

	/**
	 * build a Log object from a query result row.
	 * 
	 * @return Log
	 */
	public Log getLogByQueryResult(String logInnerName, Object[] arrobj_O) {
		// result
		// LOG_ID,LOG_LEVEL,LOG_DATE,ACTION,MSG,ACCOUNT_ID,ACCOUNT_NAME,EMP_ID,EMP_NAME,DEPT_ID,DEPT_NAME,CLASS_NAME,CLASS_ID_VALUES,SOURCE_LOCATION
		int ACTION = 3;
		// Positions follow the column order of getFields and the addScalar calls; for example,
		// index 4 is msg, the fifth column, and indexes 0 to 2 are used as literals below.
		int MSG = 4;
		int ACCOUNT_ID = 5;
		int ACCOUNT_NAME = 6;
		int EMP_ID = 7;
		int EMP_NAME = 8;
		int DEPT_ID = 9;
		int DEPT_NAME = 10;
		int CLASS_NAME = 11;
		int CLASS_ID_VALUE = 12;
		int SOURCE_LOCATION = 13;

		Log llog_Obj = new Log(logInnerName);
		// A null log_id would throw here, while the cast columns below simply pass null through.
		llog_Obj.setLogId(arrobj_O[0].toString());
		llog_Obj.setLevel((String) arrobj_O[1]);
		llog_Obj.setLogDate((String) arrobj_O[2]);
		llog_Obj.setAction((String) arrobj_O[ACTION]);
		llog_Obj.setMsg((String) arrobj_O[MSG]);
		llog_Obj.setAccountId((String) arrobj_O[ACCOUNT_ID]);
		llog_Obj.setAccountName((String) arrobj_O[ACCOUNT_NAME]);
		llog_Obj.setEmpId((String) arrobj_O[EMP_ID]);
		llog_Obj.setEmpName((String) arrobj_O[EMP_NAME]);
		llog_Obj.setDeptId((String) arrobj_O[DEPT_ID]);
		llog_Obj.setDeptName((String) arrobj_O[DEPT_NAME]);
		llog_Obj.setClassName((String) arrobj_O[CLASS_NAME]);
		llog_Obj.setClassIdValues((String) arrobj_O[CLASS_ID_VALUE]);
		llog_Obj.setSourceLocation((String) arrobj_O[SOURCE_LOCATION]);
		
		return llog_Obj;
	}

	/**
	 * get log list based on sql string.
	 * 
	 * @param sql
	 * @return Iterator
	 */
	public Iterator<Log> getLogListBySQL(final String sql) {
		// An empty parameter array binds no placeholders, so the SQL passed in must be complete.
		return getLogListBySQL(sql, new String[0]);
	}

	private Iterator<Log> getLogListBySQL(final String sql,
			final String... params) {
		@SuppressWarnings("all")
		List<Log> lit_Objects = new ArrayList<Log>();
		// Each element of the returned list is an Object[] of the fourteen scalars declared below,
		// in that order, which is how getLog casts it.
		lit_Objects = (List<Log>) getLogDao().getHibernateTemplate()
				.executeWithNativeSession(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) {
						SQLQuery query = session.createSQLQuery(sql);
						// Parameters are bound by position from index 0, one for each ? in the
						// SQL.
						for (int i = 0; i < params.length; i++) {
							query.setString(i, params[i]);
						}
						// Declaring every column as a string scalar makes each value arrive as a
						// String, which the casts in getLogByQueryResult rely on; the SQL must
						// select every one of these names.
						query.addScalar("log_id", StringType.INSTANCE);
						query.addScalar("log_level", StringType.INSTANCE);
						query.addScalar("log_date", StringType.INSTANCE);
						query.addScalar("action", StringType.INSTANCE);
						query.addScalar("msg", StringType.INSTANCE);
						query.addScalar("account_id", StringType.INSTANCE);
						query.addScalar("account_name", StringType.INSTANCE);
						query.addScalar("emp_id", StringType.INSTANCE);
						query.addScalar("emp_name", StringType.INSTANCE);
						query.addScalar("dept_id", StringType.INSTANCE);
						query.addScalar("dept_name", StringType.INSTANCE);
						query.addScalar("class_name", StringType.INSTANCE);
						query.addScalar("class_id_values", StringType.INSTANCE);
						query.addScalar("source_location", StringType.INSTANCE);
						return query.list();
					}
				});
		return lit_Objects.iterator();
	}

	public String getFields() {
		// Used by getLog; the order here must match the indexes in getLogByQueryResult.
		String sql_fields = "log_id,log_level,log_date,action,msg,account_id,account_name,emp_id,"
				+ "emp_name,dept_id,dept_name,class_name,class_id_values,source_location";
		return sql_fields;
	}
	
	
	private LogDao getLogDao(){
		// Looked up from the Spring context on the first call, then reused from the field.
		if (logDao == null){
			logDao =SpringContextHolder.getBean(LogDao.class);
		}
		return logDao;
	}
	
	private CategoryImpl getCategoryImpl(){
		if (categoryImpl == null){
			categoryImpl = SpringContextHolder.getBean(CategoryImpl.class);
		}
		return categoryImpl;
	}
	
	
	/**
	 * 导出EXCEL内容
	 * 
	 * @param response
	 */
	public void exportExcelData(List<Log> logRecs, HttpServletResponse response) {
		IExportConfig config = EIPService.getExcelService().newExportConfig();
		config.setSheetTitle("日志列表");
		// Titles and properties pair by position, so the first title heads the levelContent
		// column; both arrays must keep the same length and order.
		config.setColTitles(new String[] { "级别", "日期", "信息", "操作人" });

		config.setColProperties(new String[] { "levelContent", "logDateContent", "msg",
				"empName" });

		EIPService.getExcelService().export(logRecs, config, response, "日志列表");
	}
	
	/**
	 * save log rec.
	 * @param year
	 * @param innerName
	 * @param log
	 * @param userProfile
	 */
	@Transactional("transactionManager_log")
	public void saveLog(int year, String innerName, Log log, UserProfile userProfile){
        // init classify tables by year
		User user = User.getUser(userProfile);
        // Creates the year's tables for this inner name through CategoryImpl, using the user built
        // from the profile.
        getCategoryImpl().initTable(year,innerName,user);
	}
	
}
