/*
 * Builds and tears down log4j loggers per tenant and log type. Each logger is named tenant number,
 * "-", type name, takes its level from the type, and does not pass events to its parents. Console
 * and file appenders are added according to the type's position codes and its enabled LogPosition
 * rows. Files roll daily under root/tenant/type/, and every path is checked to stay inside its
 * parent directory. At startup, initAllLogTypeSetting sets the context to each active tenant in
 * turn, registers all of that tenant's types, and caches each logger name.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.prj.log.dao.LogPositionDao;
import com.caltetor.prj.log.dao.LogTypeDao;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.entity.LogTypeCommon;
import com.caltetor.prj.log.utils.OSUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_log")
public class LogTypeSettingService {
	@Autowired
    private LogTypeDao logTypeDao;
	@Autowired
    private LogPositionDao logPositionDao;
	
	/**
	 * Once per day, the current file is rolled, and the rolled copy gets the day and ".log" added
	 * to its name.
	 */
	private final static String DATE_PATTERN = "'.'yyyy-MM-dd'.log'";
	private final static String DEFAULT_POSITION_NAME = LogType.DEFAULT_POSITION_NAME;
	/**
	 * Each line shows the timestamp, the level right-aligned in five characters, the source file
	 * and line, and the message.
	 */
	private final static String DEFAULT_PATTERN_LAYOUT = "[%d{yyyy-MM-dd HH:mm:ss}]%5p: (%F:%L) - %m%n";
	private final static String DEFAULT_ENCODING = "UTF-8";
	
	public void initAllLogTypeSetting() {
		List<ITenant> tenants = EIPService.getTenantService().getActiveTenants();
		if(tenants != null && tenants.size() > 0) {
			for(ITenant tenant : tenants) {
				// Null tenants and tenants with a blank number are skipped.
				if(tenant == null || StringUtils.isBlank(tenant.getTenantNo())) continue;
				
				EIPService.getLogService().info("初始化租户日志信息，当前租户编号："
						+ tenant.getTenantNo() + ".");
				initLogTypeSetting(tenant.getTenantNo());
			}
		}
	}
	
	public void initLogTypeSetting(String tenantNo) {
		try {
			if(StringUtils.isBlank(tenantNo)) return;
			// The context tenant is set before reading, so the dao reads this tenant's types.
			EIPService.getContextService().setTenantNo(tenantNo);
			
			List<LogType> logTypes = logTypeDao.getAllObjects();
			String logCategory = "";
			// An exception on one type stops the remaining types of this tenant. It is logged
			// rather than thrown, so the next tenant is still processed.
			if (logTypes != null && logTypes.size() > 0) {
				for(LogType logType : logTypes) {
					if(logType == null) continue;
					addAppender(tenantNo, logType);
					
					logCategory = this.getLogFullName(tenantNo, logType.getLogType());
					EIPService.getCacheService().put(getKey(logCategory), logCategory);
				}
			}
		}
		catch(Exception e) {
			EIPService.getLogService().error("初始化租户：" + tenantNo + "日志类型失败,原因："+ e.toString());
		}
	}
	
	public void addAppender(LogType logType) {
		try {
			String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
			this.addAppender(tenantNo, logType);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addAppender(String tenantNo, LogType logType) throws IOException {
		String logName = logType.getLogType();
		
		String logFullName = this.getLogFullName(tenantNo, logName);
		
		String strLogLevel = logType.getLogLevel();
		// Level.toLevel falls back to DEBUG for an unrecognised string. Turning additivity off
		// keeps events out of the parent loggers' appenders.
		Logger log = Logger.getLogger(logFullName);
		log.setLevel(Level.toLevel(strLogLevel));
		log.setAdditivity(false);
		
		String logPosition = logType.getLogPosition();
		List<LogPosition> logPositions = logPositionDao.getListByLogTypeId(logType.getLogTypeId());
		
		// Appenders are only added here, never replaced, so callers clear the logger first.
		if(StringUtils.indexOf(logPosition, LogTypeCommon.Position.CONSOLE) >= 0) {
			addConsoleAppender(log, tenantNo, logName, DEFAULT_POSITION_NAME, DEFAULT_PATTERN_LAYOUT);
		}
		
		if(StringUtils.indexOf(logPosition, LogTypeCommon.Position.FILE) >= 0) {
			addFileAppender(log, tenantNo, logName, DEFAULT_POSITION_NAME, DEFAULT_PATTERN_LAYOUT);
		}
		
		if(logPositions != null && logPositions.size() > 0) {
			boolean isEnabled = false;
			boolean isImportDb = false;
			String positionName = "", patternLayout = "";
			for(LogPosition position : logPositions) {
				if(position == null) continue;
				
				isEnabled = position.getEnabled();
				isImportDb = position.getImportDb();
				positionName = position.getPositionName();
				patternLayout = position.getLogFormat();
				
				if(!isEnabled) continue;
				
				// Positions that import to the database, or that have a blank format, always use
				// the default layout.
				if(isImportDb || StringUtils.isBlank(patternLayout)) {
					patternLayout = DEFAULT_PATTERN_LAYOUT;
				}
				
				addFileAppender(log, tenantNo, logName, positionName, patternLayout);
			}
		}
	}

	private void addFileAppender(Logger log, String tenantNo, String logName, String positionName,
			String patternLayout) throws IOException {
		String dirPath = this.getLogDirPath(tenantNo, logName);
		// The position name is joined straight onto the directory. Paths that leave the directory
		// after normalizing, such as "../x", are rejected, and so is a blank name that resolves to
		// the directory itself.
		String filePath = dirPath + positionName;
		if(!isUnderDir(dirPath, filePath)) {
			throw new IOException("日志文件路径不在日志目录内：" + filePath);
		}
		
		DailyRollingFileAppender fileAppender = new DailyRollingFileAppender(
				new PatternLayout(patternLayout), filePath, DATE_PATTERN);
		fileAppender.setName(tenantNo + "-" + logName + "_" + positionName + "_File");
		fileAppender.setEncoding(DEFAULT_ENCODING);
		// activateOptions opens the file, so a file that cannot be opened shows up here, when the
		// appender is created.
		fileAppender.activateOptions();
		log.addAppender(fileAppender);
	}
	
	public String getLogRootDir() {
		String dirPath = EIPService.getRegistryService().get("LOG_DIR_PATH");
		if(StringUtils.isBlank(dirPath)) {
			// 未配置时按操作系统取默认日志根路径
			if(OSUtils.isLinux()) dirPath = "/usr/log/log_bm/";
			else dirPath = "C:/logs_bm/";
		}
		// The value is used as a prefix with nothing added after it, so a configured value must
		// end with a separator.
		return StringUtils.trim(dirPath);
	}
	
	/**
	 * With root "/usr/log/log_bm/", tenant "T1" and name "order", the result is
	 * "/usr/log/log_bm/T1/order/". The directory is created if it does not exist.
	 */
	public String getLogDirPath(String tenantNo, String logName) {
		// 未指定日志名称时使用 EIP
		if(StringUtils.isBlank(logName)) logName = "EIP";
		
		String tenantDirPath = getLogRootDir() + tenantNo + "/";
		String dirPath = tenantDirPath + logName + "/";
		if(!isUnderDir(tenantDirPath, dirPath)) {
			throw new IllegalArgumentException("日志目录不在租户日志目录内：" + dirPath);
		}
		File dirFile = new File(dirPath);
		if(!dirFile.exists()) dirFile.mkdirs();
		return dirPath;
	}
	
	private void addConsoleAppender(Logger log, String tenantNo, 
			String logName, String positionName, String patternLayout) {
		ConsoleAppender consoleAppender = new ConsoleAppender();
		consoleAppender.setEncoding(DEFAULT_ENCODING);
		consoleAppender.setName(tenantNo + "-" + logName + "_" + positionName + "_Console");
		consoleAppender.setLayout(new PatternLayout(patternLayout));
		consoleAppender.setWriter(new PrintWriter(System.out));
		log.addAppender(consoleAppender);
	}
	
	public void removeAllAppenders() {
		// Only the root logger is cleared. Tenant loggers keep their appenders, and because their
		// additivity is off they never depended on the root logger.
		Logger log = Logger.getRootLogger();
		log.removeAllAppenders();
	}
	
	public void removeAppender(String logName) {
		String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		EIPService.getLogService().info("清除当前租户的日志设置，当前登陆租户No:" + tenantNo);
		this.removeAppender(tenantNo, logName);
	}
	
	public void removeAllAppender(String logName) {
		String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		EIPService.getLogService().info("清除当前租户的日志设，当前登陆租户No:" + tenantNo);
		this.removeAllAppender(tenantNo, logName);
	}
	
	public void removeAppender(String tenantNo, String logName) {
		// The appenders of the tenant logger "tenant-name", which addAppender names
		// "tenant-name_position_File" or "_Console", are all of this log type's settings.
		this.removeAllAppender(tenantNo, logName);
	}
	
	public void removeAllAppender(String tenantNo, String logName) {
		// Clears every appender of the tenant logger. The debug lines record whether an appender
		// with the logger's own name was found before and after the clear.
		Logger log = Logger.getLogger(this.getLogFullName(tenantNo, logName));
		Appender appender = log.getAppender(this.getLogFullName(tenantNo, logName));
		EIPService.getLogService("EIP_LOG_DEBUG").debug("清除日志设置，清除前获取:" 
				+ (appender != null ? appender.getName() : "无此配置"));
		log.removeAllAppenders();
		
		appender = log.getAppender(this.getLogFullName(tenantNo, logName));
		EIPService.getLogService("EIP_LOG_DEBUG").debug("清除日志设置，清除后获取:" 
				+ (appender != null ? appender.getName() : "无此配置"));
	}
	
	private String getLogFullName(String tenantNo, String logName) {
		return tenantNo + "-" + logName;
	}
	
	private static boolean isUnderDir(String baseDir, String path) {
		Path base = new File(baseDir).getAbsoluteFile().toPath().normalize();
		Path target = new File(path).getAbsoluteFile().toPath().normalize();
		// Both paths are made absolute and normalized, so ".." segments are resolved before the
		// prefix check. A target equal to the base is rejected.
		return target.startsWith(base) && !target.equals(base);
	}
	
	private String getKey(String logCategory) {
		return LogTypeCommon.getKey(logCategory);
	}
}
