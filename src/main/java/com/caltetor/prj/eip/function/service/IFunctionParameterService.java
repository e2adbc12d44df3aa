/*
 * Operations that FunctionParameterService provides for function parameters: paging by function,
 * save, update, comma-separated delete, next-index lookup and fetch by id.
 */
package com.caltetor.prj.eip.function.service;

import com.caltetor.prj.eip.function.entity.FunctionParameter;
import com.caltetor.prj.eip.function.entity.Page;

import java.util.Map;

public interface IFunctionParameterService {
	Page<FunctionParameter> getPage(Map<String,Object> paramMap);
	void save(FunctionParameter eipFunctionParameter);
	void update(FunctionParameter eipFunctionParameter);
	void delete(String ids);
	int getMaxIndex(String functionId);
	FunctionParameter getById(String id);
}
