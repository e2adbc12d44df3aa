/*
 * Serves HTTP endpoints under eip/mobile/config for mobile settings. Each handler gets the current
 * user where needed, hands the work to ConfigService, and returns the result serialized through
 * @ResponseBody. Grid requests build a JqGrid from the request and let the service add filters to
 * it. The same JqGrid instance is the response. Save and batch delete are guarded by AuthCheck and
 * report success after the service call returns.
 */
package com.caltetor.prj.meip.config.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.config.entity.Config;
import com.caltetor.prj.meip.config.service.ConfigService;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/mobile/config")
public class ConfigController extends AbstractController{

	private static final long serialVersionUID = 1L;
	
	@Autowired
	private ConfigService configService;
	
	@RequestMapping("initEditOrViewPage")
	@ResponseBody
	public Config initEditOrViewPage(String settingId){
		// A blank settingId gives a fresh Config for the form, and any other value loads the
		// stored row.
		return configService.initEditOrViewPage(settingId);
	}
	
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,Config config)throws Exception {
		UserProfile user = getUserProfile();
		// The list that configService.getGrid returns is not used here. The response is this
		// jqGrid instance, which the DAO filters and pages.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		configService.getGrid(user, jqGrid, config);
		return jqGrid;
	}

	@RequestMapping("saveOrUpdate")
	@AuthCheck(module = "", oper = "", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> saveOrUpdate(Config config){
		UserProfile user = getUserProfile();
		configService.saveOrUpdate(user, config);
		// Success is reported whenever the service returns without throwing. A blank or unknown
		// settingId saves one copy for each id in desktopids.
		return OperResult.succeed("",null,null);
	}

	@RequestMapping("batchDel")
	@AuthCheck(module = "", oper = "", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> batchDel(String settingIds){
		UserProfile user = getUserProfile();
		// settingIds is comma-separated, so "a,b" deletes two rows, and a blank string deletes
		// nothing.
		configService.delete(user, settingIds);
		return OperResult.succeed("",null,null);
	}

	@RequestMapping("nameIsValid")
	@ResponseBody
	public Boolean nameIsValid(String settingId, String displayNameZh){
		// Returns true when no other setting uses displayNameZh in any of the four name columns.
		// Pass settingId when editing so the edited row itself is not counted.
		return configService.nameIsValid(settingId, displayNameZh);
	}
	
	/**
	 * 获取桌面列表
	 * **/
	@ResponseBody
	@RequestMapping("/getListDesktop")
	public List<IDesktop> listDesktop(){
		// Read straight from the platform desktop service, with no filtering by user here.
		return EIPService.getDesktopService().getSysDesktops();
	}
}
