/*
 * Packs a module's portlets into a JSON file in the module's assemble directory and later installs
 * or removes them, as the portlet step of module assembly. getDataFiles serialises
 * portletService.listByModuleId into a file named "Portlet". install reads that same file, saving
 * each portlet not yet in the database and updating the others. uninstall deletes every portlet of
 * the module by id, and getFile supplies the single path used by both packing and installing.
 */
package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.eip.portal.entity.Portlet;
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

/**
 * 
 * 类作用描述: portlet的打包和安装由这个Service完成。 <br />
 *
 */
@Service
public class PortletAssemblerService implements IModuleAssembler {

	@Autowired
	private IPortletService portletService;
	

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		
		// There are no checks for portlets, so packing is always allowed.
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user,String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			List<Portlet> portlets = portletService.listByModuleId(moduleId);
			// A module with no portlets yields an empty list, and no file is written.
			if (CollectionUtils.isEmpty(portlets)) {
				return OperResult.succeed(list);
			} else {
				String json = JsonUtil.toJson(portlets);
				File file = getFile(moduleId);
				FileUtils.writeStringToFile(file, json, "UTF-8");
				list.add(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while listing, serialising or writing is reported as PACK_ERROR with the
			// exception text.
			return OperResult.fail("PACK_ERROR", e.toString());
		}
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user,String moduleId) {
		try {
			File file = getFile(moduleId);
			// A missing file means the module carried no portlets, which counts as success.
			if (!file.exists()) {
				return OperResult.succeed(null);
			}
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<Portlet> list = JsonUtil.toList(fileContent, Portlet.class);
			if (list != null) {
				for (Portlet entity : list) {
					String id = entity.getPortletId();
					OperResult<Portlet> portletDb = portletService.get(id);
					// 如果不存在，就添加到数据库,如果已经存在则更新
					if(portletDb.getBody() == null){
						portletService.save(entity);
					}else{
						portletService.update(entity);
					}
				}
			}
			return OperResult.succeed(null);
		} catch (Exception e) {
			e.printStackTrace();
			return OperResult.fail(null, e.toString());
		}
	}

	@Override
	public OperResult<?> uninstall(UserProfile user,String moduleId) {
		List<Portlet> portlets = portletService.listByModuleId(moduleId);
		for (Portlet p : portlets) {
			// Portlets are deleted one id per call. An error part-way leaves the later portlets in
			// place.
			portletService.delete(new String[] { p.getPortletId() });
		}
		return OperResult.succeed(null);
	}

	
	
	private File getFile(String moduleId) {
		return new File(EIPService.getModuleService()
				.getAssembleDirectory(moduleId), "Portlet");
	}

	@Override
	public OperResult<?> checkInService(UserProfile user,String moduleId) {
		// These three checks return null rather than a result object, so callers get no OperResult
		// from them.
		return null;
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user,String moduleId) {
		return null;
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user,String moduleId) {
		return null;
	}


	

}
