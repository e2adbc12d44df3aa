/*
 * Authorization engine chosen for the super administrator account, whose rights come from flags in
 * the global security policy. Every check and filter first asks the policy service whether that
 * account is active, and denies when it is not. Operation checks read the auth manage type of the
 * operation's module, while page element checks reach the module through the element's page; both
 * then go through checkByAuthType. The user, entity, buffer and dbYear arguments never affect a
 * result, and HQL filters are fixed conditions chosen by the policy.
 */
package com.caltetor.prj.eip.auth_engine;

import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AuthEngineBySuperAdmin extends AbstractAuthEngine {
	/**
	 * ADMIN是否可用
	 */
	private boolean isADMINAlive(){
		if (!EIPService.getSecurityPolicyService().isADMINActive()){
			return false;
		}
		return true;
	}
	
	@Override
	public boolean check(int dbYear, IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		if (!isADMINAlive()){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员已禁用，拒绝访问");
			return false;
		}
		
		// Expects the operation's module to exist; its auth manage type alone decides the result.
		int operAuthType = EIPService.getModuleService().getModule(oper.getModuleId()).getAuthManageType();
		return checkByAuthType(operAuthType);
	}
	
	/**
	 * 根据应用类型检查权限
	 */
	private boolean checkByAuthType(int operAuthType){
		//管理型
		if (IModule.AuthManageType.BY_ADMIN == operAuthType){
			// BY_ADMIN passes only when the policy grants all management rights, NORMAL only when
			// it grants all business operation and configuration rights, and NONE always passes;
			// BY_ADMIN or NORMAL without the grant falls through the later tests to the final
			// false, as does any other value.
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限管理类型为管理型");
			if (EIPService.getSecurityPolicyService().isADMINHavingAllManageAuth()){
				LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员拥有全部的系统管理权限，通过");
				return true;
			}else{
				LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员没有赋予全部的系统管理权限，拒绝访问");
			}
		}
		
		//不控制
		if (IModule.AuthManageType.NONE == operAuthType){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限管理类型为不控制，通过");
			return true;
		}
		
		//通用型
		if (IModule.AuthManageType.NORMAL == operAuthType){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限管理类型为通用型");
			if (EIPService.getSecurityPolicyService().isADMINHavingAllBusiOperAndMtnAuth()){
				LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员拥有全部的业务操作及参数配置权限，通过");
				return true;
			}else{
				LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员没有赋予全部的业务操作及参数配置权限，拒绝访问");
			}
		}
		LogUtil.getRoleDebugLogService().debug("[权限引擎]当前应用权限管理类型为 空，数据配置错误");
		return false;
	}
	
	/**
	 * 根据页面元素来进行检查
	 */
	private boolean checkByPageElement(IPageElement pageElement){
		// The module comes from the page with the element's page id, not from the element's own
		// operation.
		String moduleId = EIPService.getModuleService().getPage(pageElement.getPageId()).getModuleId();
		int operAuthType = EIPService.getModuleService().getModule(moduleId).getAuthManageType();
		return checkByAuthType(operAuthType);
	}
	
	@Override
	public boolean check(int dbYear, IPageElement pageElement, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile,
			Map<String, Object> buffer) {
		//ADMIN非激活状态下，直接拒绝访问
		if (!isADMINAlive()){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员已禁用，拒绝访问");
			return false;
		}
		return checkByPageElement(pageElement);
	}

	/**
	 * 获取超级管理员的sql/hql过滤条件
	 */
	private String getHqlFilter(){
		//ADMIN非激活状态下，直接拒绝访问
		if (!isADMINAlive()){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员已禁用，返回1<>1");
			// The result is a literal where-clause condition: 1<>1 matches no rows and 1=1 matches
			// every row, so an inactive account sees no data.
			return "1<>1";
		}
		if (EIPService.getSecurityPolicyService().isADMINHavingAllBusiDataAuth()){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员拥有全部业务数据查看权限，返回1=1");
			return "1=1";
		}else{
			LogUtil.getRoleDebugLogService().debug("[权限引擎]超级管理员没有赋予全部业务数据查看权限，返回1<>1");
			return "1<>1";
		}
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper){
		// All four overloads ignore their arguments and return the same policy-based condition, so
		// entityAlias is never applied.
		return this.getHqlFilter();
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, Map<String, Object> buffer){
		return this.getHqlFilter();
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias) {
		return this.getHqlFilter();
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias, Map<String, Object> buffer) {
		return this.getHqlFilter();
	}

}
