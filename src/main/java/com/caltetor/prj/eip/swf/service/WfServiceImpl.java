package com.caltetor.prj.eip.swf.service;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.def.service.WfDefTransitionService;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.service.NextActorSettingService;
import com.caltetor.prj.eip.swf.runtime.service.TodoService;
import com.caltetor.prj.eip.swf.runtime.service.WfEngine;
import com.caltetor.prj.eip.swf.runtime.service.WfNodeInstanceService;
import com.caltetor.prj.eip.swf.runtime.service.WfProcService;
import com.caltetor.prj.eip.swf.util.ProcDefUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.workflow.IExamHistoryConfig;
import com.caltetor.prj.eip_service.workflow.IExamRecord;
import com.caltetor.prj.eip_service.workflow.IExamSheetConfig;
import com.caltetor.prj.eip_service.workflow.ISharedHandler;
import com.caltetor.prj.eip_service.workflow.ISharedPage;
import com.caltetor.prj.eip_service.workflow.ISharedVar;
import com.caltetor.prj.eip_service.workflow.ITransition;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.prj.eip_service.workflow.WfService;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton bean with no state of its own; every field is an injected collaborator.
 */
@Service
public class WfServiceImpl implements WfService {

	/**
	 * Source of task instance rows, used to map a task instance to its node name, node id and
	 * process id.
	 */
	@Autowired
	private WfNodeInstanceService wfNodeInstanceService;

	@Autowired
	private TodoService todoService;

	@Autowired
	private WfDefProcService wfDefProcService;

	@Autowired
	private WfProcService wfProcService;

	/**
	 * Engine that performs every runtime change of process state made through this facade.
	 */
	@Autowired
	private WfEngine wfEngine;

	@Autowired
	private WfDefTransitionService wfDefTransitionService;

	/**
	 * Decides whether the next actor may be chosen in advance; only the two canAssignNextActor
	 * methods use it.
	 */
	@Autowired
	private NextActorSettingService nextActorSettingService;

	public String startProc(String procInnerName, String creatorId) {
		// The cast to IWfBusiEntity picks the overload at 78 rather than the List overload, since
		// a bare null would fit both; the chain then runs 78 to 97 to the engine.
		return startProc(procInnerName, (IWfBusiEntity) null, creatorId);
	}

	public String startProc(String procInnerName, IWfBusiEntity busiEntity,
			Person creator) {
		// With no creator no process is started; the empty string stands in for the process id the
		// other overloads return.
		if (creator == null) {
			return "";
		}
		return startProc(procInnerName, busiEntity, creator.getPersonId());
	}

	@Transactional(transactionManager = "transactionManager_app")
	public String startProc(String procInnerName, IWfBusiEntity busiEntity,
			String creatorId) {
		// The typed busiEntity argument selects the overload at 97, with no title and no extra
		// variables.
		return startProc(procInnerName, null, busiEntity, null, creatorId);
	}
	
	@Transactional(transactionManager = "transactionManager_app")
	public String startProc(String procInnerName,
			List<IWfBusiEntity> busiEntityList, String creatorId) {
		// The List argument selects the overload at 90, so several business entities are bound to
		// the one new process.
		return startProc(procInnerName, null, busiEntityList, null, creatorId);
	}

	public String startProc(String procInnerName, String procTitle,
			List<IWfBusiEntity> busiEntityList,
			Map<String, Object> extraProcVars, String creatorId) {
		return wfEngine.startProc(procInnerName, procTitle, busiEntityList,
				extraProcVars, creatorId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public String startProc(String procInnerName, String procTitle,
			IWfBusiEntity busiEntity, Map<String, Object> extraProcVars,
			String creatorId) {
		return wfEngine.startProc(procInnerName, procTitle, busiEntity,
				extraProcVars, creatorId);
	}
	
	/**
	 * Uses the engine's start that takes no title argument, so the title is whatever the engine
	 * derives.
	 */
	@Override
	public String startProc(String procInnerName, IWfBusiEntity busiEntity,
			Map<String, Object> extraProcVars, String creatorId) {
		return wfEngine.startProc(procInnerName, busiEntity, extraProcVars, creatorId);
	}

	public List<Message> getTodoList(UserProfile userprofile) {
		// A missing profile yields null rather than an empty list, so callers must check for null.
		if (userprofile == null) {
			return null;
		}
		return getTodoList(userprofile.getPersonId());
	}

	public List<Message> getTodoList(String personId) {
		List<Message> messages = new ArrayList<Message>();
		messages.addAll(todoService.getTodoList(personId));
		return messages;
	}

	public int getTodoCount(String personId) {
		return 0;
	}

	public Message getTodo(String todoId) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public void setTodoReceived(String todoId) {
		todoService.setTodoReceived(todoId);
	}

	public void setTodoNotReceived(String todoId) {
		todoService.setTodoNotReceived(todoId);
	}

	public List<Message> getTodoList(String personId, String busiProcType,
			int startIndex, int pageSize) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getTaskFormUrl(String taskInstanceId) {
		return todoService.getTaskFormUrl(taskInstanceId);
	}

	public String getTaskName(String taskInstanceId) {
		return wfNodeInstanceService.getNodeName(taskInstanceId);
	}

	public void changeActor(String taskInstanceId, String newActorId) {
		wfEngine.changeActor(taskInstanceId, newActorId);
	}

	public boolean procDefExists(String innerName) {
		// Looks in the buffered definitions only, so the answer is true exactly when the buffer
		// holds a definition with this inner name.
		WfDefProc defProc = wfDefProcService
				.getDefProcByInnerNameFromBuf(innerName);
		if (defProc != null) {
			return true;
		}
		return false;
	}

	public String findBusiEntityIdByTaskInstanceId(String taskInstanceId) {
		EIPService.getLogService().error("尚未实现");
		return null;
	}

	public CodeTable getProcDefCodeTable() {
		return wfDefProcService.getProcDefCodeTableFromBuf();
	}

	public CodeTable getProcDefCodeTableByBusiProcType(String businessType) {
		return wfDefProcService.getProcDefCodeTableByBusiProcType(businessType);
	}

	public String getExamHistoryHtml(IBusiEntity busiEntity,
			IExamHistoryConfig config) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getExamHistoryHtml(IBusiEntity busiEntity,
			boolean orderByTimeAsc) {
		if (busiEntity == null) {
			return "";
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getLatestCycleExamHistoryHtml(IBusiEntity busiEntity,
			boolean orderByTimeAsc) {
		if (busiEntity == null) {
			return "";
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}
	
	public String getLatestCycleExamHistoryHtml(IBusiEntity busiEntity,
			IExamHistoryConfig config) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getExamHistoryHtmlForPrint(IBusiEntity busiEntity) {
		if (busiEntity == null) {
			return "";
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getExamHistoryHtmlForPrint(IBusiEntity busiEntity,
			IExamHistoryConfig config) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public List<IExamRecord> getExamRecords(IBusiEntity busiEntity,
			boolean orderByTimeAsc) {
		if (busiEntity == null) {
			return null;
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public List<IExamRecord> getExamRecords(IBusiEntity busiEntity,
			boolean orderByTimeAsc, int lowestExamLevel) {
		if (busiEntity == null) {
			return null;
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public List<IExamRecord> getExamRecords(String procId,
			boolean orderByTimeAsc) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public List<IExamRecord> getExamRecords(String procId,
			boolean orderByTimeAsc, int lowestExamLevel) {
		if (CommonUtil.trim(procId).length() == 0) {
			return null;
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}
	
	public List<IExamRecord> getExamRecords(
			String procId, boolean orderByTimeAsc, int lowestExamLevel, boolean mergeDuplicated) {
		if (CommonUtil.trim(procId).length() == 0) {
			return null;
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}
	
	public List<IExamRecord> getLatestCycleExamRecords(String procId,
			boolean orderByTimeAsc) {
		if (CommonUtil.trim(procId).length() == 0) {
			return null;
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}
	
	public List<IExamRecord> getLatestCycleExamRecords(
			String procId, boolean orderByTimeAsc, int lowestExamLevel, boolean mergeDuplicated) {
		if (CommonUtil.trim(procId).length() == 0) {
			return null;
		}
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getExamSheetHtml(IBusiEntity busiEntity,
			UserProfile userProfile) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getExamSheetHtml(IBusiEntity busiEntity,
			UserProfile userProfile, IExamSheetConfig config) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public String getExamSheetHtml(IBusiEntity busiEntity,
			UserProfile userProfile, IExamSheetConfig config,
			HttpServletRequest request) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public ProcStatus getProcStatus(String procId) {
		return wfProcService.getProcStatus(procId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void setProcTitle(String procId, String title) {
		// The title is stored as the process's business summary, which getProcTitle reads back, so
		// the two methods round-trip.
		wfProcService.setBusiSummary(procId, title);
	}

	public String getProcTitle(String procId) {
		return wfProcService.getBusiSummary(procId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void completeTask(String taskInstanceId, String personId,
			String transition, Map<String, Object> extraProcVars) {
		// The cast to Object selects the overload at 329 over the List one; the empty string means
		// no next actor is chosen in advance.
		completeTask(taskInstanceId, personId, transition, (Object) null, null, extraProcVars, "");
	}
	
	@Transactional(transactionManager = "transactionManager_app")
	public void completeTask(String taskInstanceId, String personId,
			String transition) {
		completeTask(taskInstanceId, personId, transition, (Object) null, null, null, "");
	}
	
	@Transactional(transactionManager = "transactionManager_app")
	public void completeTask(String taskInstanceId, String personId,
			String transition, Object relatedBusiEntity,
			Map<String, ?> pageParams, Map<String, Object> extraProcVars,
			String nextActorId) {
		// Only an IWfBusiEntity reaches the engine; any other object is logged and replaced with
		// null, and the task still completes without it.
		IWfBusiEntity busiEntity = null;
		if (relatedBusiEntity != null) {
			if (relatedBusiEntity instanceof IWfBusiEntity) {
				busiEntity = (IWfBusiEntity) relatedBusiEntity;				
			} else {
				EIPService.getLogService("SWF_PROC_DEBUG").error("not an IBusiEntity instance:" + relatedBusiEntity.getClass().getName());
			}	
		}		
		try {
			// Any Throwable, checked or Error, is logged with the call's identifiers and rethrown
			// wrapped in a RuntimeException. An unchecked exception makes Spring's default rules
			// roll back the transaction.
			wfEngine.completeTask(taskInstanceId, personId, transition,
					busiEntity, pageParams, extraProcVars, nextActorId);
		} catch (Throwable e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("流程活动完成异常：taskInstanceId:" + taskInstanceId + ", personId:" + personId + ", transition:" + transition + ", nextActorId:" + nextActorId);
			e.printStackTrace();
			throw new RuntimeException(e);
		}		
	}
	
	@Override
	@Transactional(transactionManager = "transactionManager_app")
	public void completeTask(String taskInstanceId, String personId,
			String transition, List<IWfBusiEntity> busiEntityList,
			Map<String, ?> pageParams, Map<String, Object> extraProcVars,
			String nextActorId) {
		// Unlike the single-entity variant, this passes engine exceptions through unwrapped and
		// logs nothing.
		wfEngine.completeTask(taskInstanceId, personId, transition,
				busiEntityList, pageParams, extraProcVars, nextActorId);

	}
	
	@Override
	@Transactional(transactionManager = "transactionManager_app")
	public void completeExtraExam(String taskInstanceId, String personId,
			Map<String, ?> pageParams, Map<String, Object> extraProcVars) {
		// Records an additional examination on the task through the engine; no transition argument
		// is passed.
		wfEngine.completeExtraExam(taskInstanceId, personId, pageParams, extraProcVars);
	}

	public String getProcIdByTaskInstance(String taskInstanceId) {
		// An id that trims to empty or matches no task instance gives null, not an empty string.
		if (CommonUtil.trim(taskInstanceId).length() == 0) {
			return null;
		}
		WfTaskInstance taskInstance = wfNodeInstanceService
				.getWfTaskInstance(taskInstanceId);
		if (taskInstance == null) {
			return null;
		}
		return taskInstance.getProcId();
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void signal(String procId) {
		wfEngine.signal(procId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void signal(String procId, String transitionName) {
		// The transition name is only written to the debug log; the process advances exactly as
		// signal(procId) would.
		EIPService.getLogService("SWF_PROC_DEBUG").error(
				"transitionName is ignored:" + transitionName);
		signal(procId);
	}

	public void switchToNode(String procId, String targetNodeNameOrId) {
		// The empty actor id is passed to the engine when no actor is named for the target node.
		String actorId = "";
		wfEngine.switchToNode(procId, targetNodeNameOrId, actorId);
	}

	public void switchToNode(String procId, String targetNodeNameOrId,
			String actorId) {
		wfEngine.switchToNode(procId, targetNodeNameOrId, actorId);
	}

	public String getActiveProcId(IBusiEntity busiEntity) {
		return wfProcService.getActiveProcId(busiEntity);
	}

	public String getProcIdByRecord(String relatedTable, String keyProps,
			long keyValues) {
		EIPService.getLogService().error("尚未实现");
		return null;
	}

	public String getProcIdByRecord(String relatedTable, String keyProps,
			String keyValues) {
		// The lookup uses keyValues alone; relatedTable and keyProps do not reach the query.
		return wfProcService.getActiveProcIdByBusiEntity(keyValues);
	}

	public String getProcIdByRecord(IBusiEntity busiEntity) {
		// Null entity yields an empty string; otherwise the entity's key values find its active
		// process.
		if (busiEntity == null) {
			return "";
		}
		return wfProcService
				.getActiveProcIdByBusiEntity(busiEntity.getKeyValues());
	}

	public String getProcIdByRecord(String relatedTable, String keyProps,
			String keyValues, String procInnerName) {
		// procInnerName is not used, so this returns the same result as the three-argument
		// overload.
		return wfProcService.getActiveProcIdByBusiEntity(keyValues);
	}

	public String getProcIdByRecord(IBusiEntity busiEntity, String procInnerName) {
		if (busiEntity == null) {
			return "";
		}
		// procInnerName is not used; the answer depends only on the entity's key values.
		return getProcIdByRecord(busiEntity);
	}

	public void suspendProc(String procId) {
		wfEngine.suspendProc(procId);
	}

	public void resumeProc(String procId) {
		wfEngine.resumeProc(procId);
	}

	public void abortProc(String procId) {
		wfEngine.abortProc(procId);
	}

	public void abortProc(String procId, UserProfile userProfile) {
		wfEngine.abortProc(procId, userProfile);
	}

	public void removeProc(String procId) {
		// Deletes through WfProcService rather than the engine, unlike the suspend, resume and
		// abort calls above.
		wfProcService.deleteProc(procId);
	}

	public String getRootTokenNodeName(String procId) {
		return wfEngine.getRootTokenNodeName(procId);
	}

	public boolean taskInstanceHasEnded(String taskInstanceId) {
		return wfEngine.taskInstanceHasEnded(taskInstanceId);
	}

	@Override
	public List<String> getActiveTaskInstanceIds(String procId) {
		return wfEngine.getActiveTaskInstanceIds(procId);
	}

	public List<String> getActiveTaskInstanceIds(String procId, String actorId) {
		return wfEngine.getActiveTaskInstanceIds(procId, actorId);
	}

	public String getTaskNodeId(String taskInstanceId) {
		// Returns an empty string on blank or unknown ids, whereas getProcIdByTaskInstance returns
		// null in the same cases.
		if (CommonUtil.trim(taskInstanceId).length() == 0) {
			return "";
		}
		WfTaskInstance act = wfNodeInstanceService
				.getWfTaskInstance(taskInstanceId);
		if (act == null) {
			return "";
		}
		return act.getNodeId();
	}

	public CodeTable getTaskCodeTable(String procDefName) {
		return wfDefProcService.getTaskCodeTable(procDefName);
	}

	public Person getLatestActor(String procId, String taskName) {
		return wfEngine.getLatestActor(procId, taskName);
	}

	public Person getLatestActor(String procId, String taskName,
			String taskResult) {
		return wfEngine.getLatestActor(procId, taskName, taskResult);
	}

	public List<ITransition> getLeavingTransitions(String taskInstanceId) {
		// A blank id is logged and answered with a new empty list, so callers can iterate without
		// a null check.
		if (CommonUtil.trim(taskInstanceId).length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("getLeavingTransitions.taskInstanceId is null.");
			return new ArrayList<>();
		}
		return wfEngine.getLeavingTransitions(taskInstanceId);
	}

	public List<ITransition> getLeavingTransitions(String procDefInnerName,
			String taskNodeName) {
		// Reads transitions from the process definition by node name, with no running process
		// needed; the overload at 501 starts from a live task instance instead.
		return wfDefTransitionService.getLeavingTransitions(procDefInnerName,
				taskNodeName);
	}

	public String getHandlerDeptId(String procId) {
		return wfProcService.getHandlerDeptId(procId);
	}

	public void setHandlerDeptId(String procId, String handlerDeptId) {
		wfProcService.setHandlerDeptId(procId, handlerDeptId);
	}

	public String getBusiEntityNo(String procId) {
		return wfProcService.getBusiEntityNo(procId);
	}

	public void setBusiEntityNo(String procId, String busiEntityNo) {
		wfProcService.setBusiEntityNo(procId, busiEntityNo);
	}

	public String getBusiType(String procDefNameOrInnerName) {
		EIPService.getLogService().error("尚未实现.");
		return null;
	}

	public boolean canAssignNextActorWhileProcNotStarted(String procDefName,
			String fixedLeavingTransId, Map<String, Object> extraProcVars) {
		return nextActorSettingService.canAssignNextActorWhileProcNotStarted(
				procDefName, fixedLeavingTransId, extraProcVars);
	}

	public boolean canAssignNextActorWhileProcRuning(String taskInstanceId,
			String fixedLeavingTransId, Map<String, Object> extraProcVars) {
		return nextActorSettingService.canAssignNextActorWhileProcNotStarted(
				taskInstanceId, fixedLeavingTransId, extraProcVars);
	}

	public List<String> getTaskInstanceIds(String procId) {
		// Asks WfNodeInstanceService directly, whereas getActiveTaskInstanceIds(procId) goes
		// through the engine.
		return wfNodeInstanceService.getActiveTaskInstanceIds(procId);
	}

	public boolean withdraw(String procId, String personId) {
		// The boolean comes from the engine and tells the caller whether the withdrawal happened.
		return wfEngine.withdraw(procId, personId);
	}

	public void setTodoPostponed(String todoId) {
		todoService.setPostponed(todoId);
	}

	public void cancelTodoPostponed(String todoId) {
		todoService.cancelPostponed(todoId);
	}

	@Override
	public List<ISharedVar> getSharedVars() {
		// Reads the shared variable, page and handler lists from the static ProcDefUtil helper,
		// with no per-process input.
		return ProcDefUtil.getSharedVars();
	}

	@Override
	public List<ISharedPage> getSharedPages() {
		return ProcDefUtil.getSharedPages();
	}

	@Override
	public List<ISharedHandler> getSharedHandlers() {
		return ProcDefUtil.getSharedHandlers();
	}

}
