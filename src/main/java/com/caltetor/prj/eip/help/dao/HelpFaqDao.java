/*
 * Reads and maintains HelpFaq rows. The label and join queries filter by the current language:
 * LanguageUtil turns the context service's locale into a language string, which is matched against
 * topicLang with like and surrounding % signs. Label queries return distinct topicLabels values.
 * FAQ queries join HelpFaq with HelpFaqContent on faqId and attach each content to its FAQ via
 * setFaqContent. Id lookups flag found entities as stored, and module fetch and delete treat a
 * blank module as all rows.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.HelpFaqContent;
import com.caltetor.prj.eip.help.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class HelpFaqDao extends MainDaoSupport<HelpFaq, String> {
	
	public List<HelpFaq> findByKeyword(String keyword) {
		String hql = "from " + HelpFaq.class.getName() + " " 
				+ "where topicTitle like :searchKeyword " 
				+ "order by displayOrder";
		return this.findByNamedParam(hql, "searchKeyword", "%"+CommonUtil.trim(keyword)+"%");
	}
	
	public List<String> getAllLabels() {
		String hql = "select distinct topicLabels " 
				+ "from " + HelpFaq.class.getName() + " " 
				+ "where topicLang like ? and (topicLabels is not null)";
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		return this.retrieve(hql, new Object[]{"%"+lang+"%"});
	}
	
	public List<String> getLabelsByModules(String moduleIds) {
		String hql = "select distinct topicLabels " 
				+ "from " + HelpFaq.class.getName() + " " 
				+ "where topicLang like ? and (topicLabels is not null)";
		List<Object> args = new ArrayList<Object>();
		// Each comma-separated piece, used as split without trimming, adds one moduleId=? to an
		// or-group, so "a,b" gives and (moduleId=? or moduleId=?) with args [a, b]. A blank input
		// leaves modules unfiltered.
		if(CommonUtil.trim(moduleIds).length() > 0) {
			String[] mods = moduleIds.split(",");
			hql += " and ("; 
			for(int j=0; j<mods.length; j++) {
				if(j > 0) {
					hql += " or ";
				}
				hql += "moduleId=?";
				args.add(mods[j]);
			}
			hql += ")";
		}
		
		// Module ids are collected before the language value, so the insert at index 0 shifts them
		// right; for "a,b" the final args are ["%" + lang + "%", a, b].
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		// the language parameter comes first in the query
		args.add(0, "%"+lang+"%");
		return this.retrieve(hql, args.toArray());
	}
	
	public List<HelpFaq> getFaqsByLabel(String label) {
		String hql = "from "+HelpFaq.class.getName()+" faq, "+HelpFaqContent.class.getName()+" content "
					+ "where faq.faqId=content.faqId and faq.topicLang like :topicLang"
					+" and faq.topicLabels like :topicLabel";
		
		Map<String, Object> params = new HashMap<String, Object>();
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		params.put("topicLang", "%"+lang+"%");
		params.put("topicLabel", "%"+CommonUtil.trim(label)+"%");
		
		// The two-entity query yields each row as an Object[] of {HelpFaq, HelpFaqContent}; a null
		// or empty result returns null rather than an empty list.
		List list = this.retrieve(hql, params);
		if(list == null || list.size() == 0) return null;
		
		List<HelpFaq> faqs = new ArrayList<HelpFaq>();
		int listCount = list.size();
		for(int i=0; i<listCount; i++) {
			Object[] obj = (Object[])list.get(i);
			HelpFaq faq = (HelpFaq)obj[0];
			// Each FAQ gets its matching content attached before it is collected, in query order.
			faq.setFaqContent((HelpFaqContent)obj[1]);
			faqs.add(faq);
		}
		
		return faqs;
	}
	
	public List<HelpFaq> getFaqsByModuleId(String moduleId) {
		Map<String, Object> params = new HashMap<String, Object>();
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		params.put("topicLang", "%"+lang+"%");

		String hql = "from "+HelpFaq.class.getName()+" faq, "+HelpFaqContent.class.getName()+" content "
					+ "where faq.faqId=content.faqId and faq.topicLang like :topicLang";
		
		moduleId = CommonUtil.trim(moduleId);
		// Unlike the other module filters here, a blank module matches only FAQs whose moduleId is
		// null, not all FAQs.
		if(moduleId.length() == 0) {
			hql += " and faq.moduleId is null";
		} else {
			hql += " and faq.moduleId=:moduleId";
			params.put("moduleId", moduleId);
		}
		
		List list = this.retrieve(hql, params);
		if(list == null || list.size() == 0) return null;
		
		List<HelpFaq> faqs = new ArrayList<HelpFaq>();
		int listCount = list.size();
		for(int i=0; i<listCount; i++) {
			Object[] obj = (Object[])list.get(i);
			HelpFaq faq = (HelpFaq)obj[0];
			faq.setFaqContent((HelpFaqContent)obj[1]);
			faqs.add(faq);
		}
		
		return faqs;
	}
	
	@Override
	public HelpFaq get(String faqId) {
		// Found FAQs are flagged with setExistInDB(true); load does the same.
		HelpFaq faq = super.get(faqId);
		if(faq != null) {
			faq.setExistInDB(true);
		}
		return faq;
	}
	
	@Override
	public HelpFaq load(String faqId) {
		HelpFaq faq = super.load(faqId);
		if(faq != null) {
			faq.setExistInDB(true);
		}
		return faq;
	}
	
	public List<HelpFaq> getByModule(String moduleId) {
		String hql = "from "+HelpFaq.class.getName();
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		// A blank module omits the where clause, so getByModule returns every FAQ by displayOrder
		// and deleteByModule deletes every FAQ.
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where moduleId = :moduleId";
		}
		hql += " order by displayOrder";
		return this.retrieve(hql, params);
	}
	
	public void deleteByModule(String moduleId) {
		String hql =   "delete from "+HelpFaq.class.getName();
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where moduleId = :moduleId";
		}
		this.execUpdate(hql, params);
	}
	
}
