/*
 * Guards registered pages. Each request is first matched against exclusion rules parsed from the
 * exclude init parameter. Its context-relative URI is then looked up in the module service, and
 * only a URI that resolves to a page goes on to an access check. That check combines the session's
 * UserProfile (or none), the ENTITY_ID and DB_YEAR parameters and the page's first PAGE-type
 * element, and asks the auth engine for visibility. init must run before doFilter, because it
 * builds the exclusion list and the per-type failure values.
 */
package com.caltetor.prj.eip.auth_engine.filter;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.auth_engine.AuthEngineFactory;
import com.caltetor.prj.eip.auth_engine.service.PageCheckService;
import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

/**
<p>
权限检测过滤器。
</p>
<p>
<strong>排除URL配置格式：</strong><br>
<pre>
&lt;param-name&gt;exclude&lt;/param-name&gt;
&lt;param-value&gt;
&nbsp;/entry/main.html;&nbsp;/entry/home.*;*completeDestroyOnClose.do;
&lt;/param-value&gt;
</pre>
<br>
这个例子中的3个排除原则：<br>
1、请求地址为 /Webapp/entry/main.html <br>
2、请求地址以 /Webapp/entry/home. 为开头，因此，请求地址为：/Webapp/entry/home.jsp、/Webapp/entry/home.html都算在此列范围<br>
3、请求地址以 completeDestroyOnClose.do 为结尾，因此，请求地址为：/Webapp/user/member/xxx/completeDestroyOnClose.do、/Webapp/user/member/yy/completeDestroyOnClose.do都算在此列范围.<br>
<br><br>
格式说明：<br>
1、支持全路径方式的地址规则，如：/entry/newmessage_hidden.html<br>
2、支持左匹配，右模糊方式的地址规则，如：/treeDataAction!*<br>
3、支持左模糊，右匹配方式的地址规则，如：*.treeDataAction<br>
4、不支持左右均有模糊方式的地址规则，如：*partyId*<br>
5、多个规则用;分隔，如：/entry/main.html;/entry/home.*;*completeDestroyOnClose.do;<br>
<br>
获取页面信息逻辑：<br>
1、先查询排除规则，符合排除规则的地址直接放行；<br>
2、再用uri到Module中查询，如果没有返回page，则直接放行；<br>
3、如果有page，则说明本页为“页面登记”页，继续进行权限判断。<br>
</p>
<p>
<strong>失败处理配置：</strong><br>
通过 failHandle 参数指定处理类型，支持如下3种类型：<br>
1、JSON（默认）：以 application/json 类型输出默认的JSON字符串：<br>
&nbsp;&nbsp;&nbsp;&nbsp;{ 'isSucceed':false, 'msgCode':'403', 'message' : '非法请求或登录超时', 'nextPage' : '{{POST_URL}}' }<br>
&nbsp;&nbsp;&nbsp;&nbsp;其中{{POST_URL}}将会被替换为原始访问的URI地址。<br>
2、JS：输出与JSON类型相同的内容，但不设置 application/json 内容类型。<br>
3、URL：重定向到 failHandleTypes 参数中配置的URL地址，如：
<pre>
	&lt;init-param&gt;
		&lt;param-name&gt;failHandleTypes&lt;/param-name&gt;
		&lt;param-value&gt;URL:{{WEB_CONTEXT_PATH}}/nopower.html&lt;/param-value&gt;
	&lt;/init-param&gt;
</pre>
&nbsp;&nbsp;&nbsp;&nbsp;其中"<strong>{{WEB_CONTEXT_PATH}}</strong>"将会被替换为WebApp的上下文路径；
未配置时默认为 {{WEB_CONTEXT_PATH}}/eip/auth_manager/access_denied.html。<br>
</p>
 * 
 */
public class AuthCheckFilter implements Filter {
	
	/**
	 * URL地址中表示业务实体ID的参数名。
	 */
	public static final String PARAM_ENTITIY_ID = "ENTITY_ID";
	
	/**
	 * URL地址中表示业务数据所在数据库年度的参数名，取不到时按0处理。
	 */
	public static final String PARAM_DB_YEAR = "DB_YEAR";
	
	/**
	 * 失败提示中用于重登录后跳转的原始地址参数名，本类中不使用该值。
	 */
	public static final String PARAM_POST_URL = "POST_URL";
	
	/**
	 * The braces are escaped because this is used as a regular expression in replaceAll. It
	 * matches the literal {{POST_URL}} text inside the failure message.
	 */
	private static final String POST_URL = "\\{\\{POST_URL\\}\\}";

	/**
	 * Each parsed exclusion rule is a map holding either an equals entry, or a begin and/or end
	 * entry taken from around the first star.
	 */
	private static final String KEY_BEGIN = "begin";

	private static final String KEY_END = "end";

	private static final String KEY_EQUALS = "equals";

	/**
	 * This is replaced with String.replace, so it is matched literally and not as a regular
	 * expression.
	 */
	private static final String WEB_CONTEXT_PATH_PLACE_HOLDER = "{{WEB_CONTEXT_PATH}}";

	/**
	 * 失败处理类型常量
	 */
	private class FailHandleType{
		/** 返回JSON字符串 */
		public static final String JSON = "JSON";
		
		/** 重定向到一个绝对或相对地址上 */
		public static final String URL  = "URL";
		
		/** 输出一段JS脚本 */
		public static final String JS   = "JS";
	}
	
	/**
	 * Stays null until init finds a non-empty exclude parameter; isExcludedUrl treats null as
	 * having no exclusions.
	 */
	private List<Map<String,String>> excludedUrls; // 所有不需要过滤的地址
	
	private ILogService getLogService(){
		return LogUtil.getRoleDebugLogService();
	}
	
	
	/**
	 * Called by both init and destroy, so a filter that is initialised again does not keep earlier
	 * exclusions or failure values.
	 */
	private void initMemberVars(){
		excludedUrls = null;
		failHandleTypeMap.clear();
	}
	
	/** 通过方法返回值来拿到Service服务  */
	private PageCheckService pageCheckService = null;
	/**
	 * Looks the service up in the Spring context on the first call and reuses the cached instance
	 * afterwards.
	 */
	private PageCheckService getPageCheckService(){
		if(null == pageCheckService){
			pageCheckService = SpringContextHolder.getBean(
					PageCheckService.class
			);
		}
		return pageCheckService;
	}
	
	
	
	
	/** debug参数 */
	private boolean isDebugEnabled = false;
	
	/** 检测的session对象 */
	private String  sessionKey = "sess_UserProfile";
	
	/** 非法请求的处理类型 */
	private String  failHandleType  = FailHandleType.JSON;
	/** 非法请求的处理类型对应的值内容 */
	private String  failHandleValue = "{ 'isSucceed':false, 'msgCode':'403', 'message' : '非法请求或登录超时', 'nextPage' : '{{POST_URL}}' }";
	
	
	
	/**
	 * Keyed by the upper-cased failure type from failHandleTypes. getHandleValue reads it when
	 * redirecting for the URL type.
	 */
	private Map<String,String> failHandleTypeMap = new ConcurrentHashMap<String,String>();
	
	
	@Override
	public void init(final FilterConfig filterConfig) throws ServletException {
		// State is cleared first so that the following steps, which only set values that are
		// present, start from empty collections.
		initMemberVars();
		initDebugEnabledConfig(filterConfig);
		initSessionKeyConfig(filterConfig);
		initFailHandleConfig(filterConfig);
		initFailHandleTypesConfig(filterConfig);
		initExcludeUrlsConfig(filterConfig);
	}
	
	@Override
	public void doFilter(ServletRequest servRequest,
			ServletResponse servResponse, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servRequest;
		HttpServletResponse response = (HttpServletResponse) servResponse;
		
		// getSession() with no arguments creates a session when the request has none, so session
		// is never null below.
		final HttpSession session = request.getSession();
		
		// ----------------------------------------------------------------------------
		// 被排除的请求地址直接放行,不会进行权限验证
		if ( isExcludedUrl(request) ){
			chain.doFilter(servRequest, servResponse);
			return;
		}
		
		// The context path is stripped so that rules and page registrations stay context-free; for
		// example, /Webapp/entry/main.html under context /Webapp becomes /entry/main.html.
		String originalUri = request.getRequestURI();
		// 去掉上下文路径
		String uri = originalUri.substring(request.getContextPath().length());
		
		
		// ----------------------------------------------------------------------------
		// 验证页面合法性(属于模块中的页面而不是非组件类型的如前端的资源等)
		IPage page = EIPService.getModuleService().getPage(
			uri
		);
		// A URI with no registered page is passed through without any user check, even when nobody
		// is logged in.
		if(null == page){
			if(getLogService().isDebugEnabled()){
				getLogService().debug("没有找匹配的页面注册信息，因此认为不需要进行页面权限检查，直接返回true:" + originalUri);
			}
			chain.doFilter(servRequest, servResponse);
			return;
		}
		
		// ----------------------------------------------------------------------------
		// 开始进行合法用户权限检测过滤
		UserProfile userProfile = null;
		// Any session value under this key that is not a UserProfile is treated as not logged in.
		// A null profile still goes through the engine check below.
		if (session.getAttribute(getSessionKey()) != null && session.getAttribute(getSessionKey()) instanceof UserProfile) {
			userProfile = (UserProfile)session.getAttribute(getSessionKey());
		}
		
		if(null == userProfile){
			debug("开始判断未登录用户是否可以访问URL: " + request.getRequestURI());
		} else {
			debug("开始判断" + userProfile.getAccountLogin() + "是否可以访问URL: " + request.getRequestURI());
		}
		
		
		String entityId = request.getParameter(PARAM_ENTITIY_ID);
		// A missing DB_YEAR parameter is passed to CommonUtil.parseInt with 0 as the fallback.
		// ENTITY_ID may be null.
		int dbYear = CommonUtil.parseInt(request.getParameter(PARAM_DB_YEAR), 0);
		boolean passed = true;
		// 按页面的第一个类型为“页面”的元素校验权限，没有该元素时放行（与菜单的页面权限检查相同）
		for (IPageElement pageElement : EIPService.getModuleService().getPageElements(page)) {
			if (pageElement.getElementType() == IPageElement.ElementType.PAGE) {
				// Only the first PAGE element decides the outcome. The loop stops there, and the
				// check asks only for VISIBLE access.
				passed = AuthEngineFactory.getAuthEngine(pageElement, userProfile).check(dbYear, pageElement, AuthCheckType.VISIBLE, entityId, null, userProfile);
				break;
			}
		}
		
		
		// ----------------------------------------------------------------------------
		if (passed) {
			// The allowed message is logged after the rest of the chain has finished, and only for
			// logged-in users.
			chain.doFilter(servRequest, servResponse);
			if(null != userProfile){
				debug(userProfile.getAccountLogin() + " 可以访问URL: " + uri);
			}
		}else{
			
			if(null != userProfile){
				debug(userProfile.getAccountLogin() + " 无权访问URL: " + uri);
			}else{
				debug("未登录用户无权访问URL: " + uri);
			}
			
			// For the URL type, the target comes from failHandleTypes, not from failHandleValue.
			// An empty value falls back to the access-denied page. For example,
			// {{WEB_CONTEXT_PATH}}/nopower.html under context /Webapp becomes
			// /Webapp/nopower.html.
			if(FailHandleType.URL.equals(getFailHandleType())){
				String redirectedUrl = CommonUtil.trim(getHandleValue(FailHandleType.URL));
				if(redirectedUrl.length() == 0){
					redirectedUrl = WEB_CONTEXT_PATH_PLACE_HOLDER + "/eip/auth_manager/access_denied.html";
				}
				
				redirectedUrl = redirectedUrl.replace(
					WEB_CONTEXT_PATH_PLACE_HOLDER,
					request.getContextPath()
				);
				response.sendRedirect(redirectedUrl);
			}else{
				// JSON 输出或 JS输出
				if(FailHandleType.JSON.equals(getFailHandleType())){
					// Only the exact string JSON sets this content type. JS, or any other
					// failHandle value that is not URL, prints the same text without it.
					response.setContentType("application/json");
				}
				// The printed text is failHandleValue, which init never changes. {{POST_URL}} is
				// replaced by the full request URI, for example /Webapp/a/b.do.
				response.getWriter().println(getFailHandleValue().replaceAll(POST_URL, originalUri));
			}
		}
	}
	
	/**
	 * 判断访问地址是否是被排除过滤的
	 */
	private boolean isExcludedUrl(HttpServletRequest request) throws IOException, ServletException{
		String contextPath = request.getContextPath();
		String originalUrl = request.getRequestURI();
		// The same context-relative URI as in doFilter, so rules are written without the context
		// path.
		String uri = request.getRequestURI().substring(contextPath.length());
		
		if(null != excludedUrls){
			for (final Map<String,String> excludedUrl : excludedUrls) {
				String begin  = excludedUrl.get(KEY_BEGIN);
				String end    = excludedUrl.get(KEY_END);
				String equals = excludedUrl.get(KEY_EQUALS);
		
				// Every entry present in a rule must match, and an absent entry matches anything.
				// A lone * therefore yields an empty map that excludes every URI. The first
				// matching rule wins.
				if((begin == null || uri.startsWith(begin)) &&
				   (end == null || uri.endsWith(end))       &&
				   (equals == null || uri.equals(equals))){
					debug(">>>请求地址允许访问:" + originalUrl);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 初始化排除不需要验证就能直接访问的地址<br>
	 * 格式：<pre>
	 * &lt;param-name&gt;exclude&lt;/param-name&gt;
	 * &lt;param-value&gt;
	 * &nbsp;/entry/main.html;&nbsp;/entry/home.*;*completeDestroyOnClose.do;
	 * &lt;/param-value&gt;</pre>
	 */
	@SuppressWarnings("unchecked")
	private void initExcludeUrlsConfig(FilterConfig filterConfig){
		final String exclude = filterConfig.getInitParameter("exclude");
		if (exclude != null && exclude.length()>0) {
			// Newlines and tabs are removed before splitting on ;. String.split drops trailing
			// empty pieces, so a final ; adds no rule.
			final String[] excludesVal = exclude.replaceAll("\n", "").replaceAll("\t", "").split(";");
			excludedUrls = new ArrayList();
			for (String val : excludesVal) {
				val = val.trim();
				Map<String,String> data = new HashMap<String,String>();
				// Only the first star splits the rule. /treeDataAction!* gives begin
				// /treeDataAction!, and *.do gives end .do. *partyId* gives only end partyId*,
				// which endsWith then compares literally, star included.
				int starIndex = val.indexOf("*");
				if(starIndex > -1){ // 左或右有通配符
					String begin = val.substring(0, starIndex);
					if (begin != null && begin.length() > 0) {
						data.put(KEY_BEGIN, begin.trim());
					}
					String end = val.substring(starIndex + 1);
					if (end != null && end.length() > 0) {
						data.put(KEY_END, end.trim());
					}
				}else{
					// A rule without a star must equal the whole context-relative URI after
					// trimming. An empty piece between two semicolons becomes an equals rule for
					// the empty string.
					data.put(KEY_EQUALS, val);
				}
				excludedUrls.add(data);
			}
		}
	}

	/**
	 * 初始化各失败处理类型对应的参数，多个配置用|分隔，格式为“处理类型:具体参数”，如下：
	 * <pre>&lt;param-name&gt;failHandleTypes&lt;/param-name&gt;
     * &lt;param-value&gt;URL:{{WEB_CONTEXT_PATH}}/eip/login.html&lt;/param-value&gt;
     *  
	 * 或
	 * 
	 * &lt;param-name&gt;failHandleTypes&lt;/param-name&gt;
     *  &lt;param-value&gt;
     *    URL:{{WEB_CONTEXT_PATH}}/eip/login.html|JS:alert('您的请求地址过期或者您无权访问该页面。xxx');history.back();
     *  &lt;/param-value&gt; 
     * </pre>
	 * @param filterConfig
	 */
	private void initFailHandleTypesConfig(FilterConfig filterConfig){
		String failHandleTypes = filterConfig.getInitParameter("failHandleTypes");
		// A blank or missing parameter leaves the map as initMemberVars cleared it.
		if(failHandleTypes == null || failHandleTypes.trim().length() == 0){
			return;
		}
		
		failHandleTypes = failHandleTypes.replaceAll("\n", "");
		String[] handleTypeArray = failHandleTypes.split("\\|");
		for(String handleType:handleTypeArray){
			handleType = handleType.trim();
			int index = handleType.indexOf(":");
			if(index > 0){
				addFailHandleType(
						handleType.substring(0,index),// 失败处理对应的代号类型
						handleType.substring(index+1)// 失败处理参数
				);
			}
		}
	}
	
	/**
	 * 初始化失败处理类型参数，参数格式如下：
	 * <pre>
	 * &lt;init-param&gt;
	 * &lt;param-name&gt;failHandle&lt;/param-name&gt;
     * &lt;param-value&gt;JSON&lt;/param-value&gt;
     * &lt;!-- 
     *   JSON|URL|JS，分别代表 返回JSON并打印出来|指定一个URL地址|指定输出的JS脚本内容
     * --&gt;
     * &lt;/init-param&gt;
     * </pre>
	 * 
	 * @param filterConfig
	 */
	private void initFailHandleConfig(FilterConfig filterConfig){
		// The value is stored as given, without trimming or upper-casing. doFilter compares it
		// exactly, so json in lower case would print the message without the JSON content type.
		String initIllegalHandle = filterConfig.getInitParameter("failHandle");
		if(null == initIllegalHandle){
			setFailHandleType(FailHandleType.JSON);
		}else{
			setFailHandleType(initIllegalHandle);
		}
	}
	
	/**
	 * 初始化检测的SessionKey参数，参数格式如下：
	 * <pre>
	 * &lt;init-param&gt;&lt;param-name&gt;checkSessionKey&lt;/param-name&gt;
     *         &lt;param-value&gt;UserSessionKey&lt;/param-value&gt;
     * &lt;/init-param&gt;
     * </pre>
	 * @param filterConfig
	 */
	private void initSessionKeyConfig(FilterConfig filterConfig){
		// A blank value keeps the default key sess_UserProfile.
		String initSessionKey = filterConfig.getInitParameter("checkSessionKey");
		if(initSessionKey != null && initSessionKey.trim().length()>0){
			setSessionKey(initSessionKey.trim());
		}
	}
	
	/**
	 * 初始化debug开关信息，参数格式如下：
	 * <pre>
	 * &lt;init-param&gt;&lt;param-name&gt;debug&lt;/param-name&gt;&lt;param-value&gt;true&lt;/param-value&gt;&lt;/init-param&gt;
     * </pre>
	 * @param filterConfig
	 */
	private void initDebugEnabledConfig(FilterConfig filterConfig){
		// Only the value true, in any letter case, turns debug output on; a missing parameter
		// leaves it off.
		setDebugEnabled(
			"true".equalsIgnoreCase(filterConfig.getInitParameter("debug"))
		);
	}
	

	@Override
	public void destroy() {
		// Clears the exclusions and per-type values. The other settings keep their last values.
		initMemberVars();
	}
	
	// ----------------------------------------------------------------------------
	// Getter/Setter方法列表
	// ----------------------------------------------------------------------------
	public String getSessionKey() {
		return sessionKey;
	}
	protected void setSessionKey(String sessKey) {
		this.sessionKey = sessKey;
	}
	protected String getFailHandleType() {
		return failHandleType;
	}
	protected void setFailHandleType(String paramVal) {
		this.failHandleType = paramVal;
	}
	
	protected String getFailHandleValue() {
		return failHandleValue;
	}
	protected void setFailHandleValue(String paramVal) {
		this.failHandleValue = paramVal;
	}
	
	protected boolean isDebugEnabled() {
		return isDebugEnabled;
	}
	protected void setDebugEnabled(boolean paramVal) {
		this.isDebugEnabled = paramVal;
	}
	
	// ----------------------------------------------------------------------------
	// 其他方法列表
	// ----------------------------------------------------------------------------
	protected void addFailHandleType(String type, String value){
		// The type is upper-cased and the value trimmed, so url: x and URL:x are stored alike. A
		// later entry of the same type overwrites an earlier one.
		failHandleTypeMap.put(type.toUpperCase(), value.trim());
	}
	
	protected String getHandleValue(String type){
		// The type is upper-cased to match how entries are stored. It returns null when that type
		// was never configured.
		return failHandleTypeMap.get(type.toUpperCase());
	}
	
	
	/**
	 * Writes to standard output under the filter's own debug switch, separately from the log
	 * service used when no page is found.
	 */
	protected void debug(String message){
		if(isDebugEnabled()){
			System.out.println(this.getClass().getName() + ": " + message);
		}
	}
}
