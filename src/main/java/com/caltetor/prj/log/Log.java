package com.caltetor.prj.log;

import com.caltetor.prj.log.entity.LogTypeCommon;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 架构类
 * 
 */
public class Log {
	public static final String POOL_NAME = "POOL_LOG";

	/**
	 * 
	 * 构造函数
	 * 
	 * @param as_InnerName
	 *            String
	 */
	public Log(String as_InnerName) {
		this.innerName = as_InnerName;
	}

	/** * InnerName */
	private String innerName = "";
	/** * ID */
	private String logId;
	/** * 日志等级(参考LogLevel) */
	private String level;
	/** * 日志时间 */
	private String logDate;
	/** * 日志信息 */
	private String msg = "";
	/** * 操作动作 */
	private String action = "";
	/** * 账号 ID */
	private String accountId = "";
	/** * 账号 Name */
	private String accountName = "";
	/** * 员工 ID */
	private String empId = "";
	/** * 员工姓名 */
	private String empName = "";
	/** * 部门 ID */
	private String deptId = "";
	/** * 部门名称 */
	private String deptName = "";
	/** * 定义方法的类名 */
	private String className = "";
	/** * 主键值所对应的方法标识 */
	private String classIdValues = "";
	/** * 源文件位置 */
	private String sourceLocation = "";

	/**
	 * 获取显示日志信息
	 * 
	 * @return 信息
	 */
	public String getMsgDisplay() {
		// Display text is cut to at most 42 characters.
		int MAX_DIS_WORDS = 42;
		return CommonUtil.stringTrimToLength(getMsg(), MAX_DIS_WORDS);
	}

	/**
	 * 获取等级描述
	 * 
	 * @return 描述
	 */
	public String getLevelDesc() {
		// The stored level is looked up in lower case, so "Info" and "INFO" both find "info". A
		// null or blank level yields "". A level missing from the map yields null.
		String logLevel = StringUtils.lowerCase(getLevel());
		String levelDesc = "";
		if (StringUtils.isNotBlank(logLevel)) {
			levelDesc = LogTypeCommon.Level.getMap().get(logLevel);
		}
		return levelDesc;
	}

	// Property accessors

	/**
	 * 获取 LogId
	 * 
	 * @return String
	 */
	public String getLogId() {
		return logId;
	}

	/**
	 * 设定 LogId
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setLogId(String paramValue) {
		logId = paramValue;
	}

	/**
	 * 获取 Level
	 * 
	 * @return String
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * 设定 Level
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setLevel(String paramValue) {
		level = paramValue;
	}

	/**
	 * 获取 LevelContent
	 * 
	 * @return String
	 */
	public String getLevelContent() {
		// Uses the unquoted codes of LogLevel.getCodeTable, so the level must be stored exactly as
		// "Info", "Warn" or "Error".
		return LogLevel.getCodeTable().getDisplay(getLevel());
	}

	/**
	 * 获取 LogDate
	 * 
	 * @return String
	 */
	public String getLogDate() {
		return logDate;
	}

	/**
	 * 设定 LogDate
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setLogDate(String paramValue) {
		logDate = paramValue;
	}

	/**
	 * 获取 LogDateContent
	 * 
	 * @return String
	 */
	public String getLogDateContent() {
		// Always prefixes a single quote; a null date gives "'null".
		return "'" + getLogDate();
	}

	/**
	 * 获取 Msg
	 * 
	 * @return String
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 设定 Msg
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setMsg(String paramValue) {
		msg = paramValue;
	}

	/**
	 * 获取 AccountName
	 * 
	 * @return String
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * 设定 AccountName
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setAccountName(String paramValue) {
		accountName = paramValue;
	}

	/**
	 * 获取 EmpId
	 * 
	 * @return String
	 */
	public String getEmpId() {
		return empId;
	}

	/**
	 * 设定 EmpId
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setEmpId(String paramValue) {
		empId = paramValue;
	}

	/**
	 * 获取 EmpName
	 * 
	 * @return String
	 */
	public String getEmpName() {
		return empName;
	}

	/**
	 * 设定 EmpName
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setEmpName(String paramValue) {
		empName = paramValue;
	}

	/**
	 * 获取 DeptId
	 * 
	 * @return String
	 */
	public String getDeptId() {
		return deptId;
	}

	/**
	 * 设定 DeptId
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setDeptId(String paramValue) {
		deptId = paramValue;
	}

	/**
	 * 获取 ClassName
	 * 
	 * @return String
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * 设定 ClassName
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setClassName(String paramValue) {
		className = paramValue;
	}

	/**
	 * 获取 ClassIdValues
	 * 
	 * @return String
	 */
	public String getClassIdValues() {
		return classIdValues;
	}

	/**
	 * 设定 ClassIdValues
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setClassIdValues(String paramValue) {
		classIdValues = paramValue;
	}

	/**
	 * 获取 InnerName
	 * 
	 * @return String
	 */
	public String getInnerName() {
		return innerName;
	}

	/**
	 * 设定 InnerName
	 * 
	 * @param paramValue
	 *            String
	 */
	public void setInnerName(String paramValue) {
		innerName = paramValue;
	}

	// 当前年份日志表名：数据维护

	/**
	 * 获取日志表名 将内码名称与当前年份联合起来
	 * 
	 * @param as_InnerName
	 *            内码名称
	 * @return 表名 log_内码名称_年份（小写）
	 */
	public static String getLogTableName(String as_InnerName) {
		// The year is read from the current calendar on each call, so the name changes when the
		// year rolls over.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// 内码名称大于21位时截取前21位
		if (as_InnerName.length() > 21) {
			as_InnerName = as_InnerName.substring(0, 21);
		}
		return "log_" + CommonUtil.trim(as_InnerName).toLowerCase() + "_" + year;
	}

	/**
	 * 根据年份获取日志表名
	 * 
	 * @param as_InnerName
	 * @param year
	 * @return 表名
	 */
	public static String getLogTableNameByYear(String as_InnerName, String year) {
		// Same naming rule as getLogTableName, but the year is taken as given and not checked.
		if (as_InnerName.length() > 21) {
			as_InnerName = as_InnerName.substring(0, 21);
		}
		return "log_" + CommonUtil.trim(as_InnerName).toLowerCase() + "_" + year;
	}

	/**
	 * 获取 VERSION File
	 * 
	 * @return 文件名
	 */
	public String getVersionFile() {
		// Checks for "<logId>.xml" on disk under the configured path. When that path is "", the
		// check becomes "/<logId>.xml".
		LogProperties logprop = LogProperties.getInstance();
		String ls_FileName = logprop.getAbsolutePath() + "/" + getLogId()
				+ ".xml";
		File file = new File(ls_FileName);
		// Returns a relative URL under "version_bak/" only when the file exists; otherwise it
		// returns "".
		if (file.exists())
			return LogProperties.VERSION_FILE_URL + getLogId() + ".xml";
		return "";
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String paramValue) {
		deptName = paramValue;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getSourceLocation() {
		return sourceLocation;
	}

	public void setSourceLocation(String sourceLocation) {
		this.sourceLocation = sourceLocation;
	}

	/**
	 * 重写hashCode
	 * 
	 * @return int
	 */
	@Override
	public int hashCode() {
		// Hashes every field by reflection, the same fields equals compares, so the two stay
		// consistent. Changing any field of a Log held in a hash set changes its hash.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * 重写toString
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/**
	 * 重写equals
	 * 
	 * @param obj
	 * @return boolean
	 */
	@Override
	public boolean equals(final Object obj) {
		// Two logs are equal only when all fields, innerName included, are equal.
		return EqualsBuilder.reflectionEquals(this, obj);
	}
}
