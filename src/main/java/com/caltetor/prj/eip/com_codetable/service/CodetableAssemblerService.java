/*
 * Packs a module's codetables into three JSON files under the module's assemble directory,
 * restores them on install, and force-deletes them on uninstall. getDataFiles writes the codetable
 * list, then the extension settings and items of all those codetables. install reads the codetable
 * file first, and for each codetable not yet present it saves the codetable, then the ext settings
 * and items whose codetableId matches. Codetables that already exist only get the module id added
 * to moduleIds; their settings and items are not re-imported. Packaging and install locate the
 * files through the same three path helpers.
 */
package com.caltetor.prj.eip.com_codetable.service;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CodetableAssemblerService implements IModuleAssembler {
	
	@Autowired 
	private CodetableService codetableService;
	@Autowired 
	private CodetableItemService codetableItemService;
	@Autowired 
	private CodetableExtSettingService codetableExtSettingService;
	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {		
		// No precondition is checked; packaging always proceeds.
		return OperResult.succeed(null);
	}
	
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			List<CodetableEntity> codetables = codetableService.getCodetablesByModuleId(moduleId);
			// A module with no codetables writes no files and returns an empty list; install then
			// finds no Codetable file and succeeds.
			if(CollectionUtils.isEmpty(codetables)) return OperResult.succeed(list);
			
			String json = JsonUtil.toJson(codetables);
			File file = getFile(moduleId);
			FileUtils.writeStringToFile(file, json, "UTF-8");
			
			list.add(file);
			
			List<CodetableExtSetting> codetableExtSettings = new ArrayList<CodetableExtSetting>();
			List<CodetableItem> codetableItems = new ArrayList<CodetableItem>();
			// Settings and items of every codetable go into one shared file each. install later
			// filters these by codetableId.
			for (CodetableEntity entity : codetables) {
				//CodetableExtSetting
				codetableExtSettings.addAll(codetableExtSettingService.getListByProperty("codetableId", entity.getCodetableId()));
				//CodetableItem
				codetableItems.addAll(codetableItemService.getItemsByCodetableId(entity.getCodetableId()));
			}
			
			//CodetableExtSetting
			String extJson = JsonUtil.toJson(codetableExtSettings);
			File extFile = getExtFile(moduleId);
			FileUtils.writeStringToFile(extFile, extJson, "UTF-8");			
			list.add(extFile);
			//CodetableItem
			String itemJson = JsonUtil.toJson(codetableItems);
			File itemFile = getItemFile(moduleId);
			FileUtils.writeStringToFile(itemFile, itemJson, "UTF-8");
			list.add(itemFile);
			
		} catch (Exception e) {
			e.printStackTrace();
			return OperResult.fail("PACK_ERROR", e.toString());
		}
		
		return OperResult.succeed(list);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			// Codetable
			File file = getFile(moduleId);
			// With no packaged codetable file, install succeeds without doing anything.
			if(!file.exists()) return OperResult.succeed(null);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");

			List<CodetableEntity> list = JsonUtil.toList(fileContent,CodetableEntity.class);
			
			if(list != null) {
				for (CodetableEntity entity : list) {
					String codetableId = entity.getCodetableId();
					CodetableEntity codetableEntityDb = codetableService.getCodetableFromBuffer(codetableId);
					// Null means the codetable is new. Only then are its ext settings and items
					// installed, and their OperResults are ignored here.
					if(codetableEntityDb == null) {
						codetableService.saveCodetable(user, entity, false);
						// CodetableExtSetting
						installCodetableExtSetting(user, moduleId, codetableId);
						// CodetableItem
						installCodetableItem(user, moduleId, codetableId);
					}else{
						// For an existing codetable only moduleIds changes. The module id is
						// appended once to the comma-separated list, e.g. "a,b" with c becomes
						// "a,b,c" and with b stays "a,b". A blank list takes the module id
						// instead.
						String moduleIds = codetableEntityDb.getModuleIds();
						if(StringUtils.isBlank(moduleIds)) codetableEntityDb.setModuleIds(moduleId);
						else{
							if(!ArrayUtils.contains(moduleIds.split(","), moduleId)) codetableEntityDb.setModuleIds(codetableEntityDb.getModuleIds() + "," + moduleId);
						}
						// Persisted even when the id was already listed and nothing changed.
						codetableService.updateCodetableModuleIds(codetableId, codetableEntityDb.getModuleIds());
					}
				}
			}
			
			return OperResult.succeed(null);
		} catch (IOException e) {
			e.printStackTrace();
			return OperResult.fail(null, e.toString());
		}
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Each codetable returned for the module is force-deleted. moduleIds is not edited here,
		// even for codetables that other modules also list.
		List<CodetableEntity> codetables = codetableService.getCodetablesByModuleId(moduleId);
		for(CodetableEntity entity : codetables){
			codetableService.forceDelete(user, entity.getCodetableId());
		}
		return OperResult.succeed(null);
	}
	
	/**
	 * The three helpers build fixed relative paths, so packaging and install agree on file names.
	 * Renaming one side breaks install silently, because a missing file counts as success.
	 */
	private File getFile(String moduleId){
		File file = new File(EIPService.getModuleService().getAssembleDirectory(moduleId), 
				"CODETABLE/Codetable");
		return file;
	}
	
	private File getExtFile(String moduleId){
		File file = new File(EIPService.getModuleService().getAssembleDirectory(moduleId), 
				"CODETABLE/CodetableExtSetting");
		return file;
	}
	
	private File getItemFile(String moduleId){
		File file = new File(EIPService.getModuleService().getAssembleDirectory(moduleId), 
				"CODETABLE/CodetableItem");
		return file;
	}
	
	/**
	 * Reads and parses the whole settings file for each new codetable and saves only the entries
	 * for codetableId. A missing file means nothing is saved.
	 */
	private OperResult<?> installCodetableExtSetting(UserProfile user, String moduleId, String codetableId){
		try {
			File file = getExtFile(moduleId);
			if(!file.exists()) return OperResult.succeed(null);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");

			List<CodetableExtSetting> list = JsonUtil.toList(fileContent, CodetableExtSetting.class);

			if(list != null) {
				for (CodetableExtSetting entity : list) {					
					if(StringUtils.equals(codetableId, entity.getCodetableId())){
						codetableExtSettingService.save(user, entity);
					}
				}
			}
			
			return OperResult.succeed(null);
		} catch (IOException e) {
			e.printStackTrace();
			return OperResult.fail(null, e.toString());
		}
	}
	
	/**
	 * Same pattern as the settings install, applied to the item file and saveCodetableItem.
	 */
	private OperResult<?> installCodetableItem(UserProfile user, String moduleId, String codetableId){
		try {
			File file = getItemFile(moduleId);
			if(!file.exists()) return OperResult.succeed(null);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");

			List<CodetableItem> list = JsonUtil.toList(fileContent, CodetableItem.class);

			if(list != null) {
				for (CodetableItem entity : list) {					
					if(StringUtils.equals(codetableId, entity.getCodetableId())){
						codetableItemService.saveCodetableItem(user, entity);
					}
				}
			}
			
			return OperResult.succeed(null);
		} catch (IOException e) {
			e.printStackTrace();
			return OperResult.fail(null, e.toString());
		}
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		// This and the two checks below return null rather than an OperResult.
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
