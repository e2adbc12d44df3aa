/*
 * Serves HTTP endpoints for module pages, mostly delegating to ModulePageService. saveOrUpdate and
 * batchDel carry the EIPAPPMANAGE/SETVALMODULE permission annotation and write a ModuleLogService
 * entry after the service returns. get bypasses the injected service and reads the page through
 * the static EIPService module service, returning an IPage.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 模块新建的页面
 * </p>
 *
 */
@Controller
@RequestMapping("eip/module/modulePage")
public class ModulePageController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
    private ModulePageService modulePageService;
	@Autowired
	ModuleLogService moduleLogService;

	@RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModulePage initEditOrViewPage(String pageId,String moduleIds,Integer pageType) {
        return modulePageService.initEditOrViewPage(pageId, moduleIds,pageType);
    }
    
    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,ModulePage modulePage,String showChildrenModule,boolean shownInTree) throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        modulePageService.getGrid(user, jqGrid, modulePage, showChildrenModule, shownInTree);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult<ModulePage> saveOrUpdate(ModulePage modulePage) {
        UserProfile user = getUserProfile();
        // Add or edit is decided from the submitted page id before saving. A blank id logs
        // PAGE_ADD and any other value logs PAGE_EDIT.
        boolean isAdd = StringUtils.isBlank(modulePage.getPageId());
        Map<String, Object> valueMap = getPropValues(ModulePage.class);
        ModulePage entity = modulePageService.saveOrUpdate(user, modulePage, valueMap);
        if(isAdd)
        {
             moduleLogService.write(user,ModuleLogService.ModuleLogEnum.PAGE_ADD, entity);
        }
        else
        {
            moduleLogService.write(user,ModuleLogService.ModuleLogEnum.PAGE_EDIT, entity,null);
        }
        return OperResult.succeed("saveSuccess", null, null);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult batchDel(String pageIds) {
        UserProfile user = getUserProfile();
        modulePageService.delete(user, pageIds, false);
        // The delete entry gets a null entity, so the removed page ids are not passed to it.
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.PAGE_DEL, null, null);
        return OperResult.succeed("deleteSuccess");
    }
    
    @RequestMapping("checkNameIsValid")
    @ResponseBody
    public Boolean checkNameIsValid(String moduleId, String pageId, String pageName) {
    	return modulePageService.checkNameIsValid(moduleId, pageId, pageName);
    }
    
    @RequestMapping("getNames")
    @ResponseBody
	public Map<String, String> getNames(HttpServletRequest request, JqGridReq jqGridReq) {
    	UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        // Only the request-built grid and the user reach the service; no page filter is bound for
        // this lookup.
        return this.modulePageService.getNames(user, jqGrid);
	}
    

    @RequestMapping("get")
    @ResponseBody
    public IPage get(String pageId) {
        // The profile lookup runs before the fetch, but its result is not kept. The page comes
        // from EIPService rather than the injected ModulePageService.
        getUserProfile();
        return EIPService.getModuleService().getPage(pageId);
    }
}
