/*
 * Web endpoints under /eip/logon. Logon is handed to LogonServiceImpl and the captcha image to
 * ImageCodeUtils. Two endpoints work on the UserProfile that SessionFilter keeps in the session
 * under its configurable key. changeUserProfile switches one profile setting chosen by a
 * one-letter code and replies with JSON naming the next page. checkBusinessPwd verifies a second
 * password for the session's account.
 */
package com.caltetor.prj.eip.logon.controller;

import com.caltetor.prj.eip.logon.entity.LogonResult;
import com.caltetor.prj.eip.logon.entity.LogonVO;
import com.caltetor.prj.eip.logon.exception.LogonException;
import com.caltetor.prj.eip.logon.filter.SessionFilter;
import com.caltetor.prj.eip.logon.service.LogonServiceImpl;
import com.caltetor.prj.eip.logon.util.ImageCodeUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 登录控制器
 */
@Controller
@RequestMapping("/eip/logon")
public class LogonController {
	
	private static final int USER_PROFILE_CACHE_TIME = 36000;
	private static final String CHECK_BUSINESS_PWD_ERROR_CODE = "checkBusinessPwdError";

	@Autowired
	private LogonServiceImpl logonService;
	
	@RequestMapping("/in")
	@ResponseBody
	public IOperResult<LogonResult> logon(LogonVO logonVO, HttpServletRequest request, HttpServletResponse response) {

		return logonService.logon(logonVO, request, response);
	}
	
	@RequestMapping(value = "/change/{type}/{value}", method = RequestMethod.GET)
	public void changeUserProfile(@PathVariable String type, 
								  @PathVariable String value, 
	  			              	  HttpServletRequest request, 
	  			             	  HttpServletResponse response) {
		HttpSession session = request.getSession();
		// The key is read from SessionFilter, so it follows that filter's checkSessionKey setting.
		UserProfile user = (UserProfile) session.getAttribute(SessionFilter.getSessionUserProfileKeyName());
		
		String DESKTOP = "d";
		String COMPANY = "c";
		String DBYEAR = "y";
		String LANGUAGE = "l";
	
		// The type letter picks the field: d for desktop, c for company, y for database year, l
		// for locale. Any other type changes nothing but still gets the JSON reply.
		if (DESKTOP.equals(type)) {
			user.setDesktopId(value);
		} else if (COMPANY.equals(type)) {
			user.setCompanyNo(value);
		} else if (DBYEAR.equals(type)) {
			// A non-numeric value makes Integer.valueOf throw NumberFormatException before the
			// profile is changed.
			user.setDBYear(Integer.valueOf(value));
		} else if (LANGUAGE.equals(type)) {
			user.setLocale(value);
			// This also updates the context service's locale at once. On later requests,
			// SessionFilter sets it again from the profile's locale.
			EIPService.getContextService().setLocale(new Locale(user.getLocale()));
		}
		
		session.setAttribute(SessionFilter.getSessionUserProfileKeyName(), user);
		
		OperResult<String> result = new OperResult<String>();
		// The next page is always the fixed desktop home, whatever tenant or desktop is passed in.
		result.setNextPage(getUserDesktopHome(user.getTenantNo(), user.getDesktopId()));
		
		// The method returns void, so the JSON text is printed directly to the response writer.
		write(response, result.toJsonString());
	}
	
	/**
	 * 获取验证码
	 * @param request
	 * @param response
	 */
	@ResponseBody
	@RequestMapping("/imgCode")
	public void codeImg(HttpServletRequest request, HttpServletResponse response) {
		ImageCodeUtils.generateCodeImg(request, response);
	}
	
	private String getUserDesktopHome(String tenantId, String desktopId) {
		return "/eip/desktop/main.html";
	}
	
	/**
	 * Wraps an IOException from the writer in the unchecked LogonException, so callers need no
	 * throws clause.
	 */
	private static void write(HttpServletResponse response, CharSequence text) {
		try {
			response.getWriter().println(text);
		} catch (IOException e) {
			throw new LogonException("向客户端输出信息时报错", e);
		}
	}
	
	@RequestMapping("/checkBusinessPwd")
	@ResponseBody
	public IOperResult<?> checkBusinessPwd(String businessPwd, final HttpServletRequest request) {
		HttpSession session = request.getSession();
		UserProfile user = (UserProfile) session.getAttribute(SessionFilter.getSessionUserProfileKeyName());
		
		// The password is checked against the account of the user stored in the session.
		boolean result = 
				EIPService.getAccountService().checkBusinessPwd(user.getAccount(), businessPwd);
		
		if (result) {
			return OperResult.succeed(null);
		}
		// On failure, only the fixed error code is returned, with no message or data.
		return OperResult.fail(LogonController.CHECK_BUSINESS_PWD_ERROR_CODE, null, null); 
	}
}
