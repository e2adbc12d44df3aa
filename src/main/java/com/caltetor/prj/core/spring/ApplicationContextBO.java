/*
 * Holds one process-wide ApplicationContext behind a singleton: getContext builds it lazily from
 * every XML file under spring/ on the classpath, unless setContext, as InitApplicationContext
 * does, has already supplied one.
 */
package com.caltetor.prj.core.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ApplicationContextBO {

	/**
	 * Each construction replaces the static instance, so a second new call changes what
	 * getInstance returns.
	 */
	public ApplicationContextBO() {
		ibo_Manager = this;
	}

	private static final String[] CONFIG_FILES = new String[] { "classpath:spring/*.xml" };

	private static ApplicationContextBO ibo_Manager = null;

	public synchronized static ApplicationContextBO getInstance() {
		if (ibo_Manager == null) {
			ibo_Manager = new ApplicationContextBO();
		}
		return ibo_Manager;
	}
	
	/**
	 * Returns the field as is, which is null before any getContext or setContext call.
	 */
	public ApplicationContext getContextInstance(){
		return iacontext_C;
	}

	private ApplicationContext iacontext_C = null;

	/**
	 * 获取ApplicationContext实例
	 * 
	 * @return ApplicationContext
	 */
	public synchronized ApplicationContext getContext() {
		if (iacontext_C == null) {
			iacontext_C = new ClassPathXmlApplicationContext(CONFIG_FILES);
		}
		return iacontext_C;
	}

	public void setContext(ApplicationContext aacontext_C) {
		iacontext_C = aacontext_C;
	}
}
