/*
 * Manages yearly databases: their YearDatabase rows, the component rows linked to each year, the
 * accounts that may enter data outside a year's open dates, and the files and SQL scripts used
 * when a new year is set up. Several lookups read through the shared cache service under fixed
 * keys: YEAR_DATABASE_STR, ACTIVE_YEAR_DATABASE_STR, PHONE_ACTIVE_YEAR_DATABASE_STR and
 * YEAR_DATA_BASE_ plus the year. The methods that save, activate, close or delete a year remove
 * all four keys, so the next read rebuilds them from the DAOs. Open dates and the
 * exception-account count are also held in static fields shared by every instance, and clearInfo
 * resets them after some writes. Component data setup and clearing load handler classes by name
 * from the component row. Progress is written to a JspWriter as script calls, or to standard
 * output when no writer is given.
 */
package com.caltetor.prj.db_service.year_database.service;

import com.caltetor.prj.db_service.DBServiceProperties;
import com.caltetor.prj.db_service.year_database.YearComponent;
import com.caltetor.prj.db_service.year_database.YearDataBaseComponentSQLManager;
import com.caltetor.prj.db_service.year_database.YearDatabase;
import com.caltetor.prj.db_service.year_database.YearDatabaseComponent;
import com.caltetor.prj.db_service.year_database.YearDatabaseComponentPK;
import com.caltetor.prj.db_service.year_database.YearDbExecExAccount;
import com.caltetor.prj.db_service.year_database.dao.YearComponentDao;
import com.caltetor.prj.db_service.year_database.dao.YearDatabaseComponentDao;
import com.caltetor.prj.db_service.year_database.dao.YearDatabaseDao;
import com.caltetor.prj.db_service.year_database.dao.YearDbExecExAccountDao;
import com.caltetor.prj.db_service.year_database.handler.YearDataBaseComponentHandler;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.LoggerClient;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.EncryptMD5;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspWriter;

import org.hibernate.HibernateException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class YearDatabaseImpl {
	/**
	 * Category passed to LoggerClient.info for the audit entries written when a year or component
	 * is saved, has its status changed or is deleted.
	 */
	private static final String LOG_YEAR_DATABASE = "YEAR_DB_SERVICE";

	/**
	 * getSqlPath puts this folder under the web root and adds the USER_DBMS value as a subfolder,
	 * so each DBMS has its own scripts.
	 */
	private static final String SQL_PATH = "tools/year_database/";

	private static final int NUM_100 = 100;

	private static XLogger logger = XLogger.getLogger();

	@Autowired
	private YearDatabaseDao yearDatabaseDao;

	@Autowired
	private YearDatabaseComponentDao yearDatabaseComponentDao;

	@Autowired
	private YearComponentDao yearComponentDao;

	@Autowired
	private YearDbExecExAccountDao yearDbExecExAccountDao;

	/**
	 * Supplies the JDBC connection that createsSQLServerDatabase uses to run its create statement.
	 */
	@Autowired
	private DBManager dBManagerService;

	/**
	 * 判断是否存在该年库
	 * 
	 * @param year
	 */
	public boolean isExistsYearDatabase(int year) {
		// Gives the same answer as yearDatabaseExists, which reads the cached list of years.
		return yearDatabaseExists(year);
	}

	public boolean yearDatabaseExists(int year) {
		// A year counts as existing only if it is in the cached comma string. A row added without
		// one of the cache-clearing methods stays invisible until the YEAR_DATABASE_STR key is
		// removed.
		CodeTable ctbl = getCodeTableFromBuffer();
		return ctbl.containsKey(Integer.toString(year));
	}

	/**
	 * Builds an uncached table from every YearDatabase row in year order, passing the year as both
	 * item arguments.
	 */
	public CodeTable getCodeTable() {
		CodeTable ctbl = new CodeTable();
		List<YearDatabase> list = getYearDatabases();
		for (YearDatabase database : list) {
			ctbl.insertItem(database.getYear(), database.getYear() + "");
		}
		return ctbl;
	}

	/**
	 * The cache holds the years as one comma-joined string, for example "2023,2024", which is
	 * split back into a table on each call. When there are no year rows, nothing is stored, so
	 * every call queries the database again and logs the debug message.
	 */
	public CodeTable getCodeTableFromBuffer() {
		// 缓存
		String key = "YEAR_DATABASE_STR";
		String years = "";
		if (EIPService.getCacheService().keyExists(key)) {
			years = (String) EIPService.getCacheService().get(key);
		}
		years = CommonUtil.trim(years);
		if (years.length() == 0) {
			CodeTable cdtbl = getCodeTable();
			// On a cache miss, the string is rebuilt from the database table, trimming each value
			// before joining.
			String[] dataVals = cdtbl.getDataValues();
			for (String dataVal : dataVals) {
				if (years.length() > 0) {
					years += ",";
				}
				years += CommonUtil.trim(dataVal);
			}
			// An empty string is not cached, so a later call does not take it as a cached "no
			// years".
			if (years.length() > 0) {
				// 更新缓存
				EIPService.getCacheService().put(key, years);
				XLogger.getLogger().myDebug("将年库放入缓存：" + key + ":" + years);
			}
		}
		if (years.length() == 0) {
			XLogger.getLogger().myDebug("没有读取到任何年库信息.");
		}
		// The table is built from the string on both the hit and the miss path, so keys and values
		// are always the year text.
		CodeTable cdtbl = new CodeTable();
		StringTokenizer yearST = new StringTokenizer(years, ",");
		while (yearST.hasMoreTokens()) {
			String year = yearST.nextToken();
			cdtbl.insertItem(year, year);
		}
		return cdtbl;
	}

	/**
	 * Same as getCodeTable, but limited to rows whose status is ACTIVE.
	 */
	public CodeTable getActiveYearDatabaseCodeTable() {
		CodeTable ctbl = new CodeTable();
		List<YearDatabase> list = getActiveYearDatabases();
		for (YearDatabase database : list) {
			ctbl.insertItem(database.getYear(), database.getYear() + "");
		}
		return ctbl;
	}

	/**
	 * Returns a cached JSON array of active years. For active years 2023 and 2024 the loop gives
	 * [{"year":2023},{"year":2024}]. With no active years the result is [{}], and unlike the other
	 * cache builders it is stored even then.
	 */
	public String getActiveYearDatabasesFromBuffer() {
		String key = "PHONE_ACTIVE_YEAR_DATABASE_STR";
		if (EIPService.getCacheService().keyExists(key)) {
			String years = (String) EIPService.getCacheService().get(key);
			return years;
		}
		List<YearDatabase> dataList = getActiveYearDatabases();
		// 以json字符串形式返回
		StringBuilder msgYear = new StringBuilder();
		msgYear.append("[{");
		for (int i = 0; i < dataList.size(); i++) {
			// The last element gets no "},{" because the closing "}]" is added after the loop.
			if (i == dataList.size() - 1) {
				msgYear.append('"');
				msgYear.append("year");
				msgYear.append('"');
				msgYear.append(":");
				msgYear.append(dataList.get(i).getYear());
			} else {
				msgYear.append('"');
				msgYear.append("year");
				msgYear.append('"');
				msgYear.append(":");
				msgYear.append(dataList.get(i).getYear());
				msgYear.append("}");
				msgYear.append(",{");
			}
		}
		msgYear.append("}]");
		// 更新缓存
		EIPService.getCacheService().put(key, msgYear.toString());
		return msgYear.toString();
	}

	/**
	 * On a hit, the table is parsed from the cached string. On a miss, the table comes straight
	 * from the database, and the joined string is cached only if it is non-empty.
	 */
	public CodeTable getActiveYearDatabaseCodeTableFromBuffer() {
		// 缓存
		String key = "ACTIVE_YEAR_DATABASE_STR";
		if (EIPService.getCacheService().keyExists(key)) {
			CodeTable cdtbl = new CodeTable();
			String years = (String) EIPService.getCacheService().get(key);
			StringTokenizer yearST = new StringTokenizer(years, ",");
			while (yearST.hasMoreTokens()) {
				String year = yearST.nextToken();
				cdtbl.insertItem(year, year);
			}
			return cdtbl;
		}
		CodeTable cdtbl = getActiveYearDatabaseCodeTable();
		String years = "";
		String[] dataVals = cdtbl.getDataValues();
		for (String dataVal : dataVals) {
			if (years.length() > 0) {
				years += ",";
			}
			years += CommonUtil.trim(dataVal);
		}
		if (years.length() > 0) {
			// 更新缓存
			EIPService.getCacheService().put(key, years);
		}
		return cdtbl;
	}

	/**
	 * Creates an instance through the no-argument constructor. Any failure, such as an unknown
	 * class or inaccessible constructor, is logged and gives null.
	 */
	public Object newObject(String className) {
		try {
			Class clazz = Class.forName(className);
			return clazz.newInstance();
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return null;
	}

	/**
	 * 创建YearDatabase对象
	 * 
	 * @return
	 */
	public YearDatabase newYearDatabase() {
		return new YearDatabase();
	}

	/**
	 * 创建YearDatabaseComponent对象
	 * 
	 * @return
	 */
	public YearDatabaseComponent newYearDatabaseComponent() {
		return new YearDatabaseComponent();
	}

	/**
	 * Saves the year, writes an audit entry and resets the static date and count fields. A
	 * HibernateException is logged and rethrown, so the cache removal below runs only after a
	 * successful save.
	 */
	public void update(YearDatabase toBeUpdated, UserProfile user) {
		if (toBeUpdated == null) {
			return;
		}
		try {
			yearDatabaseDao.saveOrUpdate(toBeUpdated);
			LoggerClient.info(LOG_YEAR_DATABASE, "保存或更新" + toBeUpdated.getYear()
					+ "年库:", user, toBeUpdated, toBeUpdated.getYear());
			// 更改信息后相关属性失效
			clearInfo();
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
			throw e;
		}
		// 更新缓存
		String key = "YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "YEAR_DATA_BASE_" + toBeUpdated.getYear();
		EIPService.getCacheService().remove(key);
		key = "PHONE_ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
	}

	/**
	 * 修改年库启用状态为启用
	 * 
	 * @param toBeUpdated
	 * @param user
	 * @return
	 */
	public String ajaxActive(YearDatabase toBeUpdated, UserProfile user) {
		String msg = "";
		// A null argument returns a message instead of throwing, because the caller reads the
		// returned string.
		if (toBeUpdated == null) {
			return "传入对象为空!";
		}
		try {
			toBeUpdated.setStatus(YearDatabase.Status.ACTIVE);
			yearDatabaseDao.saveOrUpdate(toBeUpdated);
			LoggerClient.info(LOG_YEAR_DATABASE, "启用" + toBeUpdated.getYear()
					+ "年库:", user, toBeUpdated, toBeUpdated.getYear());
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
			msg = e.getMessage();
		}
		// 更新缓存
		String key = "YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "YEAR_DATA_BASE_" + toBeUpdated.getYear();
		EIPService.getCacheService().remove(key);
		key = "PHONE_ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		return msg;
	}

	/**
	 * 修改年库启用状态为封存
	 * 
	 * @param toBeUpdated
	 * @param user
	 * @return
	 */
	public String ajaxClose(YearDatabase toBeUpdated, UserProfile user) {
		String msg = "";
		if (toBeUpdated == null) {
			return "传入对象为空!";
		}
		try {
			toBeUpdated.setStatus(YearDatabase.Status.CLOSED);
			yearDatabaseDao.saveOrUpdate(toBeUpdated);
			LoggerClient.info(LOG_YEAR_DATABASE, "封存" + toBeUpdated.getYear()
					+ "年库:", user, toBeUpdated, toBeUpdated.getYear());
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
			msg = e.getMessage();
		}
		// 更新缓存
		String key = "YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "YEAR_DATA_BASE_" + toBeUpdated.getYear();
		EIPService.getCacheService().remove(key);
		key = "PHONE_ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		return msg;
	}

	/**
	 * Saves a component row and audits it under its id. Failures are logged and rethrown, and no
	 * cache key is touched because component rows are not cached here.
	 */
	public void update(YearDatabaseComponent toBeUpdated, UserProfile user) {
		if (toBeUpdated == null) {
			return;
		}
		try {
			yearDatabaseComponentDao.saveOrUpdate(toBeUpdated);
			LoggerClient.info(LOG_YEAR_DATABASE, "保存或更新组件"
					+ toBeUpdated.getComponentName(), user, toBeUpdated,
					toBeUpdated.getId());
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
			throw e;
		}
	}

	/**
	 * 删除年库信息(YEAR_DATABASE表)
	 * 
	 * @param toBeDel
	 * @param user
	 */
	public void delete(YearDatabase toBeDel, UserProfile user) {
		if (toBeDel == null) {
			return;
		}
		try {
			// 删除YEAR_DATABASE表信息
			yearDatabaseDao.delete(toBeDel);
			LoggerClient.info(LOG_YEAR_DATABASE, "删除" + toBeDel.getYear()
					+ "年库", user, toBeDel, toBeDel.getYear());
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		// 更新缓存
		String key = "YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "YEAR_DATA_BASE_" + toBeDel.getYear();
		EIPService.getCacheService().remove(key);
		key = "PHONE_ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
	}

	/**
	 * 是否可以浏览年库
	 * 
	 * @return true表示可以浏览,false表示不可以浏览
	 */
	public boolean isCanView(YearDatabase database) {
		// Counts year rows older than the given one. With years 2022 and 2023, passing 2022 gives
		// 0 and false, while passing 2023 gives 1 and true. CommonUtil.parseInt falls back to 0 if
		// the count cannot be parsed.
		String hql = "select count(year) as yeardb_count from YearDatabase where year < ? ";
		List list = yearDatabaseDao.retrieve(hql, new Object[] { database
				.getYear() });
		int num = CommonUtil.parseInt(list.get(0).toString(), 0);
		return (num > 0);
	}


	/**
	 * 创建文件夹
	 * 
	 * @param path
	 */
	public static void checkDir(String path) {
		// Splits on backslashes and creates each level in turn. "D:\data\db\" gives D:, data and
		// db, so "D:\data\" and then "D:\data\db\" are made. A path with no backslash yields one
		// part, and nothing is created.
		String[] paths = path.split("\\\\");
		String stepPath = paths[0] + "\\";
		for (int i = 1; i < paths.length; i++) {
			stepPath = stepPath + paths[i] + "\\";
			File myFilePath = new File(stepPath);
			if (!myFilePath.exists()) {
				myFilePath.mkdir();
			}
		}
	}

	/**
	 * 创建SQL Server数据库
	 * 
	 * @param year
	 * @param writer
	 * @return
	 */
	public boolean createsSQLServerDatabase(int year, JspWriter writer,
			int bmYear) {
		boolean flag = true;
		String dbName = CommonUtil.trim(DBServiceProperties.get("USER_DBNAME"))
				+ year;
		// 数据库文件存放路径取自配置项USER_FILE_PATH
		String dbPath = CommonUtil.trim(DBServiceProperties
				.get("USER_FILE_PATH"));
		// 检查创建数据库时，所在文件目录是否存在，不存在将即创建文件夹
		checkDir(dbPath);
		// 采用SQL Server创建语句
		printMsg("<script>showMessage(\"创建数据库" + dbName + "...\");</script>",
				writer);
		// dbPath is joined straight to the name, so USER_FILE_PATH must end with a separator. With
		// prefix "yd", year 2025 and path "D:\db\", the data file is D:\db\yd2025_Data.MDF and the
		// log file is D:\db\yd2025_Data.LDF.
		String sql = "create database " + dbName + " on(name='" + dbName
				+ "_Data'" + ",filename='" + dbPath + dbName + "_Data.MDF'"
				+ ",size=100, filegrowth=20%,maxsize=1000) ";
		sql += "log on(name='" + dbName + "_Log'" + ",filename='" + dbPath
				+ dbName + "_Data.LDF'"
				+ ",size=100, filegrowth=20%,maxsize=1000)";
		Connection conn = null;
		try {
			conn = dBManagerService.getConnection(bmYear);
			Statement statement = conn.createStatement();
			statement.execute(sql);
			// Each message is a script tag calling showMessage, and printMsg flushes it, so the
			// page shows progress while the statement runs.
			printMsg("<script>showMessage(\"完成\\r\\n\");</script>", writer);
		} catch (Exception e) {
			flag = false;
			printMsg(
					"<script>showMessage(\"失败！请检查是否设置数据库存放路径或者是否分配了创建数据库的权限.\\r\\n\");</script>",
					writer);
			XLogger.getLogger().error(e.getMessage());
			// The rollback runs only if a connection was obtained. Its own failure is printed and
			// does not mask the false result.
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		} finally {
			// The connection is closed on both success and failure; a close error is only logged.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					XLogger.getLogger().error(e.getMessage());
				}
			}
		}
		return flag;
	}

	/**
	 * 创建报表文件目录及报表文件子目录(查询设置,报表设置,报表统计)等
	 * 
	 * @param year
	 *            年库
	 */
	private static void createReportFile(int year) {
	}

	/**
	 * 修改xml文件另存为指定路径
	 * 
	 * @param newPath
	 * @param srcPath
	 */
	private static void saveToSrcPath(String newPath, String srcPath) {
		// Parses the XML at newPath and writes it back out to srcPath through JDOM. The target is
		// a re-serialised document rather than a byte copy, and any failure is only logged.
		SAXBuilder sb = new SAXBuilder();
		try {
			Document doc = sb.build(new FileInputStream(newPath));
			XMLOutputter outp = new XMLOutputter();
			outp.output(doc, new FileOutputStream(srcPath));
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * 修改指定路径下bm_data.xml文件,生成"新年库号".xml文件
	 * 
	 * @param oldPath
	 * @param newPath
	 */
	public static void saveModifyDataXml(String oldPath, String newPath) {
		// The new year is read between the last "_" and the last "." of newPath, so
		// ".../bm_data_2025.xml" gives 2025. This parse sits outside the try, so a name without
		// that pattern throws to the caller.
		int newYear = Integer.parseInt(newPath.substring(newPath
				.lastIndexOf("_") + 1, newPath.lastIndexOf(".")));
		// 创建一个解析器
		SAXBuilder sb = new SAXBuilder(false);
		try {
			// 生成JDOM文档
			Document doc;
			try (FileInputStream in = new FileInputStream(oldPath)) {
				doc = sb.build(in);
			}
			// 取得根元素Beans
			Element root = doc.getRootElement();
			// 得到根元素所有子元素的集合
			List beans = root.getChildren();
			// 得到子元素bean
			Element bean = (Element) beans.get(0);
			// 得到bean的属性
			String id = bean.getAttributeValue("id");
			// Keeps the id up to and including the last "_" and appends the new year, so "x_2024"
			// becomes "x_2025". An id with no "_" becomes just the year.
			id = id.substring(0, id.lastIndexOf("_") + 1);
			// 设置id为"bm-hibernate-145"
			bean.setAttribute("id", id + newYear);
			// 取得名为bean的元素的所有子元素
			List propertys = bean.getChildren();
			Iterator iter = propertys.iterator();
			// 遍历每个property
			while (iter.hasNext()) {
				Element property = (Element) iter.next();
				// 只处理"name"属性为hibernateProperties的property
				if (property.getAttributeValue("name").equals(
						"hibernateProperties")) {
					// 得到propertys集合的props节点
					Element propsEle = property.getChild("props");
					// 得到props节点下所有prop子节点
					List props = propsEle.getChildren("prop");
					// 遍历所有prop节点
					Iterator ite = props.iterator();
					while (ite.hasNext()) {
						Element prop = (Element) ite.next();
						// 判断key节点
						if (prop.getAttributeValue("key").equals(
								"hibernate.connection.url")) {
							String text = prop.getText();
							// 设置key节点text为USER_DBNAME+数字
							text = text.substring(0, text.lastIndexOf("_") + 1);
							prop.setText(text + newYear);
						}
					}
				}
			}
			// 新建输出流,输出到newPath上
			XMLOutputter outp = new XMLOutputter();
			// The file is written only if parsing and every edit succeeded; otherwise the outer
			// catch logs the error and newPath is left untouched.
			try (FileOutputStream out = new FileOutputStream(newPath)) {
				outp.output(doc, out);
			}
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * 捕获当前的最大年库+1
	 * 
	 * @return int
	 */
	public int getCreateYear() {
		// Returns the highest existing year plus one, or next calendar year when no rows exist.
		// With rows 2023 and 2024 it returns 2025.
		String hql = "from " + YearDatabase.class.getName()
				+ " yearDb order by year desc";
		List<YearDatabase> list = yearDatabaseDao.find(hql);
		YearDatabase yearDatabase = list.isEmpty() ? null : list.get(0);
		if (yearDatabase != null) {
			return yearDatabase.getYear() + 1;
		} else {
			/* 没有任何年库 */
			int year = Integer.parseInt(CommonUtil.format(new Date(), "yyyy")) + 1;
			return year;
		}
	}

	/**
	 * 捕获当前的最大年库
	 * 
	 * @return int
	 */
	public int getBigYear() {
		// Returns the highest existing year, or the current calendar year when no rows exist.
		String hql = "from " + YearDatabase.class.getName()
				+ " yearDb order by year desc";
		List<YearDatabase> list = yearDatabaseDao.find(hql);
		YearDatabase yearDatabase = list.isEmpty() ? null : list.get(0);
		if (yearDatabase != null) {
			return yearDatabase.getYear();
		} else {
			/* 没有任何年库 */
			int year = Integer.parseInt(CommonUtil.format(new Date(), "yyyy"));
			return year;
		}
	}

	public List<YearDatabase> getActiveYearDatabases() {
		// The status is passed as a bound parameter, and results are ordered by ascending year.
		String hql = "from YearDatabase where status = ? order by year";
		return yearDatabaseDao.find(hql, YearDatabase.Status.ACTIVE);
	}

	public List<YearDatabase> getYearDatabases() {
		String hql = "from " + YearDatabase.class.getName() + " order by year";
		return yearDatabaseDao.find(hql);
	}

	public YearComponent getComponent(String innerName) {
		// A blank or whitespace-only inner name returns null without querying the DAO.
		if (CommonUtil.trim(innerName).length() == 0) {
			return null;
		}
		return yearComponentDao.get(innerName);
	}

	public YearDatabaseComponent getYearDatabaseComponent(
			YearDatabaseComponentPK pk) {
		if (pk == null) {
			return null;
		}
		YearDatabaseComponent component = yearDatabaseComponentDao
				.get(pk);
		return component;
	}

	public YearDatabase getYearDatabase(int year) {
		return yearDatabaseDao.get(year);
	}

	public YearDatabase getYearDatabaseFromBuffer(int year) {
		// Years of zero or less are rejected before any cache key is built.
		if (year <= 0) {
			XLogger.getLogger().error("invalid year:" + year);
			return null;
		}
		String key = "YEAR_DATA_BASE_" + year;
		if (EIPService.getCacheService().keyExists(key)) {
			return (YearDatabase) EIPService.getCacheService().get(key);
		}
		YearDatabase yearDb = getYearDatabase(year);
		// Whatever the DAO returns is stored under YEAR_DATA_BASE_<year>. The save, status and
		// delete methods remove that key so the cached object is reloaded.
		EIPService.getCacheService().put(key, yearDb);
		return yearDb;
	}

	public List<YearComponent> getComponents() {
		String hql = "from YearComponent";
		return yearComponentDao.find(hql);
	}

	public List<YearDatabaseComponent> getDatabaseComponents(int year) {
		// Selects component rows by the dbYear part of their composite key.
		String hql = "from " + YearDatabaseComponent.class.getName()
				+ " where id.dbYear = ?";
		List<YearDatabaseComponent> components = yearDatabaseComponentDao.find(
				hql, year);
		return components;
	}

	/**
	 * 读取指定路径下的sql脚本文件
	 * 
	 * @param sqlFile
	 *            完整路径的文件
	 * @return List对象，sql脚本中的单条sql语句
	 * 
	 */
	private static List<String> loadSql(String sqlFile) {
		// Splits a script into statements. Lines equal to GO are dropped, and a blank line ends a
		// block. A block is split on ";" unless it is a create of a procedure, function or
		// trigger, which stays whole. A missing file gives an empty list, and a read error is
		// printed and returns what was collected so far.
		List<String> sqlList = new ArrayList<String>();

		File file = new File(sqlFile);
		if (!file.isFile()) {
			return sqlList;
		}
		try (InputStream sqlFileIn = new FileInputStream(sqlFile);
				InputStreamReader reader = new InputStreamReader(sqlFileIn, "utf-8");
				BufferedReader br = new BufferedReader(reader)) {
			StringBuffer sb = new StringBuffer("");
			String inStr = null;
			while ((inStr = br.readLine()) != null) {
				if (CommonUtil.trim(inStr).equalsIgnoreCase("GO")) {
					continue;
				} else if (CommonUtil.trim(inStr).length() == 0) {
					// 处理存储过程，以空行为分隔符
					if (CommonUtil.trim(sb.toString()).length() > 0) {
						// a block that creates a procedure, function or trigger is one
						// statement: its body holds semicolons
						String[] sqls = sb.toString().matches(
								"(?is)\\s*create\\s[^(]*?\\b(procedure|function|trigger)\\b.*")
								? new String[] { sb.toString() }
								: sb.toString().split(";");
						for (String sql : sqls) {
							sqlList.add(sql);
						}
						sb = new StringBuffer("");
					}
				} else {
					// Lines are rejoined with CRLF, so each statement keeps its original line
					// structure.
					sb.append(inStr + "\r\n");
				}
			}
			// A block left over when the file does not end with a blank line is added as one
			// string, without the semicolon split.
			if (CommonUtil.trim(sb.toString()).length() > 0) {
				sqlList.add(sb.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sqlList;
	}

	/**
	 * 执行sql脚本语句
	 * 
	 * @param sqlFile
	 * @return
	 * @throws Exception
	 */
	public static boolean execute(Connection conn, String sqlFile,
			UserProfile user, YearDatabase database) throws Exception {
		Statement stmt = null;
		try {
			List<String> sqlList = loadSql(sqlFile);
			if (sqlList.size() == 0) {
				return false;
			}
			stmt = conn.createStatement();
			for (String sql : sqlList) {
				stmt.addBatch(sql);
			}
			stmt.executeBatch();
			return true;
		} catch (Exception ex) {
			// Only the part after the last "/" is logged, so the entry shows the script name
			// rather than the full server path.
			String showSqlFile = sqlFile
					.substring(sqlFile.lastIndexOf('/') + 1);
			LoggerClient.info("YEAR_DB_SERVICE", "创建" + database.getYear()
					+ "年库数据库表异常(" + showSqlFile + "):" + ex.getMessage(), user,
					database, database.getYear());
			return false;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					XLogger.getLogger().error(e.getMessage());
				}
			}
		}
	}

	/**
	 * 
	 * 获取脚本指定路径
	 * 
	 * @return 路径
	 */
	private static String getSqlPath() {
		// Finds the script folder from the class-path root. "/app/WEB-INF/classes/" becomes
		// "/app/tools/year_database/<USER_DBMS>/". A root containing neither marker is returned
		// unchanged, and a missing root gives "" and an error log.
		String path = "";
		String dbms = CommonUtil.trim(DBServiceProperties.get("USER_DBMS"));
		URL url = YearDatabaseImpl.class.getResource("/");

		if (url != null) {
			path = url.getPath();
			if ((path != null) && (path.indexOf("/WEB-INF") != -1)) {
				path = path.substring(0, path.indexOf("WEB-INF"))
						+ SQL_PATH + dbms + "/";
			} else if ((path != null) && (path.indexOf("/work") != -1)) {
				path = path.substring(0, path.indexOf("work"))
						+ SQL_PATH + dbms + "/";
			}
		} else {
			path = "";
			XLogger.getLogger().error("Excel文件存放路径获取失败!");
		}
		return path;
	}

	/**
	 * 
	 * 判断是否是SQL脚本文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @return true代表是sql文件，false代表其它文件格式
	 */
	private static boolean isSqlFile(String fileName) {
		// The extension is taken after the first dot, so "a.b.sql" yields "b.sql" and is not
		// treated as a script.
		int index = fileName.indexOf(".");
		String extName = CommonUtil.trim(fileName.substring(index + 1,
				fileName.length()));
		return extName.equalsIgnoreCase("sql");
	}

	/**
	 * 输出消息
	 * 
	 * @param msg
	 * @param writer
	 */
	private static void printMsg(String msg, JspWriter writer) {
		// Writes and flushes each message at once so the browser sees it immediately. A write
		// failure is only logged.
		try {
			if (writer != null) {
				writer.println(msg);
				writer.flush();
			} else {
				System.out.println(msg);
			}
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		}
	}

	public static List<String> readTableNameFromXML() {
		// Reads the trimmed text of each table element in tables_to_copy.xml under the script
		// folder. If the file cannot be read or parsed, the error is logged and an empty list is
		// returned.
		String xmlpath = "file:" + getSqlPath() + "tables_to_copy.xml";
		SAXBuilder builder = new SAXBuilder(false);
		List<String> names = new ArrayList<String>();
		try {
			Document doc = builder.build(xmlpath);
			Element tables = doc.getRootElement();
			List<Element> tableNames = tables.getChildren("table");
			Iterator iterator = tableNames.iterator();
			while (iterator.hasNext()) {
				Element element = (Element) iterator.next();
				names.add(element.getTextTrim());
			}
		} catch (JDOMException | IOException e) {
			XLogger.getLogger().error(e.getMessage());
			logger.error("读取初始化新年库所用到表的xml失败。");
		}
		return names;
	}

	public void initNewYearDatabase(int oldYear, int newYear,
			String databaseType, String databaseUser,
			String databaseLastUser, UserProfile user, JspWriter writer) {
		// 初始化组件启动类
		List<YearDatabaseComponent> list = getDatabaseComponents(newYear);
		try {
			for (YearDatabaseComponent ydbc : list) {
				if (ydbc == null) {
					continue;
				}
				if (!ydbc.isCanInit()) {
					printMsg(
							"<script>showMessage(\"<p style='color: red'>"
									+ ydbc.getComponentName()
									+ "模块不支持导入去年数据。</p><br>\");</script>",
							writer);
					continue;
				}
				String mgs = this.ajaxInitLastDataNew(newYear, ydbc
						.getInnerName(), databaseType, databaseUser,
						databaseLastUser, user);

				printMsg(
						"<script>showMessage(\"<p style='color: blue'>"
								+ ydbc.getComponentName() + "模块" + mgs
								+ "</p><br>\");</script>", writer);
			}
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
			printMsg(
					"<script>showMessage(\"<p style='color: black'>"
							+ "创建连接失败，请确认您已经创建数据库并且重新启动了tomcat服务器。</p><br>\");</script>",
					writer);
		}

	}

	public int isHaveData(String tableName, Connection conn) {
		// Returns the row count of the table. A failed query also gives 0, so 0 means either an
		// empty table or an error.
		String sql = "select count(1) as table_count from " + tableName;
		int count = 0;
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			rs.next();
			count = rs.getInt(1);
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}

	public void insertYearInfo(int year, UserProfile user) {
		// Registers a year as already complete and active. Going through update clears the caches,
		// and any HibernateException is rethrown from there.
		YearDatabase yearDatabase = new YearDatabase();
		yearDatabase.setYear(year);
		yearDatabase.setDataStatus(YearDatabase.DataStatus.COMPLETE);
		yearDatabase.setStatus(YearDatabase.Status.ACTIVE);
		yearDatabase.setTableStatus(YearDatabase.TableStatus.COMPLETE);
		update(yearDatabase, user);
	}

	public void createSpringFile(int year) {
		String fileName = "bm-datasource-";
		URL url = YearDatabaseImpl.class.getResource("/");
		if (url != null) {
			// classes中spring下的数据源文件
			String path = url.getPath().matches("/[A-Za-z]:.*") ? url.getPath().substring(1) : url.getPath();
			String srcPath = "";
			// The new year's data-source file is derived from the previous year's file in the same
			// spring folder. For 2025, bm-datasource-2024.xml produces bm-datasource-2025.xml.
			String oldPath = path + "spring/" + fileName + (year - 1) + ".xml";
			String newPath = path + "spring/" + fileName + year + ".xml";
			// src中spring下的数据源文件
			if ((path != null) && (path.indexOf("/classes") != -1)) {
				// For "C:/app/WEB-INF/classes/" this gives
				// "C:/app/WEB-INF/src/spring/bm-datasource-2025.xml". Without "/classes" it stays
				// "", and the later copy fails to open it and only logs.
				srcPath = path.substring(0, (path.indexOf("classes"))) + "src"
						+ "/spring/" + fileName + year + ".xml";
			}
			// 由上一年的数据源文件生成本年的数据源文件
			copyFileAndEdit(oldPath, newPath, year);
			// 将新文件复制到src/spring下
			copyFile(newPath, srcPath);
		}
	}

	/**
	 * 修改src和classes目录下的datasource_oracle.properties文件，
	 * 追加上一年配置行改为本年后的内容
	 * 
	 * @param year
	 */
	public void updateDatasourceFile(int year) {
		String fileName = "datasource_oracle.properties";
		URL url = YearDatabaseImpl.class.getResource("/");

		if (url != null) {
			// classes中文件位置
			String path = url.getPath().matches("/[A-Za-z]:.*") ? url.getPath().substring(1) : url.getPath();
			String srcPath = "";
			String oldPath = path + fileName;
			// src中文件位置
			if ((path != null) && (path.indexOf("/classes") != -1)) {
				srcPath = path.substring(0, (path.indexOf("classes"))) + "src"
						+ "/" + fileName;
			}
			// 读取classes中的文件，修改后写入src
			updateDatasource(oldPath, srcPath, year);
			// 将src中的文件复制回classes
			copyFile(srcPath, oldPath);
		}
	}

	public void writerDatasource(String filePath, int year) {
		// Prints the file to standard output in 1024-byte chunks, decoding each chunk separately
		// in the default charset.
		try {
			int hasRead = 0;
			FileInputStream fis = new FileInputStream(filePath);
			byte[] bbuf = new byte[1024];
			// 读取文件内容直接输出到控制台
			while ((hasRead = fis.read(bbuf)) > 0) {
				System.out.println(new String(bbuf, 0, hasRead));
			}
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Copies every line unchanged, then appends a copy of each line that holds the previous year,
	 * with that year changed. For 2025, "db2024.url=x2024" stays and "db2025.url=x2025" is added
	 * at the end. Matches at position 0 are not copied. Nothing is written when oldPath is
	 * missing.
	 */
	public void updateDatasource(String oldPath, String filePath, int year) {
		try {
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				try (BufferedReader reader = new BufferedReader(new FileReader(
						oldPath));
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						filePath))) {
				// 保存该文件原有的内容
				List<String> list = new ArrayList<String>();
				for (String temp = reader.readLine(); temp != null;) {
					int index = temp.indexOf(String.valueOf(year - 1));
					if (index > 0) {
						String temps = temp.replaceAll(String
								.valueOf(year - 1), String.valueOf(year));
						list.add(temps);
					}
					// 写数据覆盖原有的内容
					writer.write(temp);
					writer.newLine();
					temp = reader.readLine();
				}
				// 增加内容
				Iterator it = list.iterator();
				while (it.hasNext()) {
					String element = (String) it.next();
					writer.write(element);
					writer.newLine();
				}
				reader.close();
				writer.close();
				}
			}
		} catch (Exception e) {
			logger.error("复制并修改单个文件操作出错");
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * 将一个文件的内容复制到另外一个路径下的文件
	 * 
	 * @param oldPath
	 * @param newPath
	 */
	public void copyFile(String oldPath, String newPath) {
		// Copies text line by line, so line endings become the platform's. A missing source leaves
		// the target untouched, and errors are only logged.
		try {
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(
						oldPath));
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						newPath));
				for (String temp = reader.readLine(); temp != null;) {
					// 写数据覆盖原有的内容
					writer.write(temp);
					writer.newLine();
					temp = reader.readLine();
				}
				reader.close();
				writer.close();
			}
		} catch (Exception e) {
			logger.error("复制单个文件操作出错");
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * 将拷贝的文件year改为当前文件year
	 * 
	 * @param oldPath
	 * @param newPath
	 * @param year
	 */
	public void copyFileAndEdit(String oldPath, String newPath, int year) {
		// Like copyFile, but every occurrence of the previous year on a line is replaced by the
		// year, when the first match is past the line's first character. For 2025, "url=db_2024"
		// becomes "url=db_2025".
		try {
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(
						oldPath));
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						newPath));
				for (String temp = reader.readLine(); temp != null;) {
					int index = temp.indexOf(String.valueOf(year - 1));// 获取此行上一年
					// 正则匹配修改temp
					if (index > 0) {
						temp = temp.replaceAll(String.valueOf(year - 1),
								String.valueOf(year));
					}
					// 写数据覆盖原有的内容
					writer.write(temp);
					writer.newLine();
					temp = reader.readLine();
				}
				reader.close();
				writer.close();
			}
		} catch (Exception e) {
			logger.error("复制并修改单个文件操作出错");
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * 登录验证
	 * 
	 * @param accountName 账号名称
	 * @param pwd 密码
	 * @return msg 登录返回信息
	 * 
	 */
	public String ajaxLogon(String accountName, String pwd) {
		// The MD5 of the password is compared with the stored hash of an active account of that
		// name. A null password is compared as "". Returns "" when a matching record exists,
		// otherwise an error message.
		EncryptMD5 lencr_MD5 = new EncryptMD5();
		String password = "";
		if (pwd != null)
			password = CommonUtil.trim(lencr_MD5.getMD5ofStr(pwd));
		String hql = "from AccountRecord where name = ?  and encryptedPwd = ? and active = ? ";
		List<Object> records = yearDatabaseDao.retrieve(hql, accountName,
				password, true);
		if (records.size() == 0)
			return "账号：" + accountName + "不存在,或密码错误";
		return "";
	}

	public boolean canOperExec(UserProfile user, int year) {
		// Open if now lies between the year's start and close dates. A null date compares as 0, so
		// a missing bound counts as satisfied. Outside the window, it is open only if the year has
		// exception accounts and the user's account is one of them.
		Date date = new Date();
		if (compareTo(date, getExecStartDateFromBuffer(year)) >= 0
				&& compareTo(date, getExecCloseDateFromBuffer(year)) <= 0) {
			return true;
		}
		if (getExAccountNum(year) <= 0) {
			return false;
		}
		if (user == null) {
			return false;
		}
		Account account = user.getAccount();
		if (account == null) {
			return false;
		}
		String hql = new StringBuilder().append(" from ").append(
				YearDbExecExAccount.class.getName()).append(
				" where dbYear = ?").append(" and accountId = ?").toString();

		List list = yearDbExecExAccountDao.find(hql, year, CommonUtil
				.trim(account.getAccountId()));
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Last start date loaded by getExecStartDate, shared by all instances. Year 0 returns it, and
	 * clearInfo sets it back to null.
	 */
	private static Date execStartDate;

	/**
	 * 获取年库开始填写日期
	 * 
	 * @param year
	 * @return
	 */
	public Date getExecStartDate(int year) {
		// Queries the start date and stores it in the static field, so year 0 later returns
		// whatever year was read last.
		if (year == 0) {
			return execStartDate;
		}
		String hql = " select execStartDate from " + YearDatabase.class.getName()
				+ " where year = ?";
		List<Date> list = yearDatabaseDao.retrieve(hql, year);
		if (list.size() > 0) {
			execStartDate = list.get(0);
		} else {
			execStartDate = null;
		}
		return execStartDate;
	}

	/**
	 * Ajax验证
	 * 验证年库中的组件标识是否已存在
	 * 
	 * @param year
	 *            ：年库
	 * @param componentInnerName
	 *            ：组件标识
	 * @return 存在返回true 不存在返回false
	 */
	public boolean ajaxValiateInnerName(int year, String componentInnerName) {
		// Returns true when the year already has a component row with this inner name, so a
		// duplicate can be refused.
		String hql = "from " + YearDatabaseComponent.class.getName()
				+ " where id.dbYear = ? and id.componentInnerName = ?";
		List<YearDatabaseComponent> components = yearDatabaseComponentDao.find(
				hql, year, componentInnerName);
		if (components.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断当前年库的组件中是否还有数据未初始化 如果全部初始化了 一年数据就可以进行操作了
	 * 
	 * @param year
	 *            年库
	 * @return 还有未初始化数据组件返回true 没有返回false
	 */
	public boolean isCanInit(int year) {
		// Returns true while any component row of the year still has dataInitStatus 0.
		// ajaxInitLastDataNew marks the year's data complete only once this is false.
		String hql = "from " + YearDatabaseComponent.class.getName()
				+ " where id.dbYear = ? and dataInitStatus = 0";
		List<YearDatabaseComponent> components = yearDatabaseComponentDao.find(
				hql, year);
		if (components.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取年库开始填写日期
	 * 
	 * @param year
	 * @return
	 */
	public Date getExecStartDateFromBuffer(int year) {
		// Reads the date from the cached year object rather than the database. Year 0 returns the
		// static field, which only getExecStartDate sets.
		if (year == 0) {
			return execStartDate;
		}
		YearDatabase yearDatabase = this.getYearDatabaseFromBuffer(year);
		if (yearDatabase != null) {
			return yearDatabase.getExecStartDate();
		}
		return null;
	}

	/**
	 * Close-date counterpart of execStartDate, with the same sharing and reset rules.
	 */
	private static Date execCloseDate;

	/**
	 * 获取年库截止填写日期
	 * 
	 * @param year
	 * @return
	 */
	public Date getExecCloseDate(int year) {
		// Same flow as getExecStartDate, but for the close date.
		if (year == 0) {
			return execCloseDate;
		}
		String hql = " select execCloseDate from " + YearDatabase.class.getName()
				+ " where year = ?";
		List<Date> list = yearDatabaseDao.retrieve(hql, year);
		if (list.size() > 0) {
			execCloseDate = list.get(0);
		} else {
			execCloseDate = null;
		}
		return execCloseDate;
	}

	/**
	 * 获取年库截止填写日期
	 * 
	 * @param year
	 * @return
	 */
	public Date getExecCloseDateFromBuffer(int year) {
		// Same cached lookup as getExecStartDateFromBuffer, but for the close date.
		if (year == 0) {
			return execCloseDate;
		}
		YearDatabase yearDatabase = this.getYearDatabaseFromBuffer(year);
		if (yearDatabase != null) {
			return yearDatabase.getExecCloseDate();
		}
		return null;
	}

	/**
	 * -1 means not loaded. The count is cached for one year at a time together with exAccountYear.
	 */
	private static int exAccountNum = -1;

	private static int exAccountYear;

	public int getExAccountNum(int year) {
		// A cached count is reused only for the same year. Asking for 2024 and then 2025 queries
		// twice, and the second result replaces the first.
		if (exAccountNum >= 0 && exAccountYear == year) {
			return exAccountNum;
		}
		String hql = " from " + YearDbExecExAccount.class.getName()
				+ " where dbYear = ?";
		List<Date> list = yearDbExecExAccountDao.retrieve(hql, year);
		exAccountYear = year;
		exAccountNum = list.size();
		return exAccountNum;
	}

	/**
	 * 日期比较大小
	 * 
	 * @param date
	 * @param dateCompare
	 * @return
	 */
	private int compareTo(Date date, Date dateCompare) {
		// A null on either side yields 0, which callers read as inside the window. The second date
		// is turned into a Timestamp before comparing.
		if (date == null || dateCompare == null) {
			return 0;
		}
		/* 对于mysql数据库返回date为java.sql.Timestamp对象 */
		if (dateCompare instanceof Timestamp) {
			return date.compareTo((Timestamp) dateCompare);
		} else {
			Timestamp ts = new Timestamp(dateCompare.getTime());
			return date.compareTo(ts);
		}
	}

	public String ajaxSaveExAccount(String accountId, int year) {
		String msg = "";
		// An account already listed for the year is refused with a message rather than saved
		// again.
		YearDbExecExAccount exAccount = getExAccount(accountId, year);
		if (exAccount != null) {
			return "该账号已添加.";
		}
		exAccount = new YearDbExecExAccount();
		exAccount.setAccountId(accountId);
		exAccount.setDbYear(year);
		try {
			yearDbExecExAccountDao.save(exAccount);
			// Resets the cached count so getExAccountNum reloads it after the insert.
			clearInfo();
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
			msg = e.getMessage();
		}
		return msg;
	}

	public String ajaxRemoveAccount(String accountId, int year) {
		String msg = "";
		// Bulk delete by year and account. A missing pair deletes nothing and still returns "".
		String hql = new StringBuilder().append("delete from ").append(
				YearDbExecExAccount.class.getName()).append(
				" where dbYear = ?").append(" and accountId = ?").toString();
		try {
			yearDbExecExAccountDao.execUpdate(hql, year, accountId);
			clearInfo();
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
			msg = e.getMessage();
		}
		return msg;
	}

	/**
	 * 获取账号是否已在允许录入账号表中
	 * @param accountId
	 *            账号
	 * @param year
	 *            年库
	 * @return 没有为空 有为YearDbExecExAccount实体
	 */
	public YearDbExecExAccount getExAccount(String accountId, int year) {
		// Returns the first matching row, or null when the account has no exception for that year.
		String hql = " from " + YearDbExecExAccount.class.getName()
				+ " where dbYear = ? and accountId = ?";
		List<YearDbExecExAccount> list = yearDbExecExAccountDao.find(hql, year,
				accountId);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Resets the shared dates and count so the next reads query again; exAccountYear is left as it
	 * was.
	 */
	private static void clearInfo() {
		execStartDate = null;
		execCloseDate = null;
		exAccountNum = -1;
	}

	/**
	 * 为年库添加组件实体
	 * 
	 * @param ydb
	 */
	public void addComponentsToCreatYear(YearDatabase ydb) {
		// Creates one component row for the year per YearComponent. save throws
		// IllegalStateException on failure, so the rows not yet saved are skipped.
		List<YearComponent> lists = getComponents();
		for (YearComponent yc : lists) {
			YearDatabaseComponentPK ypk = new YearDatabaseComponentPK();
			YearDatabaseComponent ydbc = new YearDatabaseComponent();
			save(getYearDatabaseComponent(yc, ydb, ydbc, ypk));
		}
	}

	/**
	 * 设置年库与组件关系实例
	 * 
	 * @param yc
	 * @param ydb
	 * @param ydbc
	 * @param ypk
	 * @return
	 */
	public YearDatabaseComponent getYearDatabaseComponent(YearComponent yc,
			YearDatabase ydb, YearDatabaseComponent ydbc,
			YearDatabaseComponentPK ypk) {
		// Copies the key, names and handler class names from the component definition into the
		// year's row.
		ypk.setDbYear(ydb.getYear());
		ypk.setComponentInnerName(yc.getInnerName());
		ydbc.setId(ypk);
		ydbc.setComponentName(yc.getComponentName());
		ydbc.setComponentExplanation(yc.getImplExplanation());
		// A component with no setup class is marked BLANK; one with a class is marked NO_COMPLETE.
		if ((yc.getRegClassInsert() == null)
				|| (yc.getRegClassInsert().equals(""))) {
			// 无需初始化
			ydbc.setDataInitStatus(YearDatabaseComponent.DataStatus.BLANK);
		} else {
			ydbc.setDataInitStatus(YearDatabaseComponent.DataStatus.NO_COMPLETE);
		}
		ydbc.setRegClassInsert(yc.getRegClassInsert());
		ydbc.setRegClassDelete(yc.getRegClassDelete());
		return ydbc;
	}

	public void save(YearDatabaseComponent o) {
		// DAO failures are logged and rethrown as IllegalStateException, keeping the original as
		// cause.
		try {
			yearDatabaseComponentDao.save(o);
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * 调用组件的数据初始化方法
	 * 
	 * @param year
	 * @return msg
	 * @throws Exception
	 */
	public String ajaxInitLastDataNew(int year, String innerName,
			String databaseType, String databaseUser, String databaseLastUser,
			UserProfile user) throws Exception {
		// Runs the component's setup handler, named by regClassInsert, which must implement
		// YearDataBaseComponentHandler. An empty result counts as success. The row is then marked
		// COMPLETE, and the year's data status becomes COMPLETE once no row still has status 0.
		// Any other result is returned as the message, and reflection errors propagate.
		StringBuffer msg = new StringBuffer("");
		YearDatabaseComponentPK pk = new YearDatabaseComponentPK();
		pk.setDbYear(year);
		pk.setComponentInnerName(innerName);
		YearDatabaseComponent component = this.getYearDatabaseComponent(pk);
		if (component == null) {
			return "初始化对象为空!";
		}
		Object lobj_Instance = Class.forName(component.getRegClassInsert())
				.newInstance();
		String result = ((YearDataBaseComponentHandler) lobj_Instance)
				.initYearDataBaseComponent(year, innerName, databaseType,
						databaseUser, databaseLastUser);
		if (result.equals("")) {
			msg.append("数据初始化成功");
			component.setDataInitStatus(YearDatabaseComponent.DataStatus.COMPLETE);
			this.update(component, user);
			YearDatabase yearDatabase = this.getYearDatabase(year);
			// The year is promoted only from NO_COMPLETE, so other data statuses are left alone.
			if (yearDatabase.getDataStatus() == YearDatabase.DataStatus.NO_COMPLETE) {
				boolean isExists = isCanInit(year);
				if (isExists == false) {
					yearDatabase.setDataStatus(YearDatabase.DataStatus.COMPLETE);
					update(yearDatabase, user);
				}
			}
			return msg.toString();
		}
		return msg.append(result).toString();
	}

	/**
	 * 使用BM的getBean获得SQL管理器
	 * 
	 * @param innerName
	 * @param year
	 * @return
	 */
	public Object getBean(String innerName, int year) {
		// Fetches the bean named innerName from the application context held by
		// YearDataBaseComponentSQLManager.
		ApplicationContext ctx = YearDataBaseComponentSQLManager
				.getApplicationContext();
		Object sqlm = ctx.getBean(innerName);
		return sqlm;
	}

	/**
	 * 调用组件的数据清理方法
	 * 
	 * @param year
	 * @return msg
	 * @throws Exception
	 */
	public String ajaxClearData(int year, String innerName, String databaseType,
			String databaseUser, String databaseLastUser, UserProfile user)
			throws Exception {
		// Runs the component's clearing handler, named by regClassDelete. It returns a success
		// message when the handler returns "", otherwise the handler's text. No status field is
		// changed.
		StringBuffer msg = new StringBuffer("");
		YearDatabaseComponentPK pk = new YearDatabaseComponentPK();
		pk.setDbYear(year);
		pk.setComponentInnerName(innerName);
		YearDatabaseComponent component = this.getYearDatabaseComponent(pk);
		if (component == null) {
			return "初始化对象为空!";
		}
		Object lobj_Instance = Class.forName(component.getRegClassDelete())
				.newInstance();
		String result = ((YearDataBaseComponentHandler) lobj_Instance)
				.deleteYearDataBaseComponent(year, innerName, databaseType,
						databaseUser, databaseLastUser);
		if (result.equals("")) {
			msg.append("数据清理成功");
			return msg.toString();
		}
		return msg.append(result).toString();
	}

	/**
	 * 判断是否可以操作年库(操作报表设置、报表统计、查询设置等前判断)
	 * 
	 * @param user
	 *            当前登录用户
	 * @param year
	 *            操作年库
	 * @return
	 */
	public boolean canOperateYearDatabase(UserProfile user, int year) {
		// The checks run in order: user, year, the cached year list, then table and data status
		// both COMPLETE. After that, the current time must fall within the open dates, or the
		// user's account must be listed as an exception for the year.
		if (user == null) {
			logger.error("canOperateYearDatabase method the UserProfile is null.");
			return false;
		}
		if (year == 0) {
			logger.error("canOperateYearDatabase method the year is 0.");
			return false;
		}
		if (!yearDatabaseExists(year)) {
			logger.error("the" + year + " yearDatabase is not exists.");
			return false;
		}
		YearDatabase yearDB = getYearDatabaseFromBuffer(year);
		if (yearDB.getTableStatus() != YearDatabase.TableStatus.COMPLETE || yearDB.getDataStatus() != YearDatabase.DataStatus.COMPLETE) {
			logger.error("the data of " + year + " yearDatabase is not ready.");
			return false;
		}
		Date date = new Date();
		// A null start or close date compares as 0, so a missing bound does not close the window.
		if (compareTo(date, yearDB.getExecStartDate()) < 0
				|| compareTo(date, yearDB.getExecCloseDate()) > 0) {
			// 当前时间不在表中设置的开始时间和结束时间时，继续从数据库查询是否有特权填写
			if (getExAccount(user.getAccount().getAccountId(), year) != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * 删除一个年库及其组件信息
	 * 
	 * @param yearDatabase
	 * @param userProfile
	 * @return
	 */
	public String ajaxDelete(YearDatabase yearDatabase, UserProfile userProfile) {
		// Deletes the year's component rows first, then the year row. A Hibernate failure returns
		// its message, and the caches are cleared in either case.
		String msg = "";
		if (yearDatabase == null) {
			return "传入对象为空!";
		}
		String hql = "delete from " + YearDatabaseComponent.class.getName()
				+ " t where t.id.dbYear= ?";
		try {
			yearDatabaseComponentDao.execUpdate(hql, yearDatabase.getYear());
			yearDatabaseDao.delete(yearDatabase);
			LoggerClient.info(LOG_YEAR_DATABASE, "删除" + yearDatabase.getYear()
					+ "年库:", userProfile, yearDatabase, yearDatabase.getYear());
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
			msg = e.getMessage();
		}
		// 更新缓存
		String key = "YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		key = "YEAR_DATA_BASE_" + yearDatabase.getYear();
		EIPService.getCacheService().remove(key);
		key = "PHONE_ACTIVE_YEAR_DATABASE_STR";
		EIPService.getCacheService().remove(key);
		return msg;
	}

	/**
	 * 删除年库和组件相关信息 (YEAR_DATABASE_COMPONENT表)
	 * 
	 * @param ydb
	 */
	public void delComponentsToCreatYear(YearDatabase ydb) {
		// Removes only the year's component rows; failures are logged and not rethrown.
		if (ydb == null) {
			logger.error("YearDatabase is null");
			return;
		}
		String hql = "delete from " + YearDatabaseComponent.class.getName()
				+ " t where t.id.dbYear= ?";
		try {
			yearDatabaseComponentDao.execUpdate(hql, ydb.getYear());
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * 删除YEAR_DATABASE_COMPONENT表信息
	 * 
	 * @param yearDatabaseComponent
	 * @return
	 */
	public String ajaxDeleteComponent(YearDatabaseComponent yearDatabaseComponent) {
		// Returns a success message after the delete; DAO exceptions are not caught here and reach
		// the caller.
		String msg = "";
		if (yearDatabaseComponent == null) {
			return "传入对象为空!";
		}
		yearDatabaseComponentDao.delete(yearDatabaseComponent);
		msg = "删除成功";
		return msg;
	}

}
