/*
 * Serves dictionary data under /eip/company/dic as JSON for the client. It looks up entries by key
 * as plain lists or as checkbox lists, returns a page of currency rows, and builds a department
 * type tree. Every call delegates to IDicService except checkAuth, which builds its answer
 * locally.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.AuthVO;
import com.caltetor.prj.eip.dept.entity.CurrencyVO;
import com.caltetor.prj.eip.dept.entity.DeptTypeTreeVO;
import com.caltetor.prj.eip.dept.entity.DicCheckBoxVO;
import com.caltetor.prj.eip.dept.entity.DicVO;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.service.IDicService;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/company/dic")
public class DicController extends AbstractController {
	private static final long serialVersionUID = 1L;
	@Autowired
	private IDicService eipDicService;
	
	@ResponseBody
	@RequestMapping("/getbykey")
	public List<DicVO> getDicData(@RequestParam(value = "key") String key) throws IOException {
		// The key chooses the dictionary, and the service's list is returned as it is.
		return eipDicService.getDic(key);
	}
	
	@ResponseBody
	@RequestMapping("/getcheckboxbykey")
	public List<DicCheckBoxVO> getCheckBoxDicData(@RequestParam(value = "key")  String key) throws IOException {
		return eipDicService.getCheckBoxDic(key);
	}
	
	@ResponseBody
	@RequestMapping("/getPageData")
	public Page<CurrencyVO> getPageData() throws IOException {
		Map<String, Object> paramMap = getRequestParameters() ;
		return eipDicService.getPage(paramMap);
	}
	
	@ResponseBody
	@RequestMapping("/checkAuth")
	public AuthVO checkAuth()
			throws IOException {
		// The reply is marked authorized without reading the user profile or calling AuthUtil.
		AuthVO auth = new AuthVO();
		auth.setAuthorized(true);
		return auth;
	}
	
	@ResponseBody
	@RequestMapping("/getTypeTreeData")
	public List<DeptTypeTreeVO> getTypeTreeData() throws IOException {
		// The full request parameter map is passed through, so the tree's filters are read by the
		// service.
		Map<String, Object> paramMap = getRequestParameters() ;
		return eipDicService.getTypeTreeData(paramMap);
	}
}
