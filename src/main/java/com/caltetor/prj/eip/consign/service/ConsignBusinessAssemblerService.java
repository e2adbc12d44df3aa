/*
 * Implements the module-assembly hooks for business registrations. getDataFiles writes a module's
 * registrations as JSON to a file named CONSIGNBUSINESS in the module's assemble directory, and
 * install reads that same file back and saves each record. uninstall deletes the module's
 * registrations by id, while the check hooks do no work and always succeed. getFile is the single
 * place that builds the path, which keeps export and install on the same file.
 */
package com.caltetor.prj.eip.consign.service;

import com.caltetor.prj.eip.consign.dao.ConsignBusinessDao;
import com.caltetor.prj.eip.consign.entity.ConsignBusiness;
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

/**
 * 工作委托业务注册组件装配.
 */
@Service
public class ConsignBusinessAssemblerService implements IModuleAssembler {

	@Autowired
	private ConsignBusinessService service;
	
	@Autowired
	private ConsignBusinessDao dao;
	
	public OperResult<?> check(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile userProfile,
			String moduleId) {
		OperResult<List<File>> op = null;
		List<File> list = new ArrayList<File>();
		EIPService.getLogService("EIP_QUARTZ").debug("开始导出定时任务组件装配文件");
		// Any failure while exporting or writing is logged and returned as a fail result rather
		// than thrown. On success the list holds exactly one file.
		try {
			String jobJson = service.exportJson(moduleId);
			File file = getFile(moduleId);
			FileUtils.writeStringToFile(file, jobJson, "UTF-8");
			list.add(file);
		} catch (Exception e) {
			EIPService.getLogService("EIP_CONSIGN_BUSINESS").error("导出委托业务注册组件装配文件", e);
			op = OperResult.fail("consign_businessJson_error", "导出委托业务注册组件装配文件失败" + e.toString());
			return op;
		}
		op = OperResult.succeed(list);
		return op;
	}

	@Override
	@Transactional("transactionManager_app")
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File file = this.getFile(moduleId);
			// A missing file is not an error: install then saves nothing and still reports
			// success.
			if (file.exists()) {
				String fileContent = FileUtils.readFileToString(file, "UTF-8");
				List<ConsignBusiness> list = JsonUtil.toList(fileContent, ConsignBusiness.class);
				if (list != null) {
					// Each record is saved through saveConsignBusiness, which evicts its cache
					// entry. The exception is rethrown unchecked, so records saved before it
					// are rolled back.
					for (ConsignBusiness business : list) {
						service.saveConsignBusiness(user, business);
					}
				}
			}
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}

	@Override
	@Transactional("transactionManager_app")
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// The ids come back comma-joined, or as an empty string when the module has none; the
		// length check skips the split in that case.
		String ids = service.getBusinessIdsByModuleId(moduleId);
		if(ids != null && ids.length() > 0) {
			for(String businessId : ids.split(",")){
				// Deletes go straight to the DAO, unlike delBusiness in ConsignBusinessService. As
				// a result there is no consignment reference check, cache eviction or log entry
				// here.
				dao.delete(businessId);
			}
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	public File getFile(String moduleId){
		return new File(EIPService.getModuleService()
				.getAssembleDirectory(moduleId),
				"CONSIGNBUSINESS");
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

}
