/*
 * Builds, stores and queries WfTaskPfmResult records, each holding one outcome for a WfTaskPfm on
 * a task instance. newWfTaskInstanceResult copies node and process fields from any of three
 * instance kinds, plus the WfTaskPfm's fields, into an unsaved result. Its recordId is the
 * WfTaskPfm's id, which is how WfTaskPfmService matches WfTaskPfm records to results. Writes go
 * through the DAO inside transactions on the transactionManager_app manager, and reads pass
 * straight through. getApproverIds reads a process's results since its latest submit date and
 * returns the employees whose approvals still stand.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.runtime.dao.WfTaskPfmResultDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WfTaskPfmResultService {
	@Autowired
	private WfTaskPfmResultDao wfTaskPfmResultDao;
	@Autowired
	private WfProcService wfProcService;

	public WfTaskPfmResult get(String recordId) {
		return this.wfTaskPfmResultDao.get(recordId);
	}

	public WfTaskPfmResult newWfTaskInstanceResult(WfTaskInstance act, WfTaskPfm pfm) {
		return newResult(act, pfm);
	}

	public WfTaskPfmResult newWfTaskInstanceResult(WfNodeInstanceBusiTree act, WfTaskPfm pfm) {
		return newResult(act, pfm);
	}

	public WfTaskPfmResult newWfTaskInstanceResult(WfNodeInstanceDynamic act, WfTaskPfm pfm) {
		return newResult(act, pfm);
	}

	/**
	 * Shared builder for the three public overloads; it returns null when either argument is null.
	 * The result is not saved here: callers such as WfTaskPfmService.newPfm set actResult and
	 * completeMode and then call save.
	 */
	private WfTaskPfmResult newResult(Object objAct, WfTaskPfm pfm) {
		if (objAct == null) {
			return null;
		}
		if (pfm == null) {
			return null;
		}
		String procDefId = "";
		String nodeId = "";
		String nodeName = "";
		int nodeType = 0;
		String procId = "";
		String actId = "";
		if ((objAct instanceof WfTaskInstance)) {
			WfTaskInstance act = (WfTaskInstance) objAct;
			procDefId = act.getProcDefId();
			nodeId = act.getNodeId();
			nodeName = act.getNodeName();
			nodeType = act.getNodeType();
			procId = act.getProcId();
			actId = act.getId();
		} else if ((objAct instanceof WfNodeInstanceBusiTree)) {
			WfNodeInstanceBusiTree act = (WfNodeInstanceBusiTree) objAct;
			procDefId = act.getProcDefId();
			nodeId = act.getNodeId();
			nodeName = act.getNodeName();
			nodeType = act.getNodeType();
			procId = act.getProcId();
			actId = act.getId();
		} else if ((objAct instanceof WfNodeInstanceDynamic)) {
			WfNodeInstanceDynamic act = (WfNodeInstanceDynamic) objAct;
			procDefId = act.getProcDefId();
			nodeId = act.getNodeId();
			nodeName = act.getNodeName();
			nodeType = act.getNodeType();
			procId = act.getProcId();
			actId = act.getId();
		}
		WfTaskPfmResult taskResult = new WfTaskPfmResult();
		// recordId is the WfTaskPfm's id rather than a new key. hasCompleted and changePfms in
		// WfTaskPfmService find a result by comparing this field to the WfTaskPfm id, so changing
		// it breaks that link.
		taskResult.setRecordId(pfm.getId());
		taskResult.setActDefId(procDefId);
		taskResult.setAssignerId(pfm.getAssignerId());
		taskResult.setConsignerId(pfm.getConsignerId());
		// Both dates are set to the current time from two separate Date objects, so the result
		// reads as created and completed at once.
		taskResult.setCreatedDate(new Date());
		taskResult.setCompleteDate(new Date());
		taskResult.setEmpId(pfm.getEmpId());
		taskResult.setEmpName(pfm.getEmpName());
		taskResult.setNodeId(nodeId);
		taskResult.setNodeName(nodeName);
		taskResult.setNodeType(nodeType);
		taskResult.setProcId(procId);
		taskResult.setTaskInstanceId(actId);
		taskResult.setTaskPfmType(pfm.getTaskPfmType());
		return taskResult;
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delete(String recordId) {
		this.wfTaskPfmResultDao.delete(recordId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delete(WfTaskPfmResult taskResult) {
		this.wfTaskPfmResultDao.delete(taskResult);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void save(WfTaskPfmResult taskInstanceResult) {
		this.wfTaskPfmResultDao.save(taskInstanceResult);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void update(WfTaskPfmResult taskInstanceResult) {
		this.wfTaskPfmResultDao.update(taskInstanceResult);
	}

	public List<WfTaskPfmResult> getTaskResultList(String actId, int taskPfmType) {
		return this.wfTaskPfmResultDao.getTaskResultList(actId, taskPfmType);
	}

	public List<WfTaskPfmResult> getTaskResultList(String actId) {
		return this.wfTaskPfmResultDao.getTaskResultList(actId);
	}

	/**
	 * Resolves the process first. An unknown procId is logged and yields an empty list rather than
	 * null, so callers can iterate without a null check.
	 */
	public List<String> getApproverIds(String procId) {
		WfProc wfproc = this.wfProcService.getWfProc(procId);
		if (wfproc == null) {
			EIPService.getLogService("SWF_PROC_DEBUG")
					.error(new StringBuilder().append("invalid procId:").append(procId).toString());
			return new ArrayList();
		}
		return getApproverIds(wfproc);
	}

	public List<String> getApproverIds(WfProc wfProc) {
		if (wfProc == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("wfProc is null.");
			return new ArrayList();
		}
		// Only results since the process's latest submit date are read, so approvals made before a
		// resubmission are not counted.
		List<WfTaskPfmResult> taskInstResults = this.wfTaskPfmResultDao.getWfTaskInstanceResults(wfProc.getProcId(),
				wfProc.getLatestSubmitDate());
		List<String> approverIds = new ArrayList();
		String lastTaskInstanceIdWithNegativeResult = null;
		// Walk newest first; stop collecting approvals once past the task instance of the latest rejection.
		for (int i = taskInstResults.size() - 1; i >= 0; i--) {
			WfTaskPfmResult taskInstResult = taskInstResults.get(i);
			String taskInstanceId = CommonUtil.trim(taskInstResult.getTaskInstanceId());
			// Example: the list order is [A positive on t1, B negative on t2, C positive on t2, D
			// positive on t3]. The loop adds D, adds C, records t2 at B, then returns at A because
			// t1 differs from t2, giving [D, C]. Approvals on the rejected task instance itself
			// still count.
			if (taskInstResult.getActResult() == WfTaskPfmResult.ActResult.NEGATIVE) {
				if (lastTaskInstanceIdWithNegativeResult == null) {
					lastTaskInstanceIdWithNegativeResult = taskInstanceId;
				}
			} else if (taskInstResult.getActResult() == WfTaskPfmResult.ActResult.POSITIVE) {
				if ((lastTaskInstanceIdWithNegativeResult != null)
						&& (!taskInstanceId.equals(lastTaskInstanceIdWithNegativeResult))) {
					return approverIds;
				}
				approverIds.add(taskInstResult.getEmpId());
			} else {
				EIPService.getLogService("SWF_PROC_DEBUG")
						.error(new StringBuilder().append("invalid actResult:").append(taskInstResult.getActResult())
								.append(", taskInstanceResult.id:").append(taskInstResult.getRecordId()).toString());
			}
		}
		return approverIds;
	}

	public List<WfTaskPfmResult> getProcResults(String procId) {
		return this.wfTaskPfmResultDao.getProcResults(procId);
	}
}
