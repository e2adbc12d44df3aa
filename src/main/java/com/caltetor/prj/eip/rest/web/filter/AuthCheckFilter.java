/*
 * Guards each request by checking its AUTH_STR header, except for paths listed in the filter's
 * excludedCheckURLList init parameter. The trimmed private key from the RestService bean and the
 * header value go to authCheck. A failed check redirects to the configured redirectURL under the
 * context path, carrying the original URI and query as an encoded POST_URL parameter. Passing
 * requests continue down the chain.
 */
package com.caltetor.prj.eip.rest.web.filter;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.rest.service.RestService;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP request가 호출되기 전에 AUTH_STR를 검증한다.
 * 
 *
 */
public class AuthCheckFilter implements Filter {
	
	/**
	 * Page path appended after the context path on failure, read from the redirectURL init
	 * parameter.
	 */
	private String redirectURL = null;
	
	/**
	 * Paths compared by exact match against servlet path plus path info.
	 */
	private List<String> notCheckURLList = new ArrayList<String>();

	public static final String HEADER_AUTH_STR = "AUTH_STR";
	
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest)servletRequest;

		///	예외 URL로 설정된 요청은 검증을 skip한다.
		if (checkRequestURIInNotFilterList(request) && filterChain != null) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		/////
		///// 인증서버키 검증
		/////
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		
		String authStr = CommonUtil.trim(request.getHeader(HEADER_AUTH_STR));
		
		// A missing header is only logged; authCheck still runs with the empty string.
		if (authStr.length() == 0) {
			XLogger.getLogger().error("no param found:" + HEADER_AUTH_STR);
		}
		
		String privateKey =  CommonUtil.trim(getRestService().getPrivateKey());
		String data = privateKey; 
		
		boolean authCheckPassed = getRestService().authCheck(data, authStr);
		
		if (!authCheckPassed) {
			
			XLogger.getLogger().error("failed to pass authCheck, uri:" + request.getRequestURI());
			// For URI /api/x with query a=1, originalUrl becomes /api/x?a=1, which is sent as
			// %2Fapi%2Fx%3Fa%3D1.
			String originalUrl = new String(request.getRequestURI());
			if (request.getQueryString() != null) {
				originalUrl += "?" + request.getQueryString();
			}
			
			String redirectToWhenInvalid = request.getContextPath() + redirectURL + "?POST_URL=" + URLEncoder.encode(originalUrl);
			
			HttpServletResponse response = (HttpServletResponse)servletResponse;
			response.sendRedirect(redirectToWhenInvalid);
			
			return;
		}
		
		// The redirect branch returns above, so the chain only runs after a passed check.
		if (filterChain != null) {
			filterChain.doFilter(servletRequest, servletResponse);
		}
	}

	@Override
	public void destroy() {
		
		notCheckURLList.clear();
	}
	
	private boolean checkRequestURIInNotFilterList(HttpServletRequest request) {
		
		// With servlet path /rest and path info /ping, the key is /rest/ping; the context path is
		// not included.
		String uri = request.getServletPath();
		if (request.getPathInfo() != null) {
			uri += request.getPathInfo();
		}
		
		return notCheckURLList.contains(uri);
	}
	

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		if (filterConfig == null) return;

		this.redirectURL = filterConfig.getInitParameter("redirectURL");

		String urlExclued = filterConfig.getInitParameter("excludedCheckURLList");
		
		if (urlExclued != null) {
			// StringTokenizer drops empty tokens, so a;;b yields two entries.
			StringTokenizer lstrtk_URLExcluded = new StringTokenizer(urlExclued, ";");
			notCheckURLList.clear();

			while (lstrtk_URLExcluded.hasMoreTokens()) {
				notCheckURLList.add(lstrtk_URLExcluded.nextToken());
			}
		}
	}
	
	private RestService restService = null;
	
	/**
	 * Looks the bean up from the Spring context on first use and reuses it afterwards.
	 */
	private RestService getRestService() {
		
		if (restService != null) {
			return restService;
		}
		
		restService = SpringContextHolder.getBean(RestService.class);
		return restService;
	}	
}
