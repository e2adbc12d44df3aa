/*
 * Handles the departments in a role member's responsibility range under eip/roleMemberRespDept:
 * batch assignment, lookup by role member, single lookup, grid, delete and a tree-name lookup.
 * Records are addressed by the combination of roleId, memberId and deptId, read from request
 * parameters. Only delete checks a right: ROLEMEMSET against the deptId.
 */
package com.caltetor.prj.eip.role.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.role.constant.MessageCode;
import com.caltetor.prj.eip.role.constant.Meta;
import com.caltetor.prj.eip.role.entity.RoleMemberRespDeptV;
import com.caltetor.prj.eip.role.service.RoleMemberRespDeptVService;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.List;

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
@RequestMapping(value = "eip/roleMemberRespDept")
public class RoleMemberRespDeptVController  extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
	private RoleMemberRespDeptVService roleMemberRespDeptVService;
	
	@ResponseBody
	@RequestMapping(value = "/batchSave", method = RequestMethod.POST)
	public OperResult<String> batchSave(String roleId, String memberIds, String nodeIds, int deptExtRule, String treeIds) {
		try {
			// memberIds and nodeIds are passed to the service as strings, together with
			// deptExtRule. Any exception is logged and answered with a fail result.
			roleMemberRespDeptVService.batchSave(roleId, memberIds, nodeIds, deptExtRule, getUserProfile());
		} catch (Exception e) {
			LogUtil.getRoleDebugLogService().error("批量设置组织职责范围出现错误",e);
			return OperResult.fail(MessageCode.OPER_FAIL_CODE, "批量设置组织职责范围出现错误");
		}
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE,
				"批量设置组织职责范围成功", null);
	}

	@ResponseBody
	@RequestMapping("/getByRoleMember")
	public List<RoleMemberRespDeptV> getRoleMemberRespDeptsByRoleMember(String roleId,String memberId)	{
		return roleMemberRespDeptVService.getRoleMemberRespDeptsByRoleMember(roleId, memberId);
	}
	
	@ResponseBody
	@RequestMapping("get")
	public RoleMemberRespDeptV get() {
		// A record is identified by role, member and department together, and all three come from
		// the query.
		String roleId = getRequest().getParameter("roleId");
		String memberId = getRequest().getParameter("memberId");
		String deptId = getRequest().getParameter("deptId");
		return roleMemberRespDeptVService.get(roleId, memberId, deptId);
	}
	
	@ResponseBody
	@RequestMapping("getGrid")
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
	    JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
	    String roleId = getRequest().getParameter("roleId");
	    String memberId = getRequest().getParameter("memberId");
		roleMemberRespDeptVService.getGrid(jqGrid, roleId, memberId);
		return jqGrid;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult<String> delete() {
		String roleId = getRequest().getParameter("roleId");
		String memberId = getRequest().getParameter("memberId");
		String deptId = getRequest().getParameter("deptId");
		
		// ROLEMEMSET is checked against the department id, not against the role.
		if(!AuthUtil.canAccess(getUserProfile(), Meta.OPER_ROLEMEMSET, deptId)){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		roleMemberRespDeptVService.delete(roleId, memberId, deptId,getUserProfile());
		
		// Success uses the literal code "200" rather than OPER_SUCC_CODE.
		return OperResult
				.succeed("200", "OK", null);
	}
	
	@ResponseBody
	@RequestMapping("/getTreeName")
	public OperResult<String> getTreeName(){
		String treeId = getRequest().getParameter("treeId");
		String treeName = "";
		// An empty treeId leaves the name empty and skips the lookup. Otherwise the tree's name is
		// trimmed and returned as the result's message, with no data.
		if(!"".equals(treeId)){
			treeName = CommonUtil.trim( EIPService.getDeptService().getTree(treeId).getTreeName());
		}
		return OperResult
				.succeed("200", treeName, null);
	}
	
	
}
