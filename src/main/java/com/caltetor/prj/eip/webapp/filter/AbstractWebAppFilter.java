/*
 * Base servlet filter that reads two init parameters, encoding and debug, and gives subclasses
 * console output that only appears in debug mode. Subclasses supply getFilterName for the
 * messages. A subclass that overrides init calls super.init first, as UICacheFilter does, so these
 * settings are loaded before its own.
 */
package com.caltetor.prj.eip.webapp.filter;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractWebAppFilter implements Filter {

	private boolean isDebug = false;
	/**
	 * Used when the encoding parameter is missing or blank; a given value is trimmed before it is
	 * stored.
	 */
	private String encoding = "UTF-8";

	protected abstract String getFilterName();

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// 设置编码
		String strEncoding = filterConfig.getInitParameter("encoding");
		if (StringUtils.isNotBlank(strEncoding)) {
			encoding = strEncoding.trim();
		}
		// Debug is still false here unless a subclass turned it on before init, so this line
		// normally prints nothing.
		println(getFilterName() + " encoding=" + encoding);

		// 设置DEBUG
		String strDebug = filterConfig.getInitParameter("debug");
		// A missing parameter or any value other than "true", in any letter case, leaves debug
		// off.
		if (StringUtils.equalsIgnoreCase(strDebug, "true")) {
			setDebug(true);
		}
		println(getFilterName() + " isDebug=" + isDebug);
	}

	protected void println(String str) {
		if (isDebug()) {
			System.out.println(str);
		}
	}

	protected void println(Exception e) {
		if (isDebug()) {
			e.printStackTrace();
		}
	}

	public boolean isDebug() {
		return isDebug;
	}

	protected void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public String getEncoding() {
		return encoding;
	}

	protected void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}
