/*
 * Resolves the local and remote session ids for a request by checking several request sources in a
 * fixed priority order. The local lookup always yields an id, while the remote lookup can return
 * null.
 */
package com.caltetor.prj.mobile_proxy.proxy.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class MobileAppUtils {
	public static final String REMOTE_SESSION_ID = "rjssId";
	public static final String LOCAL_SESSION_ID = "jssId";
	private static final int SESSIONS_SIZE = 2;
	private static final int REMOTE_SESSIONS_INDEX = 1;
	
	public static final String getLocalSessionId(HttpServletRequest request)
	{
		// A header wins over a cookie of the same name; an empty header counts as absent.
		String localSessionId = request.getHeader(LOCAL_SESSION_ID);
		if(StringUtils.isNotEmpty(localSessionId))
		{
			return localSessionId;
		}

		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (LOCAL_SESSION_ID.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		// Last resort: getSession() creates a servlet session if none exists, so this never
		// returns null.
		return request.getSession().getId();
	}		
	
	public static final String getRemoteSessionId(HttpServletRequest request)
	{
		//remote session id 상태가 전달되는 경우
		String remoteSessionId = request.getHeader(REMOTE_SESSION_ID);
		if(StringUtils.isNotEmpty(remoteSessionId))
		{
			return remoteSessionId;
		}
		
		//세션 속성에서 remote session id 조회  
		Object rjssIdObj = request.getSession().getAttribute(REMOTE_SESSION_ID);
		// The attribute may be any object; its toString() is used, and an empty result falls
		// through.
		if(rjssIdObj!=null && StringUtils.isNotEmpty(rjssIdObj.toString()))
		{
			return rjssIdObj.toString();
		}
		
		//_j_ 파라미터("local:remote")에서 remote session id 조회
		String sessionStr = request.getParameter("_j_");
		if(StringUtils.isNotEmpty(sessionStr))
		{
			// Split drops empty tokens, so "a:b" yields two parts and returns "b", while "a:" or
			// "a:b:c" falls through.
			String[] sessions = StringUtils.split(sessionStr, ":");
			if(sessions.length==SESSIONS_SIZE)
			{
				return sessions[REMOTE_SESSIONS_INDEX];
			}
		}		
		
		//remote session id 쿠키에 대한 조회 
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {				
				if (REMOTE_SESSION_ID.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		
		// Null when no source held a remote id.
		return null;
	}	
}
