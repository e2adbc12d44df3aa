package com.caltetor.prj.log.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.entity.LogTypeCommon;
import com.caltetor.prj.log4j.XLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 对应EIP 日志实现类
 */
@Service("logService")
public class LogService implements ILogService {

	/**
	 * Passed to logger.log so log4j locates the caller's file and line (%F:%L) beyond this
	 * wrapper, not inside it.
	 */
	private static final String FQCN = LogService.class.getName(); 
	
	private static final String DEFAULT_NAME="DEFAULT";
	/**
	 * One instance per category name, shared across callers. The constructor and setLogCategory
	 * both register into it through init.
	 */
	private static Map<String,LogService> loggerCatch = Collections.synchronizedMap(new HashMap<String,LogService>());
	private Logger logger=null;
	
	//日志类型
	private String name;
	

	private LogTypeService logTypeService;

	private LogTypeSettingService logTypeSettingService;
	
	
	/**
	 * A cache miss builds a new instance, and that instance registers itself, so later calls with
	 * the same name return it.
	 */
	public static LogService getLogger(){
		
		if(loggerCatch.get(DEFAULT_NAME)!=null){
			return loggerCatch.get(DEFAULT_NAME);
		}else{
			return new LogService(LogService.DEFAULT_NAME);
		}
	}
	
	public static LogService getLogger(String loggerName){
		if(loggerCatch.get(loggerName)!=null){
			return loggerCatch.get(loggerName);
		}else{
			return new LogService(loggerName);
		}
	}
	
	public LogService(){
		init(LogService.DEFAULT_NAME);
	}
	
	protected LogService(String logName){
		this.init(logName);
	}

	/**
	 * Replaces the log4j logger and re-registers this instance under logName. The entry under the
	 * previous name is kept.
	 */
	private void init(String logName){
		this.name = logName;
		this.logger = LogManager.getLogger(logName);
		loggerCatch.put(logName, this);
	}
	
	
	/**
	 * Retrieves the current log category name.
	 * @return the log category
	 */
	public String getLogCategory(){
		return this.name;
	}

	/**
	 * Sets the current log category name.	
	 * @param logName the current log category
	 */
	public void setLogCategory(String logName){
		this.init(logName);
	}

	/**
	 * Logs a message object with the <tt>debug</tt> level.
	 * @param message the message object to log.
	 */ 
	public void debug(Object message) {
		this.logging(XLevel.DEBUG, message);
	}

	/**
	 * Logs a message at the <tt>debug</tt> level including the
	 * stack trace of the {@link Throwable} passed as parameter.
	 * @param message the message object to log.
	 */
	public void debug(Object message, Throwable throwable) {
		this.logging(XLevel.DEBUG, message, throwable);
	}

	/**
	 * Logs a message object with the <tt>info</tt> level.
	 * @param message the message object to log.
	 */
	public void info(Object message) {
		this.logging(XLevel.INFO, message);
	}

	/**
	 * Logs a message at the <tt>info</tt> level including the
	 * stack trace of the {@link Throwable} passed as parameter.
	 * @param message the message object to log.
	 */
	public void info(Object message, Throwable throwable) {
		this.logging(XLevel.INFO, message, throwable);
	}

	/**
	 * Logs a message object with the <tt>warn</tt> level.
	 * @param message the message object to log.
	 */
	public void warn(Object message) {
		this.logging(XLevel.WARN, message);
	}

	/**
	 * Logs a message at the <tt>warn</tt> level including the
	 * stack trace of the {@link Throwable} passed as parameter.
	 * @param message the message object to log.
	 */
	public void warn(Object message, Throwable throwable) {
		this.logging(XLevel.WARN, message, throwable);
	}

	/**
	 * Logs a message object with the <tt>error</tt> level.
	 * @param message the message object to log.
	 */
	public void error(Object message) {
		this.logging(XLevel.ERROR, message);
	}

	/**
	 * Logs a message at the <tt>error</tt> level including the
	 * stack trace of the {@link Throwable} passed as parameter.
	 * @param message the message object to log.
	 */
	public void error(Object message, Throwable throwable) {
		this.logging(XLevel.ERROR, message, throwable);
	}
	
	/**
	 * 错误日志记录方法，提供的UserProfile对象将自动记录人员信息
	 * @param operationCode 操作代码，未使用
	 * @param message 操作错误消息内容
	 * @param userProfile 提供操作错误人员信息
	 * @param relatedEntity 未使用
	 */
	@Deprecated //过期方法 请使用下面error方法
	public void error(Object operationCode, Object message,
			UserProfile userProfile, Object relatedEntity) {
		// The user-aware error overloads record at WARN level, not ERROR, and relatedEntity is
		// ignored.
		this.logging(Level.WARN,"",message,userProfile);
		
	}
	
	public void error(Object message,UserProfile userProfile) {
		this.logging(Level.WARN,"",message,userProfile);
	}
	
	/**
	 * 错误日志记录方法，提供的UserProfile对象将自动记录人员信息
	 * @param message 操作错误消息内容
	 * @param userProfile 提供操作错误人员信息，可以为空
	 * @param relatedEntity 未使用
	 */
	public void error(Object message,UserProfile userProfile, Object relatedEntity) {
		this.logging(Level.WARN,"",message,userProfile);
	}
	
	/**
	 * 调试日志输出。使用方式同log4j中的debug方法一样
	 * @param message 输出的日志内容
	 */
	@Deprecated
	public void myDebug(Object message) {
		this.myDebug(message, (Throwable)null);
	}

	@Deprecated
	public void myDebug(Object message, Throwable t) {
		if (this.isMyDebugEnabled()) {
			logger.log(FQCN,XLevel.MY_DEBUG, message, t);
		}
	}
	
	public void exprDebug(Object message) {
		if (this.isExprDebugEnabled()) {
			logger.log(FQCN,XLevel.EXPR_DEBUG, message, null);
		}
	}

	@Deprecated
	public void exprDebug(Object message, Throwable t) {
		if (isExprDebugEnabled()) {
			logger.log(FQCN,XLevel.EXPR_DEBUG, message, t);
		}
	}
	
	/**
	 * Check whether the DEBUG level is enabled by the underlying logging  system.
	 * @return true if DEBUG is enabled.
	 */
	public boolean isDebugEnabled() {
		return this.logger.isDebugEnabled();
	}
	
	/**
	 * Check whether the INFO level is enabled by the underlying logging  system.
	 * @return true if INFO is enabled.
	 */
	public boolean isInfoEnabled() {
		return this.logger.isInfoEnabled();
	}

	public boolean isWarnEnabled() {

		return XLevel.WARN.isGreaterOrEqual(this.logger.getEffectiveLevel());
	}

	public boolean isErrorEnabled() {
		return XLevel.ERROR.isGreaterOrEqual(this.logger.getEffectiveLevel());
	}
	
	@Deprecated
	public boolean isMyDebugEnabled() {
		
		return XLevel.MY_DEBUG.isGreaterOrEqual(this.logger.getEffectiveLevel());
	}

	@Deprecated
	public boolean isExprDebugEnabled() {
		return XLevel.EXPR_DEBUG.isGreaterOrEqual(this.logger.getEffectiveLevel());
	}	
	
	/**
	 * Builds "{keyProps:keyValues}-[action]-<accountId:login>-[[companyNo]]-> message", omitting
	 * absent parts. Example: entity id=42, action "save", account a1/u1, company C1 gives
	 * "{id:42}-[save]-<a1:u1>-[[C1]]-> text". userProfile.getAccount() must be non-null when
	 * userProfile is given.
	 */
	private String getMessage(UserProfile userProfile,String action, String message, Object busiEntity,
			String companyNo) {
			
		StringBuffer processMsg = new StringBuffer();
		String accountId="";
		String accountName="";
		String keyProps="";
		String keyValues="";
		
		if(busiEntity !=null){
			if(busiEntity instanceof IBusiEntity){
				keyProps = ((IBusiEntity)busiEntity).getKeyProps();
				keyValues = ((IBusiEntity)busiEntity).getKeyValues();
			}else{
				keyProps = busiEntity.getClass().getName();
				keyValues  = busiEntity.toString();
			}
			processMsg.append(String.format("{%s:%s}-", keyProps,keyValues));
		}
		
		if(StringUtils.isNotBlank(action)){
			processMsg.append(String.format("[%s]-", action));
		}
		
		if(userProfile!=null){
			accountId = userProfile.getAccount().getAccountId();
			accountName = userProfile.getAccountLogin();
			processMsg.append(String.format("<%s:%s>-", accountId,accountName));
		}
		if(StringUtils.isNotBlank(companyNo)){
			processMsg.append(String.format("[[%s]]-", companyNo));
		}
		processMsg.append("> ");
		processMsg.append(message);
		
		return processMsg.toString();
	}
	
	private void logging(Level level,String oper, Object message,UserProfile userProfile){
		// message must be non-null here, since toString is called directly.
		this.logging(level, userProfile, oper, message.toString(), null, null);
	}
	
	private synchronized void logging(Level level, UserProfile userProfile,
			String action, String message, Object businessEntity, String companyNo){
		if(this.isWhether()){
			if (isEnabled(level)) {
				String processMsg = this.getMessage(userProfile, action, message, businessEntity, companyNo);
				logger.log(FQCN,level, processMsg, null);
			}
		}else{
			// An unconfigured category is not written to its own logger. It is reported as a
			// warning through the platform log service instead.
			EIPService.getLogService().warn("无此日志类型配置:"+this.getLogCategory()+".日志级别:"+level+".日志信息："+String.valueOf(message));
		}
		
	}
	
	private void logging(Level level, Object message){
		 this.logging(level, message, null);
	}
	
	private synchronized void logging(Level level, Object message,Throwable throwable){
		if(this.isWhether()){
			if (isEnabled(level)) {
				if(message==null){
					logger.log(FQCN,level, "", throwable);
				}else{
					logger.log(FQCN,level, message.toString(), throwable);
				}
			}
		}else{
			EIPService.getLogService().warn("无此日志类型配置:"+this.getLogCategory()+".日志级别:"+level+".日志信息："+String.valueOf(message));
		}
	}

	/**
	 * Only DEBUG, INFO, WARN and ERROR are matched. Any other level yields false, and the message
	 * is dropped.
	 */
	private boolean isEnabled(Level level) {
		boolean flag=false;
		if (Level.DEBUG.equals(level)) {
			flag = isDebugEnabled();
		}else if (Level.INFO.equals(level)) {
			flag = isInfoEnabled();
		}else if (Level.WARN.equals(level)) {
			flag = isWarnEnabled();
		}else 	if (Level.ERROR.equals(level)) {
			flag = isErrorEnabled();
		}
		return flag;
	}
	
	
	/**
	 * 判断当前租户下是否配置了该日志类型，必要时加载其输出配置
	 * @return
	 */
 	private boolean isWhether() {
 		
 		return isWhether(false);
	}
 	
 	/**
 	 * Returns whether the category is configured for the current tenant, loading its appender on
 	 * first use. Blank categories and exactly "EIP" always pass. A blank tenant always fails.
 	 */
 	private boolean isWhether(boolean isDebug) {
 		boolean flag = true;
		String logCategory = this.getLogCategory();
		if(isDebug){
			System.out.println("...isWhether..logCategory...>"+logCategory);
		}
		if(StringUtils.isBlank(logCategory) || StringUtils.equals("EIP", logCategory)){
			return true;
		}

		String currentTenantNo = EIPService.getTenantService().getCurrentTenantNo();
		if(isDebug){
			System.out.println("...isWhether..当前租户编号...>"+currentTenantNo);
		}
		if(StringUtils.isBlank(currentTenantNo)){
			return false;
		}
		String logTypeName = "";

		// The part after the last "-" is taken as the type name; with no "-", the whole name is
		// used. For example, "DEFAULT_TENANT_NO-orderLog" under tenant "T01" becomes
		// "T01-orderLog".
		logTypeName =  StringUtils.substring(logCategory, (StringUtils.lastIndexOf(logCategory, "-")+1));
		logCategory = currentTenantNo+"-"+logTypeName;
		// This renames this shared instance and swaps its log4j logger to the tenant-specific
		// category.
		this.setLogCategory(logCategory);
		if(isDebug){
			System.out.println("...isWhether..日志类型...>"+logTypeName);
			System.out.println("...isWhether..logCategory...>"+logCategory);
		}
		
		String clusterEnvironment = "true";

		if (!StringUtils.equalsIgnoreCase("true", clusterEnvironment)){
			return true;
		}

		//从缓存中取所有日志类型
		Set<String> allKeySet = null;
		Object objKeySet = EIPService.getCacheService().get(LogTypeCommon.getAllMapKey());

		if(isDebug){
			System.out.println("...isWhether..objKeySet:"+objKeySet);
		}
		if(objKeySet!=null){
			// The cached set must be a HashSet, or this cast throws. On a cache miss the set is
			// loaded from the database and cached.
			allKeySet = (HashSet<String>)objKeySet;
		}else{
			allKeySet =  this.getLogTypeService().getAllLogTypeSet();
			EIPService.getCacheService().put(LogTypeCommon.getAllMapKey(), (HashSet<String>)allKeySet);
		}
		boolean isExist = (allKeySet!=null && allKeySet.contains(logCategory));
		boolean isKeyExist = false;
		if(isDebug){
			System.out.println("...isWhether..判断key是否存在于keyList...>"+isExist);
		}
		if(isExist){ 
			// The per-category key marks that the appender was already set up, so addAppender runs
			// only once per cached key.
			isKeyExist = EIPService.getCacheService().keyExists(this.getKey(logCategory));
			if(isDebug){
				System.out.println("...isWhether..存在 则判断key是否存在...>"+isKeyExist+">>>>"+this.getKey(logCategory));
			}
			if(!isKeyExist){
				LogType logType = getLogTypeService().getByLogType(logTypeName);
				if(isDebug){
					System.out.println("...isWhether..不存在 则重新加载配置 并初始化log4j...>"+isKeyExist+">>>>"+logType);
				}
				if(logType==null){
					if(isDebug){
						System.out.println("...isWhether..logType is null...>"+isKeyExist+">>>>"+logType);
					}
					flag = false;
				}else{
					if(isDebug){
						System.out.println("...isWhether..logType is null...>"+isKeyExist+">>>>"+logType);
					}
					//加载该配置
					this.getLogTypeSettingService().addAppender(logType);
					
					flag = true;
					//将缓存该key
					EIPService.getCacheService().put(this.getKey(logCategory), logCategory);
				}
			}else{
				flag = true;
			}
		}else{
			if(isDebug){
				System.out.println("...isWhether..存在 则判断key是否存在..flag = false;.>"+isKeyExist+">>>>"+this.getKey(logCategory));
			}
			flag = false;
		}
		if(isDebug){
			System.out.println("...isWhether..flag...>"+flag);
		}
		return flag;
	}
	
 	private String getKey(String logCategory){
 		return LogTypeCommon.getKey( logCategory);
 	}

	public void info(UserProfile userProfile, String action, String message, Object busiEntity,
			String companyNo) {
		this.logging(XLevel.INFO, userProfile, action, message, busiEntity, companyNo);
	}

	public void warn(UserProfile userProfile, String action, String message, Object busiEntity,
			String companyNo) {
		this.logging(XLevel.WARN, userProfile, action, message, busiEntity, companyNo);
	}

	public void error(UserProfile userProfile, String action, String message, Object busiEntity,
			String companyNo) {
		this.logging(XLevel.ERROR, userProfile, action, message, busiEntity, companyNo);
	}

	/**
	 * Resolved lazily from the Spring context, because instances are also created through new and
	 * never get injected.
	 */
	private LogTypeService getLogTypeService() {
		if(logTypeService==null){
			logTypeService = SpringContextHolder.getBean(LogTypeService.class);
		}
		return logTypeService;
	}

	private LogTypeSettingService getLogTypeSettingService() {
		if(logTypeSettingService==null){
			logTypeSettingService = SpringContextHolder.getBean(LogTypeSettingService.class);
		}
		return logTypeSettingService;
	}


}
