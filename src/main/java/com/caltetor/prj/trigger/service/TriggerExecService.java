/*
 * Reruns stored trigger results and keeps the owning execution instance's status in step. For each
 * chosen result it loads the action record, builds the handler class named in the record's
 * serviceClass by reflection, and runs it against a TriggerImpl that wraps the instance. When the
 * handler returns an outcome, that outcome is copied onto the result and saved. execInstance
 * selects which results to rerun: all of them, only the failed ones, or a given set of IDs. It
 * then derives the instance status from every result, rerun or not, and saves the instance as
 * done. execResult(String) reruns a single result and leaves the instance status unchanged.
 */
package com.caltetor.prj.trigger.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;
import com.caltetor.prj.eip_service.trigger.handler.AbstractTriggerHandler;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerExecInstance;
import com.caltetor.prj.trigger.entity.TriggerImpl;
import com.caltetor.prj.trigger.entity.TriggerRec;
import com.caltetor.prj.trigger.entity.TriggerResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class TriggerExecService {

	/**
	 * Selector values for execInstance: 1 reruns every result, 2 only results whose status is
	 * FAILED, 3 only results whose IDs are in resultIds.
	 */
	private static final int EXEC_TYPE_ALL = 1;
	private static final int EXEC_TYPE_FAILURE = 2;
	private static final int EXEC_TYPE_SELECTED = 3;

	@Autowired
	private TriggerService triggerService;

	@Autowired
	private TriggerRecService triggerRecService;
	
	@Autowired
	private TriggerResultService triggerResultService;

	@Autowired
	private TriggerInstanceService triggerInstanceService;
	/**
	 * 按执行结果ID 执行
	 * @param resultId
	 * @param user
	 * @return
	 */
	public TriggerResult execResult(String resultId, UserProfile user) {
		// An unknown ID gives null here; the private overload then does nothing and null is
		// returned.
		TriggerResult result = triggerResultService.getById(resultId);
		execResult(result, user);
		return result;
	}

	/**
	 * 重新执行
	 * @param instanceId
	 * @param user
	 * @return
	 */
	public List<ITriggerResult> execInstance(String instanceId, UserProfile user) {
		// Same as execAll, but also returns the results that were rerun.
		return execInstance(instanceId, EXEC_TYPE_ALL, null, user);
	}
	
	/**
	 * @param instanceId
	 * @param user
	 */
	public void execAll(String instanceId, UserProfile user) {
		execInstance(instanceId, EXEC_TYPE_ALL, null, user);
	}
	
	/**
	 * 只执行失败
	 * @param instanceId
	 * @param user
	 */
	public void execFailure(String instanceId, UserProfile user) {
		execInstance(instanceId, EXEC_TYPE_FAILURE, null, user);
	}
	
	/**
	 * 只执行选中
	 * @param instanceId
	 * @param strResultIds
	 * @param user
	 */
	public void execSelected(String instanceId, String strResultIds, UserProfile user) {
		System.out.println(strResultIds);
		String ids[] = new String[0];
		List<String> resultIds = new ArrayList<>();
		if(StringUtils.isNotBlank(strResultIds)) {
			// StringUtils.split drops empty tokens and does not trim, so "a,,b" gives [a, b],
			// while "a, b" gives "a" and " b", and " b" matches no result ID.
			ids = StringUtils.split(strResultIds, ",");
			Collections.addAll(resultIds, ids);
		}
		// Blank input gives an empty list, so nothing is rerun; the instance status is still
		// rewritten from the stored results.
		execInstance(instanceId, EXEC_TYPE_SELECTED, resultIds, user);
	}
	
	/**
	 * 重新执行
	 * @param instanceId
	 * @param type
	 * @param user
	 * @return
	 */
	public List<ITriggerResult> execInstance(String instanceId, int type, List<String> resultIds, UserProfile user) {
		TriggerExecInstance instance = triggerInstanceService.getById(instanceId);
		
		List<ITriggerResult> execResults = new ArrayList<>();
		// An unknown instance returns an empty list and saves nothing.
		if(instance == null)
			return execResults;
		
		List<TriggerResult> results = triggerResultService.getByInstanceId(instanceId);
		
		boolean flag = false;
		int execStatusF = 0; 
		int execStatusP = 0; 
		int instanceStatus = 0;
		int instanceProgress = 0;
		for(TriggerResult result: results) {
			if(result == null)
				continue;
			
			flag = false;
			if(EXEC_TYPE_ALL == type) {
				flag = true;
			} else if(EXEC_TYPE_FAILURE == type) {
				int execStatus = result.getExecStatus();
				// 2: failed
				if(TriggerCommon.ExecStatus.FAILED == execStatus) {
					flag = true;
				}
			} else if(EXEC_TYPE_SELECTED == type) {
				String resultId = result.getResultId();
				// Matching is exact string equality on resultId.
				if(resultIds != null && resultIds.size() > 0 && 
						resultIds.contains(resultId)) {
					flag = true;
				}
			}
			
			if(flag) {
				// The result object is updated in place, so the status read below and the returned
				// list both see the handler's values.
				execResult(result, user);
				execResults.add(result);
			}
			// The status is read after the run. It holds the handler's new value when the
			// handler returned one, otherwise the stored value, also for results not rerun.
			int execStatus = result.getExecStatus();
			// 2: failed, 3: partially succeeded
			if(TriggerCommon.ExecStatus.FAILED == execStatus) {
				execStatusF ++;
			}else if(TriggerCommon.ExecStatus.PARTIAL_SUCCESS == execStatus) {
				execStatusP ++;
			}
		}
		
		// progress 1: done; status 1: success, 2: failure, 3: partial
		instanceProgress = TriggerCommon.ExecProgress.DONE;
		// Partial wins over failure. One failed and one partial give 3, two failed give 2, and
		// none failed or partial give 1.
		if(execStatusP > 0) {
			instanceStatus = TriggerCommon.ExecStatus.PARTIAL_SUCCESS;
		} else {
			if(execStatusF == 0) {
				instanceStatus = TriggerCommon.ExecStatus.SUCCESS;
			} else {
				instanceStatus = TriggerCommon.ExecStatus.FAILED;
			}
		}
		// The instance is marked done and saved even when nothing was rerun. With no results, both
		// counters stay 0 and the status becomes SUCCESS.
		instance.setExecProgress(instanceProgress);
		instance.setExecStatus(instanceStatus);
		triggerInstanceService.save(instance, user);
		return execResults;
	}

	/**
	 * 执行
	 * @param result
	 * @param user
	 * @return
	 */
	private ITriggerResult execResult(TriggerResult result, UserProfile user) {
		// Returns null when the result is null or no handler can be built. Otherwise it returns
		// the same result it was given, changed only if the handler produced an outcome. Both
		// callers ignore the return value.
		ITriggerResult execResult = null;
		if(result != null) {
			String instanceId = result.getInstanceId();
			// The instance is loaded again by the result's own instanceId, and TriggerImpl wraps
			// that loaded copy.
			TriggerExecInstance instance = triggerInstanceService.getById(instanceId);
			
			String triggerRecId = result.getTriggerRecId();
			TriggerRec triggerRec = triggerRecService.getById(triggerRecId);
			TriggerImpl triggerImpl = new TriggerImpl(instance);
			
			// When the action record is missing, the result is returned without being run or
			// saved.
			if(triggerRec != null) {
				String serviceClass = triggerRec.getServiceClass();
				
				AbstractTriggerHandler handler = getHandler(serviceClass);
				if(handler == null)
					return execResult;
				
				execResult = handler.execute(triggerImpl, null);
				if(execResult != null) {
					saveExecResutl(result, execResult, user);
				}
			}
		}
		return result;
	}
	
	/**
	 * 保存执行结果
	 * @param result
	 * @param execResult
	 * @param user
	 */
	private void saveExecResutl(TriggerResult result, ITriggerResult execResult, UserProfile user) {
		// When the handler gives no execution date, the current time is stored instead.
		result.setExecDate(execResult.getExecDate() == null ? new Date() : execResult.getExecDate());
		result.setDataRange(execResult.getDataRange());
		result.setMessage(execResult.getMessage());
		result.setExecCount(execResult.getExecCount());
		result.setSuccessCount(execResult.getSuccessCount());
		result.setExecStatus(execResult.getExecStatus());
		
		triggerResultService.save(result, user);
	}
	
	/**
	 * 执行MODULE 获取执行结果处理JAVA服务 handler
	 * @param serviceClass
	 * @return
	 */
	private AbstractTriggerHandler getHandler(String serviceClass) {
		// Creates a fresh object on every call through the class's public no-argument constructor,
		// outside the Spring context. A missing class, a failed instantiation, or a class that is
		// not an AbstractTriggerHandler all yield null, and the result is then left as it was.
		AbstractTriggerHandler handler = null;
		if(StringUtils.isBlank(serviceClass))
			return null;

		try {
			Class<?> objClass = Class.forName(serviceClass);
			Object object = null;
			if(objClass != null) {
				object = objClass.newInstance();
			}
			
			if(object != null && object instanceof AbstractTriggerHandler) {
				handler = (AbstractTriggerHandler)object;
			}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return handler;
	}
	
	public ListPage<TriggerResult> getListPage(
			ListPage<TriggerResult> listPage, Map<String, Object> parameters,
			UserProfile userProfile) {
		listPage.setAutoCount(true);
		
		// A blank resultId is replaced by the literal placeholder <EMPTY>, and the trimmed value
		// is written back into the caller's map.
		String resultId = (String)parameters.get("resultId");
		if(StringUtils.isBlank(resultId))
			resultId = "<EMPTY>";
		
		parameters.put("resultId", StringUtils.trim(resultId));
		
		return null;
	}
	
	
	public ListPage<TriggerResult> getBaseListPage(ListPage<TriggerResult> listPage,
			Map<String, Object> parameters,UserProfile userProfile) {
		listPage.setAutoCount(true);
		String moduleId = (String)parameters.get("moduleId");
		// With no moduleId, it falls back to the second tree node (index 1) when there are at
		// least two nodes, and otherwise to <EMPTY>. The value is written back into the caller's
		// map.
		if(StringUtils.isBlank(moduleId)) {
			List<IModuleTreeNode> modules = EIPService.getModuleService().getTreeNodes();
			if(modules != null && modules.size() > 1)
				moduleId = modules.get(1).getId();
			else 
				moduleId = "<EMPTY>";
		}
		
		parameters.put("moduleId", moduleId);
		
		return null;
	}
	
}
