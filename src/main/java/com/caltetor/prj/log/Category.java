package com.caltetor.prj.log;

import com.caltetor.util.CodeTable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 日志分类类
 * 
 */
@Entity
@Table(name = "LOG_CATEGORY")
public class Category implements Serializable {
	/** 内码名称--表示日志 */
	public static String INNER_NAME = "LOG";
	/** 日志等级--系统级 */
	public static String LEVEL_SYS = "S";
	/** 日志等级--用户级 */
	public static String LEVEL_USER = "U";

	// Fields

	/** 分类 ID */
	private String categoryId;
	/** 名称 */
	private String name;
	/** 内码名称 */
	private String innerName;
	/** 描述 */
	private String remark;
	/** 日志等级 */
	private String logLevel;
	/** **记录日志年份 */
	private String yearLogs;

	// Constructors

	/** default constructor */
	public Category() {
	}

	/**
	 * 构造函数
	 * 
	 * @param as_Id
	 *            String
	 */
	public Category(String as_Id) {
		// Only the id is set; every other field stays null until its setter is called.
		this.categoryId = as_Id;
	}

	// Property accessors
	@Id
	@GeneratedValue(generator = "idGenerator")
	@GenericGenerator(name = "idGenerator", strategy = "uuid")
	@Column(name = "CATEGORY_ID", unique = true, nullable = false, length = 32)
	public String getCategoryId() {
		// The uuid generator fills a 32-character id at insert when this is null, which matches
		// the column length of 32.
		return this.categoryId;
	}

	/**
	 * 设定 CategoryId
	 * 
	 * @param as_CategoryId
	 *            String
	 */
	public void setCategoryId(String as_CategoryId) {
		this.categoryId = as_CategoryId;
	}

	@Column(name = "NAME")
	public String getName() {
		return this.name;
	}

	/**
	 * 设定 Name
	 * 
	 * @param aname
	 *            String
	 */
	public void setName(String aname) {
		this.name = aname;
	}

	@Column(name = "INNER_NAME")
	public String getInnerName() {
		return this.innerName;
	}

	/**
	 * 设定 InnerName
	 * 
	 * @param as_InnerName
	 *            String
	 */
	public void setInnerName(String as_InnerName) {
		this.innerName = as_InnerName;
	}

	@Column(name = "REMARK")
	public String getRemark() {
		return this.remark;
	}

	/**
	 * 设定 Remark
	 * 
	 * @param aremark
	 *            String
	 */
	public void setRemark(String aremark) {
		this.remark = aremark;
	}

	@Column(name = "LOG_LEVEL")
	public String getLogLevel() {
		return logLevel;
	}

	/**
	 * 设定 LogLevel
	 * 
	 * @param as_LogLevel
	 *            String
	 */
	public void setLogLevel(String as_LogLevel) {
		this.logLevel = as_LogLevel;
	}

	/**
	 * 获取日志等级CodeTable
	 * 
	 * @return CodeTable
	 */
	public static CodeTable getLevelCodeTable() {
		// Builds a new table on every call, mapping LEVEL_SYS "S" and LEVEL_USER "U" to their
		// display names.
		CodeTable lcdtb_C = new CodeTable();
		lcdtb_C.insertItem(Category.LEVEL_SYS, "系统级", 0);
		lcdtb_C.insertItem(Category.LEVEL_USER, "用户级", 0);
		return lcdtb_C;
	}

	/**
	 * 获取 YearLogs
	 * 
	 * @return String
	 */
	@Column(name = "YEAR_LOGS")
	public String getYearLogs() {
		// A comma-separated list of the years that have a log table, such as "Y1,Y2";
		// CategoryUtil.run appends to it.
		return yearLogs;
	}

	/**
	 * 设定 YearLogs
	 * 
	 * @param yearLogs
	 *            String
	 */
	public void setYearLogs(String yearLogs) {
		this.yearLogs = yearLogs;
	}
}
