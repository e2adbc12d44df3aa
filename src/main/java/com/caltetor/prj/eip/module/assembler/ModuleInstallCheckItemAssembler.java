/*
 * Writes a module's install check item data to MODULE/ModuleInstallCheckItem in the assemble
 * directory, and installs it back from that file. Unlike the list-based assemblers, install parses
 * the file as a single ModuleInstallCheckItem and saves it once. IOExceptions from either
 * direction are rethrown as RuntimeException.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItem;
import com.caltetor.prj.eip.module.service.ModuleInstallCheckItemService;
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
public class ModuleInstallCheckItemAssembler implements IModuleAssembler {

	@Autowired
	private ModuleInstallCheckItemService moduleInstallCheckItemService;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			// The service's export text is written unchanged, and it is the only file returned.
			// install later parses this text as one object, not as a list.
			String json = moduleInstallCheckItemService.exportJson(moduleId);
			File file = getFile(moduleId);
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		File file;
		try {
			file = getFile(moduleId);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			// toObject yields at most one item. When it yields null, nothing is saved and install
			// still reports success.
			ModuleInstallCheckItem item = JsonUtil.toObject(fileContent, ModuleInstallCheckItem.class);
			if (item != null) {
				moduleInstallCheckItemService.saveOrUpdate(user, item);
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
	 * Export and install both use this path, so they read and write the same file for a given
	 * module id.
	 */
	public File getFile(String moduleId) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/ModuleInstallCheckItem");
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
