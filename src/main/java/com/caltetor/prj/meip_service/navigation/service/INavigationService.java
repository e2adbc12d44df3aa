/*
 * Service contract that lists a desktop's navigation entries, either the home list or the list for
 * one module, each wrapped in OperResult.
 */
package com.caltetor.prj.meip_service.navigation.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.navigation.entity.INavigation;

import java.util.List;

public interface INavigationService {
	
	public abstract OperResult<List<INavigation>> getAppnavList_Home(final String deskId);
	public abstract OperResult<List<INavigation>> getAppnavList(final String deskId, final String moduleId);

}
