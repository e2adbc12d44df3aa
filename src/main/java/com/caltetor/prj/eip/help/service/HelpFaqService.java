/*
 * Manages FAQ help entries and their content records, which are stored apart but share the same
 * faqId. It loads entries with module and language display text filled in, builds new ones for the
 * current locale, and saves, deletes, exports and imports them. An existInDB flag on each object
 * decides whether a save inserts or updates. A label list sorted by frequency is cached under one
 * key, and every method that writes FAQs drops that key so the next getLabels call rebuilds the
 * list.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.dao.HelpFaqContentDao;
import com.caltetor.prj.eip.help.dao.HelpFaqDao;
import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.HelpFaqContent;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip.help.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HelpFaqService{
	@Autowired
	private HelpFaqDao helpFaqDao;
	@Autowired
	private HelpFaqContentDao helpFaqContentDao;
	
	public static final String HELP_TYPE = "HELP_FAQ";
	public static final String[] COL_NAMES =new String[]{
		"displayOrder",
		"faqId",
		"topicTitle",
		"topicLang",
		"topicLabels",
		"moduleId"};
	/**
	 * The one cache key for the sorted label list; getLabels fills it and removeLabelKey clears
	 * it.
	 */
	private static final String KEY_FOR_HELP_FAQ = "KEY_FOR_HELP_FAQ";

	private static String getKeyForLabel(){
		return KEY_FOR_HELP_FAQ;
	}
	
	/**
	 * Runs after each insert, update or delete so that stale label counts are not served from the
	 * cache.
	 */
	private void removeLabelKey(){
		String key = getKeyForLabel();
		if (EIPService.getCacheService().keyExists(key)){
			EIPService.getCacheService().remove(key);
		}
	}

	/**
	 * Serves the cached list when present; otherwise counts each distinct label over all FAQs,
	 * sorts by count with the most frequent first, and caches the result, which is an empty list
	 * when there are no records.
	 */
	public List<String> getLabels(){
		String key = getKeyForLabel();
		if (EIPService.getCacheService().keyExists(key)){
			return (List<String>)EIPService.getCacheService().get(key);
		}

		ArrayList<String> labels = new ArrayList<String>();
		LinkedList<String> labelList = new LinkedList<String>();
		LinkedList<Integer> countList = new LinkedList<Integer>();
		
		List<String> recs = helpFaqDao.getAllLabels();
		if (recs != null && recs.size()> 0 ){
			Map<String,Integer> map = new HashMap<String,Integer>();
			for (String rec : recs){
				if (rec == null){ continue;}
				// Each stored value is comma-separated, and entries are trimmed with blanks
				// dropped, so "a, b" and "b,,c" count a=1, b=2, c=1.
				String[] arrayRec = rec.split(",");
				for (String item: arrayRec){
					if (item != null){
						String label = CommonUtil.trim(item);
						if (label.length() ==0 ){ continue;}
						
						if (map.containsKey(label)){
							map.put(label, map.get(label)+1);
						}else{
							map.put(label, 1);
						}
					}
				}
			}//end for
			// sort labels by usage count, most frequent first
			for (Map.Entry<String, Integer> entry: map.entrySet() ){
				int value = entry.getValue();
				int arrayLen = labelList.size();
				boolean hasInserted = false;
				for (int i = 0; i < arrayLen; i ++){
					int oldValue = countList.get(i);
					// Insertion sort over the two parallel lists, placing a label before the first
					// entry whose count is equal or lower. If the map yields a(1), b(2), c(1), the
					// result is [a], then [b,a], then [b,c,a]; among equal counts, later entries
					// land first.
					if (value >= oldValue ){
						labelList.add(i, entry.getKey());
						countList.add(i, value );
						hasInserted = true;
						break;
					}
				}
				// Reached on an empty list or when every stored count is higher, so the label goes
				// last.
				if (!hasInserted){
					labelList.add(entry.getKey());
					countList.add(value );
				}
			}

			map = null;

			labels = new ArrayList<String>(labelList);
		}//end if

		countList = null;
		recs = null;
		
		EIPService.getCacheService().put(key, labels);
		return labels;
	}

	public List<String> getLabelsByModules(String moduleIds){		
		return helpFaqDao.getLabelsByModules(moduleIds);
	}
	
	/**
	 * When no content row exists, attaches an unsaved placeholder with the same faqId so that a
	 * later saveOrUpdate inserts it instead of updating.
	 */
	public HelpFaq get(String faqId){
		HelpFaq faq = helpFaqDao.get(faqId);
		if (faq != null){
			String moduleId = CommonUtil.trim(faq.getModuleId());
			if (moduleId.length() >0 ){
				IModule module = EIPService.getModuleService().getModule(moduleId);
				if (module != null){
					faq.setModuleDisplay(module.getDisplayName());
				}
			}

			HelpFaqContent content = helpFaqContentDao.get(faqId);
			if (content == null){
				content = new HelpFaqContent();
				content.setExistInDB(false);
				content.setFaqId(faqId);
			}
			faq.setFaqContent(content);

			faq.setTopicLangDisplay(this.getTopicLangDisplay(faq.getTopicLang()));
		}
		return faq;
	}
	
	/**
	 * The module is set only when the trimmed id resolves to a known module; the new content
	 * shares the generated faqId.
	 */
	public HelpFaq newFaq(String moduleId){
		HelpFaq faq = new HelpFaq();
		faq.setExistInDB(false);
		faq.setFaqId(UUIDHex.getUUIDHex());

		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		faq.setTopicLang(lang);
		
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() > 0 ){
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module != null){
				faq.setModuleId(moduleId);
				faq.setModuleDisplay(module.getDisplayName());
			}
		}

		HelpFaqContent content = new HelpFaqContent();
		content.setExistInDB(false);
		content.setFaqId(faq.getFaqId());
		faq.setFaqContent(content);
		
		return faq;
	}
	
	/**
	 * Adds the current-locale language condition to the caller's own jqGrid before querying.
	 */
	public List<HelpFaq> getLocalFaqs(JqGrid jqGrid){
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		jqGrid.addEq("topicLang", lang);

		List<HelpFaq> list = helpFaqDao.retrievePage(jqGrid);
		if (list != null && list.size() != 0){
			for (HelpFaq faq: list){
				if (faq == null){ continue;}
				faq.setTopicLangDisplay(this.getTopicLangDisplay(faq.getTopicLang()));

				IModule module = EIPService.getModuleService().getModule(faq.getModuleId());
				if (module != null){
					faq.setModuleDisplay(module.getDisplayName());
				}
			}
		}
		return list;
	}

	/**
	 * For "A, ,B" it returns A's display name, a comma, then B's display name; null or blank input
	 * gives "".
	 */
	private String getTopicLangDisplay(String topicLang){
		topicLang = CommonUtil.trim(topicLang);
		if (topicLang.length() == 0){ return ""; }
		
		ICodeTable ctblLang = EIPService.getSysRegistryService().getLanguageCodetable();

		String[] array = topicLang.split(",");
		String display = "";
		for (int i = 0; i < array.length; i ++){
			String lang = CommonUtil.trim(array[i]);
			if (lang.length() == 0){ continue; }

			if (display.length()> 0){
				display += ",";
			}
			display += ctblLang.getDisplay(lang);
		}
		return display;
	}
	
	public List<HelpFaq> getFaqsByLabel(String label){
		return helpFaqDao.getFaqsByLabel(label);
	}
	
	public List<HelpFaq> getFaqsByModuleId(String moduleId){
		return helpFaqDao.getFaqsByModuleId(moduleId);
	}
	
	/**
	 * A blank id gets a fresh UUID first. On insert the content's faqId is overwritten with the
	 * FAQ's id; on update it is filled only when blank, and the content is inserted or updated by
	 * its own flag. Flags become true after a save, so calling again updates.
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public HelpFaq saveOrUpdate(HelpFaq helpFaq){
		if (helpFaq == null){ return null;}
		
		if (StringUtils.isBlank(helpFaq.getFaqId())){
			helpFaq.setFaqId(UUIDHex.getUUIDHex());
		}
		
		if (!helpFaq.getExistInDB()){
			//新增
			helpFaqDao.save(helpFaq);
			helpFaq.setExistInDB(true);

			HelpFaqContent content = helpFaq.getFaqContent();
			if (content != null){
				content.setFaqId(helpFaq.getFaqId());
				helpFaqContentDao.save(content);
				content.setExistInDB(true);
			}

			removeLabelKey();
			return helpFaq;
		}else{
			//修改
			helpFaqDao.update(helpFaq);
			HelpFaqContent content = helpFaq.getFaqContent();
			if (content != null){
				if (StringUtils.isBlank(content.getFaqId())){
					content.setFaqId(helpFaq.getFaqId());
				}

				if (content.getExistInDB()){
					helpFaqContentDao.update(content);
				}else{
					helpFaqContentDao.save(content);
					content.setExistInDB(true);
				}
			}

			this.removeLabelKey();
			
			return helpFaq;
		}
	}
	
	/**
	 * The content is deleted first, and only when it is flagged as stored.
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void deleteFaq(HelpFaq helpFaq){
		if (helpFaq == null ){ return;}
		
		HelpFaqContent content = helpFaq.getFaqContent();
		if (content != null && content.getExistInDB()){
			helpFaqContentDao.delete(content);
		}
		
		helpFaqDao.delete(helpFaq);
		
		removeLabelKey();
	}
	
	/**
	 * BeanUtils.describe turns each FAQ into a map of property name to string, and COL_NAMES picks
	 * the columns and their order.
	 */
	public void export(int sheetNo, int colNo, int beginRow, HelpExport excelExport, String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		List<HelpFaq> list = helpFaqDao.getByModule(moduleId);
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		for (HelpFaq helpFaq : list) {
			if(helpFaq == null){
				continue;
			}
			Map<String,Object> map = BeanUtils.describe(helpFaq);
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
		
	}

	public List<HelpFaqContent> getFaqContentsByModule(String moduleId) {
		return helpFaqContentDao.getByModule(moduleId);
	}

	/**
	 * Key 0 of the result holds the total row count; every other key is the rowIndex of a failed
	 * row mapped to its message. A known faqId updates that FAQ; otherwise a new FAQ keeps any
	 * given faqId on both itself and its content. Only rows saved without exception are added to
	 * faqs.
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public Map<Integer, String> importData(List<Map<String, Object>> dataList, List<HelpFaq> faqs) {
		Map<Integer,String> errorMap = new HashMap<Integer,String>();
		errorMap.put(0, dataList.size()+"");
		for(Map<String, Object> data:dataList){
			if(data == null){
				continue;
			}
			// Each non-null row needs a numeric rowIndex; a missing one throws here, outside the
			// per-row catch, and this ends the whole import.
			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			HelpFaq helpFaq = null;
			String id = CommonUtil.trim((String)data.get("faqId"));
			if(id.length() > 0){
				helpFaq = get(id);
			}

			if(helpFaq == null){
				String moduleId = CommonUtil.trim((String)data.get("moduleId"));
				helpFaq = newFaq(moduleId);
				if(id.length()>0){
					helpFaq.setFaqId(id);
					helpFaq.getFaqContent().setFaqId(id);
				}
			}

			try {
				BeanUtils.populate(helpFaq, data);
				saveOrUpdate(helpFaq);
				faqs.add(helpFaq);
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex + "行发生错误:" + e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}
	
	/**
	 * Content rows go first, then the FAQs, then the cached labels.
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void unInstall(String moduleId){
		helpFaqContentDao.deleteByModule(moduleId);
		helpFaqDao.deleteByModule(moduleId);

		removeLabelKey();
	}
}
