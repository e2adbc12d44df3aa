/*
 * Packages and installs a module's hotkeys as a JSON file inside the module's assemble directory,
 * as one assembler in the module lifecycle. getDataFiles queries hotkeys by module id and writes
 * them to HOTKEY/BASE. install later reads that same file back and saves each entry. uninstall
 * deletes every hotkey the DAO returns for the module id. The check methods impose no conditions
 * and always report success.
 */
package com.caltetor.prj.eip.hotkey.service;

import com.caltetor.prj.eip.hotkey.dao.IHotKeyDao;
import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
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

/**
*<p>描述：快捷键装配服务类</p>
*/
@Service
public class HotKeyAssemblerService implements IModuleAssembler {
	@Autowired
	private IHotKeyService service;
	@Autowired 
	private	IHotKeyDao dao;

	/**
	 * @param moduleId
	 * @return OperResult<?> 
	 */
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}
	/**
	 * 查询需要包装的配置文件
	 * @param userProfile
	 * @param moduleId
	 * @return OperResult<List<File>> 
	 */
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile userProfile,String moduleId) {
		OperResult<List<File>> op=null;
		List<File> list=new ArrayList<>();
		try {
			Map<String, Object> params=new HashMap<>();
			params.put("moduleId", moduleId);
			List<HotKey> hotkeyList=dao.find(params);
			// A module with no hotkeys yields a successful result with an empty list, and no file
			// is written.
			if(hotkeyList!=null&&hotkeyList.size()>0){
				File hotkeyFile = getFile(moduleId,"HOTKEY/BASE");				
				String hotkeyJson = JsonUtil.toJson(hotkeyList);
				// Commons IO creates any missing parent directories of the target file before
				// writing.
				FileUtils.writeStringToFile(hotkeyFile, hotkeyJson,"UTF-8");
				list.add(hotkeyFile);
			}						
		} catch (Exception e) {		
			// Any exception from the query, the serialisation or the write becomes a failed result
			// whose message ends with the exception text, so the caller gets an OperResult instead
			// of a thrown error.
			op= OperResult.fail("hotkey_json_error", "导出快捷键装配文件失败"+e.toString());
			return op;
		}
		op=OperResult.succeed(list);
		return op;
	}

	/**
	 * 根据导入的数据文件装配快捷键
	 * @param user
	 * @param moduleId
	 * @return OperResult<?> 
	 */
	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			// When the file is absent, for example because the packaged module had no hotkeys,
			// install succeeds without saving anything.
			File file=getFile(moduleId, "HOTKEY/BASE");		
			if(file.exists()){
				String hotkeyJson=FileUtils.readFileToString(file,"UTF-8");
				List<HotKey> hotkeylist=JsonUtil.toList(hotkeyJson, HotKey.class);
				if(hotkeylist!=null&&hotkeylist.size()>0){
					for (HotKey hotkey : hotkeylist) {
						// The id carried in the file is replaced with an empty string before each
						// save; every other field is stored as exported.
						hotkey.setHotkeyId("");	
						dao.save(hotkey);
					}
				}
			}
		} catch (IOException e) {
			// Unlike getDataFiles, install rethrows I/O failures unchecked instead of returning a
			// failed result.
			throw  new RuntimeException(e);
		}

		return OperResult.succeed(null);
	}
	/**
	 * 清除并根据模块ID删除需要卸载的快捷键
	 * @param user
	 * @param moduleId
	 * @return OperResult<?> 
	 */
	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		Map<String, Object> params=new HashMap<>();
		params.put("moduleId", moduleId);
		// Hotkeys are removed one at a time through the DAO, not by a bulk delete by module id.
		List<HotKey> hotkeyList=dao.find(params);
		if(hotkeyList!=null&&hotkeyList.size()>0){
			for (HotKey hotkey : hotkeyList) {
				dao.delete(hotkey);
			}		
		}
		return OperResult.succeed(null);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeInstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkBeforeUninstall(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#checkInService(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}
	/**
	 * Resolves a path relative to the module's assemble directory; export and install both pass
	 * HOTKEY/BASE, so they read and write the same file.
	 */
	public File getFile(String moduleId,String position) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), position);
	}
}
