/*
 * Validates the components of a module. Every jar a component lists must exist under WEB-INF/lib,
 * and every front-end path must exist under the context path. The version in a class's
 * VersionDescription annotation must not be below the component's declared version. The
 * installation check parses components from the JSON file that the component assembler points to.
 * The health check loads them through ModuleComponentService. Both checks then use one private
 * validate method.
 */
package com.caltetor.prj.eip.module.assembler.validator.impl;

import com.caltetor.prj.eip.module.assembler.ModuleComponentAssembler;
import com.caltetor.prj.eip.module.assembler.validator.IAssembleValidator;
import com.caltetor.prj.eip.module.entity.ModuleComponent;
import com.caltetor.prj.eip.module.service.ModuleAssembleLogService;
import com.caltetor.prj.eip.module.service.ModuleComponentService;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.component.annotation.VersionDescription;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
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
public class ModuleComponentValidator implements IAssembleValidator {

	@Autowired
	private ModuleComponentAssembler moduleComponentAssembler;

	@Autowired
	private ModuleComponentService moduleComponentService;
	
	@Autowired
	private ModuleAssembleLogService moduleAssembleLogService;
	
	
	/**
	 * Fails at the first version that is too low, or after the loop if any jar was missing.
	 * Otherwise it succeeds. The success message is the note from any component whose version
	 * check was skipped, the empty-list note, or null.
	 */
	private OperResult<String> validate(String moduleId, List<ModuleComponent> list){
		String message = null;
		if (CollectionUtils.isNotEmpty(list)) {
			List<String> notExsitList = new ArrayList<String>();
			for (ModuleComponent comp : list) {
				String jarNames = comp.getJarName();
				if (StringUtils.isNotBlank(jarNames)) {
					// Jar names are comma-separated and are not trimmed. For example,
					// "a.jar,b.jar" is checked as two paths under WEB-INF/lib. Missing jars are
					// collected and reported together after the loop, not one at a time.
					String[] jars = jarNames.split(",");
					for (String jarName : jars) {
						String jarPath = ModuleUtils.getWEBINFPath() + "/lib/" + jarName;
						File jarFile = new File(jarPath);
						if (jarFile.exists() == false) {
							notExsitList.add(jarPath);
						}
					}
				}

				String frontFileDirs = comp.getFrontFileDir();
				if (StringUtils.isNotBlank(frontFileDirs)) {
					String[] fileDirs = frontFileDirs.split(",");
					for (String frontFileDir : fileDirs) {

						File file = new File(ModuleUtils.getContextPath(), frontFileDir);
						if (file.exists() == false) {
							notExsitList.add(frontFileDir);
							// A missing front-end path ends validation at once by throwing
							// BaseRuntimeException, which names the component and the path. It
							// does not go into the combined failure message.
							throw new BaseRuntimeException(null, "组件[" + comp.getComponentName() + "]中的文件[" + frontFileDir + "]不存在!");
						}
					}
				}

				String componentVersion = comp.getComponentVersion();
				String version = null;
				String versionInfoClass = comp.getVersionInfoClass();
				if (StringUtils.isNotBlank(versionInfoClass)) {
					try {
						// The version is read from the VersionDescription annotation on the named
						// class. If the class cannot be loaded, the exception is written to the
						// install log and version stays null, so the comparison below is skipped.
						Class versionInfoType = Class.forName(versionInfoClass);

						if (versionInfoType.isAnnotationPresent(VersionDescription.class)) {
							VersionDescription versionDes = (VersionDescription) versionInfoType
									.getAnnotation(VersionDescription.class);
							version = versionDes.version();
						}
					} catch (ClassNotFoundException e) {
						moduleAssembleLogService.writeInstallLog(moduleId, e);
					}
				}

				// If either version is blank, no comparison is made and only a note is kept in
				// message. Otherwise compareVersion, with 2 as its third argument, must return
				// true, or validation fails at once and any jar problems are not reported.
				if (StringUtils.isBlank(componentVersion) || StringUtils.isBlank(version)) {
					message = "安装文件或数据库中声明的组件的版本[" + componentVersion + "]或物理jar中声明的组件的版本[" + version
							+ "]为空，不对版本进行校验";
				} else {
					boolean compareResult = ModuleUtils.compareVersion(version, componentVersion, 2);
					if (compareResult == false) {
						return OperResult.fail(null,
								"物理jar中声明的组件的版本[" + version + "]不能低于安装文件或数据库中声明的组件的版本[" + componentVersion + "]");
					}
				}
			}

			if (notExsitList.size() > 0) {
				return OperResult.fail(null, "组件中定义的文件或目录[ " + StringUtils.join(notExsitList, ",") + " ]不存在");
			}
		} else {
			message = "应用下组件列表为空";
		}
		return OperResult.succeed(null, message, null);
	}

	@Override
	public OperResult<?> validateHealth(String moduleId,String requiredVersion) {

		List<ModuleComponent> list = moduleComponentService.listByModuleId(moduleId);
		return validate(moduleId,list);
	}

	@Override
	public OperResult<?> validateInstalltion(String moduleId, String requiredVersion) {
		// If the file from the assembler does not exist, the check passes with a note. An
		// IOException while reading it is rethrown as an unchecked RuntimeException.
		File file = moduleComponentAssembler.getFile(moduleId);
		if (file.exists()) {
			String fileContent = null;
			try {
				fileContent = FileUtils.readFileToString(file, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			List<ModuleComponent> list = JsonUtil.toList(fileContent, ModuleComponent.class);
			return validate(moduleId,list);
		} else {
			return OperResult.succeed(null, "打包文件中未找到应用组件信息", null);
		}
	}
}
