/*
 * Authorization engine for modules of the managed (BY_ADMIN) type, which hands each decision to
 * AdminAuthService keyed by the user's login. Operation checks go straight to the private check.
 * Page element checks first apply the element's control mode and check level, then look up its
 * module and mapped operation through the module service before reaching that same private check.
 * All four HQL filter overloads funnel into the last one, which asks AdminAuthService for a filter
 * built from the login, alias and operation; dbYear and the buffer map are not passed to the
 * service.
 */
package com.caltetor.prj.eip.auth_engine;

import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.auth_manager.service.AdminAuthService;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthEngineByAdmin extends AbstractAuthEngine {

	@Autowired
	AdminAuthService adminAuthService;

	@Override
	public boolean check(int dbYear, IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		// dbYear is dropped here, so the result depends only on the operation, check type, entity
		// id, entity and the user's login.
		return check(oper, authCheckType, entityId, entity, userProfile, buffer);
	}

	@Override
	public boolean check(int dbYear, IPageElement pageElement, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile,
			Map<String, Object> buffer) {
		if (pageElement == null)
			throw new RuntimeException("pageElement is null");
		
		//控制方式为不控制，直接返回通过
		if(pageElement.getControlMode() == IPageElement.ControlMode.NONE){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素"+pageElement.getName()+"控制方式为不控制，通过");
			return true;
		}
		
		// The visibility level is the default and only EXECUTABLE switches to the executable
		// level, so a VISIBLE check is judged by getVisibilityCheckLevel.
		int checkLevel = pageElement.getVisibilityCheckLevel();
		if (authCheckType.equals(AuthCheckType.EXECUTABLE)) {
			checkLevel = pageElement.getExecutableCheckLevel();
		}
		LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素检查类型："+authCheckType+",检查方式为："+checkLevel);
		
		//不检查
		if (checkLevel == IPageElement.CheckLevel.NONE){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素检查类型："+authCheckType+",检查方式为不检查，通过");
			return true;
		}else{//需要检查
			// The module is found by getOperOrSectModuleId and the operation by name within it; a
			// missing module lets the check pass, while a missing operation mapping denies it.
			IModule module = EIPService.getModuleService().getModule(pageElement.getOperOrSectModuleId());
			if (module == null){
				LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素所属的应用配置信息丢失，通过");
				return true;
			}else{
				IOper oper = EIPService.getModuleService().getOper(pageElement.getOperName(), module);
				if (oper == null){
					LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素没有映射权限项，拒绝访问");
					return false;
				}
				return check(oper,authCheckType,entityId,entity,userProfile,buffer);
			}
		}
	}
	
	private boolean check(IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile,
			Map<String, Object> buffer){
		boolean isIgnoreCondition = false;
		if (oper == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]传入参数oper is null,拒绝访问");
			return false;
		}
		// 如果是可见性检查，需要忽略掉数据过滤条件
		if (authCheckType.equals(AuthCheckType.VISIBLE)) isIgnoreCondition = true;
		// For any type other than VISIBLE the flag stays false; userProfile must be non-null,
		// since its login is read without a check.
		return adminAuthService.check(userProfile.getAccountLogin(), oper, isIgnoreCondition, entityId, entity);
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper) {
		return this.getHqlFilter(userProfile, oper, new HashMap<String, Object>());
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, Map<String, Object> buffer) {
		return this.getHqlFilter(userProfile, oper, null, buffer);
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias) {
		return this.getHqlFilter(userProfile, oper, entityAlias, new HashMap<String, Object>());
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias, Map<String, Object> buffer) {
		// entityAlias is null when reached from the two-argument or buffer-only overloads, and the
		// buffer map is not used.
		return adminAuthService.getHqlFilter(userProfile.getAccountLogin(), entityAlias, oper);
	}

}
