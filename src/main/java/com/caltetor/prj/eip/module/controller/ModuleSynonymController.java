/*
 * Spring MVC controller with a single endpoint, addSynonym, that adds a synonym to a domain-object
 * attribute, a page or a handler. The target type is chosen from the synonymType string. The call
 * goes to the module service returned by the static EIPService.getModuleService(), whose result is
 * passed straight back.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * Title:功能模块同义词Controller
 * </p>
 */

@Controller
@RequestMapping("eip/module/moduleSynonym")
public class ModuleSynonymController extends AbstractController
{
	private static final long serialVersionUID = 1L;
	@Autowired
	private ModuleDomainObjectAttrService moduleDomainObjectAttrService;
	@Autowired
	ModuleLogService moduleLogService;
	
	
	// 同义词类型
	private static final String SYNONYM_TYPE_ATTR = "attr";
	private static final String SYNONYM_TYPE_PAGE = "page";
	
	@RequestMapping("addSynonym")
	@ResponseBody
	public OperResult<?> addSynonym(String id,String synonym,String synonymType)
	{
		// StringUtils.equals is null-safe and case-sensitive. "attr" picks an attribute and "page"
		// a page, while null, "Attr" or any other value falls through to the handler branch.
		if(StringUtils.equals(synonymType, SYNONYM_TYPE_ATTR)) {
			// A new instance built from the id alone is passed to the service, not a record loaded
			// by this controller.
			ModuleDomainObjectAttr attr = new ModuleDomainObjectAttr(id);
			return EIPService.getModuleService().addSynonym(attr,synonym);
		}
		else if(StringUtils.equals(synonymType, SYNONYM_TYPE_PAGE)){
			ModulePage page = new ModulePage(id);
			return EIPService.getModuleService().addSynonym(page,synonym);
		}else {
			// The default branch treats the id as a handler id whenever the type matches neither
			// constant.
			ModuleHandler handler = new ModuleHandler(id);
			return EIPService.getModuleService().addSynonym(handler,synonym);
		}
	}
}
