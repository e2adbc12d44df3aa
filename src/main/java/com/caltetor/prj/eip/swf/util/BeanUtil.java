/*
 * Reads bean properties by reflection, turning a property name "x" into a public no-argument
 * "getX" method, or "isX" when no getter exists. getPropMethod only resolves the method and
 * returns null when neither exists. getPropValue(bean, name) resolves the same way, throws when
 * nothing is found, and then hands off to getPropValue(bean, Method) to invoke it. Problems with
 * input or invocation are written to the "SWF_PROC_DEBUG" log.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.Method;

public final class BeanUtil {

	private BeanUtil() {
	}

	/**
	 * A null bean or a blank name is logged and gives null; the name is trimmed first, so " userId
	 * " looks up getUserId, then isUserId.
	 */
	public static Method getPropMethod(Object bean, String propName) {
		if (bean == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("bean is null.");
			return null;
		}
		propName = CommonUtil.trim(propName);
		if (propName.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("propName is empty.");
			return null;
		}
		// Only the first character is upper-cased, so "userId" becomes "getUserId" and "isUserId".
		String getMethodName = new StringBuilder("get").append(propName.substring(0, 1).toUpperCase())
				.append(propName.substring(1)).toString();
		String isMethodName = new StringBuilder("is").append(propName.substring(0, 1).toUpperCase())
				.append(propName.substring(1)).toString();
		Class<?> beanClass = bean.getClass();
		Method propMethod = null;
		try {
			propMethod = beanClass.getMethod(getMethodName);
		} catch (Throwable e) {
		}
		if (propMethod == null) {
			try {
				propMethod = beanClass.getMethod(isMethodName);
			} catch (Throwable e) {
			}
		}
		return propMethod;
	}

	/**
	 * Anything thrown by invoke, including an exception from the getter itself, is logged and
	 * turned into null, which cannot be told apart from a getter that returns null.
	 */
	public static Object getPropValue(Object bean, Method method) {
		if (bean == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("bean is null.");
			return null;
		}
		if (method == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("method is null.");
			return null;
		}
		Class<?> beanClass = bean.getClass();
		Method getMethod = method;
		Object propValue = null;
		try {
			propValue = getMethod.invoke(bean);
		} catch (Throwable e) {
			EIPService.getLogService("SWF_PROC_DEBUG")
					.error(new StringBuilder("无法读取属性值:").append(beanClass.getName()).append(", method:")
							.append(method.getName()).toString());
		}
		return propValue;
	}

	public static Object getPropValue(Object bean, String propName) {
		if (bean == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("bean is null.");
			return null;
		}
		propName = CommonUtil.trim(propName);
		if (propName.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("propName is empty.");
			return null;
		}
		String getMethodName = new StringBuilder("get").append(propName.substring(0, 1).toUpperCase())
				.append(propName.substring(1)).toString();
		String isMethodName = new StringBuilder("is").append(propName.substring(0, 1).toUpperCase())
				.append(propName.substring(1)).toString();
		Class<?> beanClass = bean.getClass();
		Method getMethod = null;
		try {
			getMethod = beanClass.getMethod(getMethodName);
		} catch (Throwable e) {

		}
		if (getMethod == null) {
			try {
				getMethod = beanClass.getMethod(isMethodName);
			} catch (Throwable e) {
			}
		}
		// Unlike getPropMethod, a missing accessor here is an error rather than a null result.
		if (getMethod == null) {
			throw new RuntimeException(
					new StringBuilder("找不到get/is方法:").append(beanClass.getName()).append(".").append(propName)
							.toString());
		}
		return getPropValue(bean, getMethod);
	}

}
