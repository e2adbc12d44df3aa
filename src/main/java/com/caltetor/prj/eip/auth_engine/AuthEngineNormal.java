/*
 * Decides whether a user may use an operation or a page element, and builds the HQL condition that
 * limits which rows the user sees, by handing both jobs to the resolvers that AuthResolverFactory
 * returns for the operation. The public check methods turn their input into an IOper and a numeric
 * check level and record the database year in the caller's buffer, then share one private loop.
 * That loop passes as soon as any resolver returns true and fails when there are none. The
 * getHqlFilter overloads fill in a new buffer or an empty alias and meet in one method that
 * returns the first non-null resolver filter. The class holds no instance fields, so the buffer
 * map is the only state passed between callers and resolvers.
 */
package com.caltetor.prj.eip.auth_engine;

import com.caltetor.prj.eip.auth_engine.resolver.AuthResolver;
import com.caltetor.prj.eip.auth_engine.resolver.AuthResolverFactory;
import com.caltetor.prj.eip.auth_engine.resolver.ResolverContext;
import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AuthEngineNormal extends AbstractAuthEngine {
	/**
	 * Condition that is true for every row, so appending it leaves a query unrestricted.
	 */
	public static final String FILTER_OF_NO_LIMIT = "1=1";
	/**
	 * Condition that is false for every row; getHqlFilter returns it when the user, the operation
	 * or its domain object is missing, so the query matches nothing rather than everything.
	 */
	public static final String FILTER_FOR_EMPTY_RESULTS = "1<>1";
	
	@Override
	public boolean check(int dbYear, IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		//功能权限检查
		
		if (buffer == null) {
			// The buffer is required because the year is written into it and it is later passed to
			// the resolvers through ResolverContext.
			throw new RuntimeException("buffer is null");
		}
		// Stored under DB_YEAR so resolvers can read the year from the shared buffer; this
		// overwrites any earlier value under that key.
		buffer.put("DB_YEAR", dbYear);
		
		// Level 3 is used for every type other than EXECUTABLE, which gets 2; because equals is
		// called on the constant, a null authCheckType also gets level 3.
		int checkLevel = 3;
		
		if (AuthCheckType.EXECUTABLE.equals(authCheckType)) {
			checkLevel = 2;
		}
		
		
		return this.check(oper, checkLevel, entityId, entity, userProfile, buffer);
	}
	
	@Override
	public boolean check(int dbYear, IPageElement pageElement, AuthCheckType authCheckType, String entityId, Object entity,
			UserProfile userProfile, Map<String, Object> buffer) {
		if (buffer == null) {
			throw new RuntimeException("buffer is null");
		}
		// The year is recorded before pageElement is checked, so it lands in the buffer even when
		// the call then throws or returns early.
		buffer.put("DB_YEAR", dbYear);
		
		//按钮检查
		if (pageElement == null) {
			throw new RuntimeException("pageElement is null");
		}
		
		// ControlMode NONE passes at once, without looking at the operation or the user.
		if (pageElement.getControlMode() == IPageElement.ControlMode.NONE) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素" + pageElement.getName() + "控制方式为不控制，通过");
			return true;
		}
		
		// Only NONE and BY_OPER are handled; any other mode is logged and thrown rather than
		// answered with false.
		if (pageElement.getControlMode() != IPageElement.ControlMode.BY_OPER) {
			//当前只支持两种方式
			String msg = "不支持的controlMode:" + pageElement.getControlMode();
			LogUtil.getRoleDebugLogService().error("[权限引擎]" + msg);
			throw new RuntimeException(msg);
		}
		
		//检查数据
		String operName = pageElement.getOperName();
		String operOrSectModuleId = pageElement.getOperOrSectModuleId();
		// The module comes from the element's operOrSectModuleId, and the operation is then looked
		// up by name inside that module; a failure at either step is logged and denies access.
		IModule module = EIPService.getModuleService().getModule(operOrSectModuleId);
		if (module == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]无效的operOrSectModuleId:" + operOrSectModuleId + ", pageElement.id:" + pageElement.getId());
			return false;
		}
		
		IOper oper = EIPService.getModuleService().getOper(operName, module);
		if (oper ==null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]invalid operName:" + operName + ", it exists in pageElement:" + pageElement.getId());
			return false;
		}
		
		// The visibility level applies unless the type is EXECUTABLE; here authCheckType is the
		// receiver of equals, so it must not be null.
		int checkLevel = pageElement.getVisibilityCheckLevel();
		if (authCheckType.equals(AuthCheckType.EXECUTABLE)) {
			//可执行，则采用executable
			checkLevel = pageElement.getExecutableCheckLevel();
		}
		
		// A level of CheckLevel.NONE passes without consulting any resolver.
		if (checkLevel == IPageElement.CheckLevel.NONE) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]页面元素检查类型：" + authCheckType + ",检查方式为不检查，通过");
			return true;
		}
		
		return this.check(oper, checkLevel, entityId, entity, userProfile, buffer);
	}
	
	/**
	 * Shared by both public checks. It builds one ResolverContext from the operation, level,
	 * entity and buffer and asks each resolver in the factory's order. With no resolvers the
	 * result stays false, so an operation without resolvers is denied.
	 */
	private boolean check(IOper oper, int checkLevel, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer) {
		boolean result = false;
		
		LogUtil.getRoleDebugLogService().debug("[权限引擎]正在检查:" + userProfile.getAccountLogin() + "可否访问:" + oper.getName() + ",checkType:" + checkLevel + ",entityId=" + entityId);
		
		//获取解析器
		List<AuthResolver> authResolvers = AuthResolverFactory.getAuthResolvers(oper);
		
		LogUtil.getRoleDebugLogService().debug("[权限引擎]获取权限解析器数量" + authResolvers.size());
		
		//调用解析器
		if (authResolvers == null || authResolvers.isEmpty()) {
			//默认不通过，有益于安全考虑
		} else {
			//封装上下文
			ResolverContext context = new ResolverContext();
			context.setBuffer(buffer);
			context.setCheckLevel(checkLevel);
			context.setEntity(entity);
			context.setEntityId(entityId);
			context.setOper(oper);

			//调用权限解析器进行权限判断, 任一权限解析器返回true即通过
			for (AuthResolver authResolver : authResolvers) {
				// Each call overwrites result, so the value returned is the first true, or else
				// the last resolver's false.
				result = authResolver.check(userProfile, context);
				if (result == true) {
					//只要有一个通过
					break;
				}
			}
		}
		
		return result;	
	}

	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper) {
		// A fresh map per call, so nothing written into the buffer during one call is seen by
		// another.
		Map<String, Object> buffer = new HashMap<String, Object>();
		return this.getHqlFilter(userProfile, oper, buffer);
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, Map<String, Object> buffer) {
		// The empty alias is passed on as the master entity alias in the resolver context.
		String entityAlias = "";
		return this.getHqlFilter(userProfile, oper, entityAlias, buffer );
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias) {
		Map<String, Object> buffer = new HashMap<String, Object>();
		return this.getHqlFilter(userProfile, oper, entityAlias, buffer);
	}
	
	@Override
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias, Map<String, Object> buffer) {
		// Missing input yields the never-true filter instead of an exception, so a query built
		// from it returns no rows.
		if (userProfile == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]userProfile is null.");
			return FILTER_FOR_EMPTY_RESULTS;
		}
		
		if (oper == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]oper is null.");
			return FILTER_FOR_EMPTY_RESULTS;
		}
		
		// The domain object is found by the operation's domain object name and is given to the
		// resolvers along with the alias and buffer.
		IDomainObject domainObject = EIPService.getModuleService().getDomainObject(oper.getDomainObjectName());
		if (domainObject == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]failed to get domainObject: name:" + oper.getDomainObjectName() + ", moduleId:" + oper.getModuleId() + ", oper.id:" + oper.getId());
			return FILTER_FOR_EMPTY_RESULTS;
		} else {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]正在组装GetHQLFilter:" + userProfile.getAccountLogin() + "可否访问:" + oper.getName() + ",masterEntityAlias:" + entityAlias + ",domainObject=" + domainObject.getDisplayName());
		}

		// Stays empty when no resolver is configured or every resolver returns null, which is not
		// the never-true filter used for bad input.
		String filter = "";
		//获取解析器
		List<AuthResolver> authResolvers = AuthResolverFactory.getAuthResolvers(oper);

		//调用解析器
		if (authResolvers == null || authResolvers.isEmpty()) {
			//未配置解析器时返回空过滤条件
		} else {
			//封装上下文
			ResolverContext context = new ResolverContext();
			context.setBuffer(buffer);
			context.setDomainObject(domainObject);
			context.setMasterEntityAlias(entityAlias);
			context.setOper(oper);

			// Resolvers are tried in order; a null answer means that resolver supplies no filter
			// and the next one is asked, and the first non-null string, even an empty one, is
			// returned.
			for (AuthResolver authResolver : authResolvers) {
				String authFilter = authResolver.constructHqlFilter(userProfile, context);
				if (authFilter != null) {
					filter = authFilter;
					break;
				}
			}
		}

		return filter;
	}
	
	/**
	 * Get the default entity alias
	 */
	private String getDefaultAlias(IDomainObject domainObject) {
		if (domainObject == null) {
			throw new RuntimeException("[权限引擎]domainObject should not be null.");
		}
		
		List<IDomainObjectTable> tables = domainObject.getTables();
		if (tables == null || tables.size() ==0 ) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]无法获取tables, domainObject.id:" + domainObject.getId());
			return null;
		}
		
		//查找主实体表
		IDomainObjectTable masterTable = null;
		for(IDomainObjectTable table : tables) {
			if (table.getRelationType() == IDomainObjectTable.RelationType.MASTER) {
				masterTable = table;
				break;
			}
		}
		
		if (masterTable == null) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]无法获取主表, domainObject.id:" + domainObject.getId());
			return null;
		}
		
		String className = CommonUtil.trim(masterTable.getClassName());
		if (className.length() == 0) {
			LogUtil.getRoleDebugLogService().error("[权限引擎]className is empty, masterTable.id:" + masterTable.getId() + ", domainObject.id:" + domainObject.getId());
			return null;
		}
		
		return this.getDefaultAlias(masterTable.getClassName());
	}

	/**
	 * Get the default entity alias
	 */
	private String getDefaultAlias(String entityClass) {
		entityClass = CommonUtil.trim(entityClass);
		if (entityClass.length() == 0) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]entityClass is empty");
			return null;
		}
		
		//使用类名称的首字母小写，去除包名
		
		int pos = entityClass.lastIndexOf(".");
		if (pos >=0) {
			entityClass = entityClass.substring(pos + 1);
		}
		
		if (entityClass.length() == 0) {
			return null;
		}
		
		entityClass = entityClass.substring(0, 1).toLowerCase() + entityClass.substring(1);		
		return entityClass;
	}
}
