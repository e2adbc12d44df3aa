/*
 * Creates and stores execution-instance records that link a trigger firing to a business object.
 * save(Trigger, ...) builds an instance through init, fills in the business and value fields, and
 * passes it down through save, saveInstance and saveOrUpdate(instance, user). That step refreshes
 * the module name and operator stamp, then saveOrUpdate(instance) chooses merge or save according
 * to whether an instanceId is present. Also provides lookup by ID, the distinct page elements of a
 * module, and paged lists filtered by module.
 */
package com.caltetor.prj.trigger.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.trigger.entity.TriggerType;
import com.caltetor.prj.trigger.dao.TriggerExecInstanceDao;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerExecInstance;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class TriggerInstanceService {

	@Autowired
	private TriggerService triggerService;
	
	@Autowired
	private TriggerRecService triggerRecService;
	
	@Autowired
	private TriggerExecInstanceDao triggerExecInstanceDao;
	
	/**
	 * @param trigger
	 * @param busiId
	 * @param message
	 * @param busiNo
	 * @param busiName
	 * @param sourceValue
	 * @param targetValue
	 * @param triggerType
	 * @param user
	 */
	public TriggerExecInstance save(Trigger trigger, String busiId, String message,
			String busiNo, String busiName, Object sourceValue, Object targetValue,
			TriggerType triggerType, UserProfile user) {
		
		// Starts with status and progress set to NOT_YET and with the trigger's module and
		// page-element fields copied in.
		TriggerExecInstance instance = init(trigger, user);

		instance.setBusiId(busiId);
		instance.setBusiNo(busiNo);
		instance.setBusiName(busiName);
		instance.setOperContent(message);
		// String.valueOf turns a null value into the text "null", not into a null column.
		instance.setSourceValue(String.valueOf(sourceValue));
		instance.setTargetValue(String.valueOf(targetValue));
		// triggerType must not be null.
		instance.setExecType(triggerType.toString());
		
		this.save(instance, user);
		
		return instance;
	}
	
	public void save(TriggerExecInstance instance, UserProfile user) {
		
		saveInstance(instance, user);
	}
	
	public void saveInstance(TriggerExecInstance instance, UserProfile user) {
		saveOrUpdate(instance, user);
	}
	
	/**
	 * user must not be null. The operator and date are overwritten on every save, replacing what
	 * init set. The module name is refreshed only when the module service finds the module;
	 * otherwise the existing name is kept.
	 */
	public void saveOrUpdate(TriggerExecInstance instance, UserProfile user) {
		if(instance == null)
			return;
		
		String moduleId = instance.getModuleId();
		IModule module = EIPService.getModuleService().getModule(moduleId);
		if(module != null) {
			instance.setModuleName(module.getDisplayName());
		}
		
		instance.setOperBy(user.getName());
		instance.setOperById(user.getPersonId());
		instance.setOperDate(new Date());
		
		recordLog(1, instance, null, user);
		
		saveOrUpdate(instance);
	}
	
	public void recordLog(int type, TriggerExecInstance instance, 
			List<TriggerExecInstance> instances, UserProfile user) {
	}
	
	public void saveOrUpdate(TriggerExecInstance instance) {

		if(instance == null)
			return;
		
		// A non-blank ID is merged into the stored row; a null or blank ID is saved as a new one.
		// TriggerExecService passes instances loaded by ID, so they take the merge path.
		if(StringUtils.isNotBlank(instance.getInstanceId())) {
			this.triggerExecInstanceDao.merge(instance);
		} else {
			this.triggerExecInstanceDao.save(instance);
		}
		
	}
	
	
	public TriggerExecInstance getById( String instanceId) {
		return this.triggerExecInstanceDao.get(instanceId);
	}
	
	/**
	 * Maps the first column of each row, as text, to the second column. Null rows are skipped, and
	 * a null cell becomes "null". When the first column holds strings, the first row seen for each
	 * key wins.
	 */
	public Map<String, String> getPageElement(String moduleId){
		List<Object[]> elems = triggerExecInstanceDao.getPageElement(moduleId);
		Map<String, String> elemMap = new HashMap<>();
		if(elems != null && elems.size() > 0) {
			for(Object[] os : elems) {
				if(os != null && !elemMap.containsKey(os[0])) {
					elemMap.put(String.valueOf(os[0]), String.valueOf(os[1]));
				}
			}
		}
		return elemMap;
	}

	public List<TriggerExecInstance> getAll() {

		return this.triggerExecInstanceDao.getAll();

	}

	/**
	 * 初始化TriggerExecInstance
	 * @return
	 */
	public TriggerExecInstance init(Trigger trigger, UserProfile user) {
		
		// trigger must not be null; its module and page-element fields are copied over the base
		// instance.
		TriggerExecInstance instance = init(user);
		instance.setTriggerId(trigger.getTriggerId());
		instance.setModuleId(trigger.getModuleId());
		instance.setModuleName(trigger.getModuleName());
		instance.setPageElementId(trigger.getPageElementId());
		instance.setPageElementNo(trigger.getPageElementNo());
		instance.setPageElementName(trigger.getPageElementName());
		return instance;
	}

	public TriggerExecInstance init(UserProfile user) {
		TriggerExecInstance instance = new TriggerExecInstance();
		instance.setExecStatus(TriggerCommon.ExecStatus.NOT_YET);
		instance.setExecProgress(TriggerCommon.ExecProgress.NOT_YET);
		instance.setOperBy(user.getName());;
		instance.setOperById(user.getPersonId());
		instance.setOperDate(new Date());
		return instance;
	}
	/**
	 * Passes the filters through unchanged, unlike getBaseListPage, which fills in a default
	 * module.
	 */
	public ListPage<TriggerExecInstance> getListPage(ListPage<TriggerExecInstance> listPage, Map<String, Object> parameters, UserProfile userProfile){
		listPage.setAutoCount(true);
		return triggerExecInstanceDao.getListByListPage(listPage, parameters);
	}

	public ListPage<TriggerExecInstance> getBaseListPage(ListPage<TriggerExecInstance> listPage, Map<String, Object> parameters, UserProfile userProfile){
		listPage.setAutoCount(true);
		String moduleId = (String)parameters.get("moduleId");
		// The same fallback as TriggerExecService.getBaseListPage: the second tree node when there
		// are at least two, otherwise <EMPTY>.
		if(StringUtils.isBlank(moduleId)) {
			List<IModuleTreeNode> modules = EIPService.getModuleService().getTreeNodes();
			if(modules != null && modules.size() > 1)
				moduleId = modules.get(1).getId();
			else 
				moduleId = "<EMPTY>";
		}
		
		parameters.put("moduleId", moduleId);
		return triggerExecInstanceDao.getListByListPage(listPage, parameters);
	}
	
}
