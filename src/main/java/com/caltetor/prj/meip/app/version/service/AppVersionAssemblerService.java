/*
 * Exports a module's app version records to a JSON file in the module's assemble directory and
 * loads them back on install, as one assembler in the module packaging lifecycle. getDataFiles
 * queries the records by moduleId and writes them to APPVERSION/BASE. install reads that same
 * path, which both steps get from getFile, and saves each record. uninstall deletes every record
 * of the module, and each check method returns success without inspecting anything.
 */
package com.caltetor.prj.meip.app.version.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.app.version.dao.AppVersionDao;
import com.caltetor.prj.meip.app.version.entity.AppVersion;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.caltetor.util.UUIDHex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppVersionAssemblerService implements IModuleAssembler {

	@Autowired
	private AppVersionService service;
	@Autowired
	private AppVersionDao dao;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);

	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		OperResult<List<File>> op = null;
		List<File> list = new ArrayList<File>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("moduleId", moduleId);
			List<AppVersion> appVersionList = dao.find(params);
			// The file is written only when the module has records, so a module with none gets a
			// successful result with an empty list.
			if (appVersionList != null && appVersionList.size() > 0) {
				File appVersionFile = this.getFile(moduleId, "APPVERSION/BASE");
				String appVersionJson = JsonUtil.toJson(appVersionList);
				FileUtils.writeStringToFile(appVersionFile, appVersionJson, "UTF-8");
				list.add(appVersionFile);
			}
		} catch (Exception e) {
			// Any failure, including a serialization or write error, becomes a failed result
			// instead of an exception, and files already built are not returned.
			op = OperResult.fail("appVersion_json_error", "导出移动配置-移动应用信息装配文件失败" + e.toString());
			return op;
		}
		op = OperResult.succeed(list);
		return op;
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File baseFile = getFile(moduleId, "APPVERSION/BASE");
			// A package without this file installs nothing and still reports success.
			if (baseFile.exists()) {
				String appVersionJson = FileUtils.readFileToString(baseFile, "UTF-8");
				List<AppVersion> appVersionList = JsonUtil.toList(appVersionJson, AppVersion.class);
				if (appVersionList != null && appVersionList.size() > 0) {
					for (AppVersion appVersion : appVersionList) {
						//创建新的应用表ID
						appVersion.setMinfoId(UUIDHex.getUUIDHex());
						dao.save(appVersion);
					}
				}
			}
		} catch (IOException e) {
			// Only IOException is wrapped here, so a read failure aborts the install as an
			// unchecked exception.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);
		List<AppVersion> appVersionList = dao.find(params);
		if (appVersionList != null && appVersionList.size() > 0) {
			for (AppVersion appVersion : appVersionList) {
				// Removes all rows for the module, the latest-flagged one included.
				dao.delete(appVersion);
			}
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	private File getFile(String moduleId, String position) {
		// Export and install both resolve the same relative position under the directory the
		// module service assigns to this moduleId.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), position);
	}
}
