/*
 * Backs the log viewer and the Excel export with database log queries, plus company lookups and
 * delete entry points. getListPage turns a ListPage's 1-based page into index entries in the
 * parameter map. It then fills the ListPage from a LogList built by getLogList, which the Excel
 * export also calls directly. getLogList bounds the query to one calendar year and narrows it by
 * whichever filter parameters are non-blank. getCompanies decides which companies a user may see
 * from their admin role and responsibilities, and getCompaniesMap reshapes that list for selection
 * lists.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.dao.LogList;
import com.caltetor.prj.log.entity.LogFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_log")
public class LogDetailsService {
	@Autowired
	private LogTypeSettingService logTypeSettingService;
	
	public LogFile getById(String logFileId){
		return null;
	}
	
	public LogFile init() {
		return new LogFile();
	}
	
	/**
	 * Auto-counting is switched off because the row count comes from LogList.getElementCount. The
	 * parameter map is changed in place: page 3 of size 20 stores startIndex 41 and endIndex 60,
	 * and a page number below 1 is treated as page 1.
	 */
	public ListPage<Log> getListPage(int year, ListPage<Log> listPage, Map<String, Object> parameters, UserProfile user) {
		listPage.setAutoCount(false);
		int pageNo = listPage.getPageNo() < 1 ? 1 : listPage.getPageNo();
        int pageSize = listPage.getPageSize();
        parameters.put("startIndex", (pageNo-1)*pageSize+1);
        parameters.put("endIndex", pageNo*pageSize);
		// The log type name taken from the map becomes the innerName passed to the LogList
		// constructor.
		String logTypeName = (String)parameters.get("logTypeName");
        listPage = getListByParame(year, listPage, logTypeName, parameters, user);
    	return listPage;
	}
	
	/**
	 * The directory depends on the tenant that EIPService reports as current when the call is
	 * made.
	 */
	public String getLogFileDir(String logName)
	{
		String tenantNo= EIPService.getTenantService().getCurrentTenantNo();
		return logTypeSettingService.getLogDirPath(tenantNo,logName);
	}
	
	/**
	 * Repeats the page-number clamp, so the page fetched from LogList and the indices stored by
	 * getListPage agree. The row count is the LogList element count, not the size of this page.
	 */
	private ListPage<Log> getListByParame(int year, ListPage<Log> listPage, String logTypeName, Map<String, Object> parameters, UserProfile user) {
        int pageNo = listPage.getPageNo() < 1 ? 1 : listPage.getPageNo();
		int pageSize = listPage.getPageSize();

        LogList logList =getLogList(year,logTypeName,parameters,pageSize,user);
		List<Log> logs  = logList.getListPage(pageNo);
		long rowCount =logList.getElementCount();

		listPage.setRows(logs);
		listPage.setRowCount(rowCount);
		return listPage;
	}
	
	/**
	 * Starts with the whole given year, using its first and last days as text start and end dates.
	 * Each non-blank filter parameter then adds a condition, and a blank or absent one leaves that
	 * condition unset.
	 */
	public LogList getLogList(int year, String innerName, Map<String, Object> parameters, int pageSize,
            UserProfile user)
	{
		String keyWord=(String)parameters.get("keyWord");
		String level=(String)parameters.get("level");
		String empName=(String)parameters.get("empName");
		String action=(String)parameters.get("action");
		String msg=(String)parameters.get("msg");
		String deptId=(String)parameters.get("deptId");
		String busiId=(String)parameters.get("busiId");
		String startDate=(String)parameters.get("startDate");
		String endDate=(String)parameters.get("endDate");
		String strStartDate=year+"-01-01";
		String strEndDate=year+"-12-31";
		LogList logList =new LogList(user, innerName);
        logList.setPageSize(pageSize);
        logList.setStartDate(strStartDate);
        logList.setEndDate(strEndDate);
        //设置查询条件
        if (parameters != null) {
            // level and keyWord are checked for presence and non-blank text, so an empty form
            // field adds no level or keyword filter.
            if (parameters.containsKey("level") && StringUtils.isNotBlank((String)parameters.get("level"))) {
                logList.setLevels(level);
            }
            if (parameters.containsKey("keyWord") && StringUtils.isNotBlank((String)parameters.get("keyWord"))) {
            	logList.setSearchKeyword(keyWord);
            }
            if (StringUtils.isNotBlank(empName)) {
            	logList.setEmpName(empName);
            }
            if (StringUtils.isNotBlank(action)) {
            	logList.setAction(action);
            }
            if (StringUtils.isNotBlank(msg)) {
            	logList.setMsg(msg);
            }
            if (StringUtils.isNotBlank(deptId)) {
            	logList.setDeptId(deptId);
            }
            if (StringUtils.isNotBlank(busiId)) {
            	// The busiId parameter is applied as the LogList's class id value.
            	logList.setClassIdValue(busiId);
            }
            // An explicit startDate or endDate replaces the year bound set above, so the range is
            // no longer limited to the given year.
            if (StringUtils.isNotBlank(startDate)) {
            	logList.setStartDate(startDate);
            }
            if (StringUtils.isNotBlank(endDate)) {
            	logList.setEndDate(endDate);
            }
        }
        
		return logList;
	}
	
	/**
	 * An ADMIN account returns the dept service's full company list straight away, and a TOP_LEVEL
	 * admin member gets that same list. Other admin members get one company for each ORG
	 * responsibility whose item id is non-blank and resolves to a company. Accounts with no admin
	 * member record get an empty list, and two responsibilities for the same company add it twice.
	 */
	public List<ICompany> getCompanies(UserProfile user) {
		List<ICompany> companies = new ArrayList<ICompany>();
		ICompany company = null;
		String accountName=user.getAccount().getName();
		boolean  isAdmin =EIPService.getSecurityPolicyService().isADMIN(accountName);
		if(isAdmin)
		{
			return EIPService.getDeptService().getCompanies();
		}
		IAdminMember adminMember = EIPService.getAdminMemberService().getByAccountName(accountName);
        if(adminMember != null){
        	if (adminMember.getMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL){
        		companies = EIPService.getDeptService().getCompanies();
        	}
        	else{
        		List<IAdminMemberResp> memberResps= EIPService.getAdminMemberService().getMemberResps(adminMember);
        		if(memberResps!=null&&!memberResps.isEmpty())
        		{
        			for (IAdminMemberResp iAdminMemberResp : memberResps) {
        				// 职责类别 1：单位
        				if(iAdminMemberResp!=null&&iAdminMemberResp.getRespCategory()==IAdminMemberResp.AdminRespType.ORG)
        				{
        					String respItemId= iAdminMemberResp.getRespItemId();
        					company = StringUtils.isNotBlank(respItemId)
                        	 ? EIPService.getDeptService().getCompany(respItemId) : null;
        					if(company != null){
        						companies.add(company);
        					}
        				}
        				else{
        					continue;
        				}
					}
        		}
        	}
        }
		return companies;
	}
	
	/**
	 * The LinkedHashMap keeps the order from getCompanies and is keyed by company number. A
	 * repeated number keeps its first position but takes the later name, and null entries are
	 * skipped.
	 */
	public  Map<String, String>  getCompaniesMap(UserProfile user)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		List<ICompany> companies =getCompanies(user);
        if(companies == null || companies.isEmpty())
        {
        	return map;
        }
        
        for (ICompany iCompany : companies) {
			if(iCompany==null)
			{
				continue;
			}
			map.put(iCompany.getCompanyNo(), iCompany.getCompanyName());
		}
		return map;
	}
	
	public void deleteAll(String logIds)
	{
		deleteAll(logIds, ",");
	}
	
	/**
	 * An empty or null separator falls back to a comma. StringUtils.split treats each character of
	 * the separator as a delimiter and drops empty tokens, so "a,,b" yields a and b. A blank id
	 * string passes an empty list on.
	 */
	public void deleteAll(String logIds,String separator)
	{
		String[] ids = new String[]{};
		
		List<String> lstIds = new ArrayList<String>();
		
		if (StringUtils.isEmpty(separator))
		{
			separator=",";
		}
		
		if (StringUtils.isNotBlank(logIds)){
			ids = StringUtils.split(logIds,separator);
			Collections.addAll(lstIds, ids);
		}
		
		deleteAll(lstIds);
	}
	
	public void deleteAll(List<String> logIds) {
		if (logIds != null && logIds.size() > 0) {
			for (String logId : logIds) {
				delete(logId);
			}
		}
	}
	
	public void delete(String logId) {
		System.out.println("尚未实现");
	}
}
