/*
 * Checks that the modules a given module depends on are installed, looking each one up through the
 * EIPService module service. At installation, dependencies are parsed from the JSON file given by
 * the dependency assembler. For the health check they come from ModuleDependencyService. A missing
 * strong dependency fails the check, while missing weak dependencies only add a warning to a
 * successful result.
 */
package com.caltetor.prj.eip.module.assembler.validator.impl;

import com.caltetor.prj.eip.module.assembler.ModuleDependencyAssembler;
import com.caltetor.prj.eip.module.assembler.validator.IAssembleValidator;
import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModuleDependencyValidator implements IAssembleValidator {

	@Autowired
	private ModuleDependencyAssembler moduleDependencyAssembler;

	@Autowired
	private ModuleDependencyService moduleDependencyService;
	
	/**
	 * A null or empty list succeeds with a note. Each dependency whose module lookup returns null
	 * is sorted by getStronglyDependent. For example, if A is a missing strong dependency and B a
	 * missing weak one, the result is a failure that names only A, because strong misses are
	 * checked first.
	 */
	private OperResult<?> validate(String moduleId,List<ModuleDependency> list){
		if (CollectionUtils.isEmpty(list)) {
			return OperResult.succeed(null, "应用的依赖信息为空", null);
		}
		
		List<String> strongDenpendModuleList = new ArrayList<String>();
		List<String> youngDenpendModuleList = new ArrayList<String>();
		
		if (list != null) {
			for (ModuleDependency bean : list) {
				String dependedModuleId = bean.getDependedModuleId();
				IModule im = EIPService.getModuleService().getModule(dependedModuleId);
				if (im != null) {
					continue;
				}
				
				if(bean.getStronglyDependent()){
					strongDenpendModuleList.add(dependedModuleId);	
				}else{
					youngDenpendModuleList.add(dependedModuleId);	
				}
				
			}
		}

		if (strongDenpendModuleList.size() > 0) {
			return OperResult.fail(null, "应用需要依赖的[" + StringUtils.join(strongDenpendModuleList, ",") + "]尚未安装!");
		} else if (youngDenpendModuleList.size() > 0) {
			return OperResult.succeed(null, "警告：应用弱依赖的[" + StringUtils.join(youngDenpendModuleList, ",") + "]尚未安装,可能导致部分功能异常!!", null);
		} else {
			// Reached only when every depended-on module was found, so the success has no message.
			return OperResult.succeed(null);
		}
		
	}
	
	@Override
	public OperResult<?> validateHealth(String moduleId, String requiredVersion) {
		List<ModuleDependency> list = moduleDependencyService.listByModuleId(moduleId);
		return validate(moduleId,list);
	}

	@Override
	public OperResult<?> validateInstalltion(String moduleId, String requiredVersion) {
		// If the dependency file is missing, the check passes with a note. A read failure is
		// rethrown as an unchecked RuntimeException.
		File dependFile = moduleDependencyAssembler.getDependencyFile(moduleId);
		if (dependFile.exists()) {
			String dependFileContent;
			try {
				dependFileContent = FileUtils.readFileToString(dependFile, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			List<ModuleDependency> list = JsonUtil.toList(dependFileContent, ModuleDependency.class);
			return validate(moduleId,list);
		}else{
			return OperResult.succeed(null, "打包文件中未找到应用依赖信息", null);
		}
		
	}
	
	
}
