/*
 * Keeps the ApplicationContext that Spring injects into this bean in a static field so static
 * callers can reach beans without wiring. Every static accessor first checks the field and throws
 * IllegalStateException until injection has happened. Both getBean overloads memoize results in
 * the BeanKeeper singleton, keyed by the name String or the Class object, while getBeansOfType
 * always asks the context. destroy resets the field to null at context shutdown; entries already
 * in BeanKeeper stay.
 */
package com.caltetor.prj.core.spring;

import com.caltetor.prj.core.spring.log.LogUtil;

import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.SmartLifecycle;

/**
 * 以静态变量保存Spring ApplicationContext, 可在任何代码任何地方任何时候中取出ApplicaitonContext
 * 
 */
public class SpringContextHolder extends AbstractSmartLifeCycle implements
		ApplicationContextAware, DisposableBean, SmartLifecycle {
	private static ApplicationContext applicationContext = null;

	/**
	 * 实现ApplicationContextAware接口, 注入Context到静态变量中.
	 */
	@Override
	public void setApplicationContext(ApplicationContext appContext) {
		LogUtil.getLogger().debug("注入ApplicationContext到SpringContextHolder:"
				+ appContext);

		// A second injection, such as from another context, overwrites the first; it is only
		// logged at MY_DEBUG, not rejected.
		if (applicationContext != null) {
			LogUtil.getLogger().myDebug(
					"SpringContextHolder中的ApplicationContext被覆盖, 原有ApplicationContext为:"
							+ applicationContext);
		}

		SpringContextHolder.applicationContext = appContext; // NOSONAR
	}

	/**
	 * 实现DisposableBean接口, 在Context关闭时清理静态变量.
	 */
	@Override
	public void destroy() throws Exception {
		SpringContextHolder.clear();
	}

	/**
	 * 取得存储在静态变量中的ApplicationContext.
	 */
	public static ApplicationContext getApplicationContext() {
		assertContextInjected();
		return applicationContext;
	}

	/**
	 * 从静态变量applicationContext中取得Bean, 自动转型为所赋值对象的类型.
	 * 取得的Bean缓存在BeanKeeper中.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(String name) {
		assertContextInjected();
		BeanKeeper keeper = BeanKeeper.getInstance();
		// A name and a Class are separate keys, so the same bean fetched both ways is stored
		// twice.
		if (keeper.containsKey(name)) {
			return (T) keeper.getBean(name);
		} else {
			Object bean = applicationContext.getBean(name);
			keeper.put(name, bean);
			return (T) bean;
		}
	}

	/**
	 * 从静态变量applicationContext中取得指定类型的所有Bean.
	 * 
	 * @param requiredType
	 *            Bean的类型
	 * */
	public static <T> Map<String, T> getBeansOfType(Class<T> requiredType) {
		assertContextInjected();
		@SuppressWarnings("unchecked")
		Map<String, T> beans = applicationContext.getBeansOfType(requiredType);
		return beans;
	}

	/**
	 * 从静态变量applicationContext中取得Bean, 自动转型为所赋值对象的类型.
	 * 取得的Bean缓存在BeanKeeper中.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> requiredType) {
		final int MAX_TIME = 15;
		assertContextInjected();
		BeanKeeper keeper = BeanKeeper.getInstance();
		if (keeper.containsKey(requiredType)) {
			T obj = (T) keeper.getBean(requiredType);
			return obj;
		} else {
			// Spring throws if zero or several beans match requiredType; nothing is cached then.
			Object bean = applicationContext.getBean(requiredType);
			keeper.put(requiredType, bean);
			return (T) bean;
		}

	}

	/**
	 * 清除SpringContextHolder中的ApplicationContext为Null.
	 */
	public static void clear() {
		LogUtil.getLogger()
				.debug("清除SpringContextHolder中的ApplicationContext:"
						+ applicationContext);
		applicationContext = null;
	}

	/**
	 * 检查ApplicationContext不为空.
	 * 上下文未注入时抛出异常
	 */
	private static void assertContextInjected() {

		if (applicationContext == null) {
			throw new IllegalStateException(
					"applicaitonContext未注入,请在spring配置文件中定义SpringContextHolder");
		}
	}

	/**
	 * Passed to Spring through getPhase; Spring starts lower phases first and stops them last, so
	 * -10 runs before default-phase (0) beans.
	 */
	private static final int PHASE = -10;

	@Override
	public int getPhase() {
		return PHASE;
	}
}
