/*
 * Reads and deletes help topics through the inherited Hibernate DAO, filtering by title keyword,
 * module and the current user's language. The get and load overrides mark each topic they return
 * as already stored, so code that saves it can pick an update over an insert. The label queries
 * read the language from the request context on every call and match it anywhere inside topicLang.
 * The module-based methods treat a blank module id as no filter.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 主题 DAO
 */
@Repository
public class HelpTopicDao extends MainDaoSupport<HelpTopic,String> {
	/**
	 * 按模糊查询关键字检索
	 * @return
	 */
	public List<HelpTopic> findByKeyword(String keyword) {
		// The trimmed keyword is wrapped in % wildcards so it matches anywhere in the title; for
		// example "log" finds "Login help". Results come back in displayOrder.
		String hql="from "+HelpTopic.class.getName()+" where topicTitle like :searchKeyword order by displayOrder";
		return findByNamedParam(hql, "searchKeyword","%"+CommonUtil.trim(keyword)+"%");
	}
	/**
	 * 重载，同时加入 ExistInDB 标识
	 * @param topicId
	 */	
	@Override
	public HelpTopic get(String topicId) {
		HelpTopic topic=super.get(topicId);
		// The parent get returns null when no row has this id, so the flag is only set on a real
		// result.
		if (topic!=null) topic.setExistInDB(true);
		return topic;
	}
	/**
	 * 重载，同时加入 ExistInDB 标识
	 * @param topicId
	 */	
	@Override
	public HelpTopic load(String topicId) {
		HelpTopic topic=super.load(topicId);
		// Same flag as get, so topics reached through load are also treated as stored rows.
		if (topic!=null) topic.setExistInDB(true);
		return topic;
	}
	/**
	 * 读取所有当前语言的关联标签
	 * @return
	 */
	public List<String> getAllLabels() {
		String hql="select distinct topicLabels from "+HelpTopic.class.getName()
					+" where topicLang like ? and (topicLabels is not null)";
		// The language code is wrapped in % so any topicLang value that contains it matches. The
		// result holds each distinct label string once.
		String lang=LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		return retrieve(hql, new Object[]{"%"+lang+"%"});		
	}
	/**
	 * 读取指定功能模块的关联标签
	 * @return
	 */
	public List<String> getLabelsByModules(String moduleIds) {
		String hql="select distinct topicLabels from "+HelpTopic.class.getName()
					+" where topicLang like ? and (topicLabels is not null)";
		List<Object> params=new ArrayList<Object>();
		// Ids are bound exactly as split, with no trimming. For example "A,B" appends " and
		// (moduleId=? or moduleId=?)" and binds [A, B].
		if (CommonUtil.trim(moduleIds).length()>0) {
			String[] mods=moduleIds.split(",");
			hql+=" and (";
			for (int j=0;j<mods.length;j++) {
				if (j>0) hql+=" or ";
				hql+="moduleId=?";
				params.add(mods[j]);
			}
			hql+=")";
		}
		// The module values were added to params first, but the language ? comes earlier in the
		// HQL. Inserting at index 0 keeps each value bound to its own placeholder; appending
		// instead would shift every binding by one.
		String lang=LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		// 语言参数对应第一个占位符
		params.add(0, "%"+lang+"%");
		return retrieve(hql, params.toArray());		
	}
	
	/**
	 * 按指定模块检索主题列表
	 * @return
	 */
	public List<HelpTopic> getByModule(String moduleId) {
		String hql="from "+HelpTopic.class.getName();
		Map<String,String> params=new HashMap<String,String>();
		moduleId=CommonUtil.trim(moduleId);
		// A blank module id adds no where clause, so every topic is returned in displayOrder.
		if (moduleId.length()>0) {
			params.put("moduleId", moduleId);
			hql+=" where moduleId = :moduleId";
		}
		hql+=" order by displayOrder";
		return retrieve(hql, params);
	}

	/**
	 * 按指定模块删除主题列表
	 */
	public void deleteByModule(String moduleId) {
		String hql="delete from "+HelpTopic.class.getName();
		Map<String,String> params=new HashMap<String,String>();
		moduleId=CommonUtil.trim(moduleId);
		// With a blank module id the statement has no where clause and deletes every topic.
		if (moduleId.length()>0) {
			params.put("moduleId", moduleId);
			hql+=" where moduleId = :moduleId";
		}
		execUpdate(hql, params);
	}
}
