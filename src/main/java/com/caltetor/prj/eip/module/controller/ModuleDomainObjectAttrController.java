/*
 * Spring MVC controller for domain object attribute records under
 * eip/module/moduleDomainObjectAttr, with every job delegated to ModuleDomainObjectAttrService.
 * The grid handler builds a JqGrid from the request, passes the bound filter object, the
 * showChildrenModule string and the shownInTree flag to the service, and returns the filled grid.
 * Save and delete require EIPAPPMANAGE/SETVALMODULE through AuthCheck and write a ModuleLogService
 * entry after the service call.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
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
@RequestMapping("eip/module/moduleDomainObjectAttr")
public class ModuleDomainObjectAttrController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private ModuleDomainObjectAttrService moduleDomainObjectAttrService;

    @Autowired
    ModuleLogService moduleLogService;


    @RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModuleDomainObjectAttr initEditOrViewPage(String attrId, String moduleIds) {
        // attrId and the moduleIds string go to the service unchanged to build the form's
        // attribute.
        return moduleDomainObjectAttrService.initEditOrViewPage(attrId, moduleIds);
    }

    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq,
                          ModuleDomainObjectAttr moduleDomainObjectAttr, String showChildrenModule, boolean shownInTree)
            throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        // The service fills this grid in place; showChildrenModule stays a raw string here while
        // shownInTree is bound as a boolean.
        moduleDomainObjectAttrService.getGrid(user, jqGrid, moduleDomainObjectAttr, showChildrenModule, shownInTree);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult<ModuleDomainObjectAttr> saveOrUpdate(ModuleDomainObjectAttr moduleDomainObjectAttr) {
        UserProfile user = getUserProfile();
        // A null, empty or whitespace-only attrId means a new attribute; this is checked before
        // saving so the right log type is chosen.
        boolean isAdd = StringUtils.isBlank(moduleDomainObjectAttr.getAttrId());
        // The inherited getPropValues supplies a property map for ModuleDomainObjectAttr that the
        // service receives with the bound object.
        Map<String, Object> valueMap = getPropValues(ModuleDomainObjectAttr.class);
        ModuleDomainObjectAttr entity = moduleDomainObjectAttrService.saveOrUpdate(user, moduleDomainObjectAttr, valueMap);
        if(isAdd) {
            //写入日志
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.ATTR_ADD, entity);
        } else {
            //写入日志
            moduleLogService.write(user, ModuleLogService.ModuleLogEnum.ATTR_EDIT, entity, null);
        }
        // The saved entity is not returned; the client only gets the saveSuccess result.
        return OperResult.succeed("saveSuccess", null, null);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = "EIPAPPMANAGE",oper = "SETVALMODULE",failCode="AUTH-001")
    @ResponseBody
    public OperResult batchDel(String attrIds) {
        UserProfile user = getUserProfile();
        // attrIds goes to the service as one string with the flag false, and the delete log entry
        // carries no entity.
        moduleDomainObjectAttrService.delete(user, attrIds, false);
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.ATTR_DEL, null, null);
        return OperResult.succeed("deleteSuccess");
    }

    @RequestMapping("checkNameIsValid")
    @ResponseBody
    public Boolean checkNameIsValid(String domainObjectId,String attrId, String attrName) {
        // domainObjectId is passed together with attrId and attrName, so the service checks the
        // name against that domain object.
        return moduleDomainObjectAttrService.checkNameIsValid(domainObjectId, attrId, attrName);
    }
}
