package com.caltetor.prj.eip.com_codetable.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.ExceptionCode;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * Object-level permission check of the code table services.
 */
public class AuthUtils {

	/**
	 * Throws UnauthorizedAccessException (AUTH-002) when the user may not run the module's
	 * operation on the given record. A module or operation with no authority setting allows it.
	 */
	public static void canExecute(UserProfile user, String moduleId, String operName, String entityId, Object entity) {
		IModule module = EIPService.getModuleService().getModule(moduleId);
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
