/*
 * Reads and deletes links between help topics, where a link points either at another topic or at a
 * function module. The module-based query and delete use the same condition: a link belongs to a
 * module if either of its topics is in that module, or if its related module is that module. A
 * blank module id removes the condition entirely.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.entity.HelpTopicReleative;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 主题关联 DAO
 */
@Repository
public class HelpTopicReleativeDao extends MainDaoSupport<HelpTopicReleative,String> {
	/**
	 * 按关键字检索
	 * @return
	 */
	public List<HelpTopicReleative> findByKeyword(String keyword) {
		// The match is on the related module's label, not a topic title, and results are ordered
		// by topicId.
		String hql="from "+HelpTopicReleative.class.getName()+" where releativeModuleLabel like :searchKeyword order by topicId";
		return findByNamedParam(hql, "searchKeyword","%"+CommonUtil.trim(keyword)+"%");
	}
	/**
	 * 查询指定主题下的帮助关联列表
	 * @return
	 */
	public List<HelpTopicReleative> getTopicReleatives(String topicId) {
		String hql="from "+HelpTopicReleative.class.getName()+" where topicId=?";
		return retrieve(hql, new Object[]{CommonUtil.trim(topicId)});
	}
	/**
	 * 删除指定关联主题列表
	 */
	public void delReleativeTopics(String releativeTopicIds) {
		// Null or empty input returns without running any statement.
		if (releativeTopicIds==null || releativeTopicIds.length()==0) return;
		// Starting from "1=0" lets each id be appended as " or recId=?". If every id is blank, the
		// statement still matches nothing. For example "a, ,b" gives "where 1=0 or recId=? or
		// recId=?" with [a, b].
		String hql="delete from "+HelpTopicReleative.class.getName()+" where 1=0";
		List<Object> params=new ArrayList<Object>();
		String[] idsArray=releativeTopicIds.split(",");
		for (String id:idsArray) {
			id=CommonUtil.trim(id);
			if (id.length()>0) {
				hql+=" or recId=?";
				params.add(id);
			}
		}
		execUpdate(hql, params.toArray());
	}
	/**
	 * 按指定模块检索主题关联列表
	 * @return
	 */
	public List<HelpTopicReleative> getByModule(String moduleId) {
		String hql="from "+HelpTopicReleative.class.getName()+" tr";
		Map<String,String> params=new HashMap<String,String>();
		moduleId=CommonUtil.trim(moduleId);
		if (moduleId.length()>0) {
			params.put("moduleId", moduleId);
			// The exists subquery matches a link if its source or its target topic has this
			// moduleId; the trailing or also keeps links whose releativeModuleId equals it.
			hql+=" where exists"
					+"(select t.topicId from "+HelpTopic.class.getName()+" t"
					+" where (tr.topicId=t.topicId or tr.releativeTopicId=t.topicId) and t.moduleId = :moduleId)"
					+" or tr.releativeModuleId = :moduleId";
		}
		return retrieve(hql, params);
	}
	/**
	 * 按指定模块删除主题关联列表
	 */
	public void deleteByModule(String moduleId) {
		String hql="delete from "+HelpTopicReleative.class.getName()+" tr";
		Map<String,String> params=new HashMap<String,String>();
		moduleId=CommonUtil.trim(moduleId);
		if (moduleId.length()>0) {
			params.put("moduleId", moduleId);
			hql+=" where exists"
					+"(select t.topicId from "+HelpTopic.class.getName()+" t"
					+" where (tr.topicId=t.topicId or tr.releativeTopicId=t.topicId) and t.moduleId = :moduleId)"
					+" or tr.releativeModuleId = :moduleId";
		}
		// Uses the same condition as getByModule; with a blank module id every link is deleted.
		execUpdate(hql, params);
	}
}
