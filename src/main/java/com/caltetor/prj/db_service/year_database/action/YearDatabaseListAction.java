/*
 * Serves the year-database list page: getJsonData writes one page of records as JSON to the
 * response, while the other getters give the view the request's filter values, the record list,
 * JSON property names and a status drop-down.
 */
package com.caltetor.prj.db_service.year_database.action;

import com.caltetor.prj.db_service.year_database.YearDatabase;
import com.caltetor.prj.db_service.year_database.dao.YearDatabaseDao;
import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.struts.AbstractAction;
import com.caltetor.util.BeanHelper;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.HttpUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class YearDatabaseListAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	
	public  static final int PAGE_SIZE = 20;
	
	@Autowired
	private YearDatabaseDao yearDatabaseDao;
	@Autowired
	private YearDatabaseImpl yearDatabaseService;
	
	/**
	 * The start and limit request parameters default to 0 and PAGE_SIZE, so a bare request gets
	 * the first 20 rows.
	 */
	public void getJsonData(){
		HttpUtil.write(getResponse(),
				yearDatabaseDao.getJsonString(getRequestParaInt("start", 0),
						getRequestParaInt("limit", PAGE_SIZE), getRequestParameters(), getUserProfile()));
	}
	
	public List<YearDatabase> getYearDataList(){
		return yearDatabaseDao.getYearDataList(getRequestParameters(), getUserProfile());
	}

	public String getPropertyNamesForJson() {
		return BeanHelper.getPropertyNamesForJson(YearDatabase.class);
	}
	
	public String getSearchKeyword(){
		return CommonUtil.trim(getRequestPara("searchKeyword"));
	}
	
	public int getStartIndex(){
		return getRequestParaInt("startIndex", 0);
	}
	
	/**
	 * The -1 default matches the -1 item that getStatusCodeTable adds.
	 */
	public int getStatus(){
		return getRequestParaInt("status", -1);
	}
	public int getCreateYear(){
		return  yearDatabaseService.getCreateYear();
	}
	
	
	public CodeTable getStatusCodeTable(){
		CodeTable ctbl = YearDatabase.Status.getCodeTable();
		// Pairs with getStatus's -1 default, so the 全部... choice is selected when no status is
		// sent.
		ctbl.insertItem(-1, "全部...");
		return ctbl;
	}
}
