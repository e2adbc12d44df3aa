/*
 * Serves authorization condition group records over HTTP through two read-only endpoints. One
 * fetches a single record by condId and wraps it in a success response. The other builds a grid
 * from the current request and has the injected service fill it. All data access is delegated to
 * that service.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupRecService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 权限召回条件控制器
 *
 */
@Controller
@RequestMapping("eip/authCondiGroupRec")
public class AuthCondiGroupRecController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private AuthCondiGroupRecService authCondiGroupRecService;

	/**
	 * 根据id获得对象的实体
	 * @param condId
	 * @return
	 */
	@RequestMapping("authCondiGroupRecEntity")
	@ResponseBody
	public MvcResponse<AuthCondiGroupRec> get(String condId) {
		// The record is returned as a success without a null check, so an unknown condId still
		// yields a success response carrying whatever the service returned.
		AuthCondiGroupRec spsysAuthCondiGroupRec = authCondiGroupRecService.get(condId);
		return MvcResponse.success(spsysAuthCondiGroupRec);
	}


	/**
	 * 获得实体产生的表格
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("grid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// The grid is built from the request first, and the service is then handed that same
		// object; nothing it returns is used, and the instance it received is what goes back.
		JqGrid jqGrid=jqGridReq.initJqGrid(getRequest());
		authCondiGroupRecService.getGrid(jqGrid);
		return  jqGrid;
	}




}
