/*
 * Hands out ILogService instances from LogService's per-name logger cache, naming each one by the
 * current tenant and a category. It can also add bean definitions to the running Spring context.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.log.service.ILogServiceFactory;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class LogServiceFactory implements ILogServiceFactory{
	/**
	 * The no-argument getLogService uses this name as is, with no tenant prefix.
	 */
	public static final String DEFAULT_LOG_CATEGORY = "EIP";
	public static final String DEFAULT_TENANT_NO ="DEFAULT_TENANT_NO";
	/**
	 * 日志服务获取
	 * @return
	 */
	public ILogService getLogService() {
		return LogService.getLogger(DEFAULT_LOG_CATEGORY);
	}
	/**
	 * Builds the name as tenant-category. A blank category becomes EIP and a blank tenant becomes
	 * DEFAULT_TENANT_NO, so tenant T1 with category audit gives T1-audit, and no tenant with no
	 * category gives DEFAULT_TENANT_NO-EIP.
	 */
	public ILogService getLogService(String logCategory) {
		String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		if(StringUtils.isBlank(logCategory)){
			logCategory = DEFAULT_LOG_CATEGORY;
		}
		if(StringUtils.isNotBlank(tenantNo)){
			logCategory = tenantNo+"-"+logCategory;
		}else{
			logCategory = DEFAULT_TENANT_NO+"-"+logCategory;
		}
		return LogService.getLogger(logCategory);
	}
	
	/**
	 * 注册bean到spring容器
	 * @param beanId
	 * @param clazz
	 */
	public static void registerBean(String beanId,Class<?> clazz){  
        if(beanId == null || beanId.trim().length() == 0){  
            throw new RuntimeException("invalid beanId:"+beanId);  
        }  
        if(clazz == null){  
            throw new RuntimeException("clazz is null.");  
        }  
        // Needs a configurable context whose bean factory is a DefaultListableBeanFactory, or the
        // casts throw ClassCastException.
        ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) SpringContextHolder.getApplicationContext();
        DefaultListableBeanFactory defaultListableBeanFactory = 
            (DefaultListableBeanFactory)configurableApplicationContext.getBeanFactory();  
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(clazz);  
        // Only the definition is registered here; the bean itself is created when the container
        // first needs it.
        defaultListableBeanFactory.registerBeanDefinition(beanId, beanDefinitionBuilder.getRawBeanDefinition());  
    }  
	
}
