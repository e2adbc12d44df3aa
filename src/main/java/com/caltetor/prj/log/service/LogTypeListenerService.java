/*
 * Runs the log type setting initialization once the root web application context finishes
 * refreshing, then sets the current tenant to the default tenant number.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.EIPService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.support.XmlWebApplicationContext;

@Service
@Transactional("transactionManager_log")
public class LogTypeListenerService implements ApplicationListener<ContextRefreshedEvent> {

	/** 日志类型配置Service */
	@Autowired
	private LogTypeSettingService logTypeSettingService;

	/** 默认租户 */
	private static final String DEFALUT_TENANT_NO = "supp";

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Only the refresh of the context named Root WebApplicationContext triggers
		// initialization. Refresh events from any other context are ignored.
		if (event.getSource() instanceof XmlWebApplicationContext) {
			if (((XmlWebApplicationContext) event.getSource()).getDisplayName()
					.equals("Root WebApplicationContext")) {
				try {
					EIPService.getLogService().info("初始化系统日志配置信息.");
					logTypeSettingService.initAllLogTypeSetting();
					EIPService.getLogService().info("初始化系统日志配置信息完成.");
				} catch (Exception e) {
					EIPService.getLogService().info("初始化系统日志配置信息错误.");
					e.printStackTrace();
				} finally {
					// Runs whether or not initialization failed, leaving the current tenant set to
					// supp afterwards.
					EIPService.getTenantService().setCurrentTenantNo(DEFALUT_TENANT_NO);
				}
			}
		}
	}

}
