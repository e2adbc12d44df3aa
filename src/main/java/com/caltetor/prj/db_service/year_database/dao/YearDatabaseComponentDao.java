/*
 * Pages through YearDatabaseComponent rows filtered by year and component-name keyword, and wraps
 * one page plus the total match count into a JSON-style string. getJsonString calls getCount and
 * then getDataList. Both run inside a native Hibernate session, build their query from getHQL, and
 * bind the named parameters that getHQL added under the same tests. Query failures are logged and
 * give a count of 0 or an empty list rather than an exception.
 */
package com.caltetor.prj.db_service.year_database.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.db_service.year_database.YearDatabase;
import com.caltetor.prj.db_service.year_database.YearDatabaseComponent;
import com.caltetor.prj.db_service.year_database.YearDatabaseComponentPK;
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
 * 组件关联数据访问层
 */
@Repository
public class YearDatabaseComponentDao extends SysDaoSupport<YearDatabaseComponent, YearDatabaseComponentPK>{

	public final static int PAGE_SIZE = 20;
	
	/***
	 * 取得符合条件的记录条数
	 * @param parameters 查询参数
	 * @return 符合条件的记录条数
	 */
	public int getCount(final Map<String,Object> parameters, final UserProfile userProfile){
		int count = 0;
		Long value = null;
		try{
			value = (Long)this.getHibernateTemplate().executeWithNativeSession(new HibernateCallback(){
				public Object doInHibernate(Session session){
					// Prefixing getHQL's from-clause with a count projection keeps the count under
					// the same filters as the page.
					String sql = "select count(*) as element_count " + getHQL(parameters, userProfile);
					Query q = session.createQuery(sql);
					// Binding must mirror getHQL: the keyword is bound only when it is non-blank
					// after trimming, because an unbound parameter or one absent from the HQL
					// makes Hibernate fail.
					if(parameters.containsKey("searchKeyword")){
						String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
						if( keyword.length() > 0 ){
							// The percent signs make a contains match, e.g. keyword abc becomes
							// %abc% and matches componentName xabcy.
							q.setParameter("keyword", "%" + keyword + "%");
						}
				    }
					if(parameters.containsKey("year")){
						// Any value whose trimmed toString is an integer works, e.g. " 12 " binds
						// 12. Non-numeric text throws NumberFormatException, which the
						// HibernateException handler does not catch.
						int year = Integer.parseInt(CommonUtil.trim(parameters.get("year").toString()));
						q.setParameter("year", year);
					}
					return q.uniqueResult();
				}
			});
			if( value != null ){
				count = value.intValue();
			}
		}catch(HibernateException e){
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}
	
	/***
	 * 取得数据列表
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
					String sql = getHQL(parameters, userProfile)+" order by componentName";					
					Query q = session.createQuery(sql);
					// Paging example: startIndex 40 with pageSize 20 returns matching rows 41 to
					// 60 in componentName order.
					q.setFirstResult(startIndex);
					q.setMaxResults(pageSize);
					if(parameters.containsKey("searchKeyword")){
						String keyword = CommonUtil.trim((String)parameters.get("searchKeyword"));
						if( keyword.length() > 0 ){
							q.setParameter("keyword", "%" + keyword + "%");
						}
				    }
					if(parameters.containsKey("year")){
						int year = Integer.parseInt(CommonUtil.trim(parameters.get("year").toString()));
						q.setParameter("year", year);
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
		// The always-true (1=1) lets every filter be appended the same way with " and ..."; the
		// filters use the alias database.
		String hql = "from " + YearDatabaseComponent.class.getName() + " database where (1=1) ";
		if(parameters == null){
			return hql;
		}else{
			// The year filter is added whenever the key is present, even if its value is blank, so
			// callers must supply a numeric year with it.
			if(parameters.containsKey("year")){
				hql += " and database.id.dbYear= :year";
			}
			if(parameters.containsKey("searchKeyword")
					&& CommonUtil.trim((String)parameters.get("searchKeyword")).length() > 0){
				hql += " and database.componentName like :keyword";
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
		JSONArray jsonArray = null;
		jsonArray = JSONArray.fromObject(dataList, jsonConfig);
		// Result shape is, e.g., {totalCount:45,root:[...]}. The keys are unquoted, and json-lib
		// serializes the page with no exclusions.
		return "{totalCount:" + totalCount + ",root:" + jsonArray + "}";
	}
	
}
