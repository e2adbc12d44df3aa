/*
 * Spring MVC controller for the module component screens under eip/module/moduleComponent, handing
 * each job to ModuleComponentService. The grid handler lets JqGridReq build a JqGrid from the
 * request, the service fills it, and that same object is returned. The save and delete handlers
 * require EIPAPPMANAGE/SETVALMODULE through AuthCheck and write a ModuleLogService entry once the
 * service call has returned.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModuleComponent;
import com.caltetor.prj.eip.module.service.ModuleComponentService;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/module/moduleComponent")
public class ModuleComponentController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private ModuleComponentService moduleComponentService;

    @Autowired
    ModuleLogService moduleLogService;


    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModuleComponent initEditOrViewPage(String componentName, String moduleIds) {
        return moduleComponentService.initEditOrViewPage(componentName, moduleIds);
    }

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq,
                          ModuleComponent moduleComponent)
            throws Exception {
        UserProfile user = getUserProfile();
        // The service fills this grid in place and its return value is not used, so the JqGrid
        // built here is what reaches the client.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        moduleComponentService.getGrid(user, jqGrid, moduleComponent);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult<ModuleComponent> saveOrUpdate(ModuleComponent moduleComponent) {
        UserProfile user = getUserProfile();
        // isAdd is decided before the save call, because the id on the bound object is only
        // inspected here; a null, empty or whitespace-only componentId counts as a new component.
        boolean isAdd = StringUtils.isBlank(moduleComponent.getComponentId());
        // getPropValues, inherited from AbstractController, yields a map for ModuleComponent's
        // properties that the service receives alongside the bound object.
        Map<String, Object> valueMap = getPropValues(ModuleComponent.class);
        ModuleComponent entity = moduleComponentService.saveOrUpdate(user, moduleComponent, valueMap);
        // Add and edit log under different enum values; the edit call passes null as its fourth
        // argument.
        if(isAdd) {
            //写入日志
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.COMPONENT_ADD, entity);
        } else {
            //写入日志
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.COMPONENT_EDIT, entity, null);
        }
        // The saved entity is not handed back; the client only receives the saveSuccess result.
        return OperResult.succeed("saveSuccess", null, null);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult batchDel(String componentNames) {
        UserProfile user = getUserProfile();
        // componentNames goes to the service as one string with the flag false, and the delete log
        // entry carries no entity.
        moduleComponentService.delete(user, componentNames, false);
        //写入日志
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.COMPONENT_DEL, null, null);
        return OperResult.succeed("deleteSuccess");
    }

    @RequestMapping("checkNameIsValid")
    @ResponseBody
    public Boolean checkNameIsValid(String componentId, String componentName) {
        return moduleComponentService.checkNameIsValid(componentId, componentName);
    }
}
