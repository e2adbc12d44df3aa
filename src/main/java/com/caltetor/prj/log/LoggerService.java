/*
 * Static entry points that turn messages into Log records, store them in per-category log tables,
 * and read them back. Each write path turns a UserProfile into a User. It then builds Log objects
 * through initLog, one per message, list element or map entry. Next it checks that the category's
 * table exists via createLogTable, and finally hands the records to the LoggerServiceImpl bean.
 * Reads build a UNION query over the yearly tables listed in the category's yearLogs and map each
 * row back to a Log. Service beans are fetched from SpringContextHolder on every call, so the
 * Spring context must be up before any method here runs.
 */
package com.caltetor.prj.log;

import com.google.gson.Gson;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.service.CategoryImpl;
import com.caltetor.prj.log.service.CategoryService;
import com.caltetor.prj.log.service.LogImpl;
import com.caltetor.prj.log.service.LoggerServiceImpl;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Log4j 扩展
 * 提供具有数据库日志与log4j日志整合的功能
 */

@Component
public class LoggerService{
	private LoggerService(){}
	/**
	 * The bean is looked up anew on each call rather than cached, and the same holds for the three
	 * lookups below.
	 */
	private static LoggerServiceImpl getLoggerService(){
		return SpringContextHolder.getBean(LoggerServiceImpl.class);
	}
	private static CategoryImpl getCategoryImpl(){
		return SpringContextHolder.getBean(CategoryImpl.class);
	}

	private static LogImpl getLogImpl(){
		return SpringContextHolder.getBean(LogImpl.class);
	}
	private static CategoryService getCategoryService(){
		return SpringContextHolder.getBean(CategoryService.class);
	}
	
	/**
	 * 得到Logger
	 * @return
	 */
	public static Logger getLogger(){
		return Logger.getRootLogger();
	}
	public static void debug(String as_Msg){
		Logger.getLogger("").debug(as_Msg);
	}
	/**
	 * Each element is logged as its own debug line, and String.valueOf turns a null element into
	 * the text "null".
	 */
	public static void debug(List msgList){
		for (Object message : msgList) {
			Logger.getLogger("").debug(String.valueOf(message));
		}
	}
	/**
	 * 
	 * @param as_InnerName 类别
	 * @param as_Msg 日志内容
	 */
	public static void info(String as_InnerName, String as_Msg){
		info(as_InnerName,as_Msg,null);
	}
	public static void info(String as_InnerName, List msgList){
		info(as_InnerName,msgList,null);
	}

	public static void warn(String as_InnerName, List msgList){
		warn(as_InnerName,msgList,null);
	}
	public static void error(String as_InnerName, List msgList){
		error(as_InnerName,msgList,null);
	}
	
	public static void info(String as_InnerName, String as_Msg,UserProfile auserprofile_U){
		info(as_InnerName,as_Msg,auserprofile_U,null,null);
	}
	public static void info(String as_InnerName, List msgList,UserProfile auserprofile_U){
		info(as_InnerName,msgList,auserprofile_U,false);
	}

	public static void warn(String as_InnerName, List msgList,UserProfile auserprofile_U){
		warn(as_InnerName,msgList,auserprofile_U,false);
	}
	public static void error(String as_InnerName, List msgList,UserProfile auserprofile_U){
		error(as_InnerName,msgList,auserprofile_U,false);
	}
	/**
	 * Builds all Log records first, then saves them as one batch only if createLogTable returns
	 * true. The warn and error variants below differ only in the level string. A null msgList
	 * throws NullPointerException inside initLogs.
	 */
	public static void info(String as_InnerName, List msgList,UserProfile auserprofile_U,boolean abool_SaveVersion){
		User user = User.getUser(auserprofile_U);
		List<Log> logs = initLogs("Info",as_InnerName,msgList,user);

		if(createLogTable(as_InnerName,user)){
			getLoggerService().engenderLog(logs,abool_SaveVersion);
		}
	}
	/**
	 * Builds one Log per list element with no related record or id values, so class name and class
	 * id values stay unset.
	 */
	public static List<Log> initLogs(String logLevel,String innerName, List msgList,User user){
		List<Log> list = new ArrayList<Log>();
		for (Object msgStr : msgList) {
			Log log= initLog(logLevel,innerName, null, null,String.valueOf( msgStr), user);
			list.add(log);
		}
		return list;
	}
	public static void warn(String as_InnerName, List msgList,UserProfile auserprofile_U,boolean abool_SaveVersion){
		User user = User.getUser(auserprofile_U);
		List<Log> logs = initLogs("Warn",as_InnerName,msgList,user);
		
		if(createLogTable(as_InnerName,user)){
			getLoggerService().engenderLog(logs,abool_SaveVersion);
		}
	}
	public static void error(String as_InnerName, List msgList,UserProfile auserprofile_U,boolean abool_SaveVersion){
		User user = User.getUser(auserprofile_U);
		List<Log> logs = initLogs("Error",as_InnerName,msgList,user);
		if(createLogTable(as_InnerName,user)){
			getLoggerService().engenderLog(logs,abool_SaveVersion);
		}
	}
	
	/**
	 * busiEntity must be non-null, because its key values are read here before anything is logged.
	 */
	public static void info(String as_InnerName, String as_Msg ,UserProfile user,IBusiEntity busiEntity){
		
		info(as_InnerName,as_Msg,user,busiEntity,busiEntity.getKeyValues(),false);
	}
	public static void info(String as_InnerName,Map msgMap,UserProfile user,IBusiEntity busiEntity){
		info(as_InnerName,msgMap,user,busiEntity,false);
	}
	public static void info(String as_InnerName, Map msgMap,UserProfile user,Object relatedRecord){

		info(as_InnerName,msgMap,user,relatedRecord,false);

	}
	public static void warn(String as_InnerName, Map msgMap,UserProfile user,IBusiEntity busiEntity){

		warn(as_InnerName,msgMap,user,busiEntity,false);
	}
	public static void warn(String as_InnerName, Map msgMap,UserProfile user,Object relatedRecord){

		warn(as_InnerName,msgMap,user,relatedRecord,false);
	}
	public static void error(String as_InnerName, Map msgMap,UserProfile user,IBusiEntity busiEntity){

		error(as_InnerName,msgMap,user,busiEntity,false);

	}
	public static void error(String as_InnerName, Map msgMap,UserProfile user,Object relatedRecord){
		error(as_InnerName,msgMap,user,relatedRecord,false);
	}
	public static void info(String as_InnerName, String as_Msg,UserProfile user,Object arec_RelatedRecord,Object aobj_IdValues){
		info(as_InnerName,as_Msg,user,arec_RelatedRecord,aobj_IdValues,false);
	}
	/**
	 * Single-message path; it goes through engenderLog, which has the empty-name check that the
	 * list and map variants lack.
	 */
	public static void info(String as_InnerName, String as_Msg,UserProfile auserprofile_U,Object arec_RelatedRecord,
			Object aobj_IdValues,boolean abool_SaveVersion){
		engenderLog("Info",as_InnerName,as_Msg,User.getUser(auserprofile_U),arec_RelatedRecord,aobj_IdValues,abool_SaveVersion);
	}
	/**
	 * Map variant: each entry becomes a separate log row, and all rows are saved as one batch.
	 */
	public static void info(String innerName,Map map,UserProfile userProfile,Object relatedRecord,boolean abool_SaveVersion){
		User user = User.getUser(userProfile);
		List<Log> logs = initLogs("Info",innerName,relatedRecord,map,user);
		if(createLogTable(innerName,user)){
			getLoggerService().engenderLog(logs,abool_SaveVersion);
		}
	}
	/**
	 * Each key becomes the row's class id values and each value becomes its message. For example,
	 * the entry "7" -> "done" yields classIdValues "7" and msg "done", with the class name taken
	 * from relatedRecord. Rows follow the map's keySet order, and String.valueOf turns a null
	 * value into "null".
	 */
	public static List<Log> initLogs(String  logLevel,String innerName,Object relatedRecord,Map<Object,Object> map,User user){

		List<Log> list = new ArrayList<Log>();
		for (Object keyName : map.keySet()) {

			Object value = map.get(keyName);
			String valStr = String.valueOf(value);
			Log log = initLog(logLevel,innerName,relatedRecord,keyName,valStr,user);
			list.add(log);
		}
		return list;
	}
	public static void warn(String innerName,Map map,UserProfile userProfile,Object relatedRecord,boolean abool_SaveVersion){
		User user = User.getUser(userProfile);
		List<Log> logs = initLogs("Warn",innerName,relatedRecord,map,user);
		if(createLogTable(innerName,user)){
			getLoggerService().engenderLog(logs,abool_SaveVersion);
		}
	}
	public static void error(String innerName,Map map,UserProfile userProfile,Object relatedRecord,boolean abool_SaveVersion){
		User user = User.getUser(userProfile);
		List<Log> logs = initLogs("Error",innerName,relatedRecord,map,user);


		if(createLogTable(innerName,user)){
			getLoggerService().engenderLog(logs,abool_SaveVersion);
		}
	}

	/**
	 * Expects JSON matching LogInfoBean, and logs at Info level with no related record and no
	 * version saving.
	 */
	public static void infoFromJson(String logInfoJson){
		Gson gson =new Gson();
		LogInfoBean logInfo = gson.fromJson(logInfoJson, LogInfoBean.class);
		info(logInfo.getInnerName(), logInfo.getMsg(), logInfo.getUser(), null,logInfo.getIdValues(),false);
	}

	public static void info(String as_InnerName,String as_Msg,User user,Object aobj_IdValues){
		info(as_InnerName,as_Msg,user,null,aobj_IdValues,false);
	}
	public static void info(String as_InnerName,String as_Msg,User user,Object arec_RelatedRecord,Object aobj_IdValues,boolean abool_SaveVersion){
		engenderLog("Info",as_InnerName,as_Msg,user,arec_RelatedRecord,aobj_IdValues,abool_SaveVersion);
	}

	/**
	 * Same as the six-argument info, but passes true as the save-version flag to
	 * LoggerServiceImpl.
	 */
	public static void infoSaveVersion(String as_InnerName, String as_Msg,
			UserProfile auserprofile_U,
			Object arec_RelatedRecord, Object aobj_IdValues) {
		info(as_InnerName, as_Msg, auserprofile_U, arec_RelatedRecord, aobj_IdValues,true);
	}
	
	/**
	 * 
	 * @param as_InnerName 类别
	 * @param as_Msg 日志内容
	 */
	public static void warn(String as_InnerName, String as_Msg){
		warn(as_InnerName,as_Msg,null);
	}

	public static void warn(String as_InnerName,String as_Msg,UserProfile auserprofile_U){
		warn(as_InnerName,as_Msg,auserprofile_U,null,null);
	}
	/**
	 * 警告日志记录
	 * @param as_InnerName日志的类别,同Log数据表的inner_name
	 * @param as_Msg日志内容
	 * @param auserprofile_U操作员
	 * @param busiEntity 操作对象对应的业务实体
	 */
	public static void warn(String as_InnerName,String as_Msg,UserProfile auserprofile_U,
			IBusiEntity busiEntity){
		// As with the matching info overload, busiEntity must be non-null because getKeyValues is
		// called on it here.
		engenderLog("Warn",as_InnerName,as_Msg,User.getUser(auserprofile_U),busiEntity,busiEntity.getKeyValues(),false);
	}
	
	/**
	 * 
	 * @param as_InnerName
	 * @param as_Msg
	 * @param auserprofile_U
	 * @param arec_RelatedRecord
	 * @param aobj_IdValues
	 */
	public static void warn(String as_InnerName,String as_Msg,UserProfile auserprofile_U,
			Object arec_RelatedRecord, Object aobj_IdValues){
		engenderLog("Warn",as_InnerName,as_Msg,User.getUser(auserprofile_U),arec_RelatedRecord,aobj_IdValues,false);
	}

	
	public static void error(String as_InnerName, String as_Msg){
		error(as_InnerName,as_Msg,null);
	}
	
	public static void error(String as_InnerName, String as_Msg,UserProfile auserprofile_U){
		error(as_InnerName,as_Msg,auserprofile_U,null,null);
	}
	
	public static void error(String as_InnerName, String as_Msg,UserProfile auserprofile_U, 
			IBusiEntity busiEntity){
		engenderLog("Error",as_InnerName,as_Msg,User.getUser(auserprofile_U),busiEntity,busiEntity.getKeyValues(),false);
	}

	public static void error(String as_InnerName, String as_Msg, UserProfile auserprofile_U,
			Object arec_RelatedRecord, Object aobj_IdValues){
		engenderLog("Error",as_InnerName,as_Msg,User.getUser(auserprofile_U),arec_RelatedRecord,aobj_IdValues,false);
	}
	

	/**
	 * Common path for single messages: a null or empty inner name drops the entry before any Log
	 * is built or any table is checked.
	 */
	private   static void engenderLog(String as_Level,String as_InnerName, String as_Msg ,User userLog,Object aobj,Object aobj_IdValue,boolean abool_SaveVersion){
		if(as_InnerName==null||as_InnerName.length()==0) return;
		Log log =  initLog(as_Level,as_InnerName,aobj,aobj_IdValue,as_Msg,userLog);
		if(createLogTable(as_InnerName, userLog)){

			getLoggerService().engenderLog(log,abool_SaveVersion);
		}
		
	}
	/**
	 * 判断日志表是否存在,不存在的话由系统自动创建
	 * @param innerName 日志类别标识
	 * @param userLog 操作日志的人员
	 * @return 日志表是否存在,不存在的话由系统自动创建
	 */
	private static boolean createLogTable(String innerName,User userLog){
		String tableName = Log.getLogTableName(innerName);
		boolean result = getCategoryService().tableExists(tableName);
		if(!result){
		  try {
			// The table is created on a new thread, but join blocks until that thread ends, so the
			// caller still waits and the save that follows comes after creation. An interrupt
			// while waiting restores the thread's interrupt flag and returns false, so the caller
			// skips saving.
			Thread threadA =  new Thread(new CategoryUtil(tableName,innerName,userLog));
			threadA.start();
			threadA.join();
			XLogger.getLogger().myDebug("LoggerService由系统创建日志表:"+tableName);

		} catch (InterruptedException e) {
			XLogger.getLogger().error(e.getMessage());
			Thread.currentThread().interrupt();
			return false;
		}
		}
		// Reached both when the table already existed and after the creation thread finished; the
		// outcome of CategoryUtil is not checked here.
		return true;
	}
	
	
	private static Log initLog(String logLevel,String innerName,Object relatedRecord,Object relatedIdValues,String msg,User user){
		Log log =new Log(innerName);
		final int MULTIPLE = 100000000;
		// The id is the current milliseconds, a dash, and a random number from 0 to 99999999. For
		// example, millis 1000 and a draw of 42 give "1000-42". Two logs made in the same
		// millisecond differ only by the random part.
		String ls_LogId =""+ System.currentTimeMillis() + "-" +new Random().nextInt(MULTIPLE);
		log.setLogId(ls_LogId);
		log.setInnerName(innerName);
		log.setLevel(logLevel);
		msg = CommonUtil.trim(msg);
		log.setMsg(msg);
		if(user!=null){
			log.setEmpId(user.getEmpId());
			log.setEmpName(user.getEmpName());
			log.setDeptId(user.getDeptId());
			log.setDeptName(user.getDeptName());
			log.setAccountId(user.getAccountId());
			log.setAccountName(user.getAccountName());
		}
		if(relatedRecord!=null){
			// Business entities are recorded by their key properties and other objects by their
			// class name. getLogs(String,Object,Object) derives the lookup name the same way, so
			// reads match what was written.
			if( relatedRecord instanceof IBusiEntity){
				IBusiEntity busiEntity = ( IBusiEntity)relatedRecord;
				log.setClassName(busiEntity.getKeyProps());

				
			}else{
				log.setClassName(relatedRecord.getClass().getName());
			}
		}
		// Stored via toString, so the same id values must print the same way when they are later
		// queried.
		if(relatedIdValues!=null){

			log.setClassIdValues(relatedIdValues.toString());
		}
		return log;
	}
	/**
	 * Doubles each single quote so the text can sit inside a quoted SQL literal; for example, a'b
	 * becomes a''b.
	 */
	private static String encodeStringForSQL(String str){
		str = CommonUtil.trim(str);
		String encodedStr = "";
		for(int i=0;i<str.length();i++){
			String encodedS = str.substring(i, i+1) ;
			if ("'".equals(encodedS)) encodedS = "''";
			encodedStr += encodedS;
		}
		return encodedStr;
	}
	public static List<Log> getLogs(String logInnerName){

		// Both nulls resolve to the String overload, which then adds no filter and returns every
		// row of the category.
		return getLogs(logInnerName,null,null);	
	}
	
	public static List<Log> getLogs(String logInnerName,IBusiEntity busiEntity){
		// A null entity yields an empty list without logging an error.
		if(busiEntity==null) return new ArrayList<Log>();
		return getLogs( logInnerName, busiEntity.getKeyProps(), busiEntity.getKeyValues());
	}
	public static List<Log> getLogs(String logInnerName,Object objInstanct,Object idValues){
		List<Log> logList= new ArrayList<Log>();
		logInnerName = CommonUtil.trim(logInnerName);
		// A missing name, object or id values logs an error and returns an empty list.
		if(logInnerName.length()==0 ||objInstanct== null ||idValues==null){
			XLogger.getLogger().error("传入的值为空,因此无法找到对应的日志信息.");
			return new ArrayList<Log>();
		}
		if(objInstanct instanceof IBusiEntity){
			IBusiEntity busiEntity = (IBusiEntity)objInstanct;
			// trim keeps the name a String, so this call resolves to the String overload rather
			// than recursing here.
			logList = getLogs(logInnerName,CommonUtil.trim(busiEntity.getKeyProps()),idValues);
		}else{
		logList = getLogs(logInnerName, CommonUtil.trim( objInstanct.getClass().getName()), idValues);
		}
		return logList;
	}
	/**
	 * 
	 * @param logInnerName
	 * @param entityName
	 * @param idValues
	 * @return
	 */
	public static List<Log> getLogs(String logInnerName,String entityName,Object idValues){
		List<Log> logList= new ArrayList<Log>();
		
		// The category is read from a buffered lookup; an unknown inner name or an empty yearLogs
		// yields an empty list.
		Category category = getCategoryImpl().getCategoryByInnerNameFromBuffer(logInnerName);
		
		if(category!=null){
			String yearLogs = CommonUtil.trim(category.getYearLogs());
			if(yearLogs.equals("")) return logList;
			// yearLogs is a comma list naming one table per year. For example, two entries give
			// "select F from (select F from T1 union select F from T2 ) aa", where F is the field
			// list. UNION drops rows repeated across tables.
			String [] yearLogStr = yearLogs.split(",");
			String sql ="select " + getLogImpl().getFields() +" from ";

			sql+=" (";
			for(int i=0;i< yearLogStr.length;i++){
                sql+="select "+getLogImpl().getFields()+" from "+ Log.getLogTableNameByYear(logInnerName, yearLogStr[i]);
                if(i+1<yearLogStr.length)sql+=" union ";
			}
			sql +=" ) aa";
			// class_name is compared exactly, so entityName must match what initLog stored for the
			// record.
			if(entityName!=null) sql+=" where class_name = '"+ encodeStringForSQL(entityName) +"'";
			// The connector word depends on whether the class_name filter was already added.
			if(idValues!=null)		sql+=(entityName!=null?" and":" where")+" class_id_values = '"+encodeStringForSQL(idValues.toString())+"'";
			sql+=" order by log_date DESC ";
			
			getLogger().debug("sql = "+sql);
			Iterator lit_Objects = getLogImpl().getLogListBySQL(sql);
			while(lit_Objects.hasNext()){
				
				// Each result row comes back as an Object array and is mapped to a Log for this
				// category.
				logList.add(getLogImpl().getLogByQueryResult(logInnerName, (Object[])lit_Objects.next()));

			}
			return logList;
		}
		return logList;
	}

	/**
	 * Like the overload above but filters only on class_id_values, so entries of any class with
	 * equal ids are returned, and the SQL is not debug-logged.
	 */
	public static List<Log> getLogs(String logInnerName, Object idValues) {
		List<Log> logList= new ArrayList<Log>();
		
		Category category = getCategoryImpl().getCategoryByInnerNameFromBuffer(logInnerName);
		
		if(category!=null){
			String yearLogs = CommonUtil.trim(category.getYearLogs());
			if(yearLogs.equals("")) return logList;
			String [] yearLogStr = yearLogs.split(",");
			String sql ="select " + getLogImpl().getFields() +" from ";

			sql+=" (";
			for(int i=0;i< yearLogStr.length;i++){
                sql+="select "+getLogImpl().getFields()+" from "+ Log.getLogTableNameByYear(logInnerName, yearLogStr[i]);
                if(i+1<yearLogStr.length)sql+=" union ";
			}
			sql +=" ) aa";
			if(idValues!=null)		sql+=" where class_id_values = '"+encodeStringForSQL(idValues.toString())+"'";
			sql+=" order by log_date DESC ";
			
			Iterator lit_Objects = getLogImpl().getLogListBySQL(sql);
			while(lit_Objects.hasNext()){
				
				logList.add(getLogImpl().getLogByQueryResult(logInnerName, (Object[])lit_Objects.next()));
				
			}
			return logList;
		}
		return logList;
	}

	/**
	 * Deletion is delegated to the LogImpl bean along with the acting user.
	 */
	public static void removeLog(Log log,UserProfile user) {
		getLogImpl().deleteLog(log,user);
	}
	

}
