/*
 * Service contract for application versions: pages the latest application info visible to a user
 * profile into a JqGrid, and looks up one version by module id, both wrapped in OperResult.
 */
package com.caltetor.prj.meip_service.app_version.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.app_version.entity.IAppVersion;

public interface IAppVersionService {
	public abstract OperResult<JqGrid> getAllLatestAppInfo(UserProfile profile, JqGrid jqGrid);
	public abstract OperResult<IAppVersion> getAppVersionByModuleId(String moduleID);
}
