/*
 * Serves HTTP endpoints for the tables of a domain object, each delegating to
 * ModuleDomainObjectTableService with the bound request values. No endpoint here carries a
 * permission annotation or writes a log. getGrid and getNames build their grid from the request's
 * paging parameters. find builds its own grid and turns the service's list into an id-to-name map.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectTableService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 模块信息对象模型
 * </p>
 *
 */
@Controller
@RequestMapping("eip/module/moduleDomainObjectTable")
public class ModuleDomainObjectTableController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
    private ModuleDomainObjectTableService moduleDomainObjectTableService;

	@RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModuleDomainObjectTable initEditOrViewPage(String tableId,String domainObjectId) {
        return moduleDomainObjectTableService.initEditOrViewPage(tableId, domainObjectId);
    }
    
    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,ModuleDomainObjectTable moduleDomainObjectTable) throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        moduleDomainObjectTableService.getGrid(user, jqGrid, moduleDomainObjectTable);
        return jqGrid;
    }
    
    @RequestMapping("checkNameIsValid")
    @ResponseBody
    public Boolean checkNameIsValid(String tableId, String tableName) {
    	return moduleDomainObjectTableService.checkNameIsValid(tableId, tableName);
    }
    
    @RequestMapping("find")
    @ResponseBody
    public Map<String, String> find(ModuleDomainObjectTable table){
    	// The LinkedHashMap keeps the service's row order in the JSON. If two rows share a table
    	// id, the later name replaces the earlier one but keeps the first position; an empty list
    	// gives an empty map.
    	Map<String, String> map = new LinkedHashMap<String, String>();
    	UserProfile user = getUserProfile();
    	// A fresh grid is used instead of one built from the request, so paging values sent by the
    	// client have no effect here. Its page size is set explicitly to 0 before the call.
    	JqGrid jqGrid = new JqGrid();
    	jqGrid.setPageSize(0);
    	List<ModuleDomainObjectTable> list = this.moduleDomainObjectTableService.getGrid(user, jqGrid, table);
        for (ModuleDomainObjectTable m : list) {
			map.put(m.getTableId(), m.getTableName());
		}
    	return map;
    }
    
    @RequestMapping("getNames")
    @ResponseBody
	public Map<String, String> getNames(HttpServletRequest request, JqGridReq jqGridReq, ModuleDomainObjectTable table) {
    	UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        return this.moduleDomainObjectTableService.getNames(user, jqGrid, table);
	}
    
    /**
     * 判断关系“类型”是否重复。true为不重复，可用。
     */
    @RequestMapping("checkRelationTypeIsValid")
    @ResponseBody
    public Boolean checkRelationTypeIsValid(String domainObjectId, String tableId, int relationType) {
    	return moduleDomainObjectTableService.checkRelationTypeIsValid(domainObjectId, tableId, relationType);
    }
}
