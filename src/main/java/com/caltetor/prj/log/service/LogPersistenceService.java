/*
 * Imports the previous day's log files into the log database as a scheduled job. execute walks
 * every active tenant and makes it the current tenant. For each of that tenant's log types it
 * tries the default file position and then the custom positions, stopping at the first file that
 * imports. Each file is read line by line, and every line in the bracketed log4j layout is parsed
 * into level, time, source, company, account, action, entity and message, then saved as a Log
 * through LoggerServiceImpl. Each attempt that finds a file, or that fails, is recorded through
 * LogPersistenceManageService.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.LoggerClient;
import com.caltetor.prj.log.User;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日志定时任务持久化
 */
@Service
@Transactional("transactionManager_log")
public class LogPersistenceService {

	@Autowired
	private LogTypeService logTypeService;
	@Autowired
	private LogPositionService logPositionService;
	@Autowired
	private LogTypeSettingService logTypeSettingService;
	@Autowired
	private LoggerServiceImpl loggerService;
	@Autowired
	private LogPersistenceManageService logPersistenceManageService;
	private final static String PROP_START_STR = "";
	private final static String PROP_END_STR = "<END>";

	/**
	 * 系统定时任务处理
	 */
	public void execute() {
		EIPService.getLogService().info("日志定时任务: 日志持久化...");
		try {
			// Any exception ends the whole run, so tenants after a failing one are skipped; the
			// error is logged at info level.
			List<ITenant> tenants = EIPService.getTenantService()
					.getActiveTenants();
			if (tenants != null && tenants.size() > 0) {
				for (ITenant tenant : tenants) {
					persistentLog(tenant.getTenantNo());
				}
			}
		} catch (Exception e) {
			EIPService.getLogService().info("日志定时任务: 日志持久化出错...",e);
		}
	}

	/**
	 * 持久化日志
	 * 
	 * @param tenantsNo
	 */
	private void persistentLog(String tenantsNo) {
		if (StringUtils.isBlank(tenantsNo)) {
			return;
		}
		// The position methods read the current tenant back to build file paths, so it is set
		// before any log type is handled.
		EIPService.getTenantService().setCurrentTenantNo(tenantsNo);
		List<LogType> logTypes = logTypeService.getAll();
		if (logTypes != null && logTypes.size() > 0) {
			for (LogType logType : logTypes) {
				persistenceLog(logType);
			}
		}
	}

	/**
	 * 持久化日志类型
	 * 
	 * @param logType
	 */
	private void persistenceLog(LogType logType) {
		if (logType == null) {
			return;
		}
		String logPosition = logType.getLogPosition();

		boolean flag = false;
		// The position setting is matched as a substring. With "2,3,9", a missing default file
		// falls through to the custom positions, but a default file that imports ends the work for
		// this log type.
		if (StringUtils.indexOf(logPosition, "2,3") >= 0) {
			flag = persistenceDefaultPosition(logType);
		}
		if (flag) {
			return;
		}
		if (StringUtils.indexOf(logPosition, "9") >= 0) {
			List<LogPosition> positions = logPositionService
					.getListByLogTypeId(logType.getLogTypeId());
			if (positions != null && positions.size() > 0) {
				// Positions are tried in list order and the first successful import returns, so at
				// most one file is imported for each log type in each run.
				for (LogPosition position : positions) {
					flag = persistenceLogPosition(logType, position);
					if (flag) {
						return;
					}
				}
			}
		}

	}

	/**
	 * 持久化默认位置
	 * 
	 * @param logType
	 * @return
	 */
	private boolean persistenceDefaultPosition(LogType logType) {
		boolean flag = false;
		EIPService.getLogService().info("读取到日志类型默认位置");

		String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		String logName = logType.getLogType();
		// The default position's name also serves as its id in the import record.
		String positionName = LogType.DEFAULT_POSITION_NAME;
		flag = persistencePosition(tenantNo, logName, positionName,
				positionName);
		return flag;
	}

	/**
	 * 持久化自定义位置
	 * 
	 * @param logType
	 * @param position
	 * @return
	 */
	private boolean persistenceLogPosition(LogType logType, LogPosition position) {
		boolean flag = false;
		if (position == null) {
			return flag;
		}

		EIPService.getLogService().info(
				"读取到日志类型自定义位置:"
						+ position.getPositionName() + ":"
						+ position.getEnabled() + ":" + position.getImportDb());

		// Only positions that are both enabled and marked for database import are read; the others
		// return false, so the loop moves on.
		if (position.getEnabled() == true && position.getImportDb() == true) {
			String tenantNo = EIPService.getTenantService()
					.getCurrentTenantNo();
			String logName = logType.getLogType();
			String positionId = position.getPositionId();
			String positionName = position.getPositionName();
			flag = persistencePosition(tenantNo, logName, positionId,
					positionName);
		}
		return flag;
	}

	/**
	 * 持久化位置
	 * 
	 * @param tenantNo
	 * @param logName
	 * @param positionId
	 * @param positionName
	 * @return
	 */
	private boolean persistencePosition(String tenantNo, String logName,
			String positionId, String positionName) {
		boolean flag = false;
		// 获取前一天日期
		Date logDate = null;
		try {
			// The year is also taken from yesterday, so a run on the first day of a year writes
			// into the previous year's tables.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			logDate = calendar.getTime();

			int year = calendar.get(Calendar.YEAR);
			String logRootDir = logTypeSettingService.getLogRootDir();
			String dirPath = logRootDir + tenantNo + "/" + logName + "/";
			String dateLogFileName = DateFormatUtils.format(logDate,
					"yyyy-MM-dd");
			// For tenant t1, log type audit and position app, the path is the root followed by
			// t1/audit/app.<yesterday as yyyy-MM-dd>.log; the root is joined as given, so it must
			// end with a separator.
			String filePath = String.format("%s%s.%s.log", dirPath,
					positionName, dateLogFileName);

			File logFile = new File(filePath);
			// A missing file returns false without an import record, which leaves the next
			// position to be tried.
			if (logFile != null && logFile.exists() && logFile.isFile()) {
				List<String> messages = readFile(filePath);
				persistenceMessages(year, logName, messages);
				flag = true;
				// 保存导入管理
				logPersistenceManageService.saveAutoSuccess(logName, positionId,
						positionName, logDate);
				
			}

		} catch (Exception e) {
			// A read, parse or save failure is logged and recorded as an automatic failure, and
			// returning false lets the next position be tried.
			EIPService.getLogService().error(
					"持久化日志信息出错:" + "tenantNo:" + tenantNo
							+ ",logName:" + logName + ",positionName:"
							+ positionName , e);
			flag = false;
			logPersistenceManageService.saveAutoFail(logName, positionId,
					positionName, logDate);

		}
		return flag;
	}

	/**
	 * 读取日志文件
	 * 
	 * @param fileName
	 * @return
	 */
	private static List<String> readFile(String fileName) {
		List<String> messages = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			File file = new File(fileName);
			// A missing path or a directory gives an empty list rather than an error.
			if (file == null || !file.exists() || file.isDirectory()) {
				return messages;
			}
			InputStreamReader isr = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			reader = new BufferedReader(isr);
			String lineStr = "";
			String message = "";
			// Each physical line becomes its own message; lines that do not start with "[", such
			// as stack-trace continuations, are later dropped by persistenceMessage.
			while ((lineStr = reader.readLine()) != null) {
				message += lineStr;
				messages.add(message);

				message = "";
			}

		} catch (Exception e) {
			// Any read error is passed on to the caller, so a failed file imports nothing.
			throw new RuntimeException(e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return messages;
	}

	/**
	 * 分库保存到日志
	 * 
	 * @param messages
	 */
	private void persistenceMessages(int year, String innerName,
			List<String> messages) {
		if (messages != null && messages.size() > 0) {
			// The year's table is created before any row is written, and only when the file had
			// lines.
			LoggerClient.createLogTable(year, innerName, null);
			for (String message : messages) {
				if (StringUtils.isNotBlank(message)) {
					persistenceMessage(innerName, message);
				}
			}

		}
	}

	/**
	 * 按LOG4J格式保存到日志
	 * 
	 * @param message
	 */
	private void persistenceMessage(String innerName, String message) {
		if (StringUtils.isBlank(message)) {
			return;
		}
		// Only lines that begin with "[" are treated as log entries.
		if (StringUtils.indexOf(message, "[") != 0) {
			return;
		}

		// The timestamp is the text inside the first bracket pair; a blank or unparsable value
		// falls back to the current time.
		String strLogDate = StringUtils.substring(message,
				StringUtils.indexOf(message, "[") + 1,
				StringUtils.indexOf(message, "]"));
		strLogDate = StringUtils.trim(strLogDate);
		Date logDate = new Date();
		if (StringUtils.isNotBlank(strLogDate)) {
			try {
				logDate = DateUtils.parseDate(strLogDate,
						new String[] { "yyyy-MM-dd HH:mm:ss" });
			} catch (ParseException e) {
				logDate = new Date();
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(logDate);
		int year = calendar.get(Calendar.YEAR);
		// 获取日志级别
		String logLevel = StringUtils.upperCase(StringUtils.trim(StringUtils
				.substring(message, 21, 26)));
		// The source location is the text between the first "(" and the first ")" on the line.
		String sourceLocation = StringUtils.substring(message, StringUtils.indexOf(message, "(")+1, StringUtils.indexOf(message, ")"));
		// Everything after the first " - " is the message body.
		String logMessage = StringUtils.trim(StringUtils.substring(message,
				StringUtils.indexOf(message, " - ") + 3));
		String infoMessage = "";
		String msg = "";
		int msgIndex = StringUtils.indexOf(logMessage, "-> ");
		// The text before "-> " carries the structured prefix; without the marker the whole body
		// becomes the message and no prefix is parsed.
		if (msgIndex >= 0) {
			infoMessage = StringUtils.trim(StringUtils.substring(
					logMessage, 0, msgIndex));
			msg = StringUtils.trim(StringUtils.substring(logMessage,
					msgIndex + 3));
		} else {
			infoMessage = "";
			msg = logMessage;
		}

		// [[companyNo]]<accountId:accountName>[action]{entityKey:entityValue}
		String companyNo = "";
		String action = "";
		String accountId = "";
		String accountName = "";
		String entityKey = "";
		String entityValue = "";
		String empId = "";
		String empName = "";
		String deptId = "";
		String deptName = "";

		ICompany company = null;
		if (StringUtils.isNotBlank(infoMessage)) {
			// For the body [[C1]]<a1:acc>[save]{id:42}-> done, the steps below give company C1,
			// action save, entity key id and value 42, account id a1 and name acc, with msg done.
			companyNo = StringUtils.substring(infoMessage,
					StringUtils.indexOf(infoMessage, "[[") + 2,
					StringUtils.indexOf(infoMessage, "]]"));
			// The company marker is removed before the action is searched for; otherwise the first
			// "[" would fall inside "[[".
			infoMessage = StringUtils.remove(infoMessage, "[[" + companyNo
					+ "]]");
			action = StringUtils.substring(infoMessage,
					StringUtils.indexOf(infoMessage, "[") + 1,
					StringUtils.indexOf(infoMessage, "]"));
			infoMessage = StringUtils.remove(infoMessage, "[" + action + "]");
			String entityKeyValue = StringUtils.substring(infoMessage,
					StringUtils.indexOf(infoMessage, "{") + 1,
					StringUtils.indexOf(infoMessage, "}"));
			if (StringUtils.isNotBlank(entityKeyValue)
					&& StringUtils.split(entityKeyValue, ":").length > 1) {
				// Split pieces after the second are ignored, and a value with no colon leaves both
				// key and value empty.
				entityKey = StringUtils.split(entityKeyValue, ":")[0];
				entityValue = StringUtils.split(entityKeyValue, ":")[1];
			}

			String actionIdName = StringUtils.substring(infoMessage,
					StringUtils.indexOf(infoMessage, "<") + 1,
					StringUtils.indexOf(infoMessage, ">"));
			if (StringUtils.isNotBlank(actionIdName)
					&& StringUtils.split(actionIdName, ":").length > 1) {
				accountId = StringUtils.split(actionIdName, ":")[0];
				accountName = StringUtils.split(actionIdName, ":")[1];
			}
			if (StringUtils.isNotBlank(accountName)) {
				// The employee is taken from the owner of the account with this name, while the
				// department fields are passed on empty.
				Account account = EIPService.getAccountService()
						.getAccountByName(accountName);
				Person person = null;
				if (account != null) {
					person = account.getOwner();
					if (person != null) {
						empId = person.getPersonId();
						empName = person.getName();
					}
				}
			}
			if (StringUtils.isNotBlank(companyNo)) {
				company = EIPService.getDeptService().getCompany(companyNo);
			}
		}

		User user = new User(empId, empName, deptId, deptName, accountId,
				accountName);
		Log log = loggerService.initLog(logLevel, innerName, entityKey,
				entityValue, action, msg, user, company, sourceLocation);
		// The row is saved with the time parsed from the line, or with the current time when none
		// could be read.
		loggerService.saveLog(log, logDate);
	}
}
