/*
 * Manages authorization user groups tied to a domain object. Reads, grids, lookups and a group
 * number check go straight to AuthUserGroupService. Saving, batch deletion and enabling carry
 * @AuthCheck with empty module and oper and failCode "AUTH-001". Save and delete also pass the
 * current user profile to the service. The controller itself only gathers the user and request
 * values and forwards them.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroup;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupService;
import com.caltetor.prj.eip.auth_manager.vo.AuthUserGroupDomainObjectVO;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/authUserGroup")
public class AuthUserGroupController extends AbstractController {


	private static final long serialVersionUID = 1L;

	@Autowired
	private AuthUserGroupService authUsergroupService;


	@RequestMapping("initEditOrViewPage")
	@ResponseBody
	public AuthUserGroup initEditOrViewPage(String domainObjectId,String groupId){
		return this.authUsergroupService.initEditOrViewPage(domainObjectId, groupId);
	}
	
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,AuthUserGroup authUsergroup) throws Exception{
		UserProfile user = this.getUserProfile();
		// The request is taken as a handler argument here rather than through getRequest(), and
		// authUsergroup is bound from the same request parameters and passed to the service along
		// with the user.
		JqGrid jqGrid=jqGridReq.initJqGrid(request);
		this.authUsergroupService.getGrid(user,jqGrid,authUsergroup);
		return jqGrid;
	}

	@RequestMapping("saveOrUpdate")
	@AuthCheck(module="",oper="",failCode="AUTH-001")
	@ResponseBody
	public OperResult<AuthUserGroup> saveOrUpdate(AuthUserGroup authUsergroup){
		UserProfile user = this.getUserProfile();
		// Values gathered for AuthUserGroup's properties by the base controller's getPropValues
		// are passed alongside the bound entity, and the saved entity the service returns becomes
		// the result's data.
		Map<String,Object> valueMap = this.getPropValues(AuthUserGroup.class);
		AuthUserGroup entity = authUsergroupService.saveOrUpdate(user,authUsergroup,valueMap);
		return OperResult.succeed("alert_operaSuccess", null, entity);
	}

	@RequestMapping("batchDel")
	@AuthCheck(module="",oper="",failCode="AUTH-001")
	@ResponseBody
	public OperResult<?> batchDel(String groupIds){
		UserProfile user = this.getUserProfile();
		// groupIds reaches the service as one unparsed string, with the user, and the success
		// result carries no data.
		this.authUsergroupService.delete(user,groupIds);
		return OperResult.succeed("alert_operaSuccess", null, null);
	}
	
	@RequestMapping("getDomainObjectsByModuleId")
	@ResponseBody
	public List<AuthUserGroupDomainObjectVO> getDomainObjectsByModuleId(String moduleId){
		return this.authUsergroupService.getDomainObjectsByModuleId(moduleId);
	}
	
	@RequestMapping("enable")
	@AuthCheck(module="",oper="",failCode="AUTH-001")
	@ResponseBody
	public OperResult<?> enable(String groupId){
		// The service's OperResult is returned unchanged, so success or failure is decided there.
		return this.authUsergroupService.enable(groupId);
	}
	
	@RequestMapping("getListByDomainObjectId")
	@ResponseBody
	public List<AuthUserGroup> getListByDomainObjectId(String domainObjectId,boolean enabled){
		// enabled is a primitive boolean, so a request without that parameter binds it as false.
		return this.authUsergroupService.getListByDomainObjectId(domainObjectId,enabled);
	}
	
	@RequestMapping("nameIsValid")
	@ResponseBody
	public Boolean nameIsValid(String domainObjectId,String groupId,String groupNo){
		// The service's Boolean is returned as the response body, with no wrapping result object.
		return this.authUsergroupService.nameIsValid(domainObjectId, groupId, groupNo);
	}


}
