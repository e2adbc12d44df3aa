/*
 * Serves HTTP endpoints for a module's install check items, delegating to
 * ModuleInstallCheckItemService. Only saveOrUpdate carries the EIPAPPMANAGE/SETVALMODULE
 * permission annotation and writes a log. The other endpoints return service results directly.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItem;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItemVO;
import com.caltetor.prj.eip.module.service.ModuleInstallCheckItemService;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 模块安装检查项
 * </p>
 *
 */
@Controller
@RequestMapping("eip/module/moduleInstallCheckItem")
public class ModuleInstallCheckItemController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
    private ModuleInstallCheckItemService moduleInstallCheckItemService;
	@Autowired
	ModuleLogService moduleLogService;

	@RequestMapping("initEditOrViewPage")
    @ResponseBody
    public ModuleInstallCheckItem initEditOrViewPage(String moduleId) {
        return moduleInstallCheckItemService.initEditOrViewPage(moduleId);
    }
    
    @RequestMapping("saveOrUpdate")
    @AuthCheck(module = "EIPAPPMANAGE", oper = "SETVALMODULE", failCode = "AUTH-001")
    @ResponseBody
    public OperResult<ModuleInstallCheckItem> saveOrUpdate(ModuleInstallCheckItem moduleInstallCheckItem) {
        UserProfile user = getUserProfile();
        ModuleInstallCheckItem entity = moduleInstallCheckItemService.saveOrUpdate(user, moduleInstallCheckItem);
        // Every save is logged as CHECK_ITEM_EDIT, with no add/edit split.
        moduleLogService.write(user,ModuleLogService.ModuleLogEnum.CHECK_ITEM_EDIT, entity,null);
        // The saved entity is returned in the result, together with the message key and a fixed
        // message text.
        return OperResult.succeed("saveSuccess","保存成功", entity);
    }
    
    @RequestMapping("list")
    @ResponseBody
    public List<ModuleInstallCheckItemVO> list(String moduleId){
    	return this.moduleInstallCheckItemService.list(moduleId, true);
    }
    
    /**
     * 安装检查项数据校验
     */
    @RequestMapping("validateInstallCheckItem")
    @ResponseBody
    public OperResult<?> validateInstallCheckItem(String moduleId, ModuleInstallCheckItemVO vo, int index) {
    	UserProfile user = getUserProfile();
     	return this.moduleInstallCheckItemService.validateInstallCheckItem(user, moduleId, vo, index);
    }
}
