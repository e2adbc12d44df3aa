/*
 * Static lookup point that hands out this module's service interfaces as beans from the Spring
 * context held by SpringContextHolder. Each public getter passes its interface to getService with
 * no mock class. With no mock class, a bean missing from the context comes back as null. When a
 * mock class is given, a failed lookup instead returns a stub built from it and kept in
 * mockServices, so one instance per mock class is reused. The second getService resolves a service
 * by module id and service name through EIPService module handlers, caching the resolved class in
 * EIPService's cache service.
 */
package com.caltetor.prj.meip_service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.meip_service.app_config.service.IAppConfigService;
import com.caltetor.prj.meip_service.app_version.service.IAppVersionService;
import com.caltetor.prj.meip_service.client_version.service.IClientVersionService;
import com.caltetor.prj.meip_service.com_operation.service.IComOperationMobileService;
import com.caltetor.prj.meip_service.navigation.service.INavigationService;
import com.caltetor.prj.meip_service.news.service.INewsContentService;
import com.caltetor.prj.meip_service.news.service.INewsService;
import com.caltetor.prj.meip_service.personal_homepage.service.IMyBusinessService;
import com.caltetor.prj.meip_service.widget.service.IWidgetService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 服务对象获取封装类
 */
public final class MEIPService {

	/**
	 * 模拟服务（即服务实现类的默认实现类），用来处理未找到服务时的发生
	 * 		以及可用于模拟调试的场合。
	 */
	private static Map<Class,Object> mockServices = new ConcurrentHashMap<Class, Object>();
	
	private MEIPService(){}
	
	/**
	 * 获取新闻服务接口
	 */
	public static INewsService getNewsService(){
		return  (INewsService) getService(INewsService.class, null);
	}
	
	/**
	 * 获取新闻内容服务接口
	 */
	public static INewsContentService getNewsContentService(){
		return  (INewsContentService) getService(INewsContentService.class, null);
	}
	
	/**
	 * 获取widget的Service服务实现
	 */
	public static IWidgetService getWidgetService(){
		return (IWidgetService) getService(IWidgetService.class, null);
	}
	
	/**
	 * Like every getter here, no mock class is passed, so callers must handle a null result when
	 * no bean implements the interface.
	 */
	public static INavigationService getNavigationService(){
		return (INavigationService) getService(INavigationService.class, null);
	}
	
	public static IAppConfigService getAppConfigService(){
		return (IAppConfigService) getService(IAppConfigService.class, null);
	}
	
	/**
	 * 获取AppVersionService对象
	 * @return IAppVersionService对象
	 */
	public static IAppVersionService getAppVersionService(){
		return (IAppVersionService) getService(IAppVersionService.class, null);
	}
	
	/**
	 * 获取IClientVersionService对象
	 * @return IClientVersionService对象
	 */
	public static IClientVersionService getClientVersionService(){
		return (IClientVersionService) getService(IClientVersionService.class, null);
	}
	
	public static IComOperationMobileService getComOperationMobileService(){
		return (IComOperationMobileService) getService(IComOperationMobileService.class,null);
	}
	
	public static IMyBusinessService getMyBusinessMobileService(){
		return (IMyBusinessService) getService(IMyBusinessService.class,null);
	}
	
	private static Object getService(final Class<?> clazz, final Class<?> mockClass){
		
		Object service = null;
		try {
			// A lookup exception is printed and swallowed, leaving service null so the mock branch
			// below can take over.
			service = SpringContextHolder.getBean(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(service == null && mockClass != null){
			// A cached stub is returned directly; otherwise one is created once with the no-arg
			// constructor and stored keyed by its mock class.
			if(mockServices.containsKey(mockClass)){
				System.out.println("未找到[" + clazz + "]的实现类!");
				return mockServices.get(mockClass);
			} else {
				System.out.println("未找到[" + clazz + "]的实现类!");
				try {
					// If instantiation fails, the trace is printed, nothing is cached and null is
					// returned.
					service = mockClass.newInstance();
					mockServices.put(mockClass, service);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return service;
	}
	
	private static Object getService(final String moduleId,final String serviceName
					, final Class<?> serviceInterface, final Class<?> mockImpl){
		
		// A stub already cached for the mock class wins over every other route, before the ids are
		// checked.
		if(mockServices.containsKey(mockImpl)){
			System.out.println("未找到实现类:" + serviceInterface);
			return mockServices.get(mockImpl);
		}
		if(moduleId==null){
			System.out.println("moduleId is null.");
			return null;
		}
		if(serviceName==null){
			System.out.println("serviceName is null.");
			return null;
		}
		// For module id M and service name S the key is EIPSERVICE_SERVICE_HANDLER_CLASS_M_S, so
		// each pair resolves its class once and later calls go straight to the bean lookup.
		String key="EIPSERVICE_SERVICE_HANDLER_CLASS_"+moduleId+"_"+serviceName;
		Class<?> clazz=(Class<?>) EIPService.getCacheService().get(key);
		if(clazz!=null){
			return SpringContextHolder.getBean(clazz);
		}
		IModule module=EIPService.getModuleService().getModule(moduleId);
		IModuleHandler handler = EIPService.getModuleService().getHandler(serviceName, module);
		// With no handler registered, the plain interface lookup with mock fallback is used, and
		// the concrete class of whatever it returns is cached under the same key.
		if(handler==null){
			Object obj = getService(serviceInterface, mockImpl);
			if(obj!=null){
				clazz=obj.getClass();
				EIPService.getCacheService().put(key, clazz);
			}
			return obj;
		}
		// The handler names the implementation class; an unknown name prints the error and yields
		// null without caching.
		String implClassName=handler.getHandlerClass();
		try {
			clazz = Class.forName(implClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (clazz != null) {
			EIPService.getCacheService().put(key, clazz);
		}
		return SpringContextHolder.getBean(clazz);
	}
	
	/**
	 * Trims the name, loads the class and calls its no-arg constructor; any failure, including a
	 * null or unknown name, prints the trace and returns null.
	 */
	public static Object newObject(final String className){
		try {
			Class<?> clz = Class.forName(StringUtils.trim(className));
			return (Object)clz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
