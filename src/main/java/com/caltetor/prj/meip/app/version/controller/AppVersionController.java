/*
 * Exposes app version records over Spring MVC under eip/version/appVersion. Each handler passes
 * request parameters to AppVersionService and writes the result as the response body. The grid
 * listing, save and delete handlers first take the current user from getUserProfile and hand it to
 * the service. The write handlers reply with a fixed success result once the service call returns
 * without throwing.
 */
package com.caltetor.prj.meip.app.version.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.app.version.entity.AppVersion;
import com.caltetor.prj.meip.app.version.service.AppVersionService;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * AppVersion
 *
 */
@Controller
@RequestMapping("eip/version/appVersion")
public class AppVersionController extends AbstractController {
    /** Serial Version UID **/
   	private static final long serialVersionUID = 1L;
   	
    /**
     * Spring injects the service, and every handler in this controller delegates to it.
     */
    @Autowired
    private AppVersionService appVersionService;
    /**
     * 初始化编辑或查看页面的数据
     * @param minfoId
     * @param moduleId
     * @return
     */
    @RequestMapping("initEditOrViewPage")
	@ResponseBody
    public AppVersion initEditOrViewPage(String minfoId, String moduleId){
    	// Parameters bind from the request by name, so an absent minfoId arrives as null and is
    	// passed on unchanged.
    	return appVersionService.initEditOrViewPage(minfoId, moduleId);
    }
    
    /**
     * 获取列表数据
     *
     * @param request
     * @param jqGridReq
     * @param appVersion
     * @return
     */
    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, AppVersion appVersion) throws Exception {
        UserProfile user = getUserProfile();
        // The grid is built from the request before the service call, and this same object is
        // returned afterwards, so results reach the client only through what the service puts into
        // it.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        appVersionService.getGrid(user, jqGrid, appVersion);
        return jqGrid;
    }

    /**
     * 新增或更新AppVersion
     *
     * @return
     */
    @AuthCheck(module = "", oper = "", failCode = "AUTH-001")
    @RequestMapping("saveOrUpdate")
    @ResponseBody
    public OperResult<?> saveOrUpdate(AppVersion appVersion) {
        UserProfile user = getUserProfile();
        appVersionService.saveOrUpdate(user, appVersion);
        // Success is reported whenever the service returns normally; an exception from the service
        // propagates instead of producing this result.
        return OperResult.succeed("success", null, null);
    }

    /**
     * 批量删除AppVersion
     *
     * @return
     */
    @RequestMapping("batchDel")
    @ResponseBody
    public OperResult<?> batchDel(String minfoIds, String moduleId) {
        UserProfile user = getUserProfile();
        // minfoIds arrives as one request string and is handed to the service unparsed.
        appVersionService.delete(user, minfoIds, moduleId);
        return OperResult.succeed("success", null, null);
    }
    
    /**
     * Answers whether the version string is accepted for the module, returning the service's
     * Boolean directly as the response body.
     */
    @RequestMapping("versionIsValid")
    @ResponseBody
    public Boolean versionIsValid(String minfoId, String appVersion, String moduleId){
    	return appVersionService.versionIsValid(minfoId, appVersion, moduleId);
    }
    
    
}
