/*
 * Packages and installs a module's base record together with its extension settings as two JSON
 * files, MODULE/Module and MODULE/ModuleExtend, in the module's assemble directory. getDataFiles
 * takes the module from the service's buffer, stamps a package time, exports both JSON strings and
 * writes both files. install rebuilds the Module through getFromFile, with the extension attached
 * to it, and saves it in one saveOrUpdate call. uninstall deletes the module record by id. The
 * path helpers are public, so other code can locate the same files.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleExtend;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleComponentService;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectTableService;
import com.caltetor.prj.eip.module.service.ModuleExtendService;
import com.caltetor.prj.eip.module.service.ModuleFormService;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip.module.service.ModulePageElementService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <Pre>
 * 应用组件-基本信息-组装器
 * </pre>
 */
@Service
public class ModuleBaseInfoAssembler implements IModuleAssembler {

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
	@Autowired
	private ModuleExtendService moduleExtendService;

	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {

		return OperResult.succeed(null);
	}


	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {

		List<File> list = new ArrayList<File>();
		try {
			Module module = moduleService.getModuleFromBuffer(moduleId);
			// The package time is set on the buffered instance before exportJson runs, so the
			// exported JSON carries the moment of packaging.
			module.setPackageTime(new Date());
			EIPService
					.getFileUploadService()
					.getFileListByEntityIds(module.getModuleId(), "EIPAPPMANAGE", "module_logo");
			String json = moduleService.exportJson(module);
			// The base JSON goes to MODULE/Module and the extension JSON to MODULE/ModuleExtend.
			// Both files are returned in that order.
			File file = getModuleFile(moduleId);
			FileUtils.writeStringToFile(file, json,"UTF-8");
			list.add(file);

			
			//module扩展服务
			String jsonExtend = moduleExtendService.exportJson(moduleId);
			File fileExtend   = getExtendFile(moduleId);
			FileUtils.writeStringToFile(fileExtend, jsonExtend,"UTF-8");
			list.add(fileExtend);
			
			
		} catch (IOException e) {
			// An IOException from either write is rethrown unchecked. Other exceptions propagate
			// unchanged, and the list is not returned.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(list);
	}

	
	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			// The module passed to saveOrUpdate already holds the extension read from
			// MODULE/ModuleExtend, whenever that file could be read.
			Module module = getFromFile(moduleId);
			moduleService.saveOrUpdate(user, module,null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}


	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Only the module record is deleted here, by id. Nothing else is removed in this method.
		moduleService.delete(user, moduleId);
		return OperResult.succeed(null);
	}


	/**
	 * Reads the base JSON, which is required, and then the extension JSON, which is optional. A
	 * missing or unreadable base file throws. Any failure on the extension is printed, and the
	 * module is returned without an extension.
	 */
	public Module getFromFile(String moduleId) throws IOException{
		File file = getModuleFile(moduleId);
		String fileContent = FileUtils.readFileToString(file,"UTF-8");
		Module module = JsonUtil.toObject(fileContent, Module.class);
		// A null parse result means the assemble directory held no module configuration, and this
		// is reported as a RuntimeException.
		if(module == null){
			throw new RuntimeException("装配目录中找不到应用配置信息");
		}
		
		try{
			
			File fileExtend = getExtendFile(moduleId);
			String fileContentExtend = FileUtils.readFileToString(fileExtend,"UTF-8");
			ModuleExtend extend = JsonUtil.toObject(fileContentExtend, ModuleExtend.class);
			module.setExtend(extend);
		}catch(Exception e){
			e.printStackTrace();
		}
		return module;
	}

	
	/**
	 * Shared by getDataFiles and getFromFile, so the written base file and the read base file are
	 * the same file.
	 */
	public File getModuleFile(String moduleId){
		return new File(EIPService
				.getModuleService()
				.getAssembleDirectory(moduleId),"MODULE/Module");
	}
	
	/**
	 * Points into the package directory rather than the assemble directory. For moduleId m1, the
	 * child path is tenant_files/supp/assembler/m1/MODULE/Module.
	 */
	public File getPackageModuleFile(String moduleId){
		return new File(ModuleUtils.getPackageDir(moduleId),
				"tenant_files/supp/assembler/"+moduleId+"/MODULE/Module");
	}
	
	public File getExtendFile(String moduleId){
		return new File(EIPService
				.getModuleService()
				.getAssembleDirectory(moduleId),"MODULE/ModuleExtend");
	}
	
	
	/**
	 * Returns null instead of an OperResult, like the other two check hooks.
	 */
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
