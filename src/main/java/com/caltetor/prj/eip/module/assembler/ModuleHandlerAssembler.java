/*
 * Moves a module's handler definitions through one JSON file named MODULE/ModuleHandler in the
 * module's assemble directory. getDataFiles writes the handler service's export text to that file
 * and returns it as the only entry. install reads the same file, parses it as a list of
 * ModuleHandler, and saves each one in file order. Both methods rethrow an IOException as a
 * RuntimeException. The other interface methods return fixed results without touching the file.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleHandler;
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

@Service
public class ModuleHandlerAssembler implements IModuleAssembler {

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

	/**
	 * On success the returned list holds exactly one file. The export text is written as-is,
	 * without being parsed or checked here.
	 */
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			String json = moduleHandlerService.exportJson(moduleId);
			File file = getFile(moduleId);
			// Parent directories are created by writeStringToFile if they are missing.
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(list);
	}

	/**
	 * install needs the file that getDataFiles wrote; if it is missing, readFileToString throws
	 * and the error is rethrown unchecked.
	 */
	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File file = getFile(moduleId);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<ModuleHandler> list = JsonUtil.toList(fileContent, ModuleHandler.class);
			// A null parse result skips saving entirely. An empty list saves nothing. Otherwise
			// each handler is passed to saveOrUpdate with null as the third argument.
			if (list != null) {
				for (ModuleHandler entity : list) {
					moduleHandlerService.saveOrUpdate(user, entity, null);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * Export and install both go through this path, so they agree on the file location for a given
	 * module id.
	 */
	public File getFile(String moduleId) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/ModuleHandler");
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return null;
	}
}
