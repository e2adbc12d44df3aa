/*
 * Static lookup of ILogService through the ILogServiceFactory bean held by the Spring context;
 * each call looks the bean up again.
 */
package com.caltetor.prj.eip_service.log.util;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.log.service.ILogServiceFactory;

public final class LogServiceHelper {
	private LogServiceHelper() {}
	/**
	 * 获取日志操作类，日志选项取配置文件中的默认设置
	 * @return 日志操作类的实例
	 */
	public static ILogService getLogService() {
		ILogServiceFactory factory = SpringContextHolder.getBean(ILogServiceFactory.class);
		// When no factory bean is found, logging silently goes to a no-op MockLogService.
		if (factory == null)
			factory = new MockLogServiceFactory();
		return factory.getLogService();
	}
	/**
	 * 获取特定类型的日志操作类，日志选项取指定日志类型的配置文件中的默认设置
	 * @param logCategory 日志类型
	 * @return 日志操作类的实例
	 */
	public static ILogService getLogService(String logCategory) {
		ILogServiceFactory factory = SpringContextHolder.getBean(ILogServiceFactory.class);
		// Unlike the default lookup, a missing factory here throws instead of falling back to the
		// mock.
		if (factory == null)
			throw new RuntimeException("failed to get logServiceFactory");
		return factory.getLogService(logCategory);
	}
}
