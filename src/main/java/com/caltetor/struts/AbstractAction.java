package com.caltetor.struts;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Framework class: the base of the page actions (Struts 2, struts.xml).
 * The request and response are those of the current thread (Spring's RequestContextHolder, set by
 * web.xml's RequestContextFilter), null outside a request; the signed-in user is the UserProfile kept in the
 * session under "sess_UserProfile".
 */
public abstract class AbstractAction implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SESSION_USER_PROFILE = "sess_UserProfile";

	public HttpServletRequest getRequest() {
		ServletRequestAttributes attrs = getRequestAttributes();
		return attrs == null ? null : attrs.getRequest();
	}

	public HttpServletResponse getResponse() {
		ServletRequestAttributes attrs = getRequestAttributes();
		return attrs == null ? null : attrs.getResponse();
	}

	private ServletRequestAttributes getRequestAttributes() {
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		return attrs instanceof ServletRequestAttributes ? (ServletRequestAttributes) attrs : null;
	}

	/**
	 * The signed-in user, or null when there is none.
	 */
	public UserProfile getUserProfile() {
		HttpServletRequest request = getRequest();
		HttpSession session = request == null ? null : request.getSession(false);
		Object user = session == null ? null : session.getAttribute(SESSION_USER_PROFILE);
		return user instanceof UserProfile ? (UserProfile) user : null;
	}

	protected boolean requestParaExists(String name) {
		return getRequest() != null && getRequest().getParameter(name) != null;
	}

	protected String getRequestPara(String name) {
		return getRequest() == null ? null : getRequest().getParameter(name);
	}

	protected int getRequestParaInt(String name) {
		return getRequestParaInt(name, 0);
	}

	protected int getRequestParaInt(String name, int defaultValue) {
		return CommonUtil.parseInt(getRequestPara(name), defaultValue);
	}

	/**
	 * The request parameters by name, each with its first value as a String; empty outside a request.
	 */
	protected Map<String, Object> getRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		HttpServletRequest request = getRequest();
		if (request != null) {
			Enumeration<String> names = request.getParameterNames();
			while (names.hasMoreElements()) {
				String name = names.nextElement();
				params.put(name, request.getParameter(name));
			}
		}
		return params;
	}

	protected void printMsg(String methodName, String msg) {
		System.out.println(this.getClass().getName() + "." + methodName + " : " + msg);
	}
}
