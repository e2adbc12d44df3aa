/*
 * Adds browser caching headers to each response so clients may keep it for cache_time seconds, one
 * year by default. When the inherited debug parameter is on, requests pass through untouched. init
 * runs the base class init first, so debug and encoding are loaded before cache_time.
 */
package com.caltetor.prj.eip.webapp.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class UICacheFilter extends AbstractWebAppFilter {

	/**
	 * In seconds: 31536000 is 365 days times 86400. A non-numeric cache_time makes parseInt throw
	 * NumberFormatException out of init.
	 */
	private Integer lifeTime = 31536000;

	public UICacheFilter() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);

		String strLifeTime = filterConfig.getInitParameter("cache_time");
		if (StringUtils.isNotBlank(strLifeTime)) {
			lifeTime = Integer.parseInt(strLifeTime.trim());
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		if (isDebug()) {
			chain.doFilter(request, response);
			return;
		}

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		this.debug("设置浏览器缓存：" + httpRequest.getRequestURL());

		long nowTime = System.currentTimeMillis();
		httpResponse.setHeader("Pragma", "Pragma");
		httpResponse.setHeader("Cache-Control", "max-age=" + lifeTime);
		// Last-Modified is the time of this response, not of the resource.
		httpResponse.addDateHeader("Last-Modified", nowTime);
		// Expires needs milliseconds. The 1000L makes the product a long, so the default of
		// 31536000000 ms does not overflow an int.
		httpResponse.addDateHeader("Expires", nowTime + lifeTime * 1000L);
		chain.doFilter(httpRequest, httpResponse);
		return;

	}

	@Override
	public void destroy() {
	}

	protected void debug(String str) {
		if (this.isDebug()) {
			System.out.println(str);
		}
	}

	@Override
	protected String getFilterName() {
		return "前端请求缓存过滤器";
	}

}
