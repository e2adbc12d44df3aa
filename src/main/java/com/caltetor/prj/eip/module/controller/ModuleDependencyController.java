/*
 * Spring MVC controller for module dependency records under eip/module/moduleDependency, passing
 * form loading, grid, save, delete and the depended-module check to ModuleDependencyService. The
 * grid handler hands the isDependMe flag and moduleId through, and the service fills the JqGrid
 * that is returned. Save and delete need EIPAPPMANAGE/SETVALMODULE through AuthCheck; save logs an
 * add or an edit, while delete writes no log entry.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/module/moduleDependency")
public class ModuleDependencyController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private ModuleDependencyService moduleDependencyService;

    @Autowired
    ModuleLogService moduleLogService;


    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModuleDependency initEditOrViewPage(String recId, String moduleId) {
        return moduleDependencyService.initEditOrViewPage(recId, moduleId);
    }

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq,
                          boolean isDependMe, String moduleId)
            throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        // The service fills the grid in place; isDependMe and moduleId pick which dependency rows
        // it loads.
        moduleDependencyService.getGrid(user, jqGrid, isDependMe, moduleId);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult<ModuleDependency> saveOrUpdate(ModuleDependency moduleDependency) {
        UserProfile user = getUserProfile();
        // A blank recId marks a new dependency; it is checked before the save, and unlike the
        // other save handlers no property value map is passed.
        boolean isAdd = StringUtils.isBlank(moduleDependency.getRecId());
        ModuleDependency entity = moduleDependencyService.saveOrUpdate(user, moduleDependency);
        if(isAdd) {
            //写入日志
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.DEPEND_ADD, entity);
        } else {
            //写入日志
            Properties properties = new Properties();
            // The edit log gets an empty Properties object instead of null, so no extra values are
            // recorded.
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.DEPEND_EDIT, entity,properties );
        }
        // The saved dependency is returned to the client in the result.
        return OperResult.succeed("saveSuccess", null, entity);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult batchDel(String recIds) {
        UserProfile user = getUserProfile();
        moduleDependencyService.delete(user, recIds);
        // Success is reported with a null message, and unlike the other delete handlers no module
        // log entry is written.
        return OperResult.succeed( null);
    }

    @RequestMapping("checkDependedModuleNameIsValid")
    @ResponseBody
    public Boolean checkDependedModuleNameIsValid(String recId,String moduleId, String dependedModuleId) {
        // The record id, the owning moduleId and the chosen dependedModuleId are all passed to the
        // service, which gives the Boolean answer.
        return moduleDependencyService.checkDependedModuleNameIsValid(recId, moduleId, dependedModuleId);
    }
}
