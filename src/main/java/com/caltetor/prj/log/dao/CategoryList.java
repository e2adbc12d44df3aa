/*
 * Builds and runs Hibernate HQL queries that page through and count Category records, filtered by
 * an optional search keyword and an optional log level. The list and count queries share one
 * from/where clause and one parameter binder, and both test the same trimmed values, so each named
 * parameter in the text gets a value. The Category DAO is fetched from the Spring context on first
 * use. Hibernate failures are logged, and the caller gets an empty list or a zero count.
 */
package com.caltetor.prj.log.dao;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.Category;
import com.caltetor.prj.log.entity.LogListContent;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.orm.hibernate4.HibernateCallback;

/**
 * 
 * 日志类型列表类
 * 
 * @ClassName CategoryList
 * 
 */
public class CategoryList extends LogListContent {
	/** 日志类型数据库访问类 */
	private CategoryDao categoryDao;

	/**
	 * 获取日志类型数据库访问类
	 * 
	 * @return 日志类型数据库访问类
	 */
	private CategoryDao getCategoryDao() {
		// Fetched lazily on first use and kept in the field, so the Spring context is consulted
		// only once per instance.
		if (categoryDao == null) {
			categoryDao = SpringContextHolder.getBean(CategoryDao.class);
		}
		return categoryDao;
	}
	/** 用户配置信息 */
	private UserProfile iuserprofile_User;

	/** 日志等级 */
	private String logLevel = "";

	/**
	 * @return the logLevel
	 */
	public String getLogLevel() {
		// Returned trimmed; the where builder and the parameter binder both test this length, so a
		// blank level adds neither the filter nor its parameter.
		return CommonUtil.trim(logLevel);
	}

	/**
	 * @param logLevel
	 *            the logLevel to set
	 */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	
	/**
	 * 构造函数
	 */
	public CategoryList() {
	}

	public CategoryList(UserProfile ausrprf_User) {
		setUserProfile(ausrprf_User);
	}
	
	public CategoryList(UserProfile ausrprf_User,String level) {
		setUserProfile(ausrprf_User);
		setLogLevel(level);
	}

	/**
	 * 获取用户配置信息
	 * 
	 * @return 用户配置信息
	 */
	public UserProfile getUserProfile() {
		return iuserprofile_User;
	}

	/**
	 * 设置用户配置信息
	 * 
	 * @param ausrprf_User
	 *            用户配置信息
	 */
	public void setUserProfile(UserProfile ausrprf_User) {
		iuserprofile_User = ausrprf_User;
	}

	/**
	 * 获取查询语句
	 * 
	 * @return 查询语句
	 */
	private String getHQL() {
		String ls_HQL = "";

		ls_HQL = getFromAndWhere();
		// The requested sort text goes into the HQL only if it names a mapped Category property;
		// any other value falls back to sorting by name.
		if (getSortedBy().length() > 0 && isSortableProperty(getSortedBy())) {
			ls_HQL += " order by " + getSortedBy() + " ";
			if (getAscSorted()) {
				ls_HQL += "ASC";
			} else {
				ls_HQL += "DESC";
			}
		} else {
			ls_HQL += " order by name ";
		}
		return ls_HQL;
	}

	/**
	 * 判断排序字段是否为日志类型的属性
	 * 
	 * @param as_Property 排序字段
	 * @return 是否为日志类型的属性
	 */
	private boolean isSortableProperty(String as_Property) {
		// If Category has no Hibernate mapping metadata, no property counts as sortable.
		ClassMetadata lmeta_Category = getCategoryDao().getHibernateTemplate()
				.getSessionFactory().getClassMetadata(Category.class);
		if (lmeta_Category == null) {
			return false;
		}
		if (as_Property.equals(lmeta_Category.getIdentifierPropertyName())) {
			return true;
		}
		return Arrays.asList(lmeta_Category.getPropertyNames()).contains(as_Property);
	}

	/**
	 * 设置查询参数
	 * 
	 * @param aquery_Q 查询
	 */
	private void setQueryParameters(Query aquery_Q) {
		// The keyword is bound three ways, each wrapped in % for substring matching; for example
		// "Err" gives "%err%", "%ERR%" and "%Err%".
		String ls_SearchKeyword = CommonUtil.trim(getSearchKeyword());
		if (ls_SearchKeyword.length() > 0) {
			aquery_Q.setParameter("keywordLower", "%" + ls_SearchKeyword.toLowerCase() + "%");
			aquery_Q.setParameter("keywordUpper", "%" + ls_SearchKeyword.toUpperCase() + "%");
			aquery_Q.setParameter("keyword", "%" + ls_SearchKeyword + "%");
		}
		if (getLogLevel().length() > 0) {
			aquery_Q.setParameter("logLevel", getLogLevel());
		}
	}

	/**
	 * 生成查询语句
	 * 
	 * @return 查询语句
	 */
	private String getFromAndWhere() {
		String ls_HQL = "";
		boolean bool_WhereExists = false;

		// 查询关键字
		String ls_SearchKeyword = CommonUtil.trim(getSearchKeyword());
		ls_HQL = " from " + Category.class.getName();

		// The OR group is wrapped in parentheses so that a level filter added after it with "and"
		// applies to the whole group.
		if (ls_SearchKeyword.length() > 0) {
			// 查询时转换大小写
			ls_HQL += " where (  name like :keywordLower" +
					" or name like :keywordUpper" +
					" or remark like :keywordLower" +
					" or remark like :keywordUpper" +
					" or name like :keyword" +
					" or remark like :keyword" +
					")";
			// 查询条件
			bool_WhereExists = true;
		}			

		if (getLogLevel().length() > 0) {
			// A level filter joins the keyword group with "and", or starts the where clause when
			// there is no keyword.
			if (bool_WhereExists == true) {
				ls_HQL = ls_HQL + " and ";
			} else {
				ls_HQL = ls_HQL + " where ";
			}
			// 过滤业务日志
			ls_HQL = ls_HQL + " logLevel = :logLevel ";
		}
		return ls_HQL;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List getListPage(final int ai_PageIndex) {
		// This empty list is what the caller gets if the query throws.
		List<Category> llist_Result = new ArrayList<Category>();
		try {
			llist_Result = (List<Category>) getCategoryDao().getHibernateTemplate()
					.executeWithNativeSession(new HibernateCallback() {
						public Object doInHibernate(Session session) {
							Query lquery_Q = session.createQuery(getHQL());
							setQueryParameters(lquery_Q);
							// An index of zero or less returns every matching row. Otherwise the
							// offset comes from getPageIndex(); for example, page size 20 on page
							// 3 reads rows 40 to 59.
							if (ai_PageIndex > 0) {
								int li_StartRow = getPageSize()
										* (getPageIndex() - 1);
								int li_RowCount = getPageSize();
								lquery_Q.setFirstResult(li_StartRow);
								lquery_Q.setMaxResults(li_RowCount);
							}
							return lquery_Q.list();
						}
					});
		} catch (HibernateException e) {
			// The error is logged and not rethrown, so a failed query looks like an empty page.
			XLogger.getLogger().error(Category.INNER_NAME + "查询日志类型列表发生异常:" + e.getMessage());
		}

		return llist_Result;
	}

	public int getElementCount() {
		// Counts over the same filters as the list query, without ordering, so the total matches
		// the paged rows.
		final String ls_HQL = "select count(categoryId) as countId "
				+ getFromAndWhere();

		int li_Count = 0;
		try {
			Long llong_Count = (Long) getCategoryDao().getHibernateTemplate()
					.executeWithNativeSession(new HibernateCallback() {
						public Object doInHibernate(Session session) {
							Query lquery_Q = session.createQuery(ls_HQL);
							setQueryParameters(lquery_Q);
							return lquery_Q.uniqueResult();
						}
					});
			// Without a result the count stays 0, as it does when a Hibernate error is logged.
			if (llong_Count != null) {
				li_Count = llong_Count.intValue();
			}
		} catch (HibernateException e) {
			XLogger.getLogger().error(Category.INNER_NAME + "查询日志类型记录个数时发生异常:" + e.getMessage());
		}

		return li_Count;
	}
}
