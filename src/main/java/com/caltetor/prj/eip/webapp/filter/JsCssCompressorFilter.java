/*
 * Serves minified copies of JS and CSS files. For a request that is neither .min.js nor .min.css,
 * it asks CompressorUtils to generate the minified file under the web app's real path, then
 * forwards the request to it. Outside debug mode, each original URI is mapped to its minified path
 * in a static cache shared by all instances, so later requests forward straight away without
 * generating again. Files of other types, and attempts that throw, fall through to the normal
 * chain.
 */
package com.caltetor.prj.eip.webapp.filter;

import com.caltetor.prj.eip.webapp.utils.CompressorUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * JS与CSS文件的压缩过滤器
 * </p>
 */
public class JsCssCompressorFilter extends AbstractWebAppFilter {

	/**
	 * Keyed by the full request URI including the context path. Values are context-relative paths
	 * for getRequestDispatcher. Entries are never removed.
	 */
	private static final Map<String, String> CACHE_MIN_FILE_PATH = new ConcurrentHashMap<String, String>();

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		String uri = req.getRequestURI();
		String minFilePath = CACHE_MIN_FILE_PATH.get(uri);
		// In debug mode the cache is neither read nor written, so each request generates the file
		// again.
		if ((!this.isDebug()) && minFilePath != null) {
			RequestDispatcher rd = req.getRequestDispatcher(minFilePath);
			rd.forward(request, response);
			return;
		}

		// Requests for files that are already minified are passed on as they are and never
		// compressed again.
		if (uri.endsWith(".min.js") || (uri.endsWith(".min.css"))) {
			chain.doFilter(request, response);
			return;
		} else {
			// getSession() creates a session if none exists. An unexpanded archive has no real path
			// to write the minified files to, so the request passes unchanged. Backslashes become
			// "/" so the real path has one separator style.
			String rootPath = req.getSession().getServletContext().getRealPath("");
			if (rootPath == null) {
				chain.doFilter(request, response);
				return;
			}
			rootPath = rootPath.replaceAll("\\\\", "/");
			String contextPath = req.getContextPath();
			// Example: context "/eip" and URI "/eip/js/a.js" give "/js/a.js", the form passed to
			// CompressorUtils.
			String shortUri = uri.startsWith(contextPath) ? uri.substring(contextPath.length()) : uri;

			boolean isCompr = true;
			if (shortUri.endsWith(".js")) {
				String minJsPath = CompressorUtils.getMinJsPath(shortUri);
				try {
					isCompr = CompressorUtils.generateCompressorJs(rootPath, shortUri, minJsPath, false);
					this.println("压缩[" + uri + "]>>:" + isCompr);
					RequestDispatcher rd = req.getRequestDispatcher(minJsPath);
					rd.forward(request, response);
					if (!this.isDebug()) {
						// The entry is cached only after the forward returns without throwing.
						CACHE_MIN_FILE_PATH.put(uri, minJsPath);
					}
					return;
				} catch (Exception e) {
					// After a failure, control falls through to chain.doFilter below, which serves
					// the original file.
					println(e);
				}
			} else if (shortUri.endsWith(".css")) {
				String minCssPath = CompressorUtils.getMinCssPath(shortUri);
				try {
					isCompr = CompressorUtils.generateCompressorCss(rootPath, shortUri, minCssPath, false);
					this.println("压缩[" + uri + "]>>:" + isCompr);
					RequestDispatcher rd = req.getRequestDispatcher(minCssPath);
					rd.forward(request, response);
					if (!this.isDebug()) {
						CACHE_MIN_FILE_PATH.put(uri, minCssPath);
					}
					return;
				} catch (Exception e) {
					println(e);
				}
			}
			chain.doFilter(request, response);
			return;
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	protected String getFilterName() {
		return "JS&CSS文件动态压缩过滤器";
	}
}
