/*
 * Packages and installs a module's component structure as a JSON list stored at
 * MODULE/ModuleComponent in the module's assemble directory. getDataFiles writes the component
 * service's export to that file and returns it as the only data file. install parses the file back
 * into ModuleComponent entities and saves each one with the installing user. Both directions rely
 * on the path from getFile. uninstall and checkBeforePackage succeed without doing any work, and
 * the three check hooks return null.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleComponent;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleComponentService;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectTableService;
import com.caltetor.prj.eip.module.service.ModuleFormService;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip.module.service.ModulePageElementService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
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
 * 应用组件-结构组装器
 * </pre>
 */
@Service
public class ModuleComponentAssembler implements IModuleAssembler {

	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModulePageService modulePageService;
	@Autowired
	private ModulePageElementService modulePageElementService;
	@Autowired
	private ModuleAuthOperService moduleAuthOperService;
	@Autowired
	private ModuleDomainObjectService moduleDomainObjectService;
	@Autowired
	private ModuleDomainObjectAttrService moduleDomainObjectAttrService;
	@Autowired
	private ModuleDomainObjectTableService moduleDomainObjectTableService;
	@Autowired
	private ModuleHandlerService moduleHandlerService;
	@Autowired
	private ModuleDependencyService moduleDependencyService;
	@Autowired
	private ModuleComponentService moduleComponentService;
	@Autowired
	private ModuleFormService moduleFormService;
	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}
	
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {

		List<File> list = new ArrayList<File>();
		try {
			//组件结构
			String json = moduleComponentService.exportJson(moduleId);
			// Same path that install reads, so a package built here can be installed from the same
			// assemble directory.
			File file   = getFile(moduleId);
			// Written as UTF-8, the charset install reads with. FileUtils creates the MODULE
			// directory if it is missing.
			FileUtils.writeStringToFile(file, json,"UTF-8");
			list.add(file);
		} catch (IOException e) {
			// Only an IOException is converted here, into an unchecked RuntimeException. Unchecked
			// failures from the export propagate as they are.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {

		File file          = getFile(moduleId);
		String fileContent = null;
		try {
			// Needs the file written earlier by getDataFiles. A missing file raises an
			// IOException, which is rethrown unchecked below.
			fileContent = FileUtils.readFileToString(file,"UTF-8");
			List<ModuleComponent>list = JsonUtil.toList(fileContent, ModuleComponent.class);
			// A null list saves nothing, and the method still returns success.
			if(list != null ){
				// The loop has no braces, so its body is just the saveOrUpdate call. Entities are
				// saved in file order, and an exception stops the remaining saves.
				for (ModuleComponent entity:list)
					moduleComponentService.saveOrUpdate(user, entity,null);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}
	
	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Component records are left in place; the method only reports success.
		return OperResult.succeed(null);
	}
	
	/**
	 * Public path helper under the module's assemble directory. Both getDataFiles and install go
	 * through it, so changing the child path affects both directions.
	 */
	public File getFile(String moduleId) {
		return new File(EIPService
				.getModuleService()
				.getAssembleDirectory(moduleId),"MODULE/ModuleComponent");
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeInstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		// Returns null instead of an OperResult, as do the two check hooks after it.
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
	public OperResult<?> checkInService(UserProfile user, String moduleId)
	{
		return null;
	}
	
}
