/*
 * Ties each Spring MVC request to the online-user record of its session. Before the handler runs,
 * preHandle looks the session id up in OnlineUserService. When no record exists or the record is
 * inactive, it flags the session's UserProfile, stored under sess_UserProfile, as not initialized.
 * After completion, afterCompletion asks the service to refresh the session's record. Both hooks
 * skip the session-check and licence-tip URLs, and neither ever blocks a request.
 */
package com.caltetor.prj.eip.online_user.interceptor;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.online_user.service.OnlineUserService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class OnlineUserInterceptor extends HandlerInterceptorAdapter {

	private OnlineUserService onlineUserService;
	
	private static final String FILTER = "service";
	/**
	 * Matched by substring against the request URI, so any URI containing
	 * service/eip/onlineuser/check, for example /app/service/eip/onlineuser/check, is excluded
	 * from both hooks.
	 */
	private static final String CHECK = FILTER + "/eip/onlineuser/check";
	private static final String CHECK_SHOW_TIP = FILTER + "/eip/licence/checkShowTip";
	
	private static String userProfileKeyName = "sess_UserProfile";
	
	/**
	 * The service is looked up through SpringContextHolder on first use; the null check is
	 * unsynchronized, so concurrent first requests may each perform the lookup.
	 */
	private OnlineUserService getOnlineUserService()
    {
        if (onlineUserService == null)
        {
        	onlineUserService = SpringContextHolder.getBean(OnlineUserService.class);
        }
        return onlineUserService;
    }
	
	/**
	 * Returns null with an error log when the session is null; otherwise returns the profile cast
	 * from the session attribute, which is null if it was never set.
	 */
	private UserProfile getUserProfile(HttpSession session)
    {
		if (session == null) 
    	{
			EIPService.getLogService().error("session is null.");
			return null;
    	}
        return (UserProfile)session.getAttribute(OnlineUserInterceptor.userProfileKeyName);
    }

	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		
		String requestUrl = CommonUtil.trim(request.getRequestURI());
		
		if (requestUrl.indexOf(OnlineUserInterceptor.CHECK) < 0 && requestUrl.indexOf(OnlineUserInterceptor.CHECK_SHOW_TIP) < 0)
    	{
			try
			{
				// getSession(false) keeps requests without a session from creating one; such
				// requests pass through untouched.
				HttpSession session = request.getSession(false);
	            
	            if(session != null)
				{
					String sessionId = session.getId();
					IOnlineUser onlineUser = this.getOnlineUserService().getOnlineUser(sessionId);
					// A missing record and an inactive one are handled alike: the profile, if the
					// session holds one, is flagged uninitialized.
					if(onlineUser == null)
					{
						//onlineUser为空，用户强制下线重新登录或服务超时已下线
						UserProfile userProfile = this.getUserProfile(session);
						if (userProfile != null) 
						{
							userProfile.setInitialized(false);
						}
					}
					else
					{
						if (!onlineUser.isActive())
						{
							UserProfile userProfile = this.getUserProfile(session);
							if (userProfile != null) 
							{
								userProfile.setInitialized(false);
							}
						}
					}
				}
				
			}
	        catch(Throwable t)
	        {
	        	// Any Throwable from the lookup is printed and swallowed, so a service failure
	        	// never stops the request.
	        	t.printStackTrace();
	        }
			return true;

    	}
		
		// Excluded URLs also return true, so preHandle never rejects a request.
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
	}

	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		String requestUrl = CommonUtil.trim(request.getRequestURI());
		
		if (requestUrl.indexOf(OnlineUserInterceptor.CHECK) < 0 && requestUrl.indexOf(OnlineUserInterceptor.CHECK_SHOW_TIP) < 0)
    	{
            // Unlike preHandle, the refresh is limited to URIs containing service.
            if(requestUrl.indexOf(OnlineUserInterceptor.FILTER) >= 0)
            {
                try{
                    HttpSession session = request.getSession(false);
                    
                    if(session != null)
                    {
                    	String sessionId = session.getId();
                    	// afterCompletion runs after the handler even when it threw, so each
                    	// request through a service URL refreshes its session's record.
                    	this.getOnlineUserService().refresh(sessionId);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
     		 
    	}
	}
	
}
