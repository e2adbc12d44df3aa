/*
 * Spring MVC endpoints under eip/authUserGroupMember for user group membership records. Each
 * handler reads the current user profile from AbstractController, passes the request to
 * AuthUserGroupMemberService and returns the result as the response body. The grid endpoint builds
 * a JqGrid from the request, lets the service fill it in place and returns that same object. The
 * write endpoints answer with a fixed success OperResult once the service call returns.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupMember;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupMemberService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * controller类 用户组用户设置
 */
@Controller
@RequestMapping("eip/authUserGroupMember")
public class AuthUserGroupMemberController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private AuthUserGroupMemberService authUsergroupMemberService;

	/**
	 * 初始化实体
	 */
	@RequestMapping("initEditOrViewPage")
	@ResponseBody
	public AuthUserGroupMember initEditOrViewPage(String recId) {
		return authUsergroupMemberService.initEditOrViewPage(recId);
	}

	/**
	 * eip 用户组用户设置 获取列表
	 * @param request
	 * @param jqGridReq
	 * @param authUsergroupMember
	 * @return com.caltetor.prj.core.orm.hibernate.limit.JqGrid
	 * @throws Exception
	 */
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, AuthUserGroupMember authUsergroupMember) throws Exception {
		UserProfile user = getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		// The service's return value is ignored here, because the rows are written into jqGrid
		// itself.
		authUsergroupMemberService.getGrid(user, jqGrid, authUsergroupMember);
		return jqGrid;
	}

	@RequestMapping("saveOrUpdate")
	@AuthCheck(module = "", oper = "", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> saveOrUpdate(AuthUserGroupMember authUsergroupMember) {
		UserProfile user = getUserProfile();
		authUsergroupMemberService.saveOrUpdate(user, authUsergroupMember);
		// Success is reported whenever the service does not throw, so any failure surfaces as an
		// exception rather than as a failed OperResult.
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

	@RequestMapping("batchDel")
	@AuthCheck(module = "", oper = "", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> batchDel(String recIds) {
		UserProfile user = getUserProfile();
		// recIds is passed to the service unparsed, as one string.
		authUsergroupMemberService.delete(user, recIds);
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

}
