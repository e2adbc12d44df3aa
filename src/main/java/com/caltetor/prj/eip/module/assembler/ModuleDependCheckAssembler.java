/*
 * Checks during installation whether the modules this module depends on are already installed, and
 * reports the ones that are missing. It reads the dependency file written by
 * ModuleDependencyAssembler through that bean's getDependencyFile, so both use one path. It then
 * asks the platform module service for each depended module. Only install does work; every other
 * hook returns null, including getDataFiles, so this assembler adds no files to a package.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <Pre>
 * 应用依赖检查-组装器
 * </pre>
 */
@Service
public class ModuleDependCheckAssembler implements IModuleAssembler {

	/**
	 * Used only for its path helper, so the file checked here is the one the dependency assembler
	 * packages.
	 */
	@Autowired
	private ModuleDependencyAssembler moduleDependencyAssembler;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return null;
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			StringBuffer msg = new StringBuffer();
			File dependFile 	  = moduleDependencyAssembler.getDependencyFile(moduleId);
			String dependFileContent = FileUtils.readFileToString(dependFile,"UTF-8");
			List<ModuleDependency> list = JsonUtil.toList(dependFileContent, ModuleDependency.class);
			
			StringBuffer strongDenpendModule = new StringBuffer();
			StringBuffer youngDenpendModule = new StringBuffer();
			if(list != null) {
				// A dependency whose target module is found is skipped. A missing one goes to the
				// strong or the weak list according to getStronglyDependent, with each id followed
				// by a comma.
				for (ModuleDependency bean : list) {
					String dependedModuleId = bean.getDependedModuleId();
					IModule im = EIPService.getModuleService().getModule(dependedModuleId);
					if(im != null) {//检查已安装的应用
						continue;
					}
					if (bean.getStronglyDependent()) { //强依赖
						strongDenpendModule.append(dependedModuleId).append(",");
					} else { //没有安装户可以使用，但是部分功能异常
						youngDenpendModule.append(dependedModuleId).append(",");
					}
				}
			}
			// The trailing comma is cut off with substring. For missing ids a and b, the buffer
			// a,b, becomes a,b inside the brackets.
			if(strongDenpendModule.length()>0) {
				msg.append(MessageFormat.format("该应用强依赖的应用[{}]尚未安装，可能导致功能异常;", strongDenpendModule.substring(0,strongDenpendModule.length()-1)));
			}
			if (youngDenpendModule.length() > 0) {
				msg.append(MessageFormat.format("该应用依赖的应用[{}]尚未安装，可能导致部分功能异常;", youngDenpendModule.substring(0,youngDenpendModule.length()-1)));
			}
			// Any missing dependency, strong or weak, makes install return a failure with code
			// INSTALL_ERROR_CHECKDEPEND. The message holds both parts concatenated, strong first.
			// Success means every listed module was found, or the list was null.
			if (msg.length() > 0) {
				return OperResult.fail("INSTALL_ERROR_CHECKDEPEND",msg.toString());
			}
		} catch (IOException e) {
			// An IOException, such as a missing dependency file, is returned as the same failure
			// code carrying the exception message instead of being thrown.
			e.printStackTrace();
			return OperResult.fail("INSTALL_ERROR_CHECKDEPEND",e.getMessage());
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeInstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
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
