/*
 * Works out, for a workflow definition or a running task, which node the flow stops at next and
 * who may handle it. It also builds the flags a client reads to offer pass, reject, fast-approval
 * and advanced-exam options. The public entry points resolve a definition and an ExecutionContext,
 * then call getNextTaskNode, which runs the node's proc-var events and resolves gateways through
 * getNextNodeByGateway. getNextNodeList and getNextStopNode collect stop nodes, recursing past
 * nodes that shouldAutoComplete would skip, and getNextNodeSetting turns the chosen node into
 * actor, role and name data. Tree-task nodes walk performer settings and climb departments in
 * getNextStopTreeNode. Results go back as string-keyed maps whose keys callers read by name.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.expression.service.ExpressionService;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerRoleSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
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
import com.caltetor.prj.eip.swf.runtime.entity.ExecutionContext;
import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.NextNodeVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.PersonVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.TransitionVo;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.ITransition;
import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NextActorSettingService {

	@Autowired
	private WfDefProcService wfDefProcService;
	@Autowired
	private WfProcVarContainerService procVarContainerService;
	@Autowired
	private WfNodeInstanceTaskService wfNodeInstanceTaskService;
	@Autowired
	private WfNodeInstanceBusiTreeService wfNodeInstanceBusiTreeService;
	
	@Autowired
	private WfNodeInstanceDynamicService wfNodeInstanceDynamicService;
	@Autowired
	private WfNodeInstanceService wfNodeInstanceService;
	@Autowired
	private WfProcService wfProcService;	
	@Autowired
	private ExecutorService executorService;
	@Autowired
	private WfTaskPfmService wfTaskPfmService;
	@Autowired
	private WfTaskPfmResultService wfTaskPfmResultService;
	
	/**
	 * Builds the ExecutionContext that each entry point passes through the traversal; events,
	 * gateway conditions and auto-complete checks all read proc vars from that one context.
	 */
	@Autowired
	private WfEngine wfEngine;
	
	/**
	 * 流程未启动时，获取下一处理人信息
	 * @param procDefName 流程定义内部名称
	 * @param leavingTransId 假如离开路径已知
	 * @param busiJson 业务数据
	 * @param personId 处理人
	 * @return Map<String,Object> 下一处理人信息
	 */
	public Map<String,Object> getNextActorsWhenProcNotStarted(String procDefName, String leavingTransId, String busiJson, String personId){

		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		List<Person> persons = null;
		String roleIds = "";
		
		WfDefNode nextWfDefNode = null;
		
		boolean isNextDynamicTask = false;
		boolean canSelectActor = false;
		// actorScope starts at 3 and keeps that value unless a selected next node supplies its own
		// scope; getNextNodeSetting and getPassNextActors use the same default.
		int actorScope = 3;
		String nextNodeId = "";
		
		//1.0 取流程定义
		WfDefProc defProc = wfDefProcService.getDefProcByInnerNameFromBuf(procDefName);
		
		// An unknown definition name returns null rather than an empty map, so callers must
		// null-check before reading any key.
		if(defProc == null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效的流程定义:" + procDefName);
			return null;
		}

		//2.0 构造 procVarContainer

		JSONObject object = null;
		// A blank busiJson leaves object null, so the container is built without business data;
		// non-blank text is parsed as one JSON object by json-lib.
		if(CommonUtil.trim(busiJson).length() > 0){
		JSONObject jsonObject = JSONObject.fromObject(busiJson);		
		object = jsonObject;
		}

		// procId is null here, whereas getPassNextActors passes the instance id. The context built
		// next gets an empty proc id and this container, so every traversal step below reads and
		// writes proc vars through one shared context.
		DefaultProcVarContainer procVarContainer = procVarContainerService
				.getProcVarContainer(null, object);
		
		//3.0 构造 execContext
		ExecutionContext executionContext = wfEngine.initExecContext("", null, procVarContainer);
				
	    //4.0 取第一个任务节点 task				
		WfDefNodeStart nodeStart = defProc.getWfDefNodeStart();
		
		// A blank transition id lets getNextTaskNode follow whichever start-node transition it
		// reaches first in its HashMap iteration, so with several start transitions the first task
		// does not follow their declared order.
		WfDefNode task = getNextTaskNode(defProc, nodeStart, "", executionContext);
		
		// Null here means the start node has no outgoing flow, none of its transitions resolve, or
		// the reached gateway picks no branch.
		if(task == null){
			EIPService.getLogService("SWF_PROC_DEBUG").error("无法获取第一个任务节点， 流程定义:" + defProc.getProcInnerName());
			return null;
		}
		
		List<TransitionVo> tranList = new ArrayList<TransitionVo>();
		// procId stays blank on this path and is forwarded as-is to shouldAutoComplete and
		// getNextStopTreeNode.
		String procId = "";

		// 5.0 取下一任务节点列表
		
		List<NextNodeVo> nextNodeVoList = getNextNodeList(defProc,task, executionContext, procId, personId);
		
		// Each entry becomes one TransitionVo whose id is the comma-joined path recorded by
		// getNextStopNode. Only one entry fills the actor fields: the one whose path equals
		// leavingTransId when that is given, otherwise the first entry. When leavingTransId is
		// given, entries that do not match it keep an empty display name, because the name-only
		// branches below run only when it is blank.
		for (NextNodeVo entry : nextNodeVoList) {
			String tranId = entry.getTransitionIds();
			WfDefNode defNode = entry.getWfDefNode();
			String nodeName = "";
			if (defNode != null) {
				TransitionVo tranVo = new TransitionVo();
				tranVo.setId(tranId);
				if (CommonUtil.trim(leavingTransId).length() > 0) {
					if (CommonUtil.trim(leavingTransId).equals(tranId)) {

						nextWfDefNode = defNode;

						Map<String, Object> nextNodeSettingMap = getNextNodeSetting(
								defProc, nextWfDefNode, executionContext, procId, personId);

						// These casts unbox without null checks; getNextNodeSetting puts every key
						// with a boxed primitive even for a node type it does not handle, so the
						// values are never missing.
						isNextDynamicTask = (Boolean) nextNodeSettingMap.get("isNextDynamicTask");
						canSelectActor = (Boolean) nextNodeSettingMap.get("canSelectActor");
						actorScope = (Integer) nextNodeSettingMap.get("actorScope");
						roleIds = (String) nextNodeSettingMap.get("roleIds");
						persons = (List<Person>) nextNodeSettingMap.get("persons");
						nextNodeId = (String) nextNodeSettingMap.get("nextNodeId");
						nodeName = (String) nextNodeSettingMap.get("nextNodeName");
					}
				} else if (nextWfDefNode == null) {
					nextWfDefNode = defNode;
					Map<String, Object> nextNodeSettingMap = getNextNodeSetting(
							defProc, nextWfDefNode, executionContext, procId, personId);

					isNextDynamicTask = (Boolean) nextNodeSettingMap.get("isNextDynamicTask");
					canSelectActor = (Boolean) nextNodeSettingMap.get("canSelectActor");
					actorScope = (Integer) nextNodeSettingMap.get("actorScope");
					roleIds = (String) nextNodeSettingMap.get("roleIds");
					persons = (List<Person>) nextNodeSettingMap.get("persons");

					nextNodeId = (String) nextNodeSettingMap.get("nextNodeId");
					
					nodeName = (String) nextNodeSettingMap.get("nextNodeName");
				} else if (defNode instanceof WfDefNodeTask) {
					WfDefNodeTask wfDefNodeTask = (WfDefNodeTask) defNode;
					if(wfDefNodeTask.getExamSetting()!=null && CommonUtil.trim(wfDefNodeTask.getExamSetting().getNodeNameDesc()).length() > 0){
						nodeName = wfDefNodeTask.getExamSetting().getNodeNameDesc();
					}else{
						nodeName = wfDefNodeTask.getNodeName();
					}
				} else if (defNode instanceof WfDefNodeTreeTask) {
					WfDefNodeTreeTask wfDefNodeTreeTask = (WfDefNodeTreeTask) defNode;
					if(wfDefNodeTreeTask.getExamSetting()!=null && CommonUtil.trim(wfDefNodeTreeTask.getExamSetting().getNodeNameDesc()).length() > 0){
						nodeName = wfDefNodeTreeTask.getExamSetting().getNodeNameDesc();
					}else{
						nodeName = wfDefNodeTreeTask.getNodeName();
					}
				} else if (defNode instanceof WfDefNodeDynamicTask) {
					WfDefNodeDynamicTask wfDefNodeDynamicTask = (WfDefNodeDynamicTask) defNode;
					if(wfDefNodeDynamicTask.getExamSetting()!=null && CommonUtil.trim(wfDefNodeDynamicTask.getExamSetting().getNodeNameDesc()).length() > 0){
						nodeName = wfDefNodeDynamicTask.getExamSetting().getNodeNameDesc();
					}else{
						nodeName = wfDefNodeDynamicTask.getNodeName();
					}
				} else {
					// Apply-task, end and any other node types use the plain node name.
					nodeName = defNode.getNodeName();
				}
				tranVo.setDisplayName(nodeName);
				tranList.add(tranVo);
			} else {
				// An entry without a definition node is logged and left out of tranList.
				EIPService.getLogService("SWF_PROC_DEBUG")
						.error("离开转移指向一个无效的任务节点");
			}
		}
		// 6.0 取下一处理人
		List<PersonVo> nextActors = new ArrayList<PersonVo>();

		// Only name, id and number are copied from each Person; gender is written as 0 for every
		// actor. persons is null when no entry was selected, which yields an empty list.
		if (persons != null && persons.size() > 0) {
			for (Person person : persons) {				
				PersonVo actor = new PersonVo();
				actor.setName(person.getName());
				actor.setPersonId(person.getPersonId());
				actor.setPersonNo(person.getPersonNo());
				actor.setGender(0);
				nextActors.add(actor);
			}
		}
		
		returnMap.put("isNextDynamicTask", isNextDynamicTask);// true 动态节点，false 不是动态节点
		returnMap.put("roleIds", roleIds);
		// companyNo is read straight from the container; if the variable is absent the exception
		// is logged and the companyId key is left out of the map, whereas getPassNextActors always
		// puts it.
		try {
			returnMap.put("companyId", CommonUtil.trim((String) procVarContainer
					.getValue("companyNo")));
		} catch (ProcVarNotFoundException e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(e.getMessage());
		}
		returnMap.put("canSelectActor", canSelectActor);// true 可选择下一处理人，false 不可选择下一处理人
		returnMap.put("actorScope", actorScope);// 下一处理人范围
		returnMap.put("tranList", tranList);// 下一节点
		returnMap.put("nextActors", nextActors);// 下一处理人员
		returnMap.put("nextNodeId", nextNodeId);
		return returnMap;
	}

	/**
	 * 取下一任务节点列表
	 * @param defProc
	 * @param fromNode
	 * @param execContext
	 * @return List<NextNodeVo>
	 */
	public List<NextNodeVo> getNextNodeList(WfDefProc defProc, WfDefNode fromNode, ExecContext execContext, String procId, String personId) {

		List<NextNodeVo> nextNodeVoList = new ArrayList<NextNodeVo>();
		// 2.0 取节点 node 的所有正向出口 transition，默认路径排在最前
		List<String> taskLeavingTransIds = fromNode.getOutgoingFlows();
		// Default transitions are inserted at index 0 so they come before conditional ones; with
		// two defaults the later one ends up first. Example: flows [c1, d1, c2] with d1 default
		// become [d1, c1, c2]. Non-forward transitions, and those whose direct target has node
		// type 7, are dropped.
		List<WfDefTransition> transitionList = new ArrayList<WfDefTransition>();
		for (String transId : taskLeavingTransIds) {
			WfDefTransition transition = defProc.getWfDefTransition(transId);

			// Ids that do not resolve to a transition are skipped silently.
			if (transition == null) {
				continue;
			}
			// 正向路径
			if (transition.isForward()) {
				String targetNodeId = transition.getTargetNodeId();
				WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
				// 过滤掉结束节点
				if (targetNode.getNodeType() == 7) {
					continue;
				}
				// true = 默认，false = 条件

				if (transition.isDefaultTransition()) {
					transitionList.add(0, transition);
				} else {
					transitionList.add(transition);
				}
			}
		}
		// 3.0 循环 transitionList
		for (WfDefTransition transition : transitionList) {
			// 3.1 取节点 node 下一节点 task
			
			WfDefNode task = getNextTaskNode(defProc, fromNode, transition.getId(), execContext);
			
			// getNextTaskNode is given this transition's id so only it is followed; a gateway
			// target is resolved through to a concrete node, which can differ from the
			// transition's direct target. A null result is logged and contributes nothing.
			if (task == null) {
				EIPService.getLogService("SWF_PROC_DEBUG").error(
						"无法找到下一节点, transitionId:" + transition.getId()
								+ ", node.id:" + fromNode.getId());
				continue;
			}
			// 3.3 将获取到的下一个任务节点加入列表
			List<NextNodeVo> list = getNextStopNode(defProc, task, procId, personId, transition.getId(), execContext);
			
			// getNextStopNode starts the path with this transition's id and appends one id for
			// each auto-completed node it passes, so one transition can contribute several stop
			// nodes.
			if(list != null && list.size() > 0){ 
				nextNodeVoList.addAll(list);
				
			}
		}
		//添加去重复逻辑
		if(nextNodeVoList.size()>0){
			
			// Removes later duplicates by node id and keeps the first occurrence, so the
			// default-first order decides which path is reported for a node reachable two ways.
			// Scanning j downward keeps lower indexes valid after a removal. Example: ids
			// [A,B,A,C,B] become [A,B,C].
			for(int i=0;i<nextNodeVoList.size();i++){
				NextNodeVo nextNodei = nextNodeVoList.get(i);
				for(int j = nextNodeVoList.size() - 1; j > i; j--){
					NextNodeVo nextNodej = nextNodeVoList.get(j);	
					if(nextNodei.getNodeId().equals(nextNodej.getNodeId())){
						nextNodeVoList.remove(j);
					}
				}
			}
			
			return nextNodeVoList;
		}
		
		return nextNodeVoList;
	}

	/**
	 * Returns the nodes where the flow would actually stop on entering task via the comma-joined
	 * path transitionIds. If task would auto-complete, each forward outgoing transition not
	 * already on the path is followed recursively with an extended path; otherwise task itself is
	 * returned as a single NextNodeVo carrying the path. Only plain task nodes and tree-task nodes
	 * can auto-complete; dynamic, end and other nodes always stop here.
	 */
	private List<NextNodeVo>  getNextStopNode(WfDefProc defProc, WfDefNode task, String procId, String personId, String transitionIds, ExecContext execContext) {
		
		List<NextNodeVo> nextNodeVoList = new ArrayList<NextNodeVo>();
		
		boolean autoComplete = false;

		// 2.1 本节点的自动通过设置
		if (task instanceof WfDefNodeTask) {
			// 2.1.1 通用任务节点
			WfDefNodeTask wfDefNodeTask = (WfDefNodeTask) task;
			
			// Candidates are looked up only when one of the two auto-pass flags is set, so a plain
			// task without either flag stops here without a findEmps call.
			boolean emptyActorAutoPass = wfDefNodeTask.getTaskNodePerformerSetting()
					.getEmptyActorAutoPass();
			
			boolean approvedAutoPass = wfDefNodeTask.getTaskNodePerformerSetting()
					.getApprovedAutoPass();
			
			if (emptyActorAutoPass || approvedAutoPass) {
				// 2.2 当无处理人需要自动通过 或 会签意见相同自动通过时，取待选处理人列表
				List<Person> persons = wfNodeInstanceTaskService.findEmps(wfDefNodeTask, execContext);
				// 2.3 当无处理人需要自动通过 或 会签意见相同自动通过时，根据自动通过规则，判断是否自动通过
				int performerConcurrence = wfDefNodeTask.getTaskNodePerformerSetting()
						.getPerformerConcurrence();
				
				// The decision is delegated with the current process, acting person, concurrence
				// mode and candidate list; the rules themselves live in shouldAutoComplete.
				autoComplete = wfNodeInstanceService.shouldAutoComplete(procId, personId, performerConcurrence, persons, approvedAutoPass, emptyActorAutoPass, execContext);
				
			} 
		}else if(task instanceof WfDefNodeTreeTask){

			WfDefNodeTreeTask wfDefNodeTreeTask = (WfDefNodeTreeTask) task;

			int treeSize = wfDefNodeTreeTask.getPerformerSettingList().size();
			if (treeSize < 0) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("无效组织树角色！");
				throw new RuntimeException("无效组织树角色！");
			}

			// 取开始部门ID
			String startDeptId = wfNodeInstanceBusiTreeService.getStartDeptId(wfDefNodeTreeTask, execContext);
			
			// 取结束部门ID
			String endDeptId = wfNodeInstanceBusiTreeService.getEndDeptId(wfDefNodeTreeTask, startDeptId,execContext);

			// 取自动跳过执行节点的开始部门 并判断当前节点是否自动通过
			Map<String, Object> treeNodeMap = getNextStopTreeNode(startDeptId, endDeptId,
					1,procId,personId,wfDefNodeTreeTask, execContext);
			// Role index 1 asks getNextStopTreeNode to start from the first performer setting in
			// the configured start department. A blank start department in the result means no
			// step inside the tree stops, so the whole tree node is treated as auto-completed.
			startDeptId = CommonUtil.trim((String)treeNodeMap.get("startDeptId"));
			if (startDeptId.length() <= 0) {

				// 无下一处理人，自动通过
				autoComplete = true;
			}
		}
		else if(task instanceof WfDefNodeDynamicTask){
		}
		else if(task instanceof WfDefNodeEnd){
		}else{
			

		}
		// Auto-complete repeats the forward, default-first filtering of getNextNodeList, but
		// starting from task rather than from the originating node.
		if(autoComplete){
			//1.0 获取自动处理节点的下一个节点
			//1.1 取节点 node 的所有正向出口 transition，默认路径排在最前
			List<String> taskLeavingTransIds = task.getOutgoingFlows();
			List<WfDefTransition> transitionList = new ArrayList<WfDefTransition>();
			for (String transId : taskLeavingTransIds) {
				WfDefTransition transition = defProc.getWfDefTransition(transId);

				if (transition == null) {
					continue;
				}
				// 正向路径
				if (transition.isForward()) {
					String targetNodeId = transition.getTargetNodeId();
					WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
					// 过滤掉结束节点
					if (targetNode.getNodeType() == 7) {
						continue;
					}
					// true = 默认，false = 条件
					
					if (transition.isDefaultTransition()) {
						transitionList.add(0, transition);
					} else {
						transitionList.add(transition);
					}
				}
			}
			// 1.3 循环 transitionList
			for (WfDefTransition transition : transitionList) {
				// 过滤已处理路径
				if(("," + transitionIds + ",").indexOf("," + transition.getId() + ",")!=-1){
					// Wrapping both sides in commas matches whole ids only: for path "t1,t12",
					// candidate t1 is found in ",t1,t12," while candidate t2 is not matched by
					// t12. Skipping transitions already on the path stops the recursion from
					// looping around a cycle of auto-completed nodes.
					continue;
				}
				// The extended path is passed down only; sibling transitions keep the parent path,
				// so each NextNodeVo records its own route. Example: entering via t1 and leaving
				// via t5 gives "t1,t5".
				String transitionIdsStr = transitionIds + "," + transition.getId();
				// 1.3.1 取节点 node 下一节点 task
				WfDefNode newTask = getNextTaskNode(defProc, task, transition.getId(), execContext);
				// An unresolvable target is logged and skipped, so an auto-completed node can
				// return an empty list.
				if (newTask == null) {
					EIPService.getLogService("SWF_PROC_DEBUG").error(
							"无法找到下一节点, transitionId:" + transition.getId()
									+ ", task.id:" + task.getId());
					continue;
				}
				//递归获取
			    List<NextNodeVo> list = getNextStopNode(defProc, newTask, procId, personId, transitionIdsStr, execContext);
			    
			    if(list!=null && list.size()>0){
			    	nextNodeVoList.addAll(list);
			    }
			}
			
			// If every branch was skipped the list is empty, and the originating transition then
			// reports no stop node in getNextNodeList.
			return nextNodeVoList;
			
		}else{
			// A stopping node is reported with its own id and the full transition path that
			// reached it.
			NextNodeVo nextNodeVo = new NextNodeVo();
			nextNodeVo.setNodeId(task.getId());
			nextNodeVo.setTransitionIds(transitionIds);
			nextNodeVo.setWfDefNode(task);
			nextNodeVoList.add(nextNodeVo);
			return nextNodeVoList;
		}
	}
	
	/**
	 * 流程未启动时，判断是否可以设置下一处理人
	 * @param procDefName 流程定义内部名称
	 * @param leavingTransId 离开路径ID
	 * @param procVarContainer 流程变量容器
	 * @return boolean 是否可以设置下一处理人
	 */
	public boolean canAssignNextActorWhileProcNotStarted(String procDefName, String leavingTransId, Map<String, Object> procVarContainer){
		
		
		WfDefProc defProc = wfDefProcService.getDefProcByInnerNameFromBuf(procDefName);
		
		if(defProc == null){
			return false;
		}
		
		EIPService.getLogService().error("尚未实现.");
		
		return false;
	}

	/**
	 * 执行指定的流程变量
	 * 
	 * @param node
	 * @param execContext
	 */
	private void executeProcVars(WfDefNode node, ExecContext execContext) {
		// Task, tree-task and dynamic-task nodes run their type-11 events and apply-task nodes
		// their type-13 events; any other node, such as a start node or gateway, passes an empty
		// list to processEventsProcVars.
		List<WfDefEvent> events = new ArrayList<WfDefEvent>();
		if (node instanceof WfDefNodeTask) {
			events = node.getEventsByType(11);
		} else if (node instanceof WfDefNodeTreeTask) {
			events = node.getEventsByType(11);
		} else if (node instanceof WfDefNodeDynamicTask) {
			events = node.getEventsByType(11);
		} else if (node instanceof WfDefNodeApplyTask) {
			events = node.getEventsByType(13);
		}

		executorService.processEventsProcVars(events,execContext);
	}


	/**
	 * 取下一任务节点
	 * 
	 * @param defProc
	 * @param node
	 * @param leavingTransId
	 * @param execContext
	 * @return
	 */
	private WfDefNode getNextTaskNode(WfDefProc defProc, WfDefNode node,
			String leavingTransId, ExecContext execContext) {
		// 1.0 输入验证
		if (node == null) {
			// A null node is logged and returns null, which every caller treats as no next node.
			EIPService.getLogService("SWF_PROC_DEBUG")
					.error("node is null.");
			return null;
		}
		// A blank leavingTransId lets any outgoing transition be followed; a non-blank one
		// restricts the loop below to that single id.
		leavingTransId = CommonUtil.trim(leavingTransId);

		// 2.0 取节点 node 的所有出口 transition
		List<String> outgoingIds = node.getOutgoingFlows();
		// With no outgoing flows the method returns before any events run.
		if (outgoingIds == null || outgoingIds.size() == 0) {

			return null;
		}
		// 2.1 节点流程变量变更不保存至数据库

		// 2.2 处理流程变量

		execContext.setProcVarsUpdatedToDb(false);
		// setProcVarsUpdatedToDb(false) is applied before the node's events run and is never
		// switched back here, so the shared context keeps that setting for every later step.
		// Events run on each call, so a node reached along several transitions runs its events
		// each time.
		executeProcVars(node, execContext);

		// 3.0 循环 transition
		WfDefNode targetNode = null;
		List<String> allOutgoingIds = new ArrayList<String>();
		allOutgoingIds.addAll(outgoingIds);
		
		//2.1 取节点 node 的所有出口 Map<transitionId, WfDefTransition>
		Map<String, WfDefTransition> allOutgoings = new HashMap<String, WfDefTransition>();
		// Unresolvable ids are dropped here. Because the loop below iterates a HashMap, with a
		// blank leavingTransId the winning transition follows hash order rather than the flow's
		// declared order.
		for (String transId : outgoingIds) {
			WfDefTransition trans = defProc.getWfDefTransition(transId);
			if (trans != null) {
				allOutgoings.put(transId, trans);
			}
		}

		for (Map.Entry<String, WfDefTransition> entry : allOutgoings.entrySet()) {
			WfDefTransition trans = entry.getValue();
			String targetNodeId = CommonUtil.trim(trans.getTargetNodeId());
			// With a leavingTransId every other transition is skipped; if none matches, the method
			// falls through and returns null.
			if (leavingTransId.length() > 0
					&& !CommonUtil.trim(trans.getId()).equals(leavingTransId)) {
				continue;
			}
			// 3.1 取节点 targetNode
			targetNode = defProc.getWfDefNode(targetNodeId);

			// 3.2 if targetNode 是任务节点return targetNode
			if (targetNode instanceof WfDefNodeTask) {
				// Task-like and end targets are returned at once, ending the loop at the first
				// match.
				return (WfDefNodeTask) targetNode;
			} else if (targetNode instanceof WfDefNodeTreeTask) {
				return (WfDefNodeTreeTask) targetNode;
			} else if (targetNode instanceof WfDefNodeDynamicTask) {
				return (WfDefNodeDynamicTask) targetNode;
			} else if (targetNode instanceof WfDefNodeApplyTask) {
				return (WfDefNodeApplyTask) targetNode;
			} else if (targetNode instanceof WfDefNodeEnd) {
				// 3.3 if targetNode 是结束节点return targetNode

				return (WfDefNodeEnd) targetNode;
			} else if (targetNode instanceof WfDefNodeGateway) {

				// A gateway target is resolved by evaluating its branches, and that result, even
				// null, is returned without trying the remaining transitions.
				return getNextNodeByGateway(targetNode, defProc, execContext);
			} else {
				// Unsupported target types are logged, and the loop moves on to the next
				// transition.
				EIPService.getLogService("SWF_PROC_DEBUG").error(
						"尚未支持的类型:" + targetNode.getClass().getName());
			}
		}


		// Reached when no transition matched leavingTransId or every target type was unsupported.
		return null;
	}

	/**
	 * 
	 * 取网关节点的后续节点
	 * 
	 * @param node
	 * @param defProc
	 * @param execContext
	 * @return
	 */
	public WfDefNode getNextNodeByGateway(WfDefNode node, WfDefProc defProc,
			ExecContext execContext) {
		// The cast relies on callers passing a gateway; getNextTaskNode and the recursion below
		// only call this after an instanceof check.
		WfDefNodeGateway gateway = (WfDefNodeGateway) node;
		// 1.1 取出网关类型 gateway.GatewayType
		int gatewayType = gateway.getGatewayType();

		// 2.0 根据网关类型分支处理
		
		// 2.1 if 排他分支
		if (gatewayType == 1) {
			// 2.2 取该网关的所有离开路径 gatewayOutTrans (包含条件和默认路径)
			
			List<String> gatewayOutIds = gateway.getOutgoingFlows();
			// 2.3 循环 gatewayOutTrans
			WfDefTransition selectFlow = null;
			WfDefTransition defaultFlow = null;
			// Type 1 picks a single branch: the first flow in declared order with a blank
			// expression or a true result wins immediately; failing that, the first default flow
			// that did not select itself is used; with neither, the result is null.
			for (String gatewayOutId : gatewayOutIds) {
				WfDefTransition gatewayOutFlow = defProc
						.getWfDefTransition(gatewayOutId);
				if (gatewayOutFlow == null) {
					continue;
				}
				// 2.4 获取转移路径的条件表达式 gatewayOutFlow.Expression
				String expr = CommonUtil.trim(gatewayOutFlow
						.getConditionExpression());
				// A flow without a condition is taken at once, even when a later flow's condition
				// would be true, so the order of outgoing flows matters.
				if (expr.length() == 0) {

					selectFlow = gatewayOutFlow;
					break;
				}
				// 2.5 执行条件表达式 gatewayOutFlow.Expression
				try {
					// Only the variables named in the expression are fetched; each name is mapped
					// to its HQL name through ModuleUtil before it is read from the context.
					Set<String> procVarNames = ExpressionService
							.retrieveVariables(expr);
					Map<String, Object> procVars = new HashMap<String, Object>();
					for (String procVarName : procVarNames) {
						Object procVarValue = null;
						try {
							String hqlName = ModuleUtil.getProcVarHqlName(
									execContext, procVarName);
							procVarValue = execContext.getProcVar(hqlName);
						} catch (Throwable t) {
							// A failed read is logged and not rethrown; the variable is then
							// treated as missing.
							EIPService
									.getLogService("SWF_PROC_DEBUG")
									.error(
											"读取流程变量时出现异常:"
													+ procVarName);
						}
						// Missing or unreadable variables are bound as empty strings rather than
						// left out, so parse always receives every name the expression uses.
						if (procVarValue == null) {
							procVarValue = "";
						}
						procVars.put(procVarName, procVarValue);
					}

					Object value = ExpressionService.parse(expr,procVars);
					// A null parse result is logged and the flow is skipped before the default
					// check below, so such a flow can never be chosen as the default.
					if (value == null) {
						EIPService.getLogService("SWF_PROC_DEBUG")
								.error(
										"解析表达式时出错:" + expr + ", 变量Map:"
												+ procVars);
						continue;
					}
					// Boolean results are used directly; any other result counts as true only if
					// its trimmed text is TRUE, T, YES or Y in any case. For example "yes" selects
					// the flow, while "1" does not.
					if (Boolean.class.isAssignableFrom(value.getClass())) {
						if ((Boolean) value) {

							selectFlow = gatewayOutFlow;

							break;
						}
					} else {
						String valStr = CommonUtil.trim(value.toString());
						if ("TRUE".equalsIgnoreCase(valStr)
								|| "T".equalsIgnoreCase(valStr)
								|| "YES".equalsIgnoreCase(valStr)
								|| "Y".equalsIgnoreCase(valStr)) {

							selectFlow = gatewayOutFlow;

							break;
						}
					}
				} catch (Exception e) {

					// Exceptions from parsing or evaluation are logged and rethrown unchecked,
					// aborting the whole next-node lookup instead of skipping this one flow.
					EIPService.getLogService("SWF_PROC_DEBUG").error(
							"表达式错误：" + expr, e);
					throw new RuntimeException(e);
				}
				// 2.6 if 默认路径
				if (gatewayOutFlow.isDefaultTransition() && defaultFlow == null) {
					defaultFlow = gatewayOutFlow;
				}
			}
			if (selectFlow == null) {
				selectFlow = defaultFlow;
			}
			// 2.7 if 未找到指定路径
			if (selectFlow == null) {
				// Null means no condition matched and no default flow exists.
				return null;
			}
			// 2.9 else 取路径指向的节点 targetNode 和 targetNode.NodeType
			WfDefNode flowTargetNode = defProc
					.getWfDefNode(CommonUtil.trim(selectFlow.getTargetNodeId()));
			// The chosen target is classified as in getNextTaskNode: a nested gateway recurses
			// here, and any other type goes to getNextTaskNode with a blank id, which runs that
			// node's events and follows its outgoing flows.
			if (flowTargetNode instanceof WfDefNodeTask) {
				return (WfDefNodeTask) flowTargetNode;
			} else if (flowTargetNode instanceof WfDefNodeTreeTask) {
				return (WfDefNodeTreeTask) flowTargetNode;
			} else if (flowTargetNode instanceof WfDefNodeDynamicTask) {
				return (WfDefNodeDynamicTask) flowTargetNode;
			} else if (flowTargetNode instanceof WfDefNodeApplyTask) {
				return (WfDefNodeApplyTask) flowTargetNode;
			} else if (flowTargetNode instanceof WfDefNodeEnd) {
				return (WfDefNodeEnd) flowTargetNode;
			} else if (flowTargetNode instanceof WfDefNodeGateway) {
				// 2.10 else if 路径指向的节点是一个网关 递归调用

				return getNextNodeByGateway(flowTargetNode, defProc, execContext);
			} else {
				// 2.11 else 递归调用 getNextTaskNode(targetNode, "", execContext)

				return getNextTaskNode(defProc, flowTargetNode, "", execContext);
			}
		} else if (gatewayType == 2) {
			// 3.0 else if 并行分支
			// 3.1 取该网关的所有离开路径 gatewayOutTrans (包含条件和默认路径)
			List<String> gatewayOutIds = gateway.getOutgoingFlows();
			// 3.2 循环 gatewayOutTrans，取第一个有效路径
			for (String gatewayOutId : gatewayOutIds) {
				// 3.3 取路径指向的节点 targetNode 和 targetNode.NodeType
				WfDefTransition gatewayOutFlow = defProc
						.getWfDefTransition(gatewayOutId);
				// Type 2 follows only one branch: flows that do not resolve are skipped, and the
				// first resolvable one decides the result because both branches below return.
				if (gatewayOutFlow == null) {
					continue;
				}

				WfDefNode flowTargetNode = defProc
						.getWfDefNode(CommonUtil.trim(gatewayOutFlow
								.getTargetNodeId()));
				// 3.4 if 路径指向的节点是一个任务节点
				if (flowTargetNode instanceof WfDefNodeTask
						|| flowTargetNode instanceof WfDefNodeTreeTask
						|| flowTargetNode instanceof WfDefNodeDynamicTask
						|| flowTargetNode instanceof WfDefNodeApplyTask) {
					// Task-like targets return directly; end nodes, gateways and other types go
					// through getNextTaskNode, which follows their outgoing flows as ordinary
					// transitions.
					return flowTargetNode;
				}
				// 3.7 else
				else {
					// 3.8 递归调用 getNextTaskNode(targetNode, "", execContext)

					return getNextTaskNode(defProc, flowTargetNode, "",
							execContext);
				}
			}
			// Null when the gateway has no outgoing flows or none of them resolve.
			return null;
		} else if (gatewayType == 3) {
			// 4.0 else if 智能分支

			EIPService.getLogService().error("暂不实现.");
			return null;
		} else {
			// 5.0 else 未知的网关类型
			return null;
		}

	}

	/**
	 * 取流程第一个任务节点下的转移路径信息
	 * 
	 * @param procDefName
	 *            流程定义内部名称
	 * @param leavingTransId
	 *            开始节点的转移路径ID
	 * @param procVarContainer
	 *            流程变量容器
	 * @return 转移路径列表
	 */
	public List<ITransition> getLeavingTransitionsByProcDef(String procDefName,
			String leavingTransId, IProcVarContainer procVarContainer) {
		WfDefProc defProc = wfDefProcService.getDefProcByInnerNameFromBuf(procDefName);
		
		WfDefNodeStart nodeStart = defProc.getWfDefNodeStart();
		// The supplied container backs the context, so gateway conditions between the start node
		// and the first task are evaluated against it.
		ExecutionContext executionContext = wfEngine.initExecContext("", null, procVarContainer);
		
		// leavingTransId selects which start transition to follow; a blank one lets the first
		// resolvable transition in hash order win.
		WfDefNode task = getNextTaskNode(defProc, nodeStart,
				leavingTransId, executionContext);
		
		// Null when no first task can be reached; an empty list when that task has no outgoing
		// flows.
		if(task == null){
			return null;
		}
		// 1.0 取所有转移路径
		List<String> outgoingIds = task.getOutgoingFlows();
		List<ITransition> leavingTransitions = new ArrayList<ITransition>();

		// Unlike getNextNodeList, every outgoing id is added in declared order with no direction,
		// target or default filtering.
		if (outgoingIds != null && outgoingIds.size() > 0) {
			for (String transId : outgoingIds) {
				leavingTransitions
						.add(defProc.getWfDefTransition(transId));
			}

			return leavingTransitions;
		}
		return leavingTransitions;		
	}
	
	/**
	 * 流程启动后，获取下一处理人
	 * @param taskInstanceId 当前任务实例ID
	 * @param leavingTransId 假如离开路径已知
	 * @param procId 当前任务实例流程ID
	 * @param busiJson 流程变量
	 * @return Map<String,Object> 下一处理人信息
	 */
	public Map<String,Object> getPassNextActors(String taskInstanceId, String leavingTransId, String procId, String busiJson, String personId){
		
		JSONObject object = null;
		// Same parsing rule as the not-started path; here the container built next combines the
		// stored process identified by procId with this business data.
		if(CommonUtil.trim(busiJson).length() > 0){
		JSONObject jsonObject = JSONObject.fromObject(busiJson);
		
		object = jsonObject;
		}
		// 2.0 构造流程变量容器
		DefaultProcVarContainer procVarContainer = procVarContainerService.getProcVarContainer(procId, object);
		
		//3.0 构造执行上下文
		ExecutionContext executionContext = wfEngine.initExecContext(procId, null, procVarContainer);
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		WfDefNode nextWfDefNode = null;
		WfDefNode wfDefNode = null;
		WfNodeInstanceBusiTree actTree = null;
		String procDefId = "";
		
		boolean isDynamicTask = false;
		boolean isNextDynamicTask = false;
		boolean canSelectActor = false;
		// canSequentialAndLast starts true and is changed only by the performerConcurrence 3 check
		// near the end.
		boolean canSequentialAndLast = true;
		// selectActorType is returned by this method but not by getNextActorsWhenProcNotStarted;
		// canPassNextActor unboxes it.
		int selectActorType = 0;
		int performerConcurrence = 0;
		int actorScope = 3;
		String roleIds = "";
		String nextNodeId = "";
		String companyId = "";

		// companyNo is read through the context built over this process, so this value is what
		// goes into the map whether or not the variable is set.
		companyId = CommonUtil.trim((String) executionContext.getProcVar("companyNo"));
		
		// The task type comes from the instance id itself: T loads a busi-tree instance, D a
		// dynamic instance and A a plain task instance. Any other value is only logged, leaving
		// wfDefNode null and procDefId blank for the lookups that follow.
		String taskType = TableSetUtil.getTableSetNoFromIdStrTask(taskInstanceId);
		
		if(taskType.equals("T")){
			// actTree is kept because the tree branch below reads its role index and its start and
			// end departments.
			actTree = wfNodeInstanceBusiTreeService.getWfNodeInstanceBusiTree(taskInstanceId);
			
			wfDefNode = actTree.getDefNode();
			
			procDefId = actTree.getProcDefId();
			
		}else if(taskType.equals("D")){
			isDynamicTask = true;
			WfNodeInstanceDynamic act = wfNodeInstanceDynamicService.getWfNodeInstanceDynamic(taskInstanceId);
				wfDefNode = act.getDefNode();
				procDefId = act.getProcDefId();
		}else if(taskType.equals("A")){
			WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(taskInstanceId);
				wfDefNode = act.getDefNode();
				procDefId = act.getProcDefId();
		}else{
			EIPService.getLogService("SWF_PROC_DEBUG").error("尚未支持的类型:" + taskType);
		}
		
		// 2.1 get procDef
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(procDefId);
		
		List<TransitionVo> tranList = new ArrayList<TransitionVo>();
		List<Person> persons = null;
		boolean isTree = false;
		
		if (wfDefNode instanceof WfDefNodeTreeTask) {
			WfDefNodeTreeTask defTask = (WfDefNodeTreeTask) wfDefNode;
			//2.2 取指定的组织树任务
			TreeNodePerformerSetting actDef = defTask
					.getPerformerSettingList().get(actTree.getRoleIndex());
			//2.3 判断是否允许会签
			performerConcurrence = actDef.getPerformerConcurrence();

			//2.7 取当前执行节点的下一角色（开始部门,角色INDEX）

			int treeSize = defTask.getPerformerSettingList().size();
			//2.8 判断 roleIndex < treeSize
			int roleIndex = actTree.getRoleIndex() + 2;
			// Passes the next setting as a 1-based index, reset to 0 once it exceeds the setting count.
			// With 3 settings and stored index 2, this gives 0, so the search climbs to the parent
			// department.
			if (roleIndex > treeSize) {
				roleIndex = 0;

			}
			//2.9 取自动跳过执行节点的开始部门(含自动通过判断）
			Map<String, Object> treeNodeMap = getNextStopTreeNode(actTree.getStartDeptId(),
					actTree.getEndDeptId(), roleIndex,procId,personId,defTask, executionContext);
			
			// getNextStopTreeNode has already skipped auto-completed steps; a blank start
			// department means no step remains inside the tree, so isTree stays false and the
			// ordinary transition list is built below.
			String startDeptId = CommonUtil.trim((String)treeNodeMap.get("startDeptId"));

			if (startDeptId.length() > 0) {//2.10 判断找到的开始部门ID存在，重构nodeName
				TreeNodePerformerSetting treeActDef = (TreeNodePerformerSetting) treeNodeMap.get("treeActDef");

				roleIds = treeActDef.getPerformerRoleId();
				// nextNodeId joins node id, department id and role id with commas, for example
				// node N1, department D7 and role R2 give "N1,D7,R2"; getNextNodeSetting builds
				// the same shape for tree nodes.
				nextNodeId = defTask.getId() + "," + startDeptId + "," + roleIds;
				
				TransitionVo tranVo = new TransitionVo();
				// A step that stays inside the tree node gets one synthetic transition whose id is
				// the fixed text 同意 rather than a definition transition id.
				tranVo.setId("同意");

				String deptName = EIPService.getDeptService()
						.getDept(startDeptId).getName();

				String nextNodeName = "";
				if(defTask.getExamSetting()!=null && CommonUtil.trim(defTask.getExamSetting().getNodeNameDesc()).length() > 0){
					nextNodeName = defTask.getExamSetting().getNodeNameDesc();
				}else{
					nextNodeName = defTask.getNodeName();
				}

				// For example node name Review, department Finance and role Manager give
				// "Review--Finance（Manager）", using full-width parentheses.
				tranVo.setDisplayName(nextNodeName + "--" + deptName
						+ "（" + treeActDef.getPerformerRoleName() + "）");
				
				tranList.add(tranVo);

				// When selection is disabled, selectActorType and actorScope keep their defaults
				// of 0 and 3.
				if (treeActDef.getCanSelectActor()) {
					canSelectActor = true;
					selectActorType = treeActDef.getSelectActorType();
					actorScope = treeActDef.getActorScope();
				} else {
					canSelectActor = false;
				}

				persons = (List<Person>) treeNodeMap.get("persons");
				isTree = true;
			}
		} else if (wfDefNode instanceof WfDefNodeTask) {
			// For plain and dynamic tasks only performerConcurrence is taken from the current
			// node; all next-node data comes from getNextNodeList below.
			WfDefNodeTask defTask = (WfDefNodeTask) wfDefNode;
			//3.2 判断是否允许会签
			performerConcurrence = defTask
					.getTaskNodePerformerSetting()
					.getPerformerConcurrence();
		} else if (wfDefNode instanceof WfDefNodeDynamicTask) {
			WfDefNodeDynamicTask defTask = (WfDefNodeDynamicTask) wfDefNode;
			
			//4.2 判断是否允许会签
			performerConcurrence = defTask
					.getDynamicTaskNodePerformerSetting()
					.getPerformerConcurrence();	
		} 
		
		// Tree steps that found a next department skip the transition walk; all other nodes,
		// including tree nodes whose climb ended, list their outgoing next nodes.
		if (!isTree) {

			// procId and personId are passed so auto-complete decisions can take the current
			// process and the acting person into account.
			List<NextNodeVo> nextNodeVoList = getNextNodeList(defProc, wfDefNode, executionContext, procId, personId);
			
			// Selection follows the same rules as in getNextActorsWhenProcNotStarted, except that
			// selectActorType is also copied from the selected node's settings.
			for (NextNodeVo entry : nextNodeVoList) {
				String tranId = entry.getTransitionIds();
				WfDefNode defNode = entry.getWfDefNode();
				String nodeName = "";
				if (defNode != null) {
					TransitionVo tranVo = new TransitionVo();
					tranVo.setId(tranId);
					if (CommonUtil.trim(leavingTransId).length() > 0) {
						if (CommonUtil.trim(leavingTransId).equals(tranId)) {

							nextWfDefNode = defNode;

							Map<String, Object> nextNodeSettingMap = getNextNodeSetting(
									defProc, nextWfDefNode, executionContext, procId, personId);

							isNextDynamicTask = (Boolean) nextNodeSettingMap.get("isNextDynamicTask");
							canSelectActor = (Boolean) nextNodeSettingMap.get("canSelectActor");
							selectActorType = (Integer) nextNodeSettingMap.get("selectActorType");
							actorScope = (Integer) nextNodeSettingMap.get("actorScope");
							roleIds = (String) nextNodeSettingMap.get("roleIds");
							persons = (List<Person>) nextNodeSettingMap.get("persons");
							nextNodeId = (String) nextNodeSettingMap.get("nextNodeId");
							nodeName = (String) nextNodeSettingMap.get("nextNodeName");
						}
					} else if (nextWfDefNode == null) {
						nextWfDefNode = defNode;
						Map<String, Object> nextNodeSettingMap = getNextNodeSetting(
								defProc, nextWfDefNode, executionContext, procId, personId);

						isNextDynamicTask = (Boolean) nextNodeSettingMap.get("isNextDynamicTask");
						canSelectActor = (Boolean) nextNodeSettingMap.get("canSelectActor");
						selectActorType = (Integer) nextNodeSettingMap.get("selectActorType");
						actorScope = (Integer) nextNodeSettingMap.get("actorScope");
						roleIds = (String) nextNodeSettingMap.get("roleIds");
						persons = (List<Person>) nextNodeSettingMap.get("persons");

						nextNodeId = (String) nextNodeSettingMap.get("nextNodeId");
						
						nodeName = (String) nextNodeSettingMap.get("nextNodeName");
					} else if (defNode instanceof WfDefNodeTask) {
						WfDefNodeTask wfDefNodeTask = (WfDefNodeTask) defNode;
						if(wfDefNodeTask.getExamSetting()!=null && CommonUtil.trim(wfDefNodeTask.getExamSetting().getNodeNameDesc()).length() > 0){
							nodeName = wfDefNodeTask.getExamSetting().getNodeNameDesc();
						}else{
							nodeName = wfDefNodeTask.getNodeName();
						}
					} else if (defNode instanceof WfDefNodeTreeTask) {
						WfDefNodeTreeTask wfDefNodeTreeTask = (WfDefNodeTreeTask) defNode;
						if(wfDefNodeTreeTask.getExamSetting()!=null && CommonUtil.trim(wfDefNodeTreeTask.getExamSetting().getNodeNameDesc()).length() > 0){
							nodeName = wfDefNodeTreeTask.getExamSetting().getNodeNameDesc();
						}else{
							nodeName = wfDefNodeTreeTask.getNodeName();
						}
					} else if (defNode instanceof WfDefNodeDynamicTask) {
						WfDefNodeDynamicTask wfDefNodeDynamicTask = (WfDefNodeDynamicTask) defNode;
						if(wfDefNodeDynamicTask.getExamSetting()!=null && CommonUtil.trim(wfDefNodeDynamicTask.getExamSetting().getNodeNameDesc()).length() > 0){
							nodeName = wfDefNodeDynamicTask.getExamSetting().getNodeNameDesc();
						}else{
							nodeName = wfDefNodeDynamicTask.getNodeName();
						}
					} else {
						nodeName = defNode.getNodeName();
					}
					tranVo.setDisplayName(nodeName);
					tranList.add(tranVo);
				} else {
					EIPService.getLogService("SWF_PROC_DEBUG")
							.error("离开转移指向一个无效的任务节点");
				}
			}
		}
		
		// 8.0 取下一处理人员
		List<PersonVo> nextActors = new ArrayList<PersonVo>();

		if (persons != null && persons.size() > 0) {
			for (Person person : persons) {				
				PersonVo actor = new PersonVo();
				actor.setName(person.getName());
				actor.setPersonId(person.getPersonId());
				actor.setPersonNo(person.getPersonNo());
				actor.setGender(0);
				nextActors.add(actor);
			}
		}
		
		//顺序处理时判断当前人员是否为最后一个未办结的执行人
		if(performerConcurrence == 3){
			
			//1.1 获取taskInstanceId的所有任务执行人列表
			
			List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstanceId, 0);
			
			//2.1 倒序循环执行人列表
			int size = pfmsInDB.size();
			// Runs only when performerConcurrence is 3. Scanning the performers from the end, the
			// first unfinished one decides: true if its empId equals personId, false otherwise; if
			// all are finished the value stays true.
			for (int i = size; i > 0; i --) {

				// Example: performers [P1, P2, P3] with P3 finished and P2 unfinished yield true
				// only when personId is P2; P1 gets false.
				WfTaskPfm pfm = pfmsInDB.get(i - 1);				 
				//判断actPfm是否办结
				
				if (!this.performersIsFinished(pfm.getId())) {
					//判断actPfm中empId=人员，如果empId=人员，则canSequentialAndLast = true,跳出循环
					if (pfm.getEmpId().equals(personId)) {
						canSequentialAndLast = true;
						break;
					}else{
						//如果empId!=人员， canSequentialAndLast = false,跳出循环
						canSequentialAndLast = false;
						break;
					}
				}
			}		
		}
		
		// isDynamicTask describes the current task (type D), while isNextDynamicTask describes the
		// selected next node.
		returnMap.put("isDynamicTask", isDynamicTask);// true 是 动态审批 ，false 不是动态审批
		returnMap.put("isNextDynamicTask", isNextDynamicTask);// true 动态节点，false 不是动态节点
		returnMap.put("tranList", tranList);// 下一节点
		returnMap.put("canSelectActor", canSelectActor);// true 可选择下一处理人，false 不可选择下一处理人
		returnMap.put("selectActorType", selectActorType);// 选择处理人方式
		returnMap.put("actorScope", actorScope);// 下一处理人范围
		returnMap.put("roleIds", roleIds);
		returnMap.put("companyId", companyId);
		returnMap.put("nextActors", nextActors);// 下一处理人员
		returnMap.put("nextNodeId", nextNodeId);
		returnMap.put("canSequentialAndLast", canSequentialAndLast);// 当前人员是否为最后一个未办结的执行人
		return returnMap;	
	}
	
	/**
	 * 取得下一节点处理人等设置
	 * 
	 * @param defProc
	 * @param nextWfDefNode
	 * @param executionContext
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getNextNodeSetting(WfDefProc defProc,
			WfDefNode nextWfDefNode, ExecContext executionContext, String procId, String personId) {
		// Always puts all eight keys, using defaults for a null or unhandled node (false, 0, 3,
		// blank strings, null persons), so callers can unbox the Boolean and Integer values
		// without null checks.
		Map<String, Object> nextNodeSettingMap = new HashMap<String, Object>();
		
		List<Person> persons = null;
		boolean isNextDynamicTask = false;
		boolean canSelectActor = false;
		int selectActorType = 0;
		int actorScope = 3;
		String roleIds = "";
		String nextNodeId = "";
		String nextNodeName = "";
		if (nextWfDefNode != null) {
			if (nextWfDefNode instanceof WfDefNodeTask) {
				WfDefNodeTask nextWfDefNodeTask = (WfDefNodeTask) nextWfDefNode;

				nextNodeId = nextWfDefNodeTask.getId();
				if(nextWfDefNodeTask.getExamSetting()!=null && CommonUtil.trim(nextWfDefNodeTask.getExamSetting().getNodeNameDesc()).length() > 0){
					nextNodeName = nextWfDefNodeTask.getExamSetting().getNodeNameDesc();
				}else{
					nextNodeName = nextWfDefNodeTask.getNodeName();
				}
				
				// selectActorType and actorScope are read only when actor selection is enabled;
				// otherwise they keep 0 and 3.
				if (nextWfDefNodeTask.getTaskNodePerformerSetting()
						.getCanSelectActor()) {
					canSelectActor = true;
					selectActorType = nextWfDefNodeTask
							.getTaskNodePerformerSetting().getSelectActorType();
					actorScope = nextWfDefNodeTask
							.getTaskNodePerformerSetting().getActorScope();
				} else {
					canSelectActor = false;
				}
				// Candidate persons are computed whether or not the actor can be chosen.
				persons = wfNodeInstanceTaskService.findEmps(
						nextWfDefNodeTask, executionContext);

				List<TaskNodePerformerRoleSetting> roleSettingList = nextWfDefNodeTask
						.getTaskNodePerformerSetting().getRoleSettingList();
				// Role ids are joined with commas: performer type 0 contributes its normal role
				// id, type 1 its org role id, and any other type nothing. The trailing comma is
				// then cut, so roles R1 (type 0) and O2 (type 1) give "R1,O2".
				for (TaskNodePerformerRoleSetting roleSetting : roleSettingList) {
					if (roleSetting.getPerformerType() == 0) {
						roleIds = roleIds + roleSetting.getNormalRoleId();
						roleIds = roleIds + ",";
					} else if (roleSetting.getPerformerType() == 1) {
						roleIds = roleIds + roleSetting.getOrgRoleId();
						roleIds = roleIds + ",";
					}
				}
				if (roleIds.length() > 0) {
					roleIds = roleIds.substring(0, roleIds.length() - 1);
				}
			} else if (nextWfDefNode instanceof WfDefNodeTreeTask) {
				WfDefNodeTreeTask nextWfDefNodeTreeTask = (WfDefNodeTreeTask) nextWfDefNode;

				int treeSize = nextWfDefNodeTreeTask.getPerformerSettingList()
						.size();
				if (treeSize < 0) {
					EIPService.getLogService("SWF_PROC_DEBUG").error("无效组织树角色！");
					throw new RuntimeException("无效组织树角色！");
				}

				// 取开始部门ID
				String startDeptId = wfNodeInstanceBusiTreeService.getStartDeptId(nextWfDefNodeTreeTask, executionContext);
				
				// 取结束部门ID
				
				String endDeptId = wfNodeInstanceBusiTreeService.getEndDeptId(nextWfDefNodeTreeTask, startDeptId,executionContext);
				// 取自动跳过执行节点的开始部门 并判断当前节点是否自动通过

				Map<String, Object> treeNodeMap = getNextStopTreeNode(startDeptId, endDeptId,
						1,procId,personId,nextWfDefNodeTreeTask, executionContext);

				// The search starts at role index 1 in the node's configured start department; a
				// blank result leaves every tree field at its default, so nextNodeId stays blank
				// and no actors are returned.
				startDeptId = CommonUtil.trim((String)treeNodeMap.get("startDeptId"));

				if (startDeptId.length() > 0) {//重构nodeName
					TreeNodePerformerSetting treeActDef = (TreeNodePerformerSetting) treeNodeMap
							.get("treeActDef");

					roleIds = treeActDef.getPerformerRoleId();

					String deptName = EIPService.getDeptService().getDept(
							startDeptId).getName();
					// Same "node,department,role" shape as the tree branch of getPassNextActors.
					nextNodeId = nextWfDefNodeTreeTask.getId() + ","
							+ startDeptId + "," + roleIds;
					if(nextWfDefNodeTreeTask.getExamSetting()!=null && CommonUtil.trim(nextWfDefNodeTreeTask.getExamSetting().getNodeNameDesc()).length() > 0){
						nextNodeName = nextWfDefNodeTreeTask.getExamSetting().getNodeNameDesc();
					}else{
						nextNodeName = nextWfDefNodeTreeTask.getNodeName();
					}
					nextNodeName = nextNodeName + "--" + deptName
							+ "（" + treeActDef.getPerformerRoleName() + "）";

					if (treeActDef.getCanSelectActor()) {
						canSelectActor = true;
						selectActorType = treeActDef.getSelectActorType();
						actorScope = treeActDef.getActorScope();
					} else {
						canSelectActor = false;
					}

					persons = (List<Person>) treeNodeMap.get("persons");
				}
			} else if (nextWfDefNode instanceof WfDefNodeDynamicTask) {
				// Dynamic nodes report no persons or role ids and only read their actor scope;
				// canSelectActor stays false here, although getSwitchToNodeActors sets it true for
				// the same node type.
				isNextDynamicTask = true;

				WfDefNodeDynamicTask nextWfDefNodeDynamicTask = (WfDefNodeDynamicTask) nextWfDefNode;
				
				nextNodeId = nextWfDefNodeDynamicTask.getId();
				if(nextWfDefNodeDynamicTask.getExamSetting()!=null && CommonUtil.trim(nextWfDefNodeDynamicTask.getExamSetting().getNodeNameDesc()).length() > 0){
					nextNodeName = nextWfDefNodeDynamicTask.getExamSetting().getNodeNameDesc();
				}else{
					nextNodeName = nextWfDefNodeDynamicTask.getNodeName();
				}
				actorScope = nextWfDefNodeDynamicTask
						.getDynamicTaskNodePerformerSetting().getActorScope();
			} else if (nextWfDefNode instanceof WfDefNodeEnd) {
				// End nodes only fill id and name.
				nextNodeId = nextWfDefNode.getId();
				nextNodeName = nextWfDefNode.getNodeName();
			}
		}

		nextNodeSettingMap.put("isNextDynamicTask", isNextDynamicTask);
		nextNodeSettingMap.put("canSelectActor", canSelectActor);
		nextNodeSettingMap.put("selectActorType", selectActorType);
		nextNodeSettingMap.put("actorScope", actorScope);
		nextNodeSettingMap.put("roleIds", roleIds);
		nextNodeSettingMap.put("persons", persons);
		nextNodeSettingMap.put("nextNodeId", nextNodeId);
		nextNodeSettingMap.put("nextNodeName", nextNodeName);

		return nextNodeSettingMap;
	}
	
	/**
	 * 取下一任务组织节点
	 * @param startDeptId
	 * @param endDeptId
	 * @param roleIndex
	 * @param wfDefNodeTreeTask
	 * @param executionContext
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getNextStopTreeNode(String startDeptId,
			String endDeptId, int roleIndex,String procId,String personId,WfDefNodeTreeTask wfDefNodeTreeTask,ExecContext executionContext) {
		// Walks one tree node's performer settings and, once they run out, the department
		// hierarchy upward, returning the first step that does not auto-complete. roleIndex is the
		// 1-based index of the setting to use in the current department, and 0 means move to the
		// parent. The map holds startDeptId (blank when no step was found), the chosen setting and
		// its persons.
		Map<String, Object> treeNodeMap = new HashMap<String, Object>();

		TreeNodePerformerSetting treeActDef = null;
		List<Person> persons = null;
		int treeSize = wfDefNodeTreeTask.getPerformerSettingList()
				.size();
		
		// With roleIndex above 0, setting roleIndex-1 applies in the current department, and
		// roleIndex is advanced for a possible recursive call, dropping to 0 after the last
		// setting. Example with 3 settings: 1 becomes 2, 2 becomes 3, and 3 becomes 0.
		if (roleIndex > 0) {
			treeActDef = wfDefNodeTreeTask
					.getPerformerSettingList().get(roleIndex - 1);

			//判断 下一角色INDEX >= 任务节点角色配置数量
			if (roleIndex >= treeSize) {
				roleIndex = 0;
			} else {
				roleIndex = roleIndex + 1;
			}		
		}else{
			// When endDeptId is "5" the climb is bounded by a boolean proc var named in the tree
			// setting instead of by a fixed end department; the variable is read again on every
			// climb.
			if (endDeptId.equals("5")) {
				// 变量
				String varName = CommonUtil.trim(wfDefNodeTreeTask
						.getTreeNodeSetting().getEndBooleanVar());
				// Only Boolean true ends the climb; an unset variable counts as false.
				boolean endBoolean = Boolean.TRUE.equals(executionContext
						.getProcVar(varName));
				if (!endBoolean) {
					// While the variable is not true, the parent department is handed to
					// startDeptId with true as its fourth argument, and the first setting applies
					// there; the next index becomes 2, or 0 when there is only one setting.
					String parentDeptId = EIPService.getDeptService().getDept(
							startDeptId).getParentDeptId();
					Dept dept = EIPService.getDeptService().getDept(
							parentDeptId);
					// A missing parent, or a blank department from startDeptId, leaves treeActDef
					// null, which blanks the result below.
					if (dept != null) {
						startDeptId = wfNodeInstanceBusiTreeService.startDeptId(dept,
								wfDefNodeTreeTask.getTreeNodeSetting(),
								endDeptId, true, executionContext);
						if (startDeptId.length() > 0) {
							treeActDef = wfDefNodeTreeTask
									.getPerformerSettingList().get(0);
							if (treeSize > 1) {
								roleIndex = 2;
							} else {
								roleIndex = 0;
							}
						}
					}
				}
			} else {
				// Otherwise the climb stops once the start department equals the end department.
				// When the parent is the end department it is used directly; any other parent is
				// handed to startDeptId with false as its flag.
				if (!startDeptId.equals(endDeptId)) {
					String parentDeptId = EIPService.getDeptService().getDept(
							startDeptId).getParentDeptId();
					Dept dept = EIPService.getDeptService().getDept(
							parentDeptId);
					if (dept != null) {
						if (dept.getDeptId().equals(endDeptId)) {
							startDeptId = dept.getDeptId();
						} else {
							startDeptId = wfNodeInstanceBusiTreeService.startDeptId(dept,
									wfDefNodeTreeTask.getTreeNodeSetting(),
									endDeptId, false, executionContext);
						}
						if (startDeptId.length() > 0) {
							treeActDef = wfDefNodeTreeTask
									.getPerformerSettingList().get(0);
							if (treeSize > 1) {
								roleIndex = 2;
							} else {
								roleIndex = 0;
							}
						}
					}
				} else {
					// Start already equals end, so no further step exists.
					startDeptId = "";
				}
			}		
		}
		
		// A missing setting always blanks the department, so callers can test startDeptId alone.
		if (treeActDef == null) {
			startDeptId = "";
		}
		if (startDeptId.length() > 0) {
			// Persons are looked up in the chosen department for the chosen performer setting.
			persons = wfNodeInstanceBusiTreeService.findEmps(startDeptId,treeActDef, executionContext);
			//取自动通过设置
			boolean emptyActorAutoPass = treeActDef.getEmptyActorAutoPass(); 
			boolean approvedAutoPass = treeActDef.getApprovedAutoPass();
			//判断是否允许自动通过
			if(emptyActorAutoPass || approvedAutoPass){
				int performerConcurrence = treeActDef.getPerformerConcurrence(); 
		
				boolean autoComplete = wfNodeInstanceService.shouldAutoComplete(procId, personId, performerConcurrence, persons, approvedAutoPass, emptyActorAutoPass, executionContext);
				
				// An auto-completed step recurses from the same department with the advanced
				// roleIndex. Trace with 2 settings: (D1, 1) uses setting 1 and passes 2; if it
				// auto-completes, (D1, 2) uses setting 2 and passes 0; then (D1, 0) climbs to the
				// parent and uses setting 1 there.
				if(autoComplete){
					//递归寻找
					return getNextStopTreeNode(startDeptId,endDeptId,roleIndex,procId,personId,wfDefNodeTreeTask, executionContext);
				}
			}
		}
		
		treeNodeMap.put("startDeptId", startDeptId);
		treeNodeMap.put("treeActDef", treeActDef);
		treeNodeMap.put("persons", persons);
		
		return treeNodeMap;
	}
	
	
	/**
	 * 根据追加的人员输入框，过滤人员名单列表
	 * @param nextActorIds 追加的人员ID，逗号分隔
	 * @param personNameOrNo 过滤用的人员姓名或编号
	 * @return List<PersonVo> 过滤后的人员列表
	 */
	public List<PersonVo> getPerformersGrid(String nextActorIds, String personNameOrNo){
		List<PersonVo> personVoList = new ArrayList<PersonVo>();
		// Blank entries, such as the middle of "p1,,p2", are skipped, and ids the employee service
		// cannot find are dropped.
		String[] actorIdsArray = nextActorIds.split(",");		

		int arraySize = actorIdsArray.length; 
		for(int i = 0; i < arraySize; i ++){
			String personId = CommonUtil.trim(actorIdsArray[i]);
			
			if(personId.length() > 0){
				Person person = EIPService.getEmpService().getEmp(personId);
				if(person != null){
					PersonVo actor = new PersonVo();
					actor.setName(person.getName());
					actor.setPersonId(person.getPersonId());
					actor.setPersonNo(person.getPersonNo());
					actor.setGender(0);
					
					// The test asks whether the filter text contains the person's name or number,
					// not the other way round: a filter "AB-007" matches a person named AB or
					// numbered 007, while the filter "A" matches neither.
					if(CommonUtil.trim(personNameOrNo).length() > 0){
						String personNo = CommonUtil.trim(actor.getPersonNo());
						String personName = CommonUtil.trim(actor.getName());
						if(personName.length() > 0 && (personNameOrNo.indexOf(personName) != -1)){
							personVoList.add(actor);
						}else if(personNo.length() > 0 
								&& (personNameOrNo.indexOf(personNo) != -1)){
							personVoList.add(actor);
						}			
					}else{
						// A blank filter keeps every person that was found.
						personVoList.add(actor);
					}									
				}
			}
		}
		return personVoList;
	}
	
	
	/**
	 * 是否可以通过下一节点
	 * @param taskInstanceId 任务ID
	 * @param procId 流程ID
	 * @param busiJson 流程变量容器
	 * @param userId 当前用户
	 * @return Map<String, Object> 是否可以通过
	 */
	public Map<String,Object> canPassNextActor(String taskInstanceId, String procId, String busiJson, String userId){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		// isPop ends true when there is more than one next transition, the next node is dynamic,
		// or actor selection is allowed with a type other than 0 or a candidate count other than
		// one.
		boolean isPop = false;
		boolean isDynamicTask = false;
		boolean canSequentialAndLast = true;
		String leavingTran = "";
		try {
			// A blank leaving transition is passed, so the first listed next node's settings drive
			// the flags read below.
			Map<String, Object> nextActorMap = this.getPassNextActors(taskInstanceId, "", procId, busiJson, userId);
			
			if(nextActorMap != null){
				 
				isDynamicTask = (Boolean)nextActorMap.get("isDynamicTask");
				canSequentialAndLast = (Boolean) nextActorMap.get("canSequentialAndLast");
				List<TransitionVo> tranList = new ArrayList<TransitionVo>();
				tranList = (List<TransitionVo>)nextActorMap.get("tranList");
				// leavingTran is the id of the first entry; for a tree step that is the fixed 同意
				// text.
				leavingTran = tranList.get(0).getId();
				
				if(tranList.size() > 1){
				    isPop = true;    
				}else{
					boolean isNextDynamicTask = (Boolean)nextActorMap.get("isNextDynamicTask");
					
					if(isNextDynamicTask){
						isPop = isNextDynamicTask;
					}else{
						
						boolean canSelectActor = (Boolean)nextActorMap.get("canSelectActor");
						
						if(canSelectActor){
							int selectActorType = (Integer)nextActorMap.get("selectActorType");
							// With selection type 0 a choice is needed only when the candidate
							// count is not exactly one: zero or two candidates set isPop, one does
							// not.
							if(selectActorType == 0){
								List<PersonVo> nextActors = new ArrayList<PersonVo>();
								nextActors = (List<PersonVo>)nextActorMap.get("nextActors");
								if(nextActors.size()!=1 ){
									isPop = true;
								}
							}else{
						     isPop=true;
							}						
						}
					}
				}	 
			}
		} catch (Exception e) {
			// Any exception is printed, and the map is still filled with whatever values were set
			// before it was thrown.
			e.printStackTrace();
		}
		returnMap.put("leavingTran", leavingTran);
		returnMap.put("canSequentialAndLast", canSequentialAndLast);
		returnMap.put("isDynamicTask", isDynamicTask);
		returnMap.put("isPop", isPop);
		
		return returnMap;	
	}
	
	/**
	 * 取驳回时的离开路径设置
	 * @param taskInstanceId 任务ID
	 * @param procId 流程ID
	 * @param busiJson 流程变量容器
	 * @return Map<String, Object> 驳回时的离开路径设置
	 */
	public Map<String,Object> getRejectNextActors(String taskInstanceId, String procId, String busiJson){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		List<WfDefTransition> extLeavingTrans = new ArrayList<WfDefTransition>();
		WfDefNode wfDefNode = null;
		boolean asCountersignTask = false;
		String procDefId = "";
		int whenFailedGoto = 0;
		
		// Only type A tasks report countersign settings; T and D tasks build extra transitions
		// from their parent instance, while A builds them from the task itself.
		String taskType = TableSetUtil.getTableSetNoFromIdStrTask(taskInstanceId);
		
		if(taskType.equals("T")){
			WfNodeInstanceBusiTree act = wfNodeInstanceBusiTreeService.getWfNodeInstanceBusiTree(taskInstanceId);

			procId = act.getProcId();
			
			wfDefNode = act.getDefNode();
			
			procDefId = act.getProcDefId();
			
			// 组织树任务
			WfDefNodeTreeTask defTask = (WfDefNodeTreeTask) wfDefNode;
			// 父任务信息 parentAct
			WfTaskInstance parentAct = wfNodeInstanceService.getWfTaskInstance(act.getParentInstanceId());
			// 当前组织角色配置
			TreeNodePerformerSetting treeActDef = defTask.getPerformerSettingList().get(act.getRoleIndex());

			// 3.2 取任务回退相关设置
			boolean canRollbackToCreator = treeActDef.getCanRollbackToCreator();
			// Rollback permissions come from the performer setting at the instance's role index.
			boolean canRollbackToPrevious = treeActDef.getCanRollbackToPrevious();	
			
			// Extra transitions are produced by getExtTrans from the parent task instance and the
			// two rollback flags.
			extLeavingTrans = wfNodeInstanceService.getExtTrans(parentAct, canRollbackToCreator, canRollbackToPrevious,"","");
		}else if(taskType.equals("D")){
			
			WfNodeInstanceDynamic act = wfNodeInstanceDynamicService.getWfNodeInstanceDynamic(taskInstanceId);

			procId = act.getProcId();
			
			wfDefNode = act.getDefNode();
			
			procDefId = act.getProcDefId();
			
			// 动态节点任务
			WfDefNodeDynamicTask defTask = (WfDefNodeDynamicTask) wfDefNode;
			
			// 4.2 父任务信息 parentAct
			WfTaskInstance parentAct = wfNodeInstanceService.getWfTaskInstance(act.getParentInstanceId());
			
			// 4.3 取任务回退相关设置
			boolean canRollbackToCreator = defTask.getDynamicTaskNodePerformerSetting().getCanRollbackToCreator();
			boolean canRollbackToPrevious = defTask.getDynamicTaskNodePerformerSetting().getCanRollbackToPrevious();
			extLeavingTrans = wfNodeInstanceService.getExtTrans(parentAct, canRollbackToCreator, canRollbackToPrevious,"","");
			
		}else if(taskType.equals("A")){
			// 一般任务
			WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(taskInstanceId);

			procId = act.getProcId();
			
			wfDefNode = act.getDefNode();
			
			procDefId = act.getProcDefId();
			
			WfDefNodeTask defTask = (WfDefNodeTask) wfDefNode;
			
			// 5.3 取任务回退相关设置
			
			boolean canRollbackToCreator = defTask.getTaskNodePerformerSetting().getCanRollbackToCreator();
			boolean canRollbackToPrevious = defTask.getTaskNodePerformerSetting().getCanRollbackToPrevious();
			extLeavingTrans = wfNodeInstanceService.getExtTrans(act, canRollbackToCreator, canRollbackToPrevious,"","");
			// 会签配置
			asCountersignTask = defTask.getTaskNodePerformerSetting().isAsCountersignTask();
			whenFailedGoto = defTask.getTaskNodePerformerSetting().getWhenFailedGoto();
			
		}else{
			EIPService.getLogService("SWF_PROC_DEBUG").error("尚未支持的类型:" + taskType);
		}
		
		//取流程定义
		
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(procDefId);
		
		// 1.0 取该节点 wfDefNode 下的离开路径（且为回退路径）
		List<String> taskLeavingTransIds = wfDefNode.getOutgoingFlows();
		List<TransitionVo> tranList = new ArrayList<TransitionVo>();
		// Non-forward outgoing transitions are listed first, named by transition name, skipping
		// those whose target has node type 7; a target that does not resolve is tolerated here.
		// The getExtTrans results are appended after them.
		for(String transId : taskLeavingTransIds){
			WfDefTransition transition = defProc.getWfDefTransition(transId);
			if (transition == null) {
				continue;
			}
			// 只取回退路径
			String targetNodeId = CommonUtil.trim(transition.getTargetNodeId());
			WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
			// 过滤掉结束节点
			if(targetNode != null && targetNode.getNodeType() == 7){
				continue;
			}
			if (!transition.isForward()) {
				// 以 transition.getName 生成下一节点列表
				TransitionVo transitionVo = new TransitionVo();
				// Only displayName is set; canRejectNextActor reads that name, not an id.
				transitionVo.setDisplayName(transition.getName());
				tranList.add(transitionVo);
			}	
		}
		//2.0 循环extLeavingTrans, 生成下一节点列表
		for(WfDefTransition tran : extLeavingTrans){
			TransitionVo transitionVo = new TransitionVo();
			transitionVo.setDisplayName(tran.getName());
			tranList.add(transitionVo);
		}
		returnMap.put("asCountersignTask", asCountersignTask);
		returnMap.put("whenFailedGoto", whenFailedGoto);
		returnMap.put("tranList", tranList);
		return returnMap;	
	}
	
	/**
	 * 是否可以进行驳回操作
	 * @param taskInstanceId 任务ID
	 * @param procId 流程ID
	 * @param busiJson 流程变量容器
	 * @return Map<String, Object> 是否可以进行驳回操作
	 */
	public Map<String,Object> canRejectNextActor(String taskInstanceId, String procId, String busiJson){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		boolean isPop = false;
		boolean isTran = false;
		String leavingTran = "";
		try {
			Map<String, Object> nextActorMap = this.getRejectNextActors(taskInstanceId, procId, busiJson);

			if(nextActorMap != null){
				List<TransitionVo> tranList = (List<TransitionVo>)nextActorMap.get("tranList");
				// leavingTran takes the first listed name, or 不同意 when the list is empty.
				if(tranList.size() >=1){
				    TransitionVo vo = tranList.get(0);
					leavingTran = vo.getDisplayName();
				}else{
					leavingTran="不同意";
				}
				
				// For countersign tasks with whenFailedGoto other than 0, isTran is true
				// regardless of the list. Otherwise isTran needs at least one entry and isPop at
				// least two: two entries set both, one sets only isTran, zero sets neither.
				boolean asCountersignTask = (Boolean) nextActorMap.get("asCountersignTask");

					if(asCountersignTask){
					    
					    int whenFailedGoto = (Integer) nextActorMap.get("whenFailedGoto");
					    
					    if(whenFailedGoto == 0){
					    	if(tranList.size() > 1){
							    isPop = true;
							    isTran = true;
							}else if(tranList.size() == 1){
								isTran = true;
							}
					    }else{
					    	isTran = true;
					    }

					}else{
						   if(tranList.size() > 1){
							   isPop = true;
							   isTran = true;
						   }else if(tranList.size() == 1){
								isTran = true;
						   }
					}
			}
		} catch (Exception e) {
			// Any exception is printed, and the values set before it are returned.
			e.printStackTrace();
		}
		returnMap.put("leavingTran", leavingTran);
		returnMap.put("isTran", isTran);
		returnMap.put("isPop", isPop);
		return returnMap;	
	}
	
	/**
	 * 取高级审批设置
	 * @param taskInstanceId 任务ID
	 * @return Map<String, Object> 高级审批设置
	 */
	public Map<String,Object> getAdvancedExamNextSetting(String taskInstanceId){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		boolean isDynamicTask = false;
		boolean canAddApprover = false;
		boolean canFinishExam = false;
		boolean canAbortExam = false;
		
		boolean canAddCc = false;
		
		String passedButtonName = "";
		String rejectedButtonName = "";
		
		// The visibility flags default to true and isRequiredExamApproval to false; they keep
		// those values when the node has no exam setting or the task type is unrecognised.
		boolean isPassedOpitionVisible = true;
		boolean isRejectedOpitionVisible = true;
		boolean isExamApprovalOpitionVisible = true;		
		boolean isRequiredExamApproval = false;
		String nodeName = "";
		
		
		String taskType = TableSetUtil.getTableSetNoFromIdStrTask(taskInstanceId);
		
		if(taskType.equals("T")){
			//1.0 取任务信息
			
			// 1.1 得到组织角色任务 node
			WfNodeInstanceBusiTree act = wfNodeInstanceBusiTreeService.getWfNodeInstanceBusiTree(taskInstanceId);
			nodeName = act.getNodeName();
			WfDefNode wfDefNode = act.getDefNode();
			
			// 2.4 得到动态组织树任务节点
			// 2.5 取出任务当前组织角色配置
			WfDefNodeTreeTask defTask = (WfDefNodeTreeTask) wfDefNode;
			// Tree tasks read their permissions from the performer setting at the instance's role
			// index, while exam display settings come from the node itself.
			TreeNodePerformerSetting treeActDef = defTask.getPerformerSettingList().get(act.getRoleIndex());

			// 2.6 取允许加签信息
			canAddApprover = treeActDef.getCanAddApprover();
			canFinishExam = treeActDef.getCanFinishExam();		
			canAbortExam = treeActDef.getCanAbortExam();
			
			canAddCc = treeActDef.getCanAddCc();
			
		    if(defTask.getExamSetting()!=null){
		    	passedButtonName = defTask.getExamSetting().getPassedButtonName();
		    	rejectedButtonName = defTask.getExamSetting().getRejectedButtonName();
		    	
		    	isPassedOpitionVisible = defTask.getExamSetting().isPassedOpitionVisible();
		    	isRejectedOpitionVisible = defTask.getExamSetting().isRejectedOpitionVisible();
		    	
		    	isExamApprovalOpitionVisible = defTask.getExamSetting().isExamApprovalOpitionVisible();
		    	isRequiredExamApproval = defTask.getExamSetting().isRequiredExamApproval();
		    }
			
		}else if(taskType.equals("D")){
			isDynamicTask = true;
			//1.0 取任务信息
			
			// 1.1 得到动态节点任务 node
			WfNodeInstanceDynamic act = wfNodeInstanceDynamicService.getWfNodeInstanceDynamic(taskInstanceId);
		
			WfDefNode wfDefNode = act.getDefNode();
			nodeName = act.getNodeName();
			
			// 1.2 得到当前动态节点任务 task
			WfDefNodeDynamicTask defTask = (WfDefNodeDynamicTask) wfDefNode;
		
			
			// 1.3 取允许加签信息
			canAddApprover = defTask.getDynamicTaskNodePerformerSetting().getCanAddApprover();
			
			canFinishExam = defTask.getDynamicTaskNodePerformerSetting().getCanFinishExam();
			canAbortExam = defTask.getDynamicTaskNodePerformerSetting().getCanAbortExam();
			
			canAddCc = defTask.getDynamicTaskNodePerformerSetting().getCanAddCc();
			
		    if(defTask.getExamSetting()!=null){
		    	passedButtonName = defTask.getExamSetting().getPassedButtonName();
		    	rejectedButtonName = defTask.getExamSetting().getRejectedButtonName();
		    	
		    	isPassedOpitionVisible = defTask.getExamSetting().isPassedOpitionVisible();
		    	isRejectedOpitionVisible = defTask.getExamSetting().isRejectedOpitionVisible();
		    	isExamApprovalOpitionVisible = defTask.getExamSetting().isExamApprovalOpitionVisible();
		    	isRequiredExamApproval = defTask.getExamSetting().isRequiredExamApproval();
		    }
			
		}else if(taskType.equals("A")){
			//1.0 取任务信息
			
			// 1.1 得到普通节点任务 node
			WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(taskInstanceId);
			nodeName = act.getNodeName();
			// Plain instances whose node type is 4 skip the definition lookup, so only nodeName is
			// filled and every flag keeps its default.
			if(act.getNodeType() != 4){
				WfDefNode wfDefNode = act.getDefNode();
				// 1.2 得到当前普通任务 task
				WfDefNodeTask defTask = (WfDefNodeTask) wfDefNode;
			
				// 1.3 取允许加签信息
				canAddApprover = defTask.getTaskNodePerformerSetting().getCanAddApprover();
				
				canFinishExam = defTask.getTaskNodePerformerSetting().getCanFinishExam();
				canAbortExam = defTask.getTaskNodePerformerSetting().getCanAbortExam();
				
				canAddCc = defTask.getTaskNodePerformerSetting().getCanAddCc();
				
			    if(defTask.getExamSetting()!=null){
			    	passedButtonName = defTask.getExamSetting().getPassedButtonName();
			    	rejectedButtonName = defTask.getExamSetting().getRejectedButtonName();
			    	
			    	isPassedOpitionVisible = defTask.getExamSetting().isPassedOpitionVisible();
			    	isRejectedOpitionVisible = defTask.getExamSetting().isRejectedOpitionVisible();
			    	isExamApprovalOpitionVisible = defTask.getExamSetting().isExamApprovalOpitionVisible();
			    	isRequiredExamApproval = defTask.getExamSetting().isRequiredExamApproval();
			    }
			}
		
		}else{
			EIPService.getLogService("SWF_PROC_DEBUG").error("尚未支持的类型:" + taskType);
		}
		
		returnMap.put("isDynamicTask", isDynamicTask);
		returnMap.put("canAddApprover", canAddApprover);
		returnMap.put("canFinishExam", canFinishExam);
		returnMap.put("canAbortExam", canAbortExam);
		
		returnMap.put("canAddCc", canAddCc);
		
		returnMap.put("passedButtonName", passedButtonName);
		returnMap.put("rejectedButtonName", rejectedButtonName);
		
		returnMap.put("isPassedOpitionVisible", isPassedOpitionVisible);
		returnMap.put("isRejectedOpitionVisible", isRejectedOpitionVisible);
		returnMap.put("isExamApprovalOpitionVisible", isExamApprovalOpitionVisible);
		returnMap.put("isRequiredExamApproval", isRequiredExamApproval);
		
		returnMap.put("nodeName", nodeName);
		
		return returnMap;	
	}
	
	/**
	 * 是否可以进行快速审批
	 * @param taskInstanceId 任务ID
	 * @param personId 处理人ID
	 * @param isPositive true 同意，false 不同意
	 * @return String 不允许快速审批时的提示信息，允许时为空
	 */
	public String canFastExam(String taskInstanceId, String personId, boolean isPositive){
		// isFastExam stays false unless the node's exam setting enables the fast option, so
		// unrecognised task types and type-4 plain instances always get the refusal message.
		boolean isFastExam = false;
		
		String msg = "";
		
		String procDefId = "";
		String procId = "";
		WfDefNode wfDefNode = null;
		
		String taskType = TableSetUtil.getTableSetNoFromIdStrTask(taskInstanceId);
		
		List<WfDefTransition> extLeavingTrans = new ArrayList<WfDefTransition>();
		if(taskType.equals("T")){
			WfNodeInstanceBusiTree act = wfNodeInstanceBusiTreeService.getWfNodeInstanceBusiTree(taskInstanceId);
		
			wfDefNode = act.getDefNode();
			procDefId = act.getProcDefId();
			procId = act.getProcId();
			
			WfDefNodeTreeTask defTask =  (WfDefNodeTreeTask)wfDefNode;
		
			if(defTask.getExamSetting()!=null){
				isFastExam = defTask.getExamSetting().isFastExamOpitionVisible();
			}
			
			// Extra transitions matter only for rejection, so they are computed only when
			// isPositive is false.
			if(!isPositive){
				WfTaskInstance parentAct = wfNodeInstanceService.getWfTaskInstance(act.getParentInstanceId());
				TreeNodePerformerSetting treeActDef = defTask.getPerformerSettingList().get(act.getRoleIndex());
				
				// 3.2 取任务回退相关设置
				boolean canRollbackToCreator = treeActDef.getCanRollbackToCreator();
				boolean canRollbackToPrevious = treeActDef.getCanRollbackToPrevious();	
				
				extLeavingTrans = wfNodeInstanceService.getExtTrans(parentAct, canRollbackToCreator, canRollbackToPrevious,"","");
			}
			
		}else if(taskType.equals("D")){
			WfNodeInstanceDynamic act = wfNodeInstanceDynamicService.getWfNodeInstanceDynamic(taskInstanceId);
			
			wfDefNode = act.getDefNode();
			procDefId = act.getProcDefId();
			
			procId = act.getProcId();
			
			WfDefNodeDynamicTask defTask =  (WfDefNodeDynamicTask)wfDefNode;
		
			if(defTask.getExamSetting()!=null){
				isFastExam = defTask.getExamSetting().isFastExamOpitionVisible();
			}
			
			
			if(!isPositive){
				WfTaskInstance parentAct = wfNodeInstanceService.getWfTaskInstance(act.getParentInstanceId());
				boolean canRollbackToCreator = defTask.getDynamicTaskNodePerformerSetting().getCanRollbackToCreator();
				boolean canRollbackToPrevious = defTask.getDynamicTaskNodePerformerSetting().getCanRollbackToPrevious();
				extLeavingTrans = wfNodeInstanceService.getExtTrans(parentAct, canRollbackToCreator, canRollbackToPrevious,"","");
			}
			
		}else if(taskType.equals("A")){
			WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(taskInstanceId);
			
			if(act.getNodeType() != 4){
				wfDefNode = act.getDefNode();
				procDefId = act.getProcDefId();
				procId = act.getProcId();
				WfDefNodeTask defTask =  (WfDefNodeTask)wfDefNode;
		
				if(defTask.getExamSetting()!=null){
					isFastExam = defTask.getExamSetting().isFastExamOpitionVisible();
				}
				
				if(!isPositive){
					boolean canRollbackToCreator = defTask.getTaskNodePerformerSetting().getCanRollbackToCreator();
					boolean canRollbackToPrevious = defTask.getTaskNodePerformerSetting().getCanRollbackToPrevious();
					extLeavingTrans = wfNodeInstanceService.getExtTrans(act, canRollbackToCreator, canRollbackToPrevious,"","");
				}
			}	
		}else{
			EIPService.getLogService("SWF_PROC_DEBUG").error("尚未支持的类型:" + taskType);
		}
		
		// The checks apply in order: fast option disabled; then, for approval, a dynamic first
		// next node; then, for rejection, neither extra transitions nor a non-forward outgoing
		// transition.
		if(!isFastExam){
			msg = "该待办设置了不允许快速审批！";
		}else{
			WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(procDefId);
			
			if(isPositive){//同意
				// The context is built with the process id and no container.
				ExecutionContext executionContext = wfEngine.initExecContext(procId, null, null);
				
				List<NextNodeVo> nextNodeVoList = getNextNodeList(defProc,wfDefNode, executionContext, procId, personId);
				
				if(nextNodeVoList != null && nextNodeVoList.size() > 0){
					// Only the first next node is checked, which is the default-first,
					// deduplicated head of getNextNodeList.
					NextNodeVo nextNodeVo = nextNodeVoList.get(0);
					WfDefNode defNode = nextNodeVo.getWfDefNode();
					if (defNode instanceof WfDefNodeDynamicTask) {
						msg = "该待办下个节点是动态审批不允许快速同意！";
					}
				}
			}else{//不同意
				
				// Extra transitions are enough to allow fast rejection; without them, at least one
				// non-forward outgoing transition whose target is not node type 7 is required.
				if(extLeavingTrans == null || extLeavingTrans.size()==0){
					// 1.0 取该节点 wfDefNode 下的离开路径（且为回退路径）
					List<String> taskLeavingTransIds = wfDefNode.getOutgoingFlows();
					
					boolean bool = false;
					for(String transId : taskLeavingTransIds){
						WfDefTransition transition = defProc.getWfDefTransition(transId);
						if (transition == null) {
							continue;
						}
						// 只取回退路径
						String targetNodeId = CommonUtil.trim(transition.getTargetNodeId());
						WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
						// 过滤掉结束节点
						if(targetNode != null && targetNode.getNodeType() == 7){
							continue;
						}
						if (!transition.isForward()) {
							//1.3 if 离开路径的转移方向是回退，退出循环
							bool = true;
							break;
						}	
					}
					if(!bool){
						msg = "该待办没有驳回权限不允许快速驳回！";
					}
				}
			}
		}
		return msg;	
	}
	
	/**
	 * 取待办审批时配置信息
	 * @param taskInstanceId 任务ID
	 * @return Map<String, Object> 取待办审批时配置信息
	 */
	public Map<String,Object> getTaskExamSetting(String taskInstanceId){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		String passedButtonName = "";
		String rejectedButtonName = "";
		String advancedExamButtonName = "";
		// Unlike getAdvancedExamNextSetting, the visibility flags here default to false.
		boolean isPassedOpitionVisible = false;
		boolean isRejectedOpitionVisible = false;
		boolean isAdvancedExamOpitionVisible = false;
		boolean isAutoOpenAdvancedExam = false;
		String dutyContent = "";
		
		String taskType = TableSetUtil.getTableSetNoFromIdStrTask(taskInstanceId);
		
		if(taskType.equals("T")){
			//1.0 取任务信息
			
			// 1.1 得到组织角色任务 node
			WfNodeInstanceBusiTree act = wfNodeInstanceBusiTreeService.getWfNodeInstanceBusiTree(taskInstanceId);
			WfDefNode wfDefNode = act.getDefNode();
			
			// 2.5 取出任务当前组织角色配置
			WfDefNodeTreeTask defTask = (WfDefNodeTreeTask) wfDefNode;
			
		    if(defTask.getExamSetting()!=null){
				    	
		    	passedButtonName = defTask.getExamSetting().getPassedButtonName();
		    	rejectedButtonName = defTask.getExamSetting().getRejectedButtonName();

		    	advancedExamButtonName = defTask.getExamSetting().getAdvancedExamButtonName();
				    	
		    	isPassedOpitionVisible = defTask.getExamSetting().isPassedOpitionVisible();
		    	isRejectedOpitionVisible = defTask.getExamSetting().isRejectedOpitionVisible();
		    	isAdvancedExamOpitionVisible = defTask.getExamSetting().isAdvancedExamOpitionVisible();
		    	isAutoOpenAdvancedExam = defTask.getExamSetting().isAutoOpenAdvancedExam();
				    	
				    			    	
		    	// dutyContent is read only when an exam setting exists; for tree tasks it comes
		    	// from the performer setting at the role index, while D and A tasks use their
		    	// node's performer setting.
		    	dutyContent = CommonUtil.trim(defTask.getPerformerSettingList().get(act.getRoleIndex())
		    			.getDutyContent());		    
		    }
				
		}else if(taskType.equals("D")){
			// 1.1 得到动态节点任务 node
			WfNodeInstanceDynamic act = wfNodeInstanceDynamicService.getWfNodeInstanceDynamic(taskInstanceId);
			WfDefNode wfDefNode = act.getDefNode();
			
			// 1.2 得到当前动态节点任务 task
			WfDefNodeDynamicTask defTask = (WfDefNodeDynamicTask) wfDefNode;
		
			
		    if(defTask.getExamSetting()!=null){		    		    	
		    	passedButtonName = defTask.getExamSetting().getPassedButtonName();
		    	rejectedButtonName = defTask.getExamSetting().getRejectedButtonName();
		    	advancedExamButtonName = defTask.getExamSetting().getAdvancedExamButtonName();
				    	
		    	isPassedOpitionVisible = defTask.getExamSetting().isPassedOpitionVisible();
		    	isRejectedOpitionVisible = defTask.getExamSetting().isRejectedOpitionVisible();
		    	isAdvancedExamOpitionVisible = defTask.getExamSetting().isAdvancedExamOpitionVisible();
		    	isAutoOpenAdvancedExam = defTask.getExamSetting().isAutoOpenAdvancedExam();
				    			    	
		    	dutyContent = CommonUtil.trim(defTask.getDynamicTaskNodePerformerSetting()
		    			.getDutyContent());		    	

		    }
			
		}else if(taskType.equals("A")){
			//1.0 取任务信息
			
			// 1.1 得到普通节点任务 node
			WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(taskInstanceId);
			
			if(act.getNodeType() != 4){
				WfDefNode wfDefNode = act.getDefNode();
				// 1.2 得到当前普通任务 task
				WfDefNodeTask defTask = (WfDefNodeTask) wfDefNode;
			
			    if(defTask.getExamSetting()!=null){			    	
			    	passedButtonName = defTask.getExamSetting().getPassedButtonName();
			    	rejectedButtonName = defTask.getExamSetting().getRejectedButtonName();
			    	advancedExamButtonName = defTask.getExamSetting().getAdvancedExamButtonName();
					    	
			    	isPassedOpitionVisible = defTask.getExamSetting().isPassedOpitionVisible();
			    	isRejectedOpitionVisible = defTask.getExamSetting().isRejectedOpitionVisible();
			    	isAdvancedExamOpitionVisible = defTask.getExamSetting().isAdvancedExamOpitionVisible();
			    	isAutoOpenAdvancedExam = defTask.getExamSetting().isAutoOpenAdvancedExam();
					    			    	
			    	dutyContent = CommonUtil.trim(defTask.getTaskNodePerformerSetting()
			    			.getDutyContent());
			    }
			}
		
		}else{
			EIPService.getLogService("SWF_PROC_DEBUG").error("尚未支持的类型:" + taskType);
		}
		returnMap.put("passedButtonName", passedButtonName);
		returnMap.put("rejectedButtonName", rejectedButtonName);
		returnMap.put("advancedExamButtonName", advancedExamButtonName);
		returnMap.put("isPassedOpitionVisible", isPassedOpitionVisible);
		returnMap.put("isRejectedOpitionVisible", isRejectedOpitionVisible);
		returnMap.put("isAdvancedExamOpitionVisible", isAdvancedExamOpitionVisible);
		returnMap.put("isAutoOpenAdvancedExam", isAutoOpenAdvancedExam);
		returnMap.put("dutyContent", dutyContent);
		
		return returnMap;	
	}
	
	/**
	 * 从指定角色获取人员
	 * @param roleId 角色ID
	 * @param empNameKeyWord 查询的关键字
	 * @return List<PersonVo> 角色中的人员列表
	 */
	public List<PersonVo> getRolesActorsList(String roleId, String empNameKeyWord){
		// A null list from the role service yields an empty result; each person is mapped with
		// gender 0, as elsewhere in this class.
		List<Person> personList = EIPService.getRoleService().getPersonFromRole(roleId, empNameKeyWord);
		List<PersonVo> newList = new ArrayList<PersonVo>();
		if(personList != null){
			for(Person person : personList){
				PersonVo actor = new PersonVo();
				actor.setName(person.getName());
				actor.setPersonId(person.getPersonId());
				actor.setPersonNo(person.getPersonNo());
				actor.setGender(0);
				newList.add(actor);
			}
		}		
		return newList;
	}
	
	/**
	 * 取驳回状态时 切换下一节点 配置信息
	 * @param procId 流程ID
	 * @param targetNodeId 转移目标ID
	 * @return Map<String, Object> 取驳回状态时 切换下一节点 配置信息
	 */
	
	public Map<String,Object> getSwitchToNodeActors(String procId, String targetNodeId){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		//2.0 根据procId获取流程实例--获取流程定义
		
		
		DefaultProcVarContainer procVarContainer = procVarContainerService.getProcVarContainer(procId, null);	
		// The container is built from the stored process only, with no business data.
		ExecutionContext executionContext = wfEngine.initExecContext(procId, null, procVarContainer);
		
		boolean isDynamicTask = false;
		boolean canSelectActor = false;
		int actorScope = 3;
		String roleIds = "";
		String companyId = "";
		// persons starts as an empty list so the apply-task branch can add to it directly.
		List<Person> persons = new ArrayList<Person>();
		
		//2.1 获取流程实例信息
		WfProc proc = wfProcService.getWfProc(procId);
		
		//2.2 获取流程定义--获取目标节点
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(proc.getProcDefId());
		
		// The target node is looked up directly by id; no transitions are followed and no events
		// run, unlike getNextTaskNode.
		WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
		
		//3.0 获取目标节点处理人信息
		if (targetNode instanceof WfDefNodeTask) {
			//3.1 普通任务
			WfDefNodeTask nextWfDefNodeTask = (WfDefNodeTask) targetNode;
			//3.1.1取是否可以选择处理人 canSelectActor、角色信息   task_roles
			if (nextWfDefNodeTask.getTaskNodePerformerSetting()
					.getCanSelectActor()) {
				canSelectActor = true;
				actorScope = nextWfDefNodeTask
						.getTaskNodePerformerSetting().getActorScope();
			} else {
				canSelectActor = false;
			}
			//3.1.2 调用findEmps 获取人员信息
			persons = wfNodeInstanceTaskService.findEmps(
					nextWfDefNodeTask, executionContext);

			List<TaskNodePerformerRoleSetting> roleSettingList = nextWfDefNodeTask
					.getTaskNodePerformerSetting().getRoleSettingList();
			for (TaskNodePerformerRoleSetting roleSetting : roleSettingList) {
				if (roleSetting.getPerformerType() == 0) {
					roleIds = roleIds + roleSetting.getNormalRoleId();
					roleIds = roleIds + ",";
				} else if (roleSetting.getPerformerType() == 1) {
					roleIds = roleIds + roleSetting.getOrgRoleId();
					roleIds = roleIds + ",";
				}
			}
			if (roleIds.length() > 0) {
				roleIds = roleIds.substring(0, roleIds.length() - 1);
			}
		} else if (targetNode instanceof WfDefNodeTreeTask) {
			WfDefNodeTreeTask nextWfDefNodeTreeTask = (WfDefNodeTreeTask) targetNode;

			int treeSize = nextWfDefNodeTreeTask.getPerformerSettingList()
					.size();
			if (treeSize < 0) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("无效组织树角色！");
				throw new RuntimeException("无效组织树角色！");
			}

            //3.2.1 取第一个组织角色配置
			TreeNodePerformerSetting treeActDef = nextWfDefNodeTreeTask.getPerformerSettingList().get(0);
			// Only the first performer setting is used, in the configured start department, with
			// no auto-complete climb as in getNextStopTreeNode.
			roleIds = treeActDef.getPerformerRoleId();

			if (treeActDef.getCanSelectActor()) {
				canSelectActor = true;
				actorScope = treeActDef.getActorScope();
			} else {
				canSelectActor = false;
			}
			// 取开始部门ID
			String startDeptId = wfNodeInstanceBusiTreeService.getStartDeptId(nextWfDefNodeTreeTask, executionContext);
	
            //3.2.2 取开始部门中该角色的人员
			persons = wfNodeInstanceBusiTreeService.findEmps(startDeptId,treeActDef, executionContext);
			
		} else if (targetNode instanceof WfDefNodeDynamicTask) {
			
			// Dynamic targets always allow actor selection and list no persons.
			canSelectActor = true;
			isDynamicTask = true;

			WfDefNodeDynamicTask nextWfDefNodeDynamicTask = (WfDefNodeDynamicTask) targetNode;
			actorScope = nextWfDefNodeDynamicTask
					.getDynamicTaskNodePerformerSetting().getActorScope();
		} else if (targetNode instanceof WfDefNodeApplyTask) {
			//申请节点
			//3.4.1 申请人添加为处理人
			String actorId = CommonUtil.trim(proc.getCreatedById());
			Person person = EIPService.getEmpService().getEmp(actorId);
			if(person!=null){
				persons.add(person);
			}
			
		}

		//4.0 获取下一处理人信息
		List<PersonVo> nextActors = new ArrayList<PersonVo>();

		if (persons != null && persons.size() > 0) {
			for (Person person : persons) {				
				PersonVo actor = new PersonVo();
				actor.setName(person.getName());
				actor.setPersonId(person.getPersonId());
				actor.setPersonNo(person.getPersonNo());
				actor.setGender(0);
				nextActors.add(actor);
			}
		}
		
		returnMap.put("isDynamicTask", isDynamicTask);
		returnMap.put("canSelectActor", canSelectActor);
		returnMap.put("actorScope", actorScope);
		returnMap.put("roleIds", roleIds);
		returnMap.put("companyId", companyId);
		returnMap.put("nextActors", nextActors);
		
		return returnMap;
	}
	
	
	
	/**
	 * A performer record counts as finished when a result exists for its id and that result's
	 * recordId is non-empty; getPassNextActors uses this in its sequential check.
	 */
	private boolean performersIsFinished(String recordId) {

		WfTaskPfmResult wfTaskInstanceResult = wfTaskPfmResultService
				.get(recordId);

		if (wfTaskInstanceResult != null
				&& wfTaskInstanceResult.getRecordId().length() > 0) {

			return true;
		} else {

			return false;

		}
	}
}
