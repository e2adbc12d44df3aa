/*
 * Service contract that returns the configuration entries of one setting, wrapped in an
 * OperResult, with an ordering string chosen by the caller.
 */
package com.caltetor.prj.meip_service.app_config.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.app_config.entity.IConfig;

import java.util.List;

/**
 * 配置server接口
 */
public interface IAppConfigService {

	public abstract OperResult<List<IConfig>> getConfigList(String settingsId,String orderBy);

}
