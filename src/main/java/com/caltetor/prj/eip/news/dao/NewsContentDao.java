/*
 * Reads news content rows through the shared Hibernate DAO base, either as a page driven by the
 * grid object's conditions or as all rows of one news item.
 */
package com.caltetor.prj.eip.news.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip_service.news.entity.NewsContent;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 表的数据访问层
 *
 */
@Repository
public class NewsContentDao extends MainDaoSupport<NewsContent, String> {
	/**
	 * 获取表对象分页列表
	 * @param jqGrid 分页参数
	 * @param newsContent 表对象
	 * @return 表对象分页列表
	 */
	public List<NewsContent> findPage(JqGrid jqGrid,NewsContent newsContent){
		return super.retrievePage(jqGrid);
	}

	public List<NewsContent> findByNewsId(String newsId){
		// The one positional parameter binds newsId, and rows come back sorted by displayOrder,
		// smallest first.
		String hql = "from "+NewsContent.class.getName()+" where newsId = ? order by displayOrder asc";

		return super.find(hql,new Object[]{newsId});
	}
}
