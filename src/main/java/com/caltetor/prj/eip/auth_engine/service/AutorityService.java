/*
 * Works out what a user may see and do by asking the permission engine chosen by AuthEngineFactory
 * for the given operation or page element and user. Two kinds of answer come back: an HQL filter
 * string to add to queries, or a yes/no access check. The string-based getHqlFilter overloads
 * first resolve the module and operation through EIPService's module service. If anything is
 * missing they fall back to "1=1", which lets every row through, and otherwise they delegate to
 * the IOper overloads. Every engine call is timed and the elapsed milliseconds are written to the
 * role debug log.
 */
package com.caltetor.prj.eip.auth_engine.service;

import com.caltetor.prj.eip.auth_engine.AbstractAuthEngine;
import com.caltetor.prj.eip.auth_engine.AuthEngineFactory;
import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.service.IAuthorityService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import org.springframework.stereotype.Service;

@Service
public class AutorityService implements IAuthorityService {
	/**
	 * Passed as the dbYear argument of every engine check, so none of this class's access checks
	 * can target a particular database year.
	 */
	private static final int DEFAULT_DB_YEAR = 0;

	/**
	 * If moduleID or operInnerName is null or empty, or neither the module nor the operation is
	 * registered, this logs an error and returns "1=1", so the caller's query stays unrestricted
	 * instead of failing.
	 */
	public String getHqlFilter(UserProfile userProfile, String moduleID, String operInnerName) {
		if (moduleID == null || "".equals(moduleID)) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]moduleID是空，无法控制权限，通过");
			return "1=1";
		}
		// The module lookup runs before operInnerName is checked, so it happens even when that
		// check then returns early; a null module is only handled afterwards.
		IModule module = EIPService.getModuleService().getModule(moduleID);
		if (operInnerName == null || "".equals(operInnerName)) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]operInnerName是空，无法控制权限，通过");
			return "1=1";
		}
		if (module == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]module尚未注册，无法控制权限，通过，moduleId=" + moduleID);
			return "1=1";
		}
		IOper oper = EIPService.getModuleService().getOper(operInnerName, module);
		if (oper == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]获取Oper失败operInnerName=" + operInnerName + "，module=" + module.getDisplayName() + ",无法控制权限，通过");
			return "1=1";
		}
		return getHqlFilter(userProfile, oper);
	}

	/**
	 * Follows the same resolution and "1=1" fallbacks as the three-argument overload; entityAlias
	 * is only passed through to the engine, which presumably uses it to qualify entity fields in
	 * the filter.
	 */
	public String getHqlFilter(UserProfile userProfile, String moduleID, String operInnerName, String entityAlias) {
		if (moduleID == null || "".equals(moduleID)) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]moduleID是空，无法控制权限，通过");
			return "1=1";
		}
		IModule module = EIPService.getModuleService().getModule(moduleID);
		if (operInnerName == null || "".equals(operInnerName)) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]operInnerName是空，无法控制权限，通过");
			return "1=1";
		}
		if (module == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]module尚未注册，无法控制权限，通过，moduleId=" + moduleID);
			return "1=1";
		}
		IOper oper = EIPService.getModuleService().getOper(operInnerName, module);
		if (oper == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]获取Oper失败operInnerName=" + operInnerName + "，module=" + module.getDisplayName() + ",无法控制权限，通过");
			return "1=1";
		}
		return getHqlFilter(userProfile, oper, entityAlias);
	}
	
	/**
	 * The factory chooses the engine from both the operation and the user, so different users may
	 * get filters built by different engines for the same operation.
	 */
	public String getHqlFilter(UserProfile user, IOper oper) {
		long start = System.currentTimeMillis();
		
		AbstractAuthEngine authEngine = AuthEngineFactory.getAuthEngine(oper, user);
		String res = authEngine.getHqlFilter(user, oper);

		long end = System.currentTimeMillis();
		
		LogUtil.getRoleDebugLogService().debug("[权限引擎]getHqlFilter，耗时：" + (end - start));
		return res;
	}
	
	@Override
	public String getHqlFilter(UserProfile user, IOper oper, String entityAlias) {
		long start = System.currentTimeMillis();
		
		AbstractAuthEngine authEngine = AuthEngineFactory.getAuthEngine(oper, user);
		String res = authEngine.getHqlFilter(user, oper, entityAlias);
		
		long end = System.currentTimeMillis();
		
		LogUtil.getRoleDebugLogService().debug("[权限引擎]getHqlFilter，耗时：" + (end - start));
		return res;
	}

	/**
	 * Checks whether the operation is EXECUTABLE with no entity id or entity, so the answer cannot
	 * depend on any particular record.
	 */
	@Override
	public boolean canAccess(UserProfile user, IOper oper) {
		long start = System.currentTimeMillis();
		
		AbstractAuthEngine authEngine = AuthEngineFactory.getAuthEngine(oper, user);
		boolean canAccess = authEngine.check(DEFAULT_DB_YEAR, oper, AuthCheckType.EXECUTABLE, null, null, user);
		
		long end = System.currentTimeMillis();
		
		LogUtil.getRoleDebugLogService().debug("[权限引擎]canAccess，耗时：" + (end - start));
		return canAccess;
	}
	
	/**
	 * Page elements are checked for VISIBLE rather than EXECUTABLE, and the engine is chosen from
	 * the page element instead of an operation.
	 */
	public boolean canAccess(UserProfile user, IPageElement pageElement) {
		long start = System.currentTimeMillis();
		
		AbstractAuthEngine authEngine = AuthEngineFactory.getAuthEngine(pageElement, user);
		boolean canAccess = authEngine.check(DEFAULT_DB_YEAR, pageElement, AuthCheckType.VISIBLE, null, null, user);

		long end = System.currentTimeMillis();
		
		LogUtil.getRoleDebugLogService().debug("[权限引擎]canAccess，耗时：" + (end - start));
		return canAccess;
	}

	/**
	 * Like the entity-less check, but the entity id and object reach the engine, so the answer can
	 * differ per record.
	 */
	@Override
	public boolean canAccess(UserProfile user, IOper oper, String entityId, Object entity) {
		long start = System.currentTimeMillis();
		
		AbstractAuthEngine authEngine = AuthEngineFactory.getAuthEngine(oper, user);
		boolean canAccess = authEngine.check(DEFAULT_DB_YEAR, oper, AuthCheckType.EXECUTABLE, entityId, entity, user);

		long end = System.currentTimeMillis();
		
		LogUtil.getRoleDebugLogService().debug("[权限引擎]canAccess，耗时：" + (end - start));
		return canAccess;
	}
	
	/**
	 * Record-level version of the page element visibility check, again using VISIBLE.
	 */
	public boolean canAccess(UserProfile user, IPageElement pageElement, String entityId, Object entity) {
		long start = System.currentTimeMillis();
		
		AbstractAuthEngine authEngine = AuthEngineFactory.getAuthEngine(pageElement, user);
		boolean canAccess = authEngine.check(DEFAULT_DB_YEAR, pageElement, AuthCheckType.VISIBLE, entityId, entity, user);

		long end = System.currentTimeMillis();

		LogUtil.getRoleDebugLogService().debug("[权限引擎]canAccess，耗时：" + (end - start));
		return canAccess;
	}
	


}
