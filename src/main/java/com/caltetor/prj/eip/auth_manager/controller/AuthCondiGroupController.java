/*
 * Serves authorization condition groups over HTTP through two read-only endpoints. One looks up a
 * single group by id and wraps it in a success response. The other builds a grid from the current
 * request and has the injected service fill it. The controller keeps no state beyond the service
 * reference.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 权限召回条件组 控制器
 * 
 *
 */
@Controller
@RequestMapping("eip/authCondiGroup")
public class AuthCondiGroupController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private AuthCondiGroupService authCondiGroupService;

	/**
	 * 根据id获得对象的实体
	 * @param groupId
	 * @return
	 */
	@RequestMapping("authCondiGroupEntity")
	@ResponseBody
	public MvcResponse<AuthCondiGroup> get(String groupId) {
		// No null check is made, so whatever the service returns for groupId, including null, is
		// wrapped as a success.
		AuthCondiGroup spsysAuthCondiGroup = authCondiGroupService.get(groupId);
		return MvcResponse.success(spsysAuthCondiGroup);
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
		// The result of the service call is not used; the same JqGrid instance that was built from
		// the request and passed to the service is returned.
		JqGrid jqGrid=jqGridReq.initJqGrid(getRequest());
		authCondiGroupService.getGrid(jqGrid);
		return  jqGrid;
	}

}
