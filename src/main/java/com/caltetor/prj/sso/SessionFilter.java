/*
 * Servlet filter that lets a request through only when the configured session attribute is present
 * or the request path is on the whitelist, and otherwise redirects to a login page with the
 * original URL attached. When the session key is "sess_UserProfile" and the request is not yet
 * online, it tries to log in from request parameters, either account and password or account,
 * timestamp and auth string. A successful logon replaces the session with a fresh one, copies the
 * old attributes over, stores the profile and registers an online user. init must run first,
 * because doFilter reads the key, redirect target and whitelist that init sets.
 */
package com.caltetor.prj.sso;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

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
 * 验证用户是否登录的Filter
 */
@SuppressWarnings("rawtypes")
public class SessionFilter implements Filter {
	/**
	 * 当验证失败时，需要转向的URL
	 */
	private String redirectURL = null;

	/**
	 * 过滤的白名单，不需要进行登录验证的URL
	 */
	private List notCheckURLList = new ArrayList();

	/**
	 * 需要检查的Session键名
	 */
	private String sessionKey = null;

	/**
	 * 用户登录信息在Session中的键名
	 */
	public static final String USERPROFILE_SESSION="sess_UserProfile";

  /**
   * Request parameter names read by doFilter when it checks or attempts a login.
   */
  public static final String PARAM_USER_LOGIN = "USER_LOGIN";
  public static final String PARAM_USER_PASSWORD = "USER_PASSWORD";
  public static final String PARAM_AUTH_STR = "AUTH_STR";
  public static final String PARAM_AUTH_TIMESTAMP = "AUTH_TIMESTAMP";
  public static final String LOG_NAME = "ACCESS";


  /**
   * Filter入口点
   * @param servletRequest ServletRequest
   * @param servletResponse ServletResponse
   * @param filterChain FilterChain
   * @throws IOException
   * @throws ServletException
   */
  public void doFilter(ServletRequest servletRequest,
                       ServletResponse servletResponse,
                       FilterChain filterChain)
      throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		// Sent on every response, including pass-through and redirect responses, so browsers allow
		// framing only from the same origin.
		response.addHeader("X-Frame-OPTIONS", "SAMEORIGIN");
		//检查是否需要进行过滤
    if (this.getSessionKey() == null) {
      filterChain.doFilter(request, response);
      return;
    }
		/**
		 * 是否已登录
		 */
		boolean online = false;
    /**
     * 获取会话
     */
		HttpSession session = request.getSession();
    /**
     * 检查本次请求是否属于“白名单”(无需进行登录验证的URL)
     * 如果不是，则根据是否经过登录来判定权限
     */
    online = checkRequestURIInNotFilterList(request) ||
        (session.getAttribute(this.getSessionKey()) != null);
    /**
     * 检查会话中的 用户登录 属性，防止用户登录帐户切换
     */
    Object userObj=session.getAttribute( this.getSessionKey() );
    // Guards against an account switch: a request carrying USER_LOGIN on an already logged-in
    // session is rechecked against the stored profile.
    if( userObj!=null) {
      // The encoding must be set before the first getParameter call, or the container ignores it
      // when decoding parameters.
      if( servletRequest.getCharacterEncoding()==null)  servletRequest.setCharacterEncoding("UTF-8");
      String user_login = CommonUtil.trim( servletRequest.getParameter( PARAM_USER_LOGIN ) );
      if( user_login.length()>0 ) {
        userObj=session.getAttribute(this.getSessionKey());
        if( userObj instanceof UserProfile){
          UserProfile up=(UserProfile)userObj;
          String user_login_sess = CommonUtil.trim( up.getAccountLogin() );
          // A different account name or an uninitialized profile clears online even on a
          // whitelisted path, so the login block below authenticates the supplied credentials.
          if( !user_login_sess.equals( user_login ) || !up.isInitialized() ) online=false;
        }else{
          online=false;
        }
      }
    }
    /**
     * 检查是否传递 用户登录 或者 验证码，如果是，则尝试登录
     */
    if( "sess_UserProfile".equals(this.getSessionKey()) && !online) {
      if( servletRequest.getCharacterEncoding()==null)  servletRequest.setCharacterEncoding("UTF-8");
      String user_login = CommonUtil.trim( servletRequest.getParameter( PARAM_USER_LOGIN ) );
      if( user_login.length()>0 ) {
        /**
         * 使用 用户登录 尝试登录
         */
        String user_pass = CommonUtil.trim( servletRequest.getParameter( PARAM_USER_PASSWORD ) );
        // Password logon runs only when both USER_LOGIN and USER_PASSWORD are non-empty; a
        // SecurityException counts as failure.
        if( user_pass.length()>0 ) {
          String user_name="";
          String remote_ip = servletRequest.getRemoteAddr();
          try{
            UserProfile up = EIPService.getSecurityService().logon(user_login, user_pass, remote_ip);
            if( up != null && up.isInitialized() ) {
              // The session is replaced before the profile is stored, so the pre-login session id
              // is not kept; later steps must use the returned session.
              session = renewSession(request, session);
              session.setAttribute(this.getSessionKey(), up);
              online=true;
              user_name=up.getName();
            }
          }catch(com.caltetor.prj.eip_service.security.SecurityException ex){
            online=false;
          }
          if( online ){
            //添加在线用户
            try{EIPService.getOnlineUserService().addUser(session.getId(),session, user_login, user_name, remote_ip);}catch(Throwable t){}
          }
        }
        /**
         * 使用 验证码 尝试登录
         */
        String auth_str = CommonUtil.trim( servletRequest.getParameter( PARAM_AUTH_STR ) );
        // The auth-string attempt runs independently of the password attempt, and its result
        // replaces online when both parameters are sent.
        if( auth_str.length()>0 ) {
          // A missing or unparsable timestamp is handled by CommonUtil.parseLong, with 0L given as
          // the fallback.
          long auth_timestamp = CommonUtil.parseLong( servletRequest.getParameter( PARAM_AUTH_TIMESTAMP ), 0L );
          // The "anonymous" account is only validated and nothing is stored in the session, so the
          // next request must send the auth string again.
          if( "anonymous".equals(user_login) ) {
            //匿名访问的“用户登录”无需在会话中保存，只需要进行“验证码”检查即可
            online = EIPService.getSecurityService().validateAuthString(user_login, auth_timestamp, auth_str);
          }else{
            String user_name="";
            try{
              UserProfile up = EIPService.getSecurityService().logon(user_login, auth_timestamp, auth_str);
              if( up != null && up.isInitialized() ) {
                session = renewSession(request, session);
                session.setAttribute(this.getSessionKey(), up);
                online=true;
                user_name=up.getName();
              }
            }catch(com.caltetor.prj.eip_service.security.SecurityException ex){
              System.out.println( ex.getMessage()+", 来源IP:"+servletRequest.getRemoteAddr() );
              online=false;
            }
            if( online ){
              //添加在线用户
              try{EIPService.getOnlineUserService().addUser(session.getId(),session, user_login, user_name, servletRequest.getRemoteAddr());}catch(Throwable t){}
            }
          }
        }
      }
    }

    String requestUrl = new String(request.getRequestURI());
		if (request.getQueryString() != null) {
			requestUrl+= "?" + request.getQueryString();
		}
		// Builds the login redirect. For example, context "/app", redirectURL "/login.jsp" and
		// request "/app/a.do?x=1" give "/app/login.jsp?POST_URL=%2Fapp%2Fa.do%3Fx%3D1".
		requestUrl=request.getContextPath()+redirectURL+"?POST_URL="+URLEncoder.encode(requestUrl);
		/**
		 * 如果目标是需要验证身份的，
		 * 又还没有授权成功，
		 * 那么就跳转到登录页面
		 */
		if (!online) {
			response.sendRedirect(requestUrl);
			return;
		}
		try {
      String session_id = session.getId();
      boolean bIsValidSession = true;

      if (!bIsValidSession && !checkRequestURIInNotFilterList(request)) {
        //判断用户是否登录
        response.sendRedirect(requestUrl);
        return;
      }
		} catch (Exception ex) {
		}
    /**
		 * 验证为合法用户，进行后续操作
		 */
    if (filterChain != null) {
			// Reached only when online is true, because every other path has already redirected
			// and returned.
			filterChain.doFilter(servletRequest, servletResponse);
		}
	}

	private String getSessionKey() {
		return this.sessionKey;
	}

	/**
	 * 登录成功后更换会话标识，并保留原会话中的属性
	 */
	private HttpSession renewSession(HttpServletRequest request, HttpSession session) {
		// Attributes are collected first because invalidate unbinds them from the old session.
		Map<String, Object> attrs = new HashMap<String, Object>();
		Enumeration names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			attrs.put(name, session.getAttribute(name));
		}
		session.invalidate();
		// Called after invalidate, so the container issues a new session with a new id.
		HttpSession newSession = request.getSession(true);
		for (Map.Entry<String, Object> entry : attrs.entrySet()) {
			newSession.setAttribute(entry.getKey(), entry.getValue());
		}
		return newSession;
	}

	/**
	 * Filter销毁方法，当组件销毁时被调用
	 */
	public void destroy() {
		this.notCheckURLList.clear();
	}

	/**
	 * 检查当前请求是否为白名单URL
	 */
	private boolean checkRequestURIInNotFilterList(HttpServletRequest request) {
		// Matches the path inside the application, without the context path, as servlet path plus
		// path info. For example, "/login.jsp" must appear verbatim in the list, since no wildcard
		// or prefix matching is done.
		String uri = request.getServletPath();
		if (request.getPathInfo() != null) {
			uri = uri + request.getPathInfo();
		}
		return this.notCheckURLList.contains(uri);
	}

	/**
	 * Init方法，设置组件参数
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		// A null config leaves sessionKey null, so doFilter then passes every request through.
		if (filterConfig == null) {
			return;
		}
		/**
		 * 获取需要转向的URL
		 */
		this.redirectURL = filterConfig.getInitParameter("redirectURL");
		/**
		 * 需要检查的Session对象
		 */
		this.sessionKey = filterConfig.getInitParameter("checkSessionKey");
		/**
		 * 获取白名单
		 */
		String excludedCheckURLList = filterConfig.getInitParameter(
				"excludedCheckURLList");
		if (excludedCheckURLList != null) {
			// The list is split on ';', so "/login.jsp;/logout.do" yields two entries, and empty
			// segments are dropped. Tokens are not trimmed, so surrounding spaces become part of
			// an entry.
			StringTokenizer st = new StringTokenizer(excludedCheckURLList, ";");
			this.notCheckURLList.clear();
			while (st.hasMoreTokens()) {
				this.notCheckURLList.add(st.nextToken());
			}
		}
	}
}
