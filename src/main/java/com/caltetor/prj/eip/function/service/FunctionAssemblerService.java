/*
 * Implements the module assembler hooks for functions. Packaging writes a module's functions and
 * the parameters of all of them as JSON into two fixed files in the module's assemble directory.
 * Install reads both files back, attaches each function's parameters and saves or updates every
 * function, and uninstall deletes the module's functions. getFile and getParamFile give packaging
 * and install the same two paths, so the files written are the ones read back. The check hooks do
 * no checking.
 */
package com.caltetor.prj.eip.function.service;

import com.caltetor.prj.eip.function.entity.Function;
import com.caltetor.prj.eip.function.entity.FunctionParameter;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Packs a module's functions and their parameters into two JSON files under the module's assemble
 * directory, and reinstalls them from those files.
 */
@Service
public class FunctionAssemblerService implements IModuleAssembler {
	/**
	 * Lists, looks up, saves, updates and deletes the functions in every hook that touches data.
	 */
	@Autowired
	private FunctionService functionService;

	/**
	 * Used only while packaging, to read each function's parameters.
	 */
	@Autowired
	private FunctionParameterService functionParameterService;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		// An empty list returned with success means the module packed nothing.
		List<File> list = new ArrayList<File>();
		try {
			List<Function> functions = functionService.listByModuleId(moduleId);
			// A module with no functions writes no files. Install then finds no function file and
			// returns success.
			if(CollectionUtils.isEmpty(functions)){
				return OperResult.succeed(list);
			}
			// Each function is serialized with whatever parameterList it carries. On install, a
			// matching group from the parameter file replaces that list.
			String json = JsonUtil.toJson(functions);
			File file = this.getFile(moduleId);
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);
			// Parameters of all functions go into one file. Install regroups them by functionId.
			List<FunctionParameter> paramList = new ArrayList<FunctionParameter>();
			for(Function entity : functions){
				// One query runs per function, so a module with n functions makes n parameter
				// lookups.
				List<FunctionParameter> tmpList = functionParameterService.listByFunctionId(entity.getFunctionId());
				paramList.addAll(tmpList);
			}
			String paramJson = JsonUtil.toJson(paramList);
			File paramFile = this.getParamFile(moduleId);
			FileUtils.writeStringToFile(paramFile, paramJson, "UTF-8");
			list.add(paramFile);
		} catch(Exception e) {
			e.printStackTrace();
			// Returns a fail result with the PACK_ERROR code. A function file written before the
			// failure stays on disk.
			return OperResult.fail("PACK_ERROR", e.toString());
		}
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File file = this.getFile(moduleId);
			// A missing function file means there is nothing to install, which counts as success.
			if(!file.exists()) {
			    return OperResult.succeed(null);
			}
			
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<Function> list = JsonUtil.toList(fileContent, Function.class);
			
			// Groups the parameters by functionId so each function receives its own list.
			Map<String, List<FunctionParameter>> map = new HashMap<>();
			File paramFile = this.getParamFile(moduleId);
			if(paramFile.exists()) {
				String paramContent = FileUtils.readFileToString(paramFile, "UTF-8");
				List<FunctionParameter> paramList = JsonUtil.toList(paramContent, FunctionParameter.class);
				if(CollectionUtils.isNotEmpty(paramList)) {
					for(FunctionParameter parameter : paramList) {
						
						// Parameters keep their file order within each group. For a file holding
						// parameters of f1, f2 and f1, f1 gets the first and third, and f2 gets
						// the second.
						if(!map.containsKey(parameter.getFunctionId())) {
							List<FunctionParameter> plist = new ArrayList<FunctionParameter>();
							plist.add(parameter);
							map.put(parameter.getFunctionId(), plist);
						} else {
							map.get(parameter.getFunctionId()).add(parameter);
						}
					}
				}
				
			}
			
			// If the function file deserializes to null, nothing is installed and the result is
			// still success.
			if(list != null)
			for(Function entity : list) {
				//获取函数的具体入参
				String functionId = entity.getFunctionId();
				List<FunctionParameter> pList = map.get(functionId);
				// A function without packaged parameters keeps whatever parameterList the JSON
				// gave it.
				if(pList != null) {
					entity.setParameterList(pList);
				}
				// Acts as an upsert by id: a known id is updated, an unknown one is saved.
				Function functionDb = functionService.getFunction(functionId);
				if(functionDb == null) {
					// Both branches pass the installing user to the function service.
					functionService.save(entity, user);
				} else {
					functionService.update(entity, user);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Unlike packaging, the fail result carries a null code.
			return OperResult.fail(null, e.toString());
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Each function of the module is deleted by its id, one service call per function.
		List<Function> functions = functionService.listByModuleId(moduleId);
		for(Function f : functions) {
			functionService.delete(f.getFunctionId(), user);
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return null;
	}

	private File getFile(String moduleId){
		// Must match the path install reads. Changing only one side makes install find no file and
		// report success.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "FUNCTION/Function");
	}
	
	private File getParamFile(String moduleId){
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "FUNCTION/FunctionParameter");
	}
	
	/**
	 * Groups paramList by functionId into lists that keep input order, the same grouping install
	 * does inline. A null or empty list gives an empty map.
	 */
	private Map<String, List<FunctionParameter>> getFunctionParams(UserProfile user, String moduleId, String functionId, List<FunctionParameter> paramList){
		Map<String, List<FunctionParameter>> map = new HashMap<>();
		
		if(CollectionUtils.isEmpty(paramList)) {
			return map;
		}
		
		for(FunctionParameter parameter : paramList) {
			if(!map.containsKey(parameter.getFunctionId())) {
				List<FunctionParameter> list = new ArrayList<FunctionParameter>();
				list.add(parameter);
				map.put(parameter.getFunctionId(), list);
			} else {
				map.get(parameter.getFunctionId()).add(parameter);
			}
		}
		
		return map;
	}
}
