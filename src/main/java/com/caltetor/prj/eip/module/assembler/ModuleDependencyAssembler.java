/*
 * Packages and installs a module's dependency list as JSON at MODULE/ModuleDependency in the
 * module's assemble directory. getDataFiles writes the dependency service's export there. install
 * parses the same file into ModuleDependency records and saves each one with the installing user.
 * getDependencyFile is public, and ModuleDependCheckAssembler reads the same file through it.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <Pre>
 * 应用依赖-组装器
 * </pre>
 */
@Service
public class ModuleDependencyAssembler implements IModuleAssembler {

	@Autowired
	private ModuleDependencyService moduleDependencyService;
	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {

		List<File> list = new ArrayList<File>();
		try {
			String dependencyJson 	 = moduleDependencyService.exportJson(moduleId);
			File dependencyFile = getDependencyFile(moduleId);
			// Written as UTF-8 and read back with the same charset by both install methods that
			// use this file.
			FileUtils.writeStringToFile(dependencyFile, dependencyJson,"UTF-8");
			list.add(dependencyFile);
		} catch (IOException e) {
			// An IOException from the write is wrapped unchecked, so packaging stops without a
			// result.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File dependFile = getDependencyFile(moduleId);
			String dependFileContent = FileUtils.readFileToString(dependFile,"UTF-8");
			//应用依赖
			List<ModuleDependency> dependcyList = JsonUtil.toList(dependFileContent, ModuleDependency.class);
			// Records are saved one by one in file order. An exception from any save ends the
			// loop, and the later records are not attempted.
			for (ModuleDependency moduleDependency :dependcyList) {
				moduleDependencyService.saveOrUpdate(user, moduleDependency);
			}
		} catch (IOException e) {
			// A missing or unreadable dependency file surfaces here as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Dependency records are kept; the method only reports success.
		return OperResult.succeed(null);
	}

	/**
	 * Single source of the dependency file path for this assembler and for the dependency check.
	 * Changing it moves the file for both.
	 */
	public File getDependencyFile(String moduleId){
		return new File(EIPService
				.getModuleService()
				.getAssembleDirectory(moduleId),"MODULE/ModuleDependency");
	}
	

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeInstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		// Returns null instead of an OperResult, like the two check hooks below.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeUninstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkInService(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return null;
	}
	
}
