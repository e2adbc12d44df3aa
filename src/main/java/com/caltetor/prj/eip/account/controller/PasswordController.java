/*
 * Handles the password-recovery and expired-password flows and writes each result as JSON text to
 * the response. A POST asks the service to start recovery for an account, tenant and email. A GET
 * with tenant and key redirects to the change-password page, carrying both in the query string. A
 * PUT with that tenant and token sets the new password and, on success, points the client to the
 * context root. A separate PUT path sets the tenant first, verifies the old password, then
 * replaces the expired one.
 */
package com.caltetor.prj.eip.account.controller;

import com.caltetor.prj.eip.account.service.AccountService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/eip/account")
public class PasswordController {

	@Autowired AccountService service;
	
	@RequestMapping(value="/passwd/{accountName}", method=RequestMethod.POST)
	public void findPassword(@PathVariable String accountName,
			HttpServletRequest request, HttpServletResponse response) {
		IOperResult<String> result = service.findPassword(accountName, 
				request.getParameter("tenant"), request.getParameter("email"));
		// Output goes through write, so a failed write is logged instead of thrown.
		write(response, result.toJsonString());
	}

	@RequestMapping(value="/passwd/{tenant}/{cacheKey}", method=RequestMethod.GET)
	public void intoChangePassword(@PathVariable String tenant, @PathVariable String cacheKey, 
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		response.sendRedirect(request.getContextPath() + "/eip/account/change_passwd.html?tenant=" + tenant + "&token=" + cacheKey);
	}

	@RequestMapping(value="/passwd/{tenant}/{token}", method=RequestMethod.PUT)
	public void changePassword(@PathVariable String tenant, @PathVariable String token,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		String passwd = request.getParameter("passwd");
		IOperResult<String> result = service.changePassword(tenant, token, passwd);
		// The next page is set only on success, so a failed change leaves the client on the form.
		if (result.isSuccessful()) result.setNextPage(request.getContextPath());
		response.getWriter().println(result.toJsonString());
	}
	
	@RequestMapping(value="/{tenant}/{accountName}/passwd", method=RequestMethod.PUT)
	public void changeExpirePassword(@PathVariable String tenant, @PathVariable String accountName,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		String passwd = request.getParameter("passwd");
		// The tenant is set before the account lookup and password check so that both run under
		// it.
		EIPService.getContextService().setTenantNo(tenant);
		// Only a correct old password leads to the change; otherwise a failure result carries the
		// message that the old password is wrong.
		IOperResult<String> result = service.checkAccountPwd(service.getAccountByName(accountName), request.getParameter("oldAccountPwd"))
				? service.changeExpirePassword(tenant, accountName, passwd) : OperResult.<String>fail(null, "原密码不正确");
		response.getWriter().println(result.toJsonString());
	}
	
	/**
	 * Swallows IOException after logging it, so the caller needs no throws clause.
	 */
	private void write(HttpServletResponse response, CharSequence text) {
		try {
			response.getWriter().println(text.toString());
		} catch (IOException e) {
			EIPService.getLogService().error("往客户端输出信息失败", e);
		}
	}
}
