/*
 * Servlet whose init copies the web application context from the servlet context into the
 * ApplicationContextBO singleton, so getContext there returns it instead of building one from
 * classpath XML.
 */
package com.caltetor.prj.core.spring;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 用来初始化ApplicationContextBO中的ApplicationContext
 * 
 */
public class InitApplicationContext extends HttpServlet {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	@Override
	public void init() throws ServletException {
		super.init();
		ApplicationContext lappctx_C = WebApplicationContextUtils
				.getWebApplicationContext(getServletContext());
		// Only a different reference is written; if no web context exists the lookup yields null,
		// which then replaces any context already held.
		if (ApplicationContextBO.getInstance().getContextInstance() != lappctx_C) {
			ApplicationContextBO.getInstance().setContext(lappctx_C);
		}
	}
}
