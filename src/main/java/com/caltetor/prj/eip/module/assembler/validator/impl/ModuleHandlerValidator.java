/*
 * Checks that every handler class named for a module can be loaded. At installation, the handler
 * list is parsed from the JSON file given by ModuleHandlerAssembler. For the health check it is
 * loaded through ModuleHandlerService. Both checks then use one private validate method.
 */
package com.caltetor.prj.eip.module.assembler.validator.impl;

import com.caltetor.prj.eip.module.assembler.ModuleHandlerAssembler;
import com.caltetor.prj.eip.module.assembler.validator.IAssembleValidator;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ClassUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModuleHandlerValidator implements IAssembleValidator {

	@Autowired
	private ModuleHandlerAssembler moduleHandlerAssembler;

	@Autowired
	private ModuleHandlerService moduleHandlerService;
	
	
	/**
	 * Handlers with a blank class name are skipped. Each class that ClassUtils.getClass cannot
	 * load is recorded as displayName:className. If any are recorded, the result is a single
	 * failure that lists them all joined by commas. An empty list succeeds with a note.
	 */
	private OperResult<?> validate(String moduleId,List<ModuleHandler> list){
		if (CollectionUtils.isNotEmpty(list)) {
			List<String> notExsitHandlerList = new ArrayList<String>();
			for (ModuleHandler handler : list) {
				String handlerClass = handler.getHandlerClass();
				if (StringUtils.isNotBlank(handlerClass)) {
					try {
						ClassUtils.getClass(handlerClass);
					} catch (ClassNotFoundException e) {
						notExsitHandlerList.add(handler.getDisplayName() + ":" + handlerClass);
					}
				}
			}
			if (notExsitHandlerList.size() > 0) {
				return OperResult.fail(null, "服务类[ " + StringUtils.join(notExsitHandlerList, ",") + " ]不存在");
			} else {
				return OperResult.succeed(null);
			}
		} else {
			return OperResult.succeed(null, "应用的服务类信息为空", null);
		}
	}
	
	@Override
	public OperResult<?> validateInstalltion(String moduleId, String requiredVersion) {
		File file = moduleHandlerAssembler.getFile(moduleId);
		// If the handler file is missing, the installation check passes with a note. A read
		// failure is rethrown as an unchecked RuntimeException.
		if (file.exists()) {
			String fileContent;
			try {
				fileContent = FileUtils.readFileToString(file, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			List<ModuleHandler> list = JsonUtil.toList(fileContent, ModuleHandler.class);
			return validate(moduleId,list);
		} else {
			return OperResult.succeed(null, "应用打包文件中没有服务类信息", null);
		}
	}
	@Override
	public OperResult<?> validateHealth(String moduleId, String requiredVersion) {
		List<ModuleHandler> list = moduleHandlerService.listByModuleId(moduleId);
		return validate(moduleId,list);
	}
	


}
