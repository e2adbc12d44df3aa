/*
 * Handles news types through the shared Hibernate DAO base: grid paging, the list of enabled types
 * in display order, and a check that a type name is not taken by another type.
 */
package com.caltetor.prj.eip.news.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip_service.news.entity.NewsType;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 表的数据访问层
 *
 */
@Repository
public class NewsTypeDao extends MainDaoSupport<NewsType, String> {
	/**
	 * 获取表对象分页列表
	 * @param jqGrid 分页参数
	 * @param newsType 表对象
	 * @return 表对象分页列表
	 */
	public List<NewsType> findPage(JqGrid jqGrid,NewsType newsType){
		return super.retrievePage(jqGrid);
	}

	/**
	 * 获取启用的新闻类型
	 * @return
	 */
	public List<NewsType> getEnabledNewsTypes() {
		// Only types flagged enabled are returned, lowest displayOrder first.
		String hql = "from "+NewsType.class.getName()+" where  enabled = ? order by displayOrder asc";
		return super.find(hql, new Object[]{true});
	}

	/**
	 * 校验新闻类型名是否存在
	 * @param typeId
	 * @param typeName
	 * @return
	 */
	public boolean nameIsValid(String typeId, String typeName) {
		// Returns true when no type holds this name; when typeId is set, that type is left out, so
		// an edit that keeps its own name is still valid.
		String hql = null;
		List retList = null;
		if(StringUtils.isBlank(typeId)){
			hql = "from "+NewsType.class.getName()+" where  typeName = ?";
			retList = super.retrieve(hql, new Object[]{typeName});
		}else{
			hql = "from "+NewsType.class.getName()+" where typeId != ? and typeName = ?";
			retList = super.retrieve(hql, new Object[]{typeId,typeName});
		}
		if(CollectionUtils.isEmpty(retList)){
			return true;
		}
		return false;
	}
}
