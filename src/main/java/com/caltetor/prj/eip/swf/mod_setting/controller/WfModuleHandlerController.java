/*
 * Spring MVC endpoints that manage a module's proposed handlers. They add handlers from an id
 * list, copy them from the business object, delete one record, list a module's handlers, page them
 * in a jqGrid and give several of them one synonym at once. Each endpoint hands its work to the
 * handler service, and the write endpoints answer with an empty string, so the response carries no
 * result.
 */
package com.caltetor.prj.eip.swf.mod_setting.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleHandler;
import com.caltetor.prj.eip.swf.mod_setting.service.WfModuleHandlerService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Title：WfModuleHandlerController
 * Description：拟办人关联控制器   
 */
@Controller
@RequestMapping("/eip/swf/mod_setting/handler")
public class WfModuleHandlerController extends AbstractController{
	
	private static final long serialVersionUID = 1L;

	@Autowired
	private WfModuleHandlerService modHandlerService;
	
	/**
	 * 批量添加拟办人
	 */
	@RequestMapping("/addModHandlers")
	@ResponseBody
	public String addModHandlers(String moduleId,String handlerIds){
		// If the id list is empty after trimming, the service call is skipped. Otherwise the
		// trimmed string is what gets passed on.
		handlerIds = CommonUtil.trim(handlerIds);
		if(handlerIds.length() == 0){
			return "";
		}
		modHandlerService.addModHandlers(moduleId, handlerIds);
		return "";
	}
	
	/**
	 * 从业务对象初始拟办人到模块拟办人
	 */
	@RequestMapping("/addBusiHandlers")
	@ResponseBody
	public String addBusiHandlers(String moduleId,String handlerIds){
		// Same guard as in addModHandlers: nothing is copied when no ids are given.
		handlerIds = CommonUtil.trim(handlerIds);
		if(handlerIds.length() == 0){
			return "";
		}
		modHandlerService.addBusiHandlers(moduleId, handlerIds);
		return "";
	}
	
	
	/**
	 * 删除拟办人
	 */
	@RequestMapping("/delHandler")
	@ResponseBody
	public String delHandler(String recId){
		modHandlerService.delHandler(recId);
		return "";
	}
	
	/**
	 * 获取模块拟办人
	 */
	@RequestMapping("/getModHandlers")
	@ResponseBody
	public List<WfModuleHandler> getModHandlers(String moduleId){
		return modHandlerService.getModHandlers(moduleId);
	}
	
	/**
	 * 获取JqGrid
	 */
	@RequestMapping("/getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// The grid is set up from the request first, so the early return below still sends a valid
		// empty grid.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		
		String moduleIds = CommonUtil.trim(getRequest().getParameter("moduleIds"));
		if(moduleIds.length() == 0){
			return jqGrid;
		}
		// Boolean.parseBoolean gives true only for "true" in any letter case. A missing or
		// different value means false.
		boolean showModHandler = Boolean.parseBoolean(getRequest().getParameter("showModHandler"));
		boolean showSynonym = Boolean.parseBoolean(getRequest().getParameter("showSynonym"));
		String searchKeyword = CommonUtil.trim(getRequest().getParameter("searchKeyword"));
		String displayName = CommonUtil.trim(getRequest().getParameter("displayName"));
		// The general search box takes priority, and the displayName column filter is used only
		// when it is empty. For example, searchKeyword "" with displayName "Li" searches for "Li".
		if(searchKeyword.length() == 0){
			searchKeyword = displayName;
		}
		modHandlerService.getGrid(jqGrid, moduleIds, showModHandler, showSynonym, searchKeyword);
		return jqGrid;
	}
	
	
	/**
	 * 批量添加同义词用户时获取模块
	 */
	@RequestMapping("/getModulesBySynonym")
	@ResponseBody
	public List<Map<String,Object>> getModulesBySynonym(String moduleIds,String synonym){
		return modHandlerService.getModulesBySynonym(moduleIds, synonym);
	}
	/**
	 * 批量添加同义词
	 */
	@RequestMapping("/saveSynonym")
	@ResponseBody
	public String saveSynonym(String handlerIds, String synonym){
		modHandlerService.saveSynonym(handlerIds, synonym);
		return "";
	}
	
	

}
