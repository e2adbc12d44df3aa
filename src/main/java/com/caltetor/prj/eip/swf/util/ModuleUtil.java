/*
 * Resolves workflow names against module definitions, falling back to the name itself. Each lookup
 * reads a process variable ("moduleId" or "domainObjectId") from the ExecContext and fetches a
 * definition from the module service. It returns the configured URL, handler class or HQL name
 * when that is non-blank, and otherwise the incoming varName. Shared variables and handlers are
 * matched by display name in the code tables "PROC_SHARED_VAR" and "PROC_SHARED_HANDLER".
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.util.CommonUtil;

import java.util.List;

public final class ModuleUtil {

	private ModuleUtil() {
	}

	/**
	 * 取得模块的页面URL
	 */
	public static String getPageUrl(ExecContext execContext, String varName) {
		// 模块ID
		String moduleId = CommonUtil.trim((String) execContext.getProcVar("moduleId"));
		// Unlike the fallbacks below, a missing module id or module yields null instead of
		// varName, so callers must handle null.
		if (moduleId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("moduleId is null");
			return null;
		}

		// 模块定义
		IModule module = EIPService.getModuleService().getModule(moduleId);
		if (module == null) {
			return null;
		}

		String pageUrl = "";

		// 根据模块页面定义取得url
		IPage page = EIPService.getModuleService().getPage(varName, module);
		if (page != null) {
			 // A page whose URL is blank counts as absent: varName is returned in both cases.
			 pageUrl = CommonUtil.trim(page.getPageUrl());
			 if (pageUrl.length() == 0) {
				 pageUrl = varName;
			 }
		} else {
			pageUrl = varName;
		}

		return pageUrl;
	}

	/**
	 * 取得模块的处理类名
	 */
	public static String getHandler(ExecContext execContext, String varName) {
		// 模块ID
		String moduleId = CommonUtil.trim((String) execContext.getProcVar("moduleId"));
		
		// Only logged: the lookup continues with the empty id and, when no handler is found,
		// returns varName.
		if (moduleId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("moduleId is null");
		}

		String handlerClass = "";
		
		// 根据模块处理类定义取得类名
		IModuleHandler handler = EIPService.getModuleService().getHandler(moduleId, varName);
		if (handler != null) {
			handlerClass = CommonUtil.trim(handler.getHandlerClass());
			if(handlerClass.length() == 0) {
				handlerClass = varName;
			}
		} else {
			handlerClass = varName;
		}

		return handlerClass;
		
	}

	/**
	 * 根据流程变量名称取得HQL中的属性名
	 * @param execContext 执行环境
	 * @param varName 流程变量名称
	 * @return HQL中的属性名
	 */
	public static String getProcVarHqlName(ExecContext execContext, String varName) {
		// A shared variable wins over the domain object, and its code-table item id is returned
		// without reading any process variable.
		String sharedVarName = getSharedVarName(varName);
		if(sharedVarName.length() > 0) {
			return sharedVarName;
		}
		
		// 业务实体
		String domainObjectId = CommonUtil.trim((String) execContext.getProcVar("domainObjectId"));
		
		if (domainObjectId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("domainObjectId is null");
		}

		// 业务实体定义
		IDomainObject domainObject = EIPService.getModuleService().getDomainObject(domainObjectId);
		// A missing domain object logs and returns varName unchanged, the same result as a missing
		// attribute.
		if (domainObject == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("domainObject is null");
			return varName;
		}

		String varHqlName = "";
		
		// 根据流程变量名，取得HQL属性名
		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(domainObject, varName);
		if (attr != null) {
			varHqlName = CommonUtil.trim(attr.getHqlName());
			if(varHqlName.length() == 0) {
				varHqlName = varName;
			} 
		} else {
			varHqlName = varName;
		}
		
		return varHqlName;
	}
	
	private static String getSharedVarName(String varName) {
		// Two levels: top items with an empty parent id group the shared variables, and their
		// children are compared by trimmed display name. The first match's item id is returned,
		// and "" when none matches.
		List<IComCodeTableItem> itemList = EIPService.getComCodeTableService().getSubItems("PROC_SHARED_VAR", "");
		for(IComCodeTableItem item : itemList) {
			List<IComCodeTableItem> subItemList = EIPService.getComCodeTableService().getSubItems("PROC_SHARED_VAR", item.getItemId());
			for(IComCodeTableItem subItem : subItemList) {
				if(varName.equals(CommonUtil.trim(subItem.getDisplayName()))) {
					return subItem.getItemId();
				}
			}
		}
		return "";
	}
	
	public static String getSharedHandlerName(String handlerName) {
		// One level only: handlers are the top items themselves, matched by trimmed display name,
		// and "" means the name is not shared.
		List<IComCodeTableItem> itemList = EIPService.getComCodeTableService().getSubItems("PROC_SHARED_HANDLER", "");
		for(IComCodeTableItem item : itemList) {
			if(handlerName.equals(CommonUtil.trim(item.getDisplayName()))) {
				return item.getItemId();
			}
		}
		return "";		
	}
}
