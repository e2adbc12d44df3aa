/*
 * Maintains the members of a role under eip/roleMember: adding and removing members, reading one
 * member, a grid view and an Excel export of all members of one role. Adding and removing require
 * the ROLEMEMSET right, which is checked without a role id. The grid adds AuthUtil's HQL filter
 * for the user before the service fills it. Role and member ids are read from request parameters
 * by name.
 */
package com.caltetor.prj.eip.role.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.role.constant.MessageCode;
import com.caltetor.prj.eip.role.constant.Meta;
import com.caltetor.prj.eip.role.entity.RoleMember;
import com.caltetor.prj.eip.role.service.RoleMemberService;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip.role.vo.RoleMemberResps;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色成员维护控制类
 * @see com.caltetor.prj.eip.role.controller
 */
@Controller
@RequestMapping(value = "eip/roleMember")
public class RoleMemberController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private RoleMemberService roleMemberService;
	
	/**
	 * 批量添加成员
	 * @param resps
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/batchSave", method = RequestMethod.POST)
	public OperResult<String> bacthSave(RoleMemberResps resps) {
		// ROLEMEMSET is checked without a role id, so this right is not tied to the role being
		// changed.
		if(!AuthUtil.canAccess(getUserProfile(), Meta.OPER_ROLEMEMSET)){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		roleMemberService.addMember(resps, getUserProfile());
		
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE,"添加角色成员成功", null);
	}
	
	/**
	 * 获取角色成员表格数据
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping("getGrid")
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		String keyword = getRequest().getParameter("keyword");
		String roleId = getRequest().getParameter("roleId");
		
		// The user's HQL filter is put on the grid before the service adds the keyword and roleId
		// criteria and fills the grid.
		jqGrid.addHqlFilter(AuthUtil.getHqlFilter(getUserProfile()));
		roleMemberService.getGrid(jqGrid, keyword, roleId);

		return jqGrid;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult<String> delete() {
		
		// memberIds is passed to the service unsplit, as one string.
		String roleId = getRequest().getParameter("roleId");
		String memberIds = getRequest().getParameter("memberIds");
		if(!AuthUtil.canAccess(getUserProfile(), Meta.OPER_ROLEMEMSET)){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// A failure here is logged and returned as OperResult.fail instead of being thrown, so the
		// client gets a fail result body.
		try {
			roleMemberService.bacthDelete(roleId, memberIds, getUserProfile());
		} catch (Exception e) {
			LogUtil.getRoleDebugLogService().error("删除角色成员出错",e);
			return OperResult.fail(MessageCode.OPER_FAIL_CODE, "删除成员出错");
		}
		return OperResult.succeed(MessageCode.OPER_SUCC_CODE, "删除成员成功",null);
	}

	@ResponseBody
	@RequestMapping("get")
	public RoleMember get(){
	    
		String roleId = getRequest().getParameter("roleId");
		String memberId = getRequest().getParameter("memberId");
		return roleMemberService.get(roleId, memberId);
	}

	
	/**
	 * 导出角色成员表格
	 * @see com.caltetor.prj.eip.role.controller
	 */
	@RequestMapping("exportAllList")
	public void exportAllList() throws Exception {
		//角色id为空，不允许导出
		String roleId = getRequest().getParameter("roleId");//角色ID
		// With no roleId, the method returns without writing anything to the response.
		if(CommonUtil.isNullOrEmpty(roleId)){
			return ;
		}
		
		//查出角色用于获取角色名称
		Role role = EIPService.getRoleService().getRole(roleId);

		// One export config carries the sheet title, the column titles and the column properties.
		// The title and property arrays are parallel: the Nth title heads the column read from the
		// Nth RoleMember property. For example, "人员" shows empName.
		IExportConfig config = EIPService.getExcelService().newExportConfig();

		// sheet页名
		config.setSheetTitle(role.getName()+"成员");

		// 设置标题
		String[] arrayTitles = { "部门", "岗位", "人员", "账号" };

		config.setColTitles(arrayTitles);

		// 设置colProperties，对应RoleMember里面的属性
		String[] arrayProperties = { "deptName", "postName", "empName",
				"accountName" };
		// To add a column, add an entry to both arrays at the same position.
		config.setColProperties(arrayProperties);

		//查询全部
		List<RoleMember> list = roleMemberService.getList(roleId);

		// 导出，文件名为角色名称加"成员"
		EIPService.getExcelService().export(list, config, getResponse(),role.getName()+"成员");
	}
	
}
