/*
 * Admits a request when the HTTP session holds a UserProfile under a configurable attribute name.
 * Otherwise it passes the request on only if it matches an exclude pattern, and else sends the
 * configured rejection: a 403, a redirect, or a JSON, JS or text body. init parses the filter
 * parameters once into fields, static pattern lists and a static template map, which doFilter then
 * reads on every request. A dedicated smart-check URI is always answered directly: anonymous
 * callers get a template chosen by the "t" parameter, and logged-in callers may get a script
 * redirect when the posted URL matches a business-password pattern. Templates may contain
 * {{POST_URL}} and {{WEB_CONTEXT_PATH}}, which are replaced with the URL-encoded original URL and
 * the context path.
 */
package com.caltetor.prj.eip.logon.filter;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.context.service.IContextService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * <h1>登录确认过滤器(SessionFilter)</h1> <br>
 * 作用:判断sess是否有用户信息,如果有进行下一步操作，否则拒绝提供服务
 *
 * <br>
 * <br>
 * <b>在web.xml中需要以下关键参数配置:</b><br>
 * 在filter节点下添加: <br>
 *
 * <pre>
 * &lt;!--smart check session过滤器
 *      debug:调试模式下，System.out.println()有打印,默认为false
 *      illegalHandle：可设定当session非法时返回给浏览器的信息,也可根据类型为加载到页面上的JS,直接text,URL跳转,和ERR_403(错误403)响应提示
 *      checkSessionKey:登录确认会话位置，
 *      smartCheckUrl：smartCheck URL地址，用于JS等等调用，来判断此登录是否有效
 *                       (当然session非法,就显示illegal)
 *    --&gt;
 * 		&lt;filter&gt;
 * 		    &lt;filter-name&gt;smartCheckSession&lt;/filter-name&gt;
 * 		    &lt;filter-class&gt;com.caltetor.prj.eip.logon.filter.SessionFilter&lt;/filter-class&gt;
 * 		    &lt;init-param&gt;
 *              &lt;param-name&gt;debug&lt;/param-name&gt;
 *              &lt;param-value&gt;false&lt;/param-value&gt;
 *          &lt;/init-param&gt;
 * 		    &lt;init-param&gt;
 *              &lt;param-name&gt;checkSessionKey&lt;/param-name&gt;
 *              &lt;param-value&gt;sess_UserProfile&lt;/param-value&gt;
 *          &lt;/init-param&gt;
 *			&lt;init-param&gt;
 *			    &lt;param-name&gt;illegalHandle&lt;/param-name&gt;
 *			    &lt;param-value&gt;ERR_403&lt;/param-value&gt;
 *			    &lt;description&gt;当session非法请求是,应该向浏览器抛出什么内容,可以是:&lt;br&gt;
 *			    					JSON:json格式的提示消息&lt;br&gt;
 *			    					JS:loc.href:处理js直接跳转URL,将会以js直接在页面运行。&lt;br&gt;
 *			    					TEXT:直接显示内容到页面上(适用于任何非JS，JSON环境)&lt;br&gt;
 *			    					URL:跳转到指定路径,illegalHandleValue值应该是URL地址)&lt;br&gt;
 *			    					ERR_403:报403错误提示&lt;br&gt;
 *			    &lt;/description&gt;
 *			&lt;/init-param&gt;
 *			&lt;init-param&gt;
 *			    &lt;param-name&gt;smartCheckUrl&lt;/param-name&gt;
 *			    &lt;param-value&gt;/dashboard/eip/user/sessionSmartCheck&lt;/param-value&gt;
 *			    &lt;description&gt;用于提供JS临时脚本调用的URL，判断此URL地址，来判断，是否处在登陆状态下。
 *			    &lt;/description&gt;
 *			&lt;/init-param&gt;
 * 		&lt;/filter&gt;
 * 		&lt;filter-mapping&gt;
 * 		    &lt;filter-name&gt;smartCheckSession&lt;/filter-name&gt;
 * 		    &lt;url-pattern&gt;*&lt;/url-pattern&gt;
 * 		&lt;/filter-mapping&gt;
 * </pre>
 */
public class SessionFilter implements Filter {


	/**
	 * 模拟登陆缓存用户信息的KEY
	 */
	public static final String MOCK_LOGON_CACHE_KEY_USER_PROFILE = "USER_PROFILE$";
	/**
	 * 自定义地址参数
	 */
	private static final String PARAM_POST_URL = "POST_URL";
	/**{{POST_URL}}*/
	private static final String POST_URL = "\\{\\{POST_URL\\}\\}";
	/**
	 * Regex form of the {{WEB_CONTEXT_PATH}} placeholder; the braces are escaped because it is
	 * passed to String.replaceAll.
	 */
	private static final String WEB_CONTEXT_PATH = "\\{\\{WEB_CONTEXT_PATH\\}\\}";
	/**
	 * 返回页面的标签，退出
	 */
	public static final String MSG_CODE_ILLEGALITY_USER = "MSG_LOGIN_TIMEOUT";

	/**
	 * JSON
	 */
	public static final String ILLEGAL_HANDLE_JSON = "JSON";
	/**
	 * 直接text
	 */
	public static final String ILLEGAL_HANDLE_TEXT = "TEXT";
	/**
	 * With this type, rejected requests are redirected to illegalHandleValue after its
	 * {{POST_URL}} placeholder is filled.
	 */
	public static final String ILLEGAL_HANDLE_URL = "URL";
	/**
	 * 报403错误
	 */
	public static final String ILLEGAL_HANDLE_ERR_403 = "ERR_403";
	/**
	 * js方式处理
	 */
	public static final String ILLEGAL_HANDLE_JS = "JS";

	/**
	 * Keys of the pattern maps built from the exclude and businessPwdCheckUrl parameters: begin is
	 * the text before the first '*', end is the text after it, and equals is a whole entry that
	 * has no '*'.
	 */
	private static final String KEY_BEGIN = "begin";
	private static final String KEY_END = "end";
	private static final String KEY_EQUALS = "equals";
	
	/**
	 * The script written by checkedBusinessPwd puts the context path in front of this path and
	 * appends the UTF-8 encoded postUrl.
	 */
	private static final String BUSINESS_PWD_CHECK_URL = "/eip/logon/business_pwd_logon.html?redirectUrl=";

	/**
	 * 排除的文件列表
	 */
	private static List<Map<String, String>> excludes = null;
	
	/**
	 * Stays null unless the businessPwdCheckUrl parameter is given; being static, it is shared by
	 * every instance of this filter.
	 */
	private static List<Map<String, String>> businessPwdCheckUrls = null;
	
	/**
	 * 调试模式
	 */
	private boolean isDebug = false;
	/**
	 * session中的值信息
	 */
	private static String userProfileKeyName = "sess_UserProfile";
	/**
	 * 非法处理类型
	 */
	private String illegalHandleType = "JSON";
	/**
	 * 非法处理结果值
	 */
	private String illegalHandleValue = "{ 'isSucceed':false, 'msgCode':'"+403+"', 'message' : '非法请求或登录超时', 'nextPage' : '{{POST_URL}}' }";
	/**
	 * SMARTCHECK
	 */
	private String smartCheckUrl = "/eip/logon/sessionSmartCheck";

	/**
	 * 非法处类型定类映射
	 */
	private static Map<String, String> handleType = new ConcurrentHashMap<String, String>();

	/**
	 * Only excludes is cleared here; businessPwdCheckUrls and the handleType map keep whatever
	 * they already hold.
	 */
	private void initValue() {
		excludes = null;
	}

	/**
	 * Each init step replaces a default only when its parameter is present, except illegalHandle,
	 * which falls back to JSON; initValue runs first so the exclude list is rebuilt from this
	 * configuration alone.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

		initValue();
		initDebugConfig(filterConfig);
		initSessionKeyConfig(filterConfig);
		initSmartCheckUrlConfig(filterConfig);
		initIllegalHandleConfig(filterConfig);
		initHandleTypeConfig(filterConfig);
		initExcludeConfig(filterConfig);
	    initBusinessPwdCheckUrlConfig(filterConfig);
	}

	/**
	 * 重置一下ContextService的值，将其中一些值进行重新赋值，如根目录，locale，租户NO
	 * @param request
	 */
	private void resetContextService(HttpServletRequest request){

		HttpSession session = request.getSession();
		IContextService contextService = EIPService.getContextService();

		// The root directory comes from the servlet context's real path of "", and it is refreshed
		// on every logged-in request.
		String realPath = request.getSession().getServletContext().getRealPath("");
		contextService.setRootDirPath(realPath);

		// Tenant and locale are switched only when the attribute really is a UserProfile; the
		// locale is built from the user's locale string alone.
		if(session.getAttribute(getSessionUserProfileKeyName()) instanceof UserProfile){
			UserProfile user = (UserProfile) session.getAttribute(getSessionUserProfileKeyName());
			
			EIPService.getTenantService().setCurrentTenantNo(user.getTenantNo());
			contextService.setLocale(new Locale(user.getLocale()));
		}
	}

	/**
	 * 此过滤器的作用为：会话判断，智能检查过滤,非法URL拒绝服务返回提示信息
	 *
	 */
	@Override
	public void doFilter(ServletRequest servRequest, ServletResponse servResponse, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) servRequest;
		HttpServletResponse response = (HttpServletResponse) servResponse;

		// getSession() creates a session when none exists, so the attribute lookup below always
		// has a session to read.
		HttpSession session = request.getSession();

		String contextPath = request.getContextPath();
		String originalUrl = request.getRequestURI();
		
		String postUrl = request.getParameter(PARAM_POST_URL);

		// Removes the context path from the URI. For example, context "/app" and URI
		// "/app/eip/logon/sessionSmartCheck" give "/eip/logon/sessionSmartCheck"; with an empty
		// context path, index is 0 and the URI is kept whole.
		int index = request.getRequestURI().indexOf(contextPath);
		String uri = request.getRequestURI().substring(index + contextPath.length());
		
		// On a smart-check call with a non-blank POST_URL, originalUrl becomes that URL without
		// its query: "/app/a.html?x=1" gives "/app/a.html". Because postUrlEnd must be above 0, a
		// value that starts with "?" is kept whole.
		if(getSmartCheckUrl().equals(uri) 
				&& postUrl != null 
				&&  !"".equals(postUrl.trim())){
			int postUrlEnd = postUrl.indexOf("?");
			originalUrl = postUrlEnd > 0? postUrl.substring(0,postUrlEnd) : postUrl;
		}

		// The attribute must be a UserProfile or absent; any other type makes this cast throw.
		UserProfile user = (UserProfile) session.getAttribute(getSessionUserProfileKeyName());
		// The smart-check URI ends the request here for both anonymous and logged-in users, before
		// the chain or the exclude list is consulted.
		if(isSmartCheckUrl(request, response, contextPath,originalUrl, uri, postUrl, user)) {
			return;
		}

		if (user != null) {
			resetContextService(request);
		}

		// Logged-in requests continue down the chain only after the context service has been
		// updated above.
		if (user instanceof UserProfile) {
			chain.doFilter(servRequest, servResponse);
			return;
		}

		// 过滤地址
		if(isExcludeUrl(chain, request, response, originalUrl, uri)) return;

		// illegalHandleType is compared case-sensitively, so "err_403" would fall through to the
		// template branch.
		if(ILLEGAL_HANDLE_ERR_403.equals(getIllegalHandleType())){
			response.sendError(403,"invalid access.");
		}else if(ILLEGAL_HANDLE_URL.equals(getIllegalHandleType())){
			// URLEncoder.encode(String) without a charset argument uses the platform default
			// encoding, while the template branch below uses UTF-8.
			response.sendRedirect(getIllegalHandleValue()
					.replaceAll(POST_URL, URLEncoder.encode(originalUrl)));
		}else{

			// Only JSON sets a content type; TEXT and JS bodies go out with the container's
			// default.
			if(ILLEGAL_HANDLE_JSON.equals(getIllegalHandleType())){
				response.setContentType("application/json");
			}
			// The body comes from the handleType map, which is keyed by the upper-cased type. When
			// no entry exists, JSON falls back to illegalHandleValue and other types write an empty body.
			String value = getHandleValue(getIllegalHandleType());
			if (value == null) {
				value = ILLEGAL_HANDLE_JSON.equals(getIllegalHandleType()) ? getIllegalHandleValue() : "";
			}
			// The encoded URL and the context path fill the placeholders before the body is
			// printed as a single line.
			String encodedUrl = URLEncoder.encode(originalUrl, "UTF-8");
			value = value.replaceAll(POST_URL, encodedUrl).replaceAll(WEB_CONTEXT_PATH,  contextPath);
			response.getWriter().println(value.replaceAll(POST_URL, encodedUrl));
		}
		
		// Reached only for rejected requests, after the response has already been sent or written.
		debug(">>>非授权用户访问，禁止提供服务:" + uri);

	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @param contextPath
	 * @param originalUrl
	 * @param uri
	 * @param postUrl
	 * @param user
	 * @return 如改请求则尝试拦截
	 * @throws IOException
	 */
	private boolean isSmartCheckUrl(HttpServletRequest request, HttpServletResponse response, String contextPath,
			String originalUrl, String uri, String postUrl, UserProfile user) throws IOException {
		// Returns true whenever the URI is the smart-check URI, whether or not anything was
		// written, so doFilter stops.
		if (getSmartCheckUrl().equals(uri)) {
			if (user == null) {

				// "t" picks the template key and defaults to "js"; lookup is case-insensitive, so
				// t=json reads the "JSON" entry.
				String type = request.getParameter("t");
				type = type == null ? "js" : type;
				String value = getHandleValue(type);
				debug("智能检查类型="+type+"，智能检查值="+value);

				// A type with no template produces an empty body, or a redirect to the bare
				// context path for URL.
				if (value == null) {
					value = "";
				}
				value = value.replaceAll(POST_URL, URLEncoder.encode(originalUrl, "UTF-8")).replaceAll(WEB_CONTEXT_PATH,  contextPath);

				// For URL the template is a path inside the application, since the context path is
				// prefixed to it.
				if(ILLEGAL_HANDLE_URL.equalsIgnoreCase(type)){
					response.sendRedirect(contextPath+value);
				}else
					response.getWriter().println(value);
			}else{
				// For a logged-in user the response stays empty unless a business-password pattern
				// matches.
				checkedBusinessPwd(request, response, contextPath, postUrl,originalUrl, user);
			}
			return true;
		}
		
		return false;
	}

	/**
	 * Every matching pattern is processed because the loop never breaks, so two matching entries
	 * write the script twice.
	 */
	private void checkedBusinessPwd(HttpServletRequest request, HttpServletResponse response,
			String contextPath, String postUrl,String originalUrl, UserProfile user)
			throws IOException {

		/* - 检查当前url是否需要判断业务密码 - begin - */
		
		int index = originalUrl.indexOf(contextPath);
		// Makes originalUrl context-relative: context "/app" and "/app/pay/x.html" give
		// "/pay/x.html".
		originalUrl = originalUrl.substring(index + contextPath.length());
		
		if(businessPwdCheckUrls != null){
			
			for (Map<String, String> data : businessPwdCheckUrls) {
				String begin = data.get(KEY_BEGIN);
				String end = data.get(KEY_END);
				String equals = data.get(KEY_EQUALS);

				if (begin != null && !originalUrl.startsWith(begin))
					continue;
				if (end != null && !originalUrl.endsWith(end))
					continue;
				if (equals != null && !originalUrl.equals(equals))
					continue;
				
				// The redirect is skipped when postUrl is blank or already contains the
				// businessPwdCheckedToken marker.
				if(StringUtils.isNotBlank(postUrl) && postUrl.indexOf("businessPwdCheckedToken") == -1){
					response.getWriter().println(
							"window.location.href='"+contextPath+BUSINESS_PWD_CHECK_URL
							+java.net.URLEncoder.encode(postUrl,"utf-8")+"'");
				}
			}
		}
		
		/* - 检查当前url是否需要判断业务密码 - end - */
	}

	/**
	 * The first matching entry sends the request down the chain and returns true; if nothing
	 * matches, nothing is written and false is returned.
	 */
	private boolean isExcludeUrl(FilterChain chain, HttpServletRequest request, HttpServletResponse response,String originalUrl, String uri)
			throws IOException, ServletException {

        /*- 检查当前url是否在过滤列表中 - begin - */
		uri = uri.replaceAll(";[^/]*", "");
		// The path parameters removed above, such as ";jsessionid=A" in "/a.js;jsessionid=A", are
		// stripped before matching. An entry of just "*" yields an empty map, which matches every
		// URI.
		if(excludes != null){
			for (Map<String, String> data : excludes) {
				String begin = data.get(KEY_BEGIN);
				String end = data.get(KEY_END);
				String equals = data.get(KEY_EQUALS);

				if (begin != null && !uri.startsWith(begin))
					continue;
				if (end != null && !uri.endsWith(end))
					continue;
				if (equals != null && !uri.equals(equals))
					continue;

				debug(">>>请求地址允许访问:" + originalUrl);
				chain.doFilter(request, response);
				return true;
			}
		}
		/*- 检查当前url是否在过滤列表中 - end - */
		return false;
	}

	/**
	 * 初始化exclude参数配置的内容
	 *
	 * @param filterConfig
	 */
	private void initExcludeConfig(FilterConfig filterConfig) {
		String exclude = filterConfig.getInitParameter("exclude");
		if (!(exclude == null || exclude.length() <= 0)) {
			String[] excludesVal = exclude.replaceAll("\n", "").replaceAll("\t", "").split(";");
			excludes = new ArrayList<Map<String, String>>();
			for (String val : excludesVal) {
				val = val.trim();
				Map<String, String> data = new HashMap<String, String>();
				int i;
				if ((i = val.indexOf("*")) > -1) {
					String begin = val.substring(0, i);
					if (begin != null && begin.length() > 0)
						data.put(KEY_BEGIN, begin.trim());
					String end = val.substring(i + 1);
					if (end != null && end.length() > 0)
						data.put(KEY_END, end.trim());
				} else {
					// An entry without '*' is stored untrimmed beyond the trim above and must
					// equal the URI exactly.
					data.put(KEY_EQUALS, val);
				}
				excludes.add(data);
			}
		}
	}

	/**
	 * 初始化handleType参数配置的内容
	 *
	 * @param filterConfig
	 */
	private void initHandleTypeConfig(FilterConfig filterConfig) {
		String initHandleType = filterConfig.getInitParameter("handleType");
		if (!(initHandleType == null || initHandleType.trim().length() <= 0)) {

			// Entries are separated by '|' and each has the form TYPE:value split at the first
			// ':', so "URL:/login.html" stores "/login.html" under "URL". Entries with no ':' or
			// with a leading ':' are skipped (index > 0).
			String[] initHandleTypes = initHandleType.replaceAll("\n", "").split("\\|");
			for (String forType : initHandleTypes) {

				forType = forType.trim();

				int index;
				if ((index = forType.indexOf(":")) > 0) {
					// The map is static and never cleared, so entries from earlier init calls
					// remain unless overwritten by the same type.
					addHandleType(forType.substring(0, index),
							forType.substring(index + 1));
				}
			}

		}
	}

	/**
	 * 初始化illegalHandle参数配置的内容
	 *
	 * @param filterConfig
	 */
	private void initIllegalHandleConfig(FilterConfig filterConfig) {
		String initIllegalHandle = filterConfig.getInitParameter("illegalHandle");
		if (initIllegalHandle == null) {
			// When the parameter is absent the type is JSON; a value that is present is stored as
			// given, without trimming.
			setIllegalHandleType(ILLEGAL_HANDLE_JSON);
		} else {
			setIllegalHandleType(initIllegalHandle);
		}
		String initIllegalHandleValue = filterConfig.getInitParameter("illegalHandleValue");
		// When no illegalHandleValue is configured, the built-in JSON message with its
		// {{POST_URL}} placeholder stays in use.
		if (initIllegalHandleValue != null) {
			setIllegalHandleValue(initIllegalHandleValue);
		}
	}

	/**
	 * 初始化smartCheckUrl参数配置的内容
	 *
	 * @param filterConfig
	 */
	private void initSmartCheckUrlConfig(FilterConfig filterConfig) {
		String initSmartCheckUrl = filterConfig.getInitParameter("smartCheckUrl");
		if (!(initSmartCheckUrl == null || initSmartCheckUrl.trim().length() <= 0)) {
			// Blank values keep the default, and the stored value must exactly equal the
			// context-relative URI computed in doFilter.
			setSmartCheckUrl(initSmartCheckUrl);
		}
	}

	/**
	 * 初始化checkSessionKey参数配置的内容
	 *
	 * @param filterConfig
	 */
	private void initSessionKeyConfig(FilterConfig filterConfig) {
		String initSessionKey = filterConfig.getInitParameter("checkSessionKey");
		if (!(initSessionKey == null || initSessionKey.trim().length() <= 0)) {
			setSessionUserProfileKeyName(initSessionKey.trim());
		}
	}

	/**
	 * 初始化debug参数配置的内容
	 *
	 * @param filterConfig
	 */
	private void initDebugConfig(FilterConfig filterConfig) {
		// A missing value or anything other than "true" in any case leaves debug output off.
		setDebug("true".equalsIgnoreCase(filterConfig.getInitParameter("debug")));
	}
	
	private void initBusinessPwdCheckUrlConfig(FilterConfig filterConfig) {
		String businessPwdCheckUrl = filterConfig.getInitParameter("businessPwdCheckUrl");
		if (!(businessPwdCheckUrl == null || businessPwdCheckUrl.length() <= 0)) {
			// Uses the same ';'-separated, first-'*' pattern syntax as the exclude parameter.
			String[] excludesVal = businessPwdCheckUrl.replaceAll("\n", "").replaceAll("\t", "").split(";");
			businessPwdCheckUrls = new ArrayList<Map<String, String>>();
			for (String val : excludesVal) {
				val = val.trim();
				Map<String, String> data = new HashMap<String, String>();
				int i;
				if ((i = val.indexOf("*")) > -1) {
					String begin = val.substring(0, i);
					if (begin != null && begin.length() > 0)
						data.put(KEY_BEGIN, begin.trim());
					String end = val.substring(i + 1);
					if (end != null && end.length() > 0)
						data.put(KEY_END, end.trim());
				} else {
					data.put(KEY_EQUALS, val);
				}
				businessPwdCheckUrls.add(data);
			}
		}
	}

	@Override
	public void destroy() {
		// Only excludes is reset; the static session key, business-password patterns and templates
		// persist.
		initValue();
	}

	/**
	 * <h2>获取登录验证的属性位置名称</h2> <br>
	 * 默认是sess_UserProfile,可由checkSessionKey初始化参数来配置。
	 * checkSessionKey:用来验证的session属性，一般登录的Bean的名称。
	 *
	 * @return the userProfileKeyName
	 */
	public static String getSessionUserProfileKeyName() {
		// The key is static, so one value is shared by every instance of this filter and can be
		// read without one.
		return userProfileKeyName;
	}

	/**
	 * 设置登录验证sess属性位置
	 *
	 * @param sessKey
	 *            the sessKey to set
	 */
	protected static void setSessionUserProfileKeyName(String sessKey) {
		userProfileKeyName = sessKey;
	}

	/**
	 * @return the illegalHandleType
	 */
	protected String getIllegalHandleType() {
		return illegalHandleType;
	}

	/**
	 * @param illegalHandleType
	 *            the illegalHandleType to set
	 */
	protected void setIllegalHandleType(String illegalHandleType) {
		this.illegalHandleType = illegalHandleType;
	}

	/**
	 * @return the illegalHandleValue
	 */
	protected String getIllegalHandleValue() {
		return illegalHandleValue;
	}

	/**
	 * @param illegalHandleValue
	 *            the illegalHandleValue to set
	 */
	protected void setIllegalHandleValue(String illegalHandleValue) {
		this.illegalHandleValue = illegalHandleValue;
	}

	/**
	 * @return the isDebug
	 */
	protected boolean isDebug() {
		return isDebug;
	}

	/**
	 * @param isDebug
	 *            the isDebug to set
	 */
	protected void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * @return the smartCheckUrl
	 */
	protected String getSmartCheckUrl() {
		return smartCheckUrl;
	}

	/**
	 * @param paramVal
	 *            the smartCheckUrl to set
	 */
	protected void setSmartCheckUrl(String paramVal) {
		this.smartCheckUrl = paramVal;
	}

	protected void addHandleType(String type, String value) {
		// Types are upper-cased and values trimmed, which makes getHandleValue lookups
		// case-insensitive.
		handleType.put(type.toUpperCase(), value.trim());
	}

	protected String getHandleValue(String type) {
		return handleType.get(type.toUpperCase());
	}

	protected void debug(String str) {
		// Debug output goes to standard output, prefixed with the runtime class name.
		if (isDebug())
			System.out.println(this.getClass().getName() + ": " + str);
	}
}
