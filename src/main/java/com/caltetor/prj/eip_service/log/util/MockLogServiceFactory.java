/*
 * Fallback factory used by LogServiceHelper; each call builds a new no-op MockLogService.
 */
package com.caltetor.prj.eip_service.log.util;

import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.log.service.ILogServiceFactory;

class MockLogServiceFactory implements ILogServiceFactory {
	@Override
	public ILogService getLogService() {
		return new MockLogService();
	}
	@Override
	public ILogService getLogService(String logCategory) {
		MockLogService logService = new MockLogService();
		// Only this variant replaces the mock's default "eip" category.
		logService.setLogCategory(logCategory);
		return logService;
	}
}
