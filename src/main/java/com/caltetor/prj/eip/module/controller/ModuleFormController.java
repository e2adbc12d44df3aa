/*
 * Serves HTTP endpoints for module forms, delegating each to ModuleFormService. saveOrUpdate and
 * batchDel bind request parameters and log through ModuleLogService. saveAndPublish and preview
 * take the whole form as a JSON request body and write no log, and neither does factoryReset.
 * saveOrUpdate, batchDel, saveAndPublish and factoryReset carry the EIPUDFORM/FORMDESIGN
 * permission annotation; preview and the read endpoints carry none.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.entity.ModuleForm;
import com.caltetor.prj.eip.module.service.ModuleFormService;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 模块表单信息
 * </p>
 *
 */
@Controller
@RequestMapping("eip/module/moduleForm")
public class ModuleFormController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
	private ModuleFormService moduleFormService;
	@Autowired
	private ModuleLogService moduleLogService;

	@RequestMapping("initEditOrViewPage")
	@ResponseBody
	public ModuleForm initEditOrViewPage(String formId, String moduleIds) {
		return moduleFormService.initEditOrViewPage(formId, moduleIds);
	}

	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, ModuleForm moduleForm) throws Exception {
		UserProfile user = getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		moduleFormService.getGrid(user, jqGrid, moduleForm);
		return jqGrid;
	}

	@RequestMapping("saveOrUpdate")
	@AuthCheck(module = "EIPUDFORM", oper = "FORMDESIGN", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<ModuleForm> saveOrUpdate(ModuleForm moduleForm) {
		UserProfile user = getUserProfile();
		// New or existing is decided from the form id before the save. A blank id is logged as
		// FORM_ADD and anything else as FORM_EDIT, even if the service fills in the id.
		boolean isAdd = StringUtils.isBlank(moduleForm.getFormId());
		Map<String, Object> valueMap = getPropValues(ModuleForm.class);
		// The service receives both the bound form and the property values the base controller
		// reads for ModuleForm. The log write below runs only if this call returns.
		ModuleForm entity = moduleFormService.saveOrUpdate(user, moduleForm, valueMap);
		if (isAdd) {
			moduleLogService.write(user, ModuleLogService.ModuleLogEnum.FORM_ADD, entity);
		}
		else {
			moduleLogService.write(user, ModuleLogService.ModuleLogEnum.FORM_EDIT, entity, null);
		}
		return OperResult.succeed("saveSuccess", null, null);
	}

	@RequestMapping("batchDel")
	@AuthCheck(module = "EIPUDFORM", oper = "FORMDESIGN", failCode = "AUTH-001")
	@ResponseBody
	public OperResult batchDel(String formIds) {
		UserProfile user = getUserProfile();
		moduleFormService.delete(user, formIds, false);
		moduleLogService.write(user, ModuleLogService.ModuleLogEnum.FORM_DEL, null, null);
		return OperResult.succeed("deleteSuccess", null, null);
	}

	@RequestMapping("checkNameIsValid")
	@ResponseBody
	public Boolean checkNameIsValid(String moduleId, String formId, String formNo) {
		return moduleFormService.checkNameIsValid(moduleId, formId, formNo);
	}

	/**
	 * 保存并发布模块表单
	 */
	@RequestMapping("saveAndPublish")
	@AuthCheck(module = "EIPUDFORM", oper = "FORMDESIGN", failCode = "AUTH-001")
	@ResponseBody
	public OperResult saveAndPublish(@RequestBody ModuleForm form) throws Exception {
		UserProfile user = getUserProfile();
		this.moduleFormService.saveAndPublish(user, form);
		return OperResult.succeed("formPublishSuccess",null, null);
	}

	/**
	 * 获得设计过程中的表单。
	 * @param moduleId 模块ID
	 * @param formNo 表单编号
	 */
	@RequestMapping("getFormInfo")
	@ResponseBody
	public OperResult<ModuleForm> getFormInfo(String moduleId, String formNo)
			throws IOException, TemplateException {
		ModuleForm form = this.moduleFormService.getFormDesignInfo(moduleId, formNo);
		// The form is wrapped in a success result as returned, with no null check here.
		return OperResult.succeed(form);
	}

	/**
	 * 提交表单预览
	 */
	@RequestMapping("preview")
	@ResponseBody
	public OperResult<?> preview(@RequestBody ModuleForm form) throws Exception {
		UserProfile user = getUserProfile();
		// The string the service returns is sent back as the result payload.
		String formUrl = this.moduleFormService.preview(user, form);
		return OperResult.succeed(formUrl);
	}

	/**
	 * 表单恢复出厂设置
	 */
	@RequestMapping("factoryReset")
	@AuthCheck(module = "EIPUDFORM", oper = "FORMDESIGN", failCode = "AUTH-001")
	@ResponseBody
	public OperResult<?> factoryReset(String formId) throws Exception {
		UserProfile user = getUserProfile();
		// Success is reported only if the service call returns; an exception leaves the method
		// before the reply is built.
		this.moduleFormService.factoryReset(user, formId);
		return OperResult.succeed("formFactoryResetSuccess", null, null);
	}
	
	@RequestMapping("getSimpleForm")
	@ResponseBody
	public ModuleForm getSimpleForm(String moduleId, String pageName, String formNo) throws Exception {
		return this.moduleFormService.getSimpleForm(moduleId, pageName, formNo);
	}
}
