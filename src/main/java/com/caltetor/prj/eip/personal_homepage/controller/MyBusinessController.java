/*
 * Spring MVC endpoints under /eip/personal_homepage/myBusiness for the reference-system and
 * homepage editing screen. Read requests go to MyBusinessService: one loads a single entry for the
 * edit or view form, and another builds a jqGrid from the request that the service fills for the
 * current user. The write endpoints are guarded by @AuthCheck with the module's operation code and
 * failure code AUTH-001. Saving goes through MyBusinessService, while batch deletion goes through
 * IPersonalHomepageService. Both receive the logged-in user's profile.
 */
package com.caltetor.prj.eip.personal_homepage.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.personal_homepage.constant.AuthConstant;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip.personal_homepage.service.IPersonalHomepageService;
import com.caltetor.prj.eip.personal_homepage.service.MyBusinessService;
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
 * 昵称：MyBusinessController<br/>
 * 功能：参考系统与主页Controller<br/>
 *
 */
@Controller
@RequestMapping("/eip/personal_homepage/myBusiness")
public class MyBusinessController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private MyBusinessService myBusinessService;

	@Autowired
	private IPersonalHomepageService personalHomepageService;
	/**
	 * 功能：初始化编辑/查看页面
	 * 
	 * @param personalHomepageId 选中树的personalHomepageId;不选时为空
	 * @param moduleId 选中树的moduleId;不选时为menu_root
	 * @param type 选中树的类型(复选框:0;页面分组:1;页面路径:2)
	 * @return PersonalHomepage
	 */
	@RequestMapping(value = "initEditOrViewPage")
	@ResponseBody
	public PersonalHomepage initEditOrViewPage(String personalHomepageId, String moduleId, String type) {
		return myBusinessService.initEditOrViewPage(personalHomepageId, moduleId, type);
	}

	/**
	 * 功能：获取规格，树节点信息不选时返回所有主个人主页项，选中节点时返回除选中节点外的主个人主页项
	 * 
	 * @param jqGridReq
	 * @param moduleId 选中树的moduleId;不选时为menu_root
	 * @param type 选中树的类型(复选框:0;页面分组:1;页面路径:2)
	 * @return JqGrid
	 * @throws Exception 异常
	 */
	@RequestMapping(value = "getGrid")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, String moduleId, String type)
			throws Exception {
		UserProfile user = getUserProfile();
		// The grid is set up from the request before the service fills it, and the same instance
		// is returned as the response body.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		myBusinessService.getGrid(user, jqGrid, moduleId, type);
		return jqGrid;
	}
 
	
	/**
	 * 功能：保存或更新个人主页
	 * 
	 * @param personalHomepage
	 * @return OperResult<?>
	 */
	@AuthCheck(module = AuthConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping(value = "saveOrUpdate")
	@ResponseBody
	public OperResult<?> saveOrUpdate(PersonalHomepage personalHomepage) {
		UserProfile user = getUserProfile();
		// The service's OperResult is returned unchanged, so its success or failure reaches the
		// client as it is.
		return myBusinessService.saveOrUpdate(personalHomepage, user);
	}
	
	
	/**
	 * 功能：批量删除个人主页
	 * @param personalHomepageIds
	 * @return OperResult<String>
	 */
	@AuthCheck(module = AuthConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody
	@RequestMapping(value = "batchDel")
	public OperResult<String> batchDel(String personalHomepageIds){
		// Success is reported once batchDel returns without throwing. The id string is passed
		// through unparsed, so any splitting of the ids is left to the service.
		personalHomepageService.batchDel(personalHomepageIds, getUserProfile());
		return OperResult.succeed("");

	}

}
