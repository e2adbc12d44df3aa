/*
 * Queries Feedback rows for one user, identified by trimmed account name plus tenant number, and
 * flags entities fetched by id as stored. It offers a keyword search on replyResponse, the newest
 * feedbacks as a single page, a check and a list for feedbacks in status 2, and a lookup of
 * feedback of old types 3 or 4 narrowed by module and page. Each per-user method returns null, or
 * false, when no user is given.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SuppAppDaoSupport;
import com.caltetor.prj.eip.help.entity.Feedback;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FeedbackDao extends SuppAppDaoSupport<Feedback, String> {
	
	public List<Feedback> findByKeyword(String keyword) {
		String hql = "from " + Feedback.class.getName() + " " 
				+ "where replyResponse like :searchKeyword " 
				+ "order by submitDate";
		return this.findByNamedParam(hql, "searchKeyword", "%"+CommonUtil.trim(keyword)+"%");
	}
	
	@Override
	public Feedback get(String feedbackId) {
		Feedback feedback = super.get(feedbackId);
		if(feedback != null) {
			feedback.setExistInDB(true);
		}
		return feedback;
	}
	
	@Override
	public Feedback load(String feedbackId) {
		Feedback feedback = super.load(feedbackId);
		if(feedback != null) {
			feedback.setExistInDB(true);
		}
		return feedback;
	}
	
	public List<Feedback> getMyFeedbacks(UserProfile user, int rowCount) {
		if(user == null) return null;
		// A zero or negative rowCount falls back to 20, giving a page of size 20 from start index
		// 1, newest submitDate first.
		if(rowCount <= 0) rowCount = 20;
		
		ListPage<Feedback> listPage = new ListPage<Feedback>();
		listPage.setStartIndex(1);
		listPage.setPageSize(rowCount);
		
		String hql =   "from "+Feedback.class.getName()
						+" where accountName=:accountName and tenantNo=:tenantNo"
						+" order by submitDate desc";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountName", CommonUtil.trim(user.getAccount().getName()));
		params.put("tenantNo", CommonUtil.trim(user.getTenantNo()));
		
		return this.retrievePage(listPage, hql, params).getRows();
	}
	
	public boolean hasNewResponse(UserProfile user) {
		if(user == null) return false;
		
		// Matches on account name, tenant number and status 2.
		String hql = "select count(feedbackId) as recCount from "+Feedback.class.getName()+" "
				+ "where feedbackStatus=:feedbackStatus and accountName=:accountName and tenantNo=:tenantNo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountName", CommonUtil.trim(user.getAccount().getName()));
		params.put("tenantNo", CommonUtil.trim(user.getTenantNo()));
		params.put("feedbackStatus", 2);
		// The result is cast to Long; a null result means no new response, and any positive count,
		// such as 1, yields true.
		Object obj = this.findUnique(hql, params);
		if(obj == null) return false;
		
		return (Long)obj > 0;
	}
	
	public List<Feedback> getRepliedFeedbacks(UserProfile user) {
		if(user == null) return null;
		
		String hql =   "from "+Feedback.class.getName()+" "
				+ "where feedbackStatus=:feedbackStatus "
				+ "and accountName=:accountName and tenantNo=:tenantNo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountName", CommonUtil.trim(user.getAccount().getName()));
		params.put("tenantNo", CommonUtil.trim(user.getTenantNo()));
		params.put("feedbackStatus", 2);
		
		// Uses the same filter as hasNewResponse but returns the matching entities instead of
		// counting them.
		return this.retrieve(hql, params);
	}
	
	public List<Feedback> evaluatedFeedbacks(String moduleId, String pageName, String pageVersion, UserProfile user) {
		if(user == null) return null;
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		String hql = 	"from "+Feedback.class.getName()+" "
						+ "where accountName=:accountName and tenantNo=:tenantNo "
						+ "and (feedbackTypeOld="+3+" or feedbackTypeOld="+4+")";
		params.put("accountName", CommonUtil.trim(user.getAccount().getName()));
		params.put("tenantNo", CommonUtil.trim(user.getTenantNo()));
		
		moduleId = CommonUtil.trim(moduleId);
		// A blank module matches rows whose old module is null or empty rather than dropping the
		// filter. For example, moduleId "m1" with a blank pageName adds moduleIdOld=:moduleId plus
		// the null-or-empty page check, and pageVersion is then ignored.
		if(moduleId.length() > 0) {
			hql += " and moduleIdOld=:moduleId";
			params.put("moduleId", moduleId);
		} else {
			hql += " and (moduleIdOld is null or moduleIdOld='')"; 
		}
		
		pageName = CommonUtil.trim(pageName);
		if(pageName.length() > 0) {
			// The page version is compared only when a page name is given; it is trimmed but may
			// be blank.
			hql += " and pageNameOld=:pageName and pageVersionOld=:pageVersion";
			params.put("pageName", pageName);
			params.put("pageVersion", CommonUtil.trim(pageVersion));
		} else {
			hql += " and (pageNameOld is null or pageNameOld='')"; 
		}
		
		return this.find(hql, params);
	}
	
}
