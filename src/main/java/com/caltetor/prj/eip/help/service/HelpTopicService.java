/*
 * Manages help topics and their separately stored content records: loading them with display text
 * for module, pages and language, creating unsaved topics, saving, deleting, exporting to and
 * importing from spreadsheets, and building a module tree for zTree. A topic and its content share
 * one topicId, and the existInDB flag on each decides whether saveOrUpdate inserts or updates. A
 * label list ordered by use count is built lazily by getLabels and cached under one key; every
 * save, delete and uninstall drops that key so the next call rebuilds it. importData chains get,
 * newTopic and saveOrUpdate for each row.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.dao.HelpTopicContentDao;
import com.caltetor.prj.eip.help.dao.HelpTopicDao;
import com.caltetor.prj.eip.help.dao.HelpTopicReleativeDao;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.entity.HelpTopicContent;
import com.caltetor.prj.eip.help.entity.ZtreeNode;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip.help.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.util.CodeTable;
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
public class HelpTopicService {
	@Autowired
	private HelpTopicDao helpTopicDao;
	@Autowired
	private HelpTopicContentDao helpTopicContentDao;
	@Autowired
	private HelpTopicReleativeDao helpTopicReleativeDao;
	@Autowired
	private HelpTopicReleativeService helpTopicReleativeService;
	
	public static final String HELP_TYPE = "HELP_TOPIC";
	
	/**
	 * Export column order; the names are also the keys looked up in the property maps that
	 * BeanUtils.describe builds for each topic.
	 */
	public static final String[] COL_NAMES = new String[]{
		"displayOrder",
		"topicId",
		"topicTitle",
		"topicLang",
		"topicLabels",
		"topicType",
		"moduleId",
		"pageNames"
	};
	
	/**
	 * Single cache key shared by getLabels, which fills it, and removeLabelKey, which clears it.
	 */
	private static final String KEY_FOR_HELP_TOPIC = "KEY_FOR_HELP_TOPIC";
	
	private static String getKeyForLabel(){
		return KEY_FOR_HELP_TOPIC;
	}
	/**
	 * 删除标签缓存KEY
	 */
	private void removeLabelKey(){
		String key = HelpTopicService.getKeyForLabel();
		if (EIPService.getCacheService().keyExists(key)){
			EIPService.getCacheService().remove(key);
		}
	}
	/**
	 * 系统的所有标签，按照使用次数降序排列
	 * @return
	 */
	public List<String> getLabels(){
		String key = HelpTopicService.getKeyForLabel();
		// A cached list is returned as is, without touching the DAO; the cast is unchecked.
		if (EIPService.getCacheService().keyExists(key)){
			return (List<String>) EIPService.getCacheService().get(key);
		}
		List<String> labels = new ArrayList<String>();
		LinkedList<String> labelList = new LinkedList<String>();
		LinkedList<Integer> countList = new LinkedList<Integer>();
		// Each record is a comma-separated label string; items are trimmed and blanks skipped,
		// e.g. records "a, b" and "b," count a=1 and b=2.
		List<String> recs = helpTopicDao.getAllLabels();
		if (recs!=null && recs.size()>0){
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (String rec:recs){
				if (rec == null) continue;
				String[] arrayRec = rec.split(",");
				for (String item:arrayRec){
					if (item==null) continue;
					String label = CommonUtil.trim(item);
					if (label.length() == 0) continue;
					if (map.containsKey(label)){
						map.put(label, map.get(label) + 1);	
					}else{
						map.put(label, 1);
					}
				}
			}
			//将所有标签按照使用次数倒序排列
			for (Map.Entry<String, Integer> entry:map.entrySet()){
				int value = entry.getValue();
				int arrayLen = labelList.size();
				boolean hasInserted = false;
				for (int i=0;i<arrayLen;i++){
					int oldValue = countList.get(i);
					if (value>=oldValue){
						labelList.add(i, entry.getKey());
						countList.add(i, value);
						hasInserted = true;
						break;
					}
				}
				if (!hasInserted){
					labelList.add(entry.getKey());
					countList.add(value);
				}
			}
			map = null;
			labels = new ArrayList<String>(labelList);
		}
		countList = null;
		recs = null;
		// An empty list is cached too when no labels exist, so the DAO is not queried again until
		// the key is removed.
		EIPService.getCacheService().put(key, (java.io.Serializable) labels);
		return labels;
	}
	/**
	 * 获取自定义查询中的标签
	 * @param moduleIds 多个组件ID，逗号分割
	 * @return
	 */
	public List<String> getLabelsByModules(String moduleIds){
		return helpTopicDao.getLabelsByModules(moduleIds);
	}	
	/**
	 * 根据topicId加载帮助内容
	 * @param topicId
	 * @return
	 */
	public HelpTopic get(String topicId){
		HelpTopic topic = helpTopicDao.get(topicId);
		// Returns null when no topic has this id, which importData relies on to treat the row as
		// new.
		if (topic == null) return topic;
		//判断是否有正文内容
		HelpTopicContent content = helpTopicContentDao.get(topicId);
		// A topic without stored content gets a placeholder flagged as not in the database, so
		// saveOrUpdate later inserts it instead of updating.
		if (content == null){
			content = new HelpTopicContent();
			content.setExistInDB(false);
			content.setTopicId(topic.getTopicId());
		}
		topic.setTopicContent(content);
		//组件展示内容
		String moduleId = CommonUtil.trim(topic.getModuleId());
		if (moduleId.length()>0){//与组件相关
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module != null){
				topic.setModuleDisplay(module.getDisplayName());
				//页面展示内容
				String pageNames = CommonUtil.trim(topic.getPageNames());
				// Page display names are resolved only when the module exists; blank or unknown
				// page names are skipped, so "p1, ,p2" with p2 unknown yields only p1's display
				// name.
				if (pageNames.length()>0){
					String pageDisps = "";
					String[] pageArray = pageNames.split(",");
					for (int i=0;i<pageArray.length;i++){
						String pageName = CommonUtil.trim(pageArray[i]);
						if (pageName.length()==0) continue;
						IPage page = EIPService.getModuleService().getPage(pageName, module);
						if (page != null){
							if (pageDisps.length()>0) pageDisps += ",";
							pageDisps += page.getDisplayName();
						}
					}
					topic.setPagesDisplay(pageDisps);
				}
			}
		}
		topic.setTopicLangDisplay(this.getTopicLangDisplay(topic.getTopicLang()));
		
		return topic;
	}
	/**
	 * 获取一个新帮助内容实例
	 * @param moduleId
	 * @param pageNames
	 * @return
	 */
	public HelpTopic newTopic(String moduleId, String pageNames) {
		// Builds an unsaved topic with a fresh id, the current locale's language and the OPER_DESC
		// type; nothing is written to the database here.
		HelpTopic topic = new HelpTopic();
		topic.setExistInDB(false);
		topic.setTopicId(UUIDHex.getUUIDHex());
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		topic.setTopicLang(lang);
		topic.setTopicType(HelpTopic.TopicType.OPER_DESC);
		topic.setModuleId(moduleId);
		topic.setPageNames(pageNames);
		//组件展示内容
		String moduleId1 = CommonUtil.trim(topic.getModuleId());
		if (moduleId1.length()>0){//与组件相关
			IModule module = EIPService.getModuleService().getModule(moduleId1);
			if (module != null){
				topic.setModuleDisplay(module.getDisplayName());
				//页面展示内容
				pageNames = CommonUtil.trim(pageNames);
				if (pageNames.length()>0){
					String pageDisps = "";
					String[] pageArray = pageNames.split(",");
					for (int i=0;i<pageArray.length;i++){
						String pageName = CommonUtil.trim(pageArray[i]);
						if (pageName.length()==0) continue;
						IPage page = EIPService.getModuleService().getPage(pageName, module);
						if (page != null){
							if (pageDisps.length()>0) pageDisps += ",";
							pageDisps += page.getDisplayName();
						}
					}
					topic.setPagesDisplay(pageDisps);
				}
			}
		}
		//新建正文内容
		HelpTopicContent content = new HelpTopicContent();
		content.setExistInDB(false);
		content.setTopicId(topic.getTopicId());
		topic.setTopicContent(content);
		return topic;
	}
	/**
	 * 获取不带内容的本地语言的帮助列表
	 * @param jqGrid
	 * @return
	 */
	public List<HelpTopic> getLocalTopics(JqGrid jqGrid){
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		// The language filter is added to the caller's jqGrid itself, so the filter remains on it
		// after this call.
		jqGrid.addEq("topicLang", lang);
		List<HelpTopic> list = helpTopicDao.retrievePage(jqGrid);
		if (list == null || list.size()==0) return list;
		
		CodeTable ctblTopicType = HelpTopic.TopicType.getCodeTable();
		
		for (HelpTopic topic:list){
			if (topic==null) continue;
			// Rows from the DAO are flagged as stored so a later saveOrUpdate updates them.
			topic.setExistInDB(true);
			topic.setTopicTypeDisplay(ctblTopicType.getDisplay(topic.getTopicType()));
			topic.setTopicLangDisplay(this.getTopicLangDisplay(topic.getTopicLang()));
		}
		return list;
	}
	/**
	 * 获取语言的展示值
	 * @param topicLang
	 * @return
	 */
	private String getTopicLangDisplay(String topicLang){
		// topicLang may list several codes separated by commas; each is mapped through the
		// language code table and the results are joined with commas, blank codes skipped.
		topicLang = CommonUtil.trim(topicLang);
		if (topicLang.length() == 0) return "";
		
		ICodeTable ctblLang = EIPService.getSysRegistryService().getLanguageCodetable();
		String[] array = topicLang.split(",");

		String display = "";
		for (int i=0;i<array.length;i++){
			String lang = CommonUtil.trim(array[i]);
			if (lang.length()==0) continue;
			if (display.length()>0) display += ",";
			display += ctblLang.getDisplay(lang);
		}
		return display;
	}
	/**
	 * 保存或更新一条帮助数据及其正文内容
	 * @param helpTopic
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")	
	public HelpTopic saveOrUpdate(HelpTopic helpTopic){
		if (helpTopic==null) return null;
		
		// A blank id is filled in before the insert so the content can take the same id.
		if (StringUtils.isBlank(helpTopic.getTopicId())){
			helpTopic.setTopicId(UUIDHex.getUUIDHex());
		}
		if (helpTopic.getExistInDB()==false){//本数据库中不存在，新增加
			helpTopicDao.save(helpTopic);
			// On insert the content is saved without a null check, so a new topic must carry
			// content, as newTopic() and get() provide. It takes the topic's id, which may have
			// been given just above.
			helpTopic.getTopicContent().setTopicId(helpTopic.getTopicId());
			helpTopicContentDao.save(helpTopic.getTopicContent());
			
			this.removeLabelKey();
			
			helpTopic.setExistInDB(true);
			return helpTopic;
		}else{
			// On update a missing content object is tolerated; content not yet stored is inserted
			// and then flagged as stored.
			helpTopicDao.update(helpTopic);
			HelpTopicContent content = helpTopic.getTopicContent();
			if (content!=null){
				if (content.getExistInDB()){
					helpTopicContentDao.update(content);
				}else{
					helpTopicContentDao.save(content);
					content.setExistInDB(true);
				}
			}
			this.removeLabelKey();
			return helpTopic;
		}
	}
	/**
	 * 删除帮助主题
	 * @param helpTopic
	 */
	@Transactional(transactionManager = "transactionManager_app")	
	public void deleteTopic(HelpTopic helpTopic){
		if (helpTopic == null) return ;
		// Only stored topics are deleted: relations first, then content, then the topic, all in
		// one transaction.
		if (helpTopic.getExistInDB()){
			String topicId = helpTopic.getTopicId();
			//删除主题关联关系
			helpTopicReleativeService.deleteTopicReleatives(helpTopicReleativeService.getTopicReleatives(topicId));
			//删除内容
			helpTopicContentDao.delete(topicId);
			//删除主题
			helpTopicDao.delete(helpTopic);
			
			this.removeLabelKey();
		}
	}		
	/**
	 * 拼装zTree插件的树型数据
	 * @return
	 */
	public List<ZtreeNode> getZtree(){
		List<ZtreeNode> ret = new ArrayList<ZtreeNode>();
		ZtreeNode node = null;
		
		List<IModuleTreeNode> list = EIPService.getModuleService().getTreeNodes();
		boolean checked = false;//是否被选中
		boolean open    = true;//是否展开
		boolean nocheck = true;//是否有选中框
		boolean disabled= true;//是否disabled
		
		for (IModuleTreeNode m:list){
			if (m==null) continue;
			
			String id = CommonUtil.trim(m.getId());
			// Ids "0" and "-1" are skipped, and a blank parent id becomes "0", so the top-level
			// modules hang off a root id.
			if (id.equals("0") || id.equals("-1")) continue;
			
			String pId = StringUtils.isBlank(m.getPid())?"0":m.getPid();
			
			// Each node is unchecked, open and shown without a checkbox, with the module name as
			// both name and title.
			node = new ZtreeNode(id, m.getName(), pId, m.getName(), checked, open, nocheck, false);
			
			List<IModule> subs = EIPService.getModuleService().getSubModules(m.getId());
			//判断是否有子节点
			if (subs == null || subs.size()==0){
				node.setIcon("img/platform_icon.png");
			}
			
			ret.add(node);
		}
		
		return ret;
	}
	/**
	 * Writes every topic of the module as one row; BeanUtils.describe turns each topic into a
	 * property map, and COL_NAMES picks the columns in order.
	 */
	public void export(int sheetNo, int colNo, int beginRow, HelpExport excelExport, String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		//导出帮助基础信息
		List<HelpTopic> list = helpTopicDao.getByModule(moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (HelpTopic helpTopic:list){
			if (helpTopic == null) continue;
			// 将对象的属性，通过反射得到，并且相应属性为key名
			Map<String, Object> map = BeanUtils.describe(helpTopic);
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
	}
	public List<HelpTopicContent> getTopicContentsByModule(String moduleId){
		return helpTopicContentDao.getByModule(moduleId);
	}
	/**
	 * 导入数据，忽略无效行以及无效列
	 * @param dataList
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")		
	public Map<Integer, String> importData(List<Map<String, Object>> dataList, List<HelpTopic> topics){
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		//将总行数增加进去
		errorMap.put(0, dataList.size()+"");
		
		for (Map<String, Object> data:dataList){
			if (data==null) continue;
			
			// Each row map must carry a numeric rowIndex; it is parsed outside the try, so a bad
			// value is not recorded per row.
			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			
			HelpTopic helpTopic = null;
			String id = CommonUtil.trim((String)data.get("topicId"));
			if (id.length()>0){//ID不为空，则查找是否存在
				// A known id loads the stored topic with its content; an unknown id falls through
				// to a new topic that keeps the given id.
				helpTopic = this.get(id);
			}
			//如果ID找不到对应的，视为新建
			if (helpTopic==null){
				String moduleId = CommonUtil.trim((String)data.get("moduleId"));
				String pageNames = "";//页面字段忽略，如要保留页面关联关系，请使用关联页面导入
				helpTopic = this.newTopic(moduleId, pageNames);
				if (id.length()>0){
					helpTopic.setTopicId(id);
					helpTopic.getTopicContent().setTopicId(id);
				}
			}
			
			try {
				// Row values overwrite the topic's properties before saving; any failure is logged
				// and recorded under rowIndex, and that topic is not added to topics.
				BeanUtils.populate(helpTopic, data);//填充属性
				this.saveOrUpdate(helpTopic);
				
				topics.add(helpTopic);//用于后续树型帮助的导入
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex + "行发生错误:" + e.toString());
				errorMap.put(rowIndex, e.getMessage());
			} 
		}
		
		return errorMap;
	}
	/**
	 * 删除该组件下的所有帮助信息和对应正文内容
	 * @param moduleId
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void unInstall(String moduleId){
		//删除所有正文内容
		helpTopicContentDao.deleteByModule(moduleId);
		//删除所有关联关系
		helpTopicReleativeDao.deleteByModule(moduleId);
		//删除所有帮助基础信息
		helpTopicDao.deleteByModule(moduleId);
		
		this.removeLabelKey();
	}
}
