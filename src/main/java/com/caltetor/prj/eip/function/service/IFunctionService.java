/*
 * Declares the function-definition service. It covers paged, tree and type-tree queries driven by
 * a parameter map, and save, update and delete that take the acting user. It also offers lookups
 * by id, function id or module, deletion of parameters, a name check and the data type list.
 */
package com.caltetor.prj.eip.function.service;

import com.caltetor.prj.eip.function.entity.Function;
import com.caltetor.prj.eip.function.entity.FunctionTreeVO;
import com.caltetor.prj.eip.function.entity.Page;
import com.caltetor.prj.eip.function.exception.MsgException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 函数定义服务接口
 *
 */
public interface IFunctionService{
	
	Page<Function> getPage(Map<String, Object> paramMap);
	List<FunctionTreeVO> getTreeData(Map<String, Object> paramMap);
	List<FunctionTreeVO> getTreeDataForWidget(Map<String, Object> paramMap);	
	List<FunctionTreeVO> getTypeTreeData(Map<String, Object> paramMap);
	/**
	 * Only save declares MsgException. Update and delete declare no checked failure.
	 */
	void save(Function eipFun,UserProfile user) throws MsgException;
	void update(Function eipFun,UserProfile user);
	void delete(String id,UserProfile user);
	Function getById(String id);
	Function getFunction(String functionId);
	void deleteParam(String ids,UserProfile user);
	/**
	 * The module assembler uses this list both to pack a module and to uninstall it.
	 */
	List<Function> listByModuleId(String moduleId);
	boolean isExistFunName(String funName, String funId);
	/**
	 * A LinkedHashMap keeps the data types in the order they were inserted.
	 */
	LinkedHashMap<String, String> getDataType();
	
}
