/*
 * Spring MVC endpoints for the opinion titles a workflow module offers. They fetch or prepare one
 * title, save, delete, mark a default, list a module's titles grouped by title type, expose the
 * title-type code table, suggest business-object attribute names or synonyms as title text, page
 * titles in a jqGrid and add one title to several modules. Saving and loading go through the title
 * service; grouping, code-table conversion and de-duplication are done here.
 */
package com.caltetor.prj.eip.swf.mod_setting.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleTitle;
import com.caltetor.prj.eip.swf.mod_setting.service.WfModuleTitleService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Title：WfModuleTitleController
 * Description：意见标题控制器
 */
@Controller
@RequestMapping("/eip/swf/mod_setting/title")
public class WfModuleTitleController extends AbstractController{
	
	private static final long serialVersionUID = 1L;

	@Autowired
	private WfModuleTitleService modTitleService;

	/**
	 * 获取或者创建模块标题配置
	 */
	@RequestMapping("/getOrNew")
	@ResponseBody
	public WfModuleTitle getOrNew(String recId,String moduleId){
		WfModuleTitle modTitle = null;
		// A non-blank recId loads the stored title. Otherwise the service prepares a new, unsaved
		// title for moduleId.
		if(CommonUtil.trim(recId).length() > 0){
			modTitle = modTitleService.get(recId);
		}else{
			modTitle = modTitleService.newWfModuleTitle(moduleId);
		}
		return modTitle;
	}
	
	/**
	 * 保存意见标题配置
	 */
	@RequestMapping("/saveOrUpdate")
	@ResponseBody
	public WfModuleTitle saveOrUpdate(WfModuleTitle modTitle){
		// If the record already exists, it is updated in place through setPropValues, so the
		// stored instance is kept. An unknown recId saves the bound object itself as a new record.
		WfModuleTitle targetObj = modTitleService.get(modTitle.getRecId());
		if(targetObj == null){
			targetObj = modTitle;
		}else{
			setPropValues(targetObj);
		}
		return modTitleService.saveOrUpdate(targetObj);
	}
	
	/**
	 * 删除模块标题
	 */
	@RequestMapping("/delTitle")
	@ResponseBody
	public String delTitle(String recId){
		modTitleService.delTitle(recId);
		return "";
	}
	
	/**
	 * 获取模块的意见标题列表
	 */
	@RequestMapping("/getModTitles")
	@ResponseBody
	public Map<String,List<WfModuleTitle>> getModTitles(String moduleId){
		List<WfModuleTitle> list = modTitleService.getModTitles(moduleId);
		Map<String,List<WfModuleTitle>> map = new HashMap<String,List<WfModuleTitle>>();
		// A null or empty list gives an empty map with no keys. Any non-empty list gives all four
		// keys, even when some of their lists are empty.
		if(list != null && list.size() > 0){
			List<WfModuleTitle> examTitles = new ArrayList<WfModuleTitle>();
			List<WfModuleTitle> rejectTitles = new ArrayList<WfModuleTitle>();
			List<WfModuleTitle> ccTitles = new ArrayList<WfModuleTitle>();
			List<WfModuleTitle> otherTitles = new ArrayList<WfModuleTitle>();
			int recCount = list.size();
			for(int i=0;i<recCount;i++){
				WfModuleTitle modTitle = list.get(i);
				// Type 1 goes to examTitles, 2 to rejectTitles, 3 to ccTitles and 100 to
				// otherTitles. A title with any other type value is left out of the result.
				if(modTitle.getTitleType() == 1){
					examTitles.add(modTitle);
				}else if(modTitle.getTitleType() == 2){
					rejectTitles.add(modTitle);
				}else if(modTitle.getTitleType() == 3){
					ccTitles.add(modTitle);
				}else if(modTitle.getTitleType() == 100){
					otherTitles.add(modTitle);
				}
			}
			map.put("examTitles", examTitles);
			map.put("rejectTitles", rejectTitles);
			map.put("ccTitles", ccTitles);
			map.put("otherTitles", otherTitles);
			return map;
		}
		return map;
	}
	
	
	/**
	 * 设置默认标题
	 */
	@RequestMapping("/setDefault")
	@ResponseBody
	public String setDefault(String recId){
		WfModuleTitle modTitle = modTitleService.get(recId);
		if(modTitle == null){
			return "";
		}
		modTitleService.setDefault(modTitle);
		return "";
	}
	
	/**
	 * 取得标题类型代码表
	 */
	@RequestMapping("/getTitleTypeCtbl")
	@ResponseBody
	public Map<Integer,String> getTitleTypeCtbl(){
		Map<Integer,String> map = new HashMap<Integer,String>();
		ICodeTable ctbl = WfModuleTitle.TitleType.getCodeTable();
		String[] ids = ctbl.getDataValues();
		for(int i=0;i<ids.length;i++){
			// Code-table values are turned into Integer keys, so a non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			map.put(Integer.parseInt(ids[i]), ctbl.getDisplay(ids[i]));
		}
		return map;
	}
	
	/**
	 * 获取业务对象属性
	 */
	@RequestMapping("/getAttrs")
	@ResponseBody
	public List<Map<String,String>> getAttrs(String moduleId,String searchKeyword,boolean onlyShowSyn){
		List<IDomainObjectAttr> list = modTitleService.getAttrs(moduleId,searchKeyword);
		// When no attributes match, the result is null rather than an empty list.
		if(list == null || list.size()==0){
			return null;
		}
		List<Map<String,String>> listReturn = new ArrayList<Map<String,String>>();
		// Only the keys matter here. They record which display texts have already been added, so
		// each text appears once, in the order it was first seen.
		Map<String,String> mapForCheckDuplicate = new HashMap<String,String>();
		
		int recCount = list.size();
		for(int i=0;i<recCount;i++){
			IDomainObjectAttr attr = list.get(i);
			if(onlyShowSyn){	//仅显示同义词
				String synonym = CommonUtil.trim(attr.getSynonym());
				if(synonym.length() == 0){
					continue;
				}
				// Synonyms are stored as a comma-separated list, and blank items are dropped. For
				// example, attributes with "a, b" and "b,,c" yield a, b, c.
				String[] arraySyn = synonym.split(",");
				for(int j=0;j<arraySyn.length;j++){
					String word = CommonUtil.trim(arraySyn[j]);
					if(word.length() > 0 && !mapForCheckDuplicate.containsKey(word)){
						mapForCheckDuplicate.put(word, null);
						Map<String,String> map = new HashMap<String,String>();
						map.put("displayName", word);
						listReturn.add(map);
					}
				}
			}else{
				// When onlyShowSyn is off, the attribute's display name is offered instead, with
				// the same trimming and de-duplication.
				String displayName = CommonUtil.trim(attr.getDisplayName());
				if(displayName.length() > 0 && !mapForCheckDuplicate.containsKey(displayName)){
					mapForCheckDuplicate.put(displayName, null);
					Map<String,String> map = new HashMap<String,String>();
					map.put("displayName", displayName);
					listReturn.add(map);
				}
			}
		}
		return listReturn;
	}
	
	
	/**
	 * 获取JqGrid
	 */
	@RequestMapping("/getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// Built before the moduleIds check, so an empty selection still returns a valid empty
		// grid.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		
		String moduleIds = CommonUtil.trim(getRequest().getParameter("moduleIds"));
		if(moduleIds.length() == 0){
			return jqGrid;
		}
		String searchKeyword = CommonUtil.trim(getRequest().getParameter("searchKeyword"));
		String title = CommonUtil.trim(getRequest().getParameter("title"));
		// The title column filter is used only when the general keyword is blank.
		if(searchKeyword.length() == 0){
			searchKeyword = title;
		}
		
		modTitleService.getGrid(jqGrid, moduleIds, searchKeyword);
		return jqGrid;
	}
	
	
	/**
	 * 批量添加标题时获取模块
	 */
	@RequestMapping("/getModulesByTitle")
	@ResponseBody
	public List<Map<String,Object>> getModulesByTitle(String moduleIds,String title){
		return modTitleService.getModulesByTitle(moduleIds, title);
	}
	/**
	 * 批量添加标题到模块
	 */
	@RequestMapping("/addTitleToMods")
	@ResponseBody
	public String addTitleToMods(String moduleIds, String title){
		modTitleService.addTitleToMods(moduleIds, title);
		return "";
	}


}
