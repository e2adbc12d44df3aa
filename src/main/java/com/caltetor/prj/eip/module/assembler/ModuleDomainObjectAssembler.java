/*
 * Packages a module's domain object definitions into JSON files under the module's assemble
 * directory, and loads them back on install. getDataFiles writes three files in order (domain
 * objects, domain object tables, then metadata for each table) and returns them for packaging.
 * install reads back only the first two files, at the same paths, and passes each parsed entity to
 * its service's saveOrUpdate. Both paths are built from getAssembleDirectory(moduleId), so export
 * and install must resolve the same directory for the same module id. Any failure is rethrown as
 * an unchecked RuntimeException.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.entity.Tablet;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModuleDomainObjectAssembler implements IModuleAssembler {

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
	 * The returned list keeps the write order: domain objects, tables, metadata. Files are written
	 * one after another, so if a later step fails, the files written before it stay on disk and
	 * the exception propagates.
	 */
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			String json = moduleDomainObjectService.exportJson(moduleId);

			File file = getFile(moduleId);
			// FileUtils.writeStringToFile creates missing parent directories, so the MODULE
			// subfolder does not need to exist beforehand.
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);

			json = moduleDomainObjectTableService.exportJson(moduleId);

			file = getTableFile(moduleId);
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);

			// The metadata file gets one Tablet per table whose getTableMetaData result is
			// non-null. Tables with no metadata are dropped. For example, 3 tables where one
			// returns null give 2 Tablet entries. With no tables, the file is still written, from
			// an empty list.
			file = getColumnFile(moduleId);
			List<ModuleDomainObjectTable> tableList = moduleDomainObjectTableService.findByModuleId(moduleId);
			List<Tablet> tabletList = new ArrayList<Tablet>();
			if (CollectionUtils.isNotEmpty(tableList)) {
				for (ModuleDomainObjectTable table : tableList) {
					Tablet tablet = moduleDomainObjectTableService.getTableMetaData(table);
					if (tablet != null) {
						tabletList.add(tablet);
					}
				}
			}
			json = JsonUtil.toJson(tabletList);
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(list);
	}

	/**
	 * Domain objects are saved before tables. Both files must exist, because readFileToString
	 * throws on a missing file and the error becomes a RuntimeException. The metadata file written
	 * by getDataFiles is not read here.
	 */
	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {

			File file = getFile(moduleId);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<ModuleDomainObject> list = JsonUtil.toList(fileContent, ModuleDomainObject.class);
			// A null parse result skips saving. An empty list saves nothing.
			if (list != null) {
				for (ModuleDomainObject entity : list) {
					moduleDomainObjectService.saveOrUpdate(user, entity, null);
				}
			}

			file = getTableFile(moduleId);
			fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<ModuleDomainObjectTable> tableList = JsonUtil.toList(fileContent, ModuleDomainObjectTable.class);
			if (tableList != null) {
				for (ModuleDomainObjectTable entity : tableList) {
					moduleDomainObjectTableService.saveOrUpdate(user, entity);
				}
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * Each of the three files sits in the MODULE subfolder of the module's assemble directory.
	 * Only this one is private; the table and column paths are public.
	 */
	private File getFile(String moduleId) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/ModuleDomainObject");
	}

	public File getTableFile(String moduleId){
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/ModuleDomainObjectTable");
	}

	public File getColumnFile(String moduleId){
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/Columnt");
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
