/*
 * Module-assembly hooks for scheduled jobs. Packaging exports a module's job definitions as JSON
 * into a file named QUARTZ in the module's assemble directory. Installing reads that file back and
 * saves each entry as a new scheduled job. Uninstalling deletes every job of the module along with
 * its logs. Every check method accepts any module and always returns success.
 */
package com.caltetor.prj.eip.job.service;

import com.caltetor.prj.eip.job.entity.JobDefinition;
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
import org.springframework.transaction.annotation.Transactional;

@Service
public class JobAssemblerService implements IModuleAssembler {

	@Autowired
	private JobDefinitionService jobDefinitionService;

	/**
	 * 检查
	 */

	public OperResult<?> check(String moduleId) {
		return OperResult.succeed(null);

	}

	/**
	 * 打包前检查
	 */

	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Transactional("transactionManager_app")
    public OperResult<List<File>> getDataFiles(UserProfile userProfile, String moduleId) {

		OperResult<List<File>> op = null;
		List<File> list = new ArrayList<File>();
		EIPService.getLogService("EIP_QUARTZ").debug("开始导出定时任务组件装配文件");
		// Any failure during export or the file write returns a fail result with no file list,
		// rather than throwing.
		try {
			String jobJson = jobDefinitionService.exportJson(moduleId);
			File jobFile = this.getJobFile(moduleId);
			FileUtils.writeStringToFile(jobFile, jobJson, "UTF-8");
			list.add(jobFile);
		} catch (Exception e) {
			EIPService.getLogService("EIP_QUARTZ").error("导出定时任务组件装配文件",e);
			op = OperResult.fail("quartz_jobJson_error", "导出定时俗务组件装配文件失败" + e.toString());
			return op;
		}
		op = OperResult.succeed(list);
		return op;
	}

	@Transactional("transactionManager_app")
    public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File file = getJobFile(moduleId);
			// If the module was packaged without a QUARTZ file, install succeeds and does nothing.
			if (file.exists()) {
				String fileContent = FileUtils.readFileToString(file, "UTF-8");
				List<JobDefinition> joblist = JsonUtil.toList(fileContent, JobDefinition.class);
				if (joblist != null) {
					for (JobDefinition jobdef : joblist) {
						// A cleared id sends saveOrUpdateJob down its create branch. The job gets
						// a new UUID, enabled status, zero counters, source type "1", and group
						// and tenant from the installing user, and it is then scheduled.
						jobdef.setId("");
						jobDefinitionService.saveOrUpdateJob(user, jobdef, true);
					}

				}
			}
		} catch (Exception e) {
			EIPService.getLogService("EIP_QUARTZ").error("安装失败",e);
			return OperResult.fail("install_error", "安装失败:" + e.toString());
		}
		return OperResult.succeed(null);
	}

	/**
	 * 获取装配文件
	 * 
	 * @return File
	 */
	public File getJobFile(String moduleId) {
		// Export and install both use this path, so they always agree on the file location.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "QUARTZ");
	}

	@Transactional("transactionManager_app")
    public OperResult<?> uninstall(UserProfile user, String moduleId) {
		String ids = jobDefinitionService.getJobIdsByModuleId(moduleId);
		// An empty id string means the module has no jobs, so delete is skipped.
		if (ids != null && ids.length() > 0) {
			jobDefinitionService.delete(user, ids);
		}
		return OperResult.succeed(null);
	}

	/**
	 * 安装前检查
	 */

	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * 卸载前检查
	 */

	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * 使用中检查
	 */

	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

}
