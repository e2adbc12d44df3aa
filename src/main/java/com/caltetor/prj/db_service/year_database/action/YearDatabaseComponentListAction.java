/*
 * Serves the page and AJAX calls for editing the components attached to one year database.
 * getYearDatabaseComponent loads a component by the composite key from request parameters. Failing
 * that, it falls back to newYearDatabaseComponent, which builds a component keyed by the bound
 * year field; saving always goes through that getter. Grid data comes from the component DAO. The
 * database type and user names shown on the page come from the copy service, using the same year
 * field.
 */
package com.caltetor.prj.db_service.year_database.action;

import com.caltetor.prj.db_service.year_database.CopyYearDatabaseImpl;
import com.caltetor.prj.db_service.year_database.YearDatabase;
import com.caltetor.prj.db_service.year_database.YearDatabaseComponent;
import com.caltetor.prj.db_service.year_database.YearDatabaseComponentPK;
import com.caltetor.prj.db_service.year_database.dao.YearDatabaseComponentDao;
import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.struts.AbstractAction;
import com.caltetor.util.BeanHelper;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.HttpUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class YearDatabaseComponentListAction extends AbstractAction
{
  @Autowired
  private YearDatabaseComponentDao yearDatabaseComponentDao;
  
  @Autowired
  private YearDatabaseImpl yearDatabaseService;
  
  @Autowired
  private CopyYearDatabaseImpl copyYearDatabaseService;
  
  private static final long serialVersionUID = 1L;

  /** 每页显示数据条数 */
  public static final int PAGE_SIZE = 20;
  
  /**
   * Bound from the request and defaults to 0; it keys new components and selects the database
   * users.
   */
  private int year;
  
  private YearDatabaseComponent yearDatabaseComponent = null;
  
  public YearDatabaseComponent getYearDatabaseComponent()
  {
    if (yearDatabaseComponent != null)
      return yearDatabaseComponent;
    String year = CommonUtil.trim(getRequestPara("yearDatabaseComponent.id.dbYear"));
    String componentInnerName = CommonUtil.trim(getRequestPara("yearDatabaseComponent.id.componentInnerName"));
    YearDatabaseComponentPK pk ;
    // Both key parts must be non-blank to load; a blank part or a missing match yields a new
    // component instead.
    if(year.length()>0&&!componentInnerName.equals("")){
    	pk = new YearDatabaseComponentPK();
    	pk.setDbYear(Integer.parseInt(year));
    	pk.setComponentInnerName(componentInnerName);
    	yearDatabaseComponent = yearDatabaseService.getYearDatabaseComponent(pk);
    }
    if (yearDatabaseComponent == null)
    	newYearDatabaseComponent();
    
    return yearDatabaseComponent;
  }
  
  /**
   * start defaults to 0 and limit to 20 here, rather than PAGE_SIZE; all request parameters and
   * the user profile go to the DAO to filter the grid.
   */
  public void getJsonData()
  {
    HttpUtil.write(getResponse(),yearDatabaseComponentDao.getJsonString(this.getRequestParaInt("start", 0), this.getRequestParaInt("limit", 20), getRequestParameters(), getUserProfile()));
  }
  
  /**
   * 新建年份组件关系
   * @return
   */
  public String newYearDatabaseComponent(){
	 yearDatabaseComponent = yearDatabaseService.newYearDatabaseComponent();
	 YearDatabaseComponentPK pk = new YearDatabaseComponentPK();
	 // Only the year is set on the key, and the inner name is left unset; data status starts as
	 // not complete.
	 pk.setDbYear(year);
	 yearDatabaseComponent.setId(pk);
	 yearDatabaseComponent.setDataInitStatus(YearDatabaseComponent.DataStatus.NO_COMPLETE);
	 yearDatabaseComponent.setValiateInnerName(1);
	return "success";
  }
  
  /**
   * 保存年份组件关系
   * @return
   */
  public String saveYearDatabaseComponent(){
	 yearDatabaseComponent = this.getYearDatabaseComponent();
	 // Same test as isCanInit: a null or empty insert class marks the component BLANK (3),
	 // overriding its stored status before update.
	 if(yearDatabaseComponent.getRegClassInsert()==null||yearDatabaseComponent.getRegClassInsert().equals("")){
		 yearDatabaseComponent.setDataInitStatus(YearDatabaseComponent.DataStatus.BLANK);
	 }
	 yearDatabaseService.update(yearDatabaseComponent,getUserProfile());
	return "success";
  }
  
  public void ajaxValiateInnerName(){
	String year = CommonUtil.trim(getRequestPara("dbYear"));
	String componentInnerName = CommonUtil.trim(getRequestPara("componentInnerName"));
	boolean isExists = false;
	isExists = yearDatabaseService.ajaxValiateInnerName(Integer.parseInt(year),componentInnerName);
	// An empty body means the name is free; otherwise the message is returned for display.
	if(isExists){
		HttpUtil.write(getResponse(),"内部名："+componentInnerName+" 已经存在，请重新输入！");
	}else{
		HttpUtil.write(getResponse(),"");
	}
  }
  
  public void ajaxDeleteComponent(){
	  String ls_CreateYear = CommonUtil.trim(getRequestPara("year"));
	  int year = Integer.parseInt(ls_CreateYear);
	  String innerName= CommonUtil.trim(getRequestPara("innerName"));
	  YearDatabaseComponentPK pk = new YearDatabaseComponentPK();
	  pk.setDbYear(year);
	  pk.setComponentInnerName(innerName);
	  // The found component, or null if none matches, is passed to the service's delete.
	  yearDatabaseComponent = yearDatabaseService.getYearDatabaseComponent(pk);
	  HttpUtil.write(getResponse(),yearDatabaseService.ajaxDeleteComponent(yearDatabaseComponent));
  }

  public String getPropertyNamesForJson()
  {
    return BeanHelper.getPropertyNamesForJson(YearDatabaseComponent.class);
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
    // -1 is the default and matches the 全部... entry added in getStatusCodeTable.
    return getRequestParaInt("status", -1);
  }
  
  public int getCreateYear(){
	  return this.yearDatabaseService.getCreateYear();
  }

  public CodeTable getStatusCodeTable()
  {
    CodeTable ctbl = YearDatabase.Status.getCodeTable();
    // Adds -1 to a fresh table from YearDatabase.Status to serve as the all filter.
    ctbl.insertItem(-1, "全部...");
    return ctbl;
  }
  
  public String getDatabaseType(){
	return this.copyYearDatabaseService.databaseProductName();
  }
  
  public String getDatabaseUser(){
	return this.copyYearDatabaseService.databaseUser(year);
  }
  
  public String getDatabaseLastUser(){
	return this.copyYearDatabaseService.databaseLastUser(year);
  }

public int getYear() {
	return year;
}

public void setYear(int year) {
	this.year = year;
}

public void setYearDatabaseComponent(YearDatabaseComponent yearDatabaseComponent) {
	this.yearDatabaseComponent = yearDatabaseComponent;
}

}
