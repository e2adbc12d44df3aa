/*
 * Service contract that returns the upgrade record for a client module name, wrapped in an
 * OperResult.
 */
package com.caltetor.prj.meip_service.client_version.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.client_version.entity.IClientVersion;

public interface IClientVersionService {
	public abstract OperResult<IClientVersion> getUpgradeInfo(String moduleName); //获取升级信息
}
