/*
 * Data access for FeedbackContent rows: a substring search on the content text, id lookups that
 * flag found entities as stored, and a delete by id that first checks that the row exists.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SuppAppDaoSupport;
import com.caltetor.prj.eip.help.entity.FeedbackContent;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FeedbackContentDao extends SuppAppDaoSupport<FeedbackContent, String> {
	
	public List<FeedbackContent> findByKeyword(String keyword) {
		String hql = "from " + FeedbackContent.class.getName()+" "
				+ "where feedbackContent like :searchKeyword "
				+ "order by feedbackId";
		return this.findByNamedParam(hql, "searchKeyword", "%"+CommonUtil.trim(keyword)+"%");
	}
	
	@Override
	public FeedbackContent get(String feedbackId) {
		// Found entities get setExistInDB(true), and a null result from the base class passes
		// through unchanged; load follows the same rule.
		FeedbackContent content = super.get(feedbackId);
		if(content != null) {
			content.setExistInDB(true);
		}
		return content;
	}
	
	@Override
	public FeedbackContent load(String feedbackId) {
		FeedbackContent content = super.load(feedbackId);
		if(content != null) {
			content.setExistInDB(true);
		}
		return content;
	}
	
	public void delete(String feedbackId) {
		String hql = "select count(feedbackId) as recCount from "+FeedbackContent.class.getName()+" "
				+ "where feedbackId=:feedbackId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedbackId", CommonUtil.trim(feedbackId));
		// The count query guards the bulk delete, so a null or zero count returns without running
		// it and deleting an unknown id does nothing. One params map serves both queries.
		Object obj = this.retrieveFirst(hql, params);
		if(obj == null) {
			return;
		}
		if((Long)obj == 0) {
			return;
		}
		
		hql = "delete from "+FeedbackContent.class.getName()+" "
				+ "where feedbackId=:feedbackId";
		this.execUpdate(hql, params);
	}
	
}
