/*
 * Portlet management endpoints: a paged grid list, the full list, create-or-update, bulk delete,
 * fetch by id and a name-uniqueness check, each delegating to IPortletService. Save and delete
 * carry @AuthCheck with module EIPPORTAL, operation PORTLETMANAGE and failure code AUTH-001.
 */
package com.caltetor.prj.eip.portal.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.portal.entity.Portlet;
import com.caltetor.prj.eip.portal.service.IPortletService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eip/portal/portlet")
public class PortletController extends AbstractController {

	private static final String MODULE_ID ="EIPPORTAL";
	private static final String AUTH_OPER_NAME="PORTLETMANAGE";
	@Autowired
	IPortletService service;
	
	@RequestMapping(value = "/list")
	@ResponseBody
	public ListPage getListPage(JqGridReq gridReq, HttpServletRequest request,HttpServletResponse response,
			String portletName,String moduleId) {
        // The grid is built from the request's paging parameters, filled in place by the service,
        // then returned as a ListPage.
        JqGrid grid = gridReq.initJqGrid(request);
        service.getListPage(grid, portletName, moduleId);
        return (ListPage) grid;
    }

	@RequestMapping(value = "/allList")
	@ResponseBody
	public IOperResult<List<Portlet>> getListAll(HttpServletRequest request, HttpServletResponse response) {
		return service.getListAll();
	}

	@RequestMapping(value = "/save_{portletId}")
	@AuthCheck(module=MODULE_ID,oper=AUTH_OPER_NAME,failCode="AUTH-001")
	@ResponseBody
	public OperResult<String> save(@PathVariable String portletId,Portlet portlet, HttpServletRequest request, HttpServletResponse response) {
		OperResult<String> result = null;
		// An empty path id, as in /save_, means create, with message 保存成功; /save_P01 means update
		// of the bound portlet, with message 修改成功.
		if(StringUtils.isEmpty(portletId)) {
			result=service.save(portlet);
			result.setMessage("保存成功");
		}else {
			result=service.update(portlet);
			result.setMessage("修改成功");
			
		}
		return result;
	}


	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping(value = "/delete",method = RequestMethod.POST)
	@ResponseBody
	public OperResult<String> delete(String portletIds,HttpServletRequest request,HttpServletResponse response) {
		// Ids arrive joined by semicolons, so "a;b;c" deletes three portlets; a missing portletIds
		// parameter makes split throw NullPointerException.
		return service.delete(portletIds.split(";"));
	}

	@RequestMapping(value = "/get/{portletId}")
	@ResponseBody
	public OperResult get(@PathVariable String portletId,HttpServletRequest request,HttpServletResponse response) {
		return service.get(portletId);
	}
	@ResponseBody
	@RequestMapping(value = "/nameIsValid",method = RequestMethod.POST)
	public Boolean nameIsValid(String portletNameZh,String portletId) {
		// Returns true when the Chinese name is free; PortletDao.nameIsValid shows the rule that
		// excludes the portlet being edited.
		return service.nameIsValid(portletNameZh, portletId);
	}
}
