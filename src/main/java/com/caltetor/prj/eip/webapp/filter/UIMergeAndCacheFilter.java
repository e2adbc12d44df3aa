/*
 * A servlet filter that either answers a merge request itself or adds browser cache headers and
 * passes the request on. init splits semicolon-separated init parameters into the exclude list,
 * the header-cache suffix list, the cache level, the lifetime, and the merge address and suffixes.
 * doFilter strips the context path and checks the exclude list, then the merge address, then the
 * suffix list, in that order. A merge request concatenates the files named in parameter f and
 * writes them without calling the chain. At permanent level each file's prepared text is kept in
 * cacheFile, which nothing clears.
 */
package com.caltetor.prj.eip.webapp.filter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class UIMergeAndCacheFilter extends AbstractWebAppFilter {

	// 排除的uri文件
	private List<String> excludeUri = new CopyOnWriteArrayList<String>();

	// 指定请求头部缓存生命周期的文件后缀
	private List<String> filesSuffix = new CopyOnWriteArrayList<String>();

	// 已读取的合并文件内容缓存（文件路径 -> 文件内容）
	private Map<String, String> cacheFile = new ConcurrentHashMap<String, String>();

	// 缓存级别
	private int cacheLevel = 3; // level 0 : no cache ; 1 : shortdated cache ; 2 or other : permanent cache（default 3）

	// 合并文件请求地址
	private String mergeRequestAddress;

	// 合并文件后缀
	private List<String> mergeSuffix = new CopyOnWriteArrayList<String>();

	// 缓存生存时间（秒），默认365天
	private Integer lifeTime = 31536000;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);

		/**
		 * 缓存生存时间配置
		 */
		String strLifeTime = filterConfig.getInitParameter("cache_time");
		if (StringUtils.isNotBlank(strLifeTime)) {
			// The trim is needed because parseInt rejects surrounding spaces; a non-numeric value
			// throws NumberFormatException out of init.
			lifeTime = Integer.parseInt(strLifeTime.trim());
		}
		println("前端合并缓存有效时间(s):" + strLifeTime);

		/**
		 * 需缓存的文件后缀配置
		 */
		String include = filterConfig.getInitParameter("include");
		if (StringUtils.isNotBlank(include)) {
			// Arrays.asList replaces the list with a fixed-size one; these entries are trimmed
			// when matched in doFilter, but exclude entries are compared untrimmed.
			filesSuffix = Arrays.asList(include.split(";"));
		}
		println("前端合并缓存支持的缓存文件后缀:" + filesSuffix);

		/**
		 * 排除不需缓存的文件
		 */
		String exclude = filterConfig.getInitParameter("exclude");
		if (StringUtils.isNotBlank(exclude)) {
			excludeUri = Arrays.asList(exclude.split(";"));
		}
		println("前端合并缓存排除缓存文件:" + exclude);

		/**
		 * 缓存级别设置
		 */
		String strCacheLevel = filterConfig.getInitParameter("cache_level");
		if (StringUtils.isNotBlank(strCacheLevel)) {
			setCacheLevel(Integer.valueOf(strCacheLevel.trim()));
		}
		println("前端合并缓存级别:" + cacheLevel);

		/**
		 * 合并缓存文件请求地址-前端请求后缀配置
		 */
		String merge = filterConfig.getInitParameter("merge");
		if (StringUtils.isNotBlank(merge)) {
			// Example: "/merge?.js;.css;" gives address "/merge" and suffixes [".js", ".css"],
			// since split drops the trailing empty entry; a "?" that is missing (-1) or first (0)
			// throws.
			int start = merge.indexOf("?");
			if (start <= 0) {
				throw new RuntimeException("缓存合并文件配置失败，正确格式为：/address?.js;.css;");
			}
			mergeRequestAddress = merge.substring(0, start);
			mergeSuffix = Arrays.asList(merge.substring(start + 1).split(";"));
		}
		println("前端合并缓存地址:" + mergeRequestAddress);
		println("前端合并缓存后缀:" + mergeSuffix);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse,javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;

		HttpServletResponse httpResponse = (HttpServletResponse) response;

		/**
		 * 去掉上下文路径，得到相对的请求URI
		 */
		String contextPath = httpRequest.getContextPath();
		String uri = httpRequest.getRequestURI();
		// Example: context "/eip" and URI "/eip/js/a.js" give "/js/a.js", the form that exclude,
		// merge and suffix entries must use.
		uri = uri.substring(contextPath.length());

		// 排除的URL文件
		if (!excludeUri.isEmpty() && excludeUri.contains(uri)) {
			chain.doFilter(request, response);
			return;
		}

		/**
		 * 当请求URI等于合并文件请求地址时，合并参数f中以";"分隔的文件
		 */
		if (!mergeSuffix.isEmpty() && uri.equals(mergeRequestAddress)) {
			// Example f value: "/js/a.js;/css/b.css"; files are appended in that order, once for
			// each configured suffix they end with.
			String[] mergeFiles = httpRequest.getParameter("f").split(";");
			StringBuilder fileText = new StringBuilder();
			String contentType = null;
			for (String strFile : mergeFiles) {
				for (String suffix : mergeSuffix) {
					// set content type 只设置一次
					if (contentType == null) {
						if (strFile.endsWith(".css")) {
							contentType = "text/css;charset=" + getEncoding();
						} else if (strFile.endsWith(".js")) {
							contentType = "application/javascript;charset=" + getEncoding();
						}
					}
					if (strFile.endsWith(suffix)) {
						String fileValue;
						// Only the permanent level reuses cached text; at levels 0 and 1 every
						// request rereads each file from disk.
						if (isPermanentCache() && cacheFile.containsKey(strFile)) { // 判断是否需要读取缓存来拼装合并文件
							fileValue = cacheFile.get(strFile);
						} else {
							File file = resolveMergeFile(httpRequest, strFile);
							if (file == null) {
								// Files outside the web root or under WEB-INF or META-INF are
								// skipped, so the merged output simply leaves them out.
								continue;
							}

							fileValue = FileUtils.readFileToString(file, getEncoding());

							// Each JS file gets its own try/catch so that an error in one does not
							// stop later files; isDebug() is written in as a literal true or false
							// when the text is built.
							if (strFile.endsWith(".js")) {
								// 用try/catch包裹JS内容，调试模式下弹出出错信息
								String jsErrMsg = "alert('[DEBUG]"
										+ "解析 " + strFile
										+ " 文件' + e.number + '行报错\\n' + e.name + '\\n' + e.message + '\\n' + e.description);";
								fileValue = "\n\t try { \n\t " + fileValue + " \n\t} catch (e) { if (" + isDebug() + ") "
										+ jsErrMsg + " }\n\t";
							}

							if (isPermanentCache()) {
								cacheFile.put(strFile, fileValue); // 将文件放入缓存
							}
						}
						fileText.append(fileValue);
					}
				}
			}

			if (contentType != null) {
				httpResponse.setContentType(contentType);
			}
			setRequestCached(httpRequest, httpResponse);
			// The filter writes the body itself, so the chain is not called for merge requests.
			httpResponse.getWriter().println(fileText);
			return;
		}

		/**
		 * 设置前端请求缓存
		 */
		if (!filesSuffix.isEmpty()) {
			// With an empty include list, every request that is not excluded or merged gets cache
			// headers.
			for (String suffix : filesSuffix) {
				if (uri.endsWith(suffix.trim())) {
					setRequestCached(httpRequest, httpResponse);
					break;
				}
			}
		} else {
			setRequestCached(httpRequest, httpResponse);
		}

		chain.doFilter(request, response);
	}

	/**
	 * 将合并请求中的文件路径解析为Web应用根目录下的文件，WEB-INF、META-INF及根目录以外的路径返回null。
	 */
	private File resolveMergeFile(HttpServletRequest req, String strFile) throws IOException {
		// getSession() creates a session if none exists; getRealPath returns null when the
		// container cannot map the path to disk.
		String rootPath = req.getSession().getServletContext().getRealPath("/");
		String filePath = req.getSession().getServletContext().getRealPath(strFile);
		if (rootPath == null || filePath == null) {
			return null;
		}
		// Canonical paths resolve ".." and symlinks before the prefix test, and the trailing
		// separator stops a sibling directory such as webapp2 from passing as inside webapp.
		String root = new File(rootPath).getCanonicalPath();
		if (!root.endsWith(File.separator)) {
			root = root + File.separator;
		}
		File file = new File(filePath).getCanonicalFile();
		if (!file.getPath().startsWith(root)) {
			return null;
		}
		// Example: "/WEB-INF/web.xml" gives top "WEB-INF" and so null; because case is ignored,
		// "/web-inf/..." is refused too.
		String relative = file.getPath().substring(root.length()).replace('\\', '/');
		int slash = relative.indexOf('/');
		String top = slash >= 0 ? relative.substring(0, slash) : relative;
		if ("WEB-INF".equalsIgnoreCase(top) || "META-INF".equalsIgnoreCase(top)) {
			return null;
		}
		return file;
	}

	/**
	 * 设置前端请求缓存，提高效率。
	 * 
	 * @param req
	 * @param resp
	 */
	protected void setRequestCached(HttpServletRequest req, HttpServletResponse resp) {
		// Level 0 sends no cache headers; every other level sets the same four.
		if (isNoCache()) {
			return;
		}

		// 缓存级别不为0时设置浏览器缓存头，生命周期为lifeTime秒
		println("设置浏览器缓存：" + req.getRequestURL());
		long nowTime = System.currentTimeMillis();

		resp.setHeader("Pragma", "Pragma");
		resp.setHeader("Cache-Control", "max-age=" + lifeTime);
		resp.addDateHeader("Last-Modified", nowTime);
		// 1000L forces long arithmetic: the default 31536000 s is 31,536,000,000 ms, beyond int
		// range.
		resp.addDateHeader("Expires", nowTime + lifeTime * 1000L);
	}

	public void destroy() {
	}

	protected int getCacheLevel() {
		return cacheLevel;
	}

	protected void setCacheLevel(int cacheLevel) {
		this.cacheLevel = cacheLevel;
	}

	protected boolean isNoCache() {
		return getCacheLevel() == 0;
	}

	protected boolean isShortdatedCached() {
		return getCacheLevel() == 1;
	}

	protected boolean isPermanentCache() {
		// Only 0 and 1 give false; 2, the default 3, and any other value, including negatives,
		// give true.
		return getCacheLevel() == 2 || (getCacheLevel() == 0 || getCacheLevel() == 1 ? false : true);
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.caltetor.prj.eip.webapp.filter.AbstractWebAppFilter#getFilterName()
	 */
	@Override
	protected String getFilterName() {
		return "JS&CSS文件合并及前端请求缓存过滤器";
	}
}
