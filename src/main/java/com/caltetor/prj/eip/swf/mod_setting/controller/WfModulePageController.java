/*
 * Spring MVC endpoints that manage the pages attached to workflow modules. They add pages from an
 * id list, delete one, list a module's pages, page them in a jqGrid, attach a synonym to several
 * pages at once, and report where the approval sheet is placed. All endpoints except the last hand
 * their work to the page service; the placement is read from a registry setting.
 */
package com.caltetor.prj.eip.swf.mod_setting.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModulePage;
import com.caltetor.prj.eip.swf.mod_setting.service.WfModulePageService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Title：WfModulePageController
 */
@Controller
@RequestMapping("/eip/swf/mod_setting/page")
public class WfModulePageController extends AbstractController{
	
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private WfModulePageService modPageService;

	
	/**
	 * 批量添加模块页面
	 */
	@RequestMapping("/addModPages")
	@ResponseBody
	public String addModPages(String moduleId,String pageIds){
		// If the id list is empty after trimming, there is nothing to add, so the service is not
		// called.
		pageIds = CommonUtil.trim(pageIds);
		if(pageIds.length() == 0){
			return "";
		}
		modPageService.addModPages(moduleId, pageIds);
		return "";
	}
	
	
	/**
	 * 删除页面
	 */
	@RequestMapping("/delPage")
	@ResponseBody
	public String delPage(String recId){
		modPageService.delPage(recId);
		return "";
	}
	
	/**
	 * 获取模块页面
	 */
	@RequestMapping("/getModPages")
	@ResponseBody
	public List<WfModulePage> getModPages(String moduleId){
		return modPageService.getModPages(moduleId);
	}
	
	
	/**
	 * 获取JqGrid
	 */
	@RequestMapping("/getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// Set up before the moduleIds check, so an empty module selection still returns a
		// well-formed empty grid.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		
		String moduleIds = CommonUtil.trim(getRequest().getParameter("moduleIds"));
		if(moduleIds.length() == 0){
			return jqGrid;
		}
		// A missing flag, or any value other than "true", parses as false.
		boolean showModPage = Boolean.parseBoolean(getRequest().getParameter("showModPage"));
		boolean showSynonym = Boolean.parseBoolean(getRequest().getParameter("showSynonym"));
		String searchKeyword = CommonUtil.trim(getRequest().getParameter("searchKeyword"));
		String displayName = CommonUtil.trim(getRequest().getParameter("displayName"));
		// The displayName column filter is used only when the general keyword is empty.
		if(searchKeyword.length() == 0){
			searchKeyword = displayName;
		}
		modPageService.getGrid(jqGrid, moduleIds, showModPage, showSynonym, searchKeyword);
		return jqGrid;
	}
	
	/**
	 * 批量添加同义词时获取模块
	 */
	@RequestMapping("/getModulesBySynonym")
	@ResponseBody
	public List<Map<String,Object>> getModulesBySynonym(String moduleIds,String synonym){
		return modPageService.getModulesBySynonym(moduleIds, synonym);
	}
	
	/**
	 * 批量添加同义词
	 */
	@RequestMapping("/saveSynonym")
	@ResponseBody
	public String saveSynonym(String pageIds, String synonym){
		modPageService.saveSynonym(pageIds, synonym);
		return "";
	}
	
	/**
	 * 取得审批表展示位置：在内容表格之上，还是在内容表格之下
	 */
	@RequestMapping("/getExamPosition")
	@ResponseBody
	public String getExamPosition(String moduleId){
		// If the registry value is unset or empty, it falls back to "bottom". The result is
		// lower-cased, so a stored "TOP" is returned as "top".
		String position = EIPService.getRegistryService().get("WF_EXAM_POSITION");
		if(CommonUtil.isNullOrEmpty(position)){
			position = "bottom";
		}
		return position.toLowerCase();
	}

}
