/*
 * Spring MVC endpoints under eip/authUserGroupOper that list the operations a user group has and
 * lacks, and add or remove those links. Both grid handlers parse paging from the request into a
 * JqGrid, let AuthUserGroupOperService fill it and return it. The two write handlers first check
 * the current user against AuthUtil with the AUTHSET key and throw UnauthorizedAccessException
 * with AUTH-002 when access is denied. Only after that check do they pass the call to the service
 * and return its OperResult unchanged.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupOperService;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * controller类 用户组菜单设置
 */
@Controller
@RequestMapping("eip/authUserGroupOper")
public class AuthUserGroupOperController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private AuthUserGroupOperService authUsergroupOperService;

	/**
	 * 用户组菜单设置 拥有菜单列表
	 * 
	 * @return com.caltetor.prj.core.orm.hibernate.limit.JqGrid
	 * @throws Exception
	 */
	@RequestMapping("getOwnOperGrid")
	@ResponseBody
	public JqGrid getOwnOperGrid(HttpServletRequest request, JqGridReq jqGridReq) throws Exception {
		UserProfile user = getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		// Unlike getNotOwnOperGrid, no groupId is passed here, so the service has only the user
		// and the grid request to select the group from.
		authUsergroupOperService.getGrid(user, jqGrid);
		return jqGrid;
	}

	/**
	 * 用户组菜单设置 未拥有菜单列表
	 * 
	 * @param request
	 * @param jqGridReq
	 * @param groupId
	 * @return JqGrid
	 */
	@RequestMapping("getNotOwnOperGrid")
	@ResponseBody
	public JqGrid getNotOwnOperGrid(HttpServletRequest request, JqGridReq jqGridReq, String groupId) {
		UserProfile user = getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		authUsergroupOperService.getNotOwnOperGrid(user, jqGrid, groupId);
		return jqGrid;
	}

	/**
	 * 用户组菜单设置	批量添加用户组菜单
	 * @param groupId
	 * @param operIds
	 * @return OperResult
	 */
	@RequestMapping("bacthAddGroupOper")
	@ResponseBody
	public OperResult<?> bacthAddGroupOper(String groupId, String operIds) {
		// The check runs before any service call, so a denied user causes no change, and the
		// exception leaves the handler instead of an OperResult being returned.
		if(!AuthUtil.canAccess(this.getUserProfile(), "AUTHSET")){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		UserProfile user = getUserProfile();
		return authUsergroupOperService.bacthAddGroupOper(user, groupId, operIds);
	}

	/**
	 * 用户组菜单设置	删除用户组菜单
	 * @param groupId
	 * @param operId
	 * @return OperResult
	 */
	@RequestMapping("deleteGroupOper")
	@ResponseBody
	public OperResult<?> deleteGroupOper(String groupId, String operId) {
		if(!AuthUtil.canAccess(this.getUserProfile(), "AUTHSET")){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		UserProfile user = getUserProfile();
		return authUsergroupOperService.deleteGroupOper(user, groupId, operId);
	}

}
