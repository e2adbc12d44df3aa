package com.caltetor.prj.eip_service.log.service;

/**
 * The no-argument form uses the default configuration. The other form uses the configuration for
 * the named category.
 */
public interface ILogServiceFactory {
	/**
	 * 获取日志操作类，日志选项取配置文件中的默认设置
	 * @return 日志操作类的实例
	 */
	public ILogService getLogService();
	/**
	 * 获取特定类型的日志操作类，日志选项取指定日志类型的配置文件中的默认设置
	 * @param logCategory 日志类型
	 * @return 日志操作类的实例
	 */
	public ILogService getLogService(String logCategory);
}
