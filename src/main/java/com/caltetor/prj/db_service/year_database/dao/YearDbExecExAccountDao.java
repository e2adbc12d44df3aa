/*
 * Lists YearDbExecExAccount rows filtered by account-id keyword and year, and returns one page
 * with the total match count as a JSON-style string. getJsonString fetches the page through
 * getDataList and then the total through getTotalCount. Both build HQL from getHQL and bind
 * through setParameters, which applies the same blank checks, so the named parameters line up with
 * the conditions. Hibernate errors are logged and give an empty list or a total of 0.
 */
package com.caltetor.prj.db_service.year_database.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.db_service.year_database.YearDbExecExAccount;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * 年度数据库执行例外人员数据访问层
 *
 */
@Repository
public class YearDbExecExAccountDao extends SysDaoSupport<YearDbExecExAccount, String>{

	public final static int PAGE_SIZE = 20;
	
	/**
	 * 取得执行例外人员数据列表
	 * @param startIndex 起始记录数
	 * @param pageSize 每页记录数
	 * @return 符合条件数据列表
	 */
	@SuppressWarnings("unchecked")
	private List<YearDbExecExAccount> getDataList(final int startIndex, final int pageSize, 
			final Map<String,Object> parameters, final UserProfile userProfile){
		List<YearDbExecExAccount> dataList = new ArrayList<YearDbExecExAccount>();
		try{
			dataList = (List<YearDbExecExAccount>)this.getHibernateTemplate().executeWithNativeSession(new HibernateCallback(){
				public Object doInHibernate(Session session){					
					// Ordering by accountId makes each startIndex/pageSize slice come from one
					// fixed sequence.
					String sql = getHQL(parameters, userProfile)+" order by accountId";					
					Query q = session.createQuery(sql);
					q.setFirstResult(startIndex);
					q.setMaxResults(pageSize);
					setParameters(q, parameters);
					List<YearDbExecExAccount> dataList = (List<YearDbExecExAccount>)q.list();
					return dataList;
				}
			});
		}catch(HibernateException e){
			XLogger.getLogger().error(e.getMessage());
		}
		return dataList;
	}
	
	/***
	 * 查询sql语句
	 * @param parameters 查询参数
	 * @return sql语句
	 */
	private String getHQL(Map<String, Object> parameters, UserProfile userProfile) {
		// No alias is used, so the filters name accountId and dbYear directly; (1=1) lets each
		// filter be appended with " and".
		String hql = "from " + YearDbExecExAccount.class.getName() + " where (1=1) ";
		if(parameters == null){
			return hql;
		}else{
			if(parameters.containsKey("searchKeyword")){
				String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
				if( keyword.length() > 0 ){
					hql += " and ( accountId like :keyword )";
				}
			}
			if(parameters.containsKey("year")){
				// The year must be a String, or the cast throws ClassCastException. A blank year
				// adds no filter, so all years match.
				String year = CommonUtil.trim((String)parameters.get("year"));
				if( year.length() > 0 ){
					hql += " and dbYear = :year ";
				}
			}
		}
		return hql;
	}
	
	/**
	 * Binds the keyword and year that getHQL's conditions name.
	 */
	private static void setParameters(Query q, Map<String,Object> parameters){
		if(parameters.containsKey("searchKeyword")){
			String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
			if( keyword.length() > 0 ){
				q.setParameter("keyword", "%" + keyword + "%");
			}
		}
		if(parameters.containsKey("year")){
			String year = CommonUtil.trim((String)parameters.get("year"));
			if( year.length() > 0 ){
				// The trimmed year must be an integer string, e.g. " 7 " binds 7. Other text
				// throws NumberFormatException, which the HibernateException handlers do not
				// catch.
				q.setParameter("year", Integer.parseInt(year));
			}
		}
	}
	
	/**
	 * 取得符合条件的总记录数
	 * @return 总记录数
	 */
	@SuppressWarnings("unchecked")
	private int getTotalCount(final Map<String,Object> parameters, final UserProfile userProfile){
		int totalCount = 0;
		try{
			Object count = this.getHibernateTemplate().executeWithNativeSession(new HibernateCallback(){
				public Object doInHibernate(Session session){
					// Counts over the same from and where clauses as the page query, so totalCount
					// matches the rows that paging walks through.
					Query q = session.createQuery("select count(*) " + getHQL(parameters, userProfile));
					setParameters(q, parameters);
					return q.uniqueResult();
				}
			});
			if(count != null){
				// Going through Number accepts whatever numeric type the count query returns.
				totalCount = ((Number)count).intValue();
			}
		}catch(HibernateException e){
			XLogger.getLogger().error(e.getMessage());
		}
		return totalCount;
	}
	
	/**
	 * 取得Json数据字符串
	 * @return Json数据字符串
	 */
	public String getJsonString(int startIndex, int pageSize, Map<String, Object> parameters, UserProfile userProfile){
		
		List<YearDbExecExAccount> dataList = this.getDataList(startIndex, pageSize, parameters, userProfile);
		int totalCount = this.getTotalCount(parameters, userProfile);
		
		JsonConfig jsonConfig = new JsonConfig();  
        jsonConfig.setExcludes(new String[] { });
		JSONArray jsonArray = JSONArray.fromObject(dataList, jsonConfig);
		// Result shape is, e.g., {totalCount:3,root:[...]}; a failed count still yields
		// totalCount:0 alongside the page.
		return "{totalCount:" + totalCount + ",root:" + jsonArray + "}";
	}
	
}
