/*
 * Endpoints under /eip/function/dic for dictionary data and an authorization check. getbykey
 * passes the key straight to IFunctionDicService and returns its list of DicVO entries.
 */
package com.caltetor.prj.eip.function.controller;

import com.caltetor.prj.eip.function.entity.AuthVO;
import com.caltetor.prj.eip.function.entity.DicVO;
import com.caltetor.prj.eip.function.service.IFunctionDicService;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 字典-function_dic
 * 
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/function/dic")
public class FunctionDicController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private IFunctionDicService eipFunctionDicService;

	@ResponseBody
	@RequestMapping("/getbykey")
	public List<DicVO> getDicData(@RequestParam("key") String key)
			throws IOException {
		return this.eipFunctionDicService.getDic(key);
	}
	
	/**
	 * Always returns an AuthVO with authorized set to true, without consulting the user, the
	 * request or any service.
	 */
	@ResponseBody
	@RequestMapping("/checkAuth")
	public AuthVO checkAuth() throws IOException {
		AuthVO auth = new AuthVO();
		auth.setAuthorized(true);
		return auth;
	}
}
