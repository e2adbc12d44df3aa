/*
 * Packages, installs and removes a module's application settings. getDataFiles writes the settings
 * tied to a module as JSON to a file named AppSetting in that module's assemble directory, and
 * install reads that same file back. uninstall detaches the module from every setting it owns.
 * Because a setting can belong to several modules through its comma-separated moduleIds, install
 * and uninstall mostly edit that list. A row is saved only when the service does not already hold
 * it, and deleted only when this module is its sole owner.
 */
package com.caltetor.prj.eip.app_setting.service;

import com.caltetor.prj.eip.app_setting.entity.AppSetting;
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
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppSettingAssemblerService implements IModuleAssembler 
{
	@Autowired
	private AppSettingService appSettingService;
	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId)
	{
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user,
			String moduleId) {
		List<File> list = new ArrayList<File>();
		List<AppSetting> appSettings = appSettingService.getAppSettingsByModuleId(moduleId);
		String json = JsonUtil.toJson(appSettings);
		File file = this.getFile(moduleId);
		try {
			// A write error is rethrown unchecked, so a failed write aborts packaging rather than
			// returning a failed result.
			FileUtils.writeStringToFile(file, json, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		list.add(file);
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) 
	{
		try {
			File file = this.getFile(moduleId);
			if(!file.exists())
			{
				// A module packaged without settings has no file, and that case still reports
				// success, with a message.
				return OperResult.succeed(null, "该应用没有相关业务参数安装文件", null);
			}
			else
			{
				String fileContent = FileUtils.readFileToString(file, "UTF-8");
				List<AppSetting> list = JsonUtil.toList(fileContent, AppSetting.class);
				if(list != null)
				{
					for(AppSetting entity :list)
					{
						String innerName = entity.getInnerName();
						// A setting absent from the service's buffer is saved as a new row from
						// the file; an existing one keeps its stored values and only gains this
						// module id.
						AppSetting appSetting = appSettingService.getEntityFromBufer(innerName);
						if(appSetting == null)
						{
							appSettingService.saveAppSetting(user, entity, false);
						}
						else
						{
							String moduleIds = appSetting.getModuleIds();
							if(StringUtils.isBlank(moduleIds))
							{
								// When blank, this takes the moduleId argument.
								appSetting.setModuleIds(moduleId);
							}
							else
							{
								// For example, moduleIds "m1,m2" with moduleId "m3" becomes
								// "m1,m2,m3"; installing "m2" again leaves the list unchanged,
								// though it is still written back below.
								if(ArrayUtils.contains(moduleIds.split(","), moduleId))
								{
									//已包含
								}
								else
								{
									appSetting.setModuleIds(appSetting.getModuleIds()+","+moduleId);
								}	
							}
							appSettingService.updateAppSettingModuleIds(innerName, appSetting.getModuleIds());
						}
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) 
	{
		List<AppSetting> appSettings = appSettingService.getAppSettingsByModuleId(moduleId);
		for(AppSetting appSetting :appSettings)
		{
			String moduleIds = appSetting.getModuleIds();
			String innerName = appSetting.getInnerName();
			if(StringUtils.equals(moduleIds, moduleId))//只含有要卸载的moduleId
			{
				appSettingService.forceDelete(user,innerName);
			}
			else
			{
				// For example, "m1,m2,m3" without "m2" becomes "m1,m3"; the exact-match test above
				// sends a setting whose list holds only this module to deletion instead.
				moduleIds = StringUtils.join(ArrayUtils.removeElement(moduleIds.split(","), moduleId), ",");
				appSettingService.updateAppSettingModuleIds(innerName, moduleIds);
			}
			
		}
		return OperResult.succeed(null);
	}
	
	private File getFile(String moduleId)
	{
		// The path depends only on the module id, which lets install find the file getDataFiles
		// wrote.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), AppSetting.class.getSimpleName());
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) 
	{
		return null;
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) 
	{
		return null;
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) 
	{
		return null;
	}

}
