/*
 * Data access for HelpTopicContent rows, each linked to a HelpTopic by topicId. It provides a
 * keyword search on the content text, id lookups that flag found entities as stored, and a delete
 * by id that first checks that the row exists. It also fetches or bulk deletes all contents whose
 * topic belongs to a module.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.entity.HelpTopicContent;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class HelpTopicContentDao extends MainDaoSupport<HelpTopicContent, String> {
	
	public List<HelpTopicContent> findByKeyword(String keyword) {
		String hql = "from " + HelpTopicContent.class.getName()+" "
				+ "where topicContent like :searchKeyword "
				+ "order by topicId";
		return this.findByNamedParam(hql, "searchKeyword", "%"+CommonUtil.trim(keyword)+"%");
	}
	
	@Override
	public HelpTopicContent get(String topicId) {
		// A non-null result is flagged with setExistInDB(true); load does the same.
		HelpTopicContent content = super.get(topicId);
		if(content != null) {
			content.setExistInDB(true);
		}
		return content;
	}
	
	@Override
	public HelpTopicContent load(String topicId) {
		HelpTopicContent content = super.load(topicId);
		if(content != null) {
			content.setExistInDB(true);
		}
		return content;
	}
	
	public void delete(String topicId) {
		String hql = "select count(topicId) as recCount from "+HelpTopicContent.class.getName()+" "
				+ "where topicId=:topicId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicId", CommonUtil.trim(topicId));
		// Counting first makes an unknown id a no-op: a null or 0 count returns before the bulk
		// delete, while a count of 1 runs it with the same params.
		Object obj = this.retrieveFirst(hql, params);
		if(obj == null) {
			return;
		}
		if((Long)obj == 0) {
			return;
		}
		
		hql = "delete from "+HelpTopicContent.class.getName()+" "
				+ "where topicId=:topicId";
		this.execUpdate(hql, params);
	}
	
	/**
	 * 根据模块返回对应的帮助内容。<br>
	 * {@link HelpTopic}中的{@link HelpTopic#getTopicId()}字段对应本类的{@link HelpTopicContent#getTopicId()}
	 * @param moduleId 为null则返回所有
	 */
	public List<HelpTopicContent> getByModule(String moduleId) {
		String hql = "from "+HelpTopicContent.class.getName()+" tc";
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		// The correlated exists subquery keeps only contents whose topicId has a HelpTopic in the
		// module; a blank module adds no condition.
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where exists(select t.topicId from "+HelpTopic.class.getName()+" t"
					+ " where tc.topicId=t.topicId and t.moduleId = :moduleId)";
		}
		return this.retrieve(hql, params);
	}
	
	/**
	 * 根据模块删除对应的帮助内容。<br>
	 * {@link HelpTopic}中的{@link HelpTopic#getTopicId()}字段对应本类的{@link HelpTopicContent#getTopicId()}
	 * @param moduleId 为null则删除所有
	 */
	public void deleteByModule(String moduleId) {
		String hql = "delete from "+HelpTopicContent.class.getName()+" tc";
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		// A blank module leaves the delete with no where clause, which removes every topic content
		// row.
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where exists(select t.topicId from "+HelpTopic.class.getName()+" t"
					+ " where tc.topicId=t.topicId and t.moduleId = :moduleId)";
		}
		this.execUpdate(hql, params);
	}
	
}
