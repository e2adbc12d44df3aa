/*
 * Spring MVC endpoints under /eip/function that pass request data to IFunctionService and return
 * its results as response bodies. The read endpoints collect every request parameter into a map
 * with getRequestParameters and forward that map unchanged for paging, the tree views and the type
 * tree. The save, update and delete endpoints share one AuthCheck module and operation, pass the
 * current user profile to the service, and report the outcome in a ResultBean whose ret is
 * Constants.SUCCESS or Constants.FAIL. The controller keeps no state apart from the injected
 * service.
 */
package com.caltetor.prj.eip.function.controller;

import com.caltetor.prj.eip.function.Constants;
import com.caltetor.prj.eip.function.entity.Function;
import com.caltetor.prj.eip.function.entity.FunctionTreeVO;
import com.caltetor.prj.eip.function.entity.Page;
import com.caltetor.prj.eip.function.entity.ResultBean;
import com.caltetor.prj.eip.function.exception.MsgException;
import com.caltetor.prj.eip.function.service.IFunctionService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 函数-function
 * 
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/function")
public class FunctionController extends AbstractController {

	private static final long serialVersionUID = 1L;

	/**
	 * 授权模块代号
	 */
	private static final String MODULE_ID = "EIPFMLEDITOR";

	/**
	 * 授权操作代号
	 */
	private static final String AUTH_OPER_FUNCTION = "function_reg";
	
	@Autowired
	private IFunctionService eipFunctionService;


	@SuppressWarnings("unchecked")
	@ResponseBody
	@RequestMapping("/getPageData")
	public Page<Function> getPageData() throws IOException {

		Map<String, Object> paramMap = getRequestParameters();
		return this.eipFunctionService.getPage(paramMap);

	}

	@ResponseBody
	@RequestMapping("/getTreeData")
	public List<FunctionTreeVO> getTreeData() throws IOException {

		Map<String, Object> paramMap = getRequestParameters();
		return this.eipFunctionService.getTreeData(paramMap);
	}

	@ResponseBody
	@RequestMapping("/getTreeDataForWidget")
	public List<FunctionTreeVO> getTreeDataForWidget() throws IOException {

		Map<String, Object> paramMap = getRequestParameters();
		return this.eipFunctionService.getTreeDataForWidget(paramMap);

	}

	@ResponseBody
	@RequestMapping("/getTypeTreeData")
	public List<FunctionTreeVO> getTypeTreeData() throws IOException {
		Map<String, Object> paramMap = getRequestParameters();
		return this.eipFunctionService.getTypeTreeData(paramMap);
	}

	
	/**
	 * Only MsgException is caught, so any other exception from save leaves the handler. On success
	 * msg holds the function id read from the entity after save returns. On failure the
	 * exception's error code and message are copied into the bean.
	 */
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_FUNCTION, failCode = "AUTH-001")
	@ResponseBody
	@RequestMapping("/saveFun")
	public ResultBean saveFun(Function entity) throws IOException {


		ResultBean resultBean = new ResultBean();
		
		try {
			// 保存函数信息
			eipFunctionService.save(entity, getUserProfile());
			resultBean.setMsg(entity.getFunctionId());
			resultBean.setRet(Constants.SUCCESS);
		} catch (MsgException e) {
			e.printStackTrace();
			resultBean.setErrCode(e.getErrCode());
			resultBean.setRet(Constants.FAIL);
			resultBean.setMsg(e.getErrMsg());
		}
		return resultBean;
	}

	
	/**
	 * Every exception from update becomes FAIL with a fixed message, so the caller never sees the
	 * cause.
	 */
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_FUNCTION, failCode = "AUTH-001")
	@ResponseBody
	@RequestMapping("/updateFun")
	public ResultBean updateFun(Function function) throws IOException {
		ResultBean resultBean = new ResultBean();
		try {
			this.eipFunctionService.update(function,getUserProfile());
			resultBean.setRet(Constants.SUCCESS);
		} catch (Exception e) {
			resultBean.setMsg("操作失败");
			resultBean.setRet(Constants.FAIL);

		}
		return resultBean;
	}

	/**
	 * The ids string reaches the service exactly as received. A failure sets only ret to FAIL and
	 * leaves msg unset.
	 */
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_FUNCTION, failCode = "AUTH-001")
	@ResponseBody
	@RequestMapping("/deleteFun")
	public ResultBean deleteFun(@RequestParam("ids") String ids)
			throws IOException {
		ResultBean resultBean = new ResultBean();
		try {
			this.eipFunctionService.delete(ids,getUserProfile());
			resultBean.setRet(Constants.SUCCESS);
		} catch (Exception e) {
			resultBean.setRet(Constants.FAIL);
		}
		return resultBean;
	}

	/**
	 * Service exceptions are rethrown wrapped in IOException. This endpoint therefore signals
	 * failure through the request error, not through a ResultBean like the write endpoints.
	 */
	@ResponseBody
	@RequestMapping("/getById")
	public Function getById(@RequestParam("function_id") String functionId)
			throws IOException {
		Function function = new Function();
		try {
			function = this.eipFunctionService.getById(functionId);
		} catch (Exception e) {
			throw new IOException(e);
		}
		return function;
	}

	@ResponseBody
	@RequestMapping("/getDataType")
	public LinkedHashMap<String, String> getDataType() throws IOException {
		return eipFunctionService.getDataType();
	}

}
