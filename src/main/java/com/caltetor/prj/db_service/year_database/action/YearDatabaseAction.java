/*
 * Handles the year database administration pages and their AJAX calls, turning request parameters
 * into calls on the year database service and the copy service. Page actions return "success" and
 * leave the loaded record in the yearDatabase field for the view. Ajax methods write the service's
 * reply string straight to the response. Several steps of the create and initialise flow pass the
 * chosen year and database settings to later requests through the HTTP session. Year parameters
 * are trimmed and parsed with Integer.parseInt, so a missing or non-numeric year raises
 * NumberFormatException wherever the code parses without checking first.
 */
package com.caltetor.prj.db_service.year_database.action;

import com.caltetor.prj.db_service.year_database.CopyYearDatabaseImpl;
import com.caltetor.prj.db_service.year_database.YearComponent;
import com.caltetor.prj.db_service.year_database.YearDatabase;
import com.caltetor.prj.db_service.year_database.dao.YearDbExecExAccountDao;
import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.struts.AbstractAction;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.HttpUtil;

import java.util.Date;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 年份数据库管理.
 * 对YearDataBase对象的操作
 */
public class YearDatabaseAction extends AbstractAction
{
  private static final long serialVersionUID = 1L;

  /**
   * Cached for the request; getYearDatabase fills it lazily, and most actions overwrite it.
   */
  private YearDatabase yearDatabase = null;
  
  private int createYear;//创建时的年份
  
  private int copyYear;//复制的源年份
  
  private int newYear;//复制后得到的年份
  
  private String year;
  
  private String databaseProductName;
  
  private String databaseProductVersion;
  
  
  /**
   * Empty means not yet resolved; see getPrevPageURL.
   */
  private String prevPageURL = "";
  
  @Autowired
  private YearDbExecExAccountDao yearDbExecExAccountDao;
  @Autowired
  private YearDatabaseImpl yearDatabaseService;
  @Autowired
  private CopyYearDatabaseImpl copyYearDatabaseService;
  
  /**
   * Returns the cached record if one is set. Otherwise it loads the record named by the
   * yearDatabase.year parameter. If that parameter is blank or finds nothing, it creates a new
   * unsaved record through newYearDatabase.
   */
  public YearDatabase getYearDatabase()
  {
    if (yearDatabase != null)
      return yearDatabase;
    String year = CommonUtil.trim(getRequestPara("yearDatabase.year"));
    if(year.length()>0){
    	yearDatabase = yearDatabaseService.getYearDatabase(Integer.parseInt(year));
    }
    if (yearDatabase == null)
      newYearDatabase();
    return yearDatabase;
  }
  
  public YearComponent getYearComponent()
  {
    String innerName = CommonUtil.trim(getRequestPara("innerName"));
    if(innerName.length()>0){
    	return yearDatabaseService.getComponent(innerName);
    }
    return null;
  }
  
  public String newYearDatabase(){
	 yearDatabase=yearDatabaseService.newYearDatabase();
	return "success";
  }
  
  /**
   * Saves whatever getYearDatabase yields, so with no year parameter a new record from the service
   * is passed to update.
   */
  public String save(){
	yearDatabaseService.update(this.getYearDatabase(),getUserProfile());
	return "success";
  }
  
  public String editYearDatabase(){
	  // Opens the record for the largest year the service reports.
	  int bigYear = yearDatabaseService.getBigYear();
	  yearDatabase = yearDatabaseService.getYearDatabase(bigYear);
	  return "success";
	}
  
  public String edit(){
	  // Unlike getYearDatabase, a blank year leaves the field untouched and creates no new record.
	  String year = CommonUtil.trim(getRequestPara("yearDatabase.year"));
	    if(year.length()>0){
	    	yearDatabase = yearDatabaseService.getYearDatabase(Integer.parseInt(year));
	    }
	return "success";	  
	}
  
  public String view(){
	return "success";	  
	}
  
  public String delete(){
	return "success";	  
	}
  

  public String getPrevPageURL()
  {
    // Resolves once per action instance: the prevPageURL parameter first, then CURRENT_PAGE_URL.
    // If both are blank, the empty result is not cached, so the lookup repeats on later calls.
    if (prevPageURL.length() > 0)
      return prevPageURL;

    String ls_PrevPageURL = CommonUtil.trim(getRequestPara("prevPageURL"));
    if (ls_PrevPageURL.length() == 0)
      ls_PrevPageURL = CommonUtil.trim(getRequestPara("CURRENT_PAGE_URL"));
    prevPageURL = ls_PrevPageURL;
    return prevPageURL;
  }
  
  /**
   * The year parameter is required here; the loaded record is handed to the service, and the
   * service's reply becomes the response body.
   */
  public void ajaxActive(){
	String year = CommonUtil.trim(getRequestPara("year"));
	yearDatabase = yearDatabaseService.getYearDatabase(Integer.parseInt(year));
    HttpUtil.write(getResponse(),yearDatabaseService.ajaxActive(yearDatabase,this.getUserProfile()));  
  }
  
  public String initData(){
	  	String year = CommonUtil.trim(getRequestPara("year"));
	  	String databaseType = CommonUtil.trim(getRequestPara("databaseType"));
	  	String databaseUser = CommonUtil.trim(getRequestPara("databaseUser"));
	  	String databaseLastUser = CommonUtil.trim(getRequestPara("databaseLastUser"));
	  	try {
			// Session attributes carry the chosen year and database settings to later steps. Here
			// the year is stored as the trimmed String, whereas createYearDatabase and
			// createYearDatabaseToStep store an Integer.
			this.getHttpSession().setAttribute("year", year);
			this.getHttpSession().setAttribute("databaseType", databaseType);
			this.getHttpSession().setAttribute("databaseUser", databaseUser);
			this.getHttpSession().setAttribute("databaseLastUser", databaseLastUser);
		} catch (Throwable e) {
			XLogger.getLogger().error(e.getMessage());
		}
	    return "success";	  
	}
  
  public void ajaxClose(){
	String year = CommonUtil.trim(getRequestPara("year"));
	yearDatabase = yearDatabaseService.getYearDatabase(Integer.parseInt(year));
    HttpUtil.write(getResponse(),yearDatabaseService.ajaxClose(yearDatabase,this.getUserProfile()));	  
  }
  
  public void ajaxDelete(){
	String year = CommonUtil.trim(getRequestPara("year"));
	yearDatabase = yearDatabaseService.getYearDatabase(Integer.parseInt(year));
	// Reads the next creation year from the service into the field before the delete call.
	this.createYear = getCreateYear(); 
	HttpUtil.write(getResponse(),yearDatabaseService.ajaxDelete(yearDatabase,this.getUserProfile()));
  }
  
  public void ajaxIsRestart(){
	String ls_CreateYear = CommonUtil.trim(getRequestPara("year"));
	int year = Integer.parseInt(ls_CreateYear);
	 // Replies with the copy service's database user for that year.
	 HttpUtil.write(getResponse(),copyYearDatabaseService.databaseUser(year));
  }
  
  public void ajaxInitLastData() throws Exception{
	String ls_CreateYear = CommonUtil.trim(getRequestPara("year"));
	int year = Integer.parseInt(ls_CreateYear);	
	String innerName = CommonUtil.trim(getRequestPara("innerName"));
  	String databaseType = CommonUtil.trim(getRequestPara("databaseType"));
  	String databaseUser = CommonUtil.trim(getRequestPara("databaseUser"));
  	String databaseLastUser = CommonUtil.trim(getRequestPara("databaseLastUser"));
	// Passes the trimmed text parameters unchanged to the service; ajaxClearData below takes the
	// same inputs.
	HttpUtil.write(getResponse(),yearDatabaseService.ajaxInitLastDataNew(year,innerName,databaseType,databaseUser,databaseLastUser,this.getUserProfile()));  
  }
  
  public void ajaxClearData() throws Exception{
		String ls_CreateYear = CommonUtil.trim(getRequestPara("year"));
		int year = Integer.parseInt(ls_CreateYear);	
		String innerName = CommonUtil.trim(getRequestPara("innerName"));
	  	String databaseType = CommonUtil.trim(getRequestPara("databaseType"));
	  	String databaseUser = CommonUtil.trim(getRequestPara("databaseUser"));
	  	String databaseLastUser = CommonUtil.trim(getRequestPara("databaseLastUser"));
		HttpUtil.write(getResponse(),yearDatabaseService.ajaxClearData(year,innerName,databaseType,databaseUser,databaseLastUser,this.getUserProfile()));  
  }
  
  /**
   * 新建数据库
   * @return
   */
  public String createYearDatabase(){
	  YearDatabase ydb = new YearDatabase();
	  // The service picks the year, and newYear keeps it for the view.
	  int year = this.yearDatabaseService.getCreateYear();
	  this.newYear = year;
	  ydb.setYear(year);
  	// A new year starts with data not complete, inactive and tables not complete;
  	// ajaxInitSaveYearDatabase later marks the tables complete.
  	ydb.setDataStatus(YearDatabase.DataStatus.NO_COMPLETE);
  	ydb.setStatus(YearDatabase.Status.NO_ACTIVE);
  	ydb.setTableStatus(YearDatabase.TableStatus.NO_COMPLETE);
  	ydb.setCreateEmpId(getUserProfile().getPersonId());
  	ydb.setCreateEmpName(getUserProfile().getName());
  	ydb.setCreateDate(new Date());
  	// The record is persisted before the component calls, which receive the same ydb; components
  	// for that year are deleted before they are added.
  	this.yearDatabaseService.update(ydb,this.getUserProfile());
  	this.yearDatabaseService.delComponentsToCreatYear(ydb);
  	this.yearDatabaseService.addComponentsToCreatYear(ydb);
  	// Session write errors are only logged, so the action still returns success.
  	try {
		this.getHttpSession().setAttribute("year", year);
	} catch (Throwable e) {
		XLogger.getLogger().error(e.getMessage());
	}
	return "success";
  }
  
  /**
   * 新建数据库页面显示
   * @return
   */
  public String yearDatabaseNewShow(){
	// newYear is required and must be numeric; the product name and version are read from the copy
	// service for display.
	this.newYear = Integer.parseInt(getRequestPara("newYear"));
	this.databaseProductVersion = this.copyYearDatabaseService.databaseProductVersion();
	this.databaseProductName = this.copyYearDatabaseService.databaseProductName();
	return "success";
  }
  
  /**
   * 复制年份数据库
   */
  public void ajaxCopyYearDatabase(){
	String result = "";
	String newYear = CommonUtil.trim(getRequestPara("newYear"));;
	String copyYear = CommonUtil.trim(getRequestPara("copyYear"));
	String copyType = CommonUtil.trim(getRequestPara("copyType"));
	// copyType is passed through as text; both years must parse, or the call fails before reaching
	// the service.
	result = this.copyYearDatabaseService.ajaxCopyYearDatabase(Integer.parseInt(copyYear),Integer.parseInt(newYear),copyType,getUserProfile());
	HttpUtil.write(getResponse(), result);
  }
  
  /**
   * 初始化保存年份设置
   */
  public void ajaxInitSaveYearDatabase(){
	String newYear = CommonUtil.trim(getRequestPara("newYear"));;
	// A year with no record gives null, and the next line then throws NullPointerException;
	// nothing is written to the response.
	yearDatabase = yearDatabaseService.getYearDatabase(Integer.parseInt(newYear));
	yearDatabase.setTableStatus(YearDatabase.TableStatus.COMPLETE);
	yearDatabaseService.update(yearDatabase,this.getUserProfile());
  }
  
  /**
   * 将所选年份保存到会话中，进入建库步骤
   * @return
   */
  public String createYearDatabaseToStep(){
	  // A blank year prints a message and returns null instead of a result name; otherwise the
	  // parsed Integer is stored in the session as year.
	  String year_ = CommonUtil.trim(getRequest().getParameter("year"));
	  
	  if(year_.length()==0){
		  System.out.println("YearDatabaseAction无法得到年份");
		  return null;
	  }
	  int year = Integer.parseInt(year_);
	 
	  try {
		this.getHttpSession().setAttribute("year", year);
	} catch (Throwable e) {
		XLogger.getLogger().error(e.getMessage());
	}
	  return "success";
  }
  
  private HttpSession getHttpSession()
  {
    return this.getRequest().getSession();
  }
  
  public void setLoginYear(){
	  String yearStr = CommonUtil.trim(getRequestPara("select_year"));
	  // Only a non-blank numeric value is stored, and the parsed int is turned back into a String,
	  // so any leading zeros are dropped.
	  if(yearStr.length()>0&&CommonUtil.isNumber((yearStr))){
		  int year = Integer.parseInt(yearStr);
		  HttpSession httpSession = this.getRequest().getSession();
		  httpSession.setAttribute("LOGIN_YEAR", Integer.toString(year));
	  }
	  
	  try
    {
      // Independently of the year, the printer parameter is echoed back as XML-escaped text.
      HttpServletResponse response = getResponse();
      response.setContentType("text/xml; charset=UTF-8");
      response.getWriter().println(escapeXml(getRequestPara("printer")));
    }
    catch (Exception e)
    {
      XLogger.getLogger().error(e.getMessage());
    }
  }
  
  /**
   * Replaces the five XML special characters with entities and copies every other char as is, e.g.
   * a<b&'c' becomes a&lt;b&amp;&apos;c&apos;; null stays null.
   */
  private static String escapeXml(String value)
  {
    if (value == null)
      return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  

  /**
   * 登录系统
   */
  public void ajaxLogon(){
	  String accountName = CommonUtil.trim(getRequestPara("accountName"));
	  String pwd = CommonUtil.trim(getRequestPara("pwd"));
	  // Credentials are trimmed before the service checks them, and the service's reply string is
	  // written unchanged.
	  HttpUtil.write(getResponse(),yearDatabaseService.ajaxLogon(accountName,pwd));
  }
  
  /**
   * 保存排除登录的帐号
   */
  public void ajaxSaveExAccount(){
	  // Both exclusion handlers read year as an int parameter and the account id as text, then
	  // write the service's reply.
	  int year = getRequestParaInt("year");
	  String accountId = CommonUtil.trim(getRequestPara("accountId"));
	  HttpUtil.write(getResponse(),yearDatabaseService.ajaxSaveExAccount(accountId, year));
  }
  /**
   * 移除排除登录的帐号
   */
  public void ajaxRemoveAccount(){
	  int year = getRequestParaInt("year");
	  String accountId = CommonUtil.trim(getRequestPara("accountId"));
	  HttpUtil.write(getResponse(),yearDatabaseService.ajaxRemoveAccount(accountId, year));
  }
  
  public void getJsonData()
  {
    // start is read without a default and limit defaults to 20; all request parameters and the
    // user profile go to the DAO for filtering.
    HttpUtil.write(getResponse(),
        yearDbExecExAccountDao.getJsonString(getRequestParaInt("start"), getRequestParaInt("limit", 20), getRequestParameters(), getUserProfile()));
  }
  
  public String getSearchKeyword()
  {
    return CommonUtil.trim(getRequestPara("searchKeyword"));
  }
  
  public int getStartIndex()
  {
    return getRequestParaInt("startIndex", 0);
  }

  public int getStatus()
  {
    // Defaults to 0 when the status parameter is absent.
    return getRequestParaInt("status", 0);
  }

  public CodeTable getTableStatusCodeTable()
  {
    return YearDatabase.TableStatus.getCodeTable();
  }
  
  public CodeTable getDataStatusCodeTable()
  {
    return YearDatabase.DataStatus.getCodeTable();
  }

  public CodeTable getYearDatabaseCodeTable()
  {
    return yearDatabaseService.getCodeTable();
  }
  
  /**
   * Asks the service on each call; the createYear field is not read here.
   */
  public int getCreateYear(){
	  return this.yearDatabaseService.getCreateYear();
  }

public int getNewYear() {
	return newYear;
}

public void setNewYear(int newYear) {
	this.newYear = newYear;
}

public void setCreateYear(int createYear) {
	this.createYear = createYear;
}




public String getDatabaseProductName() {
	return databaseProductName;
}

public void setDatabaseProductName(String databaseProductName) {
	this.databaseProductName = databaseProductName;
}

public String getDatabaseProductVersion() {
	return databaseProductVersion;
}

public void setDatabaseProductVersion(String databaseProductVersion) {
	this.databaseProductVersion = databaseProductVersion;
}

public String getYear() {
	return year;
}

public void setYear(String year) {
	this.year = year;
}

/**
 * 取出可选择的年份数据库
 * 
 */
public void ajaxGetYearDatabaseForSelect()
{
  // Writes the service's buffered list of active years as the response body.
  String years = yearDatabaseService.getActiveYearDatabasesFromBuffer();
  HttpUtil.write(getResponse(), years) ;
}
  
}
