/*
 * Creates, stores and looks up workflow node instances, and works out which transitions a task may
 * take when it is rejected backwards or sent on to chosen nodes. newNodeInstance builds an unsaved
 * instance from a definition node, and save or update then persist it through the DAO. Every
 * instance records the ids of the instances it came from in sourceInstanceIds, so the reject and
 * predecessor helpers walk that chain backwards over one process's instances, keyed by id. Lookups
 * that return task instances reattach their definition node from the cached process definition, so
 * callers can read node settings straight away.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.def.entity.NodeTimeoutSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.dao.VNodeInstanceTimeoutDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfNodeInstanceDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfTaskPfmDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfEndInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfGatewayInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfStartInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.util.DateUtil;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no per-call state beyond its injected collaborators, so one shared bean can serve
 * concurrent callers; every history walk builds its own map from the DAO's list for the process.
 */
@Service
public class WfNodeInstanceService {
	
	@Autowired
	private WfNodeInstanceDao wfNodeInstanceDao;
	@Autowired
	private WfDefProcService wfDefProcService;
	@Autowired
	private WfTaskPfmDao wfTaskPfmDao;
	/**
	 * Only getTimeoutTaskInstances reads this DAO.
	 */
	@Autowired
	private VNodeInstanceTimeoutDao nodeInstanceTimeoutDao;
	@Autowired
	private WfTaskPfmResultService wfTaskPfmResultService;
	/**
	 * 根据流程Id，查询对应的开始节点实例，不进行设定，可以返回null
	 * 
	 * */
	public WfStartInstance getStartInstance(String procId){
		// Passes straight through to the DAO; a process without a start instance yields null.
		return wfNodeInstanceDao.getStartInstance(procId);
	}
		
	/**
	 * 创建一个节点实例
	 * 
	 * */
	public WfNodeInstance newNodeInstance(WfNodeInstance sourceNodeInstance, WfDefNode defNode, ExecContext execContext) {
		
		// Both guards log and return null rather than throw, so callers must check the result
		// before saving.
		if(execContext == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
			return null;
		}
		
		if(defNode == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("defNode is null.");
			return null;
		}
		
		String procId = CommonUtil.trim(execContext.getProcId());
		// A child instance inherits simulation mode from its source instance; only a root instance
		// with no source asks TableSetUtil, based on the process id.
		boolean simulate = false;
		if(sourceNodeInstance!=null){
			simulate = sourceNodeInstance.isSimulate();
		}else{
			simulate = TableSetUtil.isSimulateProcId(procId);
		}

		// The process id must already exist, because it picks the table set the new instance is
		// written to.
		if(procId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("execContext.procId should have an id by now.");
			throw new RuntimeException("execContext.procId should have an id by now.");
		}
		String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);
		WfNodeInstance nodeInstance = null;
		// Type dispatch on the definition node: start, gateway and end get their own instance
		// classes, while plain, apply, tree and dynamic tasks all become WfTaskInstance, the last
		// three with the extra constructor values 4, 6 and 5. Only the plain, tree and dynamic
		// branches set a timeout, and only outside simulation.
		if(defNode instanceof WfDefNodeStart) {
			nodeInstance = new WfStartInstance(tableSetNo);
		}else if(defNode instanceof WfDefNodeTask) {
			WfDefNodeTask defNodeTask = (WfDefNodeTask)defNode;
			nodeInstance = new WfTaskInstance(tableSetNo);
			// The creation time must be set before setTimeOut, which adds the timeout to this
			// timestamp.
			nodeInstance.setCreatedTime(new Date());
			//对任务节点设定超时时间
			if(!simulate){
				NodeTimeoutSetting timeoutSetting = defNodeTask.getTimeoutSetting();
				setTimeOut(nodeInstance,timeoutSetting);
			}
		}else if(defNode instanceof WfDefNodeGateway) {
			nodeInstance = new WfGatewayInstance(tableSetNo);
		}else if(defNode instanceof WfDefNodeEnd) {
			nodeInstance = new WfEndInstance(tableSetNo);
		}else if(defNode instanceof WfDefNodeApplyTask){
			nodeInstance = new WfTaskInstance(tableSetNo,4);
		}else if(defNode instanceof WfDefNodeTreeTask){
			nodeInstance =new WfTaskInstance(tableSetNo,6);
			nodeInstance.setCreatedTime(new Date());
			//对任务节点设定超时时间
			WfDefNodeTreeTask defNodeTreeTask = (WfDefNodeTreeTask)defNode;
			if(!simulate){
				NodeTimeoutSetting timeoutSetting = defNodeTreeTask.getTimeoutSetting();
				setTimeOut(nodeInstance,timeoutSetting);
			}
		}else if(defNode instanceof WfDefNodeDynamicTask){
			nodeInstance = new WfTaskInstance(tableSetNo,5);
			nodeInstance.setCreatedTime(new Date());
			//对任务节点设定超时时间
			WfDefNodeDynamicTask defNodeDynamicTask = (WfDefNodeDynamicTask)defNode;
			if(!simulate){
				NodeTimeoutSetting timeoutSetting = defNodeDynamicTask.getTimeoutSetting();
				setTimeOut(nodeInstance,timeoutSetting);
			}
		}
		else {
			EIPService.getLogService("SWF_PROC_DEBUG").error("unsupported node type:"+defNode.getClass().getName());
			return null;
		}
		
		// Common fields follow for every supported type; createdTime is set again here, so the
		// type branches above only use their own timestamp as the timeout base.
		nodeInstance.setSimulate(simulate);
		nodeInstance.setDefNode(defNode);
		nodeInstance.setCreatedTime(new Date());
		nodeInstance.setNodeId(defNode.getId());
		nodeInstance.setNodeName(defNode.getNodeName());
		nodeInstance.setProcDefId(defNode.getProcDefId());
		nodeInstance.setProcId(execContext.getProcId());
		// Only the single source id is stored at creation; a missing source leaves
		// sourceInstanceIds as the instance class initialises it.
		if(sourceNodeInstance != null){
			nodeInstance.setSourceInstanceIds(sourceNodeInstance.getId());
		}
		return nodeInstance;
	}
	
	/**
	 * Turns a node's timeout setting into absolute epoch-millisecond deadlines on the task
	 * instance; it is only called for task instances, which makes the casts below hold. The
	 * unit-based and period-based modes are independent, and both may be set.
	 */
	private void setTimeOut(WfNodeInstance nodeInstance,NodeTimeoutSetting timeoutSetting){
		if (nodeInstance == null)
			return;
		if (timeoutSetting == null)
			return;
		//时间定义的超时
		if (timeoutSetting.getUseUnitWay()){
			double timeoutVal = timeoutSetting.getTimeoutVal();
			// A value of zero or below means no unit-based deadline. For example, created at T
			// with value 1.5 and unit 1 gives T + 3,600,000 × 1.5 = T + 5,400,000 ms.
			if (timeoutVal > 0){
				long actTimeOut = nodeInstance.getCreatedTime().getTime();
				int timeUnit = timeoutSetting.getTimeoutUnit();
				// Units 2, 1 and 0 are days, hours and minutes by their millisecond constants; any
				// other unit leaves actTimeOut equal to the creation time, and that value is still
				// stored.
				if(timeUnit == 2){
					double MSEC_ONE_DAY = 86400000;
					// Fractional values are allowed because the product is computed in double and
					// truncated to long only after the addition.
					actTimeOut = (long)(actTimeOut + MSEC_ONE_DAY*timeoutVal);
				}else if(timeUnit == 1){
					double MSEC_ONE_HOUR = 3600000;
					actTimeOut = (long)(actTimeOut + MSEC_ONE_HOUR*timeoutVal); 
				}else if(timeUnit == 0){
					double MSEC_ONE_MINUTE = 60000;
					actTimeOut = (long)(actTimeOut + MSEC_ONE_MINUTE *timeoutVal); 
				}
				((WfTaskInstance) nodeInstance).setTimeoutVal(actTimeOut);
			}
		}
		//周期模式的超时
		if (timeoutSetting.getUsePeriodWay()){
			int periodDay = timeoutSetting.getPeriodDay();
			// The period deadline is delegated to DateUtil, chosen by excludePeriod 0, 1 or 2; any
			// other value stores a deadline of 0.
			if (periodDay > 0){
				long actTimeOut = nodeInstance.getCreatedTime().getTime();
				long periodTimeout = 0;
				int excludePeriod = timeoutSetting.getExcludePeriod();
				if (excludePeriod == 0)
					periodTimeout = DateUtil.getExcludePeriodNone(periodDay, actTimeOut);
				else if (excludePeriod == 1)
					periodTimeout = DateUtil.getExcludePeriodMonth(periodDay, actTimeOut);
				else if (excludePeriod == 2)
					periodTimeout = DateUtil.getExcludePeriodQuarter(periodDay, actTimeOut);
				((WfTaskInstance) nodeInstance).setPeriodTimeoutVal(periodTimeout);
			}
		}
	}
	
	/**
	 * Acts as an upsert: an instance with a blank id has never been saved, so it goes through
	 * save, which assigns an id first.
	 */
	public void update(WfNodeInstance nodeInstance) {
		if(nodeInstance == null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		if(CommonUtil.trim(nodeInstance.getId()).length() == 0){
			this.save(nodeInstance);
		}else{
			wfNodeInstanceDao.update(nodeInstance);	
		}
	}
	
	public void save(WfNodeInstance nodeInstance) {
		if(nodeInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		// The id is assigned only when blank, so saving an instance that already carries an id
		// keeps that id.
		if(CommonUtil.trim(nodeInstance.getId()).length() == 0){
			wfNodeInstanceDao.initId(nodeInstance);
		}
		
		wfNodeInstanceDao.save(nodeInstance);		
	}
	
	/**
	 * Assigns an id without saving, for callers that need the id, for example to link a child's
	 * sourceInstanceIds, before the row is written.
	 */
	public void initId(WfNodeInstance nodeInstance) {
		wfNodeInstanceDao.initId(nodeInstance);
	}
	
	public WfTaskInstance getLatestCompletedActByNodeId(String procId,String nodeId) {
		return wfNodeInstanceDao.getLatestCompletedActByNodeId(procId, nodeId);
	}
	
	/**
	 * Returns null for a blank id but an empty list when no results exist, so callers must handle
	 * both. Result rows whose employee lookup returns null are skipped, so the list may be shorter
	 * than the result list.
	 */
	public List<Person> getTaskInstanceActors(String taskInstanceId){
		if(CommonUtil.trim(taskInstanceId).length() == 0){
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstanceId is empty.");
			return null;
		}
		
		List<Person> persons = new ArrayList<Person>();
		List<WfTaskPfmResult> resultList = wfTaskPfmResultService.getTaskResultList(taskInstanceId, 0);
		if(resultList == null || resultList.size() == 0){
			return persons;
		}
		
		for(WfTaskPfmResult result : resultList){
			String personId = CommonUtil.trim(result.getEmpId());
			Person person = EIPService.getEmpService().getEmp(personId);
			if(person!=null){
				persons.add(person);
			}
		}
		
		
		return persons;
	}
	
	/**
	 * 取得可以外部指定的转向（流程驳回）
	 * */
	public List<WfDefTransition> getExtTrans(WfTaskInstance taskInstance, 
							boolean canRollbackToCreator, 
							boolean canRollbackToPrevious,
							String targetNodeIds,
							String tranNames){
		if(taskInstance == null){
			return null;
		}
		
		List<WfNodeInstance> niList = this.getNodeInstances(taskInstance.getProcId());
		if(niList == null || niList.size() == 0){
			return null;
		}
		
		// Keys are trimmed instance ids, so the trimmed ids stored in sourceInstanceIds match
		// them.
		Map<String, WfNodeInstance> nodeInstances = new HashMap<String, WfNodeInstance>();
		for(WfNodeInstance ni : niList) {
			nodeInstances.put(CommonUtil.trim(ni.getId()), ni);
		}
		
		List<WfDefTransition> trans = new ArrayList<WfDefTransition>();
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(taskInstance.getProcDefId());

		WfDefTransition tdFirst = null;
		if(canRollbackToCreator) {
			// The false flag means a transition already drawn in the definition is not returned
			// here; only a synthesized backward one is.
			tdFirst = getRejectToFirstTrans(defProc, taskInstance, nodeInstances, false);
			if(tdFirst != null) {
				trans.add(tdFirst);
			}
		}
			
		if(canRollbackToPrevious) {
			List<WfDefTransition> tds = getRejectToPreTrans(defProc, taskInstance, nodeInstances, false);
			if(tds != null && tds.size()>0) {
				String firstSource = "";
				String firstTarget = "";
				if(tdFirst != null) {
					firstSource = CommonUtil.trim(tdFirst.getSourceNodeId());
					firstTarget = CommonUtil.trim(tdFirst.getTargetNodeId());
				}
				
				// A previous-step reject with the same source and target as the first-task reject
				// is dropped, so when the previous task is also the first task only one entry
				// appears.
				for(WfDefTransition td : tds) {
					if(tdFirst == null) {
						trans.add(td);
					}else {
						if(firstSource.equals(CommonUtil.trim(td.getSourceNodeId()))
							&& firstTarget.equals(CommonUtil.trim(td.getTargetNodeId()))) {
							// jump, because it duplicates.
						}else {
							trans.add(td);
						}
					}
				}
			}
		}
		
		//追加外部指定的转向（流程分发）定义 
		if(CommonUtil.trim(targetNodeIds).length() > 0){
			// Targets and names pair by position: targetNodeIds "n3,n5" with tranNames "Go,Send"
			// give forward transitions with ids "<current node>:n3" and "<current node>:n5", named
			// "Go" and "Send".
			String[] targetNodeIdStr = targetNodeIds.split(",");
			String[] tranNameStr = tranNames.split(",");
			int nodeIdSize = targetNodeIdStr.length;
			for(int i = 0;i<nodeIdSize;i++){
				WfDefTransition transDef = new WfDefTransition();
				transDef.setForward(true);
				transDef.setId(taskInstance.getNodeId()+":"+targetNodeIdStr[i]);
				transDef.setProcDefId(defProc.getId());
				transDef.setSourceNodeId(taskInstance.getNodeId());
				transDef.setTargetNodeId(targetNodeIdStr[i]);
				transDef.setTransitionName(tranNameStr[i]);
				
				trans.add(transDef);
			}
			return trans;
		}
		
		return trans;
	}
	
	public List<WfNodeInstance> getNodeInstances(String procId) {
		return wfNodeInstanceDao.getWfNodeInstances(procId);
	}
	
	/**
	 * 列出本流程实例所有任务流程顺序
	 * @param procId
	 * @return
	 */
	public List<WfNodeInstance> getNodeInstancesOfTasks(String procId) {
		List<WfNodeInstance> allNodes = wfNodeInstanceDao.getWfNodeInstances(procId);
		if(allNodes == null || allNodes.size() == 0) {
			return null;
		}
		
		// All instances of one process share a definition, so the first element's procDefId stands
		// for the whole list.
		String procDefId = allNodes.get(0).getProcDefId();
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(procDefId);
		if(defProc == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("invalid procDefId:"+procDefId);
			return null;
		}
		List<WfDefNode> defNodes = wfDefProcService.getOrderDefNodes(defProc);
		
		List<WfNodeInstance> list = new ArrayList<WfNodeInstance>();
		int size = defNodes.size();
		for(int i=0;i<size;i++) {
			WfDefNode defNode = defNodes.get(i);
			if(defNode.getNodeType() == 2 || defNode.getNodeType() == 4
					|| defNode.getNodeType() == 6 || defNode.getNodeType() == 5) {
				WfNodeInstance node = findNodeInstanceByDef(allNodes, defNode);
				if(node != null) {
					list.add(node);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Picks the latest instance of a definition node, since a node revisited after a reject has
	 * several instances. `after` is strict, so on equal times the one earlier in the list is kept.
	 */
	private WfNodeInstance findNodeInstanceByDef(List<WfNodeInstance> nodes, WfDefNode defNode) {
		int size = nodes.size();
		
		String defNodeId = CommonUtil.trim(defNode.getId());
		String id = "";
		WfNodeInstance node = null;
		for(int i=0;i<size;i++) {
			id = CommonUtil.trim(nodes.get(i).getNodeId());
			if(id.equals(defNodeId)) {
				if(node == null) {
					node = nodes.get(i);
				}else {
					if(nodes.get(i).getCreatedTime().after(node.getCreatedTime())) {
						node = nodes.get(i);
					}
				}
			}
		}
		
		return node;
	}
	
	/**
	 * Finds the first task of the process by walking forward from the start instance, and offers a
	 * backward transition from the current node to it. It returns null when the current node is
	 * that first task. When the definition has no such transition, it builds one marked
	 * non-forward with the fixed name "驳回至发起人". A transition drawn in the definition is returned
	 * only when timeoutFlag is set.
	 */
	private WfDefTransition getRejectToFirstTrans(WfDefProc defProc, WfTaskInstance taskInstance, 
			Map<String,WfNodeInstance> nodeInstances, boolean timeoutFlag) {
		if(taskInstance == null || nodeInstances == null) {
			return null;
		}
		
		if(nodeInstances.size()==0) {
			return null;
		}
		
		String sourceNodeId = CommonUtil.trim(taskInstance.getNodeId());
		
		WfTaskInstance firstTaskInstance = getFirstTaskInstances(null, nodeInstances);
		if(firstTaskInstance != null){
			String targetNodeId = CommonUtil.trim(firstTaskInstance.getNodeId());
			if(sourceNodeId.equals(targetNodeId)){
				return null;
			}

			WfDefTransition transDef = defProc.getWfDefTransition(sourceNodeId, targetNodeId);
			if(transDef == null){
				transDef = new WfDefTransition();
				transDef.setForward(false);
				transDef.setId(sourceNodeId +":"+targetNodeId);
				transDef.setProcDefId(defProc.getId());
				transDef.setSourceNodeId(sourceNodeId);
				transDef.setTargetNodeId(targetNodeId);
				transDef.setTransitionName("驳回至发起人");
				return transDef;
			}
			if(timeoutFlag){
				return transDef;
			}			

		}
		
		return null;
	}
	
	/**
	 * Returns the reject-to-previous candidates that buildRejectToPres selects. As with the
	 * first-task reject, a missing definition transition is synthesized with the name "驳回至上一步",
	 * and a defined one is included only when timeoutFlag is set. The list may be empty but is
	 * null only on null or empty input.
	 */
	private List<WfDefTransition> getRejectToPreTrans(WfDefProc defProc, WfTaskInstance taskInstance, 
			Map<String,WfNodeInstance> nodeInstances, boolean timeoutFlag) {
		if(taskInstance == null || nodeInstances == null) {
			return null;
		}
		
		if(nodeInstances.size()==0) {
			return null;
		}
		
		String sourceNodeId = CommonUtil.trim(taskInstance.getNodeId());
		
		List<WfDefTransition> tds = new ArrayList<WfDefTransition>();
		List<WfTaskInstance> rejectToPres = new ArrayList<WfTaskInstance>();
		
		// The walk starts with a balance of 0 pending rejects at the current task.
		int rejectTimes = 0;
		buildRejectToPres(rejectToPres, defProc, taskInstance, nodeInstances, rejectTimes);
		int rejectToCount = rejectToPres.size();
		if(rejectToCount > 0){
			 
			for(WfTaskInstance ti : rejectToPres){
				String targetNodeId = CommonUtil.trim(ti.getNodeId());
				WfDefTransition td = defProc.getWfDefTransition(sourceNodeId, targetNodeId);
				if(td == null){
					td = new WfDefTransition();
					td.setForward(false);
					td.setId(sourceNodeId +":"+targetNodeId);
					td.setProcDefId(defProc.getId());
					td.setSourceNodeId(sourceNodeId);
					td.setTargetNodeId(targetNodeId);
					td.setTransitionName("驳回至上一步");
					tds.add(td);
				}else{
					if(timeoutFlag){
						tds.add(td);
					}
				}
			}	
			
		}
		
		return tds;
	}
	
	/**
	 * Follows sourceInstanceIds forward from the start instance (type 1) to the first instance of
	 * type 2 or 4. Each step recurses into an instance that lists the current id among its
	 * sources, so the entire path to the first task comes from walking the history. When several
	 * instances share a source, HashMap iteration order decides which branch is followed.
	 */
	private WfTaskInstance getFirstTaskInstances(WfNodeInstance sourceInst, Map<String,WfNodeInstance> nodeInstances) {
		if(nodeInstances == null || nodeInstances.size() == 0) {
			return null;
		}
		
		// Plain tasks and apply tasks both count as a first task.
		if(sourceInst != null && sourceInst.getNodeType() == 2) {
			return (WfTaskInstance)sourceInst;
		}
		
		if(sourceInst != null && sourceInst.getNodeType() == 4) {
			return (WfTaskInstance)sourceInst;
		}
		
		// 未指定源节点时从开始节点查起
		if(sourceInst == null) {
			for(Map.Entry<String, WfNodeInstance> entry : nodeInstances.entrySet()) {
				if(entry.getValue().getNodeType()==1) {
					sourceInst = entry.getValue();
					break;
				}
			}
		}
		
		String sourceId = CommonUtil.trim(sourceInst.getId());
		
		for(Map.Entry<String, WfNodeInstance> entry : nodeInstances.entrySet()){
			WfNodeInstance ni = entry.getValue();
			String sourceIds = CommonUtil.trim(ni.getSourceInstanceIds());
			if(sourceIds.length()==0){
				continue;
			}
			String[] sidarray = sourceIds.split(",");
			if(sidarray ==null || sidarray.length==0){
				continue;
			}
			for(String sid:sidarray){
				String id = CommonUtil.trim(sid);
				if(id.length()==0){
					continue;
				}
				if(id.equals(sourceId)){
					return getFirstTaskInstances(ni, nodeInstances);
				}
			}	
		}
		
		return null;
	}
	
	/**
	 * Walks backwards through sourceInstanceIds to find the task a reject should return to,
	 * keeping a balance of rejects still to unwind. A negative task result adds one, a positive
	 * one removes one, and the target is the positive task that brings the balance to -1. Example:
	 * with history S(positive) → A(positive) → B(negative) → C, the walk from C passes B with 1, A
	 * with 0, and reaches S at -1, so it returns S.
	 */
	private void buildRejectToPres(List<WfTaskInstance> rejectToTargets, WfDefProc defProc, WfNodeInstance nodeInstance, 
			Map<String,WfNodeInstance> nodeInstances, int rejectTimes) {
		if(nodeInstance == null) {
			return;
		}
		
		if(nodeInstances == null || nodeInstances.size() == 0) {
			return;
		}
		
		String sourceInsIds = CommonUtil.trim(nodeInstance.getSourceInstanceIds());
		if(sourceInsIds.length() == 0) {
			return;
		}
		String[] sourceInsIdsArray = sourceInsIds.split(",");
		int sourceCount = sourceInsIdsArray.length;
		for(int i=0;i<sourceCount;i++){
			String sourceInsId = CommonUtil.trim(sourceInsIdsArray[i]);
			if(sourceInsId.length() == 0){
				continue;
			}
			WfNodeInstance ni = nodeInstances.get(sourceInsId);
			if(ni == null){
				continue;
			}
			if(ni.getNodeType() == 2){
				WfTaskInstance ti = (WfTaskInstance)ni;
				// Tasks passed automatically with no performers are skipped without changing the
				// balance, since nobody gave a result there.
				if(this.isEmptyActorAutoPass(ti)){
					buildRejectToPres(rejectToTargets, defProc, ti, nodeInstances, rejectTimes);
				}else{
					if(!ti.isActResultIsPositive()){//如果为否定意见，增加跳转次数
						buildRejectToPres(rejectToTargets, defProc, ti, nodeInstances, rejectTimes + 1);
					}else{//如果为肯定意见，减少跳转次数
						if((rejectTimes - 1) == -1){//直到跳转次数为-1为止
							rejectToTargets.add(ti);
						}else{
							buildRejectToPres(rejectToTargets, defProc, ti, nodeInstances, rejectTimes - 1);
						}
					}
				}
			}else if(ni.getNodeType() == 6){
				WfTaskInstance ti = (WfTaskInstance)ni;
				rejectToTargets.add(ti);
			}else if(ni.getNodeType() == 5){
				WfTaskInstance ti = (WfTaskInstance)ni;
				rejectToTargets.add(ti);
			}else{
				// Gateways and other non-task instances are passed through, so the walk continues
				// to their sources with the same balance.
				buildRejectToPres(rejectToTargets, defProc, ni, nodeInstances, rejectTimes);
			}
		}	
		
	}
	
	/**
	 * True only when the task was auto-completed and the performer DAO returns no rows for it with
	 * argument 0.
	 */
	private boolean isEmptyActorAutoPass(WfTaskInstance taskInstance) {
		if(taskInstance == null) {
			return false;
		}
		
		//是否自动通过
		if(!taskInstance.isAutoCompleted()) {
			return false;
		}
		
		//是否空环节 
		List<WfTaskPfm> pfms = wfTaskPfmDao.getActPfms(taskInstance.getId(),0);
		if(pfms != null && pfms.size() != 0) {
			return false;
		}
		
		return true;
	}

	/**
	 * Reattaches the definition node, which the DAO does not restore, by looking it up in the
	 * cached process definition through the getter that matches the node type. Other types and an
	 * unknown process definition leave it unset; an unknown node id is logged.
	 */
	private void setDefNode(WfTaskInstance nodeInstance) {
		if(nodeInstance == null) {
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		
		String procDefId = nodeInstance.getProcDefId();
		WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(procDefId);

		if(procDef != null){
			int nodeType = nodeInstance.getNodeType();
			if(nodeType == 2){

				WfDefNodeTask taskNode = procDef.getWfDefNodeTask(nodeInstance.getNodeId());
				if(taskNode == null){
					EIPService.getLogService("SWF_PROC_DEBUG").error(
							"invalid nodeId from nodeInstance, nodeInstance.id:"+nodeInstance.getId());
				}else{
					nodeInstance.setDefNode(taskNode);
				}
			}else if(nodeType == 4){
				WfDefNodeApplyTask taskNode = procDef.getApplyNodeTask(nodeInstance.getNodeId());
				if(taskNode == null){
					EIPService.getLogService("SWF_PROC_DEBUG").error(
							"invalid nodeId from nodeInstance, nodeInstance.id:"+nodeInstance.getId());
				}else{
					nodeInstance.setDefNode(taskNode);
				}
			}else if(nodeType == 6){
				WfDefNodeTreeTask taskNode = procDef.getTreeNodeTask(nodeInstance.getNodeId());	
				if(taskNode == null){
					EIPService.getLogService("SWF_PROC_DEBUG").error(
							"invalid nodeId from nodeInstance, nodeInstance.id:"+nodeInstance.getId());
				}else{
					nodeInstance.setDefNode(taskNode);
				}
			}else if(nodeType == 5){
				WfDefNodeDynamicTask taskNode = procDef.getDynamicNodeTask(nodeInstance.getNodeId());	
				if(taskNode == null){
					EIPService.getLogService("SWF_PROC_DEBUG").error(
							"invalid nodeId from nodeInstance, nodeInstance.id:"+nodeInstance.getId());
				}else{
					nodeInstance.setDefNode(taskNode);
				}
			}
		}
	}
	
	/**
	 * A blank id yields null without touching the DAO.
	 */
	public WfTaskInstance getWfTaskInstance(String taskInstanceId){
		if(CommonUtil.trim(taskInstanceId).length()==0){
			return null;
		}
			
		WfTaskInstance nodeInstance = wfNodeInstanceDao.getWfTaskInstance(taskInstanceId);
		if(nodeInstance == null){
			return null;
		}
		
		setDefNode(nodeInstance);
		
		return nodeInstance;
	}
	
	/**
	 * Resolves the name through the current cached definition rather than the name saved on the
	 * instance.
	 */
	public String getNodeName(String nodeInstanceId){
		WfNodeInstance nodeInstance = wfNodeInstanceDao.get(nodeInstanceId);
		if(nodeInstance==null){
			return null;
		}
		
		String procDefId = nodeInstance.getProcDefId();
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(procDefId);
		if(defProc == null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("invalid procDefId:"+procDefId);
			return null;
		}
		
		String nodeId = nodeInstance.getNodeId();
		WfDefNode node = defProc.getWfDefNode(nodeId);
		if(node == null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("invalid nodeId:"+nodeId+", nodeInstanceId:"+nodeInstanceId);
			return null;
		}
		
		return node.getNodeName();
	}
	
	/**
	 * The three active-instance lookups differ only in the DAO query; each attaches definition
	 * nodes and passes a null list through unchanged.
	 */
	public List<WfTaskInstance> getActiveTaskInstances(String procId) {
		List<WfTaskInstance> instances = wfNodeInstanceDao.getActiveTaskInstances(procId);
		if(instances != null){
			for(WfTaskInstance instance : instances){
				setDefNode(instance);
			}
			return instances;
		}
		return instances;
	}
	
	public List<WfTaskInstance> getActiveInstances(String procId) {
		List<WfTaskInstance> instances = wfNodeInstanceDao.getActiveInstances(procId);
		if(instances != null){
			for(WfTaskInstance instance : instances){
				setDefNode(instance);
			}
			return instances;
		}
		return instances;
	}
	
	public List<WfTaskInstance> getActiveApplyTaskInstances(String procId){
		List<WfTaskInstance> instances = wfNodeInstanceDao.getActiveApplyTaskInstances(procId);
		if(instances != null){
			for(WfTaskInstance instance : instances){
				setDefNode(instance);
			}
			return instances;
		}
		return instances;
	}
	
	/**
	 * Returns the first active task, in whatever order the DAO lists them; null means none is
	 * active, for example after the process has ended.
	 */
	public WfTaskInstance getActiveTaskInstance(String procId) {
		List<WfTaskInstance> taskInstances = getActiveTaskInstances(procId);
		if(taskInstances == null || taskInstances.size() == 0) {//流程已结束
			return null;
		}
		return taskInstances.get(0);
	}
	
	public WfTaskInstance getActiveInstance(String procId) {
		List<WfTaskInstance> taskInstances = getActiveInstances(procId);
		if(taskInstances == null || taskInstances.size() == 0) {//流程已结束
			return null;
		}
		return taskInstances.get(0);
	}
	
	public boolean taskInstanceHasEnded(String taskInstanceId){
		return wfNodeInstanceDao.taskInstanceHasEnded(taskInstanceId);
	}
	
	public Person getLatestActor(String procId, String taskName) {
		EIPService.getLogService().error("尚未实现");
		return null;
	}
	
	public Person getLatestActor(String procId, String taskName, String taskResult) {
		EIPService.getLogService().error("尚未实现");
		return null;
	}

	/**
	 * Unlike the list lookups, this returns an empty list instead of null when no active tasks
	 * exist.
	 */
	public List<String> getActiveTaskInstanceIds(String procId) {
		List<WfTaskInstance> taskInstances = this.getActiveTaskInstances(procId);
		if(taskInstances == null) {
			return new ArrayList<String>();
		}
		
		List<String> taskInstanceIds = new ArrayList<String>();
		for(WfTaskInstance taskInstance : taskInstances) {
			taskInstanceIds.add(taskInstance.getId());
		}
		return taskInstanceIds;
	}
	
	/**
	 * Uses the generic node lookup, so timed-out instances of any task type get their definition.
	 * Instances whose process definition or node cannot be found are logged and still returned
	 * without it.
	 */
	public List<WfTaskInstance> getTimeoutTaskInstances(){
		List<WfTaskInstance> taskInstances = nodeInstanceTimeoutDao.getTimeoutTaskInstances();
		if(taskInstances == null){
			return taskInstances;
		}
		
		for(WfTaskInstance  taskInstance : taskInstances) {
			String procDefId = taskInstance.getProcDefId();
			
			WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(procDefId);
			if(procDef != null){
				WfDefNode taskNode = procDef.getWfDefNode(taskInstance.getNodeId());
				if(taskNode == null){
					EIPService.getLogService("SWF_PROC_DEBUG").error(
							"invalid nodeId from taskInstance, taskInstance.id:"+taskInstance.getId());
					continue;
				}
				taskInstance.setDefNode(taskNode);
				
				continue;
			}
			
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"invalid procDefId:"+procDefId+", taskInstance.id:"+taskInstance.getId());
		}
		
		return taskInstances;
	}
	
	/**
	 *1、求上一步（已确定上一步为单一步骤）

	 *2、可跳转观察程，每循环一次，就代表多跳一次，
	 *	 作为否定意见时，累加一次要跳转的次数，作为肯定意见时，就减少一次要跳转的次数
	 *3、流程上出现得空环节意见，不用计算跳转（原因是自动通过的任务不需要跳转，直接采用上一次人工处理得跳转次数即可）
	 * */
	public List<WfDefTransition> getTimeoutRejectTrans(WfTaskInstance taskInstance, int timeoutAction) {
		if(taskInstance == null) {
			return null;
		}
		
		List<WfNodeInstance> niList = this.getNodeInstances(taskInstance.getProcId());
		if(niList == null || niList.size() == 0) {
			return null;
		}
		
		Map<String, WfNodeInstance> nodeInstances = new HashMap<String, WfNodeInstance>();
		for(WfNodeInstance ni : niList) {
			nodeInstances.put(CommonUtil.trim(ni.getId()), ni);
		}
		
		List<WfDefTransition> trans = new ArrayList<WfDefTransition>();
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(taskInstance.getProcDefId());
		
		WfDefTransition tdFirst = null;
		
		if(timeoutAction == 1)
		{
			tdFirst = getRejectToFirstTrans(defProc, taskInstance, nodeInstances, true);
			if(tdFirst != null)
			{
				trans.add(tdFirst);
			}
		}
		if(timeoutAction == 2)
		{
				
			List<WfDefTransition> tds = getRejectToPreTrans(defProc, taskInstance, nodeInstances, true);
			if(tds != null && tds.size()>0) {
				String firstSource = "";
				String firstTarget = "";
				// tdFirst is set only when timeoutAction is 1, so in this branch it is null and
				// every previous-step transition is added.
				if(tdFirst != null) {
					firstSource = CommonUtil.trim(tdFirst.getSourceNodeId());
					firstTarget = CommonUtil.trim(tdFirst.getTargetNodeId());
				}
				
				for(WfDefTransition td : tds) {
					if(tdFirst == null) {
						trans.add(td);
					}else {
						if(firstSource.equals(CommonUtil.trim(td.getSourceNodeId()))
							&& firstTarget.equals(CommonUtil.trim(td.getTargetNodeId()))) {
							// jump, because it duplicates.
						}else {
							trans.add(td);
						}
					}
				}
				return trans;
			}
							
		}
		return trans;
			
	}
	
	/**
	 * 一律遍历得向上追溯
	 * @param nodeInstances    本流程实例所有节点，根据源节点向上追溯
	 * @param currTaskInstance 当前任务实例
	 * @return  List<WfTaskInstance> 前置任务实例
	 * 
	 */
	public List<WfTaskInstance> getPreTaskInstances(List<WfNodeInstance> nodeInstances, WfTaskInstance currTaskInstance){
		if(nodeInstances == null || nodeInstances.size() == 0) {
			return null;
		}
		
		if(currTaskInstance == null) {
			return null;
		}
		
		Map<String, WfNodeInstance> nodeInstanceMap = new HashMap<String, WfNodeInstance>();
		for(WfNodeInstance instance : nodeInstances){
			nodeInstanceMap.put(instance.getId(), instance);
		}
		
		List<WfTaskInstance> preTaskInstances = new ArrayList<WfTaskInstance>();
		findPreNodeInstance(preTaskInstances, nodeInstanceMap, currTaskInstance);
		
		
		return preTaskInstances;
	}
	
	/**
	 * Takes the first predecessor found, in sourceInstanceIds order and depth-first, so with a
	 * gateway joining several branches the result depends on that stored order.
	 */
	public WfTaskInstance getPreTaskInstance(List<WfNodeInstance> nodeInstances, WfTaskInstance currTaskInstance) {
		List<WfTaskInstance> preTaskInstances = getPreTaskInstances(nodeInstances, currTaskInstance);
		if(preTaskInstances == null) {
			return null;
		}
		
		if(preTaskInstances.size()==0) {
			return null;
		}
		
		return preTaskInstances.get(0);
	}
	
	/**
	 * Unlike buildRejectToPres, this ignores task results and stops at the first plain task on
	 * each branch; apply, tree and dynamic tasks are walked through like gateways.
	 */
	private void findPreNodeInstance(List<WfTaskInstance> preTaskInstances, 
			Map<String, WfNodeInstance> nodeInstanceMap, WfNodeInstance currNodeInstance){
		
		String sourceInsIds = CommonUtil.trim(currNodeInstance.getSourceInstanceIds());
		if(sourceInsIds.length() == 0) {
			return;
		}
		String[] sourceInsIdsArray = sourceInsIds.split(",");
		int sourceCount = sourceInsIdsArray.length;
		for(int i=0;i<sourceCount;i++){
			String sourceInsId = CommonUtil.trim(sourceInsIdsArray[i]);
			if(sourceInsId.length() == 0){
				continue;
			}
			WfNodeInstance ni = nodeInstanceMap.get(sourceInsId);
			if(ni == null){
				continue;
			}
			if(ni.getNodeType() == 2){
				WfTaskInstance ti = (WfTaskInstance)ni;
				preTaskInstances.add(ti);
			}else{
				findPreNodeInstance(preTaskInstances, nodeInstanceMap, ni);
			}
		}		
	}
	
	/**
	 *1、本次人员中无人员的节点是否需要自动跳过
	 *2、根据本节点并发模式的设定，和本节点人员在之前是否已处理，决定是否自动跳过该节点。
	 * @param procId           本次流程实例ID
	 * @param personId         额外视为已处理的人员ID
	 * @param performerConcurrence         本环节的并发模式
	 * @param persons       本环节的人员
	 * @return
	 */
	public boolean shouldAutoComplete(String procId, String personId, int performerConcurrence, 
			List<Person> persons, boolean approvedAutoPass, boolean emptyActorAutoPass, ExecContext execContext) {
		int personCount = persons.size();
		
		//无人自动通过
		if(emptyActorAutoPass && personCount==0){
			return true;
		}
		
		//已处理自动通过		
		if(approvedAutoPass) {
			List<String> actorIds = new ArrayList<String>();
			// Without a process id there are no earlier approvers, so only personId, if given, can
			// count as approved.
			if(CommonUtil.trim(procId).length() > 0) {
				actorIds = wfTaskPfmResultService.getApproverIds(procId);
			}
			
			if(CommonUtil.trim(personId).length() > 0) {
				actorIds.add(personId);
			}
			
			//任一人员之前已处理即自动通过
			if(performerConcurrence==1
					|| performerConcurrence==0) {
				for(int i=0;i<personCount;i++){
					Person actor = persons.get(i);
					if(hasApprovedBefore(actorIds, actor.getPersonId())){
						return true;
					}
				}
				return false;
			}else if(performerConcurrence==2 
					|| performerConcurrence==3) {
				//全部人员之前都已处理才自动通过
				boolean lbool_ShouldAutoComplete = true;
				// Under concurrence 2 or 3 an empty performer list passes, because no one fails
				// the check.
				for(int i=0;i<personCount;i++){
					Person actor = persons.get(i);
					if(!hasApprovedBefore(actorIds, actor.getPersonId())){
						lbool_ShouldAutoComplete = false;
						break;
					}
				}
				if(lbool_ShouldAutoComplete) {
					return true;
				}
				return false;
			}
				
		}
		
		return false;
	}
	
	/**
	 * Compares trimmed ids, so padded ids still match; an empty approver list never matches.
	 */
	private boolean hasApprovedBefore(List<String> actorIds, String empId){
		if(actorIds==null || actorIds.size()==0){
			return false;
		}
		
		for(String id : actorIds) {
			if(CommonUtil.trim(id).equals(CommonUtil.trim(empId))) {
				return true;
			}
		}
		
		return false;		
	}

	/**
	 * Despite the parameter name, any node instance id works, and the DAO's own get is used
	 * without attaching a definition node.
	 */
	public WfNodeInstance getWfNodeInstance(String taskInstanceId) {
		return wfNodeInstanceDao.get(taskInstanceId);
	}
}
