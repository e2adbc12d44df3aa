/*
 * Endpoints under /eip/functionParameter for paging, saving, updating, deleting and reading
 * function parameters, each of which delegates to IFunctionParameterService. Paging collects every
 * request parameter into a map and forwards it unchanged. The write endpoints catch every
 * exception and return only a ResultBean ret of Constants.SUCCESS or Constants.FAIL. Unlike
 * FunctionController, they carry no AuthCheck and pass no user profile to the service.
 */
package com.caltetor.prj.eip.function.controller;

import com.caltetor.prj.eip.function.Constants;
import com.caltetor.prj.eip.function.entity.FunctionParameter;
import com.caltetor.prj.eip.function.entity.Page;
import com.caltetor.prj.eip.function.entity.ResultBean;
import com.caltetor.prj.eip.function.service.IFunctionParameterService;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 函数参数-function_parameter
 * 
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/functionParameter")
public class FunctionParameterController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private IFunctionParameterService eipFunctionParameterService;

	@SuppressWarnings("unchecked")
	@ResponseBody
	@RequestMapping("/getPageData")
	public Page<FunctionParameter> getPageData() throws IOException {

		Map<String, Object> paramMap = getRequestParameters();
		return eipFunctionParameterService
				.getPage(paramMap);

	}

	/**
	 * On success msg holds the parameter id read from the bound object after save returns. On
	 * failure only ret is set.
	 */
	@ResponseBody
	@RequestMapping("/save")
	public ResultBean save(FunctionParameter eipFunctionParameter) throws IOException {
		
		ResultBean resultBean = new ResultBean();
		try{
			this.eipFunctionParameterService.save(eipFunctionParameter);
			resultBean.setMsg(eipFunctionParameter.getParameterId());

			resultBean.setRet(Constants.SUCCESS);
		}catch(Exception e){
			resultBean.setRet(Constants.FAIL);
		}
		
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public ResultBean update(FunctionParameter eipFunctionParameter) throws IOException {
		ResultBean resultBean = new ResultBean();
		try{
			this.eipFunctionParameterService.update(eipFunctionParameter);
			resultBean.setRet(Constants.SUCCESS);
		}catch (Exception e) {
			resultBean.setRet(Constants.FAIL);
		}
		return resultBean;
	}
	

	/**
	 * The ids string reaches the service unchanged, and any failure collapses to FAIL with no
	 * message or error code.
	 */
	@ResponseBody
	@RequestMapping("/delete")
	public ResultBean delete(@RequestParam("ids") String ids) throws IOException {
		ResultBean resultBean = new ResultBean();
		try{
			this.eipFunctionParameterService.delete(ids);
			resultBean.setRet(Constants.SUCCESS);
		}catch (Exception e) {
			resultBean.setRet(Constants.FAIL);
		}
		return resultBean;
	}
	
	/**
	 * Exceptions from the service are not caught here, so they leave the handler directly.
	 */
	@ResponseBody
	@RequestMapping("/getById")
	public FunctionParameter getById(@RequestParam("parameter_id") String  parameter_id) throws IOException {
		FunctionParameter parameter = new FunctionParameter();
		parameter = this.eipFunctionParameterService.getById(parameter_id);
		return parameter;
	}
	
}
