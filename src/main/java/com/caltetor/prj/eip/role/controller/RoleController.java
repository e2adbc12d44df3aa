/*
 * Serves role maintenance over HTTP under eip/role. Each handler reads request data, checks the
 * current user's rights through AuthUtil with an operation code from Meta, and passes the work to
 * RoleMtnService. The save and delete handlers check rights before they call the service, and they
 * answer with an OperResult or throw BaseRuntimeException or UnauthorizedAccessException. The grid
 * handlers build a JqGrid from the request and add filters to it. They then either let the service
 * fill that grid or set its rows directly, and return the same object.
 */
package com.caltetor.prj.eip.role.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.role.constant.MessageCode;
import com.caltetor.prj.eip.role.constant.Meta;
import com.caltetor.prj.eip.role.entity.RoleEntity;
import com.caltetor.prj.eip.role.service.RoleMtnService;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @see com.caltetor.prj.eip.role.controller
 */
@Controller
@RequestMapping(value = "eip/role")
public class RoleController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private RoleMtnService roleMtnService;

	@ResponseBody
	@RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
	public OperResult<String> saveOrUpdateRole(RoleEntity roleEntity) {
		// A null entity is answered at once with OPER_FAIL_CODE and the message "fail", before any
		// rights check or service call.
		if (roleEntity == null) {
			return OperResult.succeed(MessageCode.OPER_FAIL_CODE, "fail",null);
		} 
		// An empty roleId means a new role, so the general ROLEADD right is required. A present id
		// means an existing role is being edited, so ROLESET is checked against that specific id.
		if (CommonUtil.isEmpty(roleEntity.getRoleId())) {
			if (!AuthUtil.canAccess(getUserProfile(),
					Meta.OPER_ROLEADD))
				throw new UnauthorizedAccessException("AUTH-002");
		} else {
			if (!AuthUtil.canAccess(getUserProfile(),
					Meta.OPER_ROLESET, roleEntity.getRoleId()))
				throw new UnauthorizedAccessException("AUTH-002");
		}
		// The service is called only after the rights check has passed, and it also receives the
		// user profile.
		roleMtnService.saveOrUpdate(roleEntity, getUserProfile());
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE, "OK",null);
	}

	/**
	 * 根据id获取RoleEntity
	 * @param roleId
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/get")
	public RoleEntity get(String roleId) {
		return roleMtnService.get(roleId);
	}

	@ResponseBody
	@RequestMapping("/getByRoleIdsList")
	public List<RoleEntity> getByRoleIdsList() {
		// roleIds is read from the request, trimmed and passed on as one string; splitting it is
		// left to the service.
		String roleIds = CommonUtil.trim(getRequest().getParameter(
				"roleIds"));
		List<RoleEntity> roles = roleMtnService
				.getRolesByIds(roleIds);
		return roles;
	}

	@ResponseBody
	@RequestMapping("getSelectRole")
	public Map<String, String> getSelectRole() throws Exception {
		// Builds an id-to-name map for selection lists. A HashMap keeps no role order, and if a
		// roleId repeats, the last name wins.
		Map<String, String> ret = new HashMap<String, String>();
		List<RoleEntity> roles = roleMtnService.getAllRoles();
		for (RoleEntity role : roles) {
			ret.put(role.getRoleId(), role.getRoleName());
		}
		return ret;
	}

	@ResponseBody
	@RequestMapping("validNameUnique")
	public boolean validateRoleNameUnique(String roleName) {
		return roleMtnService.validateNameUnique(roleName);
	}

	/**
	 * 根据id删除RoleEntity
	 * @param roleId
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/delete")
	public OperResult<String> deleteRole(String roleId) {
		// Checks run in this order: a null or empty id throws, a missing role throws, ROLESET is
		// checked on the stored role's id, the role's canDelete flag is checked, and only then
		// does the service delete run.
		if (roleId != null && !"".equals(roleId)) {
			RoleEntity rentity = roleMtnService.get(roleId);
			if (rentity == null) {
				throw new BaseRuntimeException(MessageCode.OPER_FAIL_CODE,	"没有找到要删除的角色");
			} else {
				if (!AuthUtil.canAccess(getUserProfile(),
						Meta.OPER_ROLESET, rentity.getRoleId()))
					throw new UnauthorizedAccessException("AUTH-002");
			}
			if (!rentity.isCanDelete()) {
				throw new BaseRuntimeException(MessageCode.OPER_FAIL_CODE,	"该角色不允许被删除");
			}
			// Any exception from the service delete is replaced by a BaseRuntimeException with a
			// fixed message, so callers see one failure code whatever the cause.
			try {
				roleMtnService.deleteRole(roleId, getUserProfile());
			} catch (Exception e) {
				throw new BaseRuntimeException(MessageCode.OPER_FAIL_CODE,"删除角色失败");
			}
			return OperResult.succeed(MessageCode.OPER_SUCC_CODE, "删除成功",null);
		} else {
			throw new BaseRuntimeException(MessageCode.OPER_FAIL_CODE,"要删除的角色为空");
		}
	}

	@ResponseBody
	@RequestMapping("/getWidgetGrid")
	public JqGrid getWidgetGrid(JqGridReq jqGridReq) throws Exception {
		// Flag values that are compared with the showDeptRoleOnly and showSysRole request
		// parameters.
		final String SHOW = "1";
		final String HIDE = "0";
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		String showDeptRoleOnly =  getRequest().getParameter("showDeptRoleOnly");
		String showSysRole = getRequest().getParameter("showSysRole");
		// The roleName like filter is added to the grid before the branch is chosen.
		if (getRequest().getParameter("roleName") != null) {
			jqGrid.addLike("roleName", getRequest().getParameter("roleName"));
		}
		// showDeptRoleOnly=1 wins over showSysRole. The dept-type roles come from a call that
		// takes no grid, so the grid's filters are not passed to it, and the row count is set to
		// the list size. Example: showDeptRoleOnly=1 with showSysRole=0 returns the dept list
		// without the roleLevel filter.
		if(showDeptRoleOnly!=null&&SHOW.equals(showDeptRoleOnly)){
			List<Role> roles = roleMtnService.getDeptTypeRoles();
			jqGrid.setRows(roles );
			jqGrid.setRowCount(roles.size());
		} else if(showSysRole!=null&&HIDE.equals(showSysRole)){
			// 隐藏系统级角色
			jqGrid.addNeq("roleLevel",new Integer(1));
			// With showSysRole=0, rows whose roleLevel equals 1 are excluded before the service
			// fills the grid. Any other value, or no value, falls through to the unfiltered
			// branch.
			roleMtnService.getGrid(jqGrid);
		} else{
			roleMtnService.getGrid(jqGrid);
		}
		return jqGrid;
	}

	@ResponseBody
	@RequestMapping("/getGrid")
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		// Restricts the rows by an HQL filter on the roleId property, built from the user's
		// ROLELIST right.
		jqGrid.addHqlFilter(
				AuthUtil.getHqlFilter(getUserProfile(),
						Meta.OPER_ROLELIST, "roleId"));
		// When the security policy has hierarchy turned off, rows with hierarchyRole=true are left
		// out.
		if(!EIPService.getSecurityPolicyService().isHierarchyEnabled()){
			jqGrid.addHqlFilter("hierarchyRole=?", false);
		}
		roleMtnService.getGrid(jqGrid);
		return jqGrid;
	}
}
