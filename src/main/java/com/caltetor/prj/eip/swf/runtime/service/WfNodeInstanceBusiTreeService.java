/*
 * Runs a workflow task node that walks an organisation tree, one department and one role at a
 * time. processNodeInstance stores the outer task instance, resolves the tree, start department
 * and end department, and saves a first tree step for role 0. processNodeTreeInstance then assigns
 * performers to that step, may auto-complete it, and refreshes its to-do items. When a step
 * completes, either automatically or through completeTask, processFollowingNodes does one of two
 * things. It creates the next step (the next role, or role 0 in a parent department chosen by
 * startDeptId), or it writes the result onto the outer task and hands routing to wfEngine.
 * Performer records and to-do items are cached on each step as maps from record to a pending
 * state, and those states are flushed in batches.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.consign.service.WfConsignationService;
import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodeSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.def.service.WfDefTransitionService;
import com.caltetor.prj.eip.swf.runtime.dao.WfNodeInstanceBusiTreeDao;
import com.caltetor.prj.eip.swf.runtime.entity.ExecutionContext;
import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver;
import com.caltetor.prj.eip.swf.runtime.entity.WfExam;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.TaskPerformer;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.DeptCategory;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.prj.eip_service.workflow.TaskResult;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring singleton whose fields hold only injected services; all per-process state travels on
 * the step objects (their pfms and wfTodos maps) and in the ExecContext passed between methods.
 */
@Service
public class WfNodeInstanceBusiTreeService {

	/**
	 * Keys passed to executorService.processExecutorSpecified to look up the tree id and the start
	 * department.
	 */
	private static final String SWF_SPECIFIED_TREE = "SWF_SPECIFIED_TREE";
	private static final String SWF_SPECIFIED_START_DEPT= "SWF_SPECIFIED_START_DEPT";
	@Autowired
	private WfNodeInstanceBusiTreeDao wfNodeInstanceBusiTreeDao;
	@Autowired
	private	WfNodeInstanceService wfNodeInstanceService;
	@Autowired
	private	WfDefProcService wfDefProcService;
	@Autowired
	private WfTaskPfmService wfTaskPfmService;
	@Autowired
	private TodoService todoService;
	@Autowired
	private WfProcVarContainerService wfProcVarContainerService;
	@Autowired
	private WfProcBusiEntityService wfProcBusiEntityService;
	@Autowired
	private ExecutorService executorService;
	@Autowired
	private WfEngine wfEngine;
	@Autowired
	private WfNodeInstanceNoticeService wfNodeInstanceNoticeService;
	@Autowired
	private WfNodeInstanceTaskService wfNodeInstanceTaskService;
	@Autowired
	private WfCcReceiverService wfCcReceiverService;
	@Autowired
	private WfConsignationService wfConsignationService;
	@Autowired
	private WfTaskPfmResultService wfTaskPfmResultService;
	@Autowired
	private WfExamService wExamService;
	@Autowired
	private WfDefTransitionService wfDefTransitionService;

	/**
	 * Starts a tree task. It stores the outer task instance, resolves the tree, start and end
	 * departments, and creates the first tree step for role 0. Any blank tree, start or end
	 * department aborts with an exception.
	 */
	public void processNodeInstance(WfNodeInstance nodeInstance, List<WfDefTransition> transPath, WfDefProc defProc,
			ExecContext execContext) {
		// The simulation flag is copied onto the tree step and later decides whether events fire,
		// to-dos are refreshed, consignation applies and CC messages go out.
		boolean SIMULATE = nodeInstance.isSimulate();

		// The node passed in must be a task instance; for any other node kind this cast throws
		// ClassCastException before anything is stored.
		WfTaskInstance taskInstance = (WfTaskInstance) nodeInstance;
		boolean isNewInstance = false;
		// The outer instance needs an id before it is saved, because the first tree step stores
		// that id as its parent.
		if (CommonUtil.trim(taskInstance.getId()).length() == 0) {
			isNewInstance = true;
			wfNodeInstanceService.initId(nodeInstance);
		}

		// 没有记录任务实例信息使用save方法更新，有记录任务实例信息使用 update方法更新
		if (isNewInstance) {
			wfNodeInstanceService.save(taskInstance);
		} else {
			wfNodeInstanceService.update(taskInstance);
		}
		
		// The definition node must be a tree task; its TreeNodeSetting decides where the tree id,
		// start department and end department come from.
		WfDefNodeTreeTask wfDefNodeTreeTask = (WfDefNodeTreeTask) nodeInstance.getDefNode();
		String treeId = "";
		// 组织树类型为指定组织树
		if (wfDefNodeTreeTask.getTreeNodeSetting().getSourceType() == TreeNodeSetting.SourceType.PROGRAM) {
			// PROGRAM source asks the executor service for the SWF_SPECIFIED_TREE value; a result
			// that is not a String makes this cast throw ClassCastException.
			treeId = CommonUtil.trim((String)executorService.processExecutorSpecified(SWF_SPECIFIED_TREE, execContext));
		// 组织树类型为流程定义时配置的组织树编号（数据列表选择）	
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getSourceType() == TreeNodeSetting.SourceType.TREE) {
			treeId = CommonUtil.trim(wfDefNodeTreeTask.getTreeNodeSetting().getOrgTreeId());
		// 流程变量中存储的组织树
		} else {	
			String varName = CommonUtil.trim(wfDefNodeTreeTask.getTreeNodeSetting().getProcVar());
			// The configured variable name is mapped to the name under which the context stores
			// it, and that mapped name is what getProcVar is given.
			String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varName);
			// 获取流程变量值treeId
			treeId = CommonUtil.trim((String)execContext.getProcVar(varHqlName));
	
		}
		// An empty tree id from any of the three sources aborts here, but only after the outer
		// instance has already been saved or updated above.
		if(treeId.length() > 0) {
			//ok
		} else {
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效的组织树！");
			throw new RuntimeException("无效的组织树");
		}
		
		// Both helpers throw on a blank result, so past this point both ids are non-empty;
		// endDeptId may be the marker "5" used for boolean-variable mode rather than a real
		// department.
		String startDeptId = getStartDeptId(wfDefNodeTreeTask, execContext);
		String endDeptId = getEndDeptId(wfDefNodeTreeTask, startDeptId, execContext);
		// The performer setting list is the role sequence repeated in every department; each
		// step's roleIndex is a position in it, from 0 to treeSize - 1.
		int treeSize = wfDefNodeTreeTask.getPerformerSettingList().size();
		if(treeSize > 0) {
			//ok
		} else {
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效组织树角色！");
			throw new RuntimeException("无效组织树角色！");
		}
		
		// Tree steps take their table set number from getTableSetNoByProcIdTree, whereas performer
		// records built in setActors use getTableSetNoByProcId.
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdTree(taskInstance.getProcId());
		// The first step of the walk points at the outer instance as its parent and, unlike steps
		// built by newNodeInstance, has no sourceInstanceIds.
		WfNodeInstanceBusiTree WfNodeInstanceBusiTree = new WfNodeInstanceBusiTree(tableSetNo);
		WfNodeInstanceBusiTree.setParentInstanceId(taskInstance.getId());
		WfNodeInstanceBusiTree.setDefNode(wfDefNodeTreeTask);
		WfNodeInstanceBusiTree.setCreatedTime(new Date());
		WfNodeInstanceBusiTree.setNodeId(wfDefNodeTreeTask.getId());
		WfNodeInstanceBusiTree.setNodeName(wfDefNodeTreeTask.getNodeName());
		// Node type 6 is written on every tree step, here and in newNodeInstance, and is copied
		// into the result records saved for its performers.
		WfNodeInstanceBusiTree.setNodeType(6);
		WfNodeInstanceBusiTree.setProcDefId(wfDefNodeTreeTask.getProcDefId());
		WfNodeInstanceBusiTree.setProcId(execContext.getProcId());
		WfNodeInstanceBusiTree.setTreeId(treeId);
		WfNodeInstanceBusiTree.setStartDeptId(startDeptId);
		WfNodeInstanceBusiTree.setEndDeptId(endDeptId);
		WfNodeInstanceBusiTree.setSimulate(SIMULATE);
		WfNodeInstanceBusiTree.setRoleIndex(0);
		// Saved before processing so the step has an id that its performer records, results and
		// to-dos can point at.
		this.save(WfNodeInstanceBusiTree);

		// 处理节点事件
		if (!SIMULATE) {
			// Event type 15 is fired here, before the first step runs, and only outside
			// simulation.
			List<WfDefEvent> leavingEvents = wfDefNodeTreeTask.getEventsByType(15);
			this.processEvents(leavingEvents, execContext);
		}

		// transPath is passed down unchanged through every step; only processFollowingNodes
		// consumes it, once the walk ends and the outer task is routed.
		processNodeTreeInstance(WfNodeInstanceBusiTree, transPath, wfDefNodeTreeTask, defProc, execContext);

	}
	
	/**
	 * Runs one tree step: it assigns performers for the current role in the step's start
	 * department, may auto-complete the step, flushes performer records and refreshes to-dos. A
	 * completed step then moves the walk on, which calls back into this method for the next step,
	 * so a chain of auto-completed steps runs through this recursion.
	 */
	private void processNodeTreeInstance(WfNodeInstanceBusiTree WfNodeInstanceBusiTree, List<WfDefTransition> transPath,
			WfDefNodeTreeTask wfDefNodeTreeTask, WfDefProc defProc, ExecContext execContext) {
		// roleIndex must lie within the setting list; a value outside it makes get throw
		// IndexOutOfBoundsException.
		TreeNodePerformerSetting treeActDef = wfDefNodeTreeTask.getPerformerSettingList().get(WfNodeInstanceBusiTree.getRoleIndex());
		// 查找承担人
		this.setPerformer(WfNodeInstanceBusiTree, execContext, treeActDef, WfNodeInstanceBusiTree.getStartDeptId());
		boolean SIMULATE = WfNodeInstanceBusiTree.isSimulate();
		
		boolean emptyActorAutoPass = treeActDef.getEmptyActorAutoPass();
		boolean approvedAutoPass = treeActDef.getApprovedAutoPass();
		if (emptyActorAutoPass || approvedAutoPass) {
			int performerConcurrence = treeActDef.getPerformerConcurrence();
			List<Person> persons = new ArrayList<Person>();
			// The cached map already holds the records setPerformer just added with state 1, so
			// new performers are counted here even though they are not yet saved.
			Map<WfTaskPfm, Integer> pfms = this.getActPfms(WfNodeInstanceBusiTree);
			for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
				// Performers whose emp id no longer resolves to a person are left out, so the
				// auto-complete check can see fewer people than there are records.
				Person person = EIPService.getEmpService().getEmp(entry.getKey().getEmpId());
				if (person != null)
					persons.add(person);
			}
			// The decision is delegated to wfNodeInstanceService; this step only records its
			// outcome.
			boolean autoComplete = wfNodeInstanceService.shouldAutoComplete(WfNodeInstanceBusiTree.getProcId(), "", performerConcurrence,
					persons, approvedAutoPass, emptyActorAutoPass, execContext);
			if (autoComplete == true) {
				// An auto-completed step counts as positive with an empty act result, which makes
				// processFollowingNodes advance to the next role or department.
				WfNodeInstanceBusiTree.setCompletedTime(new Date());
				WfNodeInstanceBusiTree.setCompleted(true);
				WfNodeInstanceBusiTree.setActResult("");
				WfNodeInstanceBusiTree.setActResultIsPositive(true);
				WfNodeInstanceBusiTree.setAutoCompleted(true);
				this.update(WfNodeInstanceBusiTree);
			}
		}
		
		// The flush runs whether or not the step auto-completed, so performer records created by
		// setPerformer are saved in both cases.
		this.updateActPfms(WfNodeInstanceBusiTree);
		if (!SIMULATE)
			this.refreshMessages(WfNodeInstanceBusiTree, execContext, treeActDef);

		// An open step stops here and waits for completeTask; only a completed step advances the
		// walk.
		if (!WfNodeInstanceBusiTree.isCompleted())
			return;
		
		processFollowingNodes(WfNodeInstanceBusiTree, transPath, defProc, execContext);
	}

	/**
	 * 保存WfNodeInstanceBusiTree
	 * @param nodeInstance
	 */
	public void save(WfNodeInstanceBusiTree nodeInstance) {
		if (nodeInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}

		// An id is assigned only when missing, so a step that already carries one keeps it.
		if (CommonUtil.trim(nodeInstance.getId()).length() == 0)
			wfNodeInstanceBusiTreeDao.initId(nodeInstance);
		wfNodeInstanceBusiTreeDao.save(nodeInstance);
	}
	
	/**
	 * Chooses performers in priority order. First come actors named by the previous step, used
	 * only when the next-node key matches this node, department and role. On reject, the actors of
	 * this node's earlier sub-instance are used instead. Otherwise the role members of the start
	 * department are used. If nobody is found and the setting does not throw, a placeholder
	 * TaskPerformer is assigned so the instance still has one performer record.
	 */
	private void setPerformer(WfNodeInstanceBusiTree act, ExecContext execContext,
			TreeNodePerformerSetting treeActDef, String startDeptId) {
		if (act == null)
			return;

		boolean isReject = false;
		// The cast to ExecutionContext is needed for the last-result and next-task fields; another
		// ExecContext implementation would throw ClassCastException here.
		String lastActorResult = ((ExecutionContext)execContext).getLastActorResult();
		// A negative last result means this step is being reached through a rejection, which
		// switches performer selection below.
		isReject = TaskResult.isNegativeTaskResult(lastActorResult);

		List<Person> emps = new ArrayList<Person>();
		String nextNodeId = CommonUtil.trim(((ExecutionContext)execContext).getNodeIdForNextTask());
		if (nextNodeId.length() > 0) {
			// nextNodeId is read as "nodeId,startDeptId,performerRoleId". The preset actor ids
			// apply only when all three parts equal this instance's values.
			String[] nextNodeIdStr = nextNodeId.split(",");
			// Example: key "N1,D7,R2" matches node N1, start department D7 and role R2. The key
			// needs at least three comma-separated parts; with fewer, indexing throws
			// ArrayIndexOutOfBoundsException.
			if(nextNodeIdStr[0].equals(act.getNodeId()) && nextNodeIdStr[1].equals(startDeptId) && nextNodeIdStr[2].equals(treeActDef.getPerformerRoleId())) {
				String nextActorId = CommonUtil.trim(((ExecutionContext)execContext).getActorIdsForNextTask());
				if (nextActorId.length() > 0) {
					// Blank entries and ids that resolve to no employee are skipped, so the preset
					// list can shrink or end up empty.
					String[] actorIdsArray = nextActorId.split(",");
					int arraySize = actorIdsArray.length;
					for (int i=0; i<arraySize; i++) {
						String personId = CommonUtil.trim(actorIdsArray[i]);
						if(personId.length() > 0) {
							Person person = EIPService.getEmpService().getEmp(personId);
							if (person != null)
								emps.add(person);
						}
					}
				}
			}
		}

		// A rejection sends the task back to the performers of the first sub-instance of the
		// latest completed parent instance, ordered by completed_time. This replaces any preset
		// actors.
		if (isReject) {
			// The latest completed outer instance of this node supplies the earlier walk whose
			// performers are reused.
			WfTaskInstance latestAct = wfNodeInstanceService.getLatestCompletedActByNodeId(act.getProcId(), act.getNodeId());
			if (latestAct != null) {
				List<WfNodeInstanceBusiTree> subNodes = getTreeTaskInstances(act.getProcId(), latestAct.getId(), "completed_time");
				if (subNodes != null && subNodes.size() > 0) {
					// When such a sub-instance exists, its actors replace whatever preset list was
					// built above.
					emps = wfNodeInstanceService.getTaskInstanceActors(subNodes.get(0).getId());
				}
			}
		}

		int concurrenceType = treeActDef.getPerformerConcurrence();
		// Concurrence 1, 2 and 3 take every person found. Other modes take only the first person.
		if (emps.size() == 0) {
			if (concurrenceType == 1
					|| concurrenceType == 2
					|| concurrenceType == 3) {
				// findEmps can itself throw when operWhenPerformerNotFound is 1, before the check
				// below is reached.
				emps = findEmps(startDeptId, treeActDef, execContext);
			} else {
				Person person = findEmp(startDeptId, treeActDef, execContext);
				if (person != null)
					emps.add(person);
			}
		}

		if (emps == null || emps.size() == 0) {
			// Setting 1 turns an empty result into an exception; any other value lets the
			// placeholder performer below be assigned.
			if (treeActDef.getOperWhenPerformerNotFound() == 1) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("没有找到组织树承担人！");
				throw new RuntimeException("没有找到组织树承担人");
			}
		}

		if (concurrenceType == 1
			|| concurrenceType == 2
			|| concurrenceType == 3) {
			if (emps != null && emps.size() != 0)
				this.setActors(act, emps, treeActDef);
			else {
				// The placeholder gives the step one performer record even with nobody found; if
				// its person id is blank and emptyActorAutoPass is set, setActors also saves an
				// automatic pass for it.
				Person person = new TaskPerformer();
				List<Person> empNew = new ArrayList<Person>();
				empNew.add(person);
				this.setActors(act, empNew, treeActDef);
			}
		} else {
			if (emps != null && emps.size() != 0) {
				List<Person> empNew = new ArrayList<Person>();
				// Single-performer modes keep only the first person, whichever source (preset,
				// rejection or role lookup) produced the list.
				empNew.add(emps.get(0));
				this.setActors(act, empNew, treeActDef);
			} else {
				Person person = new TaskPerformer();
				List<Person> empNew = new ArrayList<Person>();
				empNew.add(person);
				this.setActors(act, empNew, treeActDef);
			}
		}

	}

	/**
	 * Returns role members of the start department, narrowed by business responsibility. If nobody
	 * matches the first business, the second business (if enabled) is tried, then the department
	 * chief (if enabled). When the role has no members in the department, none of these fallbacks
	 * run.
	 */
	public List<Person> findEmps(String startDeptId, TreeNodePerformerSetting treePerSetting, ExecContext execContext) {
		List<Person> emps = new ArrayList<Person>();
		Role role = EIPService.getRoleService().getRole(treePerSetting.getPerformerRoleId());
		Dept dept = EIPService.getDeptService().getDept(startDeptId);
		// The role members assigned to the start department form the candidate pool; the business
		// filters only narrow this pool, and only the chief fallback can add someone outside it.
		List<Person> persons = EIPService.getRoleService().getPersonsForDept(role, dept);
		String busiInChargeOf = CommonUtil.trim(treePerSetting.getBusiInChargeOf());
		if (persons != null && persons.size() > 0) {
			if (busiInChargeOf.length() > 0) {
				for (Person person : persons) {
					// A candidate is kept only if the assignment service reports them in charge of
					// the configured business.
					boolean flag = EIPService.getEmpAssignService().isInChargeOfBussiness(person.getPersonId(), busiInChargeOf);
					if (flag)
						emps.add(person);
				}
				if (emps == null || emps.size() == 0) {
					if (treePerSetting.isSecondBusiInChargeOfChecked()) {
						busiInChargeOf = treePerSetting.getSecondBusiInChargeOf();
						for (Person person : persons) {
							boolean flag = EIPService.getEmpAssignService().isInChargeOfBussiness(person.getPersonId(), busiInChargeOf);
							if (flag)
								emps.add(person);
						}
					}
					if (emps == null || emps.size() == 0) {
						if (treePerSetting.isOrgPrincipalChecked()) {
							// The department chief is added even if they are not in the role pool;
							// a missing chief leaves the list empty.
							IEmployee emp = EIPService.getEmpAssignService().getChiefEmployee(startDeptId);
							if (emp != null)
								emps.add(emp);
						}
					}
				}
			} else
				emps.addAll(persons);
		}

		// An empty result throws only when operWhenPerformerNotFound is 1. Otherwise the caller
		// receives an empty list.
		if (emps.size() == 0) {
			if (treePerSetting.getOperWhenPerformerNotFound() == 1) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("没有找到承担人");
				throw new RuntimeException("没有找到承担人");
			}
		}
		
		return emps;
	}
	
	private Person findEmp(String startDeptId, TreeNodePerformerSetting treePerSetting, ExecContext execContext) {
		// Shares findEmps' failure rule, so this can throw instead of returning null when
		// operWhenPerformerNotFound is 1.
		List<Person> emps = this.findEmps(startDeptId, treePerSetting, execContext);
		if (emps != null && emps.size() > 0)
			return emps.get(0);
		else
			return null;
	}

	/**
	 * Adds a performer record for each person who has none yet. New records are marked 1 in the
	 * pfm map and are persisted later by updateActPfms. The auto-pass results, however, are saved
	 * immediately.
	 */
	private void setActors(WfNodeInstanceBusiTree act, List<Person> emps, TreeNodePerformerSetting treePerSetting) {
		if (act == null || emps == null)
			return;
		if (emps.size() == 0) {
			EIPService.getLogService().debug("emps is empty.");
			return;
		}
		boolean SIMULATE = act.isSimulate();
		// This table set number prefixes every new performer record id; constructNewId throws if
		// it is blank.
		String tableSetNo = TableSetUtil.getTableSetNoByProcId(act.getProcId());

		// 流程中已审批过的人员，用于持同意态度自动通过
		List<String> actorIds = wfTaskPfmResultService.getApproverIds(act.getProcId());
		WfTaskPfm pfm;
		int empCount = emps.size();
		// This is the same cached map that updateActPfms later flushes, so records put here with
		// state 1 are saved there.
		Map<WfTaskPfm, Integer> pfms = this.getActPfms(act);
		String procDefInnerName = "";
		// The process inner name scopes consignation lookups; when the definition is missing,
		// lookups run with an empty name.
		WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(act.getProcDefId());
		if (procDef != null)
			procDefInnerName = CommonUtil.trim(procDef.getProcInnerName());

		for (int i = 0; i < empCount; i++) {
			Person person = emps.get(i);
			// The trimmed id is used both for matching existing records and, without consignation,
			// as the stored emp id.
			String personId = CommonUtil.trim(person.getPersonId());
			String consigneeId = "";
			// Consignation is followed at most two hops. Example: A to B to C assigns C with
			// consigner A; a further C to D is not followed. In simulation no consignation is
			// applied.
			if (!SIMULATE) {
				consigneeId = CommonUtil.trim(
						wfConsignationService.getConsigneeIdFromBuffer(procDefInnerName, person.getPersonId()));
				// 通过代理链修改后的人员id
				if (consigneeId.length() > 0) {
					String twoConsigneeId = CommonUtil.trim(
							wfConsignationService.getConsigneeIdFromBuffer(procDefInnerName, consigneeId));
					if (twoConsigneeId.length() > 0)
						consigneeId = twoConsigneeId;
				}
			}
			pfm = null;
			// An existing record counts as a match for either the original person or the
			// consignee, so re-running assignment does not duplicate performers.
			if (consigneeId.length() > 0) {
				for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
					String actorId = CommonUtil.trim(entry.getKey().getEmpId());
					if (personId.equals(actorId) || consigneeId.equals(actorId)) {
						pfm = entry.getKey();
						break;
					}
				}
			} else {
				for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
					String actorId = CommonUtil.trim(entry.getKey().getEmpId());
					if (personId.equals(actorId)) {
						pfm = entry.getKey();
						break;
					}
				}
			}

			if (pfm == null) {
				// A new record is created only when neither the person nor the consignee already
				// has one on this step.
				pfm = new WfTaskPfm(tableSetNo);
				// The record id is built with tableSetNo as a prefix, so constructNewId throws
				// when that is blank.
				pfm.setId(constructNewId(tableSetNo));
				pfm.setProcId(act.getProcId());
				pfm.setTaskInstanceId(act.getId());
				pfm.setTaskPfmType(WfTaskPfm.TaskPfmType.EXAM);
				// Display order is the person's position in emps; for example, the third person
				// gets order 2.
				pfm.setDisplayOrder(i);
				String actorId = personId;
				// With consignation, the consignee becomes the acting performer and the original
				// person is kept as consigner.
				if (consigneeId.length() > 0) {
					pfm.setConsignerId(personId);
					actorId = consigneeId;
				}
				pfm.setEmpId(actorId);
				String empName = "";
				// The name is read from the final actor; an unknown id still yields a record, with
				// an empty name, after the error is logged.
				Person actorPerson = EIPService.getEmpService().getEmp(actorId);
				if (actorPerson != null)
					empName = actorPerson.getName();
				else {
					String msg = new StringBuilder("无效的actorId:").append(actorId)
							.append(", act.nodeName:").append(act.getNodeName())
							.append(", act.id:").append(act.getId())
							.append(", procId:").append(act.getProcId())
							.append(", procDef:").append(procDefInnerName)
							.append(", tenantNo:").append(EIPService.getContextService().getTenantNo()).toString();
					EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
				}
				pfm.setEmpName(empName);
				// A lone actor with a blank id gets an automatic pass result when
				// emptyActorAutoPass is set.
				if (treePerSetting.getEmptyActorAutoPass() && empCount == 1 && personId.length() == 0) {
					WfTaskPfmResult taskResult = new WfTaskPfmResult();
					taskResult.setRecordId(pfm.getId());
					taskResult.setActDefId(act.getProcDefId());
					taskResult.setActResult(WfTaskPfmResult.ActResult.POSITIVE);
					taskResult.setAssignerId(pfm.getAssignerId());
					taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.AUTO);
					taskResult.setCompleteModeExtra("承担人为空自动通过");
					taskResult.setConsignerId(pfm.getConsignerId());
					taskResult.setCreatedDate(new Date());
					taskResult.setCompleteDate(new Date());
					taskResult.setEmpId(pfm.getEmpId());
					taskResult.setEmpName(pfm.getEmpName());
					taskResult.setNodeId(act.getNodeId());
					taskResult.setNodeName(act.getNodeName());
					taskResult.setNodeType(act.getNodeType());
					taskResult.setProcId(act.getProcId());
					taskResult.setTaskInstanceId(act.getId());
					taskResult.setTaskPfmType(0);
					wfTaskPfmResultService.save(taskResult);
				}
				// Someone who already approved in this process gets an automatic pass result when
				// approvedAutoPass is set. The comparison ignores surrounding whitespace.
				if (treePerSetting.getApprovedAutoPass() && this.hasApprovedBefore(actorIds, actorId)) {
					WfTaskPfmResult taskResult = new WfTaskPfmResult();
					taskResult.setRecordId(pfm.getId());
					taskResult.setActDefId(act.getProcDefId());
					taskResult.setActResult(WfTaskPfmResult.ActResult.POSITIVE);
					taskResult.setAssignerId(pfm.getAssignerId());
					taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.AUTO);// 自动通过
					taskResult.setCompleteModeExtra("持同意态度自动通过");
					taskResult.setConsignerId(pfm.getConsignerId());
					taskResult.setCreatedDate(new Date());
					taskResult.setCompleteDate(new Date());
					taskResult.setEmpId(pfm.getEmpId());
					taskResult.setEmpName(pfm.getEmpName());
					taskResult.setNodeId(act.getNodeId());
					taskResult.setNodeName(act.getNodeName());
					taskResult.setNodeType(act.getNodeType());
					taskResult.setProcId(act.getProcId());
					taskResult.setTaskInstanceId(act.getId());
					taskResult.setTaskPfmType(0);
					wfTaskPfmResultService.save(taskResult);
				}
				
				// State 1 schedules the record for saving in updateActPfms; records that already
				// matched keep their current state.
				pfms.put(pfm, 1);
			}
		}
	}
	
	/**
	 * Loads the type-0 performers once per instance object and caches them on it with state 0.
	 * Later calls return the same map, so states set by setActors survive until updateActPfms.
	 */
	private Map<WfTaskPfm, Integer> getActPfms(WfNodeInstanceBusiTree act) {
		if (act.getPfms() == null) {
			Map<WfTaskPfm, Integer> pfms = new HashMap<WfTaskPfm, Integer>();
			// Only type-0 records, the regular performers, are cached; type-1 records, which
			// refreshMessagesForAct treats as added signers, are always read straight from the
			// service.
			List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(act.getId(), 0);
			int recCount = 0;
			if (pfmsInDB != null)
				recCount = pfmsInDB.size();
			for (int i = 0; i < recCount; i++) {
				pfms.put(pfmsInDB.get(i), 0);
			}
			act.setPfms(pfms);
		}
		return act.getPfms();
	}
	
	/**
	 * A null or empty id list, or an id absent from it, gives false.
	 */
	private boolean hasApprovedBefore(List<String> actorIds, String empId) {
		if (actorIds != null && actorIds.size() != 0) {
			for(String id : actorIds) {
				if (CommonUtil.trim(id).equals(CommonUtil.trim(empId)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Applies the pending pfm states: 1 = save, 2 = update, 3 = delete. Each state is reset to 0,
	 * or the entry is removed, so calling this twice writes nothing the second time.
	 */
	private void updateActPfms(WfNodeInstanceBusiTree act) {
		Map<WfTaskPfm, Integer> pfmsMap = getActPfms(act);

		// 第一步，保存所有新增加的承担人记录
		for (Map.Entry<WfTaskPfm, Integer> entry : pfmsMap.entrySet()) {
			if (entry.getValue() == 1) {
				// 必须设置taskInstanceId
				entry.getKey().setTaskInstanceId(act.getId());
				wfTaskPfmService.save(entry.getKey());
				entry.setValue(0);
			}
		}
		// 第二步，更新所有被修改的承担人记录
		for (Map.Entry<WfTaskPfm, Integer> entry : pfmsMap.entrySet()) {
			if (entry.getValue() == 2) {
				wfTaskPfmService.update(entry.getKey());
				entry.setValue(0);
			}
		}

		// 第三步，删除所有被删除的承担人记录
		for (Iterator<Map.Entry<WfTaskPfm, Integer>> it = pfmsMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<WfTaskPfm, Integer> entry = it.next();
			if (entry.getValue() == 3) {
				wfTaskPfmService.delete(entry.getKey());
				// Removing through the iterator keeps the loop valid; removing through the map
				// during iteration would throw ConcurrentModificationException.
				it.remove();
			}
		}
	}
	
	/**
	 * Only the SEQUENTIAL mode is refreshed sequentially; every other concurrence mode, PREEMPT
	 * included, is handled as parallel.
	 */
	public void refreshMessages(WfNodeInstanceBusiTree taskInstance, ExecContext execContext, TreeNodePerformerSetting treePerSetting) {
		// 顺序处理
		if (treePerSetting.getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.SEQUENTIAL)
			refreshMessagesForAct(taskInstance, true, execContext, treePerSetting);
		else
			refreshMessagesForAct(taskInstance, false, execContext, treePerSetting);
	}

	/**
	 * Reconciles a step's to-dos with its performers. Every cached to-do starts at state 2
	 * (delete), then the steps below set 0 (keep) or 1 (add), and the last passes save, update and
	 * delete in batches. In the multi-performer branch, sequential mode creates at most one new
	 * EXAM to-do, for the first unfinished performer, and only when no persisted to-do is kept.
	 */
	private void refreshMessagesForAct(WfNodeInstanceBusiTree taskInstance, boolean sequential, 
			ExecContext execContext, TreeNodePerformerSetting treePerSetting) {
		if (taskInstance == null)
			return;
		
		// A completed step keeps no to-dos at all, so everything is removed and the reconciliation
		// is skipped.
		if (taskInstance.isCompleted()) {
			this.removeTaskMessages(taskInstance);
			return;
		}
		
		boolean preempt = false;
		if (treePerSetting.getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.PREEMPT)
			preempt = true;
		
		// 找出所有的加签承担人
		List<WfTaskPfm> addeds = wfTaskPfmService.getActPfms(taskInstance.getId(), 1);
		Map<String, List<WfTaskPfm>> addedsMap = new HashMap<String, List<WfTaskPfm>>();
		boolean hasAdds = false;
		if (addeds != null && addeds.size() > 0)
			hasAdds = true;
		
		// 第一步，找出代办表中所有记录
		Map<ITodo, Integer> todos = this.getTodos(taskInstance);

		// 先将所有原Todo记录标记为待删除，后面处理
		for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
			// Marking everything for deletion first means any to-do not re-confirmed below is
			// removed at the end.
			entryTodo.setValue(2);
		}
		
		// 第二步，找出所有的承担人
		List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstance.getId(), 0);

		// More than one regular performer takes the multi-performer branch; otherwise the first
		// record is used, which relies on setPerformer having assigned at least one.
		if (pfmsInDB.size() > 1) {
			// 多人任务
			boolean canRefreshAssignerTodo = false;
			if (preempt) {
				if (hasAdds) {
					// 增加签审任务，只保留承担人转签的待办项，其他拟删除
					String assignerId = CommonUtil.trim(addeds.get(0).getAssignerId());
					for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
						ITodo todo = entryTodo.getKey();
						// Only EXAM to-dos are reconsidered here; other message types keep state 2
						// unless step three below revives them.
						if (CommonUtil.trim(todo.getMessageType()).equals("EXAM")) {
							if (CommonUtil.trim(todo.getPersonId()).equals(assignerId))
								entryTodo.setValue(0);
							else
								entryTodo.setValue(2);
						}
					}
				} else {
					canRefreshAssignerTodo = true;
				}
			} else {
				// 其余情况，均需要更新转签人代办项
				canRefreshAssignerTodo = true;
			}
			
			if (canRefreshAssignerTodo) {
				boolean pfmAllFinished = true;
				WfTaskPfm pfmForSequential = null;
				for (WfTaskPfm pfm : pfmsInDB) {
					String actorId = CommonUtil.trim(pfm.getEmpId());
					// A performer with a saved result is finished, so any to-do they still hold is
					// marked for deletion.
					if (this.performersIsFinished(pfm.getId())) {
						// 该执行人处理完毕
						// 查看该Todo是否已存在
						ITodo todo = this.getTodoMapKey(todos, actorId);
						if (todo != null)
							todos.put(todo, 2);
					} else {
						// 未处理完毕
						pfmAllFinished = false;

						// The first unfinished performer in list order is remembered for the
						// sequential case below.
						if (pfmForSequential == null)
							pfmForSequential = pfm;
						// 查看该Todo是否已存在
						ITodo todo = this.getTodoMapKey(todos, actorId);
						if (todo == null) {
							// In sequential mode no to-do is created inside this loop, but an
							// existing one for the same person is still kept.
							if (!sequential) {
								todo = newTodo(taskInstance, actorId, pfm.getAssignerId(), pfm.getConsignerId(), "EXAM", execContext);
								if (todo != null)
									todos.put(todo, 1);
							}
						} else if (CommonUtil.trim(todo.getId()).length() > 0) {
							// 该todo原来已存在
							todos.put(todo, 0);
						} else {
							// 该todo目前正常新增
							todos.put(todo, 1);
						}
					}
				}

				// Example: A finished, B and C pending, and no persisted to-do kept; then one new
				// to-do is made for B only.
				if (pfmAllFinished == false && sequential) {
					boolean newSequentialTodo = true;
					for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
						ITodo todo = entryTodo.getKey();
						if (CommonUtil.trim(todo.getId()).length() > 0 && entryTodo.getValue() != 2) {
							// 已存在待办项，并且将被保留
							newSequentialTodo = false;
							break;
						}
					}
					
					if (newSequentialTodo) {
						// 没有会保留的待办项，为首个未处理的承担人生成待办
						ITodo todo = newTodo(taskInstance, pfmForSequential.getEmpId(), pfmForSequential.getAssignerId(), 
								pfmForSequential.getConsignerId(), "EXAM", execContext);
						if (todo != null)
							todos.put(todo, 1);
					}
				}
			}
		} else {
			// 单人任务，使用首个承担人生成 Todo
			String actorId = CommonUtil.trim(pfmsInDB.get(0).getEmpId());
			ITodo todo = this.getTodoMapKey(todos, actorId);
			if (todo == null) {
				todo = newTodo(taskInstance, actorId, pfmsInDB.get(0).getAssignerId(), pfmsInDB.get(0).getConsignerId(), "EXAM", execContext);
				if (todo != null)
					todos.put(todo, 1);
			} else if (CommonUtil.trim(todo.getId()).length() > 0) {
				todos.put(todo, 0);
			} else {
				todos.put(todo, 1);
			}
		}
		
		// 第三步，处理新增人的Todo。 增加人处理完毕，且转签人待办项已存在，给转签人待办项更新预办信息
		if (hasAdds) {
			// Added records are grouped by assigner here so step four can tell whether all of an
			// assigner's added signers are done.
			for (WfTaskPfm added : addeds) {
				// 找出所有的增加人
				String assignerId = CommonUtil.trim(added.getAssignerId());
				List<WfTaskPfm> addedList = addedsMap.get(assignerId);
				if (addedList == null)
					addedList = new ArrayList<WfTaskPfm>();
				addedList.add(added);
				addedsMap.put(assignerId, addedList);

				// Todo中是否已存在
				ITodo todo = this.getTodoMapKey(todos, added.getEmpId());
				// A finished added signer loses their to-do; an unfinished one gets an EXTRA_EXAM
				// to-do, or keeps the existing one.
				if (this.performersIsFinished(added.getId())) {
					if (todo != null)
						todos.put(todo, 2);
				} else {
					if (todo == null) {
						// 如果该todo信息目前不存在
						todo = newTodo(
								taskInstance, added.getEmpId(),
								added.getAssignerId(), added.getConsignerId(),
								"EXTRA_EXAM", execContext);
						if (todo != null)
							todos.put(todo, 1);
					} else if (CommonUtil.trim(todo.getId()).length() > 0) {
						todos.put(todo, 0);
					} else {
						todos.put(todo, 1);
					}
				}
			}
		}
		
		// 第四步，查看增加人是否都处理完。有待办项给转签人给予预办
		List<ITodo> batchUpdateTodos = new ArrayList<ITodo>();
		// Each assigner whose to-do survives is flagged waiting until all their added signers have
		// results, then the flag is cleared.
		for (Map.Entry<String, List<WfTaskPfm>> entry : addedsMap.entrySet()) {
			if (entry == null)
				continue;

			String assignerId = entry.getKey();
			ITodo todo = getTodoMapKey(todos, assignerId);
			// 待办项被删除，无需再处理
			if (todo == null || todos.get(todo) == 2)
				continue;

			// 找出增加人，看是否都处理了，如果都已处理完毕，则去除预办标志
			List<WfTaskPfm> addedList = entry.getValue();
			boolean assignedFinished = true;
			for (WfTaskPfm added : addedList) {
				if (this.performersIsFinished(added.getId()) == false) {
					assignedFinished = false;
					break;
				}
			}
			if (assignedFinished == true) {
				// Flags are changed only when they differ from the wanted value, so untouched
				// to-dos stay out of the update batch.
				if (todo.isWaitingForExtraExam()) {
					// 去除预办标志
					todo.setWaitingForExtraExam(false);
					todo.setPostponed(false);
					batchUpdateTodos.add(todo);
				}
			} else {
				if (todo.isWaitingForExtraExam() == false) {
					// 加上预办标志
					todo.setWaitingForExtraExam(true);
					todo.setPostponed(true);
					batchUpdateTodos.add(todo);
				}
			}
		}

		
		// 第五步，根据map中的标志，收集需新增的待办
		List<ITodo> batchSaveTodos = new ArrayList<ITodo>();
		// New to-dos are reset to state 0 after being collected, so the cached map stays
		// consistent for a later refresh.
		for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
			if (entryTodo.getValue() == 1) {
				batchSaveTodos.add(entryTodo.getKey());
				entryTodo.setValue(0);
			}
		}

		// 第六步，对需删除的删除
		List<ITodo> batchDelTodos = new ArrayList<ITodo>();
		for (Iterator<Map.Entry<ITodo, Integer>> it = todos.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ITodo, Integer> entryTodo = it.next();
			if (entryTodo.getValue() == 2) {
				ITodo todo = entryTodo.getKey();
				// An unsaved to-do marked for deletion is only dropped from the map; only
				// persisted ones need a delete call.
				if (CommonUtil.trim(todo.getId()).length() > 0)
					batchDelTodos.add(todo);
				it.remove();
			}
		}
		
		// 保存新信息，更新预办信息
		if(batchSaveTodos.size() > 0)
			todoService.save(batchSaveTodos);
		if(batchUpdateTodos.size() > 0)
			todoService.update(batchUpdateTodos);
		if (batchDelTodos.size() > 0)
			todoService.delete(batchDelTodos);
	}

	/**
	 * Plain removal leaves no history to-do; completeTask uses the two-argument form with true
	 * when it completes a step.
	 */
	public void removeTaskMessages(WfNodeInstanceBusiTree taskInstance) {
		boolean addHistTodo = false;
		this.removeTaskMessages(taskInstance, addHistTodo);
	}
	
	public void removeTaskMessages(WfNodeInstanceBusiTree taskInstance, boolean addHistTodo) {
		if (taskInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstance is null.");
			return;
		}

		// To-dos are removed through the step's performer records rather than by task instance id.
		List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstance.getId());
		if (pfmsInDB == null) {
			EIPService.getLogService().error(new StringBuilder("failed to get actPfmsMap, taskInstance.id:")
					.append(taskInstance.getId()).append(", tenantNo:").append(EIPService.getContextService().getTenantNo()).toString());
			return;
		}

		// 删除所有相关待办事项
		todoService.removeByTaskPfms(pfmsInDB, addHistTodo);
		
		// 清除可能加载的事项
		taskInstance.setWfTodos(null);
	}
	
	/**
	 * Loaded to-dos start at state 0; the map is then reused and mutated by refreshMessagesForAct
	 * for the life of this step object.
	 */
	private Map<ITodo, Integer> getTodos(WfNodeInstanceBusiTree taskInstance) {
		if (taskInstance.getWfTodos() == null) {
			Map<ITodo, Integer> todos = new HashMap<ITodo, Integer>();
			List<ITodo> todosInDB = todoService.getTodosByTaskInstance(taskInstance.getId());
			int recCount = 0;
			if (todosInDB != null)
				recCount = todosInDB.size();
			for (int i = 0; i < recCount; i++) {
				todos.put(todosInDB.get(i), 0);
			}
			taskInstance.setWfTodos(todos);
		}
		return taskInstance.getWfTodos();
	}

	/**
	 * Returns the first to-do whose trimmed person id matches; if two share a person, which one is
	 * found follows HashMap order.
	 */
	private ITodo getTodoMapKey(Map<ITodo, Integer> todos, String personId) {
		for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
			ITodo todo = entryTodo.getKey();
			if (CommonUtil.trim(todo.getPersonId()).equals(CommonUtil.trim(personId)))
				return todo;
		}
		return null;
	}
	
	/**
	 * Returns null for a blank or unknown actor; every caller checks for null and then skips the
	 * to-do.
	 */
	private ITodo newTodo(WfNodeInstanceBusiTree taskInstance, String actorId, 
			String assignerId, String consignerId, String msgType, ExecContext execContext) {
		actorId = CommonUtil.trim(actorId);
		if (actorId.length() == 0)
			return null;
		
		Person actor = EIPService.getEmpService().getEmp(actorId);
		if (actor == null)
			return null;
	
		assignerId = CommonUtil.trim(assignerId);
		String assignerName = "";
		if (assignerId.length() > 0) {
			Person person = EIPService.getEmpService().getEmp(assignerId);
			if (person != null)
				assignerName = person.getName();
		}
		
		consignerId = CommonUtil.trim(consignerId);
		String consignerName = "";
		if (consignerId.length() > 0) {
			Person person = EIPService.getEmpService().getEmp(consignerId);
			if (person != null)
				consignerName = person.getName();
		}

		// Page and title settings come from the tree task definition, so defNode must be resolved
		// on the step.
		WfDefNodeTreeTask defNodeTask = (WfDefNodeTreeTask)taskInstance.getDefNode();
		
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId(actorId);
		todo.setCreatedDate(new Date());
		todo.setAssignerId(assignerId);
		todo.setAssignerName(assignerName);
		todo.setConsignerId(consignerId);
		todo.setConsignerName(consignerName);
		
		// The module id is read from process variables; a missing value is only logged and an
		// empty id is stored.
		String moduleId = CommonUtil.trim((String)execContext.getProcVar("moduleId"));
		if (moduleId.length() == 0)
			EIPService.getLogService("SWF_PROC_DEBUG").error("moduleId is null");
		todo.setModuleId(moduleId);
		String msgTitle = constructMsgTitle(defNodeTask, execContext, msgType, moduleId);
		todo.setMsgTitle(msgTitle);
		todo.setMessageType(msgType);
		todo.setNodeName(taskInstance.getNodeName());
		todo.setPersonName(actor.getName());
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(taskInstance.getProcDefId());
		todo.setProcDefName(defProc.getProcName());
		todo.setPersonName(actor.getName());
		todo.setProcId(taskInstance.getProcId());
		String pageUrl = "";
		// A negative last result switches EXAM to-dos to the failed page and, in
		// constructMsgTitle, to the failed title.
		String latestActResult = ((ExecutionContext)execContext).getLastActorResult();
		if (defNodeTask.getPageSetting() != null) {
			// When PC uses the same page, every message type gets the exam page, including
			// EXTRA_EXAM and CC.
			if (defNodeTask.getPageSetting().getPcUseSamePage()) {
				pageUrl = defNodeTask.getPageSetting().getPcExamPageName();
			} else {
				if (msgType.equals("EXAM")) {
					if (TaskResult.isNegativeTaskResult(latestActResult)) {
						pageUrl = defNodeTask.getPageSetting().getPcFailedPageName();
					} else {
						pageUrl = defNodeTask.getPageSetting().getPcExamPageName();
					}
				} else if (msgType.equals("EXTRA_EXAM")) {
					pageUrl = defNodeTask.getPageSetting().getPcAdditionalPageName();
				} else if (msgType.equals("CC")) {
					pageUrl = defNodeTask.getPageSetting().getPcCcPageName();
				} 
			}
		}

		// The page name is first resolved to a URL for the module, then process variables in it
		// are substituted.
		pageUrl = ModuleUtil.getPageUrl(execContext, pageUrl);
		pageUrl = wfEngine.replaceVar(pageUrl, execContext);
		todo.setWebPageUrl(pageUrl);
		todo.setWebappName(EIPService.getWebappService().getWebappName());
		todo.setTaskInstanceId(taskInstance.getId());
		return todo;
	}

	/**
	 * Picks a title template by message type and resolves it through the engine; a missing page
	 * setting gives an empty title after logging.
	 */
	private String constructMsgTitle(WfDefNodeTreeTask defNodeTask, ExecContext execContext, String msgType, String moduleId) {
		String msgTitle = "";

		if (defNodeTask.getPageSetting() == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("pageSetting is null, defNodeTask.id:")
					.append(defNodeTask.getId()).toString());
			return "";
		}

		String latestActResult = ((ExecutionContext)execContext).getLastActorResult();
		if (msgType.equals("EXAM")) {
			if (TaskResult.isNegativeTaskResult(latestActResult)) {
				msgTitle = defNodeTask.getPageSetting().getFailedTitle();
				msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 2);
			}
			// For EXAM, a negative result tries the failed title first, and an empty failed title
			// falls back to the normal to-do title.
			if (CommonUtil.trim(msgTitle).length() == 0) {
				msgTitle = defNodeTask.getPageSetting().getTodoTitle();
				msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 1);
			}
		} else if (msgType.equals("EXTRA_EXAM")) {
			msgTitle = defNodeTask.getPageSetting().getAdditionalExamTitle();
			msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 1);
		} else if (msgType.equals("CC")) {
			msgTitle = defNodeTask.getPageSetting().getCcTitle();
			msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 3);
		}
		// Variable substitution runs for every type, including the empty title left for unknown
		// message types.
		msgTitle = wfEngine.replaceVar(msgTitle, execContext);
		return msgTitle;
	}

	/**
	 * @param taskInstanceId 任务实例ID
	 */
	public WfNodeInstanceBusiTree getWfNodeInstanceBusiTree(String taskInstanceId) {
		// A blank id returns null without touching the DAO.
		if (CommonUtil.trim(taskInstanceId).length() == 0)
			return null;
		WfNodeInstanceBusiTree nodeInstance = wfNodeInstanceBusiTreeDao.getWfNodeInstanceBusiTree(taskInstanceId);
		if (nodeInstance == null)
			return null;
		// defNode has to be resolved here because completeTask and newTodo cast and read it.
		setDefNode(nodeInstance);
		return nodeInstance;
	}
	
	/**
	 * Resolves the node definition from the buffered process definition. An unknown node id leaves
	 * defNode unset.
	 */
	private void setDefNode(WfNodeInstanceBusiTree nodeInstance) {
		if (nodeInstance == null) {
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		String procDefId = nodeInstance.getProcDefId();
		WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(procDefId);

		if (procDef != null) {
			WfDefNodeTreeTask taskNode = procDef.getTreeNodeTask(nodeInstance.getNodeId());
			if (taskNode == null) {
				EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("invalid nodeId from nodeInstance, nodeInstance.id:")
						.append(nodeInstance.getId()).toString());
			} else {
				nodeInstance.setDefNode(taskNode);
			}
		}
	}

	/**设置会签结点记录状态 
	 */
	private void setConcurPfmFinished(WfNodeInstanceBusiTree act, String personId, boolean resultIsPositive, 
			String nextActorId, Map<String, ?> pageParams, WfDefNodeTreeTask actDef) {
		// These defaults stay empty when there are no page params and no exam setting, and then no
		// opinion is saved.
		String examDesc = "", nextTaskName = "", actResultContent = "";
		boolean isExamApprovalOpitionVisible = true;

		// A blank opinion falls back to the exam setting's default for a pass or a rejection. The
		// opinion is saved only when the setting makes it visible and the text is non-empty.
		if (pageParams!=null && pageParams.size() > 0) {
			// Page param values must be Strings; any other type makes this cast throw
			// ClassCastException.
			examDesc = CommonUtil.trim((String)pageParams.get("examDesc"));
			nextTaskName = CommonUtil.trim((String)pageParams.get("nextTaskName"));
		}

		if(actDef != null && actDef.getExamSetting() != null) {
			isExamApprovalOpitionVisible = actDef.getExamSetting().isExamApprovalOpitionVisible();
			if(resultIsPositive) {
				if (examDesc.length() == 0) 
					examDesc = CommonUtil.trim(actDef.getExamSetting().getPassedDefaultOpinion());
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getPassedExamResult());
			} else {
				if (examDesc.length() == 0) 
					examDesc = CommonUtil.trim(actDef.getExamSetting().getRejectedDefaultOpinion());
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getRejectedExamResult());
			}
		}
		
		// The cached map is used, so its records must already be saved for their ids to match
		// saved results.
		Map<WfTaskPfm, Integer> pfms = getActPfms(act);
		WfTaskPfm pfm = null;
		personId = CommonUtil.trim(personId);
		// 设置Pfm的决策情况
		for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
			pfm = entry.getKey();
			// 只处理当前审批人的记录
			if (!CommonUtil.trim(pfm.getEmpId()).equals(personId))
				continue;
			// 该执行人的待办已处理完了，不再处理
			if (performersIsFinished(pfm.getId()) == true)
				break;
			// Type 0 marks a regular performer's decision; completeExtraExam writes type 1 for
			// added signers.
			WfTaskPfmResult result = saveTaskResult(act, pfm, resultIsPositive, nextActorId, nextTaskName, 0,actResultContent);
			if(isExamApprovalOpitionVisible && examDesc.length() > 0) {
				saveExam(act, pfm, resultIsPositive, examDesc, 0, result);
			}
			break;
		}
	}

	/**
	 * An empty result counts as positive, so completion without a chosen transition is treated as
	 * approval. Names containing 提交 or 申请 also count as positive.
	 */
	private boolean isPositiveResult(String actResult) {
		// Example: "" and a name containing 提交 are positive; "Reject" is positive only if it
		// equals one of the passed values.
		String result = CommonUtil.trim(actResult);
		boolean resultIsPositive = result.equals("") || result.equals(TaskResult.PASSED.getValue())
				|| result.equals(TaskResult.PASSED_AND_COMPL_EXAM.getValue())
				|| result.equals(TaskResult.PASSED_AND_COMPL_PROC.getValue())
				|| result.indexOf("提交")>=0 || result.indexOf("申请")>=0;

		return resultIsPositive;
	}

	/**
	 * Only concurrence 2 and 3 can report unfinished, and they need one result per performer.
	 * Example: 3 performers and 2 results gives false. With no performers, or any other mode, the
	 * answer is true.
	 */
	private boolean performersHaveFinished(WfNodeInstanceBusiTree act, int pfmConcurrence) {
		// The saved type-0 results are compared with the cached performer map, so both must
		// describe the same performers for the equality test to report finished.
		Map<WfTaskPfm, Integer> pfms = getActPfms(act);
		List<WfTaskPfmResult> resultList = wfTaskPfmResultService.getTaskResultList(act.getId(), 0);
	
		if (pfms.size() == 0) {
			return true;
		} else {
			if (pfmConcurrence == 1) {
				if (resultList.size() > 0) {
					return true;
				}				
			} else if (pfmConcurrence == 2) {
				if (resultList.size() == pfms.size())
					return true;
				else
					return false;
			} else if (pfmConcurrence == 3) {
				if (resultList.size() == pfms.size())
					return true;
				else
					return false;
			}
		}
	
		return true;
	}

	/**
	 * 更新WfNodeInstanceBusiTree
	 * @param nodeInstance
	 */
	public void update(WfNodeInstanceBusiTree nodeInstance) {
		if (nodeInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		// 如果id为空，则调用save方法保存并生成id
		if (CommonUtil.trim(nodeInstance.getId()).length() == 0)
			this.save(nodeInstance);
		else
			wfNodeInstanceBusiTreeDao.update(nodeInstance);
	}

	/** 抄送
	 */
	private void ccToReceiver(WfNodeInstanceBusiTree taskInstance, ExecutionContext execContext) {
		// Each receiver gets a CC to-do and a type-2 result record with a fresh id; all to-dos are
		// saved in one batch after the loop.
		if (taskInstance == null)
			return;

		List<WfCcReceiver> receivers = wfCcReceiverService.getReceiversByActId(taskInstance.getId());
		if (receivers == null || receivers.size() == 0)
			return;

		List<ITodo> todos = new ArrayList<ITodo>();
		for (WfCcReceiver receiver : receivers) {
			ITodo todo = newTodo(taskInstance, receiver.getEmpId(), receiver.getAssignerId(), "", "CC", execContext);
			if (todo != null)
				todos.add(todo);

			// 记录已抄送给人的历史信息
			WfTaskPfmResult taskResult = new WfTaskPfmResult();
			// The table set number is derived again for each receiver; constructNewId throws if it
			// is blank.
			String tableSetNo = TableSetUtil.getTableSetNoByProcId(taskInstance.getProcId());

			taskResult.setRecordId(constructNewId(tableSetNo));
			taskResult.setActDefId(taskInstance.getProcDefId());
			taskResult.setActResult(3);
			taskResult.setCompleteDate(new Date());
			taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.MANU);
			taskResult.setAssignerId(receiver.getAssignerId());
			taskResult.setCreatedDate(new Date());
			taskResult.setEmpId(receiver.getEmpId());
			taskResult.setEmpName(receiver.getEmpName());
			taskResult.setNodeId(taskInstance.getNodeId());
			taskResult.setNodeName(taskInstance.getNodeName());
			taskResult.setNodeType(taskInstance.getNodeType());
			taskResult.setProcId(taskInstance.getProcId());
			taskResult.setTaskInstanceId(taskInstance.getId());
			taskResult.setTaskPfmType(2);
			taskResult.setCompleteModeExtra("抄送");
			wfTaskPfmResultService.save(taskResult);
		}
		todoService.save(todos);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void completeTask(String actId, String personId, List<String> leavingTransitions,
			List<IWfBusiEntity> busiEntityList, Map<String, ?> pageParams,
			Map<String, Object> extraProcVars, String nextActorId) {
		// Loading through getWfNodeInstanceBusiTree resolves defNode, which the overload below
		// depends on.
		WfNodeInstanceBusiTree act = this.getWfNodeInstanceBusiTree(actId);
		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("actId: ")
					.append(actId).append(" does not exist in DB, tenantNo:")
					.append(EIPService.getContextService().getTenantNo()).toString());
			throw new RuntimeException(new StringBuilder("活动实例为空：").append(actId).toString());
		}

		this.completeTask(act, personId, leavingTransitions, busiEntityList, pageParams, extraProcVars, nextActorId);
	}

	/**
	 * Records one performer's decision and completes the instance when the concurrence mode allows
	 * it. The transaction is run on transactionManager_app.
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void completeTask(WfNodeInstanceBusiTree act, String personId, List<String> leavingTransitions,
			List<IWfBusiEntity> busiEntityList, Map<String, ?> pageParams,
			Map<String, Object> extraProcVars, String nextActorId) {

		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					new StringBuilder("completeTask(): act is null. tenantNo:")
					.append(EIPService.getContextService().getTenantNo()).toString());
			throw new RuntimeException("活动实例为空.");
		}

		// A missing process definition ends the call with only a log entry; nothing is recorded.
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(act.getProcDefId());
		if (defProc == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procDef is null");
			return;
		}
		
		boolean SIMULATE = act.isSimulate();
		// Completing an already completed step only clears its to-dos, so a repeated call does not
		// record a second decision or route twice.
		if (act.isCompleted()) {
			if (!SIMULATE) {
				// 去除待办记录
				this.removeTaskMessages(act);
			}
			return;
		}

		// 判断执行完毕结果，并通知事件
		if (leavingTransitions == null || leavingTransitions.size() == 0) {
			// An empty transition name is resolved by the transition service and, if nothing
			// matches, counts as positive.
			leavingTransitions = new ArrayList<String>();
			leavingTransitions.add("");
		}

		String leavingTransition = CommonUtil.trim(leavingTransitions.get(0));
		// 已指定跳转线
		List<WfDefTransition> transPath = wfDefTransitionService.getTransitions(
				act.getDefNode(), defProc, leavingTransitions);
		boolean resultIsPositive = true;
		// When a transition is resolved, its name and direction decide the result. Otherwise the
		// direction is derived from the name.
		if (transPath != null && transPath.size() > 0) {
			WfDefTransition trans = transPath.get(0);
			leavingTransition = trans.getName();
			resultIsPositive = trans.isForward();
		} else {
			resultIsPositive = isPositiveResult(leavingTransition);
		}

		// extraProcVars are combined into the container that backs the new execution context.
		IProcVarContainer procVarContainer = wfProcVarContainerService.getProcVarContainer(act.getProcId(), extraProcVars);
		ExecutionContext execContext = wfEngine.initExecContext(act.getProcId(), act, procVarContainer);
		execContext.setSimulate(SIMULATE);
		// The last result is read downstream by setPerformer for rejection handling and by newTodo
		// for pages and titles.
		execContext.setLastActorResult(leavingTransition);
		execContext.setActorIdsForNextTask(nextActorId);
		
		if (pageParams != null && pageParams.size() > 0) {
			String nextNodeId = CommonUtil.trim((String) pageParams.get("nextNodeId"));
			// nextNodeId is expected as "nodeId,startDeptId,roleId", the key that setPerformer
			// compares for the next step.
			execContext.setNodeIdForNextTask(nextNodeId);
		}

		if (!SIMULATE && busiEntityList != null) {
			// Business entities are stored only outside simulation.
			wfProcBusiEntityService.saveOrUpdateBusiEntities(act.getProcId(), busiEntityList);
		}

		WfDefNodeTreeTask actDef = (WfDefNodeTreeTask) act.getDefNode();
		// The setting for the current role index decides concurrence, defaults and routing for
		// this instance.
		TreeNodePerformerSetting treeActDef = actDef.getPerformerSettingList().get(act.getRoleIndex());
		if (treeActDef == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("组织树中组织角色设置为空!");
			throw new RuntimeException("组织树中组织角色设置为空!");
		}
		
		// 会签模式处理
		if (treeActDef.getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.PREEMPT) {
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
		} else if (treeActDef.getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.CONCURRENT) {
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
			if (this.performersHaveFinished(act, treeActDef.getPerformerConcurrence()) == false
					&& resultIsPositive) {
				if (!SIMULATE)
					this.refreshMessages(act, execContext, treeActDef);
				return;
			}
		} else if (treeActDef.getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.SEQUENTIAL) {
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
			if (this.performersHaveFinished(act, treeActDef.getPerformerConcurrence()) == false
					&& resultIsPositive) {
				if (!SIMULATE)
					this.refreshMessages(act, execContext, treeActDef);
				return;
			}
		} else {
			// Any other concurrence mode completes the step on the first decision recorded.
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
		}

		// The step now takes the transition name and direction; processFollowingNodes reads both
		// to pick its next move.
		act.setActResult(leavingTransition);
		act.setActResultIsPositive(resultIsPositive);
		act.setCompleted(true);
		act.setCompletedTime(new Date());

		if (!SIMULATE) {
			boolean addHistTodo = true;
			// History to-dos are kept when the step really completes, unlike the plain removal
			// used elsewhere.
			this.removeTaskMessages(act, addHistTodo);
		}

		// The completed state is written before CC messages go out and the walk moves on.
		this.update(act);

		if (!SIMULATE) {
			// CC receivers are notified only when the step completes, not on each intermediate
			// decision.
			ccToReceiver(act, execContext);
		}

		processFollowingNodes(act, transPath, defProc, execContext);
	}
	
	/**
	 * Moves the tree walk forward after an instance completes. A positive result first advances to
	 * the next role in the same department, then climbs to parent departments. When no further
	 * instance results, the outer task instance is completed and the process continues from it.
	 */
	private void processFollowingNodes(WfNodeInstanceBusiTree nodeInstance, List<WfDefTransition> transPath,
			WfDefProc defProc, ExecContext execContext) {
		
		if(nodeInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		
		WfDefNode defNode = nodeInstance.getDefNode();
		if (defNode == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("defNode没有设置节点定义.");
			throw new RuntimeException("defNode没有设置节点定义.");
		}
		
		boolean SIMULATE = nodeInstance.isSimulate();
		WfDefNodeTreeTask defTask = (WfDefNodeTreeTask) defNode;
		
		// newInstance stays null when the walk is over; that null triggers completion of the outer
		// task below.
		WfNodeInstanceBusiTree newInstance = null;
		// 根据部门执行结果继续执行
		if (nodeInstance.isActResultIsPositive()) {
			int treeSize = defTask.getPerformerSettingList().size();
			// Example: 3 roles and roleIndex 1 gives 2 < 3, so role 2 runs in the same department;
			// roleIndex 2 gives 3, so the walk moves to the parent department.
			int roleIndex = nodeInstance.getRoleIndex() + 1;
			// 只要角色序列不到顶都要继续发送任务
			if(treeSize > roleIndex) {
				newInstance = newNodeInstance(nodeInstance, defTask, execContext, roleIndex, nodeInstance.getStartDeptId());
			} else {
				// 角色已到最后一个，按截止部门配置决定是否向上级部门继续
				if(nodeInstance.getEndDeptId().equals("5")) {
					String varName = CommonUtil.trim(defTask.getTreeNodeSetting().getEndBooleanVar());
					String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varName);
					// Only Boolean.TRUE stops the walk; a missing variable or any other value
					// keeps it climbing.
					boolean endBoolean = Boolean.TRUE.equals(execContext.getProcVar(varHqlName));
					if(endBoolean) {
					} else {
						String parentDeptId = EIPService.getDeptService().getDept(nodeInstance.getStartDeptId()).getParentDeptId();
						Dept dept = EIPService.getDeptService().getDept(parentDeptId);
						if (dept != null) {
							// Passing true means an ignored parent yields "" and ends the walk
							// instead of being skipped over.
							String startDeptId = this.startDeptId(dept, defTask.getTreeNodeSetting(), nodeInstance.getEndDeptId(), true, execContext);
							if(startDeptId.length() > 0) {
								// A new department always starts again at role 0, with the same
								// end department.
								newInstance = newNodeInstance(nodeInstance, defTask, execContext, 0, startDeptId);
							}
						}
					}
				} else {
					// The walk ends when the department just processed is the end department.
					if (nodeInstance.getStartDeptId().equals(nodeInstance.getEndDeptId())) {
					} else {
						String parentDeptId = EIPService.getDeptService().getDept(nodeInstance.getStartDeptId()).getParentDeptId();
						Dept dept = EIPService.getDeptService().getDept(parentDeptId);
						if (dept != null) {
							String startDeptId = "";
							// The end department itself is always taken, even if ignore rules
							// would otherwise skip it.
							if(dept.getDeptId().equals(nodeInstance.getEndDeptId())) {
								startDeptId = dept.getDeptId();
							} else {
								// Passing false lets ignored departments be skipped, continuing
								// upward until one qualifies or the end department is reached.
								startDeptId = this.startDeptId(dept, defTask.getTreeNodeSetting(), nodeInstance.getEndDeptId(), false, execContext);
							}

							if(startDeptId.length() > 0) {
								newInstance = newNodeInstance(nodeInstance, defTask, execContext, 0, startDeptId);
							}
						}
					}
				}
			}
		}
		
		// No further tree step: the tree result becomes the result of the parent task instance,
		// which is then marked completed.
		if(newInstance == null) {
			// 找出父任务本身
			WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(nodeInstance.getParentInstanceId());
			// 设置子任务执行结果到父任务上
			act.setActResult(nodeInstance.getActResult());
			// The outer task takes both the result text and its direction from the last tree step.
			act.setActResultIsPositive(nodeInstance.isActResultIsPositive());
			
			act.setCompleted(true);
			act.setCompletedTime(new Date());
			wfNodeInstanceService.update(act);

			// Event type 11 is fired on a positive result and 12 on a negative one, and only
			// outside simulation.
			if (act.isActResultIsPositive()) {
				if (!SIMULATE) {
					List<WfDefEvent> leavingEvents = defTask.getEventsByType(11);
					this.processEvents(leavingEvents, execContext);
				}
			} else {
				if (!SIMULATE) {
					List<WfDefEvent> leavingEvents = defTask.getEventsByType(12);
					this.processEvents(leavingEvents, execContext);
				}
			}
			
			// 找出跳出转移配置
			WfDefTransition expectedTrans = null;
			if (transPath != null && transPath.size() > 0) {
				// Only the first transition of the path is checked against this node.
				expectedTrans = transPath.get(0);
			}

			if (expectedTrans != null) {
				String srcNodeId = CommonUtil.trim(expectedTrans.getSourceNodeId());
				// A requested transition is used only if it leaves this node. Otherwise it is
				// logged and ignored, and the valid outgoing flows are computed instead.
				if (!srcNodeId.equals(CommonUtil.trim(defNode.getId()))) {
					String srcNodeName = "";
					if (defProc.getWfDefNode(srcNodeId) != null)
						srcNodeName = defProc.getWfDefNode(srcNodeId).getNodeName();

					String tgtNodeName = "";
					if (defProc.getWfDefNode(expectedTrans.getTargetNodeId()) != null)
						tgtNodeName = defProc.getWfDefNode(expectedTrans.getTargetNodeId()).getNodeName();

					String msg = new StringBuilder("给定的期望转移并不是从当前节点开始的, expectedTrans.id:")
							.append(expectedTrans.getId()).append(", ")
							.append(srcNodeName).append("->").append(tgtNodeName)
							.append(", defNode.id:").append(defNode.getId()).toString();
					EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
					expectedTrans = null;
				}
			}

			List<WfDefTransition> leavingTransList = new ArrayList<WfDefTransition>();
			if (expectedTrans != null) {
				leavingTransList.add(expectedTrans);
			} else {
				// Without a usable requested transition, routing is chosen from the defined and
				// dynamic transitions of this node.
				leavingTransList = this.getValidOutgoingFlows(nodeInstance, act, defTask, defProc, execContext);
			}
			
			// Notice nodes (type 7) reached by a transition in the matching direction, directly or
			// through one gateway, get their notice sent here. getValidOutgoingFlows leaves them
			// out of the routing set.
			List<WfDefTransition> outgoingFlows = defProc.getLeavingTransitions(defNode);
			// The notice scan uses the defined leaving transitions, whatever routing set was
			// chosen above.
			for (WfDefTransition transition : outgoingFlows) {
				if (transition == null)
					continue;

				// Only transitions whose direction matches the result are scanned: forward for
				// positive, backward for negative.
				if (act.isActResultIsPositive()) {
					if (transition.isForward() == false)
						continue;
				} else {
					if (transition.isForward() == true)
						continue;
				}

				WfDefNode targetNode = defProc.getWfDefNode(transition.getTargetNodeId());
				if (targetNode instanceof WfDefNodeGateway) {
					WfDefNodeGateway defGateway = (WfDefNodeGateway) targetNode;
					// Through a gateway, only the flows it evaluates as valid for the current
					// context are checked for notice targets.
					List<WfDefTransition> newTransList = wfNodeInstanceTaskService.getValidOutgoingFlows(defGateway, defProc, execContext);
					for (WfDefTransition newTransition : newTransList) {
						if (transition == null)
							continue;
						WfDefNode newTargetNode = defProc.getWfDefNode(newTransition.getTargetNodeId());
						if (newTargetNode.getNodeType() == 7) {
							// 发送提醒邮件给承担人
							WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice) newTargetNode;
							if (!SIMULATE)
								wfNodeInstanceNoticeService.sendOutNotice(act, wfDefNodeNotice, execContext);
						}
					}
				} else {
					if (targetNode.getNodeType() == 7) {
						// 发送提醒邮件给承担人
						WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice) targetNode;
						if (!SIMULATE)
							wfNodeInstanceNoticeService.sendOutNotice(act, wfDefNodeNotice, execContext);
					}
				}
			}

			// Finding no leaving transition is a configuration error and aborts the step with an
			// exception.
			if (leavingTransList.size() == 0) {
				// The names are collected only for the error message.
				String leavingTransNames = "";
				for (WfDefTransition transition : outgoingFlows) {
					if (transition == null)
						continue;
					if (leavingTransNames.length() > 0)
						leavingTransNames += ",";
					leavingTransNames += CommonUtil.trim(transition.getTransitionName());
				}

				String msg = new StringBuilder("找不到符合条件的离开转移, 任务节点:")
						.append(", ID:").append(nodeInstance.getId())
						.append(", 期望的转移:").append(nodeInstance.getActResult())
						.append(", 现有的转移:").append(leavingTransNames).toString();
					
				EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
				throw new RuntimeException(msg);
			}

			// All successor instances are created before any is processed, one per leaving
			// transition.
			List<WfNodeInstance> nodeInstances = new ArrayList<WfNodeInstance>();
			for (WfDefTransition td : leavingTransList) {
				if (td == null)
					continue;

				String targetNodeId = td.getTargetNodeId();
				WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
				if (targetNode == null) {
					EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("invalid targetNodeId:").append(targetNodeId).toString());
					continue;
				}
				
				// Successors are built from the outer task instance, so they follow the task node
				// and not an individual tree step.
				WfNodeInstance newNodeInstance = wfNodeInstanceService.newNodeInstance(act, targetNode, execContext);
				nodeInstances.add(newNodeInstance);
			}

			// The first transition of the path has been consumed at this node. The rest, if any,
			// guides the following nodes. Example: a path [t1, t2, t3] passes on [t2, t3].
			List<WfDefTransition> newTransPath = null;
			if (transPath != null && transPath.size() > 1) {
				newTransPath = new ArrayList<WfDefTransition>();
				for (int i = 1; i < transPath.size(); i++) {
					newTransPath.add(transPath.get(i));
				}
			}

			// Successors are processed in the order of the leaving transition list.
			for (WfNodeInstance nodeInst : nodeInstances) {
				wfEngine.process(nodeInst, newTransPath, defProc, execContext);
			}
		} else {
			// The new step is saved before processing, so it has an id for its performers and
			// to-dos.
			this.save(newInstance);
			processNodeTreeInstance(newInstance, transPath, defTask, defProc, execContext);
		}
	}
	
	/**
	 * Picks the routing transitions in this order: a transition whose name equals actResult; for a
	 * negative result, the first backward one; for a positive result, the first forward default;
	 * any default; for a positive result, the first forward one with a positive-looking name.
	 * "First" follows HashMap iteration order, not definition order.
	 */
	private List<WfDefTransition> getValidOutgoingFlows(WfNodeInstanceBusiTree nodeInstance, WfTaskInstance act, WfDefNodeTreeTask defTask,
			WfDefProc defProc, ExecContext context) {

		List<WfDefTransition> leavingTransList = new ArrayList<WfDefTransition>();
		// Outgoing ids come from the node definition; each is resolved against the process
		// definition, and unknown ids are skipped.
		List<String> taskLeavingTransIds = defTask.getOutgoingFlows();

		// 找出驳回及结束流程的动态转移
		TreeNodePerformerSetting treeActDef = defTask.getPerformerSettingList().get(nodeInstance.getRoleIndex());
		boolean canRollbackToCreator = treeActDef.getCanRollbackToCreator();
		boolean canRollbackToPrevious = treeActDef.getCanRollbackToPrevious();
		String targetNodeIds = "";
		String tranNames = "";
		// When the role may finish the exam, the first end node in the end-node map becomes an
		// extra target of the dynamic transitions.
		if (treeActDef.getCanFinishExam()) {
			Map<String, WfDefNodeEnd> nodeEnds = defProc.getWfDefNodeEnds();
			WfDefNodeEnd wfDefNodeEnd = null;
			Iterator ends = nodeEnds.entrySet().iterator();
			while(ends.hasNext()) {
				Map.Entry<String, WfDefNodeEnd> entry = (Map.Entry<String, WfDefNodeEnd>) ends.next();
				wfDefNodeEnd = entry.getValue();
				break;
			}

			if (targetNodeIds.length() > 0) {
				targetNodeIds += ",";
				tranNames += ",";
			}
			targetNodeIds += wfDefNodeEnd.getId();
			tranNames += "同意并结束流程";
		}

		// getExtTrans builds the dynamic transitions from the rollback flags and the collected
		// targets and names.
		List<WfDefTransition> extLeavingTrans = wfNodeInstanceService.getExtTrans(
				act, canRollbackToCreator, canRollbackToPrevious, targetNodeIds, tranNames);
		Map<String, WfDefTransition> leavingTransMap = new HashMap<String, WfDefTransition>();
		for (String transId : taskLeavingTransIds) {
			WfDefTransition transition = defProc.getWfDefTransition(transId);
			if (transition == null)
				continue;
			
			String targetNodeId = transition.getTargetNodeId();
			WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
			// Transitions into notice nodes (type 7) are left out here; processFollowingNodes
			// sends their notices separately.
			if (targetNode.getNodeType() != 7)
				leavingTransMap.put(transId, transition);
		}
		
		if (extLeavingTrans != null && extLeavingTrans.size() > 0) {
			for (WfDefTransition transition : extLeavingTrans) {
				// A dynamic transition with the same id replaces the defined one.
				leavingTransMap.put(transition.getId(), transition);
			}
		}

		// Every transition with exactly this name is returned, so more than one can be routed in
		// parallel.
		String actResult = CommonUtil.trim(nodeInstance.getActResult());
		if (actResult.length() > 0) {
			for(Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
				WfDefTransition td = entry.getValue();
				String transName = CommonUtil.trim(td.getName());
				if (transName.equals(actResult))
					leavingTransList.add(td);
			}
		}

		boolean isPositiveResult = nodeInstance.isActResultIsPositive();

		// Example: a negative result named "" that matches no transition takes the first backward
		// transition found.
		if (leavingTransList.size() == 0 && isPositiveResult == false) {
			 for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
				 WfDefTransition td = entry.getValue();
				 boolean isForward = td.isForward();
				 if (isForward == false) {
					 leavingTransList.add(td);
					 break;
				 }
			}
		}
		
		if (leavingTransList.size() == 0 && isPositiveResult) {
			for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
				WfDefTransition td = entry.getValue();
				boolean isForward = td.isForward();
				boolean isDefaultTransition = td.isDefaultTransition();
				if (isForward && isDefaultTransition) {
					leavingTransList.add(td);
					break;
				}
			}
		}

		// This pass runs for either result; for a negative one it can pick a default even when no
		// backward transition exists.
		if (leavingTransList.size() == 0) {
			for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
				WfDefTransition td = entry.getValue();
				boolean isDefaultTransition = td.isDefaultTransition();
				if (isDefaultTransition) {
					leavingTransList.add(td);
					break;
				}
			}
		}

		if (leavingTransList.size() == 0 && isPositiveResult) {
			for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
				WfDefTransition td = entry.getValue();
				boolean isForward = td.isForward();
				boolean isPositiveTrans = isPositiveResult(td.getName());
				if (isForward && isPositiveTrans) {
					leavingTransList.add(td);
					break;
				}
			}
		}
		
		// An empty list is possible; processFollowingNodes then throws with the names of the
		// defined transitions.
		return leavingTransList;
	}
	
	/**
	 * The new step keeps the outer task as parent, and inherits the tree and end department from
	 * the source. sourceInstanceIds links it to the step it follows.
	 */
	public WfNodeInstanceBusiTree newNodeInstance(WfNodeInstanceBusiTree sourceNodeInstance,
			WfDefNodeTreeTask wfDefNodeTreeTask, ExecContext execContext, int roleIndex, String startDeptId) {
		
		if (execContext == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
			return null;
		}

		if (wfDefNodeTreeTask == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("TreeNodePerformerSetting is null.");
			return null;
		}
		
		// Simulation follows the source step when one is given, otherwise the context.
		boolean simulate = false;
		if (sourceNodeInstance != null)
			simulate = sourceNodeInstance.isSimulate();
		else 
			simulate = ((ExecutionContext) execContext).isSimulate();

		// The source step is read here for the process id, tree id, end department and parent.
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdTree(sourceNodeInstance.getProcId());
		WfNodeInstanceBusiTree wfNodeInstanceBusiTree = new WfNodeInstanceBusiTree(tableSetNo);
		// 总流程任务id
		wfNodeInstanceBusiTree.setParentInstanceId(sourceNodeInstance.getParentInstanceId());
		
		// The id of the step just completed is stored as the single source, which saveTaskResult
		// later copies into results.
		wfNodeInstanceBusiTree.setSourceInstanceIds(sourceNodeInstance.getId());
		
		// 流程定义
		wfNodeInstanceBusiTree.setDefNode(wfDefNodeTreeTask);
		// 创建时间
		wfNodeInstanceBusiTree.setCreatedTime(new Date());
		// 节点id
		wfNodeInstanceBusiTree.setNodeId(wfDefNodeTreeTask.getId());
		// 节点类型
		wfNodeInstanceBusiTree.setNodeType(6);
		// 节点名称
		wfNodeInstanceBusiTree.setNodeName(wfDefNodeTreeTask.getNodeName());
		// 流程定义id
		wfNodeInstanceBusiTree.setProcDefId(wfDefNodeTreeTask.getProcDefId());
		// 流程实例id
		wfNodeInstanceBusiTree.setProcId(execContext.getProcId());
		
		wfNodeInstanceBusiTree.setTreeId(sourceNodeInstance.getTreeId());
		
		wfNodeInstanceBusiTree.setStartDeptId(startDeptId);
		wfNodeInstanceBusiTree.setEndDeptId(sourceNodeInstance.getEndDeptId());
		wfNodeInstanceBusiTree.setRoleIndex(roleIndex);
		wfNodeInstanceBusiTree.setSimulate(simulate);
		
		// The step is returned unsaved; processFollowingNodes saves it before processing.
		return wfNodeInstanceBusiTree;
	}
	
	private void processEvents(List<WfDefEvent> events, ExecContext execContext) {
		executorService.processEvents(events, execContext);
	}

	public List<WfNodeInstanceBusiTree> getActiveTreeTaskInstances(String procId) {
		// Each returned step gets its defNode resolved; a null DAO result is passed on as null.
		List<WfNodeInstanceBusiTree> nodeInstances = wfNodeInstanceBusiTreeDao.getActiveTreeTaskInstances(procId);
		if (nodeInstances != null) {
			for (WfNodeInstanceBusiTree nodeInstance : nodeInstances) {
				setDefNode(nodeInstance);
			}
			return nodeInstances;
		} else {
			return null;
		}
	}

	public List<WfNodeInstanceBusiTree> getActiveTreeTaskInstances(String procId, String parentInstanceId) {
		List<WfNodeInstanceBusiTree> nodeInstances = wfNodeInstanceBusiTreeDao.getActiveTreeTaskInstances(procId, parentInstanceId);
		if (nodeInstances != null) {
			for (WfNodeInstanceBusiTree nodeInstance : nodeInstances) {
				setDefNode(nodeInstance);
			}
			return nodeInstances;
		} else {
			return null;
		}
	}
	
	public List<WfNodeInstanceBusiTree> getTreeTaskInstances(String procId, String parentInsId, String orderBy) {
		// Unlike the active lookups, this does not resolve defNode; setPerformer uses only the ids
		// of the steps returned.
		return wfNodeInstanceBusiTreeDao.getTreeTaskInstances(procId, parentInsId, orderBy);
	}
	
	public boolean taskInstanceHasEnded(String taskInstanceId) {
		return wfNodeInstanceBusiTreeDao.taskInstanceHasEnded(taskInstanceId);
	}
	
	/*
	 * 找出指定部门的一级部门，如果本身为一级部门，则返回本身
	 */
	private String oneLevelDeptId(Dept dept) {
		// Example: a level-3 department climbs through its level-2 parent to the level-1 ancestor,
		// whose id is returned; a broken chain gives "" and getEndDeptId then throws.
		if (dept.getDeptLevel() == 1) {
			return dept.getDeptId();
		} else {
			String parentDeptId = CommonUtil.trim(dept.getParentDeptId());
			Dept parentDept = null;
			if (parentDeptId.length() > 0)
				parentDept = EIPService.getDeptService().getDept(dept.getParentDeptId());
			if (parentDept != null)
				return oneLevelDeptId(parentDept);
		}
		return "";
	}
	
	/**
	 * Returns the node itself, or its nearest ancestor, whose node type is 1. It returns "" if the
	 * chain breaks first.
	 */
	private String parentCompanyId(ITreeNode treeNode) {
		if(treeNode.getNodeType() == 1) {
			return treeNode.getNodeId();
		} else {
			String parentNodeId = CommonUtil.trim(treeNode.getParentNodeId());
			ITreeNode parentNode = null;
			if(parentNodeId.length() > 0)
				parentNode = EIPService.getDeptService().getTreeNode(parentNodeId);
			if(parentNode != null)
				return parentCompanyId(parentNode);
		}
		return "";
	}
	
	/**
	 * Walks up the department tree from dept, skipping ignored departments, and returns the first
	 * department that is not ignored. With "||", any one configured rule that matches skips the
	 * department. With "&&", every configured rule must match. If the end department is reached
	 * while climbing, it is returned without checking the rules. If isEndDept is true, a skipped
	 * department yields "", so no further instance is created. Any other ignoredDeptWay value
	 * never skips.
	 */
	public String startDeptId(Dept dept, TreeNodeSetting treeNodeSetting, String endDeptId, boolean isEndDept, ExecContext execContext) {
		String startDeptId = "";
		// Each rule is a comma-separated list; an empty rule is treated as not configured.
		String ignoredDeptType = CommonUtil.trim(treeNodeSetting.getIgnoredDeptTypeIds());
		String IgnoredDeptLevels = CommonUtil.trim(treeNodeSetting.getIgnoredDeptLevels());
		String ignoredSpecifiedDept = CommonUtil.trim(treeNodeSetting.getIgnoredSpecifiedDeptIds());
		String ignoredProcVar = CommonUtil.trim(treeNodeSetting.getIgnoredProcVar());
		String ignoredDeptWay = CommonUtil.trim(treeNodeSetting.getIgnoredDeptWay());
		
		// In "||" mode the rules are checked in order (type, level, specified id, variable), and
		// the first match decides.
		if(ignoredDeptWay.equals("||")) {
			if(ignoredDeptType.length() > 0) {
				String[] ignoredDeptTypeStr = ignoredDeptType.split(",");
				List<DeptCategory> deptCategoryList = EIPService.getDeptService().getDeptCategories(dept.getDeptId());
				boolean isEqType = isEqdeptType(ignoredDeptTypeStr, deptCategoryList);
				if(isEqType) {
					// When isEndDept is true, a matched department returns "" without climbing.
					if(!isEndDept) {
						Dept parentDept = EIPService.getDeptService().getDept(dept.getParentDeptId());
						if(parentDept != null) {
							// A parent equal to the end department is taken as it is, without
							// checking any rule on it.
							if(parentDept.getDeptId().equals(endDeptId)) {
								startDeptId = parentDept.getDeptId();
							} else {
								// Recursion ends at a department that is not ignored, at a missing
								// parent (giving ""), or at the end department.
								startDeptId = this.startDeptId(parentDept, treeNodeSetting, endDeptId, false, execContext);
							}
						}
					}
					return startDeptId;
				}
			}
			
			
			if(IgnoredDeptLevels.length() > 0) {
				String[] IgnoredDeptLevelsStr = IgnoredDeptLevels.split(",");
				for(String deptLevel : IgnoredDeptLevelsStr) {
					// Ignored levels must be comma-separated integers; any other entry makes
					// Integer.parseInt throw NumberFormatException.
					int level = Integer.parseInt(deptLevel);
					if(level == dept.getDeptLevel()) {
						if(!isEndDept) {
							Dept parentDept = EIPService.getDeptService().getDept(dept.getParentDeptId());
							if(parentDept != null) {
								if(parentDept.getDeptId().equals(endDeptId)) {
									startDeptId = parentDept.getDeptId();
								} else {
									startDeptId = this.startDeptId(parentDept, treeNodeSetting, endDeptId, false, execContext);
								}
							}
						}
						return startDeptId;
					}
				}
			}
			
			if(ignoredSpecifiedDept.length() > 0) {
				String[] ignoredSpecifiedDeptStr = ignoredSpecifiedDept.split(",");
				for(String specifiedDept : ignoredSpecifiedDeptStr) {
					// Entries are compared exactly, so a list written as "D1, D2" yields " D2"
					// with a leading space, which matches no id.
					if(specifiedDept.equals(dept.getDeptId())) {
						if(!isEndDept) {
							Dept parentDept = EIPService.getDeptService().getDept(dept.getParentDeptId());
							if(parentDept != null) {
								if(parentDept.getDeptId().equals(endDeptId)) {
									startDeptId = parentDept.getDeptId();
								} else {
									startDeptId = this.startDeptId(parentDept, treeNodeSetting, endDeptId, false, execContext);
								}
							}
						}
						return startDeptId;
					}
				}
			}
			
			if(ignoredProcVar.length() > 0) {
				String varHqlName = ModuleUtil.getProcVarHqlName(execContext, ignoredProcVar);
				// The variable must hold a String department id; another type makes this cast
				// throw ClassCastException.
				String deptIdVal = CommonUtil.trim((String) execContext.getProcVar(varHqlName));
				if(deptIdVal.equals(dept.getDeptId())) {
					if(!isEndDept) {
						Dept parentDept = EIPService.getDeptService().getDept(dept.getParentDeptId());
						if(parentDept != null) {
							if(parentDept.getDeptId().equals(endDeptId)) {
								startDeptId = parentDept.getDeptId();
							} else {
								startDeptId = this.startDeptId(parentDept, treeNodeSetting, endDeptId, false, execContext);
							}
						}
					}					
					return startDeptId;
				}
			}
		} else if(ignoredDeptWay.equals("&&")) {
			// Each index is 0 when the rule is not configured, 1 when it is configured but does
			// not match, and 2 when it matches.
			int deptTypeIndex = 0;
			int levelIndex = 0;
			int specifiedIndex = 0;
			int procVarIndex = 0;
			if(ignoredDeptType.length() > 0) {
				deptTypeIndex = 1;
				String[] ignoredDeptTypeStr = ignoredDeptType.split(",");
				List<DeptCategory> deptCategoryList = EIPService.getDeptService().getDeptCategories(dept.getDeptId());
				boolean isEqType = isEqdeptType(ignoredDeptTypeStr, deptCategoryList);
				if(isEqType) {
					deptTypeIndex = 2;
				}
			}
			
			if(IgnoredDeptLevels.length() > 0) {
				levelIndex = 1;
				String[] IgnoredDeptLevelsStr = IgnoredDeptLevels.split(",");
				for(String deptLevel : IgnoredDeptLevelsStr) {
					// Level entries here must also be integers, or parseInt throws
					// NumberFormatException.
					int level = Integer.parseInt(deptLevel);
					if(level == dept.getDeptLevel()) {
						levelIndex = 2;
						break;
					}
				}
			}
			
			if(ignoredSpecifiedDept.length() > 0) {
				specifiedIndex = 1;
				String[] ignoredSpecifiedDeptStr = ignoredSpecifiedDept.split(",");
				for(String specifiedDept : ignoredSpecifiedDeptStr) {
					// Department ids are compared exactly, with no trimming of the split entries.
					if(specifiedDept.equals(dept.getDeptId())) {
						specifiedIndex = 2;
						break;
					}
				}
			}
			
			if(ignoredProcVar.length() > 0) {
				procVarIndex = 1;
				String varHqlName = ModuleUtil.getProcVarHqlName(execContext, ignoredProcVar);
				String deptIdVal = CommonUtil.trim((String) execContext.getProcVar(varHqlName));
				if(deptIdVal.equals(dept.getDeptId())) {
					procVarIndex = 2;
				}
			}
			
			// The department is skipped only if at least one rule is configured and none is left
			// at 1. Example: type = 2, level = 1, others = 0 gives no skip. Type = 2, level = 2
			// gives a skip.
			if(deptTypeIndex + levelIndex + specifiedIndex + procVarIndex > 0 && 
					(deptTypeIndex == 0 || deptTypeIndex == 2) && 
					(levelIndex == 0 || levelIndex == 2) && 
					(specifiedIndex == 0 || specifiedIndex == 2) && 
					(procVarIndex == 0 || procVarIndex == 2)) {
				// A skipped department climbs exactly as in "||" mode, including returning "" when
				// isEndDept is true.
				if(!isEndDept) {
					Dept parentDept = EIPService.getDeptService().getDept(dept.getParentDeptId());
					if(parentDept != null) {
						if(parentDept.getDeptId().equals(endDeptId)) {
							startDeptId = parentDept.getDeptId();
						} else {
							startDeptId = this.startDeptId(parentDept, treeNodeSetting, endDeptId, false, execContext);
						}
					}
				}
				return startDeptId;
			}
		}
		
		// Reached when no rule skips the department, or when ignoredDeptWay is neither "||" nor
		// "&&".
		return dept.getDeptId();
	}
	
	public void completeExtraExam(String taskInstanceId, String personId, Map<String, ?> pageParams, Map<String, Object> extraProcVars) {
		
		if(personId == null || personId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("加签审批的审批人为空");
			return;
		}

		WfNodeInstanceBusiTree act = getWfNodeInstanceBusiTree(taskInstanceId);
		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder("completeTask():actId=")
					.append(taskInstanceId).append(" does not exists in DB").toString());
			throw new RuntimeException(new StringBuilder("活动实例为空：").append(taskInstanceId).toString());
		}
		
		WfDefNodeTreeTask actDef = (WfDefNodeTreeTask) act.getDefNode();
		String leavingTransition = "";
		String examDesc = "";
		String actResultContent = "";
		
		if (pageParams != null && pageParams.size() > 0) {
			// The transition name comes from the wfTransition page param; without it the result is
			// positive.
			if (pageParams.containsKey("wfTransition"))
				leavingTransition = CommonUtil.trim((String)pageParams.get("wfTransition"));
			if (pageParams.containsKey("examDesc"))
				examDesc = CommonUtil.trim((String)pageParams.get("examDesc"));
		}

		boolean resultIsPositive = isPositiveResult(leavingTransition);
		
		// The opinion defaults follow setConcurPfmFinished, but here the opinion is saved whenever
		// it is non-empty, without checking the visibility setting.
		if(actDef != null) {
			if(resultIsPositive) {
				if (examDesc.length() == 0) 
					examDesc = CommonUtil.trim(actDef.getExamSetting().getPassedDefaultOpinion());
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getPassedExamResult());
			} else {
				if (examDesc.length() == 0) 
					examDesc = CommonUtil.trim(actDef.getExamSetting().getRejectedDefaultOpinion());
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getRejectedExamResult());
			}
		}
		
		if (act.isCompleted()) {
			this.removeTaskMessages(act);
			return;
		}
		
		// Type-1 records are the added signers; this person's unfinished record gets the type-1
		// result.
		List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstanceId, 1);
		if(pfmsInDB != null && pfmsInDB.size() > 0) {
			for (WfTaskPfm pfm : pfmsInDB) {
				if (!CommonUtil.trim(pfm.getEmpId()).equals(personId)) {
					continue;
				}
				
				// A finished record is skipped and the search goes on, so a person with several
				// added records has the next unfinished one completed.
				if (this.performersIsFinished(pfm.getId())) {
					continue;
				}
				
				// 写信息到历史表中
				WfTaskPfmResult result = saveTaskResult(act, pfm, resultIsPositive, "", "", 1, actResultContent);
				// 写信息到审批意见评论表中
				if(examDesc.length() > 0) {
					saveExam(act, pfm, resultIsPositive, examDesc, 1, result);
				}
				break;
			}
		}
		
		// The step is not completed here; only its to-dos are refreshed, which lets step four
		// clear the assigner's waiting flag once all added signers are done.
		IProcVarContainer procVarContainer = wfProcVarContainerService.getProcVarContainer(act.getProcId(), extraProcVars);
		ExecContext execContext = wfEngine.initExecContext(act.getProcId(), act, procVarContainer);
		TreeNodePerformerSetting treeActDef = actDef.getPerformerSettingList().get(act.getRoleIndex());
		this.refreshMessages(act, execContext, treeActDef);		
	}

	/**
	 * A result record is keyed by the pfm id, so its presence marks that performer as finished.
	 */
	private boolean performersIsFinished(String recordId) {
		// saveTaskResult uses the pfm id as the record id, which is why a lookup by that id shows
		// whether this performer has decided.
		WfTaskPfmResult wfTaskInstanceResult = wfTaskPfmResultService.get(recordId);
		// 已有处理记录即视为该承担人处理完毕
		if (wfTaskInstanceResult != null  && wfTaskInstanceResult.getRecordId().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Source types: 0 = specified executor, 2 = configured id, 1 = process variable, optionally
	 * replaced by its parent when startDeptEvalType is 1. Any other type uses the configured id.
	 * The result must be non-blank.
	 */
	public String getStartDeptId(WfDefNodeTreeTask wfDefNodeTreeTask, ExecContext execContext) {
		String startDeptId = "";
		// 部门类型为集中配置
		if (wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptType() == TreeNodeSetting.StartDeptType.PROGRAM) {
			// PROGRAM asks the executor service using the SWF_SPECIFIED_START_DEPT key.
			startDeptId = CommonUtil.trim((String)executorService.processExecutorSpecified(SWF_SPECIFIED_START_DEPT, execContext));
		// 部门类型 默认配置
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptType() == TreeNodeSetting.StartDeptType.DEPT) {
			startDeptId = CommonUtil.trim(wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptId());
		// 部门类型为流程变量
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptType() == TreeNodeSetting.StartDeptType.VAR) {	
			String varName = CommonUtil.trim(wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptVar());
			String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varName);
			// 获取流程变量值startDeptId
			startDeptId = CommonUtil.trim((String)execContext.getProcVar(varHqlName));
			if(startDeptId.length() > 0) {
				// 取起始部门的上级部门
				if(wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptEvalType() == TreeNodeSetting.StartDeptEvalType.SUP) {
					Dept dept = EIPService.getDeptService().getDept(startDeptId);
					if (dept != null) {
						Dept parentDept = EIPService.getDeptService().getDept(dept.getParentDeptId());
						if(parentDept != null) {
							startDeptId = parentDept.getDeptId();
						}
					}
				}
			} else {
				// A blank variable throws here, before the general blank check below.
				EIPService.getLogService("SWF_PROC_DEBUG").error("无效的起始部门");
				throw new RuntimeException("无效的起始部门");
			}
		} else {
			startDeptId = CommonUtil.trim(wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptId());
		}
		
		if (startDeptId.length() > 0) {
			// ok
		} else {
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效的起始部门.");
			throw new RuntimeException("无效的起始部门");
		}
		
		return startDeptId;
	}
	
	/**
	 * End types: 0 = nearest ancestor tree node of type 1, 1 = level-1 department, 2 = root of the
	 * tree, 3 = configured id, 4 = process variable, 5 = marker "5" for boolean-variable mode. A
	 * blank result throws.
	 */
	public String getEndDeptId(WfDefNodeTreeTask wfDefNodeTreeTask, String startDeptId, ExecContext execContext) {
		String endDeptId = "";
		// 部门类型为 所在公司
		if (wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptType() == TreeNodeSetting.EndDeptType.THIS) {
			ITreeNode treeNode = EIPService.getDeptService().getTreeNode(startDeptId);
			if (treeNode != null) {
				endDeptId = parentCompanyId(treeNode);
			}
		// 部门类型为 一级部门
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptType() == TreeNodeSetting.EndDeptType.FIRST) {
			Dept dept = EIPService.getDeptService().getDept(startDeptId);
			if (dept != null) {
				endDeptId = this.oneLevelDeptId(dept);
			}
		// 部门类型为 组织树根部门
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptType() == TreeNodeSetting.EndDeptType.TOP) {
			ITreeNode treeNode = EIPService.getDeptService().getTreeNode(startDeptId);
			if (treeNode != null) {
				// TOP takes the root department of the start node's tree.
				Dept dept = EIPService.getDeptService().getRootDeptByBusiType(treeNode.getTreeId());
				if (dept != null) {
					endDeptId = dept.getDeptId();
				}
			}
		// 部门类型为 默认配置
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptType() == TreeNodeSetting.EndDeptType.DEPT) {
			endDeptId = CommonUtil.trim(wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptId());
		// 部门类型为 流程变量
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptType() == TreeNodeSetting.EndDeptType.DEPTVAR) {
			String varName = CommonUtil.trim(wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptVar());
			String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varName);
			endDeptId = CommonUtil.trim((String)execContext.getProcVar(varHqlName));
		// 由流程布尔变量决定是否截止
		} else if (wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptType() == TreeNodeSetting.EndDeptType.BOOLEANVAR) {
			// The marker is not a department id; processFollowingNodes checks for "5" before
			// comparing start and end departments.
			endDeptId = "5";
		}

		// An unrecognised end type leaves the id empty and so throws here.
		if (endDeptId.length() > 0) {
			// ok
		} else {
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效的截止部门！");
			throw new RuntimeException("无效的截止部门");
		}
		
		return endDeptId;
	}

	/* 保存审批人的操作
	 */
	private WfTaskPfmResult saveTaskResult(WfNodeInstanceBusiTree act, WfTaskPfm pfm, 
			boolean resultIsPositive, String nextActorId, String nextTaskName, int taskPfmType, String actResultContent) {

		WfTaskPfmResult taskResult = new WfTaskPfmResult();

		// Using the pfm id as record id makes this result the finished marker that
		// performersIsFinished looks up.
		taskResult.setRecordId(pfm.getId());
		taskResult.setActDefId(act.getProcDefId());
		if (resultIsPositive) {
			taskResult.setActResult(WfTaskPfmResult.ActResult.POSITIVE);
		} else {
			taskResult.setActResult(WfTaskPfmResult.ActResult.NEGATIVE);
		}

		taskResult.setActResultContent(actResultContent);
		taskResult.setAssignerId(pfm.getAssignerId());
		taskResult.setCompleteDate(new Date());
		taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.MANU);
		taskResult.setConsignerId(pfm.getConsignerId());
		// The created date is the step's creation time, not the moment of the decision.
		taskResult.setCreatedDate(act.getCreatedTime());
		taskResult.setEmpId(pfm.getEmpId());
		taskResult.setEmpName(pfm.getEmpName());
		taskResult.setNodeId(act.getNodeId());
		taskResult.setNodeName(act.getNodeName());
		taskResult.setNodeType(act.getNodeType());
		taskResult.setProcId(act.getProcId());
		taskResult.setTaskInstanceId(act.getId());
		taskResult.setTaskPfmType(taskPfmType);
		taskResult.setSourceInstanceIds(act.getSourceInstanceIds());
		taskResult.setNextActorId(CommonUtil.trim(nextActorId));
		// 设置部门名称的过程
		String deptName = "";
		// The start department's name is stored on the result, and saveExam appends it to the
		// activity name.
		Dept dept = EIPService.getDeptService().getDept(act.getStartDeptId());
		if (dept != null)
			deptName = dept.getName();
		taskResult.setDeptName(deptName);

		taskResult.setNextTaskName(nextTaskName);
		wfTaskPfmResultService.save(taskResult);

		return taskResult;
	}

	private void saveExam(WfNodeInstanceBusiTree act, 
			WfTaskPfm pfm, boolean resultIsPositive, String opinionDesc, int taskPfmType, WfTaskPfmResult result) {
		WfExam wfExam = new WfExam();
		// Sharing the result's record id links this opinion to that performer decision.
		wfExam.setRecordId(result.getRecordId());
		
		wfExam.setCreatedDate(new Date());
		wfExam.setEmpId(pfm.getEmpId());
		wfExam.setEmpName(pfm.getEmpName());
		wfExam.setExamDate(new Date());

		if (resultIsPositive) {
			// The exam result is 0 for a pass and 1 for a rejection.
			wfExam.setExamResult(0);
		} else {
			wfExam.setExamResult(1);
		}
		wfExam.setOpinionDesc(opinionDesc);
		// Example: node "Review" with department name "Finance" gives "Review--Finance".
		wfExam.setWfActName(new StringBuilder(String.valueOf(act.getNodeName())).append("--").append(result.getDeptName()).toString());
		wfExam.setWfActNoteType(taskPfmType);
		wfExam.setWfProcId(act.getProcId());
		wExamService.save(wfExam);
	}
	
	/**
	 * Example: tableSetNo "T1" gives "T1" followed by a fresh UUIDHex id. A blank tableSetNo
	 * throws.
	 */
	private String constructNewId(String tableSetNo) {
		tableSetNo = CommonUtil.trim(tableSetNo);
		if (tableSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效的tableSetNo.");
			throw new RuntimeException("无效的tableSetNo");
		}
		// A fresh UUIDHex id follows the prefix, so ids built from one table set differ only in
		// the UUID part.
		String uuid = UUIDHex.newId();

		return new StringBuilder(tableSetNo).append(uuid).toString();
	}

	/**
	 * Returns true when any ignored type id equals any category id of the department; example:
	 * ignored "C1,C2" and categories [C2] gives true, and no categories gives false.
	 */
	private boolean isEqdeptType(String[] ignoredDeptTypeStr, List<DeptCategory> deptCategoryList) {
		if(deptCategoryList != null && deptCategoryList.size() > 0) {
			for(String deptType : ignoredDeptTypeStr) {
				for(DeptCategory deptCategory : deptCategoryList) {
					if(deptType.equals(deptCategory.getCategoryId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
