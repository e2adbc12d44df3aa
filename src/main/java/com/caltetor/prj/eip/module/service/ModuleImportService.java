/*
 * Imports a whole application definition from a multi-sheet Excel workbook whose rows arrive
 * already parsed into maps, one list per sheet index. The module sheet (index 0) is imported first
 * into a new Module. The moduleId it fills in is then passed to eleven more services, one for each
 * sheet index from 1 to 11, in a fixed order. Each service returns its own error map, which is
 * stored in the result under the same sheet index, and an application import log entry is written
 * at the end. The time elapsed since the start is logged after most steps.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandlerForMoreSheet;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Excel导入 应用信息 服务
 */
@Service
public class ModuleImportService implements IExcelImportHandlerForMoreSheet {

    /**
     * Each injected service handles one sheet of the workbook, and only semiAutomaticImport calls
     * them here.
     */
    @Autowired
    private ModuleService moduleService;//应用信息服务
    
    @Autowired
    private ModulePageService modulePageService;//应用页面信息服务
    
    @Autowired
    private ModulePageElementService modulePageElementService;
    
    @Autowired
    private ModuleAuthOperService moduleAuthOperService;//应用权限信息服务
    
    @Autowired
    private ModuleDomainObjectService moduleDomainObjectService;//应用实体信息服务
    
    @Autowired
    private ModuleDomainObjectAttrService moduleDomainObjectAttrService;//应用实体属性信息服务
    
    @Autowired
    private ModuleDomainObjectTableService moduleDomainObjectTableService;//应用实体对应数据表信息服务
    
    @Autowired
    private ModuleHandlerService moduleHandlerService;//应用服务类信息服务
    
    @Autowired
    private ModuleDependencyService moduleDependencyService;//应用模块依赖信息服务
    
    @Autowired
    private ModuleComponentService moduleComponentService;//应用组件信息服务
    
    @Autowired
    private ModuleFormService moduleFormService;//应用窗体信息服务

    @Autowired
    private ModuleLogService moduleLogService;//应用日志信息服务
    
    @Autowired
    private ModuleInstallCheckItemService moduleInstallCheckItemService;//应用安装检查项信息服务
    
    @Override
    public Map<Integer, Map<Integer, String>> customExcelImport(UserProfile user, File file, Map<Integer, ExcelImportParam> importParam) {
        return null;
    }

    /**
     * Returns a map from sheet index to that sheet's error map, and the importParam argument is
     * not read. Each index from 0 to 11 is looked up in mapData and handed on unchanged to its
     * service, so the workbook's sheet order must match the order of calls below.
     */
    @Override
    public Map<Integer, Map<Integer, String>> semiAutomaticImport(UserProfile user, Map<Integer, List<Map<String, Object>>> mapData, Map<Integer, ExcelImportParam> importParam) {
        long start = System.currentTimeMillis();
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug("开始导入应用管理excel...");
        Map<Integer, Map<Integer, String>> errorMap = new HashMap<Integer, Map<Integer,String>>();
        // importModule fills in this empty Module, and that is how its moduleId reaches the later
        // sheets. Every later step depends on this one having run first.
        Module module = new Module();
        Map<Integer, String> moduleErrorMap = null;
        // Only this first step is guarded. If it throws, the result holds just sheet 0, with the
        // exception text under key 2, and no other sheet is imported. Exceptions from the later
        // services are not caught here and leave this method.
        try {
            moduleErrorMap = moduleService.importModule(mapData.get(0),module);
        } catch (Exception e) {
            EIPService.getLogService("EIP_APPMANAGE_DEBUG").error("导入应用失败："+e.toString());
            moduleErrorMap = new HashMap<Integer, String>();
            moduleErrorMap.put(2, e.toString());
            errorMap.put(0, moduleErrorMap);
            return errorMap;
        }
        errorMap.put(0, moduleErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "module",System.currentTimeMillis()-start));
        // The id is read only after importModule has populated the module, so every dependent
        // sheet is tied to the module that was just imported.
        String moduleId = module.getModuleId();
        
        // From here on, the user is passed along with the moduleId so that each service can save
        // its rows under the current user.
        Map<Integer, String> operErrorMap = moduleAuthOperService.importAuthOper(user, moduleId, mapData.get(1));
        errorMap.put(1, operErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleAuthOper",System.currentTimeMillis()-start));
        
        Map<Integer, String> pageErrorMap = modulePageService.importPage(user, moduleId, mapData.get(2));
        errorMap.put(2, pageErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "modulePage",System.currentTimeMillis()-start));
        
        Map<Integer, String> pageEleErrorMap = modulePageElementService.importPageElement(user, moduleId, mapData.get(3));
        errorMap.put(3, pageEleErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "modulePageElement",System.currentTimeMillis()-start));
        
        Map<Integer, String> doErrorMap = moduleDomainObjectService.importDomainObject(user, moduleId, mapData.get(4));
        errorMap.put(4, doErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleDomainObject",System.currentTimeMillis()-start));
        
        Map<Integer, String> tableErrorMap = moduleDomainObjectTableService.importDomainObjectTable(user, moduleId, mapData.get(5));
        errorMap.put(5, tableErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleTable",System.currentTimeMillis()-start));
        
        Map<Integer, String> attrErrorMap = moduleDomainObjectAttrService.importAttr(user, moduleId, mapData.get(6));
        errorMap.put(6, attrErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleDomainObject",System.currentTimeMillis()-start));
        
        Map<Integer, String> handlerErrorMap = moduleHandlerService.importHandler(user, moduleId, mapData.get(7));
        errorMap.put(7, handlerErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleHandler",System.currentTimeMillis()-start));
        
        Map<Integer, String> dependErrorMap = moduleDependencyService.importDependency(user, moduleId, mapData.get(8));
        errorMap.put(8, dependErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleDependency",System.currentTimeMillis()-start));

        Map<Integer, String> comErrorMap = moduleComponentService.importComponent(user, moduleId, mapData.get(9));
        errorMap.put(9, comErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleComponent",System.currentTimeMillis()-start));

        Map<Integer, String> formErrorMap = moduleFormService.importForm(user, moduleId, mapData.get(10));
        errorMap.put(10, formErrorMap);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("截止导入[{}]耗时[{}]ms", "moduleForm",System.currentTimeMillis()-start));
        
        // The install check sheet comes last and is handled by
        // ModuleInstallCheckItemService.importItem. Unlike the earlier steps, it gets no timing
        // log of its own.
        Map<Integer, String> itemErrorMap = moduleInstallCheckItemService.importItem(user, moduleId, mapData.get(11));
        errorMap.put(11, itemErrorMap);
        
        // This is reached only when no sheet service threw an exception. It records the imported
        // module whatever the individual sheet error maps contain.
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.MODULE_IMPORT, module, null);
        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("导入应用[{}]总计耗时[{}]ms", "moduleId",System.currentTimeMillis()-start));
        return errorMap;
    }

}
