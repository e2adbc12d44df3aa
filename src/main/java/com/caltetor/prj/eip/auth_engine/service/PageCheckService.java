/*
 * Builds the list of a page's elements that the user must not see, so the page can hide them. For
 * each permission-controlled element, the element's operation is resolved through its module id
 * and operation name. That operation is then checked with the engine AuthEngineFactory chooses.
 * Elements whose check fails, or whose module or operation cannot be found, have their element
 * numbers joined into a comma-separated string under the "hidden" key of a successful OperResult.
 */
package com.caltetor.prj.eip.auth_engine.service;

import com.caltetor.prj.eip.auth_engine.AbstractAuthEngine;
import com.caltetor.prj.eip.auth_engine.AuthEngineFactory;
import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PageCheckService {

	private ILogService getLogService() {
		return LogUtil.getRoleDebugLogService();
	}

	/**
	 *
	 * 根据entityId/entity和page进行元素权限的检查
	 * @param dbYear    数据库年度
	 * @param page      页面
	 * @param authCheckType 权限检查类型
	 * @param entityId  实体id值
	 * @param entity    实体对象
	 * @param userProfile   用户标识
	 * @return  检查结果
	 */
	public OperResult<?> checkElementPermissions(int dbYear, IPage page, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile) {
		// A null page is the only input that yields a failed result; the message says the page may
		// not be blank.
		if (page == null) {
			getLogService().warn("checkElementPermissions page is null");
			return OperResult.fail("", "页面不能为空白");
		}
		
		List<IPageElement> pageElements = EIPService.getModuleService().getPageElements(page);
		
		// A page with no configured elements succeeds with null data, so callers get no "hidden"
		// map at all in this case.
		if (pageElements == null || pageElements.size() == 0) {
			getLogService().error("[权限引擎]该页面没有配置任何页面元素，默认正常显示，page=" + page.getDisplayName());
			return OperResult.succeed("", "", null);
		}
		
		return checkElementPermissions(dbYear, pageElements, authCheckType, entityId, entity, userProfile);
	}

	/**
	 *
	 * 根据entityId/entity和pageElements进行元素权限检查
	 * @param dbYear 数据库年度
	 * @param pageElements  页面元素
	 * @param authCheckType 权限检查类型
	 * @param entityId  实体id值
	 * @param entity    实体对象
	 * @param userProfile   用户标识
	 * @return  检查结果
	 */
	private OperResult<?> checkElementPermissions(int dbYear, List<IPageElement> pageElements, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile) {
		if (pageElements == null) {
			getLogService().warn("checkElementPermissions pageElements is null");
			return OperResult.fail("", "pageElements不能为空白");
		}
		// Results are cached by operation id for this call only, because dbYear, check type,
		// entity and user are the same for every element; five buttons sharing one operation cost
		// one engine call.
		Map<String, Boolean> operRes = new HashMap<>(); // operId,canaccess 已检查过的不重复检查
		StringBuilder msg = new StringBuilder();
		
		for (IPageElement pageElement : pageElements) {
			// Elements with control mode NONE or visibility check level NONE are never added to
			// the hidden list.
			if (pageElement.getControlMode() == IPageElement.ControlMode.NONE || pageElement.getVisibilityCheckLevel() == IPageElement.CheckLevel.NONE) {
				getLogService().error("[权限引擎]该页面元素不控制权限或可见不检查,name=" + pageElement.getName());
				continue;
			}
			// 应用或权限项丢失时按不可访问处理
			boolean canAccessElement = false;
			String operName = pageElement.getOperName();
			String operOrSectModuleId = pageElement.getOperOrSectModuleId();
			IModule module = EIPService.getModuleService().getModule(operOrSectModuleId);
			// A missing module leaves canAccessElement false, so the element is hidden.
			if (module == null) {
				getLogService().error("[权限引擎]该页面元素对应的应用丢失,ModuleId=" + operOrSectModuleId);
			} else {
				IOper oper = EIPService.getModuleService().getOper(operName, module);
				if (oper == null) {
					getLogService().error("[权限引擎]该页面元素对应的权限项丢失,operName=" + operName + ",ModuleId=" +operOrSectModuleId);
				} else if (operRes.get(oper.getId()) != null) {
					//检查过了
					canAccessElement = operRes.get(oper.getId()).booleanValue();
					getLogService().error("[权限引擎]该页面元素检查过，直接提取，canAccess=" + canAccessElement);
				} else {
					AbstractAuthEngine authEngine = AuthEngineFactory.getAuthEngine(oper, userProfile);
					//未检查过
					boolean canAccess = authEngine.check(dbYear, oper, authCheckType, entityId, entity, userProfile);
					// Stores the result so later elements with the same operation id take the
					// cached branch above.
					operRes.put(oper.getId(), canAccess);
					canAccessElement = canAccess;
					getLogService().error("[权限引擎]该页面元素未检查过，通过权限项(" + oper.getDisplayName() + ")校验，结果是canAccess=" + canAccess);
				}
			}
				
			if (!canAccessElement) {
				String pageElementNo = CommonUtil.trim(pageElement.getPageElementNo());
				// A denied element with a blank number is logged and skipped, so it does not
				// appear in the hidden list even though access was refused.
				if (pageElementNo.length() == 0) {
					getLogService().error("pageElementNo is empty, pageElement.id:" + pageElement.getId());
					continue;
				}
				// The comma is added only between entries, so two denied elements give "btnA,btnB"
				// with no trailing separator.
				if (msg.length() > 0) {
					msg.append(",");
				}
				msg.append(pageElementNo);
			}
		}
		
		String code = "";
		getLogService().debug("[权限引擎]页面元素检查结果，需要隐藏的页面元素ID有：" + msg);		
		Map<String, String> result = new HashMap<>();
		// When every element is allowed, "hidden" maps to an empty string rather than being
		// absent.
		result.put("hidden", msg.toString());

		return OperResult.succeed(code, "", result);
	}

}
