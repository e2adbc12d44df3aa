/*
 * Ends the logon bound to the current HTTP session through the logon service and writes the
 * resulting operation result to the response as one JSON text line.
 */
package com.caltetor.prj.eip.logon.controller;

import com.caltetor.prj.eip.logon.exception.LogonException;
import com.caltetor.prj.eip.logon.service.LogonServiceImpl;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 注销控制器
 */
@Controller
public class LogoutController {
	@Autowired
	private LogonServiceImpl logonService;

	@RequestMapping("/eip/logon/out")
	public void execute(HttpServletRequest request, HttpServletResponse response) {
		OperResult<Object> result = logonService.logout(request.getSession());
		write(response, result.toJsonString());
	}
	
	private static void write(HttpServletResponse response, CharSequence text) {
		try {
			// println adds a line separator after the JSON. An IOException from the writer is
			// rethrown unchecked as a LogonException carrying the cause.
			response.getWriter().println(text);
		} catch (IOException e) {
			throw new LogonException("向客户端输出信息时报错", e);
		}
	}

}
