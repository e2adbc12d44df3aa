/*
 * Blocks requests whose parameter values contain any configured word, forwarding them to the path
 * in the forward init parameter instead of the chain. Init parses the word list, the excluded
 * parameter names and the excluded servlet paths once. On each request not on a skipped path,
 * urlFilter then checks every parameter whose name is not excluded. Without a sql parameter, every
 * request passes.
 */
package com.caltetor.prj.eip.webapp.filter;

import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SqlQueryFilter implements Filter {
	private String sqlWords;
	private String excludedKeyName;
	private String forward;
	private String[] sqlWordsArray;
	private List<String> keyNames;
	private List<String> notCheckURLList;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.sqlWords = filterConfig.getInitParameter("sql");
		this.excludedKeyName = filterConfig.getInitParameter("excludedKeyName");
		this.forward = filterConfig.getInitParameter("forward");
		if (this.sqlWords != null) {
			// Commas and pipes both separate words; for example "select,drop|--" gives three
			// words.
			sqlWordsArray = sqlWords.replace(",", "|").split("\\|");
		}
		if (this.excludedKeyName != null) {
			keyNames = new ArrayList();
			// Names are separated by "|" only and are compared with the request's parameter name
			// after it has been trimmed.
			StringTokenizer st = new StringTokenizer(excludedKeyName, "|");
			while (st.hasMoreTokens()) {
				keyNames.add(st.nextToken());
			}
		}

		String ls_URLExclued = filterConfig.getInitParameter("excludedCheckURLList");
		if (ls_URLExclued != null) {
			StringTokenizer lstrtk_URLExcluded = new StringTokenizer(ls_URLExclued, ";");
			notCheckURLList = new ArrayList();
			while (lstrtk_URLExcluded.hasMoreTokens())
				notCheckURLList.add(lstrtk_URLExcluded.nextToken());
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// A blocked request never reaches the rest of the chain.
		boolean passed = urlFilter((HttpServletRequest) request);
		if (!passed) {
			request.getRequestDispatcher(forward).forward(request, response);
		} else
			chain.doFilter(request, response);
	}

	/**
	 * Returns false on the first value that contains a listed word, and true otherwise. Each value
	 * is trimmed and then matched as a case-sensitive substring. Example: with "drop" listed, "x
	 * drop y" fails but "DROP" passes.
	 */
	public boolean urlFilter(HttpServletRequest request) {
		if ((sqlWordsArray != null) && (!checkRequestURIInNotFilterList(request))) {
			Enumeration enu = request.getParameterNames();
			while (enu.hasMoreElements()) {
				Object obj = enu.nextElement();
				if (obj == null) {
					continue;
				}

				String keyNameStr = CommonUtil.trim(obj.toString());
				if (keyNames != null && keyNames.contains(keyNameStr))
					continue;
				// The trimmed name is also used for the lookup. The else branch handles a null or
				// empty values array by falling back to getParameter.
				String[] values = request.getParameterValues(keyNameStr);
				if ((values != null) && (values.length > 0)) {
					for (String value : values) {
						int j = 0;
						for (; j < sqlWordsArray.length; j++)
							if (CommonUtil.trim(value).lastIndexOf(sqlWordsArray[j]) != -1) {
								// Uses print rather than println, so successive messages run
								// together on one console line.
								System.out.print("访问请求中出现异常字符：" + sqlWordsArray[j] + ", 包含异常字符的参数值:"
										+ value + ", url:" + request.getRequestURL() + "?"
										+ request.getQueryString());
								return false;
							}
					}
				} else {
					String value = CommonUtil.trim(request.getParameter(keyNameStr));
					if (value.length() > 0) {
						int i = 0;
						for (; i < sqlWordsArray.length; i++)
							if (value.lastIndexOf(sqlWordsArray[i]) != -1) {
								System.out.print("访问请求中出现异常字符：" + sqlWordsArray[i] + ", 包含异常字符的参数值:"
										+ value + ", url:" + request.getRequestURL() + "?"
										+ request.getQueryString());
								return false;
							}
					}
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Uses the same servlet path plus path info as EscapeCharFilter, and the match must be exact.
	 */
	private boolean checkRequestURIInNotFilterList(HttpServletRequest request) {
		String uri = request.getServletPath();
		if (request.getPathInfo() != null) {
			uri = uri + request.getPathInfo();
		}

		if ((notCheckURLList != null) && (notCheckURLList.size() > 0)) {
			return notCheckURLList.contains(uri);
		}
		return false;
	}

	@Override
	public void destroy() {
		sqlWords = null;
		excludedKeyName = null;
		forward = null;
		sqlWordsArray = null;
		keyNames = null;
		notCheckURLList = null;
	}
}
