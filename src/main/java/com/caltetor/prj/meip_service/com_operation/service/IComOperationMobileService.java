/*
 * Service contract for mobile component operations: active groups under a navigation entry within
 * a module, and active children of a parent within a module and desktop, each returned as an
 * OperResult list.
 */
package com.caltetor.prj.meip_service.com_operation.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;

import java.util.List;

public interface IComOperationMobileService {

	public abstract OperResult<List<IComOperation>> getActivedComOperationGroup(
			String navigationId, String moduleId);
	
	public abstract OperResult<List<IComOperation>> getActivedComOperationByParentId(
			String parentId, String moduleId, String desktopId);

}
