/*
 * Drives dynamic task nodes of a workflow process, from assigning performers through completion
 * and routing to later nodes. processNodeInstance saves the parent task instance, creates a first
 * dynamic child under it, resolves performers and posts to-do messages. completeTask records one
 * performer's result and opinion, then either keeps the child open, chains another child under the
 * same parent, or closes the parent and starts the following nodes. Performers and to-dos are
 * cached on each dynamic instance as maps from entity to an integer mark; updateActPfms and
 * refreshMessagesForAct turn those marks into inserts, updates and deletes. Simulated instances
 * still write instance and performer rows but skip events, to-dos, carbon copies and business
 * entities.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.consign.service.WfConsignationService;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.def.service.WfDefTransitionService;
import com.caltetor.prj.eip.swf.runtime.dao.WfNodeInstanceDynamicDao;
import com.caltetor.prj.eip.swf.runtime.entity.ExecutionContext;
import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver;
import com.caltetor.prj.eip.swf.runtime.entity.WfExam;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.TaskPerformer;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.person.entity.Person;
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
import java.util.Map.Entry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WfNodeInstanceDynamicService {

	/**
	 * Persists and queries the dynamic child instances, which are separate from the parent task
	 * instances kept by wfNodeInstanceService.
	 */
	@Autowired
	private WfNodeInstanceDynamicDao wfNodeInstanceDynamicDao;
	
	@Autowired
	private WfNodeInstanceService wfNodeInstanceService;
	
	@Autowired
	private WfDefProcService wfDefProcService;
	
	@Autowired
	private WfTaskPfmService wfTaskPfmService;
	
	/**
	 * Takes to-do messages in batches for save, update and delete, and removes them by performer.
	 */
	@Autowired
	private TodoService todoService;
	
	@Autowired
	private WfProcVarContainerService wfProcVarContainerService;
	
	@Autowired
	private WfProcBusiEntityService wfProcBusiEntityService;
	
	@Autowired
	private ExecutorService executorService;
	
	/**
	 * Builds execution contexts, substitutes process variables into titles and URLs, and processes
	 * the node instances created after completion.
	 */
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
	
	/**
	 * Stores performer results; a result whose record id equals a performer id marks that
	 * performer as finished.
	 */
	@Autowired
	private WfTaskPfmResultService wfTaskPfmResultService;
	
	/**
	 * Stores the opinion text that goes with a performer result.
	 */
	@Autowired
	private WfExamService wExamService;
	
	@Autowired
	private WfDefTransitionService wfDefTransitionService;
	
	/**
	 * 处理节点实例
	 * @param nodeInstance
	 * @param execContext
	 */
	public void processNodeInstance(WfNodeInstance nodeInstance, ExecContext execContext) {
		// Read once so that the flag stays the same for the whole call. In simulation, rows are
		// still written but events and to-do messages are skipped.
		boolean SIMULATE = nodeInstance.isSimulate();
		
		// The caller must pass a WfTaskInstance whose definition node is a WfDefNodeDynamicTask;
		// both casts throw otherwise.
		WfTaskInstance taskInstance = (WfTaskInstance)nodeInstance;
		boolean isNewInstance = false;
		// A blank id means the parent task instance is new; it gets an id and is inserted rather
		// than updated.
		if (CommonUtil.trim(taskInstance.getId()).length() == 0) {
			isNewInstance = true;
			wfNodeInstanceService.initId(nodeInstance);
		}

		if (isNewInstance) {
			wfNodeInstanceService.save(taskInstance);
		}
		else {
			wfNodeInstanceService.update(taskInstance);
		}
		
		WfDefNodeDynamicTask wfDefNodeDynamicTask = (WfDefNodeDynamicTask) nodeInstance.getDefNode();

		// The dynamic child uses the dynamic table-set lookup, while performer rows in setActors
		// use getTableSetNoByProcId.
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdDynamic(taskInstance.getProcId());
		// Each processed task instance gets a first dynamic child linked by parent id. Later
		// children are chained from it by newNodeInstance.
		WfNodeInstanceDynamic wfNodeInstanceDynamic = new WfNodeInstanceDynamic(tableSetNo);
		
		wfNodeInstanceDynamic.setParentInstanceId(taskInstance.getId());
		wfNodeInstanceDynamic.setDefNode(wfDefNodeDynamicTask);
		wfNodeInstanceDynamic.setCreatedTime(new Date());
		wfNodeInstanceDynamic.setNodeId(wfDefNodeDynamicTask.getId());
		wfNodeInstanceDynamic.setNodeName(wfDefNodeDynamicTask.getNodeName());
		// The node type, id, name and definition id are copied from the definition node, as
		// newNodeInstance also does for chained children.
		wfNodeInstanceDynamic.setNodeType(5);
		wfNodeInstanceDynamic.setProcDefId(wfDefNodeDynamicTask.getProcDefId());
		// The process id comes from the execution context, not from the parent task instance.
		wfNodeInstanceDynamic.setProcId(execContext.getProcId());
		wfNodeInstanceDynamic.setSimulate(SIMULATE);
		// Saving first gives the child its id; setActors and updateActPfms store that id on every
		// performer row.
		save(wfNodeInstanceDynamic);
		
		if (!SIMULATE) {
			// Events of type 15 run after the child is saved and before performers are assigned,
			// so a failing event stops the call before any performer is written.
			List<WfDefEvent> leavingEvents = wfDefNodeDynamicTask.getEventsByType(15);
			processEvents(leavingEvents, execContext);
		}
		
		// setPerformer only marks new performers in the cached map, and updateActPfms writes them.
		// refreshMessages then reads performers back from the database, so the three calls must
		// keep this order.
		setPerformer(wfNodeInstanceDynamic, execContext);
		updateActPfms(wfNodeInstanceDynamic);
		
		if (!SIMULATE) {
			refreshMessages(wfNodeInstanceDynamic, execContext);
		}
	}
	
	/**
	 * 保存流程活动
	 * @param nodeInstance
	 */
	public void save(WfNodeInstanceDynamic nodeInstance) {
		// A null instance is logged and ignored, and nothing is saved.
		if (nodeInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		
		// An id is assigned only when blank, so a preset id is kept. The DAO save is called in
		// both cases; update() is the method that chooses between save and update.
		if (CommonUtil.trim(nodeInstance.getId()).length() == 0) {
			wfNodeInstanceDynamicDao.initId(nodeInstance);
		}

		wfNodeInstanceDynamicDao.save(nodeInstance);
	}
	
	private void setPerformer(WfNodeInstanceDynamic act, ExecContext execContext) {
		if (act == null) {
			return;
		}
		
		// Without a definition node the method logs and returns, and the instance is left with no
		// performers.
		WfDefNodeDynamicTask actDef = (WfDefNodeDynamicTask)act.getDefNode();
		if (actDef == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("act.getDefNode() returns null");
			return;
		}
		
		//得到人员,最优先
		List<Person> emps = new ArrayList<Person>();
		// Explicit next actors from the context come first. Blank ids and unknown people are
		// dropped, so "a,,b" yields at most two people.
		String nextActorId = CommonUtil.trim(((ExecutionContext)execContext).getActorIdsForNextTask());
		if (nextActorId.length() > 0) {
			String[] actorIdsArray = nextActorId.split(",");
			int arraySize = actorIdsArray.length;
			for (int i=0; i<arraySize; i++) {
				String personId = CommonUtil.trim(actorIdsArray[i]);
				if (personId.length() > 0) {
					Person person = EIPService.getEmpService().getEmp(personId);
					if (person != null) {
						emps.add(person);
					}
				}
			}
		}

		// A negative last result is taken from the context that completeTask filled with the
		// chosen transition name.
		boolean isReject = false;
		if (execContext instanceof ExecutionContext) {
			ExecutionContext context = (ExecutionContext)execContext;
			isReject = TaskResult.isNegativeTaskResult(context.getLastActorResult());
		}
		
	    // On a negative last result, the explicit actors are replaced by the actors of the dynamic
	    // instance listed first, ordered by completed_time, under the latest completed parent
	    // instance of this node. This replacement only happens when such an instance exists.
	    if (isReject) {
    		// The latest completed parent task instance for the same node in the same process is
    		// the source of the previous actors.
    		WfTaskInstance latestAct = wfNodeInstanceService.getLatestCompletedActByNodeId(act.getProcId(), act.getNodeId());
    		if (latestAct != null) {
        		// The instances are ordered by the completed_time column, and only the first one's
        		// actors are used.
        		List<WfNodeInstanceDynamic> subNodes = geteDynamicTaskInstances(act.getProcId(), latestAct.getId(), "completed_time");
        		if (subNodes != null && subNodes.size() > 0) {
        			// The list returned here may be null or empty, and the check below then
        			// throws.
        			emps = wfNodeInstanceService.getTaskInstanceActors(subNodes.get(0).getId());
        		}
    		}
	    }
				
		// Having nobody to assign aborts the caller with an exception, so the node cannot be left
		// without performers.
		if (emps == null || emps.size() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("\u6ca1\u6709\u627e\u5230\u627f\u62c5\u4eba");
			throw (new RuntimeException("\u6ca1\u6709\u627e\u5230\u627f\u62c5\u4eba"));
		}
	
		// Concurrence 1, 2 and 3 assign everyone found; any other value assigns only the first
		// person.
		int concurrenceType = actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence();
		if (concurrenceType == 2
			|| concurrenceType == 1
			|| concurrenceType == 3) {
    		if (emps != null && emps.size() != 0) {
    	    	setActors(act, emps);
    		}
    		else {
    			Person person = new TaskPerformer();
    			List<Person> empNew = new ArrayList<Person>();
    			empNew.add(person);
    			setActors(act, empNew);
    		}
	    }
	    else {
			if (emps != null && emps.size() != 0) {
				List<Person> empNew = new ArrayList<Person>();
				// Only the first person in list order is kept: the first valid id from the
				// context, or the first actor returned for a rejection.
				empNew.add(emps.get(0));
				setActors(act, empNew);
			}
			else {
				Person person = new TaskPerformer();
				List<Person> empNew = new ArrayList<Person>();
				empNew.add(person);
				setActors(act, empNew);
			}
	    }
	}
	
	private void setActors(WfNodeInstanceDynamic act, List<Person> emps) {
		if (act == null) {
			return;
		}
		
		if (emps == null) {
			return;
		}
		
		if (emps.size() == 0) {
			EIPService.getLogService().debug("emps is empty.");
			return;
		}
		
		// In simulation no consignation lookup is done, so performers are created for the people
		// as given.
		boolean SIMULATE = act.isSimulate();
		String tableSetNo = TableSetUtil.getTableSetNoByProcId(act.getProcId());
		int empCount = emps.size();
	
		// Existing performers come from the cache on the instance, which is loaded from the
		// database on first use.
		Map<WfTaskPfm, Integer> pfms = getActPfms(act);
		String procDefInnerName = "";
		WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(act.getProcDefId());
		if (procDef != null) {
			procDefInnerName = CommonUtil.trim(procDef.getProcInnerName());
		}
		
		// The highest display order among existing performers, or 0 when there are none, is the
		// base for numbering new ones.
		int order = 0;
		Iterator<Entry<WfTaskPfm, Integer>> iterator = pfms.entrySet().iterator();
	    while (iterator.hasNext()) {
			Entry<WfTaskPfm, Integer> entry = iterator.next();
			int displayOrder = entry.getKey().getDisplayOrder();
			if (order < displayOrder) {
				order = displayOrder;
			}
	    }
		
		for (int i=0; i<empCount; i++) {
			Person person = emps.get(i);
			// The person id is trimmed before it is compared with the trimmed employee ids of
			// existing performers.
			String personId = CommonUtil.trim(person.getPersonId());
			
			String consigneeId = "";
			// Consignation is followed at most two hops. If A consigns to B and B consigns to C,
			// the task goes to C with A as consigner. In simulation, consignation is not looked
			// up.
			if (!SIMULATE) {
				// Consignation is looked up per process definition inner name, which stays empty
				// when the definition cannot be found.
				consigneeId = CommonUtil.trim(wfConsignationService.getConsigneeIdFromBuffer(procDefInnerName, person.getPersonId()));
				if (consigneeId.length() > 0) {
					String twoConsigneeId = CommonUtil.trim(wfConsignationService.getConsigneeIdFromBuffer(procDefInnerName, consigneeId));
					if (twoConsigneeId.length() > 0) {
						consigneeId = twoConsigneeId;
					}
				}
			}
			
			WfTaskPfm pfm = null;
			// An existing performer for either the original person or the consignee counts as a
			// match, so no duplicate is added.
			if (consigneeId.length() > 0) {
				iterator = pfms.entrySet().iterator();
			    while (iterator.hasNext()) {
					Entry<WfTaskPfm, Integer> entry = iterator.next();
					String actorId = CommonUtil.trim(entry.getKey().getEmpId());
					if (personId.equals(actorId) || consigneeId.equals(actorId)) {
						pfm = entry.getKey();
						break;
					}
			    }
			}
			else {
				iterator = pfms.entrySet().iterator();
			    while (iterator.hasNext()) {
					Entry<WfTaskPfm, Integer> entry = iterator.next();
					String actorId = CommonUtil.trim(entry.getKey().getEmpId());
					if (personId.equals(actorId)) {
						pfm = entry.getKey();
						break;
					}
			    }
			}
			
			if (pfm == null) {
				pfm = new WfTaskPfm(tableSetNo);
				// The id is the performer table-set number followed by a new UUID; a blank
				// table-set number makes constructNewId throw and aborts the assignment.
				pfm.setId(constructNewId(tableSetNo));
				pfm.setProcId(act.getProcId());
				pfm.setTaskInstanceId(act.getId());
				// Every performer made here is of the EXAM type, whether it comes from process
				// start, a rejection or appended reviewers.
				pfm.setTaskPfmType(WfTaskPfm.TaskPfmType.EXAM);
				// The new display order continues after the highest existing one. For example,
				// existing orders 1 and 2 with three new people give 3, 4 and 5. A person already
				// present still uses up an index, so the numbers can have gaps.
				pfm.setDisplayOrder(order + i + 1);

				// With a consignee, the consignee becomes the performer and the original person is
				// kept as consigner; otherwise the person performs directly.
				String actorId = personId;
				if (consigneeId.length() > 0) {
					pfm.setConsignerId(personId);
					actorId = consigneeId;
				}
				pfm.setEmpId(actorId);

				String empName = "";
				// The name is looked up for the actor actually stored, which is the consignee when
				// there is one.
				Person actorPerson = EIPService.getEmpService().getEmp(actorId);
				if (actorPerson != null) {
					empName = actorPerson.getName();
				}
				else {
					// An unknown actor is logged, and the performer is still created with an empty
					// name.
					String msg = new StringBuilder("\u65e0\u6548\u7684actorId:").append(actorId).append(", act.nodeName:").append(act.getNodeName()).append(", act.id:").append(act.getId()).append(", procId:").append(act.getProcId()).append(", procDef:").append(procDefInnerName).append(", tenantNo:").append(EIPService.getContextService().getTenantNo()).toString();
					EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
				}
				pfm.setEmpName(empName);
				// Marked 1 only. Nothing is written until updateActPfms runs.
				pfms.put(pfm, 1);
			}
		}
	}
	
	/*
	 * 得到工作处理人
	 */
	private Map<WfTaskPfm, Integer> getActPfms(WfNodeInstanceDynamic act) {
		// Performers of type 0 are loaded once and cached on the instance with mark 0. Later
		// changes are tracked in this map until updateActPfms writes them.
		if (act.getPfms() == null) {
			// The map is built only when the instance holds none, so the database is read at most
			// once per instance object.
			Map<WfTaskPfm, Integer> pfms = new HashMap<WfTaskPfm, Integer>();
			
			// The second argument selects performers of type 0; the type-1 performers handled in
			// refreshMessagesForAct and completeExtraExam are not cached here.
			List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(act.getId(), 0);
			
			int recCount = 0;
			if (pfmsInDB != null) {
				recCount = pfmsInDB.size();
			}
			for (int i=0; i<recCount; i++) {
				pfms.put(pfmsInDB.get(i), 0);
			}
			// The map is stored on the instance, so every later caller works on this same object
			// and its marks.
			act.setPfms(pfms);
		}
		return act.getPfms();
	}
	
	/**
	 * Map values are 1 = new, insert; 2 = changed, update; 3 = remove, delete; 0 = in sync. The
	 * passes run in that order. Processed entries go back to 0 so a repeated call writes nothing,
	 * and deletions go through the iterator so the map can change while it is walked.
	 */
	private void updateActPfms(WfNodeInstanceDynamic act) {
		// 保存新加的工作处理人
		Map<WfTaskPfm, Integer> pfmsMap = getActPfms(act);
		Iterator<Entry<WfTaskPfm, Integer>> pfmsIterator = pfmsMap.entrySet().iterator();
	    while (pfmsIterator.hasNext()) {
			Entry<WfTaskPfm, Integer> entry = pfmsIterator.next();
	        // Insert runs first so that a performer added and changed in the same round is saved
	        // before any update of it.
	        if (entry.getValue() == 1) {
	        	// The task instance id is set again here because the performer may have been built
	        	// before this instance had its id.
	        	entry.getKey().setTaskInstanceId(act.getId());
	        	wfTaskPfmService.save(entry.getKey());
				entry.setValue(0);
			}
	    }

	    // 保存修改了的工作处理人
	    pfmsIterator = pfmsMap.entrySet().iterator();
	    while (pfmsIterator.hasNext()) {
			Entry<WfTaskPfm, Integer> entry = pfmsIterator.next();
	        if (entry.getValue() == 2) {
				// After an update the mark goes back to 0, so the row is not written again on the
				// next call.
				wfTaskPfmService.update(entry.getKey());
				entry.setValue(0);
			}
	    }

	    // 删除总量减少记录
	    pfmsIterator = pfmsMap.entrySet().iterator();
	    while (pfmsIterator.hasNext()) {
			Entry<WfTaskPfm, Integer> entry = pfmsIterator.next();
	        if (entry.getValue() == 3) {
				wfTaskPfmService.delete(entry.getKey());
				// The iterator's remove drops the entry from the cached map, so the deleted
				// performer is no longer counted in performersHaveFinished.
				pfmsIterator.remove();
			}
	    }
	}
	
	/*
	 * 刷新消息，是串行还是并行的逻辑在里面判断
	 */
	public void refreshMessages(WfNodeInstanceDynamic taskInstance, ExecContext execContext) {
		// The definition node must be a WfDefNodeDynamicTask. Every concurrence other than
		// SEQUENTIAL, PREEMPT included, takes the non-sequential path; PREEMPT is detected again
		// inside.
		WfDefNodeDynamicTask actDef = (WfDefNodeDynamicTask)taskInstance.getDefNode();
		if (actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.SEQUENTIAL) {
			refreshMessagesForAct(taskInstance, true, execContext);
		}
		else {
			refreshMessagesForAct(taskInstance, false, execContext);
		}
	}

	/*
	 * 串行或并行处理待办消息
	 */
	@SuppressWarnings("unused")
	private void refreshMessagesForAct(WfNodeInstanceDynamic taskInstance, boolean sequential, ExecContext execContext) {
		// A null instance does nothing; a completed one loses all its to-dos without history
		// entries and returns.
		if (taskInstance == null) {
			return;
		}
		
		if (taskInstance.isCompleted()) {
			removeTaskMessages(taskInstance); 
			return;
		}
		
		WfDefNodeDynamicTask actDef = (WfDefNodeDynamicTask)taskInstance.getDefNode();
		boolean preempt = false;
		if (actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.PREEMPT) {
			preempt = true;
		}
	
		// Performers of type 1 are read from the database; when any exist, their to-dos and their
		// assigners' waiting flags are handled further down.
		List<WfTaskPfm> addeds = wfTaskPfmService.getActPfms(taskInstance.getId(), 1);
		// Added performers are grouped by trimmed assigner id so that each assigner's to-do can be
		// flagged once per group.
		Map<String, List<WfTaskPfm>> addedsMap = new HashMap<String, List<WfTaskPfm>>();
		boolean hasAdds = false;
		if (addeds != null && addeds.size() > 0) {
			hasAdds = true;
		}
		
		// Every cached to-do is first marked 2, which means drop. Later steps mark the ones to
		// keep as 0 and new ones as 1, and whatever is still 2 at the end is deleted.
		Map<ITodo, Integer> todos = getTodos(taskInstance);
		Iterator<Entry<ITodo, Integer>> iterator = todos.entrySet().iterator();
	    while (iterator.hasNext()) {
	    	Entry<ITodo, Integer> entryTodo = iterator.next();
	    	entryTodo.setValue(2);
	    }
	    
	    // Performers of type 0 are read fresh here instead of from the cache. More than one takes
	    // the multi-performer branch; otherwise the first one alone gets a to-do.
	    List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstance.getId(), 0);
	    if (pfmsInDB.size() > 1) {		
			boolean canRefreshAssignerTodo = false;
	    	if (preempt) {
				if (hasAdds) {
					// With PREEMPT and added performers, only the EXAM to-do of the first added
					// performer's assigner survives. For example, if X added Y, X's EXAM to-do is
					// kept while all other EXAM to-dos are dropped.
					String assignerId = CommonUtil.trim(addeds.get(0).getAssignerId());
		    		
				    iterator = todos.entrySet().iterator();
				    while (iterator.hasNext()) {
				    	Entry<ITodo, Integer> entryTodo = iterator.next();
				    	ITodo todo = entryTodo.getKey(); 
				    	
				    	if (CommonUtil.trim(todo.getMessageType()).equals("EXAM")) {
				    		if (CommonUtil.trim(todo.getPersonId()).equals(assignerId)) {
				    			entryTodo.setValue(0);
				    		}
				    		else {
				    			entryTodo.setValue(2);
				    		}
				    	}
					}
				}
				else {			
					// Without added performers, PREEMPT gets the same refresh as the other
					// concurrence values.
					canRefreshAssignerTodo = true;
				}
	    	}
	    	else {			
				canRefreshAssignerTodo = true;
			}
			
	    	if (canRefreshAssignerTodo) {
				WfTaskPfm pfmForSequential = null;
				boolean pfmAllFinished = true;
				// Performers are walked in database order. The first unfinished one is remembered
				// as the next in line for sequential handling.
				for (WfTaskPfm pfm : pfmsInDB) {
					String actorId = CommonUtil.trim(pfm.getEmpId());
					// A finished performer loses its to-do, found by person id whatever its
					// message type.
					if (performersIsFinished(pfm.getId())) {
						ITodo todo = getTodoMapKey(todos, actorId);
						if (todo != null) {
							todos.put(todo, 2);
						}
					}
					else {
						pfmAllFinished = false;
						if (pfmForSequential == null) {
							pfmForSequential = pfm;
						}
						
						ITodo todo = getTodoMapKey(todos, actorId);
						if (todo == null) {
							// In sequential mode no to-do is created here for an unfinished
							// performer; at most one is added below.
							if (!sequential) {
								todo = newTodo(taskInstance, actorId, pfm.getAssignerId(), pfm.getConsignerId(), "EXAM", execContext);
								if (todo != null) {
									todos.put(todo, 1);
								}
							}
						}
						else {
							// A to-do with an id already exists in the database and is kept as is;
							// one without an id was built but never saved, so it is marked for
							// insert.
							if (CommonUtil.trim(todo.getId()).length() > 0) {
								todos.put(todo, 0);
							}
							else {
								todos.put(todo, 1);
							}
						}
					}
				}
				
				if (!pfmAllFinished) {
					if (sequential) {
						// A new sequential to-do is made only when no saved to-do survives. For
						// example, with A finished and B and C pending, A's to-do is marked 2 and
						// B, the first unfinished, gets a new one; if B already had a saved to-do
						// it stays and none is added.
						boolean newSequentialTodo = true;
						Iterator<Entry<ITodo, Integer>> irerator = todos.entrySet().iterator();
					    while (irerator.hasNext()) {
					    	Entry<ITodo, Integer> entryTodo = irerator.next();
					    	ITodo todo = entryTodo.getKey(); 
					    	if (CommonUtil.trim(todo.getId()).length() > 0) {
					    		if (entryTodo.getValue() != 2) {
					    			newSequentialTodo = false;
					    		}
					    	}
					    }
						if (newSequentialTodo) {
							ITodo todo = newTodo(taskInstance, pfmForSequential.getEmpId(), pfmForSequential.getAssignerId(), pfmForSequential.getConsignerId(), "EXAM", execContext);
							if (todo != null) {
								todos.put(todo, 1);
							}
						}
					}
				}
			}
	    }
	    else {
			// The single performer gets or keeps a to-do without a finished check, because
			// completion of the node removes its to-dos elsewhere.
			String actorId = CommonUtil.trim(pfmsInDB.get(0).getEmpId());
			ITodo todo = getTodoMapKey(todos, actorId);
			if (todo == null) {
				todo = newTodo(taskInstance, actorId, pfmsInDB.get(0).getAssignerId(), pfmsInDB.get(0).getConsignerId(), "EXAM", execContext);
				if (todo != null) {
					todos.put(todo, 1);
				}
			}
			else {
				if (CommonUtil.trim(todo.getId()).length() > 0) {
					todos.put(todo, 0);
				}
				else {
					todos.put(todo, 1);
				}
			}
		}
		
		if (hasAdds) {
			for (WfTaskPfm added : addeds) {
				String assignerId = CommonUtil.trim(added.getAssignerId());
				// The assigner's group list is created on first use and put back into the map
				// after each add.
				List<WfTaskPfm> addedList = addedsMap.get(assignerId);
				if (addedList == null) {
					addedList = new ArrayList<WfTaskPfm>();
				}
				addedList.add(added);
				addedsMap.put(assignerId, addedList);
				
				// The added performer's existing to-do is found by person id, so an EXAM to-do of
				// the same person also counts as the match.
				ITodo todo = getTodoMapKey(todos, added.getEmpId());
				
				if (performersIsFinished(added.getId())) {
					if (todo != null) {
						todos.put(todo, 2);
					}
				}
				else {
					if (todo == null) {
						// Unfinished added performers get an EXTRA_EXAM to-do, which newTodo
						// builds with the additional page and title.
						todo = newTodo(taskInstance, added.getEmpId(), added.getAssignerId(), added.getConsignerId(), "EXTRA_EXAM", execContext);
						if (todo != null) {
							todos.put(todo, 1);
						}
					}
					else {
						if (CommonUtil.trim(todo.getId()).length() > 0) {
							todos.put(todo, 0);
						}
						else {
							todos.put(todo, 1);
						}
					}
				}
			}
		}

		List<ITodo> batchUpdateTodos = new ArrayList<ITodo>();
		Iterator<Entry<String, List<WfTaskPfm>>> addedsIterator = addedsMap.entrySet().iterator();
	    while (addedsIterator.hasNext()) {
			Entry<String, List<WfTaskPfm>> entry = addedsIterator.next();
	    	if (entry == null) {
				continue;
			}
			
			String assignerId = entry.getKey();
			// An assigner whose to-do is missing or marked for deletion is skipped, so no flag
			// change is written for a to-do about to be deleted.
			ITodo todo = getTodoMapKey(todos, assignerId);
			if (todo == null || todos.get(todo) == 2) {
				continue;
			}
			
			List<WfTaskPfm> addedList = entry.getValue();
			
			// The assigner waits while any performer they added is unfinished. For example, if X
			// added Y and Z and only Y has a result, X's to-do is set waiting and postponed.
			boolean assignedFinished = true;
			for (WfTaskPfm added : addedList) {
				if (!performersIsFinished(added.getId())) {
					assignedFinished = false;
					break;
				}
			}
			
			if (assignedFinished) {
				// Flags are written only when they change, so a refresh with no change adds
				// nothing to the update batch.
				if (todo.isWaitingForExtraExam()) {
					todo.setWaitingForExtraExam(false);
					todo.setPostponed(false);

					batchUpdateTodos.add(todo);
				}
			}
			else {
				if (!todo.isWaitingForExtraExam()) {
					todo.setWaitingForExtraExam(true);
					todo.setPostponed(true);
					
					batchUpdateTodos.add(todo);
				}
			}
		}

		// 主体保存工作分派项中的新增记录
		List<ITodo> batchSaveTodos = new ArrayList<ITodo>();
		iterator = todos.entrySet().iterator();
	    while (iterator.hasNext()) {
			Entry<ITodo, Integer> entryTodo = iterator.next();
	        // Entries to insert are batched and reset to 0, so the cached map matches the database
	        // after the save.
	        if (entryTodo.getValue() == 1) {
	        	batchSaveTodos.add(entryTodo.getKey());
				entryTodo.setValue(0);
	        }
	    }

	    // 删除多余的记录
	    List<ITodo> batchDelTodos = new ArrayList<ITodo>();
	    iterator = todos.entrySet().iterator();
	    while (iterator.hasNext()) {
			Entry<ITodo, Integer> entryTodo = iterator.next();
			if (entryTodo.getValue() == 2) {
				ITodo todo = entryTodo.getKey(); 
				// Every entry marked 2 is removed from the cache, but only to-dos with an id are
				// deleted from the database; unsaved ones are just dropped.
				if (CommonUtil.trim(todo.getId()).length() > 0) {
					batchDelTodos.add(todo);
				}
				
				iterator.remove();
	        }
	    }
	    
	    // Writes run as insert, then update, then delete, each as one batch and only when it has
	    // entries.
	    if (batchSaveTodos.size() > 0) {
	    	todoService.save(batchSaveTodos);
	    }	    
	    if (batchUpdateTodos.size() > 0) {
	    	todoService.update(batchUpdateTodos);
	    }
	    if (batchDelTodos.size() > 0) {
	    	todoService.delete(batchDelTodos);
	    }
	}
	
	/*
	 * 移除任务的待办消息，不添加历史待办
	 */
	public void removeTaskMessages(WfNodeInstanceDynamic taskInstance) {
		// Completing a task calls the two-argument form with true instead, so that history to-dos
		// are kept.
		boolean addHistTodo = false;
		removeTaskMessages(taskInstance, addHistTodo);
	}
	
	/*
	 * 移除任务的待办消息，留意addHistTodo这个参数
	 */
	public void removeTaskMessages(WfNodeInstanceDynamic taskInstance, boolean addHistTodo) {
		if (taskInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstance is null.");
			return;
		}
		
		// All performers of the instance are read, of every type, so added performers' to-dos are
		// removed too.
		List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstance.getId()); 
		if (pfmsInDB == null) {
			EIPService.getLogService().error(new StringBuilder().append("failed to get actPfmsMap, taskInstance.id:").append(taskInstance.getId()).append(", tenantNo:").append(EIPService.getContextService().getTenantNo()).toString());
			return;
		}

		todoService.removeByTaskPfms(pfmsInDB, addHistTodo);
		// The cached to-do map is cleared so that the next getTodos call reloads from the
		// database.
		taskInstance.setWfTodos(null);
	}
	
	private Map<ITodo, Integer> getTodos(WfNodeInstanceDynamic taskInstance) {
		// To-dos are loaded once per instance object and cached with mark 0, the same way as
		// performers in getActPfms.
		if (taskInstance.getWfTodos() == null) {
	    	Map<ITodo, Integer> todos = new HashMap<ITodo, Integer>();
	   
	    	List<ITodo> todosInDB = todoService.getTodosByTaskInstance(taskInstance.getId());
		
	    	int recCount = 0;
	    	if (todosInDB != null) {
	    		recCount = todosInDB.size();
	    	}
	    	for (int i=0; i<recCount; i++) {
	    		todos.put(todosInDB.get(i), 0);
	    	}
	    	taskInstance.setWfTodos(todos);
		}
		return taskInstance.getWfTodos();
	}
	
	private ITodo getTodoMapKey(Map<ITodo, Integer> todos, String personId) {
	    // The first to-do whose trimmed person id matches is returned; message type is ignored,
	    // and when one person has several to-dos which one comes first is not fixed by a HashMap.
	    Iterator<Entry<ITodo, Integer>> iterator = todos.entrySet().iterator();
	    while (iterator.hasNext()) {
			Entry<ITodo, Integer> entryTodo = iterator.next();
	    	
			ITodo todo = entryTodo.getKey();
			if (CommonUtil.trim(todo.getPersonId()).equals(CommonUtil.trim(personId))) {
				return todo;
			}
	    }
		
		return null;
	}

	private ITodo newTodo(WfNodeInstanceDynamic taskInstance, String actorId, String assignerId, String consignerId, String msgType, ExecContext execContext) {
		actorId = CommonUtil.trim(actorId);
		// A blank or unknown actor gives null, and every caller skips a null to-do, so no message
		// goes to an unknown person.
		if (actorId.length() == 0) {
			return null;
		}
	
		Person actor = EIPService.getEmpService().getEmp(actorId);
		if (actor == null) {
			return null;
		}

		// Assigner and consigner names stay empty when the id is blank or the person cannot be
		// found; the ids are stored either way.
		assignerId = CommonUtil.trim(assignerId);
		String assignerName = "";
		if (assignerId.length() > 0) {
			Person person = EIPService.getEmpService().getEmp(assignerId);
			if (person != null) {
				assignerName = person.getName();
			}
		}

		consignerId = CommonUtil.trim(consignerId);
		String consignerName = "";
		if (consignerId.length() > 0) {
			Person person = EIPService.getEmpService().getEmp(consignerId);
			if (person != null) {
				consignerName = person.getName();
			}
		}
		
		// The definition node must be a WfDefNodeDynamicTask, because its page setting gives the
		// title and the page.
		WfDefNodeDynamicTask defNodeTask = (WfDefNodeDynamicTask) taskInstance.getDefNode();
		
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId(actorId);
		todo.setCreatedDate(new Date());
		todo.setAssignerId(assignerId);
		todo.setAssignerName(assignerName);
		todo.setConsignerId(consignerId);
		todo.setConsignerName(consignerName);

		// A missing module id is logged but the to-do is still built, with an empty module id.
		String moduleId = CommonUtil.trim((String)execContext.getProcVar("moduleId"));
		if (moduleId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("moduleId is null");
		}
		todo.setModuleId(moduleId);
		
		String msgTitle = constructMsgTitle(defNodeTask, execContext, msgType, moduleId);
		todo.setMsgTitle(msgTitle);
		
		todo.setMessageType(msgType);
		todo.setNodeName(taskInstance.getNodeName());
		todo.setPersonName(actor.getName());

		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(taskInstance.getProcDefId());
		todo.setProcDefName(defProc.getProcName());
		todo.setProcId(taskInstance.getProcId());

		
		String pageUrl = "";
		// The last actor result is the transition name that completeTask put into the context.
		String latestActResult = ((ExecutionContext)execContext).getLastActorResult();
		// With the same-page flag, every message type uses the exam page. Otherwise the page
		// depends on the message type, and a negative EXAM result loads the failed page.
		if (defNodeTask.getPageSetting()!=null){		
			//是否使用相同的h5表单
			if(defNodeTask.getPageSetting().getPcUseSamePage()){											
				pageUrl = defNodeTask.getPageSetting().getPcExamPageName();				
			}else{				
				if (msgType.equals("EXAM")) {
					//当不同意则载入不同意的web页面
					if (TaskResult.isNegativeTaskResult(latestActResult)) {
						pageUrl = defNodeTask.getPageSetting().getPcFailedPageName();
					}
					else {
						pageUrl = defNodeTask.getPageSetting().getPcExamPageName();
					}
				}
				else if (msgType.equals("EXTRA_EXAM")) {
					pageUrl = defNodeTask.getPageSetting().getPcAdditionalPageName();
				}
				else if (msgType.equals("CC")) {
					pageUrl = defNodeTask.getPageSetting().getPcCcPageName();
				}
			}
			
		}
		// The module prefix is applied first, then process variables are substituted into the URL.
		pageUrl = ModuleUtil.getPageUrl(execContext, pageUrl);
		pageUrl = wfEngine.replaceVar(pageUrl, execContext);
		todo.setWebPageUrl(pageUrl);				
		// The web application name and task instance id tie the to-do back to this dynamic
		// instance.
		todo.setWebappName(EIPService.getWebappService().getWebappName());
		todo.setTaskInstanceId(taskInstance.getId());
		return todo;
	}
	
	private String constructMsgTitle(WfDefNodeDynamicTask defNodeTask, ExecContext execContext, String msgType, String moduleId) {		
		String msgTitle = "";
		// A missing page setting gives an empty title instead of an exception.
		if (defNodeTask.getPageSetting() == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder().append("pageSetting is null, defNodeTask.id:").append(defNodeTask.getId()).toString());
			return "";
		}

		String latestActResult = ((ExecutionContext)execContext).getLastActorResult();
		// For a negative EXAM result the failed title is tried first. When it is blank after
		// trimming, the normal to-do title is used instead, so the title never stays empty only
		// because no failed title was set.
		if (msgType.equals("EXAM")) {
			if (TaskResult.isNegativeTaskResult(latestActResult)) {
				msgTitle = defNodeTask.getPageSetting().getFailedTitle();
				// Each message type passes its own mode number to getProcTitle together with the
				// module id.
				msgTitle = wfEngine.getProcTitle(msgTitle,moduleId,2);
			}
			if (CommonUtil.trim(msgTitle).length() == 0) {
				msgTitle = defNodeTask.getPageSetting().getTodoTitle();
				msgTitle = wfEngine.getProcTitle(msgTitle,moduleId,1);
			}
		}
		else if (msgType.equals("EXTRA_EXAM")) {
			msgTitle = defNodeTask.getPageSetting().getAdditionalExamTitle();
			msgTitle = wfEngine.getProcTitle(msgTitle,moduleId,1);
		}
		else if (msgType.equals("CC")) {
			// Other message types get no title text, but the empty title still goes through
			// replaceVar.
			msgTitle = defNodeTask.getPageSetting().getCcTitle();
			msgTitle = wfEngine.getProcTitle(msgTitle,moduleId,3);
		}
		msgTitle = wfEngine.replaceVar(msgTitle, execContext);
		return msgTitle;
	}
	
	//获取流程活动
	public WfNodeInstanceDynamic getWfNodeInstanceDynamic(String taskInstanceId) {
		// A blank id returns null without a database call. The definition node is attached from
		// the cached process definition, and an unknown node id leaves it unset.
		if (CommonUtil.trim(taskInstanceId).length() == 0) {
			return null;
		}
	
		// The DAO result has no definition node, so setDefNode attaches it from the cached process
		// definition.
		WfNodeInstanceDynamic nodeInstance = wfNodeInstanceDynamicDao.getWfNodeInstanceDynamic(taskInstanceId);
		
		if (nodeInstance == null) {
			return null;
		}
		
		setDefNode(nodeInstance);
		
		return nodeInstance;
	}
	
	private void setDefNode(WfNodeInstanceDynamic nodeInstance) {
		if (nodeInstance == null) {
			// This method logs to a different log channel than the others in this class.
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		
		String procDefId = nodeInstance.getProcDefId(); 
		
		// When the process definition cannot be found, the instance is silently left without a
		// definition node.
		WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(procDefId);
		if (procDef != null) {
			WfDefNodeDynamicTask taskNode = procDef.getDynamicNodeTask(nodeInstance.getNodeId());
			if (taskNode == null) {
				EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder().append("invalid nodeId from nodeInstance, nodeInstance.id:").append(nodeInstance.getId()).toString());
			}
			else {
		    	nodeInstance.setDefNode(taskNode);
			}
		}
	}
	
	private boolean isPositiveResult(String actResult) {
		String result = CommonUtil.trim(actResult);
		
		// An empty result counts as positive, as do three TaskResult values and any result
		// containing one of the three literal substrings.
		boolean resultIsPositive = result.equals("")
				|| result.equals(TaskResult.PASSED.getValue())
				|| result.equals(TaskResult.PASSED_AND_COMPL_EXAM.getValue())
				|| result.equals(TaskResult.PASSED_AND_COMPL_PROC.getValue())
				|| (result.indexOf("\u52a0\u5ba1")>=0)
				|| (result.indexOf("\u63d0\u4ea4")>=0)
				|| (result.indexOf("\u7533\u8bf7")>=0);
		return resultIsPositive;
	}
	
	/**
	 * A page opinion wins over the configured default opinion for the chosen direction. Opinions
	 * are only recorded when the exam setting allows them and the text is not blank.
	 */
	private void setConcurPfmFinished(WfNodeInstanceDynamic act, String personId, boolean resultIsPositive, String nextActorId, Map<String, ?> pageParams, WfDefNodeDynamicTask actDef) {
		String examDesc = "";
		String nextTaskName = "";
		String actResultContent = "";	
		// Opinions are allowed by default, and only an exam setting can turn them off.
		boolean isExamApprovalOpitionVisible = true;	//是否允许填写意见
		if (pageParams != null && pageParams.size() > 0) {
			// The page values are cast to String, so a non-string value in examDesc or
			// nextTaskName throws.
			examDesc = CommonUtil.trim((String)pageParams.get("examDesc"));
			nextTaskName = CommonUtil.trim((String)pageParams.get("nextTaskName"));
		}
		if(actDef != null && actDef.getExamSetting() != null){
			isExamApprovalOpitionVisible = actDef.getExamSetting().isExamApprovalOpitionVisible();
			if(resultIsPositive){
				// A page opinion is kept when it is given; only a blank one is replaced by the
				// default for the chosen direction. The result content always comes from the
				// setting.
				if(examDesc.length() == 0)
					examDesc = CommonUtil.trim(actDef.getExamSetting().getPassedDefaultOpinion());
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getPassedExamResult());
			}else{
				if(examDesc.length() == 0)
					examDesc = CommonUtil.trim(actDef.getExamSetting().getRejectedDefaultOpinion());
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getRejectedExamResult());
			}
		}
		
		Map<WfTaskPfm, Integer> pfms = getActPfms(act);
		WfTaskPfm pfm = null;
		personId = CommonUtil.trim(personId);
		// Performers come from the cached map, which includes any just added by setActors.
		Iterator<Entry<WfTaskPfm, Integer>> iterator = pfms.entrySet().iterator();
		// Only the first performer matching the person is considered. If that performer already
		// has a result, nothing is recorded, so a repeated submit does nothing.
		while (iterator.hasNext()) {
			pfm = iterator.next().getKey();
			if (CommonUtil.trim(pfm.getEmpId()).equals(personId)) {
				if (!performersIsFinished(pfm.getId())) {
					// The result type is 0, the type counted by performersHaveFinished.
					WfTaskPfmResult result = saveTaskResult(act, pfm, resultIsPositive, nextActorId, nextTaskName, 0, actResultContent);
					if(isExamApprovalOpitionVisible){
						if (examDesc.length() > 0) {
							// The countersign flag is false here, so the opinion keeps the plain
							// node name.
							saveExam(act, pfm, resultIsPositive, examDesc, false, 0, result.getRecordId());
						}
					}
				}
				// When no performer matches the person, the loop ends without recording anything
				// and the caller goes on as usual.
				return;
			}
		}
	}
	
	/**
	 * The count compares results of type 0 with performers. With 2 and 3 every performer needs a
	 * result, for example 3 results for 3 performers. No performers counts as finished.
	 */
	private boolean performersHaveFinished(WfNodeInstanceDynamic act, int pfmConcurrence) {
	    Map<WfTaskPfm, Integer> pfms = getActPfms(act);
	    // The result list is loaded before the empty check, so a node without performers still
	    // makes this query.
	    List<WfTaskPfmResult> resultList = wfTaskPfmResultService.getTaskResultList(act.getId(), 0);
		if (pfms.size() == 0) {
			return true;
		}
		
		if (pfmConcurrence == 1) {
			if (resultList.size() > 0) {
				return true;
			}
		}
		else if (pfmConcurrence == 2) {
			// Only counts are compared; which performers the results belong to is not checked.
			if (resultList.size() == pfms.size()) {
				return true;
			}
			return false;
		}
		else if (pfmConcurrence == 3) {
			if (resultList.size() == pfms.size()) {
				return true;
			}
			return false;
		}

		return true;
	}

	/*
	 * 流程活动更新
	 */
	public void update(WfNodeInstanceDynamic nodeInstance) {
		if (nodeInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		
		// A blank id goes through save so that it gets an id first; otherwise the DAO update is
		// used.
		if (CommonUtil.trim(nodeInstance.getId()).length() == 0) {
			save(nodeInstance);
		}
		else {
			wfNodeInstanceDynamicDao.update(nodeInstance);
		}
	}
	
	private void ccToReceiver(WfNodeInstanceDynamic taskInstance, ExecutionContext execContext) {
		if (taskInstance == null) {
			return;
		}
		
		// Receivers are those recorded for this dynamic instance.
		List<WfCcReceiver> receivers = wfCcReceiverService.getReceiversByActId(taskInstance.getId());
		if (receivers != null && receivers.size() != 0) {
	    	List<ITodo> todos = new ArrayList<ITodo>();
	    	
	    	for (WfCcReceiver receiver : receivers) {
	    		// Carbon-copy to-dos carry no consigner, and the CC page and title are used.
	    		ITodo todo = newTodo(taskInstance, receiver.getEmpId(), receiver.getAssignerId(), "", "CC", execContext);
	    		if (todo != null) {
	    			todos.add(todo);
	    		}
	    		
	    		//生成任务结果表记录
	    		WfTaskPfmResult taskResult = new WfTaskPfmResult();
	    		String tableSetNo = TableSetUtil.getTableSetNoByProcId(taskInstance.getProcId());
	    		// Each record gets a new id from the process table-set number; a blank number
	    		// throws.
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
	    		taskResult.setCompleteModeExtra("\u6284\u9001");
	    		wfTaskPfmResultService.save(taskResult);
	    	}
	    	// To-dos are saved as one batch after the loop; the batch can be empty when no
	    	// receiver could be resolved.
	    	todoService.save(todos);
		}
	}
	
	/**
	 * Inside the transaction, this overload calls the other one directly rather than through the
	 * Spring proxy. Both therefore run in this same transaction.
	 */
	@Transactional(transactionManager="transactionManager_app")	
	public void completeTask(String actId, String personId, List<String> leavingTransitions, List<IWfBusiEntity> busiEntityList,
			Map<String, ?> pageParams, Map<String, Object> extraProcVars, String nextActorId) {
		
		WfNodeInstanceDynamic act = getWfNodeInstanceDynamic(actId);
		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder().append("actId: ").append(actId).append(" does not exist in DB, tenantNo:").append(EIPService.getContextService().getTenantNo()).toString());
			// An unknown id throws, which rolls back the transaction.
			throw new RuntimeException("\u6d3b\u52a8\u5b9e\u4f8b\u4e3a\u7a7a\uff1a" + actId);
		}
		
		completeTask(act, personId, leavingTransitions, busiEntityList, pageParams, extraProcVars, nextActorId);		
	}
	
	@Transactional(transactionManager="transactionManager_app")	
	public void completeTask(WfNodeInstanceDynamic act, String personId, List<String> leavingTransitions, List<IWfBusiEntity> busiEntityList,
			Map<String, ?> pageParams, Map<String, Object> extraProcVars, String nextActorId) {
		
		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder().append("completeTask(): act is null, tenantNo:").append(EIPService.getContextService().getTenantNo()).toString());
			throw new RuntimeException("\u6d3b\u52a8\u5b9e\u4f8b\u4e3a\u7a7a.");
		}
		
		// When the process definition cannot be found, the method returns without recording a
		// result.
		WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(act.getProcDefId());
		if (defProc == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procDef is null");
			return;
		}
		
		boolean SIMULATE = act.isSimulate();
		// A completed instance only has its to-dos removed, so a repeated completion records
		// nothing.
		if(act.isCompleted()) {
			if (!SIMULATE) {
				removeTaskMessages(act); 
			}
			return;
		}
	    
		// An empty transition list becomes a single empty name so get(0) is safe. An empty name
		// counts as positive in isPositiveResult.
		if (leavingTransitions == null || leavingTransitions.size()==0) {
		    leavingTransitions = new ArrayList<String>();
		    leavingTransitions.add("");
		}
		
	    String leavingTransition = CommonUtil.trim(leavingTransitions.get(0));
	    boolean resultIsPositive = true;
	    // The transition path is worked out from this node's definition and the given names, and
	    // its first element decides the outcome.
	    List<WfDefTransition> transPath = wfDefTransitionService.getTransitions(act.getDefNode(), defProc, leavingTransitions);
	    
	    // A resolved transition path overrides both the result name and its direction. Only
	    // without one is the direction guessed from the name.
	    if (transPath != null && transPath.size() > 0) {
	    	WfDefTransition trans = transPath.get(0);
	    	leavingTransition = trans.getName();
	    	resultIsPositive = trans.isForward();
	    }
	    else {
	    	resultIsPositive = isPositiveResult(leavingTransition);
	    }

	    // Extra process variables are merged into the variable container before the context is
	    // built from it.
	    IProcVarContainer procVarContainer = wfProcVarContainerService.getProcVarContainer(act.getProcId(), extraProcVars);
	    ExecutionContext execContext = wfEngine.initExecContext(act.getProcId(), act, procVarContainer);
	    execContext.setSimulate(SIMULATE);
	    // setPerformer and newTodo read this value later, so the transition name must be set
	    // before any performer or message work.
	    execContext.setLastActorResult(leavingTransition);
	    execContext.setActorIdsForNextTask(nextActorId);
	    if (pageParams != null && pageParams.size() > 0) {
		    // A nextNodeId page parameter is passed on to the context for the next task.
		    String nextNodeId = CommonUtil.trim((String)pageParams.get("nextNodeId"));
		    execContext.setNodeIdForNextTask(nextNodeId);
	    }
	    
		// 保存流程实体
		if (!SIMULATE && busiEntityList != null) {
			// Business entities are saved before any result is recorded, within the same
			// transaction.
			wfProcBusiEntityService.saveOrUpdateBusiEntities(act.getProcId(), busiEntityList);
		}
		
		WfDefNodeDynamicTask actDef = (WfDefNodeDynamicTask)act.getDefNode();
		
		
		// Concurrence 1 and values other than 2 and 3 complete the node after the first
		// submission. For 2 and 3 the node stays open while performers are outstanding. A negative
		// result skips that branch and completes the node at once.
		if (actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.PREEMPT) {
			// PREEMPT records the result and falls through to complete the node after this single
			// submission.
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
		}
		else if (actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.CONCURRENT) {
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
			
			// Example: with three performers and two results, the node stays open. Only then can
			// more reviewers be appended, and only when the chosen transition equals that literal
			// name and next actors were given.
			if (!performersHaveFinished(act, actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence()) && resultIsPositive) {
				if (!SIMULATE) {					
					if (leavingTransition.equals("\u7ee7\u7eed\u6dfb\u52a0\u5ba1\u6838\u8005") && CommonUtil.trim(nextActorId).length() > 0) {
						List<Person> emps = new ArrayList<Person>();
						
						String[] actorIdsArray = nextActorId.split(",");
						int arraySize = actorIdsArray.length;
						for (int i=0; i<arraySize; i++) {
							String actorId = CommonUtil.trim(actorIdsArray[i]);
							if (actorId.length() > 0) {
								Person person = EIPService.getEmpService().getEmp(actorId);
								if (person != null) {
									emps.add(person);
								}
							}
						}
						// The reviewers are appended to this same instance as new EXAM performers,
						// and numbering continues after the current highest display order.
						setActors(act, emps);
						updateActPfms(act);
					}
					
					// Messages are refreshed whether or not reviewers were appended, so the
					// finished performer's to-do is dropped and any new performer gets one.
					refreshMessages(act, execContext);
				}
				// Returning here leaves the instance open and runs no carbon copies or routing.
				return;
			}
		}
		else if (actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.SEQUENTIAL) {
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
			
			// The SEQUENTIAL branch repeats the CONCURRENT one; the difference lies in
			// refreshMessages, which gives a to-do only to the first unfinished performer.
			if (!performersHaveFinished(act, actDef.getDynamicTaskNodePerformerSetting().getPerformerConcurrence()) && resultIsPositive) {
				if (!SIMULATE) {					
					if (leavingTransition.equals("\u7ee7\u7eed\u6dfb\u52a0\u5ba1\u6838\u8005") && CommonUtil.trim(nextActorId).length() > 0) {
						List<Person> emps = new ArrayList<Person>();
						
						String[] actorIdsArray = nextActorId.split(",");
						int arraySize = actorIdsArray.length;
						for (int i=0; i<arraySize; i++) {
							String actorId = CommonUtil.trim(actorIdsArray[i]);
							if (actorId.length() > 0) {
								Person person = EIPService.getEmpService().getEmp(actorId);
								if (person != null) {
									emps.add(person);
								}
							}
						}
						setActors(act, emps);
						updateActPfms(act);
					}
					
					refreshMessages(act, execContext);
				}
				return;
			}
		}
		else {
			// Any other concurrence value records the result and completes the node.
			setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
		}

		// Result, direction and completion flag are set in memory first, and update(act) below
		// persists them.
		act.setActResult(leavingTransition);
		act.setActResultIsPositive(resultIsPositive);
		act.setCompleted(true);
		
		if (!SIMULATE) {
			boolean addHistTodo = true;
			// Here history to-dos are requested, unlike the plain removeTaskMessages call.
			removeTaskMessages(act, addHistTodo);
		}
		
		update(act);
		
		if (!SIMULATE) {
			// Carbon copies go out after the instance is marked complete, and their records point
			// at this instance.
			ccToReceiver(act, execContext);
		}
		
		// The full transition path is passed on, and its first element is used for this node.
		processFollowingNodes(act, transPath,defProc, execContext);
	}
	
	/*
	 * 处理活动实例后面的节点
	 */
	private void processFollowingNodes(WfNodeInstanceDynamic nodeInstance, List<WfDefTransition> transPath,WfDefProc defProc, ExecContext execContext) {
		if(nodeInstance == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
			return;
		}
		
		// Read from the instance, so it matches the flag completeTask used.
		boolean SIMULATE = nodeInstance.isSimulate();
		
		WfDefNode defNode = nodeInstance.getDefNode();
		if(defNode == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("defNode\u6ca1\u6709\u8bbe\u7f6e\u8282\u70b9\u5b9a\u4e49.");
			throw new RuntimeException("defNode\u6ca1\u6709\u8bbe\u7f6e\u8282\u70b9\u5b9a\u4e49.");
		}	
		// The definition is looked up again from the cache; it is used for target lookups, while
		// the passed definition is used for transition lookups.
		WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(nodeInstance.getProcDefId());
		if(procDef == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procDef is null");
			return;
		}

		// The definition node must be a dynamic task definition, because its performer setting and
		// events are read below.
		WfDefNodeDynamicTask defTask = (WfDefNodeDynamicTask)defNode;
		
		WfNodeInstanceDynamic newInstance = null;
		
		// That literal result chains a new dynamic instance under the same parent and returns
		// early. The parent task instance stays open, and no events or transitions run.
		if (nodeInstance.getActResult().equals("\u7ee7\u7eed\u6dfb\u52a0\u5ba1\u6838\u8005")) {
			// The literal comparison matches the one completeTask makes for appending reviewers;
			// any other result leaves newInstance null.
			newInstance = newNodeInstance(nodeInstance,defTask,execContext);
		}
		
		if (newInstance != null) {
			// The chained instance is saved first so that its performer rows get its id, as in
			// processNodeInstance.
			save(newInstance);
			setPerformer(newInstance, execContext);
			updateActPfms(newInstance);

			if (!SIMULATE) {
				refreshMessages(newInstance, execContext);
			}
			
			return;
		}
		else {
			// Any other result closes the parent task instance with this instance's result. The
			// end events then follow the direction (11 for positive, 12 for negative), and they
			// are skipped in simulation.
			WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(nodeInstance.getParentInstanceId());
			act.setActResult(nodeInstance.getActResult());
			act.setActResultIsPositive(nodeInstance.isActResultIsPositive());
			act.setCompleted(true);
			act.setCompletedTime(new Date());
			wfNodeInstanceService.update(act);
			
			//得到任务节点的结束事件
			if (act.isActResultIsPositive()) {
				if (!SIMULATE) {				
					List<WfDefEvent> leavingEvents = defTask.getEventsByType(11);
					processEvents(leavingEvents, execContext);
				}
			}
			else {
				if (!SIMULATE) {
					List<WfDefEvent> leavingEvents = defTask.getEventsByType(12);
					processEvents(leavingEvents, execContext);
				}
			}		
			
			WfDefTransition expectedTrans = null;
			if (transPath != null && transPath.size() > 0) {
				expectedTrans = transPath.get(0);
			}
			// A path transition that does not start at this node is logged and ignored, and the
			// outgoing flows are worked out from the definition instead.
			if (expectedTrans != null) {
				// Source node ids are compared after trimming both sides.
				String srcNodeId = CommonUtil.trim(expectedTrans.getSourceNodeId());
				if (!srcNodeId.equals(CommonUtil.trim(defNode.getId()))) {
					String srcNodeName = "";
					if (defProc.getWfDefNode(srcNodeId) != null) {
						srcNodeName = defProc.getWfDefNode(srcNodeId).getNodeName();
					}
					
					String tgtNodeName = "";
					if (defProc.getWfDefNode(expectedTrans.getTargetNodeId()) != null) {
						tgtNodeName = defProc.getWfDefNode(expectedTrans.getTargetNodeId()).getNodeName();
					}
					
					String msg = new StringBuilder().append("\u7ed9\u5b9a\u7684\u671f\u671b\u8f6c\u79fb\u5e76\u4e0d\u662f\u4ece\u5f53\u524d\u8282\u70b9\u5f00\u59cb\u7684, expectedTrans.id:").append(expectedTrans.getId()).append(", ").append(srcNodeName).append("->").append(tgtNodeName).append(", defNode.id:").append(defNode.getId()).toString();					
					EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
					expectedTrans = null;
				}
			}
			
			List<WfDefTransition> leavingTransList = new ArrayList<WfDefTransition>();
			if (expectedTrans != null) {
				leavingTransList.add(expectedTrans);
			}
			else {
				// Without a usable path transition, the leaving transitions are chosen from the
				// definition and extension settings by the ranked rules of getValidOutgoingFlows.
				leavingTransList = getValidOutgoingFlows(nodeInstance, act, defTask, defProc);
			}
			
			
			// 由于任务节点离开转移有可能包含notice类型的，这些不应是后续节点要取的目标节点，需要在后面剔除掉
			List<WfDefTransition> outgoingFlows = defProc.getLeavingTransitions(defNode);
			for(WfDefTransition transition: outgoingFlows) {
				if (transition == null) {
					continue;
				}
				
				// Only transitions whose direction matches the result are examined for notices:
				// forward ones for a positive result, backward ones for a negative result.
				if (act.isActResultIsPositive()) {
					if (!transition.isForward()) {
						continue;
					}
				}
				else {
					if (transition.isForward()) {
						continue;
					}
				}
				
				WfDefNode targetNode = defProc.getWfDefNode(transition.getTargetNodeId());

				// Behind a gateway, only the gateway's valid outgoing flows are checked for notice
				// targets; no further node is followed.
				if (targetNode instanceof WfDefNodeGateway) {
					WfDefNodeGateway defGateway = (WfDefNodeGateway)targetNode;
					//对于网关只向下走一步
					List<WfDefTransition> newTransList = wfNodeInstanceTaskService.getValidOutgoingFlows(defGateway, defProc, execContext);
				
					for (WfDefTransition newTransition : newTransList) {
						if (transition == null) {
							continue;
						}
						
						WfDefNode newTargetNode = defProc.getWfDefNode(newTransition.getTargetNodeId());
						// Target nodes of type 7 are cast to notice definitions and sent against
						// the parent task instance; in simulation nothing is sent.
						if (newTargetNode.getNodeType() == 7) {
							WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice)newTargetNode;
							if (!SIMULATE) {
								wfNodeInstanceNoticeService.sendOutNotice(act, wfDefNodeNotice, execContext);
							}
						}
					}		
				}
				else if (targetNode.getNodeType() == 7) {
					WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice)targetNode;
					if (!SIMULATE) {
						wfNodeInstanceNoticeService.sendOutNotice(act, wfDefNodeNotice, execContext);
					}
				}
			}

			
			// No usable leaving transition is an error. The message lists every outgoing
			// transition name, and the exception rolls back the surrounding transaction.
			if (leavingTransList.size() == 0) {
				String leavingTransNames = "";
				// The names come from all outgoing definition transitions, null ones skipped,
				// joined with commas.
				for(WfDefTransition transition: outgoingFlows) {
					if (transition == null) {
						continue;
					}
					
					if (leavingTransNames.length() > 0) {
						leavingTransNames += ",";
					}
					leavingTransNames += CommonUtil.trim(transition.getTransitionName());
				}
				String msg = new StringBuilder().append("\u627e\u4e0d\u5230\u7b26\u5408\u6761\u4ef6\u7684\u79bb\u5f00\u8f6c\u79fb, \u4efb\u52a1\u8282\u70b9:").append(", ID:").append(nodeInstance.getId()).append(", \u671f\u671b\u7684\u8f6c\u79fb:").append(nodeInstance.getActResult()).append(", \u73b0\u6709\u7684\u8f6c\u79fb:").append(leavingTransNames).toString();
				EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
				throw new RuntimeException(msg);
			}
			
			if (leavingTransList == null) {
				leavingTransList  = new ArrayList<WfDefTransition>();
			}
			List<WfNodeInstance> nodeInstances = new ArrayList<WfNodeInstance>();
			for(WfDefTransition td: leavingTransList) {
				if (td == null) {
					continue;
				}
				String targetNodeId = td.getTargetNodeId();
				// Target nodes are looked up in the cached definition; an unknown target is logged
				// and skipped instead of aborting.
				WfDefNode targetNode = procDef.getWfDefNode(targetNodeId);	
				
				if(targetNode == null) {
					EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder().append("invalid targetNodeId:").append(targetNodeId).toString());
					continue;
				}
				// New node instances are created under the parent task instance, not under the
				// dynamic child.
				WfNodeInstance newNodeInstance = wfNodeInstanceService.newNodeInstance(act, targetNode, execContext);
				nodeInstances.add(newNodeInstance);
			}
			
			// The first path element has been used for this node, and the rest is passed on to the
			// next nodes. A path of one or zero elements becomes null.
			List<WfDefTransition> newTransPath = null;
			if (transPath != null && transPath.size() > 1) {
				newTransPath = new ArrayList<WfDefTransition>();
				for (int i = 1; i < transPath.size(); i++) {
					newTransPath.add(transPath.get(i));
				}
			}
			// All new instances are created before any is processed, and each one gets the same
			// remaining path.
			for(WfNodeInstance nodeInst: nodeInstances) {
				wfEngine.process(nodeInst, newTransPath, defProc, execContext);
			}
		}
	}
	
	//获取有效离开转移
	private List<WfDefTransition> getValidOutgoingFlows(WfNodeInstanceDynamic nodeInstance, WfTaskInstance act, WfDefNodeDynamicTask defTask, WfDefProc defProc) {
		
		List<WfDefTransition> leavingTransList = new ArrayList<WfDefTransition>();
		
		//1. 得到所有离开转移
		List<String> taskLeavingTransIds = defTask.getOutgoingFlows();
		
		//查询拓展配置（上一节点、创建节点、完成流程、指定流程节点）
		boolean canRollbackToCreator = defTask.getDynamicTaskNodePerformerSetting().getCanRollbackToCreator();
		boolean canRollbackToPrevious = defTask.getDynamicTaskNodePerformerSetting().getCanRollbackToPrevious();
		
		//add default transition for complete Proc.
		String targetNodeIds = "";
		String tranNames = "";
		// When finishing is allowed, the first entry in the end-node map becomes the target of an
		// extra transition with the fixed literal name.
		if(defTask.getDynamicTaskNodePerformerSetting().getCanFinishExam()){
			Map<String, WfDefNodeEnd> nodeEnds = defProc.getWfDefNodeEnds();
			WfDefNodeEnd wfDefNodeEnd = null;
			Iterator<Entry<String, WfDefNodeEnd>> endIterator = nodeEnds.entrySet().iterator();
			while(endIterator.hasNext()) {
				Entry<String, WfDefNodeEnd> entry = endIterator.next();
				wfDefNodeEnd = entry.getValue();
				break;
			}
			if (targetNodeIds.length() > 0) {
				targetNodeIds += ",";
				tranNames += ",";
			}
			targetNodeIds += wfDefNodeEnd.getId();
			tranNames += "\u540c\u610f\u5e76\u7ed3\u675f\u6d41\u7a0b";
		}
		// The target ids and names are passed as comma-joined strings.
		List<WfDefTransition> extLeavingTrans = wfNodeInstanceService.getExtTrans(act, canRollbackToCreator, canRollbackToPrevious, targetNodeIds, tranNames);
		
		// Transitions are keyed by id, and extension transitions with the same id replace
		// definition ones. Because this is a HashMap, "first match" in steps 3 to 6 follows an
		// unspecified iteration order.
		Map<String, WfDefTransition> leavingTransMap = new HashMap<String, WfDefTransition>();
		for(String transId: taskLeavingTransIds) {
			WfDefTransition transition = defProc.getWfDefTransition(transId);
			
			if (transition == null) {
				continue;
			}
			
			String targetNodeId = transition.getTargetNodeId();
			WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
	        // Transitions to type-7 nodes are excluded here; they are handled as notices by the
	        // caller.
	        if (targetNode.getNodeType() != 7) {
    			leavingTransMap.put(transId, transition);
	        }
		}
		if (extLeavingTrans != null && extLeavingTrans.size() > 0) {
			for(WfDefTransition transition: extLeavingTrans) {
				leavingTransMap.put(transition.getId(), transition);
			}
		}
		
		//2. 用动作名称尝试匹配,比如"同意并结束流程"等带“同意”相关
		String actResult = CommonUtil.trim(nodeInstance.getActResult());
		// Step 2 may match several transitions with the same name. Steps 3 to 6 run only while the
		// list is still empty, and each adds at most one.
		if (actResult.length() >0) {
			Iterator<Entry<String, WfDefTransition>> iterator = leavingTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, WfDefTransition> entry = iterator.next();
				WfDefTransition td = entry.getValue();

				String transName = CommonUtil.trim(td.getName());
				// Names are compared after trimming, so "X " and "X" match.
				if (transName.equals(actResult)) {
					leavingTransList.add(td);
				}
			}
		}
		
		//3. 尝试匹配leavingTransList.size()==0 && !(nodeInstance.isActResultIsPositive()) 的
		boolean isPositiveResult = nodeInstance.isActResultIsPositive();
		// A negative result with no name match takes the first backward transition.
		if (leavingTransList.size() == 0 && !isPositiveResult) {
			Iterator<Entry<String, WfDefTransition>> iterator = leavingTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, WfDefTransition> entry = iterator.next();
				WfDefTransition td = entry.getValue();
				
				if (!td.isForward()) {
					leavingTransList.add(td);
					break;
				}
			}
		}

		//4. 尝试匹配leavingTransList.size()==0 && isPositiveResult && td.isDefaultTransition() 的
		if (leavingTransList.size() == 0 && isPositiveResult) {
			Iterator<Entry<String, WfDefTransition>> iterator = leavingTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, WfDefTransition> entry = iterator.next();
				WfDefTransition td = entry.getValue();
				
				if (td.isForward() && td.isDefaultTransition()) {
					leavingTransList.add(td);
					break;
				}
			}
		}
		
		//5. 尝试匹配leavingTransList.size()==0 && td.isDefaultTransition() 的
		if (leavingTransList.size() == 0) {
			Iterator<Entry<String, WfDefTransition>> iterator = leavingTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, WfDefTransition> entry = iterator.next();
				WfDefTransition td = entry.getValue();
				
				if (td.isDefaultTransition()) {
					leavingTransList.add(td);
					break;
				}
			}
		}		
		
		//6. leavingTransList.size()==0 && isPositiveResult
		if (leavingTransList.size() == 0 && isPositiveResult) {
			Iterator<Entry<String, WfDefTransition>> iterator = leavingTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, WfDefTransition> entry = iterator.next();
				WfDefTransition td = entry.getValue();
				
				if (td.isForward() && isPositiveResult(td.getName())) {
					leavingTransList.add(td);
					break;
				}
			}
		}
	    // The list can be empty; processFollowingNodes then throws with the list of available
	    // transition names.
	    return leavingTransList;
	}
	
	public WfNodeInstanceDynamic newNodeInstance(WfNodeInstanceDynamic sourceNodeInstance, WfDefNodeDynamicTask wfDefNodeDynamicTask, ExecContext execContext) {
		// A null context or definition is logged and gives null, which the caller treats as not
		// chaining.
		if (execContext == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
			return null;
		}

		if (wfDefNodeDynamicTask == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("TreeNodePerformerSetting is null.");
			return null;
		}
		
		// The simulation flag is taken from the source instance when there is one, otherwise from
		// the context.
		boolean simulate = false;
		if (sourceNodeInstance != null) {
			simulate = sourceNodeInstance.isSimulate();
		}
		else {
			simulate = ((ExecutionContext)execContext).isSimulate();
		}

		// The new instance inherits the parent id and records the source instance, so results can
		// be traced along the chain.
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdDynamic(sourceNodeInstance.getProcId());
		WfNodeInstanceDynamic wfNodeInstanceDynamic = new WfNodeInstanceDynamic(tableSetNo);
		
		wfNodeInstanceDynamic.setParentInstanceId(sourceNodeInstance.getParentInstanceId());
		// The source instance id is stored as the chain link, and saveTaskResult copies it into
		// each result.
		wfNodeInstanceDynamic.setSourceInstanceIds(sourceNodeInstance.getId());
		wfNodeInstanceDynamic.setDefNode(wfDefNodeDynamicTask);
		wfNodeInstanceDynamic.setCreatedTime(new Date());
		wfNodeInstanceDynamic.setNodeId(wfDefNodeDynamicTask.getId());
		wfNodeInstanceDynamic.setNodeType(5);
		wfNodeInstanceDynamic.setNodeName(wfDefNodeDynamicTask.getNodeName());
		wfNodeInstanceDynamic.setProcDefId(wfDefNodeDynamicTask.getProcDefId());
		wfNodeInstanceDynamic.setProcId(execContext.getProcId());
		wfNodeInstanceDynamic.setSimulate(simulate);
		// The instance is returned unsaved; the caller saves it before assigning performers.
		return wfNodeInstanceDynamic;
	}
	
	private void processEvents(List<WfDefEvent> events, ExecContext execContext) {
		// Events run through the executor service with this same context.
		executorService.processEvents(events, execContext);
	}
	
	/**
	 * 获取活动的动态节点实例 in uncompleted state
	 * @param procId
	 * @return
	 */
	public List<WfNodeInstanceDynamic> getActiveDynamicTaskInstances(String procId) {
		// Each returned instance gets its definition node attached; a null result from the DAO is
		// passed through.
		List<WfNodeInstanceDynamic> nodeInstances = wfNodeInstanceDynamicDao.getActiveDynamicTaskInstances(procId);
		
		if (nodeInstances != null) {
			for(WfNodeInstanceDynamic nodeInstance : nodeInstances) {
				setDefNode(nodeInstance);
			}
			return nodeInstances;
		}
		else {
			return nodeInstances;
		}
	}
	
	/**
	 * 获取活动的动态节点实例 in uncompleted state
	 * @param procId
	 * @param parentInstanceId
	 * @return
	 */
	public List<WfNodeInstanceDynamic> getActiveDynamicTaskInstances(String procId,String parentInstanceId) {
		// The same as the one-argument form, but limited to children of one parent task instance.
		List<WfNodeInstanceDynamic> nodeInstances = wfNodeInstanceDynamicDao.getActiveDynamicTaskInstances(procId,parentInstanceId);
		
		if (nodeInstances != null) {
			for(WfNodeInstanceDynamic nodeInstance : nodeInstances) {
				setDefNode(nodeInstance);
			}
			return nodeInstances;
		}
		else {
			return nodeInstances;
		}
	}
	
	/**
	 * 判断任务实例是否已经完成
	 * @param taskInstanceId
	 * @return
	 */
	public boolean taskInstanceHasEnded(String taskInstanceId){
		// The DAO answers directly, and no cached state is used.
		return wfNodeInstanceDynamicDao.taskInstanceHasEnded(taskInstanceId);
	}
	
	/**
	 * 获取串行动态任务实例
	 * @return
	 */
	public List<WfNodeInstanceDynamic> geteDynamicTaskInstances(String procId,String parentInsId,String orderBy){
		// The order-by value is passed to the DAO as given, for example "completed_time" from
		// setPerformer.
		return wfNodeInstanceDynamicDao.geteDynamicTaskInstances(procId,parentInsId,orderBy);
	}
	
	/*
	 * 完成加签审批
	 */
	public void completeExtraExam(String taskInstanceId, String personId, Map<String, ?> pageParams, Map<String, Object> extraProcVars) {
		// Only null or empty ids are rejected; the id is not trimmed here, although the performer
		// comparison below is against trimmed employee ids.
		if (personId == null || personId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("\u52a0\u7b7e\u5ba1\u6279\u7684\u5ba1\u6279\u4eba\u4e3a\u7a7a");
			return;
		}
		
		WfNodeInstanceDynamic act = getWfNodeInstanceDynamic(taskInstanceId);
		if (act == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(new StringBuilder().append("completeTask():actId=").append(taskInstanceId).append(" does not exists in DB").toString());
			throw new RuntimeException("\u6d3b\u52a8\u5b9e\u4f8b\u4e3a\u7a7a\uff1a" + taskInstanceId);
		}
		
		WfDefNodeDynamicTask actDef = (WfDefNodeDynamicTask)act.getDefNode();
		String leavingTransition = "";
		
		//查询额外流程参数
		String examDesc = "";
		String actResultContent = "";
		if (pageParams != null && pageParams.size() > 0) {
			// The transition comes only from the wfTransition page parameter; when it is missing,
			// the empty name counts as positive.
			if (pageParams.containsKey("wfTransition")) {
				leavingTransition = CommonUtil.trim((String) pageParams.get("wfTransition"));
			}
			if (pageParams.containsKey("examDesc")) {
				examDesc = CommonUtil.trim((String) pageParams.get("examDesc"));
			}
		}
		boolean resultIsPositive = isPositiveResult(leavingTransition);
		if (actDef != null && actDef.getExamSetting() != null) {
			if (resultIsPositive) {
				if (examDesc.length() == 0) {
					examDesc = CommonUtil.trim(actDef.getExamSetting().getPassedDefaultOpinion());
				}
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getPassedExamResult());
			} else {
				if (examDesc.length() == 0) {
					examDesc = CommonUtil.trim(actDef.getExamSetting().getRejectedDefaultOpinion());
				}
				actResultContent = CommonUtil.trim(actDef.getExamSetting().getRejectedExamResult());
			}
		}
		// The completed check comes after the opinion is worked out but before anything is
		// recorded, so a completed instance records no result.
		if (act.isCompleted()) {
			removeTaskMessages(act); 
			return;
		}
		
		// Only added performers of type 1 are searched, read fresh from the database.
		List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstanceId, 1); 
		if (pfmsInDB != null && pfmsInDB.size() > 0) {
			for (WfTaskPfm pfm : pfmsInDB) {
				// 只处理该审批人尚未完成的第一条加签记录
				if (CommonUtil.trim(pfm.getEmpId()).equals(personId) && !performersIsFinished(pfm.getId())) {
					// The result is saved with type 1, with no next actor and no next task name.
					WfTaskPfmResult result = saveTaskResult(act, pfm, resultIsPositive, "", "", 1, actResultContent);
					// Here the opinion is saved whenever it is non-blank; no visibility setting is
					// checked.
					if(examDesc.length() > 0)
						saveExam(act, pfm, resultIsPositive, examDesc, false, 1, result.getRecordId());
					break;
				}
			}
		}

		// The node is not completed here. The refresh drops the finished performer's to-do and
		// clears the assigner's waiting flag once everyone that assigner added is finished.
		IProcVarContainer procVarContainer = wfProcVarContainerService.getProcVarContainer(act.getProcId(), extraProcVars);
	    ExecutionContext execContext = wfEngine.initExecContext(act.getProcId(), act, procVarContainer);
		refreshMessages(act, execContext);
	}
	
	/**
	 * A performer counts as finished exactly when a result row exists whose record id equals the
	 * performer id. saveTaskResult uses the performer id as the record id, so each performer can
	 * have at most one result.
	 */
	private boolean performersIsFinished(String recordId) {
	    // The lookup is by primary key, so one query per performer.
	    WfTaskPfmResult wfTaskInstanceResult = wfTaskPfmResultService.get(recordId);
	    
		if (wfTaskInstanceResult == null) {
			return false;
		}
		else {
		    if (wfTaskInstanceResult.getRecordId().length() > 0) {
			    return true;
		    }
		}
		return false;
	}
	
	private WfTaskPfmResult saveTaskResult(WfNodeInstanceDynamic act, WfTaskPfm pfm, boolean resultIsPositive, String nextActorId, String nextTaskName, int taskPfmType, String actResultContent) {
		
		WfTaskPfmResult taskResult = new WfTaskPfmResult();
		// The record id is the performer id. performersIsFinished relies on this, and it also
		// stops a second submission by the same performer from being recorded.
		taskResult.setRecordId(pfm.getId());
		taskResult.setActDefId(act.getProcDefId());
		// Only the direction is stored as a result code; the transition name itself is not stored
		// on the result.
		if (resultIsPositive) {
			taskResult.setActResult(WfTaskPfmResult.ActResult.POSITIVE);
		}
		else {
			taskResult.setActResult(WfTaskPfmResult.ActResult.NEGATIVE);
		}
		taskResult.setActResultContent(actResultContent);
		taskResult.setAssignerId(pfm.getAssignerId());
		taskResult.setCompleteDate(new Date());
		taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.MANU);
		taskResult.setConsignerId(pfm.getConsignerId());
		// The created date is the instance's creation time, and the complete date is now.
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
		String deptName = "";	
		// The department name stays empty when the performer or their department cannot be found.
		Person person = EIPService.getEmpService().getEmp(pfm.getEmpId());
		if(person != null){
			Dept dept = person.getDept();
			if (dept != null){
				deptName = dept.getName();
			}
		}
		taskResult.setDeptName(deptName);
		taskResult.setNextTaskName(nextTaskName);		
		wfTaskPfmResultService.save(taskResult);
		// The saved result is returned so that the caller can link the opinion to its record id.
		return taskResult;
	}
	
	/**
	 * The exam is linked to its task result through recordId. When the task is a countersign task,
	 * a suffix is added to the node name.
	 */
	private void saveExam(WfNodeInstanceDynamic act, WfTaskPfm pfm, boolean resultIsPositive, String opinionDesc, boolean asCountersignTask, int taskPfmType, String recordId) {
		
		WfExam wfExam = new WfExam();
		wfExam.setRecordId(recordId);
		wfExam.setCreatedDate(new Date());
		wfExam.setEmpId(pfm.getEmpId());
		wfExam.setEmpName(pfm.getEmpName());
		wfExam.setExamDate(new Date());
		// The exam result is 0 for positive and 1 for negative, separate from the result codes of
		// the task result.
		if (resultIsPositive) {
			wfExam.setExamResult(0);
		}
		else {
			wfExam.setExamResult(1);
		}
		wfExam.setOpinionDesc(opinionDesc);
		if (asCountersignTask) {
			// In countersign mode a fixed literal suffix is added to the node name; every call in
			// this class passes false.
			wfExam.setWfActName(new StringBuilder().append(act.getNodeName()).append(" \u3010\u4f1a\u7b7e\u3011").toString());
		}
		else {
			wfExam.setWfActName(act.getNodeName());
		}
		// The performer type of the result is stored as the note type, so added-performer opinions
		// can be told apart.
		wfExam.setWfActNoteType(taskPfmType);
		wfExam.setWfProcId(act.getProcId());
		wExamService.save(wfExam);
	}
	
	/**
	 * Ids are the table-set number followed by a new UUID. A blank table-set number throws instead
	 * of producing an unprefixed id.
	 */
	private String constructNewId(String tableSetNo) {

		tableSetNo = CommonUtil.trim(tableSetNo);
		if (tableSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo\u4e0d\u80fd\u4e3a\u7a7a\u767d.");
			throw new RuntimeException("\u65e0\u6548\u7684tableSetNo");			
		}
		
		// The UUID follows the trimmed table-set number with no separator.
		String uuid = UUIDHex.newId();
		return new StringBuilder().append(tableSetNo).append(uuid).toString();
	}
}
