/*
 * Exports, imports and removes a module's roles as part of module packaging. getDataFiles
 * serializes every role of the module to JSON in a file named "Role" inside the module's assemble
 * directory. install reads that same file back and saves or updates each role by its id. uninstall
 * deletes every role currently tied to the module. getFile is the one place that fixes the file
 * location, so packing and installing agree on it.
 */
package com.caltetor.prj.eip.role.service;

import com.caltetor.prj.eip.role.entity.RoleEntity;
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
public class RoleAssemblerService implements IModuleAssembler {

	@Autowired
	private RoleMtnService roleService;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		// Packing needs no precondition here, so it reports success with no payload.
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		// Stays empty when the module has no roles, which still counts as success, so the package
		// simply has no role file.
		List<File> list = new ArrayList<File>();
		try {
			List<RoleEntity> roles = roleService.getByModuleId(moduleId);
			if (CollectionUtils.isEmpty(roles)) {
				return OperResult.succeed(list);
			}
			String json = JsonUtil.toJson(roles);
			File file = getFile(moduleId);
			// commons-io creates missing parent directories and overwrites an earlier export at
			// the same path.
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);
		} catch (Exception e) {
			// Any failure in lookup, serialization or writing comes back as a PACK_ERROR result
			// carrying the exception text, instead of being thrown.
			e.printStackTrace();
			return OperResult.fail("PACK_ERROR", e.toString());
		}
		return OperResult.succeed(list);
	}

	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File file = getFile(moduleId);
			// A module packed without roles has no file, so its absence means there is nothing to
			// install.
			if (!file.exists()) {
				return OperResult.succeed(null);
			}
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<RoleEntity> list = JsonUtil.toList(fileContent, RoleEntity.class);
			if (list != null) {
				for (RoleEntity entity : list) {
					String roleId = entity.getRoleId();
					// Upsert keyed on role id: an existing row is updated, otherwise the
					// deserialized entity is saved as new. Installing the same package twice
					// therefore does not duplicate roles.
					RoleEntity roleDb = roleService.get(roleId);
					if (roleDb == null) {
						roleService.save(entity, user);
					} else {
						roleService.update(entity, user);
					}
				}
			}
			return OperResult.succeed(null);
		} catch (Exception e) {
			e.printStackTrace();
			// Install failures carry a null error code, unlike the PACK_ERROR code used when
			// packing.
			return OperResult.fail(null, e.toString());
		}
	}

	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Exceptions from the lookup or the deletes are not caught here, so they reach the caller
		// instead of becoming a failure result.
		List<RoleEntity> roles = roleService.getByModuleId(moduleId);
		for (RoleEntity f : roles) {
			roleService.deleteRole(f.getRoleId(), user);
		}
		return OperResult.succeed(null);
	}

	private File getFile(String moduleId) {
		// The file name is always "Role" under the directory the module service gives for this
		// module id.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId),"Role");
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		// This and the two hooks below return null rather than an OperResult, so callers have to
		// accept a null result.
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
