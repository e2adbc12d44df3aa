/*
 * Packages and installs a module's authorization operations as one JSON file in the module's
 * assemble directory. getDataFiles asks the auth-oper service for the module's JSON and writes it
 * to MODULE/ModuleAuthOper. install reads that same path back, parses a list of ModuleAuthOper
 * records and saves each one. Both directions rely on the path built by getFile, so packaging must
 * have written the file before install runs. uninstall and checkBeforePackage report success
 * without doing any work, and the three other check hooks return null.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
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
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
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
 * <Pre>
 * 应用组件-权限操作组装器
 * </pre>
 */
@Service
public class ModuleAuthOperAssembler implements IModuleAssembler {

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
	
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {

		List<File> list = new ArrayList<File>();
		try {
			//模块-操作权限
			String json = moduleAuthOperService.exportJson(moduleId);
			// The file lies under the directory that the platform module service reports for this
			// moduleId, so each module gets its own copy.
			File file   = getFile(moduleId);
			// FileUtils creates missing parent directories, so MODULE need not exist beforehand.
			// The content is written as UTF-8, which is also the charset install reads with.
			FileUtils.writeStringToFile(file, json,"UTF-8");
			list.add(file);
		} catch (Exception e) {
			// Any failure, whether from the export or from the write, becomes a
			// BaseRuntimeException with code PACK_ERROR. It carries only the exception's toString
			// text.
			throw new BaseRuntimeException("PACK_ERROR",e.toString());
		}
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {

		File file          = getFile(moduleId);
		String fileContent = null;
		try {
			// The file must already exist at the packaged path. A missing or unreadable file ends
			// up as INSTALL_ERROR below.
			fileContent = FileUtils.readFileToString(file,"UTF-8");
			List<ModuleAuthOper>opers = JsonUtil.toList(fileContent, ModuleAuthOper.class);
			// When the parser yields null, no record is saved and install still reports success.
			if(opers != null){
				for (ModuleAuthOper oper:opers) {
					// Each record is saved with the installing user, in file order. An exception
					// from any save stops the loop, and the records after it are not attempted.
					moduleAuthOperService.saveOrUpdate(user, oper,null);
				}
			}
		} catch (Exception e) {
			throw new BaseRuntimeException("INSTALL_ERROR",e.toString());
		}
		return OperResult.succeed(null);
	}
	
	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}
	
	/**
	 * Relative child path MODULE/ModuleAuthOper under the module's assemble directory.
	 * getDataFiles writes here and install reads here, so both must resolve to the same file.
	 */
	private File getFile(String moduleId) {
		return new File(EIPService
				.getModuleService()
				.getAssembleDirectory(moduleId),"MODULE/ModuleAuthOper");
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeInstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		// Returns null rather than an OperResult, as the two check hooks below also do.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeUninstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkInService(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return null;
	}
	
}
