/*
 * Packages a module's triggers and their action records into two JSON files, recreates triggers
 * from those files on install, and deletes them on uninstall. getDataFiles writes the triggers to
 * TRIGGER/BASE and then all their records to TRIGGER/RECORD. install reads the same two paths
 * through getFile, regroups the records by exported trigger ID and saves each trigger with its
 * group. All four check methods return success with no data, so none of them ever blocks
 * packaging, install or uninstall.
 */
package com.caltetor.prj.trigger.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerRec;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TriggerAssemblerService implements IModuleAssembler {

	@Autowired
	private TriggerService triggerService;
	
	@Autowired
	private TriggerRecService triggerRecService;
	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile userProfile,
			String moduleId) {
		OperResult<List<File>> op = null;
		List<File> list = new ArrayList<>();
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("moduleId", moduleId);
			List<Trigger> listtrigger = this.triggerService.getListByParames(params);
			// A module with no triggers writes no files and returns success with an empty list.
			if(listtrigger != null && listtrigger.size() > 0){
				File triggerFile = getFile(moduleId, "TRIGGER/BASE");
				String triggerJson = JsonUtil.toJson(listtrigger);
				FileUtils.writeStringToFile(triggerFile, triggerJson,"UTF-8");
				
				list.add(triggerFile);
				
				// Records of every trigger go into one list and one file; install splits them
				// again by triggerId.
				List<TriggerRec> listrecord = new ArrayList<TriggerRec>();
				for(Trigger trigger : listtrigger){
					List<TriggerRec> listrecord_t = triggerRecService.getListByTriggerId(trigger.getTriggerId());
					CollectionUtils.addAll(listrecord, listrecord_t.toArray());
				}
				File recordFile = getFile(moduleId, "TRIGGER/RECORD");
				String recordJson = JsonUtil.toJson(listrecord);
				FileUtils.writeStringToFile(recordFile, recordJson,"UTF-8");
				
				list.add(recordFile);
			}
		} catch (Exception e) {
			// Any exception fails the export with its text appended. A BASE file that was already
			// written stays on disk.
			op = OperResult.fail("trigger_json_error", "导出关联处理装配文件失败"+e.toString());
			return op;
		}
		op = OperResult.succeed(list);
		return op;
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File triggerFile = getFile(moduleId, "TRIGGER/BASE");
			if(triggerFile.exists()){
				String triggerJson = FileUtils.readFileToString(triggerFile,"UTF-8");
				List<Trigger> triggerlist = JsonUtil.toList(triggerJson, Trigger.class);
				if(triggerlist != null && triggerlist.size() > 0){
					File recordFile = getFile(moduleId, "TRIGGER/RECORD");
					// Stays null when the record file is absent, and then every trigger is saved
					// with an empty record list.
					List<TriggerRec> recordList = null;
					if(recordFile.exists()){
						String recordJson = FileUtils.readFileToString(recordFile,"UTF-8");
						recordList = JsonUtil.toList(recordJson, TriggerRec.class);
					}
					for(Trigger trigger : triggerlist){
						String triggerid = trigger.getTriggerId();
						// The exported ID is kept in triggerid for matching records, then cleared
						// on the trigger before it is passed to save.
						trigger.setTriggerId("");
						List<TriggerRec> subrecordList = new ArrayList<TriggerRec>();
						if(recordList != null){
							for(TriggerRec record : recordList){
								// A record whose triggerId is "T1" is attached only to the trigger
								// exported with ID "T1".
								if(record.getTriggerId().equals(triggerid)){
									subrecordList.add(record);
								}
							}
						}
						trigger.setTriggerRecs(subrecordList);
						triggerService.save(trigger, user);
					}
				}
			}
			return OperResult.succeed(null);
		} catch (IOException e) {
			// Read failures are rethrown unchecked here, while getDataFiles turns its failures
			// into a failed result.
			throw new RuntimeException(e);
		}
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		Map<String, Object> params = new HashMap<>();
		params.put("moduleId", moduleId);
		List<Trigger> listtrigger = this.triggerService.getListByParames(params);
		if(listtrigger != null && listtrigger.size() > 0){
			List<String> triggeridList = new ArrayList<String>();
			for(Trigger trigger : listtrigger){
				triggeridList.add(trigger.getTriggerId());
				// Each trigger's records are deleted first, then all the triggers in one deleteAll
				// call with the collected IDs.
				triggerRecService.deleteByTriggerId(trigger.getTriggerId());
			}
			triggerService.deleteAll(triggeridList, user);
		}
		return OperResult.succeed(null);
	}

	

	/**
	 * Export and install both resolve files through this method, so the same position string must
	 * be used for writing and reading. For example, "TRIGGER/BASE" resolves to that subpath under
	 * the module's assemble directory.
	 */
	public File getFile(String moduleId, String position) {
		File file = new File(
				EIPService.getModuleService().getAssembleDirectory(moduleId),
				position);
		return file;
	}

}
