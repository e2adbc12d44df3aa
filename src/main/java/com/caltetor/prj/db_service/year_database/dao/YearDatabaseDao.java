/*
 * Queries YearDatabase rows filtered by a year keyword and a status. getJsonString returns one
 * page wrapped with its total count as a JSON-style string, calling getCount then getDataList.
 * getYearDataList returns the full list, newest year first. Each query method extends the clause
 * from getHQL and repeats getHQL's tests before binding keyword and status, so each condition and
 * its parameter go together. Hibernate failures are logged and turn into a count of 0 or an empty
 * list.
 */
package com.caltetor.prj.db_service.year_database.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.db_service.year_database.YearDatabase;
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
 * 年度数据库数据访问层
 *
 */
@Repository
public class YearDatabaseDao extends SysDaoSupport<YearDatabase, Integer>{

	public final static int PAGE_SIZE = 20;
	
	/***
	 * 得到年度数据库数据个数
	 * @param parameters 查询参数
	 * @return 符合条件的记录条数
	 */
	public int getCount(final Map<String,Object> parameters, final UserProfile userProfile){
		int count = 0;
		Long value = null;
		try{
			value = (Long)this.getHibernateTemplate().executeWithNativeSession(new HibernateCallback(){
				public Object doInHibernate(Session session){
					// count(year) counts rows with a non-null year under the same filters the page
					// query uses.
					String sql = "select count(year) as element_count " + getHQL(parameters, userProfile);
					Query q = session.createQuery(sql);
					if(parameters.containsKey("searchKeyword")){
						String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
						if( keyword.length() > 0 ){
							q.setParameter("keyword", "%" + keyword + "%");
						}
					}
					// Status is bound only when it is non-blank and CommonUtil.parseInt does not
					// return -1, the same test getHQL uses to add the condition; otherwise no
					// status filter applies.
					if(parameters.containsKey("status")){
						String status = CommonUtil.trim((String)parameters.get("status"));
						if( status.length() > 0 && CommonUtil.parseInt(status) != -1){
							// The trimmed text is parsed to an int, e.g. " 1 " binds 1.
							q.setParameter("status", Integer.parseInt(status));
						}
					}
					return q.uniqueResult();
				}
			});
			if( value != null ){
				count = value.intValue();
			}
		}catch(HibernateException e){
			// Only the exception message is logged, and the count stays 0.
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}
	
	/***
	 * 得到年度数据库数据列表
	 * @param startIndex 起始记录数
	 * @param totalCount 符合条件的记录条数
	 * @return 符合条件数据列表
	 */
	@SuppressWarnings("unchecked")
	private List<YearDatabase> getDataList(final int startIndex, final int pageSize, final int totalCount, 
			final Map<String,Object> parameters, final UserProfile userProfile){
		List<YearDatabase> dataList = new ArrayList<YearDatabase>();
		try{
			dataList = (List<YearDatabase>)this.getHibernateTemplate().executeWithNativeSession(new HibernateCallback(){
				public Object doInHibernate(Session session){					
					String sql = getHQL(parameters, userProfile)+" order by year";					
					Query q = session.createQuery(sql);
					// Returns up to pageSize rows starting at startIndex, in ascending year order;
					// e.g. startIndex 0 and pageSize 20 give the first 20 years.
					q.setFirstResult(startIndex);
					q.setMaxResults(pageSize);
					if(parameters.containsKey("searchKeyword")){
						String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
						if( keyword.length() > 0 ){
							q.setParameter("keyword", "%" + keyword + "%");
						}
					}
					if(parameters.containsKey("status")){
						String status = CommonUtil.trim((String)parameters.get("status"));
						if( status.length() > 0 && CommonUtil.parseInt(status) != -1){
							q.setParameter("status", Integer.parseInt(status));
						}
					}
					List<YearDatabase> dataList = (List<YearDatabase>)q.list();
					return dataList;
				}
			});
		}catch(HibernateException e){
			XLogger.getLogger().error(e.getMessage());
		}
		return dataList;
	}
	
	/***
	 * 得到全部符合条件的年度数据库列表，按年度倒序
	 * @param parameters 查询参数
	 * @return 符合条件数据列表
	 */
	@SuppressWarnings("unchecked")
	public List<YearDatabase> getYearDataList(final Map<String,Object> parameters, final UserProfile userProfile){
		List<YearDatabase> dataList = new ArrayList<YearDatabase>();
		try{
			dataList = (List<YearDatabase>)this.getHibernateTemplate().executeWithNativeSession(new HibernateCallback(){
				public Object doInHibernate(Session session){					
					// There is no paging here: every matching row is returned, largest year first,
					// e.g. stored years 1, 3, 2 come back as 3, 2, 1.
					String sql = getHQL(parameters, userProfile)+" order by year desc";					
					Query q = session.createQuery(sql);
					if(parameters.containsKey("searchKeyword")){
						String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
						if( keyword.length() > 0 ){
							q.setParameter("keyword", "%" + keyword + "%");
						}
					}
					if(parameters.containsKey("status")){
						String status = CommonUtil.trim((String)parameters.get("status"));
						if( status.length() > 0 && CommonUtil.parseInt(status) != -1){
							q.setParameter("status", Integer.parseInt(status));
						}
					}
					List<YearDatabase> dataList = (List<YearDatabase>)q.list();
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
		// (1=1) lets each filter below be appended as an " and ..." clause; the keyword filter
		// refers to the alias database.
		String hql = "from " + YearDatabase.class.getName() + " database where (1=1) ";
		if(parameters == null){
			return hql;
		}else{
			if(parameters.containsKey("searchKeyword")){
				String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
				if( keyword.length() > 0 ){
					// Callers bind the keyword as %keyword%, so this is a contains match against
					// the year.
					hql += " and ( database.year like :keyword )";
				}
			}
			if(parameters.containsKey("status")){
				String status = CommonUtil.trim((String)parameters.get("status"));
				if( status.length() > 0 && CommonUtil.parseInt(status) != -1){
					// Added under the same test each query method uses to bind :status, so the
					// condition and the binding stay in step.
					hql += " and status = :status ";
				}
			}
		}
		return hql;
	}
	
	/***
	 * 取得Json数据字符串
	 * @return Json数据字符串
	 */
	public String getJsonString(int startIndex, int pageSize, Map<String, Object> parameters, UserProfile userProfile){
		int totalCount = this.getCount(parameters, userProfile);
		List<YearDatabase> dataList = this.getDataList(startIndex, pageSize, totalCount, parameters, userProfile);
		
		JsonConfig jsonConfig = new JsonConfig();
        jsonConfig.setExcludes(new String[] { });
		JSONArray jsonArray = JSONArray.fromObject(dataList,jsonConfig);
		// Result shape is, e.g., {totalCount:7,root:[...]}, with the page serialized by json-lib
		// using no exclusions.
		return "{totalCount:" + totalCount + ",root:" + jsonArray + "}";
	}
	
}
