package com.caltetor.prj.eip.news.util;

import com.caltetor.prj.eip.news.constant.NewsConstant;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.ExceptionCode;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * Object-level permission check of the news services (module NewsConstant.MODULE_ID, operations of
 * AuthConstant).
 */
public class AuthUtils {

	/**
	 * Throws UnauthorizedAccessException (AUTH-002) when the user may not run the news operation
	 * on the given record. A module or operation with no authority setting allows it.
	 */
	public static void canExecute(UserProfile user, String operName, String entityId, Object entity) {
		IModule module = EIPService.getModuleService().getModule(NewsConstant.MODULE_ID);
		if (module == null) {
			return;
		}
		IOper oper = EIPService.getModuleService().getOper(operName, module);
		if (oper == null) {
			return;
		}
		if (!EIPService.getAuthorityService().canAccess(user, oper, entityId, entity)) {
			throw new UnauthorizedAccessException(ExceptionCode.Auth.NOT_EXECUTABLE);
		}
	}
}
