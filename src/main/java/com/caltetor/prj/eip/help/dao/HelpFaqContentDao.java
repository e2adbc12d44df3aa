/*
 * Data access for HelpFaqContent rows, each linked to a HelpFaq through faqId. It provides a
 * keyword search on the content text, id lookups that flag found entities as stored, and
 * module-scoped fetch and delete that reach the module through that link.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.HelpFaqContent;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class HelpFaqContentDao extends MainDaoSupport<HelpFaqContent, String> {
	
	public List<HelpFaqContent> findByKeyword(String keyword) {
		String hql = "from " + HelpFaqContent.class.getName()+" "
				+ "where faqContent like :searchKeyword "
				+ "order by faqId";
		return this.findByNamedParam(hql, "searchKeyword", "%"+CommonUtil.trim(keyword)+"%");
	}
	
	@Override
	public HelpFaqContent get(String faqId) {
		// setExistInDB(true) marks found entities, and null passes through; load behaves the same
		// way.
		HelpFaqContent content = super.get(faqId);
		if(content != null) {
			content.setExistInDB(true);
		}
		return content;
	}
	
	@Override
	public HelpFaqContent load(String faqId) {
		HelpFaqContent content = super.load(faqId);
		if(content != null) {
			content.setExistInDB(true);
		}
		return content;
	}
	
	/**
	 * 根据模块返回对应的FAQ内容。<br>
	 * {@link HelpFaq}中的{@link HelpFaq#getFaqId()}字段对应本类的{@link HelpFaqContent#getFaqId()}
	 * @param moduleId 为null则返回所有
	 */
	public List<HelpFaqContent> getByModule(String moduleId) {
		String hql = "from "+HelpFaqContent.class.getName()+" fc";
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		// The module filter is a correlated exists subquery on HelpFaq, so a content row with no
		// HelpFaq of that faqId is left out. With a blank module, no where clause is added.
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where exists(select f.faqId from "+HelpFaq.class.getName()+" f"
					+ " where fc.faqId=f.faqId and f.moduleId = :moduleId)";
		}
		return this.retrieve(hql, params);
	}
	
	/**
	 * 根据模块删除对应的FAQ内容。<br>
	 * {@link HelpFaq}中的{@link HelpFaq#getFaqId()}字段对应本类的{@link HelpFaqContent#getFaqId()}。
	 * @param moduleId 为null则删除所有
	 */
	public void deleteByModule(String moduleId) {
		String hql = "delete from "+HelpFaqContent.class.getName()+" fc";
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		// Uses the same correlated subquery as getByModule; when the module is blank the statement
		// has no condition and removes every content row.
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where exists(select f.faqId from "+HelpFaq.class.getName()+" f"
					+ " where fc.faqId=f.faqId and f.moduleId = :moduleId)";
		}
		this.execUpdate(hql, params);
	}
	
}
