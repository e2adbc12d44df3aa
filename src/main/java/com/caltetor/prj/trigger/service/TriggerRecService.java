/*
 * Stores, looks up and deletes a trigger's action records through TriggerRecDao. save(Trigger,
 * recs, user) stamps each record with the trigger's ID and copies in the handler name, handler
 * class and module name from the module service before inserting it. The handler class stored as
 * serviceClass is what TriggerExecService later instantiates. Deletes by trigger ID, or by single,
 * list or separated-string record IDs, wrap DAO failures in TriggerException with code SUPP-0001.
 */
package com.caltetor.prj.trigger.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.trigger.dao.TriggerRecDao;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerRec;
import com.caltetor.prj.trigger.exception.TriggerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class TriggerRecService {
	@Autowired
	private TriggerRecDao triggerRecDao;
	
	public void save(Trigger trigger, List<TriggerRec> recs, UserProfile user) {
		if(recs != null && recs.size() > 0) {
			
			// These names are declared outside the loop and reset for each record, so a record
			// whose handler or module is not found gets empty values rather than the previous
			// record's name and class.
			String handlerId = "";
			String handlerName = "";
			String handlerClass = "";
			String moduleId = "";
			String moduleName = "";
			for(TriggerRec triggerRec : recs) {
				// Replaces any trigger ID the record already has; the trigger's ID at call time is
				// what gets stored.
				triggerRec.setTriggerId(trigger.getTriggerId());
				handlerName = "";
				handlerClass = "";
				moduleName = "";

				handlerId = triggerRec.getHandlerId();
				moduleId = triggerRec.getModuleId();
				IModuleHandler handler = EIPService.getModuleService().getHandler(handlerId);
				IModule module = EIPService.getModuleService().getModule(moduleId);
				if(handler != null) {
					handlerName = handler.getDisplayName();
					handlerClass = handler.getHandlerClass();
				}
				if(module != null) {
					moduleName = module.getDisplayName();
				}
				triggerRec.setHandlerName(handlerName);
				triggerRec.setServiceClass(handlerClass);
				triggerRec.setModuleName(moduleName);
				
				// Every record goes through save, never update, whatever its recId holds.
				save(triggerRec);
			}
		}
	}
	
	public void saveOrUpdate(TriggerRec triggerRec, UserProfile user) throws Exception  {
		if(triggerRec == null)
			return;
		saveOrUpdate(triggerRec);
	}
	
	public void saveOrUpdate(TriggerRec triggerRec) {
		if(triggerRec == null)
			return;
		
		// A non-blank recId updates the stored row; otherwise a new row is saved. Unlike the
		// instance service, this path uses update rather than merge.
		if(StringUtils.isNotBlank(triggerRec.getRecId())) {
			this.triggerRecDao.update(triggerRec);
		} else {
			this.triggerRecDao.save(triggerRec);
		}
		
	}
	
	/**
	 * 保存TRIGGERREC 动作处理记录
	 * @param triggerRec
	 */
	public void save(TriggerRec triggerRec) {
		if(triggerRec == null)
			return;
		
		this.triggerRecDao.save(triggerRec);
	}
	
	
	/**
	 * 验证是否存在
	 * @param triggerId
	 * @param positionId
	 * @param positionName
	 * @return
	 */
	public boolean verifyIsAvailable(String triggerId, String positionId, String positionName) {
		return this.triggerRecDao.verifyIsAvailable(triggerId, positionId, positionName);
	}
	
	public TriggerRec getById( String triggerRecId) {
		TriggerRec triggerRec = this.triggerRecDao.get(triggerRecId);

		return triggerRec;
	}
	
	public List<TriggerRec> getListByTriggerId(String triggerId){
		return triggerRecDao.getListByTriggerId(triggerId);
	}

	public ListPage<TriggerRec> getListPage(ListPage<TriggerRec> listPage, Map<String, Object> parameters, UserProfile userProfile){
		listPage.setAutoCount(true);
		String triggerId = (String)parameters.get("triggerId");
		// A blank triggerId becomes the placeholder <EMPTY>, written back into the caller's map
		// before the query runs.
		if(StringUtils.isBlank(triggerId))
			triggerId = "<EMPTY>";
		
		parameters.put("triggerId", triggerId);
		
		return triggerRecDao.getListByListPage(listPage, parameters);
	}
	
	
	
	public TriggerRec init(UserProfile user) {
		
		TriggerRec triggerRec = new TriggerRec();
		
		return triggerRec;
		
	}
	
	public void deleteAll(String triggerRecIds) {
		deleteAll(triggerRecIds, ",");
	}
	
	public void deleteAll(String triggerRecIds, String separator) {
		String ids[] = new String[0];
		List<String> lstIds = new ArrayList<>();
		// An empty separator falls back to ",". StringUtils.split treats each character as a
		// separator, so ";," splits on either character. Blank input deletes nothing.
		if(StringUtils.isEmpty(separator))
			separator = ",";
		
		if(StringUtils.isNotBlank(triggerRecIds)) {
			ids = StringUtils.split(triggerRecIds, separator);
			Collections.addAll(lstIds, ids);
		}
		deleteAll(lstIds);
	}

	public void deleteAll(List<String> triggerRecIds) {
		if(triggerRecIds != null && triggerRecIds.size() > 0) {
			// IDs are deleted one at a time, and the first failing ID stops the loop with a
			// TriggerException.
			for (String triggerRecId : triggerRecIds) {
				delete(triggerRecId);
			}
		}
	}
	
	public void delete(String triggerRecId) {
		try {
			this.triggerRecDao.delete(triggerRecId);
		} catch (Exception e) {
			throw new TriggerException("SUPP-0001", e);
		}
	}
	
	/**
	 * Used by the module uninstall before the triggers themselves are removed, and wraps any DAO
	 * failure the same way as delete.
	 */
	public void deleteByTriggerId(String triggerId) {
		try {
			this.triggerRecDao.deleteByTriggerId(triggerId);
		} catch (Exception e) {
			throw new TriggerException("SUPP-0001", e);
		}
	}
	
}
