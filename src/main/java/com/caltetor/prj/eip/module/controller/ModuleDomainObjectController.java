/*
 * Serves the HTTP endpoints for module domain objects, handing each request to
 * ModuleDomainObjectService and sending the service result back as the response body. Only
 * saveOrUpdate and batchDel carry the EIPAPPMANAGE/SETVALMODULE permission annotation, and only
 * they write a ModuleLogService entry, after the service call returns. The read endpoints
 * (edit-page init, grid, name check, display names) carry no annotation and write no log.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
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

/**
 * <p>
 * 模块信息对象定义
 * </p>
 *
 */
@Controller
@RequestMapping("eip/module/moduleDomainObject")
public class ModuleDomainObjectController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
    private ModuleDomainObjectService moduleDomainObjectService;
	@Autowired
	ModuleLogService moduleLogService;

	@RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModuleDomainObject initEditOrViewPage(String domainObjectId,String moduleIds) {
        return moduleDomainObjectService.initEditOrViewPage(domainObjectId, moduleIds);
    }
    
    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,ModuleDomainObject moduleDomainObject) throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        moduleDomainObjectService.getGrid(user, jqGrid, moduleDomainObject);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult<ModuleDomainObject> saveOrUpdate(ModuleDomainObject moduleDomainObject) {
        UserProfile user = getUserProfile();
        // Add or edit is decided from the submitted id before the save. A blank or whitespace-only
        // id counts as an add, whatever the service later does to the object.
        boolean isAdd = StringUtils.isBlank(moduleDomainObject.getDomainObjectId());
        Map<String, Object> valueMap = getPropValues(ModuleDomainObject.class);
        ModuleDomainObject entity = moduleDomainObjectService.saveOrUpdate(user, moduleDomainObject, valueMap);
        // The log is written only after saveOrUpdate returns, so a save that throws leaves no
        // entry. Adds use the three-argument write; edits use the four-argument form with a null
        // last argument.
        if(isAdd)
        {
             moduleLogService.write(user,ModuleLogService.ModuleLogEnum.DOMAINOBJECT_ADD, entity);
        }
        else
        {
            moduleLogService.write(user,ModuleLogService.ModuleLogEnum.DOMAINOBJECT_EDIT, entity,null);
        }
        return OperResult.succeed("saveSuccess", null, null);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult batchDel(String domainObjectIds) {
        UserProfile user = getUserProfile();
        moduleDomainObjectService.delete(user, domainObjectIds, false);
        // The delete entry carries a null entity, so the removed ids are not passed to the log.
        // The entry follows the delete, so a delete that throws logs nothing.
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.DOMAINOBJECT_DEL, null, null);
        return OperResult.succeed("deleteSuccess");
    }
    
    @RequestMapping("checkNameIsValid")
    @ResponseBody
    public Boolean checkNameIsValid(String domainObjectId, String domainObjectName) {
    	return moduleDomainObjectService.checkNameIsValid(domainObjectId, domainObjectName);
    }
    
    @RequestMapping("getDisplayName")
    @ResponseBody
    public Map<String,String> getDisplayName(String id){
    	return this.moduleDomainObjectService.getDisplayNameMap(id);
    }
}
