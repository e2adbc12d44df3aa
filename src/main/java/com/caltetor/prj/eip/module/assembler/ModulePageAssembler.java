/*
 * Writes a module's page records and page element records as JSON into two files under the
 * module's assemble directory, and reads those same files back to save each record. getDataFiles
 * exports pages first, then elements, and returns both files in that order; install reads them in
 * the same order, so every page is saved before any element file is read. Both paths come from
 * getFile and getElementFile, which resolve against the directory EIPService reports for the
 * module. The remaining hooks do no work: some return an empty success result and the others
 * return null.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Exports and installs a module's pages and page elements as two JSON files in the module's
 * assemble directory.
 */
@Service
public class ModulePageAssembler implements IModuleAssembler {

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
		// No check is made, so packaging is never blocked by this assembler.
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user,String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			String json = modulePageService.exportJson(moduleId);
			File file = this.getFile(moduleId);
			// Commons IO creates the MODULE subdirectory if it is missing and replaces any file
			// already there.
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);
			
			// The element export runs only after the page file is written, so a failure here
			// leaves the new page file on disk.
			String eleJson = modulePageElementService.exportJson(moduleId);
			File eleFile = this.getElementFile(moduleId);
			FileUtils.writeStringToFile(eleFile, eleJson, "UTF-8");
			list.add(eleFile);
		} catch (Exception e) {
			// Any export or write failure is rethrown unchecked, so no partial file list is
			// returned.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File file = this.getFile(moduleId);
			// A missing file makes readFileToString throw, which ends up as a RuntimeException.
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			// The file content must be a JSON array whose items map onto ModulePage.
			List<ModulePage> list = JsonUtil.toList(fileContent, ModulePage.class);
			// toList may yield null, which counts as "nothing to import".
			if (list != null) {
				for (ModulePage entity : list) {
					// Each page is saved one at a time with the installing user; the third
					// argument is passed as null for every record.
					modulePageService.saveOrUpdate(user, entity, null);
				}
			}
			
			// If the element file is missing or unreadable, every page from the first file has
			// already been saved.
			File eleFile = this.getElementFile(moduleId);
			String eleJson = FileUtils.readFileToString(eleFile, "UTF-8");
			List<ModulePageElement> eleList = JsonUtil.toList(eleJson, ModulePageElement.class);
			if (eleList != null) {
				for (ModulePageElement entity : eleList) {
					modulePageElementService.saveOrUpdate(user, entity, null);
				}
			}
		} catch (Exception e) {
			// Rows saved before a failure are not undone in this method.
			throw new RuntimeException(e);
		}

		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Uninstall succeeds without removing any page or element that install saved.
		return OperResult.succeed(null);
	}

	/**
	 * The file has no extension, and its name must stay the same for both export and install.
	 */
	private File getFile(String moduleId) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId),"MODULE/ModulePage");
	}
	
	/**
	 * Resolves in the same directory as getFile and differs only in the final name, so both files
	 * sit side by side.
	 */
	private File getElementFile(String moduleId) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId),"MODULE/ModulePageElement");
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		// Returns null rather than an OperResult, so callers get no result object from this check.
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
