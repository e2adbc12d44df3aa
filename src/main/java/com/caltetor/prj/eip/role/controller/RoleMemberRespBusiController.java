/*
 * Manages the business responsibilities attached to a role member under eip/roleMemberRespBusi.
 * Requests bind into RespBusiAndVals, and stored RoleMemberRespBusi records are converted into
 * that form by RespBusiTransferUtil before they are returned. Each write (append, replace, update,
 * delete) first asks AuthUtil.canAccessAddResp for the MODULE admin responsibility on the record's
 * module. It passes a flag that is true only when attrValScope equals 1, and then calls
 * RoleMemberRespBusiService with the user profile.
 */
package com.caltetor.prj.eip.role.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.role.constant.MessageCode;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusi;
import com.caltetor.prj.eip.role.service.RoleMemberRespBusiService;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip.role.util.RespBusiTransferUtil;
import com.caltetor.prj.eip.role.vo.RespBusiAndVals;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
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
@RequestMapping(value = "eip/roleMemberRespBusi")
public class RoleMemberRespBusiController  extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private RoleMemberRespBusiService roleMemberRespBusiService;

	@ResponseBody
	@RequestMapping("getByRoleMember")
	public List<RespBusiAndVals> getByRoleMember(String roleId,String memberId) {
		// The transfer fills the empty target list from the stored records, and that list is what
		// the method returns.
		List<RoleMemberRespBusi> list = roleMemberRespBusiService.getRespBusisByMember(roleId, memberId);
		List<RespBusiAndVals> target = new ArrayList<RespBusiAndVals>();
		
		RespBusiTransferUtil.transfer(list, target);
		
		return target;
	}

	@ResponseBody
	@RequestMapping(value = "/appendSave", method = RequestMethod.POST)
	public OperResult<String> appendSave(RespBusiAndVals respBusi) {
		
		// The rights check sits inside the try, so a denial's UnauthorizedAccessException is
		// caught like any other exception. It is logged and answered with a "保存失败" fail result
		// rather than passed on.
		try {
			// attrValScope is parsed as an int and compared with 1. For example, "1" gives true
			// and "0" gives false.
			if(!AuthUtil.canAccessAddResp(getUserProfile(), IAdminMemberResp.AdminRespType.MODULE, respBusi.getModuleId(), 1 == CommonUtil.parseInt(respBusi.getAttrValScope()))){
				throw new UnauthorizedAccessException("AUTH-002");
			}
			// "append" here and "replace" in replaceSave tell the service which save mode to use.
			// The two handlers differ only in this string.
			roleMemberRespBusiService.save(respBusi,"append",getUserProfile());
		} catch (Exception e) {
			LogUtil.getRoleDebugLogService().error("保存失败",e);
			return OperResult.fail(MessageCode.OPER_FAIL_CODE,"保存失败");
		}
		
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE,"保存成功",null);
	}
	
	@ResponseBody
	@RequestMapping(value = "/replaceSave", method = RequestMethod.POST)
	public OperResult<String> replaceSave(RespBusiAndVals respBusi) {
		try {
			// Same check and catch-all as appendSave, so here too a denied check ends as a fail
			// result.
			if(!AuthUtil.canAccessAddResp(getUserProfile(), IAdminMemberResp.AdminRespType.MODULE, respBusi.getModuleId(), 1 == CommonUtil.parseInt(respBusi.getAttrValScope()))){
				throw new UnauthorizedAccessException("AUTH-002");
			}
			roleMemberRespBusiService.save(respBusi,"replace",getUserProfile());
		} catch (Exception e) {
			LogUtil.getRoleDebugLogService().error("保存失败",e);
			return OperResult.fail(MessageCode.OPER_FAIL_CODE,"保存失败");
		}
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE,"保存成功",null);
		
	}

	@ResponseBody
	@RequestMapping("get")
	public RespBusiAndVals get(String respId) {
		// The single record is converted into a new RespBusiAndVals before it is returned.
		RoleMemberRespBusi spsysRoleMemberRespBusi = roleMemberRespBusiService.get(respId);
		RespBusiAndVals target = new RespBusiAndVals();
		RespBusiTransferUtil.transfer(spsysRoleMemberRespBusi, target);
		return target;
	}
	
	@ResponseBody
	@RequestMapping("getGrid")
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
	    JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		roleMemberRespBusiService.getGrid(jqGrid);
		return jqGrid;
	}
	
	@ResponseBody
	@RequestMapping(value = "/showDivControl", method = RequestMethod.POST)
	public OperResult<String> showDivControl(String domainObjectAttrId,int showDivType) {
		// The string built by the service is returned as the result's data, with the code "200".
		String divStr = roleMemberRespBusiService.showDivControl(domainObjectAttrId,showDivType);
		return OperResult.succeed("200", "查询成功", divStr);
	}
	
	@ResponseBody
	@RequestMapping("/update")
	public OperResult<String> update(RespBusiAndVals respBusi) {
		// A null body gets OPER_FAIL_CODE inside a succeed result, and this happens before the
		// rights check.
		if (respBusi == null) {
			LogUtil.getRoleDebugLogService().error("respBusi is null");
			return OperResult.succeed(MessageCode.OPER_FAIL_CODE, "保存失败", null);
		}
		
		// Unlike in the save handlers, this check is outside any try, so a denial propagates as
		// UnauthorizedAccessException.
		if(!AuthUtil.canAccessAddResp(getUserProfile(), IAdminMemberResp.AdminRespType.MODULE, respBusi.getModuleId(), 1 == CommonUtil.parseInt(respBusi.getAttrValScope()))){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		
		roleMemberRespBusiService.updateRespBusi(respBusi, getUserProfile());
		
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE, "保存成功", null);
	}
	
	@ResponseBody
	@RequestMapping("/delete")
	public OperResult<String> delete() {
		String respId = getRequest().getParameter("respId");
		
		// A missing respId and an unknown record give the same fail result, and both cases return
		// before any rights check.
		if (respId == null) {
			return OperResult.fail(MessageCode.OPER_FAIL_CODE, "删除失败");
		}
		
		RoleMemberRespBusi r = roleMemberRespBusiService.get(respId);
		if (r == null) {
			return OperResult.fail(MessageCode.OPER_FAIL_CODE, "删除失败");
		}
		
		// Rights are checked against the stored record's moduleId and attrValScope, not against
		// request values. Here the scope flag is an int compared directly with 1.
		if(!AuthUtil.canAccessAddResp(getUserProfile(), IAdminMemberResp.AdminRespType.MODULE, r.getModuleId(), 1 == r.getAttrValScope())){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		
		roleMemberRespBusiService.deleteRespBusi(respId, getUserProfile());
		
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE, "保存成功", null);
	}
}
