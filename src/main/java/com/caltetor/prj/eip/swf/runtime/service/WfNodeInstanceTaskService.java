/*
 * Drives the task-node part of a workflow engine: it assigns performers to a task instance, keeps
 * each performer's to-do messages in step, records each performer's decision, and once the node's
 * completion rule is met picks the leaving transitions and creates the following node instances.
 * Entry runs through processNodeInstance when a node is reached, and through completeTask or
 * completeExtraExam when a performer acts; completion ends in processFollowingNodes, which hands
 * each new instance to the engine's process call. Performer records and to-dos are cached on the
 * task instance as maps from entity to a flag saying whether it must be inserted, updated or
 * deleted, while later steps read the database, so the performer map must be persisted before
 * messages are refreshed. A performer counts as finished once a result record keyed by its
 * performer record id exists. Simulated instances skip consignation lookups, events, carbon copies
 * and most message handling.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.expression.ParseException;
import com.caltetor.expression.service.ExpressionService;
import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip.swf.consign.service.WfConsignationService;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerRoleSetting;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.def.service.WfDefTransitionService;
import com.caltetor.prj.eip.swf.runtime.entity.ExecutionContext;
import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver;
import com.caltetor.prj.eip.swf.runtime.entity.WfExam;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.TaskPerformer;
import com.caltetor.prj.eip.swf.util.ExpressionUtil;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工作流节点实例服务的用户任务分支。
 */
@Service
public class WfNodeInstanceTaskService {
    /**
     * Executor key passed to executorService.processExecutorSpecified in findEmps when a role
     * setting has performer type 3; the returned comma-separated string supplies the performer
     * ids.
     */
    private static final String SWF_TASK_SPECIFIED = "SWF_TASK_SPECIFIED";

    /**
     * Loads and stores node instances, decides auto-completion, supplies the actors of an earlier
     * completed instance after a rejection, builds the extra rollback transitions and creates the
     * next node instances.
     */
    @Autowired
    private WfNodeInstanceService wfNodeInstanceService;

    @Autowired
    private WfTaskPfmService wfTaskPfmService;

    @Autowired
    private TodoService todoService;

    @Autowired
    private WfDefProcService wfDefProcService;

    @Autowired
    private WfDefTransitionService wfDefTransitionService;

    /**
     * Runs event lists and the executor that supplies specified performers.
     */
    @Autowired
    private ExecutorService executorService;

    @Autowired
    private WfProcBusiEntityService wfProcBusiEntityService;

    @Autowired
    private WfProcVarContainerService wfProcVarContainerService;

    /**
     * Used for message titles, for variable substitution in page URLs and titles, for building the
     * execution context in completeTask and completeExtraExam, and for processing each newly
     * created node instance.
     */
    @Autowired
    private WfEngine wfEngine;

    @Autowired
    private WfNodeInstanceNoticeService wfNodeInstanceNoticeService;

    @Autowired
    private WfCcReceiverService wfCcReceiverService;

    /**
     * Resolves consignations by process definition inner name in setActors; simulated runs never
     * consult it.
     */
    @Autowired
    private WfConsignationService wfConsignationService;

    /**
     * Result records are keyed by the performer record id they settle; their existence is what
     * performerIsFinished checks, and they also feed the countersign counts and the approver list
     * used for auto-pass.
     */
    @Autowired
    private WfTaskPfmResultService wfTaskPfmResultService;

    @Autowired
    private WfExamService wExamService;

    /**
     * 处理活动实例(用于任务节点和协办负责人节点)
     *
     * @param nodeInstance
     * @param execContext
     */
    public void processNodeInstance(WfNodeInstance nodeInstance, ExecContext execContext) {
        // Passing a null list makes the overload below derive performers from the node definition
        // and the execution context instead of using a supplied list.
        List<WfTaskPfm> taskPfms = null;
        processNodeInstance(nodeInstance, taskPfms, execContext);
    }

    /**
     * Order matters here: the id must exist before performer records are stamped with it, the
     * instance is saved before its performers, and the performer map must be persisted before
     * refreshMessages, which reads performer records back from the database rather than from the
     * cached map. If the auto-complete check fires, the instance is stored as completed and the
     * following refresh removes its messages instead of creating them.
     */
    public void processNodeInstance(WfNodeInstance nodeInstance, List<WfTaskPfm> taskPfms, ExecContext execContext) {
        boolean SIMULATE = nodeInstance.isSimulate();
        WfTaskInstance taskInstance = (WfTaskInstance) nodeInstance;

        // 临时变量
        boolean isNewInstance = false;
        // 新节点先初始化id
        if (CommonUtil.trim(taskInstance.getId()).length() == 0) {
            isNewInstance = true;
            wfNodeInstanceService.initId(nodeInstance);
        }

        // 设置承担人
        if (taskPfms != null && taskPfms.size() > 0) {
            setPerformers(taskInstance, taskPfms, execContext);
        }
        else {
            setPerformers(taskInstance, execContext);
        }
        WfDefNodeTask defNodeTask = (WfDefNodeTask) taskInstance.getDefNode();
        boolean emptyActorAutoPass = defNodeTask.getTaskNodePerformerSetting().getEmptyActorAutoPass();
        boolean approvedAutoPass = defNodeTask.getTaskNodePerformerSetting().getApprovedAutoPass();

        // Either auto-pass option asks wfNodeInstanceService whether the node can finish at once;
        // the candidate persons are the employees behind the cached performer records, with ids
        // that resolve to no employee left out.
        if (emptyActorAutoPass || approvedAutoPass) {
            int performerConcurrence = defNodeTask.getTaskNodePerformerSetting().getPerformerConcurrence();
            List<Person> persons = new ArrayList<Person>();
            Map<WfTaskPfm, Integer> pfms = getActPfms(taskInstance);
            for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
                Person person = EIPService.getEmpService().getEmp(entry.getKey().getEmpId());
                if (person != null) {
                    persons.add(person);
                }
            }
            boolean autoComplete = wfNodeInstanceService.shouldAutoComplete(taskInstance.getProcId(), "", performerConcurrence, persons, approvedAutoPass, emptyActorAutoPass, execContext);
            // An auto-completed node gets an empty result that counts as positive, so a later
            // completeTask for it returns early and only clears its messages.
            if (autoComplete) {
                taskInstance.setCompletedTime(new Date());
                taskInstance.setCompleted(true);
                taskInstance.setActResult("");
                taskInstance.setActResultIsPositive(true);
                taskInstance.setAutoCompleted(true);
            }
        }

        if (isNewInstance) {
            wfNodeInstanceService.save(taskInstance);
        }
        else {
            wfNodeInstanceService.update(taskInstance);
        }


        // 持久化承担人
        updateActPfms(taskInstance);
        // Messages are built only for real runs; a simulated instance gets its performers stored
        // but no to-dos.
        if (!SIMULATE) {
            refreshMessages(taskInstance, execContext);
        }
        // 节点生成时触发的事件
        if (isNewInstance && !SIMULATE) {
            List<WfDefEvent> leavingEvents = defNodeTask.getEventsByType(15);
            processEvents(leavingEvents, execContext);
        }
    }

    /**
     * 更新act的承担人.
     * <p>为提高效率，若 flag=1，则在存储后置零；若flag=2，则更新后置零；若flag=3，则删除。</p>
     *
     * @param act
     */
    private void updateActPfms(WfTaskInstance act) {
        // Three passes over the cached map: inserts first, each stamped with the instance id just
        // before saving, then updates, then deletes. Inserted and updated entries drop back to
        // NONE so a later call does not write them again; deleted entries leave the map through
        // the iterator, which avoids a ConcurrentModificationException while iterating.
        Map<WfTaskPfm, Integer> pfmsMap = getActPfms(act);
        for (Map.Entry<WfTaskPfm, Integer> entry : pfmsMap.entrySet()) {
            if (entry.getValue() == WfTaskInstance.PfmOper.INSERT) {
                entry.getKey().setTaskInstanceId(act.getId());
                wfTaskPfmService.save(entry.getKey());
                entry.setValue(WfTaskInstance.PfmOper.NONE);
            }
        }
        for (Map.Entry<WfTaskPfm, Integer> entry : pfmsMap.entrySet()) {
            if (entry.getValue() == WfTaskInstance.PfmOper.UPDATE_COMPLETE) {
                wfTaskPfmService.update(entry.getKey());
                entry.setValue(WfTaskInstance.PfmOper.NONE);
            }
        }
        Iterator<Map.Entry<WfTaskPfm, Integer>> it = pfmsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WfTaskPfm, Integer> entry = it.next();
            if (entry.getValue() == WfTaskInstance.PfmOper.DELETE) {
                wfTaskPfmService.delete(entry.getKey());
                it.remove();
            }
        }
    }

    /**
     * 得到指定流程的全部WfTaskPfm<br>
     *
     * @param act
     * @return 返回承担人Map, flag=0, 不需持久化到DB； flag=1, 需存储到DB； flag=2, 需在DB更新； flag=3, 需从DB删除
     */
    private Map<WfTaskPfm, Integer> getActPfms(WfTaskInstance act) {
        // Lazy cache: the first call loads the records stored for this instance (queried with 0 as
        // second argument) and flags each 0, meaning already persisted; every later call returns
        // the same map, so flags set by setActors or setPerformers are seen by updateActPfms and
        // the completion checks within the same run. A null query result yields an empty map.
        if (act.getPfms() == null) {
            Map<WfTaskPfm, Integer> pfms = new HashMap<WfTaskPfm, Integer>();
            List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(act.getId(), 0);
            int recCount = 0;
            if (pfmsInDB != null) {
                recCount = pfmsInDB.size();
            }
            for (int i = 0; i < recCount; i++) {
                pfms.put(pfmsInDB.get(i), 0);
            }
            act.setPfms(pfms);
        }
        return act.getPfms();
    }

    /**
     * 创建 todo 实例
     *
     * @param taskInstance 任务节点实例
     * @param actorId      承担人id
     * @param assignerId   转办人id
     * @param consignerId  委托人id
     * @param msgType      消息类型
     * @param execContext  传递的参数
     * @return
     */
    private ITodo newTodo(WfTaskInstance taskInstance, String actorId, String assignerId, String consignerId, String msgType, ExecContext execContext) {
        // A blank actor id, or one that resolves to no employee, yields null and no to-do; every
        // caller checks for null before storing. The to-do is only built here, never saved;
        // callers collect it and save it themselves.
        actorId = CommonUtil.trim(actorId);
        if (actorId.length() == 0) {
            return null;
        }

        Person actor = EIPService.getEmpService().getEmp(actorId);
        if (actor == null) {
            return null;
        }

        // Assigner and consigner names are looked up only for display; an unknown id keeps the id
        // but leaves the name empty.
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
        WfDefNodeTask defNodeTask = (WfDefNodeTask) taskInstance.getDefNode();
        ITodo todo = EIPService.getTodoService().newTodo();
        todo.setPersonId(actorId);
        todo.setCreatedDate(new Date());
        todo.setAssignerId(assignerId);
        todo.setAssignerName(assignerName);
        todo.setConsignerId(consignerId);
        todo.setConsignerName(consignerName);
        // The module id comes from the process variable moduleId; a blank value is logged, but the
        // to-do is still built with an empty module id, which also feeds the title and URL
        // lookups.
        String moduleId = CommonUtil.trim((String) execContext.getProcVar("moduleId"));
        if (moduleId.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("execContext.getProcVar(ISharedVar.MODULE_ID) returns null, taskInstance.id:" + taskInstance.getId());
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
        // The cast requires the context to be an ExecutionContext; its last actor result decides
        // whether an EXAM to-do opens the failed page instead of the exam page.
        String latestActResult = (((ExecutionContext) execContext).getLastActorResult());
        // Page choice: with pcUseSamePage every message type opens the exam page; otherwise EXAM
        // uses the failed page after a negative result and the exam page otherwise, EXTRA_EXAM the
        // additional page and CC the carbon-copy page. Without a page setting, or for any other
        // type, the URL starts empty.
        if (defNodeTask.getPageSetting() != null) {

            if (defNodeTask.getPageSetting().getPcUseSamePage()) {
                pageUrl = defNodeTask.getPageSetting().getPcExamPageName();
            }
            else {
                if (msgType.equals("EXAM")) {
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

        // The chosen page name is first resolved against the module through ModuleUtil and then
        // has its process variables substituted by the engine.
        pageUrl = ModuleUtil.getPageUrl(execContext, pageUrl);
        pageUrl = wfEngine.replaceVar(pageUrl, execContext);
        todo.setWebPageUrl(pageUrl);

        // 只有 pc 版
        todo.setWebappName(EIPService.getWebappService().getWebappName());

        todo.setTaskInstanceId(taskInstance.getId());

        return todo;
    }

    /**
     * 初始化消息标题.
     *
     * @param defNodeTask
     * @param execContext
     * @param msgType
     * @param moduleId
     * @return
     */
    private String constructMsgTitle(WfDefNodeTask defNodeTask, ExecContext execContext, String msgType, String moduleId) {
        // A missing page setting is logged and yields an empty title rather than an exception.
        String msgTitle = "";
        if (defNodeTask.getPageSetting() == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("pageSetting is null, defNodeTask.id:" + defNodeTask.getId());
            return "";
        }
        String latestActResult = (((ExecutionContext) execContext).getLastActorResult());
        // For EXAM after a negative last result the failed title is tried first; if it is blank
        // after getProcTitle, the normal to-do title is used instead. Each raw title passes
        // through wfEngine.getProcTitle with the module id and a mode number, and all branches
        // share the variable substitution at the end.
        if (msgType.equals("EXAM")) {
            if (TaskResult.isNegativeTaskResult(latestActResult)) {
                msgTitle = defNodeTask.getPageSetting().getFailedTitle();
                msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 2);
            }
            if (CommonUtil.trim(msgTitle).length() == 0) {
                msgTitle = defNodeTask.getPageSetting().getTodoTitle();
                msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 1);
            }
        }
        else if (msgType.equals("EXTRA_EXAM")) {
            msgTitle = defNodeTask.getPageSetting().getAdditionalExamTitle();
            msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 1);
        }
        else if (msgType.equals("CC")) {
            msgTitle = defNodeTask.getPageSetting().getCcTitle();
            msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 3);
        }
        // Message types other than EXAM, EXTRA_EXAM and CC reach this point with an empty title.
        msgTitle = wfEngine.replaceVar(msgTitle, execContext);
        return msgTitle;
    }

    /**
     * 任务实例的承担人.
     * <p>若驳回, 则以之前完成的TaskInstance活动实例的全部承担人作为承担人</p>
     * <p>1.获取承担人：若节点已经设置了承担人，则把承担人设置为这个, 否则，根据节点的承担人设定得到承担人</p>
     *
     * @param taskInstance
     * @param execContext
     */
    private void setPerformers(WfTaskInstance taskInstance, ExecContext execContext) {
        // Guards log and return without assigning anyone, so the instance keeps whatever its
        // cached performer map already holds.
        if (taskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstance is null.");
            return;
        }
        WfDefNodeTask actDef = (WfDefNodeTask) taskInstance.getDefNode();
        if (actDef == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstance.getDefNode() returns null");
            return;
        }

        List<Person> emps = new ArrayList<Person>();

        // 若节点已经设置了承担人，则把承担人设置为这个(此种情况发生于这里给定的承担人不一定在流程定义上的角色中, 而是由前一流程节点指定的),
        // 节点的承担人不一定在角色中, 可由上一节点给出, 手工指定任意人员, 如同意修改申请后指定后面哪些人来处理,
        // 则这里指定的人员可能根本就不在当前注资流程的角色中, 但却是承担人
        String nextActorId = "";
        // 根据 taskInstance 的节点Id，从 ExecutionContext 中获取设置的下一环节承担人组织
        String nextNodeId = CommonUtil.trim(((ExecutionContext) execContext).getNodeIdForNextTask());

        // Explicit next actors apply only when the nextNodeId stored by completeTask names this
        // very node. Example: nextNodeId N2 on node N2 with ids ' e1, ,e9' where e9 is unknown:
        // tokens are trimmed, the blank one is skipped and e9 is dropped, leaving e1.
        if (nextNodeId.length() > 0 && nextNodeId.equals(taskInstance.getNodeId())) {
            nextActorId = CommonUtil.trim(((ExecutionContext) execContext).getActorIdsForNextTask());
            if (nextActorId.length() > 0) {
                String[] actorIdsArray = nextActorId.split(",");
                for (String str : actorIdsArray) {
                    String personId = CommonUtil.trim(str);
                    if (personId.length() > 0) {
                        Person person = EIPService.getEmpService().getEmp(personId);

                        if (person != null) {
                            emps.add(person);
                        }
                    }
                }
            }
        }

        // A negative last result means the node is being re-entered after a rejection; the actors
        // of the most recently completed instance of the same node then replace any explicit
        // actors, so the same people handle it again. With no earlier completed instance the list
        // stays as it was.
        boolean isReject = false;
        if (execContext instanceof ExecutionContext) {
            ExecutionContext context = (ExecutionContext) execContext;
            isReject = TaskResult.isNegativeTaskResult(context.getLastActorResult());
        }

        if (isReject) {
            WfTaskInstance latestAct = wfNodeInstanceService.getLatestCompletedActByNodeId(taskInstance.getProcId(), taskInstance.getNodeId());
            if (latestAct != null) {
                emps = wfNodeInstanceService.getTaskInstanceActors(latestAct.getId());
            }
        }

        // Only when nothing was found so far do the role settings decide. Concurrence values 1, 2
        // and 3 take every person found; any other value takes just the first, through findEmp.
        int concurrenceType = actDef.getTaskNodePerformerSetting().getPerformerConcurrence();
        if (emps.size() == 0) {
            if (concurrenceType == 2 || concurrenceType == 1 || concurrenceType == 3) {
                emps = findEmps(actDef, execContext);
            }
            else {
                Person person = findEmp(actDef, execContext);
                if (person != null) {
                    emps.add(person);
                }
            }

        }

        // 若承担人个数为0，也要存储空的承担人
        if (concurrenceType != 2 && concurrenceType != 1 && concurrenceType != 3) {

            // For modes other than 1, 2 and 3 only the first person is kept. In every mode an
            // empty result is replaced by one blank TaskPerformer, so the instance still gets a
            // performer record; setActors can then record an automatic pass for it when
            // empty-actor auto-pass is configured and its id is blank.
            if (emps == null || emps.size() == 0) {
                Person person = new TaskPerformer();
                List<Person> empNew = new ArrayList<Person>();
                empNew.add(person);
                setActors(taskInstance, empNew);
            }
            else {
                List<Person> empNew = new ArrayList<Person>();
                empNew.add(emps.get(0));
                setActors(taskInstance, empNew);
            }

        }
        else {
            if (emps == null || emps.size() == 0) {
                Person person = new TaskPerformer();
                List<Person> empNew = new ArrayList<Person>();
                empNew.add(person);
                setActors(taskInstance, empNew);
            }
            else {
                setActors(taskInstance, emps);
            }

        }
    }

    /**
     * 任务实例的承担人.
     * <p>由taskPfm给出的承担人.</p>
     *
     * @param taskInstance
     * @param taskPfms
     * @param execContext
     */
    private void setPerformers(WfTaskInstance taskInstance, List<WfTaskPfm> taskPfms, ExecContext execContext) {
        // Used when the caller supplies performer records directly: each gets a fresh id with the
        // process's table-set prefix, the process and instance ids and a 1-based display order,
        // and is flagged 1 for insertion. Unlike setActors, no consignation lookup and no
        // duplicate check is made.
        if (taskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstance is null.");
            return;
        }
        if (taskPfms == null || taskPfms.size() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("taskPfms is null or empty.");
            return;
        }

        // 当前taskInstance的所有承担人
        Map<WfTaskPfm, Integer> pfms = getActPfms(taskInstance);

        int index = 0;
        String tableSetNo = TableSetUtil.getTableSetNoByProcId(taskInstance.getProcId());
        for (WfTaskPfm taskPfm : taskPfms) {
            index = index + 1;
            taskPfm.setId(constructNewId(tableSetNo));
            taskPfm.setProcId(taskInstance.getProcId());
            taskPfm.setTaskInstanceId(taskInstance.getId());
            taskPfm.setDisplayOrder(index);

            // A record without employee id is skipped after being stamped, so it never enters the
            // map, yet it still uses up a display-order slot. Example: ids e1, blank, e2 give
            // display orders 1 and 3.
            if (CommonUtil.trim(taskPfm.getEmpId()).length() == 0) {
                EIPService.getLogService("SWF_PROC_DEBUG").error("taskPfm.empId is empty.");
                continue;
            }

            // A missing name is filled from the employee service; an unknown id is logged and the
            // name stays empty.
            String empName = CommonUtil.trim(taskPfm.getEmpName());
            if (empName.length() == 0) {
                Person actorPerson = EIPService.getEmpService().getEmp(taskPfm.getEmpId());
                if (actorPerson != null) {
                    empName = actorPerson.getName();
                }
                else {
                    EIPService.getLogService("SWF_PROC_DEBUG").error("无效的actorId:" + taskPfm.getEmpId() + ", tenantNo:" + EIPService.getContextService().getTenantNo());
                }
                taskPfm.setEmpName(empName);
            }

            pfms.put(taskPfm, 1);

        }

    }

    /**
     * Every role setting contributes in list order and the results are concatenated without
     * removing duplicates; setActors later skips people already recorded. takeOneUserWhenMultiUser
     * limits each setting, not the whole result, to its first person. Returns null only for a null
     * definition; otherwise the list may be empty.
     */
    public List<Person> findEmps(WfDefNodeTask actDef, ExecContext execContext) {
        if (actDef == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("actDef is null.");
            return null;
        }
        List<TaskNodePerformerRoleSetting> roleSettingList = actDef.getTaskNodePerformerSetting().getRoleSettingList();
        // 如果活动实例指定了承担人，则给出的EMP应该只有一个;
        // 如果给出的多个,则多个人都会收到消息但是只有一个处理人能做完成动作,其他人员的消息的状态依旧是未处理
        List<Person> llist_Emps = new ArrayList<Person>();
        for (TaskNodePerformerRoleSetting roleSetting : roleSettingList) {
            // 此种情况目前无法指定职责,
            if (roleSetting.getPerformerType() == 0) {
                // Performer type 0 is a normal role. An unknown role id is logged, but the lookup
                // goes on with a null role.
                Role role = EIPService.getRoleService().getRole(roleSetting.getNormalRoleId());
                if (role == null) {
                    EIPService.getLogService("SWF_PROC_DEBUG").error("无效的roleId:" + roleSetting.getNormalRoleId() + ", actDef:" + actDef.getNodeName() + ", procDef:" + actDef.getProcDefId());
                }
                Dept dept = null;
                // When checked, the department comes from the process variable named in the
                // setting, mapped through ModuleUtil to its stored name; a blank or unknown id
                // leaves dept null, and only a non-blank unknown id is logged.
                if (roleSetting.isNormalRoleDeptVarChecked()) {
                    String varValue = roleSetting.getNormalRoleDeptVarName();
                    String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varValue);

                    String deptId = CommonUtil.trim((String) execContext.getProcVar(varHqlName));
                    dept = EIPService.getDeptService().getDept(deptId);
                    if (deptId.length() > 0 && dept == null) {
                        EIPService.getLogService("SWF_PROC_DEBUG").error("无效的流程变量值deptId:" + deptId + ", tenantNo:" + EIPService.getContextService().getTenantNo());
                    }
                }

                List<Person> persons = null;
                // The business-responsibility lookup needs the variables dbYear, entityName,
                // entityId and domainObjectId; dbYear is cast to Integer and unboxed, so it must
                // be present as an Integer. If the domain object or the property retriever cannot
                // be found, persons stays null and this setting adds nobody.
                if (roleSetting.isNormalRoleBusinessChecked()) {
                    int budgetYear = (Integer) execContext.getProcVar("dbYear");
                    String entityName = CommonUtil.trim((String) execContext.getProcVar("entityName"));
                    String entityId = CommonUtil.trim((String) execContext.getProcVar("entityId"));
                    String domainObjectId = CommonUtil.trim((String) execContext.getProcVar("domainObjectId"));
                    IDomainObject domainObject = EIPService.getModuleService().getDomainObject(domainObjectId);
                    if (entityName.length() == 0 || entityId.length() == 0) {
                        EIPService.getLogService("SWF_PROC_DEBUG").error("无效的流程变量值entityName和entityId");
                    }


                    IPropRetriever propRetriever = EIPService.getBusiEntityService().getPropRetriever(budgetYear, entityName, entityId);

                    if (domainObject != null && propRetriever != null) {
                        persons = EIPService.getRoleService().getPersonsForRespBusi(role, dept, domainObject, propRetriever);
                    }
                    else {
                        EIPService.getLogService("SWF_PROC_DEBUG").error("propRetriever或domainObject对象值为空!");
                    }

                }
                else {
                    persons = EIPService.getRoleService().getPersonsForDept(role, dept);
                }

                if (persons != null && persons.size() > 0) {
                    for (Person person : persons) {
                        llist_Emps.add(person);

                        // 只能指定一个职员, 是否只取第一个
                        if (roleSetting.isTakeOneUserWhenMultiUser()) {
                            break;
                        }
                    }

                }
                else {
                    // Nobody found: the role and department are named in the log, and the loop
                    // moves on to the next setting without failing.
                    String roleName = "";
                    if (role != null) {
                        roleName = role.getName() + "(" + role.getRoleId() + ")";
                    }
                    String deptName = "";
                    if (dept != null) {
                        deptName = dept.getName() + "(" + dept.getDeptId() + ")";
                    }
                    EIPService.getLogService("SWF_PROC_DEBUG").error("无法找到承担人, 在角色 '" + roleName + "' 中负责部门  '" + deptName + "'");
                }
            }
            else if (roleSetting.getPerformerType() == 2) {
                // 只是从流程变量中取出来的一个承担人Id, 而不是节点的信息,所以很多设置都无效
                String performerDataField = roleSetting.getPerformerDataField();
                // Performer type 2: the variable holds comma-separated employee ids.
                // StringTokenizer skips empty tokens, so 'e1,,e2' yields two ids, but spaces
                // around an id are kept. An id with no employee still becomes a TaskPerformer
                // carrying that id.
                String varHqlName = ModuleUtil.getProcVarHqlName(execContext, performerDataField);

                String varValue = CommonUtil.trim((String) execContext.getProcVar(varHqlName));
                StringTokenizer lstrtk_EmpIds = new StringTokenizer(varValue, ",");
                while (lstrtk_EmpIds.hasMoreElements()) {
                    String ls_EmpId = lstrtk_EmpIds.nextToken();
                    Person taskPerformer = EIPService.getEmpService().getEmp(ls_EmpId);
                    if (taskPerformer == null) {
                        taskPerformer = new TaskPerformer(ls_EmpId);
                    }
                    llist_Emps.add(taskPerformer);

                    // 只能指定一个职员, 是否只取第一个
                    if (roleSetting.isTakeOneUserWhenMultiUser()) {
                        break;
                    }
                }
            }
            else if (roleSetting.getPerformerType() == 1) {
                // Performer type 1: an organisation role within the department held in the named
                // variable. When nothing is found, operWhenPerformerNotFound 1 throws and aborts
                // the whole call, 2 retries once with the immediate parent department, and any
                // other value leaves this setting empty.
                List<Person> emps = new ArrayList<Person>();
                String roleId = CommonUtil.trim(roleSetting.getOrgRoleId());
                String varValue = roleSetting.getOrgRoleDeptVarName();
                String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varValue);
                String deptId = CommonUtil.trim((String) execContext.getProcVar(varHqlName));
                emps = getOrgPersonList(roleId, deptId, roleSetting);

                if (emps.size() == 0) {
                    if (roleSetting.getOperWhenPerformerNotFound() == 1) {
                        EIPService.getLogService("SWF_PROC_DEBUG").error("没有找到承担人.");
                        throw new RuntimeException("没有找到承担人");
                    }
                    else if (roleSetting.getOperWhenPerformerNotFound() == 2) {
                        // 向上级部门查找
                        Dept dept = EIPService.getDeptService().getDept(deptId);
                        String parentDeptId = dept == null ? "" : CommonUtil.trim(dept.getParentDeptId());
                        if (parentDeptId.length() > 0) {
                            emps = getOrgPersonList(roleId, parentDeptId, roleSetting);
                        }
                    }
                }

                if (emps.size() > 0) {
                    if (roleSetting.isTakeOneUserWhenMultiUser()) {
                        llist_Emps.add(emps.get(0));
                    }
                    else {
                        llist_Emps.addAll(emps);
                    }

                }
            }
            // 指定人
            else if (roleSetting.getPerformerType() == 3) {
                // Performer type 3: ids come from the executor registered under
                // SWF_TASK_SPECIFIED. A blank result splits into a single empty id, which becomes
                // a TaskPerformer with an empty id.
                String empIds = (String) executorService.processExecutorSpecified(SWF_TASK_SPECIFIED, execContext);
                String[] empIdStr = CommonUtil.trim(empIds).split(",");
                for (String empId : empIdStr) {
                    Person taskPerformer = EIPService.getEmpService().getEmp(empId);
                    if (taskPerformer == null) {
                        taskPerformer = new TaskPerformer(empId);
                    }
                    llist_Emps.add(taskPerformer);

                    // 只能指定一个职员, 是否只取第一个
                    if (roleSetting.isTakeOneUserWhenMultiUser()) {
                        break;
                    }
                }
            }
            else {
                EIPService.getLogService("SWF_PROC_DEBUG").error("尚未支持的类型:" + roleSetting.getPerformerType());
            }
        }

        return llist_Emps;
    }

    /**
     * 查找机构角色相应人员.
     * <p>若设置了承担业务, 则只取在该业务上有权限的人员; 依次尝试第二个业务CODE和单位首席用户</p>
     *
     * @param roleId
     * @param deptId
     * @param roleSetting
     * @return
     */
    private List<Person> getOrgPersonList(String roleId, String deptId, TaskNodePerformerRoleSetting roleSetting) {
        // Filtering applies only when the role has members in the department: with busiInChargeOf
        // set, members in charge of that business are kept; if none, members in charge of the
        // second business code when enabled; if still none and the principal option is on, the
        // department's chief employee, who need not be a role member. Without a business code
        // every member is returned; a role with no members yields an empty list and no chief
        // fallback.
        List<Person> emps = new ArrayList<Person>();
        Role role = EIPService.getRoleService().getRole(roleId);
        Dept dept = EIPService.getDeptService().getDept(deptId);
        List<Person> persons = EIPService.getRoleService().getPersonsForDept(role, dept);
        String busiInChargeOf = CommonUtil.trim(roleSetting.getBusiInChargeOf());
        if (persons != null && persons.size() > 0) {
            if (busiInChargeOf.length() > 0) {
                // 根据业务权限过滤
                for (Person person : persons) {
                    boolean flag = EIPService.getEmpAssignService().isInChargeOfBussiness(person.getPersonId(), busiInChargeOf);
                    if (flag) {
                        emps.add(person);
                    }
                }
                // 若当前业务CODE无法获取人员, 则查找第二个业务CODE
                if (emps == null || emps.size() == 0) {
                    if (roleSetting.isSecondBusiInChargeOfChecked()) {
                        String secondBusiInChargeOf = roleSetting.getSecondBusiInChargeOf();
                        for (Person person : persons) {
                            boolean flag = EIPService.getEmpAssignService().isInChargeOfBussiness(person.getPersonId(), secondBusiInChargeOf);
                            if (flag) {
                                emps.add(person);
                            }
                        }
                    }
                    // 若第二个业务CODE还是无法获取人员, 则指定单位首席用户
                    if ((emps == null || emps.size() == 0) && roleSetting.isOrgPrincipalChecked()) {
                        IEmployee emp = EIPService.getEmpAssignService().getChiefEmployee(deptId);
                        if (emp != null) {
                            emps.add(emp);
                        }
                    }
                }
            }
            else {
                emps.addAll(persons);
            }
        }
        return emps;
    }

    /**
     * 根据节点的承担人设定得到第一个承担人.
     *
     * @param actDef
     * @param execContext
     */
    private Person findEmp(WfDefNodeTask actDef, ExecContext execContext) {
        // Runs the full role-setting search and keeps only the first person, so every setting is
        // still evaluated and a type-1 setting can still throw.
        List<Person> emps = findEmps(actDef, execContext);
        if (emps != null && emps.size() > 0) {
            return emps.get(0);
        }
        return null;
    }

    /**
     * 将给定人员设置为任务实例的承担人(考虑委托), 已有的承担人不再重复添加.
     *
     * @param act
     * @param emps
     */
    private void setActors(WfTaskInstance act, List<Person> emps) {
        // Null arguments or an empty list leave the performers unchanged. Each person becomes a
        // new performer record unless the cached map already holds a record for that person or for
        // their consignee, so repeated calls with the same people add nothing.
        if (act == null || emps == null) {
            return;
        }

        if (emps.size() == 0) {
            EIPService.getLogService().debug("emps is empty.");
            return;
        }

        boolean SIMULATE = act.isSimulate();

        String tableSetNo = TableSetUtil.getTableSetNoByProcId(act.getProcId());
        // Ids returned by getApproverIds for this process, used by the approved-auto-pass check
        // below.
        List<String> actorIds = wfTaskPfmResultService.getApproverIds(act.getProcId());
        int empCount = emps.size();
        // 当前taskInstance的所有承担人
        Map<WfTaskPfm, Integer> pfms = getActPfms(act);

        // 存入流程的内部名称
        String procDefInnerName = "";
        WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(act.getProcDefId());
        if (procDef != null) {
            procDefInnerName = CommonUtil.trim(procDef.getProcInnerName());
        }

        for (int i = 0; i < empCount; i++) {
            Person person = emps.get(i);
            String personId = CommonUtil.trim(person.getPersonId());

            // 判断人员所承担的业务, 查看其是否设置有委托
            String consigneeId = "";
            // Consignation is followed at most two steps: if A consigns to B and B to C, C handles
            // the task and A is recorded as consigner; a further hop is not followed. Simulated
            // runs skip consignation entirely. The lookup is keyed by the process definition's
            // inner name, so consignations differ per process type.
            if (!SIMULATE) {
                consigneeId = CommonUtil.trim(wfConsignationService.getConsigneeIdFromBuffer(procDefInnerName, person.getPersonId()));
                if (consigneeId.length() > 0) {
                    // 委托的委托
                    String twoConsigneeId = CommonUtil.trim(wfConsignationService.getConsigneeIdFromBuffer(procDefInnerName, consigneeId));
                    if (twoConsigneeId.length() > 0) {
                        consigneeId = twoConsigneeId;
                    }
                }
            }

            // 先判断当前的task是否已经存在该人，若存在，则不再重复添加
            WfTaskPfm pfm = null;
            // With a consignee, a record for either the original person or the consignee counts as
            // existing; the first match in hash order is used and an existing record is left
            // untouched.
            if (consigneeId.length() > 0) {
                for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
                    String actorId = CommonUtil.trim(entry.getKey().getEmpId());
                    if (personId.equals(actorId) || consigneeId.equals(actorId)) {
                        pfm = entry.getKey();
                        break;
                    }
                }
            }
            else {
                for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
                    String actorId = CommonUtil.trim(entry.getKey().getEmpId());
                    if (personId.equals(actorId)) {
                        pfm = entry.getKey();
                        break;
                    }
                }
            }
            // Display order here is the 0-based list index, unlike the 1-based order in the
            // list-driven setPerformers.
            if (pfm == null) {
                pfm = new WfTaskPfm(tableSetNo);
                pfm.setId(constructNewId(tableSetNo));
                pfm.setProcId(act.getProcId());
                pfm.setTaskInstanceId(act.getId());
                pfm.setTaskPfmType(WfTaskPfm.TaskPfmType.EXAM);
                pfm.setDisplayOrder(i);

                // 有委托时, 由受托人承担
                String actorId = personId;
                if (consigneeId.length() > 0) {
                    pfm.setConsignerId(personId);
                    actorId = consigneeId;
                }
                pfm.setEmpId(actorId);

                String empName = "";
                Person actorPerson = EIPService.getEmpService().getEmp(actorId);
                if (actorPerson != null) {
                    empName = actorPerson.getName();
                }
                else {
                    String msg = "无效的actorId:" + actorId + ", act.nodeName:" + act.getNodeName() + ", act.id:" + act.getId() + ", procId:" + act.getProcId() + ", procDef:" + procDefInnerName + ", tenantNo:" + EIPService.getContextService().getTenantNo();
                    EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
                }
                pfm.setEmpName(empName);

                // 获取任务节点定义
                WfDefNodeTask actDef = (WfDefNodeTask) act.getDefNode();
                // 若承担人为空也应自动通过，且本次不会取到实际承担人
                if (actDef.getTaskNodePerformerSetting().getEmptyActorAutoPass() && empCount == 1 && personId.length() == 0) {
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
                //同意态度自动同意
                if (actDef.getTaskNodePerformerSetting().getApprovedAutoPass()) {
                    if (hasApprovedBefore(actorIds, actorId)) {
                        WfTaskPfmResult taskResult = new WfTaskPfmResult();
                        taskResult.setRecordId(pfm.getId());
                        taskResult.setActDefId(act.getProcDefId());
                        taskResult.setActResult(WfTaskPfmResult.ActResult.POSITIVE);
                        taskResult.setAssignerId(pfm.getAssignerId());
                        taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.AUTO);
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
                }
                // Flag 1, documented in getActPfms as awaiting storage, so updateActPfms inserts
                // the record.
                pfms.put(pfm, 1);
            }
        }
    }

    /**
     * 根据指定的流程节点，刷新与该流程节点有关的消息.
     * <p>
     * HINT: 若调用本方法，则表明该活动为同步模式.
     * </p>
     *
     * @param taskInstance
     * @param execContext
     */
    public void refreshMessages(WfTaskInstance taskInstance, ExecContext execContext) {
        // Only sequential concurrence switches refreshMessagesForAct to one-at-a-time mode; every
        // other mode, preemptive included, is passed as non-sequential. A missing definition makes
        // this a no-op.
        WfDefNodeTask actDef = (WfDefNodeTask) taskInstance.getDefNode();
        if (actDef == null) {
            return;
        }
        if (actDef.getTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.SEQUENTIAL) {
            refreshMessagesForAct(taskInstance, true, execContext);
        }
        else {
            refreshMessagesForAct(taskInstance, false, execContext);
        }
    }

    /**
     * 根据指定的流程节点，刷新与该流程节点有关的消息。
     *
     * @param taskInstance
     * @param sequential
     *            表示是否为串行模式
     * @param execContext
     */
    private void refreshMessagesForAct(WfTaskInstance taskInstance, boolean sequential, ExecContext execContext) {
        // Reconciles stored to-dos with performer records: every cached to-do is first flagged 2
        // (delete), then each one still needed is re-flagged 0 (keep) if it has an id or 1 (save)
        // if new; at the end flagged-1 entries are saved and flagged-2 entries with an id are
        // deleted. A completed instance just has all its messages removed.
        if (taskInstance == null) {
            return;
        }
        if (taskInstance.isCompleted()) {
            removeTaskMessages(taskInstance);
            return;
        }
        // 临时变量
        WfDefNodeTask defNodeTask = (WfDefNodeTask) taskInstance.getDefNode();

        // 表示是否抢占模式
        boolean preempt = false;
        // Preemptive mode is detected here from the definition, since the caller's sequential flag
        // is false for it.
        if (defNodeTask.getTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.PREEMPT) {
            preempt = true;
        }

        // 取得新增的承担人
        List<WfTaskPfm> addeds = wfTaskPfmService.getActPfms(taskInstance.getId(), 1);

        // 将addeds变为其assigner的遍历形式
        Map<String, List<WfTaskPfm>> addedsMap = new HashMap<String, List<WfTaskPfm>>();

        boolean hasAdds = false; // 表示是否有新增的承担人
        if (addeds != null && addeds.size() > 0) {
            hasAdds = true;
        }

        // 当前taskInstance的已有消息
        Map<ITodo, Integer> todos = getTodos(taskInstance);
        for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
            entryTodo.setValue(2);
        }

        // 当前taskInstance的已有承担人
        List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstance.getId(), 0);

        // 将todo附着到ta的承担人身上
        if (pfmsInDB.size() > 1) {
            // More than one regular performer. In preemptive mode with added performers only EXAM
            // to-dos are touched: the one owned by the first added performer's assigner is kept
            // and every other EXAM to-do stays marked for deletion; other to-dos keep the delete
            // flag unless the added-performer pass below revives them. Otherwise the per-performer
            // refresh below runs.
            boolean canRefreshAssignerTodo = false;
            if (preempt) { // 抢占式时，只对最早的assigner的todo做操作
                if (hasAdds) {
                    String assignerId = CommonUtil.trim(addeds.get(0).getAssignerId());
                    for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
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
                    canRefreshAssignerTodo = true;
                }

            }
            else {
                canRefreshAssignerTodo = true;
            }
            // Finished performers lose their to-do. Unfinished ones keep or regain theirs, but in
            // sequential mode no new to-do is created in this loop; the first unfinished performer
            // in list order is remembered for the check below instead.
            if (canRefreshAssignerTodo) { // 转办或非协作时，刷新承担人的todo

                boolean pfmAllFinished = true;
                WfTaskPfm pfmForSequential = null;
                for (WfTaskPfm pfm : pfmsInDB) {
                    String actorId = CommonUtil.trim(pfm.getEmpId());

                    // 查看在外围表中是否存在
                    // 总显示排在第一条的办理事项(即taskPfm_fld_displayOrder最小)，而不论办理事项的签收和处理状态
                    if (performerIsFinished(pfm.getId())) {
                        ITodo todo = getTodoMapKey(todos, actorId);
                        if (todo != null) {
                            todos.put(todo, 2);
                        }
                        continue;
                    }
                    else {
                        pfmAllFinished = false;
                        if (pfmForSequential == null) {
                            pfmForSequential = pfm;
                        }

                        ITodo todo = getTodoMapKey(todos, actorId);
                        if (todo == null) {
                            if (!sequential) {
                                todo = newTodo(taskInstance, actorId, pfm.getAssignerId(), pfm.getConsignerId(), "EXAM", execContext);
                                if (todo != null) {
                                    todos.put(todo, 1);
                                }
                            }

                        }
                        else if (CommonUtil.trim(todo.getId()).length() > 0) {
                            todos.put(todo, 0);
                        }
                        else {
                            todos.put(todo, 1);
                        }

                    }

                }

                // 若为串行模式，则需确定todo中的其他代办是否都为已完成，才允许将del为2的标记为1，即更新
                // 否则，一律都标记为1
                if (!pfmAllFinished && sequential) {
                    // Sequential mode issues the next to-do only when no stored to-do is left
                    // alive, so one person works at a time. Example: A finished, B and C pending,
                    // A's stored to-do flagged 2 and nothing else stored: a new EXAM to-do goes to
                    // B. On a later refresh while B's stored to-do is re-flagged 0, nothing new is
                    // created.
                    boolean newSequentialTodo = true;
                    for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
                        ITodo todo = entryTodo.getKey();
                        if (CommonUtil.trim(todo.getId()).length() > 0 && entryTodo.getValue() != 2) {
                            newSequentialTodo = false;
                            break;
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
        else if (pfmsInDB.size() == 1) {
            // A single regular performer always keeps or gets an EXAM to-do, without the finished
            // check used for several performers; completion of the node removes it through
            // removeTaskMessages.
            String actorId = CommonUtil.trim(pfmsInDB.get(0).getEmpId());
            ITodo todo = getTodoMapKey(todos, actorId);
            if (todo == null) {
                todo = newTodo(taskInstance, actorId, pfmsInDB.get(0).getAssignerId(), pfmsInDB.get(0).getConsignerId(), "EXAM", execContext);
                if (todo != null) {
                    todos.put(todo, 1);
                }
            }
            else if (CommonUtil.trim(todo.getId()).length() > 0) {
                todos.put(todo, 0);
            }
            else {
                todos.put(todo, 1);
            }
        }
        else {
            EIPService.getLogService().debug("没有找到承担人, taskInsatnce.id:" + taskInstance.getId());
        }

        // old:根据新加的承担人补发相应消息,只有在新加的assigner的活动都做完后, 才发送相应的新消息 new : 都将消息补发
        if (hasAdds) {
            // Added performers are grouped by the assigner who added them; each unfinished one
            // keeps or gets an EXTRA_EXAM to-do and a finished one loses its to-do. Finished ones
            // are grouped too, so the assigner check below sees every added performer.
            for (WfTaskPfm added : addeds) {
                String assignerId = CommonUtil.trim(added.getAssignerId());
                List<WfTaskPfm> addedList = addedsMap.get(assignerId);
                if (addedList == null) {
                    addedList = new ArrayList<WfTaskPfm>();
                }
                addedList.add(added);
                addedsMap.put(assignerId, addedList);
                // The lookup is by person, so an added performer who is also a regular performer
                // shares that person's to-do entry.
                ITodo todo = getTodoMapKey(todos, added.getEmpId());
                if (performerIsFinished(added.getId())) {
                    if (todo != null) {
                        todos.put(todo, 2);
                    }
                    continue;
                }
                else {

                    if (todo == null) {
                        todo = newTodo(taskInstance, added.getEmpId(), added.getAssignerId(), added.getConsignerId(), "EXTRA_EXAM", execContext);
                        if (todo != null) {
                            todos.put(todo, 1);
                        }
                    }
                    else if (CommonUtil.trim(todo.getId()).length() > 0) {
                        todos.put(todo, 0);
                    }
                    else {
                        todos.put(todo, 1);
                    }
                }
            }
        }

        // For each assigner whose to-do survives, the to-do is parked (waiting for extra exam and
        // postponed) while any of their added performers is unfinished and released once all are
        // done. Only a change of state queues an update, so repeated refreshes do not rewrite
        // unchanged to-dos.
        List<ITodo> batchUpdateTodos = new ArrayList<ITodo>();
        for (Map.Entry<String, List<WfTaskPfm>> entry : addedsMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            String assignerId = entry.getKey();

            // An assigner with no to-do, or with one already flagged for deletion, is left alone.
            ITodo todo = getTodoMapKey(todos, assignerId);
            if (todo == null || todos.get(todo) == 2) {
                continue;
            }

            List<WfTaskPfm> addedList = entry.getValue();

            boolean assignedFinished = true; // 新增的办理事项，是否被办理完
            for (WfTaskPfm added : addedList) {
                if (!performerIsFinished(added.getId())) {
                    assignedFinished = false;
                    break;
                }
            }
            if (assignedFinished) {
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

        // 需存储的待办
        List<ITodo> batchSaveTodos = new ArrayList<ITodo>();
        // Saved to-dos are reset to 0 in the cache so a later refresh in the same run does not
        // queue them for saving again.
        for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
            if (entryTodo.getValue() == 1) {
                batchSaveTodos.add(entryTodo.getKey());
                entryTodo.setValue(0);
            }
        }

        List<ITodo> batchDelTodos = new ArrayList<ITodo>();
        // Entries flagged 2 leave the cache; only those with an id are queued for deletion, and an
        // unsaved one is simply dropped. Saves, updates and deletes then go out as three batches,
        // each only when non-empty.
        Iterator<Map.Entry<ITodo, Integer>> it = todos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ITodo, Integer> entryTodo = it.next();
            if (entryTodo.getValue() == 2) {
                ITodo todo = entryTodo.getKey();
                if (CommonUtil.trim(todo.getId()).length() > 0) {
                    batchDelTodos.add(todo);
                }
                it.remove();
            }
        }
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

    /**
     * 持同意态度自动通过的路程
     * 
     * @param actorIds
     * @param empId
     * @return
     */
    private boolean hasApprovedBefore(List<String> actorIds, String empId) {
        // Linear scan comparing trimmed ids; a null or empty list means no match. Example: list ['
        // e1'] with empId 'e1 ' matches.
        if (actorIds == null || actorIds.size() == 0) {
            return false;
        }

        for (String id : actorIds) {
            if (CommonUtil.trim(id).equals(CommonUtil.trim(empId))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 删除特定Task对应的所有消息,将以删除方式执行
     * 
     * @param taskInstance
     */
    public void removeTaskMessages(WfTaskInstance taskInstance) {

        // Plain removal, without keeping a history to-do.
        boolean addHistTodo = false;
        removeTaskMessages(taskInstance, addHistTodo);
    }

    /**
     * 删除特定Task对应的所有消息
     * 
     * @param taskInstance
     * @param addHistTodo
     *            是否添加到历史待办
     */
    public void removeTaskMessages(WfTaskInstance taskInstance, boolean addHistTodo) {
        // Messages are removed by the performer records fetched fresh from the database, and the
        // to-do cache is cleared so the next getTodos reloads from storage. A null record list is
        // logged and leaves messages and cache as they are.
        if (taskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("taskInstance is null.");
            return;
        }
        List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstance.getId());
        if (pfmsInDB == null) {
            EIPService.getLogService().error("failed to get actPfmsMap, taskInstance.id:" + taskInstance.getId() + ", tenantNo:" + EIPService.getContextService().getTenantNo());
            return;
        }
        todoService.removeByTaskPfms(pfmsInDB, addHistTodo);
        taskInstance.setWfTodos(null);
    }

    /**
     * 当前taskInstance已有待办的WfTodo.
     * <p>flag为0表示无需DB持久化，为1表示需DB持久化，为2表示需从DB中删除</p>
     * 
     * @param taskInstance
     * @return
     */
    private Map<ITodo, Integer> getTodos(WfTaskInstance taskInstance) {
        // Lazy cache like getActPfms: the first call loads the instance's to-dos flagged 0 and
        // stores the map on the instance, and refreshMessagesForAct changes that same map in
        // place.
        if (taskInstance.getWfTodos() == null) {
            List<ITodo> todosInDB = todoService.getTodosByTaskInstance(taskInstance.getId());
            Map<ITodo, Integer> todos = new HashMap<ITodo, Integer>();
            int recCount = 0;
            if (todosInDB != null) {
                recCount = todosInDB.size();
            }
            for (int i = 0; i < recCount; i++) {
                todos.put(todosInDB.get(i), 0);
            }
            taskInstance.setWfTodos(todos);
        }
        return taskInstance.getWfTodos();
    }

    /**
     * 得到todo映射中的Key, 以ActorId为查找的唯一条件!
     * 
     * @param todos
     * @param personId
     * @return
     */
    private ITodo getTodoMapKey(Map<ITodo, Integer> todos, String personId) {
        // Linear search on trimmed person ids returning the first hit in hash order; with two
        // to-dos for one person, which one comes back is not fixed. A blank personId matches a
        // to-do whose person id is blank.
        for (Map.Entry<ITodo, Integer> entryTodo : todos.entrySet()) {
            ITodo todo = entryTodo.getKey();
            if (CommonUtil.trim(todo.getPersonId()).equals(CommonUtil.trim(personId))) {
                return todo;
            }
        }
        return null;
    }

    /**
     * 此动作为参与者的承担人完成任务的动作<br>
     * 这里nodeInstance可能为 WfTaskInstance or WfTaskPfmsInstance 即添加工单或当前处理人自己产生的办理事项的处理.
     * 
     * @param actId
     *            此值即只可为处理任务的实例Id, 好取的当前人在此流程节点的外围信息
     * @param personId
     *            承担人Id
     * @param leavingTransitions
     *            待提交的外出转移的名称
     * @param busiEntityList
     * @param pageParams
     * @param extraProcVars
     * @param nextActorId
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void completeTask(String actId, String personId, List<String> leavingTransitions, List<IWfBusiEntity> busiEntityList, Map<String, ?> pageParams, Map<String, Object> extraProcVars, String nextActorId) {
        // An unknown id is logged and raised as a RuntimeException, which under Spring's default
        // rules rolls back the surrounding transaction.
        WfTaskInstance act = wfNodeInstanceService.getWfTaskInstance(actId);
        if (act == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("无效的actId:" + actId + ", tenantNo:" + EIPService.getContextService().getTenantNo());
            throw new RuntimeException("活动实例为空, actId：" + actId);
        }
        completeTask(act, personId, leavingTransitions, busiEntityList, pageParams, extraProcVars, nextActorId);
    }

    /**
     * 完成任务的动作。
     * 个人在此处理自己的任务节点对应的外围签收表单
     * @param act
     *            此值即只可为处理任务的实例Id, 好取的当前人在此流程节点的外围信息
     * @param personId
     *            承担人Id
     * @param leavingTransitions
     *            待提交的外出转移的名称
     * @param busiEntityList
     * @param pageParams
     * @param extraProcVars
     * @param nextActorId
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void completeTask(WfTaskInstance act, String personId, List<String> leavingTransitions, List<IWfBusiEntity> busiEntityList, Map<String, ?> pageParams, Map<String, Object> extraProcVars, String nextActorId) {
        // A missing process definition ends the call quietly, without completing anything.
        if (act == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("act is null, tenantNo:" + EIPService.getContextService().getTenantNo());
            throw new RuntimeException("活动实例为空.");
        }
        WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(act.getProcDefId());
        if (defProc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("procDef is null");
            return;
        }
        // No transition names means a single empty name, which isPositiveResult treats as
        // positive.
        if (leavingTransitions == null || leavingTransitions.size() == 0) {
            leavingTransitions = new ArrayList<String>();
            leavingTransitions.add("");
        }
        String leavingTransition = CommonUtil.trim(leavingTransitions.get(0));
        // When the transition service resolves the requested names into a path, its first
        // transition's name and direction override the submitted text; otherwise positivity is
        // read from the text. Example: '提交审核' contains 提交 and counts as positive; '驳回' does not
        // unless it equals one of the three TaskResult values checked there.
        List<WfDefTransition> transPath = wfDefTransitionService.getTransitions(act.getDefNode(), defProc, leavingTransitions);

        boolean resultIsPositive = true;
        //拿调整后的正负结果给 resultIsPositive
        if(null != transPath && transPath.size() > 0){
            WfDefTransition trans = transPath.get(0);
            leavingTransition = trans.getName();
            resultIsPositive = trans.isForward();
        }else{
            resultIsPositive = isPositiveResult(leavingTransition);
        }


        boolean SIMULATE = act.isSimulate();

        // An instance completed earlier, such as by auto-pass, only has its messages cleared; the
        // call ends without moving on to following nodes.
        if (act.isCompleted()) {
            if (!SIMULATE) {
                removeTaskMessages(act);
            }
            return; // 已经自动完成, 即.执行setPerformers()时, 经检查已经自动完成了.
        }

        // 用于保存新创建的表单实例
        DefaultProcVarContainer procVarContainer = wfProcVarContainerService.getProcVarContainer(act.getProcId(), extraProcVars);
        // 将任务实例注入procVarContainer
        procVarContainer.setTaskInstance(act);
        // The context carries what setPerformers reads when the next task is created: the last
        // actor result, a negative one reassigning the earlier round; the explicit next actor ids;
        // and the nextNodeId page parameter naming which node those ids are for.
        ExecutionContext execContext = wfEngine.initExecContext(act.getProcId(), act, procVarContainer);
        execContext.setSimulate(SIMULATE);
        // 存储当前的处理结果，便于判断
        execContext.setLastActorResult(leavingTransition);
        // 重定向页面的actorid
        execContext.setActorIdsForNextTask(nextActorId);
        if (pageParams != null && pageParams.size() > 0) {
            // 获取下一节点id，便于判断
            String nextNodeId = CommonUtil.trim((String) pageParams.get("nextNodeId"));
            execContext.setNodeIdForNextTask(nextNodeId);
        }

        // 更新最新的业务数据实体
        if (!SIMULATE && busiEntityList != null) {
            wfProcBusiEntityService.saveOrUpdateBusiEntities(act.getProcId(), busiEntityList);
        }
        int nodeType = act.getNodeType();
        // Node type 4 is handled as a WfDefNodeApplyTask: the single submission completes it at
        // once, with no concurrence rule. No definition is passed to setConcurPfmFinished, so no
        // default opinion is filled in and an exam record is written only when the page supplied
        // examDesc. Messages are removed here without a history entry and also in simulated runs.
        if (nodeType == 4) {
            WfDefNodeApplyTask actDef = (WfDefNodeApplyTask) act.getDefNode();
            setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, null);
            act.setActResult(leavingTransition);
            act.setActResultIsPositive(resultIsPositive); // 协作任务若同意则为正态度
            act.setCompleted(true);

            removeTaskMessages(act);
            wfNodeInstanceService.update(act);

            // 协作任务结束的事件处理
            if (!SIMULATE) {
                List<WfDefEvent> leavingEvents = actDef.getEventsByType(13);
                processEvents(leavingEvents, execContext);
            }

        }
        else {
            WfDefNodeTask actDef = (WfDefNodeTask) act.getDefNode();

            // 1. 设置state为Finished
            if (actDef.getTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.PREEMPT) {
                // Preemptive: the first submitter settles the node for everyone.
                setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
            }
            else if (actDef.getTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.CONCURRENT) {

                // Concurrent: the vote is recorded before the completion check so the check counts
                // it.
                boolean isAsCountersignTask = actDef.getTaskNodePerformerSetting().isAsCountersignTask();

                setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);

                Map<String, Object> returnMap = this.performersHaveFinishedConcurent(act, actDef.getTaskNodePerformerSetting(), resultIsPositive);
                boolean isFinish = (Boolean) returnMap.get("isFinish");
                boolean signNotPass = (Boolean) returnMap.get("isSignNotPass");
                // Not finished yet: the to-dos are refreshed so the submitter's goes away, and the
                // node waits for more votes without completing.
                if (!isFinish) {
                    if (!SIMULATE) {
                        refreshMessages(act, execContext);
                    }
                    return;
                }
                else {
                    // 会签不通过时, 按设置确定退回方向
                    if (isAsCountersignTask && signNotPass) {
                        // A failed countersign replaces the result with a fixed rejection name,
                        // which is stored on the instance; getValidOutgoingFlows matches
                        // transitions by that name when no expected transition is carried in the
                        // path. resultIsPositive stays as computed from this submission.
                        if (actDef.getTaskNodePerformerSetting().getWhenFailedGoto() == TaskNodePerformerSetting.WhenFailedGoto.PREVIOUS_STEP) {
                            leavingTransition = "驳回至上一步";
                        }
                        else if (actDef.getTaskNodePerformerSetting().getWhenFailedGoto() == TaskNodePerformerSetting.WhenFailedGoto.ORIGINATOR) {
                            leavingTransition = "驳回至发起人";
                        }
                        else if (actDef.getTaskNodePerformerSetting().getWhenFailedGoto() == TaskNodePerformerSetting.WhenFailedGoto.SPECIFIED_ACTIVITY) {
                            leavingTransition = "驳回至指定活动";
                        }
                        else if (actDef.getTaskNodePerformerSetting().getWhenFailedGoto() == TaskNodePerformerSetting.WhenFailedGoto.BY_LAST_VOTE) {
                            EIPService.getLogService("SWF_PROC").error("尚未支持的类型:" + 0);
                        }
                        else {
                            EIPService.getLogService("SWF_PROC_DEBUG").error("尚未支持的whenFailedGoto:" + actDef.getTaskNodePerformerSetting().getWhenFailedGoto());
                        }
                    }
                }
            }
            else if (actDef.getTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.SEQUENTIAL) {
                // Sequential: after a positive vote with others still pending, the to-dos move on
                // to the next performer and the node stays open. A negative vote falls through and
                // completes the node at once.
                setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);

                if (!performersHaveFinished(act, actDef.getTaskNodePerformerSetting().getPerformerConcurrence())) {
                    if (resultIsPositive) {
                        if (!SIMULATE) {
                            refreshMessages(act, execContext);
                        }
                        return;
                    }
                }
            }
            else {
                // Any other concurrence mode completes on the first submission.
                setConcurPfmFinished(act, personId, resultIsPositive, nextActorId, pageParams, actDef);
            }
            // Completion: result and direction are stored, messages are removed with history
            // to-dos kept, and the instance is updated before the events run.
            act.setActResult(leavingTransition);
            act.setActResultIsPositive(resultIsPositive);
            act.setCompleted(true);
            act.setCompletedTime(new Date());

            if (!SIMULATE) {
                boolean addHistTodo = true;
                removeTaskMessages(act, addHistTodo);
            }
            wfNodeInstanceService.update(act);

            // A positive completion fires the events of type 11 and a negative one those of type
            // 12; simulated runs fire none.
            if (resultIsPositive) {
                if (!SIMULATE) {
                    List<WfDefEvent> leavingEvents = actDef.getEventsByType(11);
                    processEvents(leavingEvents, execContext);
                }
            }
            else {
                if (!SIMULATE) {
                    List<WfDefEvent> leavingEvents = actDef.getEventsByType(12);
                    processEvents(leavingEvents, execContext);
                }
            }

            // 根据节点实例中的抄送信息，设置抄送接收人信息
            if (!SIMULATE) {
                // Carbon copies go out only after the node is complete.
                ccToReceiver(act, execContext);
            }

        }

        // Both branches end here, so an apply-task node and a completed task node move on through
        // the same routing with the resolved transition path.
        processFollowingNodes(act, transPath, defProc, execContext);

    }

    /**
     * 判断是否是提交 等等判断是意义不大.
     *
     * @param actResult
     */
    private boolean isPositiveResult(String actResult) {
        // Positive when the trimmed result is empty, equals one of three TaskResult values, or
        // contains 提交 or 申请 anywhere. Example: '重新申请' is positive; '不同意' is not unless it matches
        // a TaskResult value.
        String result = CommonUtil.trim(actResult);
        boolean resultIsPositive = result.equals("") || result.equals(TaskResult.PASSED.getValue()) || result.equals(TaskResult.PASSED_AND_COMPL_EXAM.getValue()) || result.equals(TaskResult.PASSED_AND_COMPL_PROC.getValue()) || result.indexOf("提交") >= 0 || result.indexOf("申请") >= 0;
        return resultIsPositive;
    }

    /**
     * 设置完成状态的
     * 
     * @param act
     * @param personId
     * @param resultIsPositive
     * @param nextActorId
     * @param pageParams
     * @param actDef
     */
    private void setConcurPfmFinished(WfTaskInstance act, String personId, boolean resultIsPositive, String nextActorId, Map<String, ?> pageParams, WfDefNodeTask actDef) {
        // Records the submitter's decision on the first cached performer record whose employee id
        // equals personId, then stops looking. An already finished record gets nothing new, so a
        // repeated submission writes no second result. Default opinions and result text come from
        // the exam setting only when a definition is given; the exam record is skipped when
        // opinions are hidden or the text is empty.
        String examDesc = "";
        String nextTaskName = "";
        String actResultContent = "";
        boolean asCountersignTask = false;
        boolean isExamApprovalOpitionVisible = true;
        // 进行转录自定义内容
        if (pageParams != null && pageParams.size() > 0) {
            examDesc = CommonUtil.trim((String) pageParams.get("examDesc"));
            nextTaskName = CommonUtil.trim((String) pageParams.get("nextTaskName"));
        }

        if (actDef != null && actDef.getExamSetting() != null) {
            // 获取审批意见可见性
            isExamApprovalOpitionVisible = actDef.getExamSetting().isExamApprovalOpitionVisible();
            if (resultIsPositive) {
                if (examDesc.length() == 0) {
                    examDesc = CommonUtil.trim(actDef.getExamSetting().getPassedDefaultOpinion());
                }
                actResultContent = CommonUtil.trim(actDef.getExamSetting().getPassedExamResult());
            }
            else {
                if (examDesc.length() == 0) {
                    examDesc = CommonUtil.trim(actDef.getExamSetting().getRejectedDefaultOpinion());
                }
                actResultContent = CommonUtil.trim(actDef.getExamSetting().getRejectedExamResult());
            }
            asCountersignTask = actDef.getTaskNodePerformerSetting().isAsCountersignTask();
        }

        // 当前taskInstance的所有承担人
        Map<WfTaskPfm, Integer> pfms = getActPfms(act);
        personId = CommonUtil.trim(personId);
        for (Map.Entry<WfTaskPfm, Integer> entry : pfms.entrySet()) {
            WfTaskPfm pfm = entry.getKey();
            if (!CommonUtil.trim(pfm.getEmpId()).equals(personId)) {
                continue;
            }
            if (!performerIsFinished(pfm.getId())) {
                // The result is written first; its record id, which is the performer record id,
                // links the exam record to it.
                WfTaskPfmResult result = saveTaskResult(act, pfm, resultIsPositive, nextActorId, nextTaskName, 0, actResultContent);
                // 保存审批记录时判断审批意见的可见性
                if (isExamApprovalOpitionVisible && examDesc.length() > 0) {
                    saveExam(act, pfm, resultIsPositive, examDesc, asCountersignTask, 0, result.getRecordId());
                }
            }
            break;
        }
    }

    /**
     * 处理事件.
     * 
     * @param events
     * @param execContext
     */
    private void processEvents(List<WfDefEvent> events, ExecContext execContext) {
        // Delegates all event handling to executorService.
        executorService.processEvents(events, execContext);
    }

    /**
     * 若act是抢占式的承担人，则act只要有一个人完成，即返回true; 若为会签模式，则需所有承担人都完成，方返回true.
     * 
     * @param act
     * @return
     */
    private boolean performersHaveFinished(WfTaskInstance act, int pfmConcurrence) {
        // Compares the number of result records of type 0 for this instance with the cached
        // performer count; automatic passes count like manual results. With no performers the node
        // counts as finished. Values 2 and 3 need exactly one result per performer; example: three
        // performers and two results give false. The remaining paths return true.
        Map<WfTaskPfm, Integer> pfms = getActPfms(act);
        List<WfTaskPfmResult> resultList = wfTaskPfmResultService.getTaskResultList(act.getId(), 0);

        if (pfms.size() == 0) {
            return true;
        }

        if (pfmConcurrence == 1) { // 任一人完成了都算完成
            if (resultList.size() > 0) {
                return true;
            }

        }
        else if (pfmConcurrence == 2) {
            if (resultList.size() == pfms.size()) {
                return true;
            }
            else {
                return false;
            }

        }
        else if (pfmConcurrence == 3) {
            if (resultList.size() == pfms.size()) {
                return true;
            }
            else {
                return false;
            }

        }

        return true;
    }

    /**
     * 根据会签规则判断并行任务是否已完成, 以及会签是否不通过.
     * 
     * @param act
     * @return
     */
    private Map<String, Object> performersHaveFinishedConcurent(WfTaskInstance act, TaskNodePerformerSetting setting, boolean resultIsPositive) {

        // Decides from the current vote and the stored results whether a concurrent node is done
        // and, for countersigns, whether it failed; the answers come back under isFinish and
        // isSignNotPass. The stored results already include the current vote, because
        // setConcurPfmFinished ran first.
        Map<String, Object> returnMap = new HashMap<String, Object>();
        boolean isFinish = false;
        boolean isSignNotPass = false;// 会签经判断后，已经不通过了
        Map<WfTaskPfm, Integer> pfms = getActPfms(act);
        List<WfTaskPfmResult> resultList = wfTaskPfmResultService.getTaskResultList(act.getId(), 0);

        if (pfms.size() == 0) {
            isFinish = true;
        }
        else {
            if (setting.isAsCountersignTask()) {

                // One-vote veto: a single rejection ends and fails the countersign; otherwise
                // every performer must answer. Example: 3 performers voting yes, yes leaves it
                // open; a third yes finishes and passes it.
                if (setting.getCountersignRule() == TaskNodePerformerSetting.CountersignRule.ONE_VOTE_VETO) {
                    if (!resultIsPositive) {
                        isFinish = true;
                        isSignNotPass = true;
                    }
                    else {
                        if (resultList.size() == pfms.size()) {
                            isFinish = true;
                        }
                        else {
                            isFinish = false;
                        }
                    }
                }
                else if (setting.getCountersignRule() == TaskNodePerformerSetting.CountersignRule.ONE_VOTE_PASSED) {
                    // 通过一个即完成
                    if (resultIsPositive) {
                        // One-vote pass: a single approval ends and passes it; rejections end it
                        // only when every performer has answered, and then it fails.
                        isFinish = true;
                    }
                    else {
                        if (resultList.size() == pfms.size()) {
                            isFinish = true;
                            isSignNotPass = true;
                        }
                        else {
                            isFinish = false;
                        }
                    }
                }
                else if (setting.getCountersignRule() == TaskNodePerformerSetting.CountersignRule.ALL_VOTE_PASSED) {
                    // All-pass is handled like one-vote veto: any rejection fails at once, and
                    // passing needs a result from everyone.
                    if (!resultIsPositive) {
                        isFinish = true;
                        isSignNotPass = true;
                    }
                    else {
                        if (resultList.size() == pfms.size()) {
                            isFinish = true;
                        }
                        else {
                            isFinish = false;
                        }
                    }
                }
                else if (setting.getCountersignRule() == TaskNodePerformerSetting.CountersignRule.BY_PASSED_PEOPLE) {
                    // Pass count: with n performers and k required approvals, the countersign
                    // passes once approvals reach k and fails once rejections exceed n - k, when
                    // passing can no longer happen, or once everyone has answered. Example: n 5, k
                    // 3: 3 approvals pass; 2 rejections leave it open; a third rejection fails it.
                    int passedNumber = 0;
                    passedNumber = setting.getPassedNumber();
                    List<WfTaskPfmResult> newList = new ArrayList<WfTaskPfmResult>();
                    List<WfTaskPfmResult> noList = new ArrayList<WfTaskPfmResult>();
                    for (WfTaskPfmResult result : resultList) {
                        if (result.getActResult() == WfTaskPfmResult.ActResult.POSITIVE) {
                            newList.add(result);
                        }
                        else {
                            noList.add(result);
                        }
                    }
                    if (newList.size() >= passedNumber) {
                        isFinish = true;
                    }
                    else {
                        if (resultList.size() == pfms.size()) {
                            isFinish = true;
                            isSignNotPass = true;
                        }
                        else {
                            int noSize = pfms.size() - passedNumber;
                            if (noList.size() > noSize) {
                                isFinish = true;
                                isSignNotPass = true;
                            }
                            else {
                                isFinish = false;
                            }
                        }
                    }
                }
                else if (setting.getCountersignRule() == TaskNodePerformerSetting.CountersignRule.BY_PASSED_RATIO) {
                    // Pass ratio in percent: approvals as a share of all performers must reach
                    // passedRatio, and rejections above 100 - passedRatio fail it early. Example:
                    // 4 performers, ratio 60: 3 approvals give 75 and pass; 2 rejections give 50,
                    // above 40, and fail; 1 approval and 1 rejection leave it open.
                    float passedRatio = 0;
                    passedRatio = setting.getPassedRatio();
                    List<WfTaskPfmResult> newList = new ArrayList<WfTaskPfmResult>();
                    List<WfTaskPfmResult> noList = new ArrayList<WfTaskPfmResult>();
                    for (WfTaskPfmResult result : resultList) {
                        if (result.getActResult() == WfTaskPfmResult.ActResult.POSITIVE) {
                            newList.add(result);
                        }
                        else {
                            noList.add(result);
                        }
                    }
                    int yesSize = newList.size();
                    int noSize = noList.size();
                    int allSize = pfms.size();
                    float ratio = (yesSize / (float) allSize) * 100;
                    if (ratio >= passedRatio) {
                        isFinish = true;
                    }
                    else {
                        if (resultList.size() == pfms.size()) {
                            isFinish = true;
                            isSignNotPass = true;
                        }
                        else {
                            float noRatioSize = (100 - passedRatio);
                            float noRatio = (noSize / (float) allSize) * 100;
                            if (noRatio > noRatioSize) {
                                isFinish = true;
                                isSignNotPass = true;
                            }
                            else {
                                isFinish = false;
                            }
                        }
                    }
                }
                else {
                    EIPService.getLogService("SWF_PROC_DEBUG").error("暂不支持会签设置！");
                }
            }
            else {
                // Plain concurrent node, not a countersign: any rejection finishes it at once,
                // otherwise every performer must answer; isSignNotPass stays false.
                if (!resultIsPositive) {
                    isFinish = true;
                }
                else {
                    if (resultList.size() == pfms.size()) {
                        isFinish = true;
                    }
                    else {
                        isFinish = false;
                    }
                }
            }
        }

        returnMap.put("isFinish", isFinish);
        returnMap.put("isSignNotPass", isSignNotPass);
        return returnMap;
    }

    /**
     * 存在抄送时，根据抄送设置完成抄送动作
     * 
     * @param taskInstance
     * @param execContext
     */
    private void ccToReceiver(WfTaskInstance taskInstance, ExecutionContext execContext) {
        // Each stored carbon-copy receiver of this instance gets a CC to-do and a result record
        // with its own fresh id rather than a performer record id, actResult 3, performer type 2
        // and manual mode. The to-dos are saved together after the loop; a receiver whose id
        // resolves to no employee gets a result record but no to-do.
        if (taskInstance == null) {
            return;
        }
        List<WfCcReceiver> receivers = wfCcReceiverService.getReceiversByActId(taskInstance.getId());
        if (receivers == null || receivers.size() == 0) {
            return;
        }
        else {
            // 发送消息
            List<ITodo> todos = new ArrayList<ITodo>();
            for (WfCcReceiver receiver : receivers) {
                ITodo todo = newTodo(taskInstance, receiver.getEmpId(), receiver.getAssignerId(), "", "CC", execContext);
                if (todo != null) {
                    todos.add(todo);
                }

                // 保存抄送记录
                WfTaskPfmResult taskResult = new WfTaskPfmResult();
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
    }

    /**
     * 从指定的节点实例开始，流转至下一活动节点
     *
     * @param nodeInstance
     *            当前的节点实例，如有必要，需在外层先持久化，然后调用此方法
     * @param transPath
     *            在到达当前节点前的转移路径，路径的第一个转移为到达当前节点的转移
     * @param defProc
     * @param execContext
     */
    public void processFollowingNodes(WfNodeInstance nodeInstance, List<WfDefTransition> transPath, WfDefProc defProc, ExecContext execContext) {
        // Routing step after a node has finished: leaving transitions are chosen by node kind, all
        // next node instances are created first and only then handed to wfEngine.process, with the
        // transition path shortened by one step unless a gateway chose the flows. End nodes stop
        // here.
        if (nodeInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("nodeInstance is null.");
            return;
        }

        // 默认是非网关的流转
        boolean isGateway = false;
        // 到达当前节点前的转移信息
        WfDefTransition expectedTrans = null;
        // The path's first transition is the one expected to leave this node; if its source is a
        // different node it is logged and ignored, and routing falls back to the node's own rules.
        if (transPath != null && transPath.size() > 0) {
            expectedTrans = transPath.get(0);
        }
        // 是否模拟测试
        boolean SIMULATE = nodeInstance.isSimulate();

        // 当前节点的节点定义
        WfDefNode defNode = nodeInstance.getDefNode();
        if (defNode == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("defNode没有设置节点定义.");
            throw new RuntimeException("defNode没有设置节点定义.");
        }

        if (expectedTrans != null) {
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

                String msg = "给定的期望转移并不是从当前节点开始的, expectedTrans.id:" + expectedTrans.getId() + ", " + srcNodeName + "->" + tgtNodeName + ", defNode.id:" + defNode.getId();
                EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
                expectedTrans = null;
            }
        }

        // 下一节点对应的外出转移定义
        List<WfDefTransition> leavingTransList = new ArrayList<WfDefTransition>();
        if (expectedTrans != null) {
            leavingTransList.add(expectedTrans);
        }
        // 结束节点，就不再向下流转
        if (defNode instanceof WfDefNodeEnd) {
            // 结束节点
            return;
        }
        // 是流程网关定义，获取有效的转移
        else if (defNode instanceof WfDefNodeGateway) {
            // A gateway always evaluates its own outgoing flows, discarding any expected
            // transition.
            WfDefNodeGateway defGateway = (WfDefNodeGateway) defNode;
            leavingTransList = getValidOutgoingFlows(defGateway, defProc, execContext);
            isGateway = true;
        }
        // 是流程开始节点
        else if (defNode instanceof WfDefNodeStart) {
            // A start node without an expected transition follows every defined outgoing flow,
            // skipping ids that no longer resolve.
            if (expectedTrans == null) {
                WfDefNodeStart defStart = (WfDefNodeStart) defNode;
                List<String> transIds = defStart.getOutgoingFlows();
                for (String transId : transIds) {
                    WfDefTransition td = defProc.getWfDefTransition(transId);
                    if (td != null) {
                        leavingTransList.add(td);
                    }
                }
            }
        }
        // 是任务节点
        else if (defNode instanceof WfDefNodeTask) {
            WfTaskInstance taskInstance = (WfTaskInstance) nodeInstance;
            WfDefNodeTask defTask = (WfDefNodeTask) defNode;
            // Without an expected transition the leaving flows come from the task rules; with one,
            // that transition is used as given.
            if (expectedTrans == null) {
                leavingTransList = getValidOutgoingFlows(taskInstance, defTask, defProc, execContext);
            }
            // Notice nodes never become instances here: every outgoing flow pointing the same way
            // as the result (forward when positive, backward when negative) is checked, and a
            // type-7 target, handled as a WfDefNodeNotice, or a type-7 target behind a gateway on
            // such a flow, has its notice sent at once outside simulation.
            List<WfDefTransition> outgoingFlows = defProc.getLeavingTransitions(defNode);
            for (WfDefTransition transition : outgoingFlows) {
                if (transition == null) {
                    continue;
                }
                if (taskInstance.isActResultIsPositive() ? !transition.isForward() : transition.isForward()) {
                    continue;
                }
                WfDefNode targetNode = defProc.getWfDefNode(transition.getTargetNodeId());
                if (targetNode instanceof WfDefNodeGateway) {
                    WfDefNodeGateway defGateway = (WfDefNodeGateway) targetNode;
                    List<WfDefTransition> newTransList = getValidOutgoingFlows(defGateway, defProc, execContext);
                    for (WfDefTransition newTransition : newTransList) {
                        if (transition == null) {
                            continue;
                        }
                        WfDefNode newTargetNode = defProc.getWfDefNode(newTransition.getTargetNodeId());
                        if (newTargetNode.getNodeType() == 7) {
                            WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice) newTargetNode;
                            if (!SIMULATE) {
                                wfNodeInstanceNoticeService.sendOutNotice(taskInstance, wfDefNodeNotice, execContext);
                            }
                        }
                    }

                }
                else {
                    if (targetNode.getNodeType() == 7) {
                        WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice) targetNode;
                        if (!SIMULATE) {
                            wfNodeInstanceNoticeService.sendOutNotice(taskInstance, wfDefNodeNotice, execContext);
                        }
                    }
                }
            }
            // Finding no leaving transition is an error: the message lists the defined transition
            // names and the exception aborts the completion.
            if (leavingTransList.size() == 0) {
                String leavingTransNames = "";
                for (WfDefTransition transition : outgoingFlows) {
                    if (transition == null) {
                        continue;
                    }
                    if (leavingTransNames.length() > 0) {
                        leavingTransNames += ",";
                    }
                    leavingTransNames += CommonUtil.trim(transition.getTransitionName());
                }
                String msg = "找不到符合条件的离开转移, 任务节点:" + ", ID:" + taskInstance.getId() + ", 期望的转移:" + taskInstance.getActResult() + ", 现有的转移:" + leavingTransNames;
                EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
                throw new RuntimeException(msg);
            }
        }
        else if (defNode instanceof WfDefNodeApplyTask) {
            // Apply-task nodes go through the same steps, using the apply-task overload of
            // getValidOutgoingFlows.
            WfTaskInstance taskInstance = (WfTaskInstance) nodeInstance;
            WfDefNodeApplyTask defTask = (WfDefNodeApplyTask) defNode;
            if (expectedTrans == null) {
                leavingTransList = getValidOutgoingFlows(taskInstance, defTask, defProc, execContext);
            }
            List<WfDefTransition> outgoingFlows = defProc.getLeavingTransitions(defNode);
            for (WfDefTransition transition : outgoingFlows) {
                if (transition == null) {
                    continue;
                }
                if (taskInstance.isActResultIsPositive() ? !transition.isForward() : transition.isForward()) {
                    continue;
                }
                WfDefNode targetNode = defProc.getWfDefNode(transition.getTargetNodeId());
                if (targetNode instanceof WfDefNodeGateway) {
                    WfDefNodeGateway defGateway = (WfDefNodeGateway) targetNode;
                    List<WfDefTransition> newTransList = getValidOutgoingFlows(defGateway, defProc, execContext);
                    for (WfDefTransition newTransition : newTransList) {
                        if (transition == null) {
                            continue;
                        }
                        WfDefNode newTargetNode = defProc.getWfDefNode(newTransition.getTargetNodeId());
                        if (newTargetNode.getNodeType() == 7) {
                            WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice) newTargetNode;
                            if (!SIMULATE) {
                                wfNodeInstanceNoticeService.sendOutNotice(taskInstance, wfDefNodeNotice, execContext);
                            }
                        }
                    }

                }
                else {
                    if (targetNode.getNodeType() == 7) {
                        WfDefNodeNotice wfDefNodeNotice = (WfDefNodeNotice) targetNode;
                        if (!SIMULATE) {
                            wfNodeInstanceNoticeService.sendOutNotice(taskInstance, wfDefNodeNotice, execContext);
                        }
                    }
                }
            }
            if (leavingTransList.size() == 0) {
                String leavingTransNames = "";
                for (WfDefTransition transition : outgoingFlows) {
                    if (transition == null) {
                        continue;
                    }
                    if (leavingTransNames.length() > 0) {
                        leavingTransNames += ",";
                    }
                    leavingTransNames += CommonUtil.trim(transition.getTransitionName());
                }
                String msg = "找不到符合条件的离开转移, 任务节点:" + ", ID:" + taskInstance.getId() + ", 期望的转移:" + taskInstance.getActResult() + ", 现有的转移:" + leavingTransNames;
                EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
                throw new RuntimeException(msg);
            }
        }
        else {
            // Unknown node kinds are only logged; an expected transition, if present, is still
            // followed below.
            EIPService.getLogService("SWF_PROC_DEBUG").error("暂不支持的节点类型:" + defNode.getClass().getName());
        }

        // 创建后续的节点实例
        if (leavingTransList == null) {
            leavingTransList = new ArrayList<WfDefTransition>();
        }
        List<WfNodeInstance> newNodeInstances = new ArrayList<WfNodeInstance>();
        // Null transitions and unknown target ids are skipped with a log, so a broken definition
        // only drops that branch.
        for (WfDefTransition td : leavingTransList) {
            if (td == null) {
                continue;
            }
            String targetNodeId = td.getTargetNodeId();
            WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
            if (targetNode == null) {
                EIPService.getLogService("SWF_PROC_DEBUG").error("invalid targetNodeId:" + targetNodeId);
                continue;
            }
            WfNodeInstance newNodeInstance = wfNodeInstanceService.newNodeInstance(nodeInstance, targetNode, execContext);
            newNodeInstances.add(newNodeInstance);

        }

        // Path trimming: this step consumed the first transition, so [t1, t2, t3] becomes [t2, t3]
        // for the next node, and a path of one or none becomes null. After a gateway the whole
        // path is passed on unchanged.
        List<WfDefTransition> newTransPath = null;
        if (transPath != null && transPath.size() > 1) {
            newTransPath = new ArrayList<WfDefTransition>();
            if (!isGateway) {
                for (int i = 1; i < transPath.size(); i++) {
                    newTransPath.add(transPath.get(i));
                }
            }
            else {
                newTransPath.addAll(transPath);
            }
        }

        for (WfNodeInstance newNodeInst : newNodeInstances) {
            wfEngine.process(newNodeInst, newTransPath, defProc, execContext);
        }
    }

    /**
     * 协作任务的下外出一步的流转路径.
     * 当有多条有效转移时，优先级: 任务的执行结果 > 正态的默认转移 > 转移的defaultTransition > 正态意的非默认转移
     *
     * @param taskInstance
     * @param defTask
     * @param defProc
     * @param context
     * @return
     */
    private List<WfDefTransition> getValidOutgoingFlows(WfTaskInstance taskInstance, WfDefNodeApplyTask defTask, WfDefProc defProc, ExecContext context) {
        //返回结果
        List<WfDefTransition> leavingTransList = new ArrayList<WfDefTransition>();

        // Candidates are the defined outgoing flows whose target is not of type 7, since notices
        // are sent by processFollowingNodes. Priority: every transition named exactly like the
        // result; else, for a positive result, a forward default transition; else any default
        // transition; else, for a positive result, a forward transition whose own name reads as
        // positive. Ties within a step follow hash-map order; an empty list means no match.
        List<String> taskLeavingTransIds = defTask.getOutgoingFlows();

        Map<String, WfDefTransition> leavingTransMap = new HashMap<String, WfDefTransition>();
        for (String transId : taskLeavingTransIds) {
            WfDefTransition transition = defProc.getWfDefTransition(transId);
            if (transition == null) {
                continue;
            }
            String targetNodeId = transition.getTargetNodeId();
            WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
            // 从定义上裁剪掉通知节点
            if (targetNode.getNodeType() != 7) {
                leavingTransMap.put(transId, transition);
            }
        }

        String actResult = CommonUtil.trim(taskInstance.getActResult());

        for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
            WfDefTransition td = entry.getValue();
            String transName = CommonUtil.trim(td.getName());
            // An exact name match can return several transitions, and all of them are followed.
            if (transName.equals(actResult)) {
                leavingTransList.add(td);
            }
        }
        // Positivity is read from the result text here, not from the instance's stored flag used
        // by the task overload.
        boolean isPositiveResult = isPositiveResult(actResult);

        // 判断是否可以进行正态转移
        if (leavingTransList.size() == 0) {
            if (isPositiveResult) {
                for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                    WfDefTransition td = entry.getValue();
                    // 执行动作为提交/申请
                    if (td.isForward()) {
                        if (td.isDefaultTransition()) {
                            leavingTransList.add(td);
                            return leavingTransList;
                        }
                    }
                }
            }
        }
        // 判断是否为默认转移
        if (leavingTransList.size() == 0) {
            for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                WfDefTransition td = entry.getValue();
                if (td.isDefaultTransition()) {
                    leavingTransList.add(td);
                    return leavingTransList;
                }
            }
        }
        // 判断是否为同意/提交动作
        if (leavingTransList.size() == 0) {
            if (isPositiveResult) {
                for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                    WfDefTransition td = entry.getValue();
                    // 排除非正向转移
                    if (!td.isForward()) {
                        continue;
                    }
                    if (isPositiveResult(td.getName())) {
                        leavingTransList.add(td);
                        return leavingTransList;
                    }
                }
            }
        }

        return leavingTransList;
    }

    /**
     * 得到当前节点的有效的外出转移.
     * <p>当有多条有效转移时，优先级: 任务的执行结果 > 任务的退回属性 > 转移的defaultTransition > 正态意的非默认转移</p>
     *
     * @param taskInstance
     * @param defTask
     * @param defProc
     * @param context
     * @return
     */
    private List<WfDefTransition> getValidOutgoingFlows(WfTaskInstance taskInstance, WfDefNodeTask defTask, WfDefProc defProc, ExecContext context) {
        if (taskInstance == null) {
            throw new RuntimeException("taskInstance is null.");
        }
        if (defTask == null) {
            throw new RuntimeException("defTask is null.");
        }
        //返回结果
        List<WfDefTransition> leavingTransList = new ArrayList<WfDefTransition>();

        // 跳转至发起人的必要设定
        boolean canRollbackToCreator = defTask.getTaskNodePerformerSetting().getCanRollbackToCreator();
        // A countersign whose failure goes to the originator or to the previous step needs the
        // matching rollback transition, so the option is forced on even when not configured, and
        // passed to getExtTrans.
        if (!canRollbackToCreator && defTask.getTaskNodePerformerSetting().isAsCountersignTask() && defTask.getTaskNodePerformerSetting().getWhenFailedGoto() == TaskNodePerformerSetting.WhenFailedGoto.ORIGINATOR) {
            canRollbackToCreator = true;
        }
        // 跳转至上一节点的必要设定
        boolean canRollbackToPrevious = defTask.getTaskNodePerformerSetting().getCanRollbackToPrevious();
        if (!canRollbackToPrevious && defTask.getTaskNodePerformerSetting().isAsCountersignTask() && defTask.getTaskNodePerformerSetting().getWhenFailedGoto() == TaskNodePerformerSetting.WhenFailedGoto.PREVIOUS_STEP) {
            canRollbackToPrevious = true;
        }

        // 跳转至特定活动的必要设定
        String targetNodeIds = "";
        String tranNames = "";
        // Extra targets travel as parallel comma-separated lists of node ids and names. Example:
        // failure to a specified activity A plus canFinishExam give ids 'A,' followed by the end
        // node id, and names '驳回至指定活动,同意并结束流程'.
        if (defTask.getTaskNodePerformerSetting().isAsCountersignTask() && defTask.getTaskNodePerformerSetting().getWhenFailedGoto() == TaskNodePerformerSetting.WhenFailedGoto.SPECIFIED_ACTIVITY) {
            targetNodeIds = defTask.getTaskNodePerformerSetting().getSpecifiedActivityId();
            tranNames = "驳回至指定活动";
        }
        // The finish-exam target is the first end node in the map's iteration order; the process
        // must define at least one end node for this option.
        if (defTask.getTaskNodePerformerSetting().getCanFinishExam()) {
            Map<String, WfDefNodeEnd> nodeEnds = defProc.getWfDefNodeEnds();
            WfDefNodeEnd wfDefNodeEnd = null;
            for (Map.Entry<String, WfDefNodeEnd> entry : nodeEnds.entrySet()) {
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
        // 当前节点定义外的转移
        List<WfDefTransition> extLeavingTrans = wfNodeInstanceService.getExtTrans(taskInstance, canRollbackToCreator, canRollbackToPrevious, targetNodeIds, tranNames);
        // 所有候选的转移
        Map<String, WfDefTransition> leavingTransMap = new HashMap<String, WfDefTransition>();
        // Defined transitions to type-7 targets are left out; the extra transitions are added
        // afterwards by id, so one sharing an id with a defined transition replaces it.
        List<String> taskLeavingTransIds = defTask.getOutgoingFlows();
        for (String transId : taskLeavingTransIds) {
            WfDefTransition transition = defProc.getWfDefTransition(transId);
            if (transition == null) {
                continue;
            }
            String targetNodeId = transition.getTargetNodeId();
            WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
            // 从定义上裁剪掉通知节点
            if (targetNode.getNodeType() != 7) {
                leavingTransMap.put(transId, transition);
            }
        }
        if (extLeavingTrans != null && extLeavingTrans.size() > 0) {
            for (WfDefTransition transition : extLeavingTrans) {
                leavingTransMap.put(transition.getId(), transition);
            }
        }

        // A blank result skips name matching; a named one collects every candidate with that exact
        // trimmed name.
        String actResult = CommonUtil.trim(taskInstance.getActResult());
        if (actResult.length() > 0) {
            for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                WfDefTransition td = entry.getValue();
                String transName = CommonUtil.trim(td.getName());
                if (transName.equals(actResult)) {
                    leavingTransList.add(td);
                }
            }
        }

        // Fallback order when no name matches: a negative result takes the first backward
        // transition; a positive one takes a forward default; then any default; then a positive
        // result takes a forward transition whose name reads as positive. Iteration follows
        // hash-map order, so with several backward transitions which one is taken is not fixed.
        boolean isPositiveResult = taskInstance.isActResultIsPositive();

        // 判断是否可以进行否定转移
        if (leavingTransList.size() == 0) {
            if (!isPositiveResult) {
                for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                    WfDefTransition td = entry.getValue();
                    // 取第一个否定转移
                    if (!td.isForward()) {
                        leavingTransList.add(td);
                        return leavingTransList;
                    }
                }
            }
        }
        // 判断是否可以进行正态转移
        if (leavingTransList.size() == 0) {
            if (isPositiveResult) {
                for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                    WfDefTransition td = entry.getValue();
                    // 执行动作为提交/申请
                    if (td.isForward()) {
                        if (td.isDefaultTransition()) {
                            leavingTransList.add(td);
                            return leavingTransList;
                        }
                    }
                }
            }
        }
        // 判断是否为默认转移
        if (leavingTransList.size() == 0) {
            for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                WfDefTransition td = entry.getValue();
                if (td.isDefaultTransition()) {
                    leavingTransList.add(td);
                    return leavingTransList;
                }
            }
        }
        // 判断是否为同意/提交动作
        if (leavingTransList.size() == 0) {
            if (isPositiveResult) {
                for (Map.Entry<String, WfDefTransition> entry : leavingTransMap.entrySet()) {
                    WfDefTransition td = entry.getValue();
                    // 排除非正向转移
                    if (!td.isForward()) {
                        continue;
                    }
                    if (isPositiveResult(td.getName())) {
                        leavingTransList.add(td);
                        return leavingTransList;
                    }
                }
            }
        }

        return leavingTransList;
    }

    /**
     * 根据工作流定义流程网关的定义，结合指定的上下文环境，得到外出转移的一条路径.
     * <p>未满足条件的将不予理睬.</p>
     *
     * @param defGateway
     * @param defProc
     * @param context
     * @return
     */
    public List<WfDefTransition> getValidOutgoingFlows(WfDefNodeGateway defGateway, WfDefProc defProc, ExecContext context) {
        // A null gateway or context gives an empty list. Gateway type 2 follows every outgoing
        // flow without evaluating conditions, type 3 each flow whose condition holds, type 1 only
        // the first holding flow in definition order; any other type yields nothing. Unknown flow
        // ids are skipped.
        if (defGateway == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("defGateway is null.");
            return new ArrayList<WfDefTransition>();
        }
        if (context == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("context is null.");
            return new ArrayList<WfDefTransition>();
        }
        List<String> allOutFlowIds = defGateway.getOutgoingFlows();
        List<String> outgoingFlowIds = new ArrayList<String>();
        int gatewayType = defGateway.getGatewayType();
        if (gatewayType == 2) {
            outgoingFlowIds = allOutFlowIds;
        }
        else if (gatewayType == 3) {
            // 取全部满足条件的转移
            for (String flowId : allOutFlowIds) {
                WfDefTransition trans = defProc.getWfDefTransition(flowId);
                if (trans == null) {
                    EIPService.getLogService("SWF_PROC_DEBUG").error("invalid flowId:" + flowId);
                    continue;
                }

                boolean isValid = transitionIsValid(trans, context);
                if (isValid) {
                    outgoingFlowIds.add(flowId);
                }
            }
        }
        else if (gatewayType == 1) {
            // 只取第一个满足条件的转移
            for (String flowId : allOutFlowIds) {
                WfDefTransition trans = defProc.getWfDefTransition(flowId);
                if (trans == null) {
                    EIPService.getLogService("SWF_PROC_DEBUG").error("invalid flowId:" + flowId);
                    continue;
                }

                boolean isValid = transitionIsValid(trans, context);
                if (isValid) {
                    outgoingFlowIds.add(flowId);
                    break;
                }
            }
        }
        else {
            EIPService.getLogService("SWF_PROC_DEBUG").error("无效的网关类型:" + gatewayType);
        }

        List<WfDefTransition> trans = new ArrayList<WfDefTransition>();
        if (outgoingFlowIds != null && outgoingFlowIds.size() > 0) {
            for (String transId : outgoingFlowIds) {
                WfDefTransition td = defProc.getWfDefTransition(transId);
                if (td != null) {
                    trans.add(td);
                }
            }
            return trans;
        }
        return trans;
    }

    /**
     * A blank condition always passes. Otherwise each variable named in the expression is read
     * under the stored name from ModuleUtil and handed to the evaluator under its original name,
     * with a missing value replaced by an empty string.
     */
    public boolean transitionIsValid(WfDefTransition trans, ExecContext context) {
        if (trans == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("trans is null.");
            return false;
        }
        if (context == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("context is null.");
            return false;
        }

        String conditionExpr = CommonUtil.trim(trans.getConditionExpression());
        if (conditionExpr.length() == 0) {
            return true;
        }

        Map<String, Object> params = new HashMap<String, Object>(); //公式中的参数
        Map<String, Object> parseProcessMap = new HashMap<String, Object>();
        Map<String, Object> memberVars = new HashMap<String, Object>(); // 公式中的成员字段
        Set<String> exprVars = null;
        // If the variables cannot be extracted, the expression is still evaluated, with no member
        // variables.
        try {
            exprVars = ExpressionService.retrieveVariables(conditionExpr);
        }
        catch (ParseException e) {
            e.printStackTrace();
            exprVars = new HashSet<String>();
        }

        // 将公式中用到的流程变量拷贝入memberVars
        for (String procVarName : exprVars) {
            String varName = ModuleUtil.getProcVarHqlName(context, procVarName);
            Object obj = context.getProcVar(varName);
            if (obj == null) {
                obj = "";
            }
            memberVars.put(procVarName, obj);
        }

        Object value = null;
        // Evaluation errors leave value null, so the condition is false; errors whose message
        // mentions division by zero are not logged.
        try {
            value = ExpressionUtil.parse(conditionExpr, params, memberVars, parseProcessMap);
        }
        catch (Exception e) {
            String msg = e.getMessage();
            if (msg == null || msg.indexOf("除数为零") < 0) {
                msg = "公式计算时出现异常: " + conditionExpr + ", 异常:" + msg;
                EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
            }
        }

        if (value == null) {
            return false;
        }
        // A Boolean is returned as is; anything else passes only when its trimmed text is TRUE, T,
        // YES or Y in any case. Example: 'yes ' passes, while 1 or 'ok' fails.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        String valStr = CommonUtil.trim(value.toString());
        if ("TRUE".equalsIgnoreCase(valStr) || "T".equalsIgnoreCase(valStr) || "YES".equalsIgnoreCase(valStr) || "Y".equalsIgnoreCase(valStr)) {
            return true;
        }
        return false;
    }

    /**
     * 承担人完成加签任务.
     *
     * @param taskInstanceId
     * @param personId
     * @param pageParams
     * @param extraProcVars
     */
    public void completeExtraExam(String taskInstanceId, String personId, Map<String, ?> pageParams, Map<String, Object> extraProcVars) {
        // An added (extra-examination) performer submits here. The decision comes from the
        // wfTransition page parameter read by isPositiveResult and is recorded with performer type
        // 1; the node itself is never completed here, only the to-dos are refreshed, which lifts
        // the assigner's waiting flag once all added performers are done.
        if (personId == null || personId.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("加签审批的审批人为空");
            return;
        }
        // 检查活动实例
        WfTaskInstance taskInstance = wfNodeInstanceService.getWfTaskInstance(taskInstanceId);
        if (taskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("completeTask():actId=" + taskInstanceId + " does not exists in DB");
            throw new RuntimeException("活动实例为空：" + taskInstanceId);
        }

        WfDefNodeTask actDef = (WfDefNodeTask) taskInstance.getDefNode();
        // A missing definition is logged only; defaults are then skipped and refreshMessages below
        // does nothing.
        if (actDef == null) {
            EIPService.getLogService("SWF_PROC").error("actDef is null, taskInstance.id:" + taskInstance.getId());
        }

        String leavingTransition = "";
        String examDesc = "";
        String actResultContent = "";
        if (pageParams != null && pageParams.size() > 0) {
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
            }
            else {
                if (examDesc.length() == 0) {
                    examDesc = CommonUtil.trim(actDef.getExamSetting().getRejectedDefaultOpinion());
                }
                actResultContent = CommonUtil.trim(actDef.getExamSetting().getRejectedExamResult());
            }
        }
        if (taskInstance.isCompleted()) {
            removeTaskMessages(taskInstance);
            return; // 已经自动完成, 即.执行setPerformers()时, 经检查已经自动完成了.
        }

        // 取得新增的承担人
        List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(taskInstanceId, 1);
        if (pfmsInDB != null && pfmsInDB.size() > 0) {
            for (WfTaskPfm pfm : pfmsInDB) {
                if (!CommonUtil.trim(pfm.getEmpId()).equals(personId)) {
                    continue;
                }
                if (!performerIsFinished(pfm.getId())) {
                    WfTaskPfmResult result = saveTaskResult(taskInstance, pfm, resultIsPositive, "", "", 1, actResultContent);
                    if (examDesc.length() > 0) {
                        saveExam(taskInstance, pfm, resultIsPositive, examDesc, false, 1, result.getRecordId());
                    }
                    break;
                }
            }
        }

        // 流程变量、procVarContainer的生成
        IProcVarContainer procVarContainer = wfProcVarContainerService.getProcVarContainer(taskInstance.getProcId(), extraProcVars);
        // The refresh runs for simulated instances as well; no simulate flag is set on this
        // context.
        ExecutionContext execContext = wfEngine.initExecContext(taskInstance.getProcId(), taskInstance, procVarContainer);
        // 加签提交时，刷新各待办的状态
        refreshMessages(taskInstance, execContext);
    }

    /**
     * 当前PfmId对应Person是否已完成承担完成动作.
     * 
     * @param recordId
     * @return
     */
    private boolean performerIsFinished(String recordId) {
        // Finished means a result record exists under this performer record id, whatever it holds:
        // automatic passes, approvals and rejections all count.
        WfTaskPfmResult wfTaskInstanceResult = wfTaskPfmResultService.get(recordId);
        if (wfTaskInstanceResult != null && wfTaskInstanceResult.getRecordId().length() > 0) {
            // 外围数据
            return true;
        }

        return false;
    }

    /**
     * 保存签收结果
     * 
     * @param act
     * @param pfm
     * @param resultIsPositive
     * @param nextActorId
     * @param nextTaskName
     * @param taskPfmType
     * @param actResultContent
     */
    private WfTaskPfmResult saveTaskResult(WfTaskInstance act, WfTaskPfm pfm, boolean resultIsPositive, String nextActorId, String nextTaskName, int taskPfmType, String actResultContent) {
        // One result per performer record: its record id is the performer record id, which is how
        // performerIsFinished and the countersign counts find it. The created date is the
        // instance's creation time and the completion date is now; the department name is the
        // employee's current department, empty when unknown.
        WfTaskPfmResult taskResult = new WfTaskPfmResult();
        taskResult.setRecordId(pfm.getId());
        taskResult.setActDefId(act.getProcDefId());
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
        // 加上承担人部门信息
        String deptName = "";
        Person person = EIPService.getEmpService().getEmp(pfm.getEmpId());
        if (person != null) {
            Dept dept = person.getDept();
            if (dept != null) {
                deptName = dept.getName();
            }
        }
        taskResult.setDeptName(deptName);
        // 存入下一环节的名称
        taskResult.setNextTaskName(nextTaskName);
        wfTaskPfmResultService.save(taskResult);

        return taskResult;
    }

    /**
     * 保存审批记录
     * 
     * @param act
     * @param pfm
     * @param resultIsPositive
     * @param opinionDesc
     * @param asCountersignTask
     * @param taskPfmType
     * @param recordId
     */
    private void saveExam(WfTaskInstance act, WfTaskPfm pfm, boolean resultIsPositive, String opinionDesc, boolean asCountersignTask, int taskPfmType, String recordId) {
        // Positive decisions are stored as exam result 0 and negative ones as 1, and countersign
        // nodes get a suffix on the activity name; recordId ties the exam record to the result
        // record saved just before.
        WfExam wfExam = new WfExam();
        wfExam.setRecordId(recordId);
        wfExam.setCreatedDate(new Date());
        wfExam.setEmpId(pfm.getEmpId());
        wfExam.setEmpName(pfm.getEmpName());
        wfExam.setExamDate(new Date());
        if (resultIsPositive) {
            wfExam.setExamResult(0);
        }
        else {
            wfExam.setExamResult(1);
        }
        wfExam.setOpinionDesc(opinionDesc);
        if (asCountersignTask) {
            wfExam.setWfActName(act.getNodeName() + " 【会签】");
        }
        else {
            wfExam.setWfActName(act.getNodeName());
        }
        wfExam.setWfActNoteType(taskPfmType);
        wfExam.setWfProcId(act.getProcId());
        wExamService.save(wfExam);
    }

    /**
     * 根据tableSetNo构建一个新的id.
     * 
     * @param tableSetNo
     * @return
     */
    private String constructNewId(String tableSetNo) {
        // Ids are the process's table-set number followed by a fresh hex UUID; a blank number
        // throws instead of producing an unprefixed id.
        tableSetNo = CommonUtil.trim(tableSetNo);
        if (tableSetNo.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
            throw new RuntimeException("无效的tableSetNo");
        }

        String uuid = UUIDHex.newId();
        return tableSetNo + uuid;
    }
}
