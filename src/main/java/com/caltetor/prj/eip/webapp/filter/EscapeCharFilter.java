/*
 * Builds three lists from init parameters: the substrings to escape, the parameter names to leave
 * alone and the servlet paths to skip. Every request not on a skipped path is wrapped in a
 * BMRequestWrapper that carries these lists. Without a char parameter, the escape list stays null
 * and every request passes through unwrapped. The lists are built once in init and only read on
 * each request.
 */
package com.caltetor.prj.eip.webapp.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class EscapeCharFilter implements Filter {

	private String escapeChars;
	private List<String> escapeCharList;
	private String excludedKeyName;
	private List<String> keyNameList;
	private List<String> notCheckURLList;
	HashMap<String, String> map = new HashMap();

	public void init(FilterConfig filterConfig) throws ServletException {
		this.escapeChars = filterConfig.getInitParameter("char");
		this.excludedKeyName = filterConfig.getInitParameter("excludedKeyName");

		if (this.escapeChars != null) {
			// Commas and pipes both separate entries, so neither character can itself be listed
			// for escaping.
			this.escapeChars = this.escapeChars.replace(",", "|");

			this.escapeChars = this.escapeChars.replace("&lt;", "<");
			this.escapeChars = this.escapeChars.replace("&gt;", ">");
			this.escapeChars = this.escapeChars.replace("&quot;", "\"");
			// &amp; is decoded last so "&amp;lt;" ends as "&lt;" rather than "<". Example:
			// "&lt;,&gt;|'" gives ["<", ">", "'"].
			this.escapeChars = this.escapeChars.replace("&amp;", "&");

			this.escapeCharList = new ArrayList();
			// StringTokenizer drops empty tokens, so "<||>" gives two entries.
			StringTokenizer st = new StringTokenizer(this.escapeChars, "|");
			while (st.hasMoreTokens()) {
				this.escapeCharList.add(st.nextToken());
			}
		}
		if (this.excludedKeyName != null) {
			this.keyNameList = new ArrayList();
			// Excluded names are split on "|" only; a comma stays part of a name.
			StringTokenizer st = new StringTokenizer(this.excludedKeyName, "|");
			while (st.hasMoreTokens()) {
				this.keyNameList.add(st.nextToken());
			}
		}

		String ls_URLExclued = filterConfig.getInitParameter("excludedCheckURLList");
		if (ls_URLExclued != null) {
			// Paths are separated by ";" and must match exactly, including letter case and any
			// trailing slash.
			StringTokenizer lstrtk_URLExcluded = new StringTokenizer(ls_URLExclued, ";");
			this.notCheckURLList = new ArrayList();
			while (lstrtk_URLExcluded.hasMoreTokens())
				this.notCheckURLList.add(lstrtk_URLExcluded.nextToken());
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		if ((this.escapeCharList != null) && (!checkRequestURIInNotFilterList((HttpServletRequest) request))) {
			HttpServletRequest httpReq = (HttpServletRequest) request;
			BMRequestWrapper reqWrapper = new BMRequestWrapper(httpReq);
			reqWrapper.setEscapeCharList(this.escapeCharList);
			// The wrapper ignores a null list and keeps its own empty default.
			reqWrapper.setKeyNameList(this.keyNameList);
			chain.doFilter(reqWrapper, response);
		} else {
			chain.doFilter(request, response);
		}
	}

	/**
	 * Builds the path inside the web app from servlet path plus path info, without the context
	 * path or query string. Example: "/app" and "/save" give "/app/save", which must appear
	 * verbatim in the list.
	 */
	private boolean checkRequestURIInNotFilterList(HttpServletRequest request) {
		String uri = request.getServletPath();
		if (request.getPathInfo() != null) {
			uri = uri + request.getPathInfo();
		}

		if ((this.notCheckURLList != null) && (this.notCheckURLList.size() > 0)) {
			return this.notCheckURLList.contains(uri);
		}
		return false;
	}

	public void destroy() {
		this.escapeChars = null;
		this.excludedKeyName = null;
		this.escapeCharList = null;
		this.keyNameList = null;
		this.notCheckURLList = null;
	}
}
