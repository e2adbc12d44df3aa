/*
 * Connects mobile settings to the platform's module packaging cycle. On export it writes a
 * module's Config rows as JSON into the module's assemble directory. On install it reads that file
 * back and saves each row, and on uninstall it deletes the module's rows. Export and install both
 * use the CONFIG/BASE path under the directory the module service reports, so the two must stay in
 * step. Each check hook returns success without inspecting anything.
 */
package com.caltetor.prj.meip.config.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.config.dao.ConfigDao;
import com.caltetor.prj.meip.config.entity.Config;
import com.caltetor.spring_mvc.binding.JsonUtil;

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
public class ConfigAssemblerService implements IModuleAssembler {
	
	@Autowired
	private ConfigService service;
	@Autowired
	private ConfigDao dao;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		OperResult<List<File>> op = null;
		// Starts empty, so a module with no settings exports successfully with no files.
		List<File> list = new ArrayList<File>();
		try {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("moduleId", moduleId);
			List<Config> configList = dao.find(params);
			if(configList != null && configList.size()> 0){
				// Commons IO writeStringToFile creates missing parent directories, so CONFIG need
				// not exist beforehand.
				File configFile = getFile(moduleId,"CONFIG/BASE");
				String configJson = JsonUtil.toJson(configList);
				FileUtils.writeStringToFile(configFile, configJson,"UTF-8");
				list.add(configFile);
			}
		}catch(Exception e){
			// Any failure in the query, serialization or write returns a fail result instead of a
			// partial list.
			op = OperResult.fail("config_json_error","导出移动配置-设置信息装配文件失败"+e.toString());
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
			File configFile = getFile(moduleId,"CONFIG/BASE");
			// With no file present, install saves nothing and still returns success.
			if(configFile.exists()){
				String configJson = FileUtils.readFileToString(configFile, "UTF-8");
				List<Config> configlist = JsonUtil.toList(configJson, Config.class);
				if(configlist != null && configlist.size() > 0){
					for(Config config : configlist){
						// The id is blanked before saving, matching the blank-id-means-new rule
						// used by ConfigService.saveOrUpdate.
						config.setSettingId("");
						dao.save(config);
					}
				}
			}
		} catch (IOException e) {
			// Unlike getDataFiles, an I/O failure here is thrown as an unchecked exception rather
			// than returned as a fail result.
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
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("moduleId", moduleId);
		// Matches on moduleId only, so rows for every desktop of the module are deleted.
		List<Config> configList = dao.find(params);
		if(configList != null && configList.size()> 0){
			for(Config config : configList){
				dao.delete(config);
			}
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * 获取模块装配目录下指定位置的文件对象。
	 */
	private File getFile(String moduleId, String position) {
		// position is a relative path, for example "CONFIG/BASE" resolves to that file inside the
		// module's assemble directory.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), position);
	}

}
