/*
 * Serves view records of condition group entries over HTTP through two read-only endpoints. One
 * fetches a single entry by condiId and wraps it in a success response. The other builds a grid
 * from the current request and has the injected service fill it. No state is kept beyond the
 * service reference.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupRecVService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 权限组条件 控制器
 * 
 *
 */
@Controller
@RequestMapping("eip/authCondiGroupRecV")
public class AuthCondiGroupRecVController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private AuthCondiGroupRecVService authCondiGroupRecVService;

	/**
	 * 根据id获得对象的实体
	 * @param condiId
	 * @return
	 */
	@RequestMapping("authCondiGroupRecVEntity")
	@ResponseBody
	public MvcResponse<AuthCondiGroupRecV> get(String condiId) {
		// The lookup result goes into MvcResponse.success unchecked, so a missing entry is still
		// reported as a success.
		AuthCondiGroupRecV spsysAuthCondiGroupRecV = authCondiGroupRecVService.get(condiId);
		return MvcResponse.success(spsysAuthCondiGroupRecV);
	}


	/**
	 * 获得权限召回条件实体产生的表格
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("grid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// Only the grid object built from the request is returned; the service call's own return
		// value is ignored, so the grid's content comes from what the service did with that
		// instance.
		JqGrid jqGrid=jqGridReq.initJqGrid(getRequest());
		authCondiGroupRecVService.getGrid(jqGrid);
		return  jqGrid;
	}




}
