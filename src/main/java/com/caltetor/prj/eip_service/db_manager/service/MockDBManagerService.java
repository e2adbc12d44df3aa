/*
 * Fallback that logs a warning through the EIP log service and returns a new, empty year-database
 * list on every call.
 */
package com.caltetor.prj.eip_service.db_manager.service;

import com.caltetor.prj.eip_service.EIPService;

import java.util.ArrayList;
import java.util.List;

public class MockDBManagerService implements IDBManagerService {
	private static final long serialVersionUID = 201611081602L;

	@Override
	public List<Integer> getYearDatabases() {
		EIPService.getLogService().warn("未找到实现类！");
		return new ArrayList<Integer>();
	}

}
