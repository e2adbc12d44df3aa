/*
 * Spring MVC controller for module records under eip/module/module, covering lookups, grid and
 * tree data, save, uninstall, display reordering, name checks, Excel export and packaging. Most
 * handlers take the current UserProfile from AbstractController and delegate to ModuleService or
 * ModuleStoreService. The data-changing handlers carry an AuthCheck for EIPAPPMANAGE/SETVALMODULE
 * and write a ModuleLogService entry after the service returns. The export path reads the module
 * from the buffer, opens an ExcelExport on a template, lets ten services fill their sheets in a
 * fixed order, logs the export and only then writes the workbook.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleComponentService;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectTableService;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip.module.service.ModulePageElementService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.module.service.ModuleStoreService;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/module/module")
public class ModuleController extends AbstractController {

    private static final long serialVersionUID = 1L;

    /**
     * Relative path under the folder that contains the classes directory; exportExcel builds that
     * prefix at runtime.
     */
    private static final String EXPORT_MODULE_EXCEL_PATH = "template_excel_def/MODULE_IMP.xls"; // 导出模块的excel路径

    @Autowired
    private ModuleService moduleService;

    @Autowired
    private ModulePageService modulePageService;

    @Autowired
    private ModulePageElementService modulePageElementService;

    @Autowired
    private ModuleAuthOperService moduleAuthOperService;

    @Autowired
    private ModuleDomainObjectService moduleDomainObjectService;

    @Autowired
    private ModuleDomainObjectAttrService moduleDomainObjectAttrService;

    @Autowired
    private ModuleDomainObjectTableService moduleDomainObjectTableService;

    @Autowired
    private ModuleHandlerService moduleHandlerService;

    @Autowired
    private ModuleDependencyService moduleDependencyService;

    @Autowired
    private ModuleComponentService moduleComponentService;

    @Autowired
    ModuleLogService moduleLogService; // 日志记录

    /**
     * Used for uninstalling, packing and creating the zip of a module.
     */
    @Autowired
    ModuleStoreService moduleStoreService;


    @RequestMapping("get")
    @ResponseBody
    public Module get(String moduleId) {
        return moduleService.get(moduleId);
    }

    @RequestMapping("findModulesByIds")
    @ResponseBody
    public List<Module> findModulesByIds(String moduleIds) {
        // Each comma-separated id goes through getModuleFromBuffer in turn and ids it returns null
        // for are dropped, so the list keeps input order but can be shorter. For example "a,b"
        // with b unknown returns only a's module; a blank string gives an empty list. Ids are not
        // trimmed, so "a, b" looks up " b".
        List<Module> list = new ArrayList<Module>();
        if (StringUtils.isNotBlank(moduleIds)) {
            for (String moduleId : moduleIds.split(",")) {
                Module module = moduleService.getModuleFromBuffer(moduleId);
                if (module != null) {
                    list.add(module);
                }
            }
        }
        return list;
    }

    @RequestMapping("getDisplayName")
    @ResponseBody
    public Map<String, String> getDisplayName(String id) {

        return moduleService.getDisplayName(id);
    }

    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public Module initEditOrViewPage(String moduleId, String parentModuleId, boolean readFromFile) throws IOException {
        // readFromFile is passed straight to the service, which decides where the module's data
        // comes from.
        return moduleService.initEditOrViewPage(moduleId, parentModuleId, readFromFile);
    }

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getTreeGrid(HttpServletRequest request, JqGridReq jqGridReq) throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        // The service fills the grid in place, with the third argument fixed to false for this
        // endpoint.
        moduleService.getTreeGrid(user, jqGrid, false);
        return jqGrid;
    }

    @RequestMapping("findTreeGrid")
    @ResponseBody
    public List<String> findTreeGrid(HttpServletRequest request, JqGridReq jqGridReq,
                                     Module module) throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        // Unlike getGrid, the client receives the list of strings the service returns, not the
        // JqGrid object.
        return moduleService.findTreeGrid(user, jqGrid, module);
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult<Module> saveOrUpdate(Module module) {
        UserProfile user = getUserProfile();
        // Computed before saving so the add/edit choice reflects the request, not the saved
        // entity.
        boolean isAdd = StringUtils.isBlank(module.getModuleId());
        Map<String, Object> valueMap = getPropValues(Module.class);
        Module entity = moduleService.saveOrUpdate(user, module, valueMap);
        if(isAdd) {
            //写入日志
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.MODULE_ADD, entity);
        } else {
            // 日志中记录权限管理类型名称
            Properties properties = new Properties();
            // The auth manage type name is looked up from the saved entity's key and goes only
            // into the edit log. Properties rejects null values, so a null from getValueByKey
            // would make setProperty throw a NullPointerException.
            properties.setProperty("authManageTypeName", Module.AuthManageType.getValueByKey(entity.getAuthManageType()));


            //写入日志
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.MODULE_EDIT, entity,properties);
        }
        // The saved module is returned in the result, unlike the component and attribute save
        // handlers, which return null.
        return OperResult.succeed("saveSuccess", null, entity);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult<?> batchDel(String moduleIds) throws Exception {
        UserProfile user = getUserProfile();
        // Deletion goes through the store service's uninstall with the raw id string; the log
        // entry afterwards carries no entity.
        moduleStoreService.uninstall(user, moduleIds);
        //写入日志
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.MODULE_DEL, null, null);
        return OperResult.succeed("deleteSuccess");
    }

    @RequestMapping("changeDisplayOrder")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult<?> changeDisplayOrder(@RequestParam(required = false, value = "modules[]") String[] modules) {
        UserProfile user = getUserProfile();
        moduleService.changeDisplayOrder(user, modules);
        //写入日志
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.MODULE_CHANGE_DISPLAY_ORDER, null, null);
        return OperResult.succeed("changeDisplayOrderSuccess");
    }

    @RequestMapping("checkNameIsValid")
    @ResponseBody
    public Boolean checkNameIsValid(String moduleId, String moduleName) {
        // 校验模块名称
        return moduleService.checkNameIsValid(moduleId, moduleName);
    }

    @RequestMapping("getZtree")
    @ResponseBody
    public List<IModuleTreeNode> getZtree(String shownInTree, String moduleIds) {
        UserProfile user = getUserProfile();
        // A missing or blank shownInTree counts as true; any other value must be exactly "true",
        // so "TRUE" or "false" both give false.
        boolean isShownIntree = false;
        if (StringUtils.isBlank(shownInTree) || StringUtils.equals(shownInTree, "true")) {
            isShownIntree = true;
        }

        return moduleService.getModuleTree(user, isShownIntree, moduleIds);
    }

    @RequestMapping("getSubsystemCodetable")
    @ResponseBody
    public Map<String, String> getSubsystemCodetable() {
        // LinkedHashMap keeps the order in which getCodeTableItems returns the SUBSYSTEM items; a
        // repeated item id keeps its first position but takes the last display name.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // 子系统来源于码表
        List<IComCodeTableItem> list = EIPService.getComCodeTableService().getCodeTableItems("SUBSYSTEM");
        for (IComCodeTableItem item : list) {
            map.put(item.getItemId(), item.getDisplayName());
        }
        return map;
    }

    @RequestMapping("exportExcel")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    public void exportExcel(HttpServletRequest request, HttpServletResponse response,
                            String moduleId) throws IOException, WriteException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        // begin times the whole export for the final debug line; stepStart is reset before each
        // timed step.
        long begin = System.currentTimeMillis();
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug("开始导出应用管理excel...");
        Module module = moduleService.getModuleFromBuffer(moduleId);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(com.caltetor.prj.eip.module.util.MessageFormat.format(
                "getModule[{}] FromBuffer cost[{}]ms", System.currentTimeMillis() - begin));
        long stepStart = System.currentTimeMillis();
        // The classpath root path is cut at its first "classes" occurrence, so a root of
        // /app/WEB-INF/classes/ gives /app/WEB-INF/ and the template is read from
        // /app/WEB-INF/template_excel_def/MODULE_IMP.xls. A root path without "classes" makes
        // indexOf return -1 and substring throw.
        String path = this.getClass().getResource("/").getPath();
        path = path.substring(0, path.indexOf("classes"));
        // The download name is the module name plus ".xls"; a null from getModuleFromBuffer would
        // throw here when getModuleName is called.
        ExcelExport excelExport = new ExcelExport(response, path + EXPORT_MODULE_EXCEL_PATH,
                module.getModuleName() + ".xls");
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(com.caltetor.prj.eip.module.util.MessageFormat.format(
                "new ExcelExport cost[{}]ms", System.currentTimeMillis() - stepStart));
        stepStart = System.currentTimeMillis();

        //导出模块
        moduleService.export(0, 1, 1, excelExport, module);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(com.caltetor.prj.eip.module.util.MessageFormat.format(
                "exportModule耗时[{}]ms", System.currentTimeMillis() - stepStart));

        //导出模块权限操作
        moduleAuthOperService.export(1, 1, 3, excelExport, moduleId);
        //导出模块页面
        modulePageService.export(2, 1, 3, excelExport, moduleId);
        //导出模块页面元素
        modulePageElementService.export(3, 1, 3, excelExport, moduleId);
        //导出模块领域对象
        moduleDomainObjectService.export(4, 1, 3, excelExport, moduleId);
        //导出模块领域对象表
        moduleDomainObjectTableService.export(5, 1, 3, excelExport, moduleId);
        //导出模块领域对象属性
        moduleDomainObjectAttrService.export(6, 1, 3, excelExport, moduleId);
        //导出模块处理器
        moduleHandlerService.export(7, 1, 3, excelExport, moduleId);
        //导出模块依赖
        moduleDependencyService.export(8, 1, 2, excelExport, moduleId);
        //导出模块组件
        moduleComponentService.export(9, 1, 2, excelExport, moduleId);

        // 日志记录
        moduleLogService.write(getUserProfile(), ModuleLogService.ModuleLogEnum.MODULE_EXPORT, module, null);

        // The export log entry above is written before the workbook is sent, so it is recorded
        // even if write later fails.
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(
                com.caltetor.prj.eip.module.util.MessageFormat.format("导出应用整体耗时[{}]ms", System.currentTimeMillis() - begin));

        // Writing the workbook is the last step, after all ten sheets are filled and the export is
        // logged.
        excelExport.write();
    }

    @RequestMapping("getProductionEnv")
    @ResponseBody
    public boolean isProductionEnv() {
        return EIPService.getSysRegistryService().isProductionEnv();
    }

    @RequestMapping("getAssembleHandler")
    @ResponseBody
    public List<Map<String, Object>> getAssembleHandler(String moduleId) {
        return moduleService.getAssembleHandler(moduleId);
    }

    @RequestMapping("pack")
    @ResponseBody
    public OperResult<?> pack(HttpServletRequest request, String moduleId, String assemblerBean, String assemblerName,
                           int index) throws IOException {
        UserProfile user = getUserProfile();
        String contextPath = request.getContextPath();
        // pack takes the context path from the servlet request, while createZip below takes it
        // from ModuleUtils; index is passed through unchanged.
        return moduleStoreService.pack(user, contextPath, moduleId, assemblerBean, assemblerName, index);
    }

    @RequestMapping("createZip")
    @ResponseBody
    public OperResult<?> createZip(HttpServletRequest request, String moduleId) throws IOException {
        // The context path here comes from ModuleUtils, not from the request argument.
        String contextPath = ModuleUtils.getContextPath();
        return moduleStoreService.createZip(contextPath, moduleId);
    }
}
