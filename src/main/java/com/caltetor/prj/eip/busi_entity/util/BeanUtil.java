/*
 * Reads a bean property by building accessor names from a property name and invoking the matching
 * public no-argument method via reflection. The name-based lookups try the get-form first and fall
 * back to the is-form. Bad input is logged and yields null, except that the name-based value
 * lookup throws when neither accessor exists.
 */
package com.caltetor.prj.eip.busi_entity.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.Method;

/**
 * Reflection helpers that read bean properties through their get/is accessor methods.
 */
public final class BeanUtil {
	private BeanUtil() {
		
	}
	/**
	 * Validates the bean, then delegates to the class-based overload using the bean's runtime
	 * class.
	 */
	public static Method getPropMethod(Object bean, String propName){
		if(null == bean){
			EIPService.getLogService().error("bean is null.");
			return null;
		}
		propName=CommonUtil.trim(propName);
		if(propName.length()==0){
			EIPService.getLogService().error("propName is empty.");
			return null;
		}
		Class<?> c=bean.getClass();
		return getPropMethod(c,propName);
	}
	public static Method getPropMethod(Class<?> entityClass, String propName){
		if(null == entityClass){
			EIPService.getLogService().error("entityClass is null.");
			return null;
		}
		propName=CommonUtil.trim(propName);
		if(propName.length()==0){
			EIPService.getLogService().error("propName is empty.");
			return null;
		}
		// Only the first character is upper-cased, so "active" gives "getActive" and "isActive"; a
		// one-character name works because substring(1) is then empty.
		String getMethodName="get"+propName.substring(0,1).toUpperCase()+propName.substring(1);
		String isMethodName="is"+propName.substring(0,1).toUpperCase()+propName.substring(1);
		Method propMethod=null;
		try{
			// getMethod sees only public methods, inherited ones included; a failed lookup is
			// swallowed so the is-form can be tried.
			propMethod=entityClass.getMethod(getMethodName);
		}catch(Throwable t){
			//do nothing.
		}
		if(null==propMethod){
			try{
				propMethod=entityClass.getMethod(isMethodName);
			}catch(Throwable t){
				//do nothing.
			}
		}
		// Null here means neither accessor was found, so callers must check before invoking.
		return propMethod;
	}
	public static Object getPropValue(Object bean, Method method){
		if(null == bean){
			EIPService.getLogService().error("bean is null.");
			return null;
		}
		if(null == method){
			EIPService.getLogService().error("method is null.");
			return null;
		}
		Class<?> c=bean.getClass();
		Method getMethod=method;
		Object propValue=null;
		try {
			// Any failure in the call is logged and leaves null, so a null result cannot be told
			// apart from a property whose value is null.
			propValue=getMethod.invoke(bean);
		} catch (Throwable e) {
			EIPService.getLogService().error("\u93c3\u72b3\u7876\u7487\u8bf2\u5f47\u705e\u70b4\ufffd\u934a\ufffd"+c.getName()+", method:"+method.getName());
		}
		return propValue;
	}
	public static Object getPropValue(Object bean, String propName){
		if(null == bean){
			EIPService.getLogService().error("bean is null.");
			return null;
		}
		propName=CommonUtil.trim(propName);
		if(propName.length()==0){
			EIPService.getLogService().error("propName is empty.");
			return null;
		}
		String getMethodName="get"+propName.substring(0,1).toUpperCase()+propName.substring(1);
		String isMethodName="is"+propName.substring(0,1).toUpperCase()+propName.substring(1);
		Class<?> c=bean.getClass();
		Method getMethod=null;
		try{
			getMethod=c.getMethod(getMethodName);
		}catch(Throwable t){
			//do nothing.
		}
		if(null==getMethod){
			try{
				getMethod=c.getMethod(isMethodName);				
			}catch(Throwable t){
				//do nothing.
			}
		}
		// Unlike the class-based lookup, a missing accessor here raises a RuntimeException instead
		// of returning null.
		if(null!=getMethod){
			return getPropValue(bean,getMethod);
		}else{
			throw new RuntimeException("鎵句笉鍒皊et/is鏂规硶:"+c.getName()+"."+propName);
		}
	}
}
