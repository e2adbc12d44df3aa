/*
 * Chooses which authorization engine, fetched as a Spring bean through SpringContextHolder, will
 * judge a request for an operation or a page element. Both public entry points resolve the module
 * and give modules of type NONE AuthEnginePass. A super administrator login gets
 * AuthEngineBySuperAdmin; otherwise the module's auth manage type is mapped through the private
 * getAuthEngine.
 */
package com.caltetor.prj.eip.auth_engine;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

public class AuthEngineFactory {
	/**
	 * 根据权限管理类型来创建权限检查引擎
	 * 
	 * @param authManageType 权限管理类型
	 */
	private static AbstractAuthEngine getAuthEngine(int authManageType) {
		// 通用型
		if (IModule.AuthManageType.NORMAL == authManageType) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限控制类型为通用型，返回Normal Engine");
			return SpringContextHolder.getBean(AuthEngineNormal.class);
		}
		// 不控制
		if (IModule.AuthManageType.NONE == authManageType) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限控制类型为不控制，返回Pass Engine");
			return SpringContextHolder.getBean(AuthEnginePass.class);
		}
		// 管理型
		if (IModule.AuthManageType.BY_ADMIN == authManageType) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限控制类型为管理型，返回Admin Engine");
			return SpringContextHolder.getBean(AuthEngineByAdmin.class);
		}
		LogUtil.getRoleDebugLogService().error("[权限引擎]尚未支持的权限管理类型:" + authManageType + ",返回reject Engine");
		// Any value other than NORMAL, NONE or BY_ADMIN gets AuthEngineReject and is logged at
		// error level.
		return SpringContextHolder.getBean(AuthEngineReject.class);
	}

	/**
	 * 根据oper权限项来创建权限检查引擎
	 * 
	 * @param oper 权限项
	 * @param usr 当前用户
	 */
	public static AbstractAuthEngine getAuthEngine(IOper oper, UserProfile usr) {
		// The null user test runs before the null operation test, so when both are null the result
		// is AuthEngineReject.
		if (usr == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前用户是空，返回reject Engine");
			return SpringContextHolder.getBean(AuthEngineReject.class);
		}
		
		if (oper == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]权限项是空，返回Pass Engine");
			return SpringContextHolder.getBean(AuthEnginePass.class);
		}

		// 找不到moduleId对应的module时返回null，避免空指针
		IModule module = EIPService.getModuleService().getModule(oper.getModuleId());
		if (module == null) {
			LogUtil.getRoleDebugLogService().error("invalid moduleId:" + oper.getModuleId()+", oper:"+oper.getDomainObjectName() + "." + oper.getName());
			// This overload can return null instead of an engine, so callers must check the result
			// before calling check or getHqlFilter.
			return null;
		}
		
		// 配置为不控制
		if (IModule.AuthManageType.NONE == module.getAuthManageType() ) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限控制类型是不控制，返回Pass Engine");
			return SpringContextHolder.getBean(AuthEnginePass.class);
		}
		
		// user is ADMIN
		if (EIPService.getSecurityPolicyService().isADMIN(usr.getAccountLogin())) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前用户是超级管理员，返回Super Admin Engine");
			return SpringContextHolder.getBean(AuthEngineBySuperAdmin.class);
		}
		return getAuthEngine(module.getAuthManageType());
	}

	/**
	 * 根据页面元素来创建权限检查引擎
	 * 
	 * @param pageElement 页面元素
	 * @param user 当前用户
	 */
	public static AbstractAuthEngine getAuthEngine(IPageElement pageElement, UserProfile user) {
		if (pageElement == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素是空，返回Pass Engine");
			return SpringContextHolder.getBean(AuthEnginePass.class);
		}
		
		String pageId = pageElement.getPageId();

		// The module is found through the element's page, the same route AuthEngineBySuperAdmin
		// takes.
		String moduleId = EIPService.getModuleService().getPage(pageId).getModuleId();
		IModule module = EIPService.getModuleService().getModule(moduleId);
		int authManageType = module.getAuthManageType();

		// 配置为不控制
		if (authManageType == IModule.AuthManageType.NONE) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限控制类型是不控制，返回Pass Engine");
			return SpringContextHolder.getBean(AuthEnginePass.class);
		}

		if (user == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前用户是空，返回reject Engine");
			return SpringContextHolder.getBean(AuthEngineReject.class);
		}

		// 页面元素的用户是否为ADMIN
		if (EIPService.getSecurityPolicyService().isADMIN(user.getAccountLogin())) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前用户是超级管理员，返回Super Admin Engine");
			return SpringContextHolder.getBean(AuthEngineBySuperAdmin.class);
		}

		return getAuthEngine(authManageType);
	}
}
