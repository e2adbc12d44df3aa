/*
 * Moves a module's domain object attributes between the attribute service and one JSON file.
 * getDataFiles writes the service's exported JSON to the path from getFile and returns that file
 * in a list. install reads the same path back, parses it as a list of attributes and saves each
 * one in file order, so the file must already exist when install runs. checkBeforePackage and
 * uninstall report success with no data, while the other three check hooks return null.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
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
 * Packages and installs a module's domain object attributes as a single JSON file under the
 * module's assemble directory.
 */
@Service
public class ModuleDomainObjectAttrAssembler implements IModuleAssembler {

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

	/**
	 * Serves both directions: exportJson supplies the JSON for packaging, and saveOrUpdate stores
	 * each parsed attribute on install.
	 */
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
		// On success this holds exactly one file. On failure an exception is thrown, so no partial
		// list is returned.
		List<File> list = new ArrayList<File>();
		try {
			// Only IOException is wrapped. Anything else thrown by exportJson propagates
			// unchanged.
			String json = moduleDomainObjectAttrService.exportJson(moduleId);
			File file = getFile(moduleId);
			// Overwrites any earlier package file at this path. FileUtils creates missing parent
			// directories such as MODULE.
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		// The path is resolved outside the try block, so an exception from getFile is not wrapped.
		File file = getFile(moduleId);
		String fileContent = null;
		try {
			// A missing or unreadable file ends install with a RuntimeException. Attributes saved
			// before a failure stay saved.
			fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<ModuleDomainObjectAttr> list = JsonUtil.toList(fileContent, ModuleDomainObjectAttr.class);
			// A null list saves nothing and still reports success.
			if (list != null) {
				for (ModuleDomainObjectAttr entity : list) {
					// The third argument is null for every attribute.
					moduleDomainObjectAttrService.saveOrUpdate(user, entity, null);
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
	 * This is public, so other code can locate the same packaged file. Keep the name in step with
	 * getDataFiles and install.
	 */
	public File getFile(String moduleId) {
		// For example, if the assemble directory is D, this resolves to
		// D/MODULE/ModuleDomainObjectAttr.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/ModuleDomainObjectAttr");
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		// Returns null rather than an OperResult, unlike checkBeforePackage, which returns a
		// success result.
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
