/*
 * Serves HTTP endpoints for module event handlers, each delegating to ModuleHandlerService.
 * saveOrUpdate and batchDel carry the EIPAPPMANAGE/SETVALMODULE permission annotation and add a
 * ModuleLogService entry after the service returns. Edit-page init, grid and name check carry
 * neither.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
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
 * 模块事件配置
 * </p>
 *
 */
@Controller
@RequestMapping("eip/module/moduleHandler")
public class ModuleHandlerController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
    private ModuleHandlerService moduleHandlerService;
	@Autowired
	ModuleLogService moduleLogService;

	@RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModuleHandler initEditOrViewPage(String handlerId,String moduleIds) {
        return moduleHandlerService.initEditOrViewPage(handlerId, moduleIds);
    }
    
    @RequestMapping("getGrid")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,ModuleHandler moduleHandler) throws Exception {
        UserProfile user = getUserProfile();
        // The grid is built from the request paging parameters and returned after the service
        // call, so the response carries whatever the service put into it.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        moduleHandlerService.getGrid(user, jqGrid, moduleHandler);
        return jqGrid;
    }

    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult<ModuleHandler> saveOrUpdate(ModuleHandler moduleHandler) {
        UserProfile user = getUserProfile();
        // A blank or whitespace-only handler id marks an add. It is read before saving, so the log
        // type follows the request rather than the saved entity.
        boolean isAdd = StringUtils.isBlank(moduleHandler.getHandlerId());
        Map<String, Object> valueMap = getPropValues(ModuleHandler.class);
        ModuleHandler entity = moduleHandlerService.saveOrUpdate(user, moduleHandler, valueMap);
        // Adds log HANDLER_ADD with the saved entity, and edits log HANDLER_EDIT with an extra
        // null argument. Neither runs if the save throws.
        if(isAdd)
        {
             moduleLogService.write(user,ModuleLogService.ModuleLogEnum.HANDLER_ADD, entity);
        }
        else
        {
            moduleLogService.write(user,ModuleLogService.ModuleLogEnum.HANDLER_EDIT, entity,null);
        }
        return OperResult.succeed("saveSuccess", null, null);
    }

    @RequestMapping("batchDel")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult batchDel(String handlerIds) {
        UserProfile user = getUserProfile();
        moduleHandlerService.delete(user, handlerIds, false);
        // The delete entry is written with a null entity, so the removed ids are not passed to the
        // log here.
        moduleLogService.write(user, ModuleLogService.ModuleLogEnum.HANDLER_DEL, null, null);
        return OperResult.succeed("deleteSuccess");
    }
    
    @RequestMapping("checkNameIsValid")
    @ResponseBody
    public Boolean checkNameIsValid(String moduleId, String handlerId, String handlerName) {
    	return moduleHandlerService.checkNameIsValid(moduleId, handlerId, handlerName);
    }
}
