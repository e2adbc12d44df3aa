/*
 * Serves HTTP endpoints under the var path that link attributes to a module as workflow variables:
 * adding and deleting them, listing them grouped by type, searching them in a paged grid, and
 * managing synonyms. Each handler reads or trims its parameters and then delegates to the injected
 * variable service, which holds all persistence logic. Most write endpoints return an empty string
 * as their body, so callers learn nothing about success from the response text.
 */
package com.caltetor.prj.eip.swf.mod_setting.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleVar;
import com.caltetor.prj.eip.swf.mod_setting.service.WfModuleVarService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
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

@Controller
@RequestMapping("/eip/swf/mod_setting/var")
public class WfModuleVarController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private WfModuleVarService modVarService;

	@RequestMapping("/addModVars")
	@ResponseBody
	public String addModVars(String moduleId, String attrIds) {
		// A blank attribute list returns early, before the service is called, so the caller gets
		// the same empty response as after a real add.
		attrIds = CommonUtil.trim(attrIds);
		if (attrIds.length() == 0) {
			return "";
		}
		this.modVarService.addModVars(moduleId, attrIds);
		return "";
	}

	@RequestMapping("/delVar")
	@ResponseBody
	public String delVar(String recId) {
		this.modVarService.delVar(recId);
		return "";
	}

	@RequestMapping("/getModVars")
	@ResponseBody
	public Map<String, Object> getModVars(String moduleId) {
		// When the module has no variables the map comes back with no keys at all, so callers must
		// handle missing empVars, deptVars, otherVars and count rather than expect empty lists.
		Map<String, Object> map = new HashMap<String, Object>();
		List<WfModuleVar> list = this.modVarService.getModVars(moduleId);
		if (list == null || list.size() <= 0) {
			return map;
		} else {
			List<WfModuleVar> empVars = new ArrayList<WfModuleVar>();
			List<WfModuleVar> deptVars = new ArrayList<WfModuleVar>();
			List<WfModuleVar> otherVars = new ArrayList<WfModuleVar>();

			int recCount = list.size();
			for (int i = 0; i < recCount; i++) {
				WfModuleVar modVar = list.get(i);
				// Type 1 goes to empVars and type 2 to deptVars; every other value lands in
				// otherVars. For example, types [1, 2, 1, 5] give two emp, one dept and one other,
				// with count 4.
				if (modVar.getAttrType() == 1) {
					empVars.add(modVar);
				} else if (modVar.getAttrType() == 2) {
					deptVars.add(modVar);
				} else {
					otherVars.add(modVar);
				}
			}

			map.put("empVars", empVars);
			map.put("deptVars", deptVars);
			map.put("otherVars", otherVars);
			map.put("count", recCount);
			return map;
		}
	}

	@RequestMapping("/getModuleDisplayName")
	@ResponseBody
	public String getModuleDisplayName(String moduleId) {
		moduleId = CommonUtil.trim(moduleId);
		IModule module = EIPService.getModuleService().getModule(moduleId);
		// An unknown module id yields an empty string instead of a display name.
		if (module == null) {
			return "";
		} else {
			return module.getDisplayName();
		}
	}

	@RequestMapping("/getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// The grid is initialised from the request first, so a blank moduleIds still returns that
		// grid object, just without the service filling it.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());

		String moduleIds = CommonUtil.trim(getRequest().getParameter("moduleIds"));
		if (moduleIds.length() == 0) {
			return jqGrid;
		}
		boolean showModVar = Boolean.parseBoolean(getRequest().getParameter("showModVar"));
		boolean showSynonym = Boolean.parseBoolean(getRequest().getParameter("showSynonym"));
		// Lower-casing makes the match case-insensitive, so "Person" maps to 1. An absent or
		// unrecognised value leaves 0, and the numbering matches the attribute types used in
		// getModVars.
		String varTypeStr = CommonUtil.trim(getRequest().getParameter("varType")).toLowerCase();
		int varType = 0;
		if (varTypeStr.equals("person")) {
			varType = 1;
		} else if (varTypeStr.equals("dept")) {
			varType = 2;
		} else if (varTypeStr.equals("other")) {
			varType = 3;
		}
		String searchKeyword = CommonUtil.trim(getRequest().getParameter("searchKeyword"));
		String displayName = CommonUtil.trim(getRequest().getParameter("displayName"));
		// displayName is used only as a fallback when searchKeyword is blank; if both are sent,
		// displayName is ignored.
		if (searchKeyword.length() == 0) {
			searchKeyword = displayName;
		}
		this.modVarService.getGrid(jqGrid, moduleIds, showModVar, showSynonym, varType, searchKeyword);
		return jqGrid;
	}

	@RequestMapping("/getModulesBySynonym")
	@ResponseBody
	public List<Map<String, Object>> getModulesBySynonym(String moduleIds, String synonym) {
		return this.modVarService.getModulesBySynonym(moduleIds, synonym);
	}

	@RequestMapping("/saveSynonym")
	@ResponseBody
	public String saveSynonym(String attrIds, String synonym) {
		this.modVarService.saveSynonym(attrIds, synonym);
		return "";
	}

}
