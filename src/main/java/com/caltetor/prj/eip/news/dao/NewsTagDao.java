/*
 * Handles news tags through the shared Hibernate DAO base: grid paging, a check that a tag name is
 * free, and a lookup of tags by a comma-separated name list.
 */
package com.caltetor.prj.eip.news.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip_service.news.entity.NewsTag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 表的数据访问层
 *
 */
@Repository
public class NewsTagDao extends MainDaoSupport<NewsTag, String> {
	/**
	 * 获取表对象分页列表
	 * @param jqGrid 分页参数
	 * @param newsTag 表对象
	 * @return 表对象分页列表
	 */
	public List<NewsTag> findPage(JqGrid jqGrid,NewsTag newsTag){
		return super.retrievePage(jqGrid);
	}

	/**
	 * 校验标签名是否存在
	 * @param tagId
	 * @param tagName
	 * @return
	 */
	public boolean nameIsValid(String tagId, String tagName) {
		// Returns true when no other tag has this name; with a tagId given, that tag itself is
		// left out, so saving a tag under its own name still passes.
		String hql = null;
		List retList = null;
		if(StringUtils.isBlank(tagId)){
			hql = "from "+NewsTag.class.getName()+" where  tagName = ?";
			retList = super.retrieve(hql, new Object[]{tagName});
		}else{
			hql = "from "+NewsTag.class.getName()+" where tagId != ? and tagName = ?";
			retList = super.retrieve(hql, new Object[]{tagId,tagName});
		}
		if(CollectionUtils.isEmpty(retList)){
			return true;
		}
		return false;
	}

	/**
	 * 根据标签名【多个标签】获取标签列表
	 * @param tagNames
	 * @return
	 */
	public List<NewsTag> getListByTagNames(String tagNames) {
		// A string of only commas such as "," splits to an empty array, so it returns an empty
		// list instead of building a where clause with no condition.
		if(StringUtils.isBlank(tagNames) || tagNames.split(",").length == 0){
			return new ArrayList<NewsTag>();
		}
		StringBuffer hql = new StringBuffer("from ").append(NewsTag.class.getName()).append(" where ");
		int i = 0;
		// "x,y" gives "tagName = ? or tagName = ? " with the split names bound in the same order.
		for (String tagName : tagNames.split(",")) {
			hql.append("tagName = ? ");
			if(i< tagNames.split(",").length -1){
				hql.append("or ");
			}
			i++;
		}
		return super.find(hql.toString(), tagNames.split(","));
	}
}
