/*
 * Runs workflow process instances against their definitions: it creates and starts processes,
 * pushes node instances forward, and handles task completion, actor changes, withdrawal, jumps,
 * aborts, carbon-copy and extra-approver updates, and task timeouts. Each public entry resolves
 * ids to a WfProc and WfDefProc and builds an ExecutionContext holding the process variable
 * container. It then hands node-kind work to the apply, ordinary, business-tree and dynamic task
 * services. Task instance ids carry a type letter (T, D or A) that picks the service. No
 * per-process state lives in fields; shared data sits behind the injected services.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.consign.service.WfConsignationService;
import com.caltetor.prj.eip.swf.def.entity.NodeTimeoutSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleTitle;
import com.caltetor.prj.eip.swf.mod_setting.service.WfModuleTitleService;
import com.caltetor.prj.eip.swf.runtime.entity.ExecutionContext;
import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver;
import com.caltetor.prj.eip.swf.runtime.entity.WfEndInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfExam;
import com.caltetor.prj.eip.swf.runtime.entity.WfGatewayInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfStartInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.WfBusiEntityVo;
import com.caltetor.prj.eip.swf.runtime.interfaces.IWfNodeInstance;
import com.caltetor.prj.eip.swf.util.DateUtil;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.ITransition;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.prj.eip_service.workflow.TaskResult;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WfEngine {

    /**
     * Registry key that startProc reads, defaulting to true when no value is stored. When it is
     * false, startProc returns without creating the start node instance, and a later call to
     * signal(procId) is needed to begin the run.
     */
    public static final String AUTO_SIGNAL_WHEN_PROC_STARTED = "SWF_AUTO_SIGNAL_WHEN_PROC_STARTED";
    @Autowired
    private WfDefProcService wfDefProcService;
    @Autowired
    private WfProcService wfProcService;
    @Autowired
    private WfProcBusiEntityService wfProcBusiEntityService;
    @Autowired
    private WfProcVarContainerService wfProcVarContainerService;
    @Autowired
    private ExecutorService executorService;
    @Autowired
    private WfNodeInstanceService wfNodeInstanceService;
    @Autowired
    private WfNodeInstanceApplyService wfNodeInstanceApplyService;
    @Autowired
    private WfNodeInstanceBusiTreeService wfNodeInstanceBusiTreeService;
    @Autowired
    private WfNodeInstanceDynamicService wfNodeInstanceDynamicService;
    @Autowired
    private WfNodeInstanceTaskService wfNodeInstanceTaskService;
    @Autowired
    private TodoService todoService;
    @Autowired
    private WfCcReceiverService wfCcReceiverService;
    @Autowired
    private WfTaskPfmService wfTaskPfmService;
    @Autowired
    private WfTaskPfmResultService wfTaskPfmResultService;
    @Autowired
    private WfModuleTitleService wfModuleTitleService;
    @Autowired
    private WfConsignationService wfConsignationService;
    @Autowired
    private WfExamService wExamService;

    /**
     * Passes an empty title down the overload chain and wraps the entity like the next overload.
     */
    @Transactional("transactionManager_app")
    public String startProc(String procInnerName, IWfBusiEntity busiEntity,
                            Map<String, Object> extraProcVars, String creatorId) {
        String procTitle = "";
        return this.startProc(procInnerName, procTitle, busiEntity, extraProcVars, creatorId);
    }

    /**
     * A null entity becomes an empty list rather than null. The private startProc then logs
     * "busiEntityList is empty." and saves no business entities, and the variable container is
     * built with a null entity.
     */
    @Transactional("transactionManager_app")
    public String startProc(String procInnerName, String procTitle,
                            IWfBusiEntity busiEntity, Map<String, Object> extraProcVars,
                            String creatorId) {
        List<IWfBusiEntity> busiEntities = new ArrayList<IWfBusiEntity>();
        if (busiEntity != null) {
            busiEntities.add(busiEntity);
        }
        return this.startProc(procInnerName, procTitle, busiEntities, extraProcVars, creatorId);
    }

    /**
     * The inner name is trimmed. A blank name, or one with no buffered definition, is logged under
     * SWF_PROC_DEBUG and raised as RuntimeException, which under Spring's default rule rolls back
     * this transaction. Processes started through this overload are never simulations.
     */
    @Transactional("transactionManager_app")
    public String startProc(String procInnerName, String procTitle,
                            List<IWfBusiEntity> busiEntityList, Map<String, Object> extraProcVars,
                            String creatorId) {
        procInnerName = CommonUtil.trim(procInnerName);
        if (procInnerName.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG")
                    .error("流程定义为空白.");
            throw new RuntimeException("流程定义为空白.");
        }

        WfDefProc defProc = this.wfDefProcService
                .getDefProcByInnerNameFromBuf(procInnerName);
        if (defProc == null) {
            EIPService
                    .getLogService("SWF_PROC_DEBUG")
                    .error(new StringBuilder("无效的流程定义:").append(
                            procInnerName).toString());
            throw new RuntimeException(new StringBuilder("无效的流程定义:").append(
                    procInnerName).toString());
        }

        boolean simulate = false;
        return this.startProc(defProc, procTitle, busiEntityList,
                extraProcVars, creatorId, simulate);
    }

    /**
     * Simulation entry: looks the definition up by id instead of inner name and sets simulate. In
     * the private startProc that skips the timeout deadlines and the start events, and in
     * processNodeInstance it skips end events. The map serves as the extra process variables.
     */
    @Transactional("transactionManager_app")
    public String startSimulateProc(String procDefId, String procTitle,
                                    List<IWfBusiEntity> busiEntityList,
                                    Map<String, Object> procVarContainer, String creatorId) {
        WfDefProc defProc = this.wfDefProcService
                .getDefProcByIdFromBuf(procDefId);
        if (defProc == null) {
            EIPService
                    .getLogService("SWF_PROC_DEBUG")
                    .error(
                            new StringBuilder("无效的流程定义:").append(procDefId)
                                    .toString());
            throw new RuntimeException(
                    new StringBuilder("无效的流程定义:").append(procDefId).toString());
        }

        boolean simulate = true;
        return this.startProc(defProc, procTitle, busiEntityList,
                procVarContainer, creatorId, simulate);
    }

    /**
     * called by startProc(), startSimulateProc().
     */
    @Transactional("transactionManager_app")
    private String startProc(WfDefProc defProc, String procTitle,
                             List<IWfBusiEntity> busiEntityList, Map<String, Object> extraProcVars,
                             String creatorId, boolean simulate) {
        // One timestamp serves as both the created and the latest-submit date, and setTimeOut
        // measures deadlines from this created date, so they count from the moment the process is
        // recorded.
        Date now = new Date();
        WfProc proc = new WfProc();
        proc.setProcInnerName(defProc.getProcInnerName());
        proc.setProcDefId(defProc.getId());
        proc.setCreatedById(creatorId);
        Person creator = EIPService.getEmpService().getEmp(creatorId);
        if (creator != null) {
            proc.setCreatedBy(creator.getName());
        }
        proc.setCreatedDate(now);
        proc.setLatestSubmitDate(now);
        proc.setProcStatus(ProcStatus.ACTIVE.getValue());
        proc.setDefVersion(defProc.getDefVersion());
        proc.setSimulate(simulate);
        // Deadlines are set only for real runs; a simulated process keeps whatever timeout values
        // a new WfProc starts with.
        if (!simulate) {
            NodeTimeoutSetting timeoutSetting = defProc.getTimeoutSetting();
            setTimeOut(proc, timeoutSetting);
        }
        // The process is saved before any step that reads proc.getProcId(); the variable
        // container, the saved entities and the start node are all keyed by that id.
        this.wfProcService.updateProc(proc);

        // Only the first entity of the list seeds the process variable container, although every
        // entity in the list is saved below.
        IWfBusiEntity busiEntity = null;
        if (busiEntityList != null && busiEntityList.size() > 0) {
            busiEntity = busiEntityList.get(0);
        }

        IProcVarContainer procVarContainer = this.wfProcVarContainerService
                .getProcVarContainer(proc.getProcId(), busiEntity,
                        extraProcVars);

        // No node instance is passed, so the context keeps the new process id and its procDefId
        // stays unset here; signal sets it before the start node runs.
        ExecutionContext execContext = this
                .initExecContext(proc.getProcId(), null, procVarContainer);
        execContext.setSimulate(simulate);

        // A null list skips saving silently, and an empty list is logged as an error. Neither case
        // stops the start.
        if (busiEntityList != null) {
            if (busiEntityList.size() > 0) {
                this.wfProcBusiEntityService.saveBusiEntities(proc.getProcId(),
                        proc.getCreatedById(), proc.getCreatedBy(),
                        busiEntityList, execContext);
            } else {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        "busiEntityList is empty.");
            }
        }

        // Start events (type 1) run after the entities are saved but before any node instance
        // exists. Event handlers therefore see the business data and variables, but no active task
        // yet.
        if (!simulate) {
            // 1: 流程启动事件
            List<WfDefEvent> events = defProc.getEventsByType(1);
            this.processEvents(events, execContext);
        }

        // signal the proc to run.
        boolean autoSignalWhenProcStarted = EIPService.getRegistryService()
                .getBoolean(AUTO_SIGNAL_WHEN_PROC_STARTED, true);
        // The definition and container built above are reused, so signal does not reload them.
        // With auto-signal off, the returned id belongs to an ACTIVE process that has no node
        // instances yet.
        if (autoSignalWhenProcStarted) {
            this.signal(proc, defProc, procVarContainer);
        }
        return proc.getProcId();
    }

    /**
     * Builds a fresh context for a process. When a node instance is given, its procId replaces the
     * passed one and its procDefId is copied. A null container is then loaded from the store by
     * that procId. If loading also gives null, the failure is only logged and the context carries
     * a null container.
     */
    public ExecutionContext initExecContext(String procId,
                                            IWfNodeInstance nodeInstance,
                                            IProcVarContainer procVarContainer) {
        ExecutionContext execContext = this.newExecContext();
        execContext.setProcId(procId);

        if (nodeInstance != null) {
            execContext.setProcDefId(nodeInstance.getProcDefId());
            execContext.setProcId(nodeInstance.getProcId());
        }

        if (procVarContainer == null) {
            procVarContainer = this.wfProcVarContainerService
                    .loadProcVarContainer(execContext.getProcId());
        }

        if (procVarContainer == null) {
            EIPService
                    .getLogService("SWF_PROC_DEBUG")
                    .error(new StringBuilder("failed to get procVarContainer, proc.id:")
                            .append(procId).toString());
        }
        execContext.setProcVarContainer(procVarContainer);
        return execContext;
    }

    /**
     * Factory that initExecContext uses for every context the engine builds.
     */
    public ExecutionContext newExecContext() {
        return new ExecutionContext();
    }

    private void processEvents(List<WfDefEvent> events, ExecContext execContext) {
        this.executorService.processEvents(events, execContext);
    }

    /**
     * Unlike signal(procId), this overload merges extraProcVars into the stored container before
     * signalling. An unknown id is logged and raised as RuntimeException.
     */
    public void signal(String procId, Map<String, Object> extraProcVars) {
        WfProc proc = this.wfProcService.getWfProc(procId);
        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("invalid procId:").append(procId)
                            .toString());
            throw new RuntimeException(
                    new StringBuilder("尚未创建或者未获取到流程实例:").append(
                            procId).toString());
        }

        IProcVarContainer procVarContainer = this.wfProcVarContainerService
                .getProcVarContainer(proc.getProcId(), extraProcVars);
        this.signal(proc, null, procVarContainer);
    }

    /**
     * Passes no container, so the private signal loads the stored one through initExecContext.
     */
    public void signal(String procId) {
        WfProc proc = this.wfProcService.getWfProc(procId);
        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("invalid procId:").append(procId)
                            .toString());
            throw new RuntimeException(
                    new StringBuilder("尚未创建或者未获取到流程实例:").append(
                            procId).toString());
        }
        this.signal(proc, null, null);
    }

    /**
     * send an inside signal to proc. the signal will push the proc's first node
     * instance to run.
     */
    @Transactional("transactionManager_app")
    private void signal(WfProc proc, WfDefProc defProc,
                        IProcVarContainer procVarContainer) {
        if (proc == null) {
            EIPService.getLogService().debug("proc is null.");
            return;
        }

        // When the caller did not supply a definition, it is taken from the buffer by the
        // process's own definition id. A missing definition is logged and raised.
        if (defProc == null) {
            defProc = this.wfDefProcService.getDefProcByIdFromBuf(proc
                    .getProcDefId());
            if (defProc == null) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder("无效的流程定义ID:").append(
                                        proc.getProcDefId()).append(
                                        ", 流程实例ID:").append(proc.getProcId())
                                        .toString());
                throw new RuntimeException(new StringBuilder("无效的流程定义ID:")
                        .append(proc.getProcDefId()).append(", 流程实例ID:")
                        .append(proc.getProcId()).toString());
            }
        }

        // procDefId is set from the definition here because initExecContext fills it only when a
        // node instance is passed.
        ExecutionContext executionContext = this.initExecContext(
                proc.getProcId(), null, procVarContainer);
        executionContext.setProcDefId(defProc.getId());

        WfDefNodeStart startDef = defProc.getWfDefNodeStart();
        WfNodeInstance startNodeInstance = this.wfNodeInstanceService
                .getStartInstance(proc.getProcId());
        // A completed start instance means the process was already signalled, so a repeated signal
        // does nothing. A start instance that exists but is not completed does not prevent a new
        // one from being created below.
        if (startNodeInstance != null && startNodeInstance.isCompleted()) {
            // ignore;
            return;
        }

        // The start node has no predecessor, hence the null parent. The new instance goes through
        // process(), which completes it and moves on to the following nodes.
        startNodeInstance = this.wfNodeInstanceService.newNodeInstance(null,
                startDef, executionContext);
        // Any Throwable from the run, errors included, is printed and rethrown as
        // RuntimeException, so the failure reaches the caller as an unchecked exception.
        try {
            this.process(startNodeInstance, defProc, executionContext);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new RuntimeException(t);
        }
    }

    /**
     * process a nodeInstance.
     */
    @Transactional("transactionManager_app")
    public void process(WfNodeInstance nodeInstance,
                        List<WfDefTransition> transPath, WfDefProc defProc,
                        ExecContext execContext) {
        // A null instance is only logged, and the method returns without touching the process.
        if (nodeInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "nodeInstance is null.");
            return;
        }

        // Every later step dispatches on the node definition or reads it, so an instance without
        // one is rejected with RuntimeException.
        WfDefNode defNode = nodeInstance.getDefNode();
        if (defNode == null) {
            throw new RuntimeException("defNode没有设置节点定义.");
        }

        // The current node name is recorded only on an ExecutionContext. Other ExecContext
        // implementations are logged but still processed.
        if (execContext instanceof ExecutionContext) {
            ExecutionContext context = (ExecutionContext) execContext;
            context.setCurrNodeName(defNode.getNodeName());
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("not an ExecutionContext instance:")
                            .append(execContext.getClass().getName())
                            .toString());
        }

        // No preset performer records are passed here; of the callers shown, only withdrawToNode
        // hands copied ones to processNodeInstance.
        List<WfTaskPfm> taskPfms = null;
        this.processNodeInstance(nodeInstance, transPath, taskPfms, defProc,
                execContext);
        // Task nodes wait for people and stay incomplete, so control returns here, and the
        // following nodes are reached later through completeTask. Start, gateway and end nodes
        // complete at once, so processing continues immediately.
        if (!nodeInstance.isCompleted()) {
            return;
        }
        this.wfNodeInstanceTaskService.processFollowingNodes(nodeInstance,
                transPath, defProc, execContext);
    }

    @Transactional("transactionManager_app")
    public void process(WfNodeInstance nodeInstance, WfDefProc defProc,
                        ExecContext execContext) {
        // Overload for callers without a transition path. The path is forwarded to the
        // business-tree service and to processFollowingNodes.
        List<WfDefTransition> transPath = null;
        this.process(nodeInstance, transPath, defProc, execContext);
    }

    /**
     * process a nodeInstance.
     */
    private void processNodeInstance(WfNodeInstance nodeInstance,
                                     List<WfDefTransition> transPath, List<WfTaskPfm> taskPfms,
                                     WfDefProc defProc, ExecContext execContext) {
        // Dispatches first by runtime class. For task instances it then dispatches by node type: 4
        // goes to the apply service, 6 to the business-tree service, 5 to the dynamic service, and
        // any other type to the ordinary task service, the only one that receives taskPfms. Only
        // start, gateway and end instances are completed directly in this method.
        if (nodeInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "nodeInstance is null.");
            return;
        }

        //-- 模拟环境?
        final boolean SIMULATE = nodeInstance.isSimulate();

        // Start and gateway nodes carry no work. Marking them completed and saving them lets
        // process() continue straight to processFollowingNodes.
        if (nodeInstance instanceof WfStartInstance) {
            // nothing to do for start node;
            nodeInstance.setCompleted(true);
            this.wfNodeInstanceService.update(nodeInstance);
        } else if (nodeInstance instanceof WfGatewayInstance) {
            // nothing to do for gateway node;
            nodeInstance.setCompleted(true);
            this.wfNodeInstanceService.update(nodeInstance);
        } else if (nodeInstance instanceof WfTaskInstance) {
            WfTaskInstance taskInstance = (WfTaskInstance) nodeInstance;
            int nodeType = taskInstance.getNodeType();
            // 4: 申请节点, 6: 业务树任务节点, 5: 动态任务节点
            if (nodeType == 4) {
                this.wfNodeInstanceApplyService.processNodeInstance(
                        nodeInstance, defProc, execContext);
            } else if (nodeType == 6) {
                this.wfNodeInstanceBusiTreeService.processNodeInstance(
                        nodeInstance, transPath, defProc, execContext);
            } else if (nodeType == 5) {
                this.wfNodeInstanceDynamicService.processNodeInstance(
                        nodeInstance, execContext);
            } else {
                // Type 2 ordinary task nodes, and any type not listed above, land here. This is
                // the only branch that receives the preset performer list.
                this.wfNodeInstanceTaskService.processNodeInstance(
                        nodeInstance, taskPfms, execContext);
            }
        } else if (nodeInstance instanceof WfEndInstance) {
            // End node: both the node and the process are closed, with status COMPLETE and a
            // completion time, before end events run. Event handlers therefore see a finished
            // process.
            nodeInstance.setCompleted(true);
            this.wfNodeInstanceService.update(nodeInstance);

            // The process is reread by the node instance's procId, so the status change does not
            // depend on a WfProc object the caller might hold.
            WfProc wfproc = this.wfProcService.getWfProc(nodeInstance
                    .getProcId());
            wfproc.setCompletedTime(new Date());
            wfproc.setProcStatus(ProcStatus.COMPLETE.getValue());
            this.wfProcService.updateProc(wfproc);

            // Marks the shared context so that later steps holding the same context can see that
            // the process has ended.
            execContext.setProcCompleted(true);

            // events.
            if (!SIMULATE) {
                // 3: 流程结束事件
                List<WfDefEvent> endEvents = defProc
                        .getEventsByType(3);
                // A failure in an end event is rethrown as RuntimeException, so it propagates to
                // the caller after the completion above has been written.
                try {
                    this.processEvents(endEvents, execContext);
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw new RuntimeException(t);
                }
            }
        } else {
            // Unknown instance classes are only logged and stay incomplete, so process() stops
            // there without advancing.
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("unsupported nodeInstance:").append(
                            nodeInstance.getClass().getName()).toString());
        }
    }

    /**
     * complete a task instance.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void completeTask(String actId, String personId,
                             String leavingTransition,
                             IWfBusiEntity busiEntity, Map<String, ?> pageParams,
                             Map<String, Object> extraProcVars, String nextActorId) {
        // Wraps a single entity into a list; a null entity gives an empty list, not null.
        List<IWfBusiEntity> busiEntities = new ArrayList<IWfBusiEntity>();
        if (busiEntity != null) {
            busiEntities.add(busiEntity);
        }
        this.completeTask(actId, personId, leavingTransition, busiEntities,
                pageParams, extraProcVars, nextActorId);
    }

    @Transactional(transactionManager = "transactionManager_app")
    public void completeTask(String actId, String personId,
                             String leavingTransition) {
        // Shortcut without business data: page params and extra variables are null, and
        // nextActorId is empty.
        List<IWfBusiEntity> busiEntities = new ArrayList<IWfBusiEntity>();
        this.completeTask(actId, personId, leavingTransition, busiEntities,
                null, null, "");
    }

    @Transactional("transactionManager_app")
    public void completeTask(String actId, String personId,
                             String leavingTransition,
                             List<IWfBusiEntity> busiEntityList,
                             Map<String, ?> pageParams, Map<String, Object> extraProcVars,
                             String nextActorId) {
        // The leaving value may name several transitions separated by commas; for example, "t1,t2"
        // becomes ["t1", "t2"]. splitTransitions covers null and blank input.
        List<String> leavingTransList = this.splitTransitions(leavingTransition);
        // T: 业务树任务, D: 动态任务, A: 普通任务
        String taskType = TableSetUtil.getTableSetNoFromIdStrTask(actId);
        // The letter taken from the id selects the service. An unrecognised letter is logged, and
        // the call returns without completing anything and without raising.
        if (taskType.equals("T")) {
            this.wfNodeInstanceBusiTreeService.completeTask(actId, personId,
                    leavingTransList, busiEntityList, pageParams,
                    extraProcVars, nextActorId);
        } else if (taskType.equals("D")) {
            this.wfNodeInstanceDynamicService.completeTask(actId, personId,
                    leavingTransList, busiEntityList, pageParams,
                    extraProcVars, nextActorId);
        } else if (taskType.equals("A")) {
            this.wfNodeInstanceTaskService.completeTask(actId, personId,
                    leavingTransList, busiEntityList, pageParams,
                    extraProcVars, nextActorId);
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("尚未支持的类型:").append(taskType).toString());
        }
    }

    /**
     * complete a task instance.
     */
    @Transactional("transactionManager_app")
    public void completeTask(IWfNodeInstance act, String personId,
                             String leavingTransition, List<IWfBusiEntity> busiEntityList,
                             Map<String, ?> pageParams, Map<String, Object> extraProcVars,
                             String nextActorId) {
        // Object form of completeTask: a null instance is logged and ignored.
        if (act == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "act is null.");
            return;
        }

        List<String> leavingTransList = this.splitTransitions(leavingTransition);

        // The two specific classes are tested before the general WfTaskInstance, so the last
        // branch receives only instances the first two did not match.
        if (act instanceof WfNodeInstanceBusiTree) {
            this.wfNodeInstanceBusiTreeService.completeTask(
                    (WfNodeInstanceBusiTree) act, personId, leavingTransList,
                    busiEntityList, pageParams, extraProcVars, nextActorId);
        } else if (act instanceof WfNodeInstanceDynamic) {
            this.wfNodeInstanceDynamicService.completeTask(
                    (WfNodeInstanceDynamic) act, personId, leavingTransList,
                    busiEntityList, pageParams, extraProcVars, nextActorId);
        } else if (act instanceof WfTaskInstance) {
            this.wfNodeInstanceTaskService.completeTask((WfTaskInstance) act,
                    personId, leavingTransList, busiEntityList, pageParams, extraProcVars, nextActorId);
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("尚未支持的类型:").append(act.getClass().getName())
                            .toString());
        }
    }

    public final class TodoParams {
        public static final String LATEST_ACT_RESULT = "TODO_latestActResult";

        public TodoParams() {
            super();
        }
    }

    /**
     * 更换任务的承担人.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void changeActor(String actId, String newActorIds) {
        // Reassigns a live task. The instance is loaded through the service its type letter points
        // to, and its process id is used to load the variable container for rebuilding messages.
        String procId = "";
        WfNodeInstanceBusiTree taskInstBusiTree = null;
        WfNodeInstanceDynamic taskInstDynamic = null;
        WfTaskInstance taskInst = null;

        String taskType = TableSetUtil.getTableSetNoFromIdStrTask(actId);
        if (taskType.equals("T")) {
            taskInstBusiTree = this.wfNodeInstanceBusiTreeService
                    .getWfNodeInstanceBusiTree(actId);
            procId = taskInstBusiTree.getProcId();
        } else if (taskType.equals("D")) {
            taskInstDynamic = this.wfNodeInstanceDynamicService
                    .getWfNodeInstanceDynamic(actId);
            procId = taskInstDynamic.getProcId();
        } else if (taskType.equals("A")) {
            taskInst = this.wfNodeInstanceService.getWfTaskInstance(actId);
            procId = taskInst.getProcId();
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("尚未支持的类型:").append(taskType).toString());
        }

        IProcVarContainer procVarContainer = this.wfProcVarContainerService
                .loadProcVarContainer(procId);
        ExecutionContext execContext = this
                .initExecContext(procId, null, procVarContainer);

        if (taskType.equals("T")) {
            // A business-tree definition holds one performer setting per role. The instance's role
            // index selects the setting used to rebuild its messages, and List.get throws
            // IndexOutOfBoundsException for an index outside the list.
            WfDefNodeTreeTask actDef = (WfDefNodeTreeTask) taskInstBusiTree
                    .getDefNode();
            TreeNodePerformerSetting treeActDef = actDef
                    .getPerformerSettingList().get(taskInstBusiTree.getRoleIndex());

            this.wfNodeInstanceBusiTreeService
                    .removeTaskMessages(taskInstBusiTree);
            this.wfTaskPfmService.changeActPfms(taskInstBusiTree, newActorIds);
            this.wfNodeInstanceBusiTreeService.refreshMessages(taskInstBusiTree,
                    execContext, treeActDef);
        } else if (taskType.equals("D")) {
            this.wfNodeInstanceDynamicService
                    .removeTaskMessages(taskInstDynamic);
            this.wfTaskPfmService.changeActPfms(taskInstDynamic, newActorIds);
            this.wfNodeInstanceDynamicService.refreshMessages(taskInstDynamic,
                    execContext);
        } else {
            this.wfNodeInstanceTaskService.removeTaskMessages(taskInst);
            this.wfTaskPfmService.changeActPfms(taskInst, newActorIds);
            this.wfNodeInstanceTaskService.refreshMessages(taskInst,
                    execContext);
        }
    }

    /**
     * Check without cached data: passing nulls makes the private version load the node instances
     * and compute the predecessors of the active tasks itself.
     */
    public boolean canWithdraw(String personId, WfProc proc,
                               WfTaskInstance targetTaskInstance) {
        List<WfNodeInstance> nodeInstances = null;
        List<WfTaskInstance> preTaskInstancesOfActiveTaskInsts = null;
        return this.canWithdraw(personId, proc, targetTaskInstance,
                nodeInstances, preTaskInstancesOfActiveTaskInsts);
    }

    /**
     * 检查目标节点的实例（已完成或者正在执行）是否可以撤回.
     */
    private boolean canWithdraw(String personId, WfProc proc,
                                WfTaskInstance targetTaskInstance,
                                List<WfNodeInstance> nodeInstances,
                                List<WfTaskInstance> preTaskInstancesOfActiveTaskInsts) {
        // The guards run in order: a blank person, a null process, a non-ACTIVE process and a null
        // target each give false with a log entry. After that, the process creator may withdraw
        // any target.
        personId = CommonUtil.trim(personId);
        if (personId.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "personId is empty.");
            return false;
        }

        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "proc is null.");
            return false;
        }
        if (proc.getProcStatus() != ProcStatus.ACTIVE.getValue()) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("proc is not active:").append(
                            proc.getProcId()).toString());
            return false;
        }
        if (targetTaskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "targetTaskInstance is null.");
            return false;
        }

        if (personId.equals(CommonUtil.trim(proc.getCreatedById()))) {
            return true;
        }

        // Target still open: the decision rests on the task's performer records. With none, or
        // with exactly one (the person is then the sole handler), withdrawal is refused.
        if (!targetTaskInstance.isCompleted()) {
            //-- 已排除发起人. 未办结的节点实例，只有待办人、预加签（附加）人可以撤回
            List<WfTaskPfm> taskPfms = this.wfTaskPfmService
                    .getActPfms(targetTaskInstance.getId());
            if (taskPfms == null || taskPfms.size() == 0) {
                // ignore
                return false;
            }
            //-- 有且只有一个待办人（没有预加签人），自身为待办人，不能撤回
            if (taskPfms.size() == 1) {
                return false;
            }

            // In this open-task branch, a missing definition or node gives false. The
            // completed-task branch below raises RuntimeException for the same gaps.
            WfDefProc defProc = this.wfDefProcService
                    .getDefProcByIdFromBuf(proc.getProcDefId());
            if (defProc == null) {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        new StringBuilder("无效的procDefId:").append(
                                proc.getProcDefId()).append(", proc.id:")
                                .append(proc.getProcId()).toString());
                return false;
            }

            //-- 多个待办（有预加签人）, 单一决策条件下，预加签的分配人可以撤回
            WfDefNodeTask taskNode = defProc
                    .getDefNodeTaskByNameOrId(targetTaskInstance.getNodeId());
            if (taskNode == null) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder("无效的taskNodeId:")
                                        .append(
                                                targetTaskInstance.getNodeId())
                                        .append(", targetTaskInstance.id:")
                                        .append(targetTaskInstance.getId())
                                        .toString());
                return false;
            }

            // 1: 单一决策; taskPfmType 1: 预加签, 0: 普通待办
            if (taskNode.getTaskNodePerformerSetting().getPerformerConcurrence() == AbstractPerformerSetting.Concurrence.PREEMPT) {
                // Single-decision (PREEMPT) nodes: the person may withdraw only if they assigned
                // at least one extra-exam record on this task, whether or not that record is
                // finished.
                for (WfTaskPfm taskPfm : taskPfms) {
                    if (personId.equals(CommonUtil.trim(taskPfm
                            .getAssignerId()))
                            && taskPfm.getTaskPfmType() == WfTaskPfm.TaskPfmType.EXTRA_EXAM) {
                        return true;
                    }
                }
                return false;
            }

            //-- 会签模式：未完成的待办中只剩本人分配的预加签时才可撤回.
            List<WfTaskPfmResult> taskResults = this.wfTaskPfmResultService
                    .getTaskResultList(targetTaskInstance.getId());

            // Both flags start false. If no pending record remains after skipping completed ones
            // and the person's own ordinary record, the answer is false.
            boolean isAssigner = false;
            boolean allAreExtraExamRecs = false;

            // Walks the pending records in list order. Pending [own EXAM, EXTRA_EXAM assigned by
            // the person]: the first is skipped and the second sets both flags, so the answer is
            // true. Pending [EXTRA_EXAM by the person, EXAM assigned by someone else]: the loop
            // breaks on the second with isAssigner false. An ordinary record assigned by the
            // person breaks with allAreExtraExamRecs false.
            for (WfTaskPfm taskPfm : taskPfms) {
                boolean completed = this.wfTaskPfmService.hasCompleted(
                        taskPfm, taskResults);
                if (completed) {
                    continue;
                }

                //-- 本人未完成的普通待办不影响判断
                if (personId.equals(CommonUtil.trim(taskPfm.getEmpId()))
                        && taskPfm.getTaskPfmType() == WfTaskPfm.TaskPfmType.EXAM) {
                    continue;
                }

                if (!personId.equals(CommonUtil.trim(taskPfm.getAssignerId()))) {
                    // the model is ALL_COMPLETE
                    // has other PerformerIds except current person, do not allow to withdraw.
                    isAssigner = false;
                    break;
                }

                isAssigner = true;
                if (taskPfm.getTaskPfmType() == WfTaskPfm.TaskPfmType.EXTRA_EXAM) {
                    allAreExtraExamRecs = true;
                } else {
                    allAreExtraExamRecs = false;
                    break;
                }
            }
            if (isAssigner && allAreExtraExamRecs) {
                //-- 只是预加签任务 给自己的预加签 保留撤回权限
                return true;
            } else {
                //-- 有其他人的附加任务，取消撤回权限
                return false;
            }

        } else {
            //-- 已经办结的任务实例（包括会签的部分完成），只有参与人能撤回.
            List<WfTaskPfmResult> taskResults = this.wfTaskPfmResultService
                    .getTaskResultList(targetTaskInstance.getId());
            // Target already finished, fully or in part: only someone who has a result on it can
            // withdraw, and the node's withdraw type then decides.
            if (taskResults == null || taskResults.size() == 0) {
                // ignore
                return false;
            }

            boolean isInTaskResults = false;
            for (WfTaskPfmResult taskResult : taskResults) {
                if (personId.equals(CommonUtil.trim(taskResult.getEmpId()))) {
                    isInTaskResults = true;
                    break;
                }
            }
            if (!isInTaskResults) {
                return false;
            }

            WfDefProc defProc = this.wfDefProcService
                    .getDefProcByIdFromBuf(proc.getProcDefId());
            if (defProc == null) {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        new StringBuilder("无效的procDefId:").append(
                                proc.getProcDefId()).append(", proc.id:")
                                .append(proc.getProcId()).toString());
                throw new RuntimeException(new StringBuilder("无效的procDefId:")
                        .append(proc.getProcDefId()).append(", proc.id:")
                        .append(proc.getProcId()).toString());
            }

            WfDefNodeTask taskNode = defProc
                    .getDefNodeTaskByNameOrId(targetTaskInstance.getNodeId());
            if (taskNode == null) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder("无效的节点定义ID:")
                                        .append(
                                                targetTaskInstance.getNodeId())
                                        .append(", targetTaskInstance.id:")
                                        .append(targetTaskInstance.getId())
                                        .toString());
                throw new RuntimeException(
                        new StringBuilder("无效的节点定义ID:").append(
                                        targetTaskInstance.getNodeId()).append(
                                        ", targetTaskInstance.id:").append(
                                        targetTaskInstance.getId()).toString());
            }

            // A node without a performer setting has no withdraw type to read, so it is refused.
            if (taskNode.getTaskNodePerformerSetting() == null) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "taskNode.taskNodePerformerSetting is null, taskNode.id:")
                                        .append(taskNode.getId()).toString());
                return false;
            }
            int withdrawType = taskNode.getTaskNodePerformerSetting()
                    .getWithdrawType();
            //-- 撤回类型： 1: 后续活跃任务尚未处理时可撤回; 0: 不允许撤回; 2: 允许撤回
            if (withdrawType == 1) {
                // Withdraw type 1 needs the whole instance list. withdraw() passes the list in, so
                // a scan over many candidates loads it only once.
                if (nodeInstances == null) {
                    nodeInstances = this.wfNodeInstanceService
                            .getNodeInstances(proc.getProcId());
                }
                // Only open ordinary task nodes (type 2) count as active here; dynamic and
                // business-tree instances are not considered.
                List<WfTaskInstance> activeTaskInstances = new ArrayList<WfTaskInstance>();
                for (WfNodeInstance nodeInstance : nodeInstances) {
                    // 2: 任务节点
                    if (nodeInstance.getNodeType() == 2
                            && !nodeInstance.isCompleted()) {
                        activeTaskInstances.add((WfTaskInstance) nodeInstance);
                    }
                }
                //-- 当前正在办的任务中，不能有已经处理的
                if (preTaskInstancesOfActiveTaskInsts == null) {
                    // Predecessors of every active task, built once when the caller passed none.
                    // withdraw() builds the same list up front and reuses it for each candidate.
                    preTaskInstancesOfActiveTaskInsts = new ArrayList<WfTaskInstance>();
                    for (WfTaskInstance activeTaskInstance : activeTaskInstances) {
                        List<WfTaskInstance> preTIs = this.wfNodeInstanceService
                                .getPreTaskInstances(nodeInstances,
                                        activeTaskInstance);
                        preTaskInstancesOfActiveTaskInsts.addAll(preTIs);
                    }
                }

                // The target must appear among the predecessor instances of an active task. Any
                // other finished task gives false.
                boolean isInPreTaskInstancesOfActiveTI = false;
                for (WfTaskInstance preTaskInstance : preTaskInstancesOfActiveTaskInsts) {
                    if (targetTaskInstance.getId().equals(
                            preTaskInstance.getId())) {
                        isInPreTaskInstancesOfActiveTI = true;
                        break;
                    }
                }
                if (isInPreTaskInstancesOfActiveTI) {
                    // getTaskResultList is called with a second argument of 0. A non-empty list
                    // for any active task turns the answer to false.
                    boolean activeTaskInstanceHasBeenExamed = false;
                    for (WfTaskInstance activeTaskInstance : activeTaskInstances) {
                        List<WfTaskPfmResult> resultList = this.wfTaskPfmResultService
                                .getTaskResultList(
                                        activeTaskInstance.getId(),
                                        0);
                        if (resultList != null && resultList.size() > 0) {
                            activeTaskInstanceHasBeenExamed = true;
                            break;
                        }
                    }
                    return !activeTaskInstanceHasBeenExamed;
                } else {
                    return false;
                }

            } else if (withdrawType == 0) {
                return false;

            } else if (withdrawType == 2) {
                return true;
            } else {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        new StringBuilder("尚未支持的撤回权限设置:").append(
                                withdrawType).toString());
                return false;
            }
        }
    }

    /**
     * 尚未处理或者等待意见的任务的处理人可以撤回预加签任务.
     */
    public boolean withdrawExtraExam(WfProc proc, String personId) {
        // The task used is the one from getActiveTaskInstance, which returns null for a null or
        // non-ACTIVE process.
        WfTaskInstance currTaskInstance = this.getActiveTaskInstance(proc);
        return this.withdrawExtraExam(proc, personId, currTaskInstance);
    }

    private boolean withdrawExtraExam(WfProc proc, String personId,
                                      WfTaskInstance currTaskInstance) {
        // Once the task is resolved, this deletes the person's pending extra-exam assignments,
        // deletes the person's own results on the task so their record returns to pending, and
        // rebuilds the task's messages. After the blank-person and no-performer checks it returns
        // true, even when nothing was deleted.
        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "流程实例为空.");
            return false;
        }

        personId = CommonUtil.trim(personId);
        if (personId.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("撤回人不明确，不能执行撤回操作, 流程实例ID:").append(
                            proc.getProcId()).toString());
            return false;
        }

        // -- 尚未处理或者等待意见的任务的处理人可以撤回预加签任务.
        List<WfTaskPfm> taskPfms = this.wfTaskPfmService
                .getActPfms(currTaskInstance.getId());
        if (taskPfms == null || taskPfms.size() == 0) {
            // ignore
            return false;
        }

        List<WfTaskPfmResult> taskResults = this.wfTaskPfmResultService
                .getTaskResultList(currTaskInstance.getId());
        List<WfTaskPfm> taskPfmsToDel = new ArrayList<WfTaskPfm>();
        for (WfTaskPfm taskPfm : taskPfms) {
            boolean completed = this.wfTaskPfmService.hasCompleted(taskPfm,
                    taskResults);
            if (completed) {
                continue;
            }

            // A record is kept for deletion only when it is still pending, was assigned by this
            // person and is of type EXTRA_EXAM. Finished extra exams stay, together with their
            // results.
            if (!personId.equals(CommonUtil.trim(taskPfm.getAssignerId()))
                    || taskPfm.getTaskPfmType() != WfTaskPfm.TaskPfmType.EXTRA_EXAM) {
                continue;
            } else {
                taskPfmsToDel.add(taskPfm);
            }
        }
        // Deletion runs even for an empty list. The records removed here are still in taskPfms, so
        // the loop below also sees them when matching by empId.
        this.wfTaskPfmService.delete(taskPfmsToDel);

        // -- 删除撤回人自己的处理结果，恢复为待处理.
        for (WfTaskPfm taskPfm : taskPfms) {
            // Results are matched to records when recordId equals the record's id. Every result on
            // the person's own records is deleted, whatever the record type.
            if (!personId.equals(CommonUtil.trim(taskPfm.getEmpId()))) {
                continue;
            }
            for (WfTaskPfmResult taskResult : taskResults) {
                if (taskResult.getRecordId().equals(taskPfm.getId())) {
                    this.wfTaskPfmResultService.delete(taskResult);
                }
            }
        }

        // The container is fetched with an empty extra map, so only stored variables feed the
        // rebuilt messages.
        IProcVarContainer procVarContainer = this.wfProcVarContainerService
                .getProcVarContainer(proc.getProcId(), new HashMap<String, Object>());
        ExecutionContext execContext = this
                .initExecContext(proc.getProcId(), null, procVarContainer);

        // The instance may arrive without its definition node. The node is then looked up in the
        // buffered definition, so refreshMessages has the node's settings.
        if (currTaskInstance.getDefNode() == null) {
            WfDefProc defProc = this.wfDefProcService
                    .getDefProcByIdFromBuf(proc.getProcDefId());
            if (defProc != null) {
                WfDefNodeTask taskNode = defProc
                        .getDefNodeTaskByNameOrId(currTaskInstance.getNodeId());
                currTaskInstance.setDefNode(taskNode);
            }
        }

        this.wfNodeInstanceTaskService.refreshMessages(currTaskInstance,
                execContext);
        return true;
    }

    private boolean withdrawToNode(WfProc proc, WfTaskInstance targetTaskInstance) {
        // Moves the process back to the target node. It closes the active task, starts a new
        // instance of the target's node with the closed task as parent, and gives it the target's
        // ordinary performers again. It returns false for a null process or target, an unknown
        // definition or node, no active task, or an active task that already sits on the target
        // node.
        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "proc is null.");
            return false;
        }
        if (targetTaskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "targetTaskInstance is null.");
            return false;
        }

        WfDefProc procDef = this.wfDefProcService
                .getDefProcByIdFromBuf(proc.getProcDefId());
        if (procDef == null) {
            return false;
        }

        WfDefNodeTask tgtNode = procDef
                .getDefNodeTaskByNameOrId(targetTaskInstance.getNodeId());
        if (tgtNode == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("无效的目标节点：").append(
                            targetTaskInstance.getNodeId()).toString());
            return false;
        }

        // -- cancel current active task instance.
        WfTaskInstance act = this.getActiveTaskInstance(proc);
        if (act == null) {
            // ignore
            return false;
        }
        if (CommonUtil.trim(tgtNode.getId()).equals(
                CommonUtil.trim(act.getNodeId()))) {
            // ignore;
            return false;
        }
        act.setActResult("");
        act.setActResultIsPositive(true);
        act.setCompleted(true);
        act.setCompletedTime(new Date());
        this.wfNodeInstanceTaskService.removeTaskMessages(act);
        this.wfNodeInstanceService.update(act);

        // The context is built from the closed task, so it carries that task's process id and
        // definition id, plus the stored variables.
        ExecContext execContext = this.initExecContext(proc.getProcId(), act,
                null);
        WfTaskInstance newNodeInstance = (WfTaskInstance) this.wfNodeInstanceService
                .newNodeInstance(act, tgtNode, execContext);

        // -- copy pfms from targetTaskInstance.
        List<WfTaskPfm> srcTaskPfms = this.wfTaskPfmService.getActPfms(
                targetTaskInstance.getId(), 0);
        // Only type-0 (ordinary) performers of the target instance are copied; any extra-exam
        // performers it had are not. Each copy is a new record on the new instance with the same
        // person, assigner, consigner, display order and concurrence.
        List<WfTaskPfm> tgtTaskPfms = new ArrayList<WfTaskPfm>();
        for (WfTaskPfm srcTaskPfm : srcTaskPfms) {
            WfTaskPfm tgtTaskPfm = this.wfTaskPfmService
                    .newTaskPfm(newNodeInstance);
            tgtTaskPfm.setAssignerId(srcTaskPfm.getAssignerId());
            tgtTaskPfm.setConsignerId(srcTaskPfm.getConsignerId());
            tgtTaskPfm.setEmpId(srcTaskPfm.getEmpId());
            tgtTaskPfm.setDisplayOrder(srcTaskPfm.getDisplayOrder());
            tgtTaskPfm.setEmpName(srcTaskPfm.getEmpName());
            tgtTaskPfm.setMultiPerformers(srcTaskPfm.isMultiPerformers());
            tgtTaskPfm
                    .setPerformerConcurrence(srcTaskPfm.getPerformerConcurrence());
            tgtTaskPfm.setTaskPfmType(srcTaskPfm.getTaskPfmType());
            tgtTaskPfms.add(tgtTaskPfm);


            // The source record's result, when present, is kept but annotated with the minute of
            // the withdrawal (yyyy-MM-dd HH:mm, default time zone). Its exam record is deleted.
            WfTaskPfmResult pfmResult = this.wfTaskPfmResultService.get(srcTaskPfm.getId());
            if (pfmResult != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = new Date();
                String str = sdf.format(date);
                pfmResult.setCompleteModeExtra("与" + str + "撤回!");
                this.wfTaskPfmResultService.update(pfmResult);
            }

            WfExam wfExam = wExamService.get(srcTaskPfm.getId());
            if (wfExam != null) {
                wExamService.delete(wfExam);
            }

        }
        // processNodeInstance is called with the copied performers instead of process(), so
        // nothing past the new node is walked here.
        this.processNodeInstance(newNodeInstance, null, tgtTaskPfms, procDef,
                execContext);
        return true;
    }

    @Transactional(transactionManager = "transactionManager_app")
    public boolean withdraw(String procId, String personId) {
        // Entry point for a person pulling a process back. Blank ids, an unknown process or no
        // suitable target give false. If the person is the creator, the whole process is aborted
        // and the result is true.
        procId = CommonUtil.trim(procId);
        if (procId.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "请指明需要撤回的流程实例ID.");
            return false;
        }

        personId = CommonUtil.trim(personId);
        if (personId.length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("撤回人不明确，不能执行撤回操作, procId:").append(
                            procId).toString());
            return false;
        }
        WfProc proc = this.wfProcService.getWfProc(procId);
        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("无效的流程实例ID:").append(procId).toString());
            return false;
        }

        String creatorId = CommonUtil.trim(proc.getCreatedById());
        if (creatorId.equals(personId)) {
            // creator can abort it.
            this.abortProc(procId);
            return true;
        }

        // -- check active task instance(s).
        List<WfNodeInstance> nodeInstances = this.wfNodeInstanceService
                .getNodeInstances(procId);
        // Open task instances of types 2, 5 and 6 count as active, and withdrawal needs exactly
        // one of them.
        List<WfTaskInstance> activeTaskInstances = new ArrayList<WfTaskInstance>();
        for (WfNodeInstance nodeInstance : nodeInstances) {
            if (!(nodeInstance instanceof WfTaskInstance)) {
                continue;
            } else if (nodeInstance.isCompleted()) {
                continue;
            }

            // 2: 任务节点, 5: 动态任务节点, 6: 业务树任务节点
            if (nodeInstance.getNodeType() == 2
                    || nodeInstance.getNodeType() == 5
                    || nodeInstance.getNodeType() == 6) {
                activeTaskInstances.add((WfTaskInstance) nodeInstance);
            }
        }

        if (activeTaskInstances.size() == 0) {
            // 流程办结后，不允许撤回操作.
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("流程实例没有活跃的任务， 流程实例ID:").append(procId)
                            .append(", 租户:").append(
                                    EIPService.getContextService().getTenantNo())
                            .toString());
            return false;
        }
        if (activeTaskInstances.size() > 1) {
            // 存在并行执行的任务，不能撤回.
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("有其他任务正在执行，无法撤回. 流程实例ID:").append(procId)
                            .append(", 租户:").append(
                                    EIPService.getContextService().getTenantNo())
                            .toString());
            return false;
        }

        // Predecessors are computed once here and handed to canWithdraw along with the instance
        // list, so the candidate loop does no extra loading.
        List<WfTaskInstance> preTaskInstancesOfActiveTaskInsts = new ArrayList<WfTaskInstance>();
        for (WfTaskInstance activeTaskInstance : activeTaskInstances) {
            List<WfTaskInstance> preTIs = this.wfNodeInstanceService
                    .getPreTaskInstances(nodeInstances, activeTaskInstance);
            preTaskInstancesOfActiveTaskInsts.addAll(preTIs);
        }
        WfTaskInstance targetTaskInstance = null;

        Set<String> checkedTaskIds = new HashSet<String>();
        // The list is scanned from its end, type 2 only, and for each node id only the first
        // instance met (the one nearest the end) is checked. Each passing candidate overwrites the
        // target, so the last one found, nearest the list's start, wins. Example: for [A1, B1, A2,
        // C1] the scan checks C1, A2 and B1 and skips A1; if C1 and B1 both pass, B1 becomes the
        // target.
        for (int i = nodeInstances.size() - 1; i >= 0; i--) {
            WfNodeInstance nodeInstance = nodeInstances.get(i);
            if (nodeInstance.getNodeType() != 2) {
                continue;
            }

            WfTaskInstance taskInstance = (WfTaskInstance) nodeInstance;
            if (checkedTaskIds.contains(taskInstance.getNodeId())) {
                continue;
            }

            checkedTaskIds.add(taskInstance.getNodeId());
            if (this.canWithdraw(personId, proc, taskInstance, nodeInstances,
                    preTaskInstancesOfActiveTaskInsts)) {
                targetTaskInstance = taskInstance;
            }
        }

        if (targetTaskInstance == null) {
            String msg = new StringBuilder("无法找到可撤回的步骤，流程实例ID:").append(procId)
                    .append(", 人员:").append(personId).toString();


            // The person's name is appended to the log message when the person is found.
            Person psn = EIPService.getEmpService().getEmp(personId);
            if (psn != null) {
                msg += (":" + psn.getName());
            }

            EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
            return false;
        }

        WfNodeInstance activeTaskInstance = activeTaskInstances.get(0);
        // If the chosen target is the active task itself, the person can only pull back their
        // extra-exam assignments. Otherwise the process moves back to the target node.
        if (targetTaskInstance.getId().equals(activeTaskInstance.getId())) {
            return this.withdrawExtraExam(proc, personId, targetTaskInstance);
        } else {
            return this.withdrawToNode(proc, targetTaskInstance);
        }
    }

    @Transactional(transactionManager = "transactionManager_app")
    public void completeExtraExam(String taskInstanceId, String personId, Map<String, ?> pageParams, Map<String, Object> extraProcVars) {
        // Routes by the id's type letter, as completeTask does; unknown letters are only logged.
        String taskType = TableSetUtil
                .getTableSetNoFromIdStrTask(taskInstanceId);
        if (taskType.equals("T")) {
            this.wfNodeInstanceBusiTreeService.completeExtraExam(taskInstanceId,
                    personId, pageParams, extraProcVars);
        } else if (taskType.equals("D")) {
            this.wfNodeInstanceDynamicService.completeExtraExam(
                    taskInstanceId, personId, pageParams, extraProcVars);
        } else if (taskType.equals("A")) {
            this.wfNodeInstanceTaskService.completeExtraExam(taskInstanceId,
                    personId, pageParams, extraProcVars);
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("尚未支持的类型:").append(taskType).toString());
        }

    }

    /**
     * Returns the active task only for an ACTIVE process, and null for a null or non-active one.
     */
    private WfTaskInstance getActiveTaskInstance(WfProc proc) {
        if (proc == null) {
            return null;
        }
        if (proc.getProcStatus() == ProcStatus.ACTIVE.getValue()) {
            return this.wfNodeInstanceService.getActiveTaskInstance(proc
                    .getProcId());
        }
        return null;
    }

    @Transactional(transactionManager = "transactionManager_app")
    public void switchToNode(String procId, String targetNodeNameOrId,
                             String actorId) {
        // Jumps the process to a named node. It returns without action for an unknown process,
        // definition or node, when there is no active instance, or when the active instance is
        // already on the target node.
        WfProc proc = this.wfProcService.getWfProc(procId);
        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("switchToNode():proc is null,procId=")
                            .append(procId).toString());
            return;
        }

        WfDefProc procDef = this.wfDefProcService
                .getDefProcByIdFromBuf(proc.getProcDefId());
        if (procDef == null) {
            return;
        }

        // Any node kind can be a target here, whereas withdrawToNode accepts only task nodes.
        WfDefNode tgtNode = procDef.getWfDefNode(targetNodeNameOrId);
        if (tgtNode == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("无效的目标节点：").append(targetNodeNameOrId)
                            .toString());
            return;
        }

        // -- cancel current active task instance.
        WfTaskInstance act = this.wfNodeInstanceService
                .getActiveInstance(procId);
        if (act == null) {
            // ignore;
            return;
        }

        /**
         * 与目标节点相同 不跳转
         */
        String currNodeId = CommonUtil.trim(act.getNodeId());
        String targetNodeId = CommonUtil.trim(tgtNode.getId());
        if (targetNodeId.equals(currNodeId)) {
            // ignore;
            return;
        }

        /**
         * 按当前节点类型清除待办消息
         */
        int nodeType = act.getNodeType();
        if (nodeType == 5) {
            List<WfNodeInstanceDynamic> list = this.wfNodeInstanceDynamicService
                    .getActiveDynamicTaskInstances(proc.getProcId(), act.getId());
            if (list != null && list.size() > 0) {
                this.wfNodeInstanceDynamicService
                        .removeTaskMessages(list.get(0));
            }
        } else if (nodeType == 6) {
            List<WfNodeInstanceBusiTree> list = this.wfNodeInstanceBusiTreeService
                    .getActiveTreeTaskInstances(proc.getProcId(), act.getId());
            if (list != null && list.size() > 0) {
                this.wfNodeInstanceBusiTreeService.removeTaskMessages(list
                        .get(0));
            }
        } else {
            this.wfNodeInstanceTaskService.removeTaskMessages(act);
        }

        act.setActResult("");
        act.setActResultIsPositive(true);
        act.setCompleted(true);
        act.setCompletedTime(new Date());
        this.wfNodeInstanceService.update(act);

        ExecutionContext execContext = this.initExecContext(procId, act, null);

        // -- resume newNodeInstance;
        WfNodeInstance targetNodeInstance = this.wfNodeInstanceService
                .newNodeInstance(act, tgtNode, execContext);

        // These context values are set before processNodeInstance reads the context. actorId is
        // passed through unchanged, so its format is whatever the node services expect.
        execContext.setLastActorResult("");
        execContext.setNodeIdForNextTask(targetNodeInstance.getNodeId());
        execContext.setActorIdsForNextTask(actorId);

        // As in withdrawToNode, processNodeInstance is called directly, so the target's following
        // nodes are not walked here.
        this.processNodeInstance(targetNodeInstance, null, null, procDef,
                execContext);
    }

    /**
     * 暂缓执行流程.
     */
    public void suspendProc(String procId) {
        EIPService.getLogService().error("尚未实现.");
    }

    /**
     * 恢复执行流程.
     */
    public void resumeProc(String procId) {
        EIPService.getLogService().error("尚未实现.");
    }

    /**
     * 等于abortProc(procId, null);
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void abortProc(String procId) {
        // An unknown id gives a null process, which the private abort ignores.
        WfProc proc = this.wfProcService.getWfProc(procId);
        this.abortProc(proc);
    }

    /**
     * 等于abortProc(proc, 0, null, userProfile);
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void abortProc(String procId, UserProfile userProfile) {
        // Aborts with reason 0 and writes the user's audit entry. The container is left null, so
        // abort events receive the stored one through initExecContext.
        WfProc proc = this.wfProcService.getWfProc(procId);
        this.abortProc(proc, 0, null, userProfile);
    }

    /**
     * 加载流程变量后中止流程.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void abortProc(String procId, int abortReasonType, UserProfile userProfile) {
        WfProc proc = this.wfProcService.getWfProc(procId);
        // Loads the stored container without extra variables, so abort events can read the process
        // data.
        IProcVarContainer procVarContainer = this.wfProcVarContainerService.getProcVarContainer(procId, null);
        this.abortProc(proc, abortReasonType, procVarContainer, userProfile);
    }

    /**
     * 中止流程，清除待办消息并执行流程中止事件.
     */
    @Transactional(transactionManager = "transactionManager_app")
    private void abortProc(WfProc proc, int abortReasonType, IProcVarContainer procVarContainer, UserProfile userProfile) {
        // A null process, or one that is already aborted, is left alone, so repeated aborts run
        // the abort events only once.
        if (proc == null) {
            return;
        }
        if (proc.getProcStatus() == ProcStatus.ABORTED.getValue()) {
            return;
        }

        this.removeProcMessages(proc.getProcId());

        proc.setProcStatus(ProcStatus.ABORTED.getValue());
        proc.setAbortReasonType(abortReasonType);
        proc.setCompletedTime(new Date());
        this.wfProcService.updateProc(proc);

        WfDefProc procDef = this.wfDefProcService
                .getDefProcByIdFromBuf(proc.getProcDefId());
        if (procDef == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("无法获取流程定义， procId:").append(
                            proc.getProcId()).toString());
            return;
        }

        // 2: 流程中止事件
        List<WfDefEvent> events = procDef
                .getEventsByType(2);
        // Abort events (type 2) run after the status change, so handlers see an ABORTED process.
        ExecContext execContext = this.initExecContext(proc.getProcId(),
                null, procVarContainer);
        this.processEvents(events, execContext);

        // Only aborts that carry a user write an audit entry. String.valueOf turns a null name
        // into "null" instead of failing.
        if (userProfile != null) {
            String msg = new StringBuilder(String.valueOf(userProfile.getName())).append("(")
                    .append(userProfile.getAccountLogin())
                    .append(")中止了流程, 流程实例ID：").append(proc.getProcId())
                    .append(", 所属流程:").append(procDef.getProcName())
                    .toString();
            EIPService
                    .getLogService("SWF_PROC")
                    .info(userProfile, "流程引擎—中止流程", msg, null, null);
        }
    }

    /**
     * 等于abortProc(proc, 0, null, null)
     */
    @Transactional(transactionManager = "transactionManager_app")
    private void abortProc(WfProc proc) {
        this.abortProc(proc, 0, null, null);
    }

    /**
     * 返回当前活跃任务所在节点的名称.
     */
    public String getRootTokenNodeName(String procId) {
        // Returns "" when the process is not active or has no active instance, and null when the
        // instance's node is missing from its definition, so callers can tell the two cases apart.
        WfTaskInstance act = this.getActiveTaskInstanceByProcId(procId);
        if (act == null) {
            // ignore.
            return "";
        }
        WfDefNode node = this.getWfDefNode(act);
        if (node == null) {
            // error.
            EIPService
                    .getLogService("SWF_PROC_DEBUG")
                    .error(
                            new StringBuilder("invalid nodeId:")
                                    .append(act.getNodeId())
                                    .append(", nodeInstanceId:")
                                    .append(act.getId())
                                    .toString());
            return null;
        }
        return node.getNodeName();
    }

    public WfDefNode getWfDefNode(WfNodeInstance nodeInstance) {
        if (nodeInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "nodeInstance is null.");
            return null;
        }
        // The node is resolved in the buffered definition named by the procDefId stored on the
        // instance itself.
        String procDefId = nodeInstance.getProcDefId();
        WfDefProc defProc = this.wfDefProcService
                .getDefProcByIdFromBuf(procDefId);
        if (defProc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("invalid procDefId:").append(procDefId)
                            .toString());
            return null;
        }

        String nodeId = nodeInstance.getNodeId();
        return defProc.getWfDefNode(nodeId);
    }

    public WfDefNodeTask getWfDefNodeTask(WfTaskInstance taskInstance) {
        if (taskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "nodeInstance is null.");
            return null;
        }
        String procDefId = taskInstance.getProcDefId();
        WfDefProc defProc = this.wfDefProcService
                .getDefProcByIdFromBuf(procDefId);
        if (defProc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("invalid procDefId:").append(procDefId)
                            .toString());
            return null;
        }

        String nodeId = taskInstance.getNodeId();
        // The node must be a task node; for any other node kind the cast throws
        // ClassCastException.
        return (WfDefNodeTask) defProc.getWfDefNode(nodeId);
    }

    private WfTaskInstance getActiveTaskInstanceByProcId(String procId) {
        // An unknown process gives a null status, which is logged and treated as having no active
        // instance.
        ProcStatus procStatus = this.wfProcService.getProcStatus(procId);
        if (procStatus == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("failed to get procStatus by procId:")
                            .append(procId).toString());
            return null;
        }

        if (!ProcStatus.ACTIVE.equals(procStatus)) {
            // ignore
            return null;
        }

        return this.wfNodeInstanceService.getActiveInstance(procId);
    }

    /**
     * 尚未实现.
     */
    public List<String> getActiveTaskInstanceIds(String procId, String actorId) {
        EIPService.getLogService().error("尚未实现.");
        return null;
    }

    /**
     * 获取某一流程所有活动任务IDs
     */
    public List<String> getActiveTaskInstanceIds(String procId) {
        // Collects the ids of all active task instances, skipping null entries; for an inactive
        // process the list is empty.
        List<String> ids = new ArrayList<String>();
        List<IWfNodeInstance> nodeInstances = this
                .getActiveTaskInstances(procId);
        for (IWfNodeInstance nodeInstance : nodeInstances) {
            if (nodeInstance == null) {
                continue;
            }
            ids.add(nodeInstance.getId());
        }
        return ids;
    }

    public List<IWfNodeInstance> getActiveTaskInstances(String procId) {
        // For an inactive process an empty list is returned without querying instances. Otherwise
        // the list has a fixed order: apply tasks, ordinary tasks, business-tree tasks, then
        // dynamic tasks. The JSON startProc completes the first element, so an apply task is
        // chosen when one exists.
        if (!this.wfProcService.isActiveProc(procId)) {
            return new ArrayList<IWfNodeInstance>();
        }

        List<IWfNodeInstance> nodeInstances = new ArrayList<IWfNodeInstance>();
        List<WfTaskInstance> applyTaskInstances = this.wfNodeInstanceService
                .getActiveApplyTaskInstances(procId);

        if (applyTaskInstances != null && applyTaskInstances.size() > 0) {
            for (WfTaskInstance ti : applyTaskInstances) {
                nodeInstances.add(ti);
            }
        }

        List<WfTaskInstance> taskInstances = this.wfNodeInstanceService
                .getActiveTaskInstances(procId);
        if (taskInstances != null && taskInstances.size() > 0) {
            for (WfTaskInstance ti : taskInstances) {
                nodeInstances.add(ti);
            }
        }

        List<WfNodeInstanceBusiTree> treeTaskInstances = this.wfNodeInstanceBusiTreeService
                .getActiveTreeTaskInstances(procId);
        if (treeTaskInstances != null && treeTaskInstances.size() > 0) {
            for (WfNodeInstanceBusiTree ti : treeTaskInstances) {
                nodeInstances.add(ti);
            }
        }

        List<WfNodeInstanceDynamic> dynamicTaskInstances = this.wfNodeInstanceDynamicService
                .getActiveDynamicTaskInstances(procId);
        if (dynamicTaskInstances != null && dynamicTaskInstances.size() > 0) {
            for (WfNodeInstanceDynamic ti : dynamicTaskInstances) {
                nodeInstances.add(ti);
            }
        }

        return nodeInstances;
    }


    /**
     * 获取指定流程中指定节点的最新执行人.
     */
    public Person getLatestActor(String procId, String taskName) {
        return this.wfNodeInstanceService.getLatestActor(procId, taskName);
    }

    /**
     * 获取指定流程中指定节点的最新执行人.
     */
    public Person getLatestActor(String procId, String taskName,
                                 String taskResult) {
        return this.wfNodeInstanceService.getLatestActor(procId, taskName,
                taskResult);
    }

    public boolean taskInstanceHasEnded(String taskInstanceId) {
        // Any id whose letter is neither T nor D, unknown letters included, is checked by the
        // general node instance service.
        String taskType = TableSetUtil
                .getTableSetNoFromIdStrTask(taskInstanceId);
        if (taskType.equals("T")) {
            return this.wfNodeInstanceBusiTreeService
                    .taskInstanceHasEnded(taskInstanceId);
        } else if (taskType.equals("D")) {
            return this.wfNodeInstanceDynamicService
                    .taskInstanceHasEnded(taskInstanceId);
        } else {
            return wfNodeInstanceService.taskInstanceHasEnded(taskInstanceId);
        }
    }

    private void removeProcMessages(String procId) {
        List<ITodo> todos = this.todoService.getProcTodos(procId);
        if (todos == null || todos.size() == 0) {
            return; // ignore.
        }
        this.todoService.deleteTodo(todos);
    }

    /**
     * 任务超时处理：执行超时事件，并按节点设置的超时处理方式驳回、通过或中止流程.
     */
    private void processTimeoutTaskInstance(WfTaskInstance taskInstance) {
        // Handles one overdue task. It runs the task's timeout events (type 99), clears both
        // timeout values, and then applies the node's timeout action through completeTask or
        // abortProc. A null instance, or one without a definition node, is logged and skipped.
        if (taskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "taskInstance is null.");
            return;
        }

        // events.
        WfDefNode actDef = taskInstance.getDefNode();
        if (actDef == null) {
            EIPService
                    .getLogService("SWF_PROC_DEBUG")
                    .error(
                            new StringBuilder(
                                    "failed to get defNode from taskInstance, id:")
                                    .append(taskInstance.getId()).toString());
            return;
        }

        // 99: 超时事件
        List<WfDefEvent> events = actDef
                .getEventsByType(99);
        if (events != null && events.size() > 0) {
            // The events still run when either deadline lies in the future; that case is only
            // logged.
            if ((taskInstance.getTimeoutVal() > System.currentTimeMillis())
                    || (taskInstance.getPeriodTimeoutVal() > System
                    .currentTimeMillis())) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error("任务尚未超时，但仍被强制执行超时Handler.");
            }

            // The context is built from the task instance, so handlers see its process id and
            // definition id.
            ExecContext execContext = this.initExecContext(
                    taskInstance.getProcId(), taskInstance, null);
            this.processEvents(events, execContext);
        }

        // Both timeout values are reset to 0 and saved before any timeout action runs.
        taskInstance.setTimeoutVal(0L);
        taskInstance.setPeriodTimeoutVal(0L);
        this.wfNodeInstanceService.update(taskInstance);

        // 超时处理方式: 1: 驳回发起人, 2: 驳回上一步, 3: 同意, 4: 同意并结束流程, 5: 中止流程
        int timeoutAction = 0;
        // The action comes from the timeout setting of the matching task definition kind. Any
        // other node kind leaves the action at 0, and nothing happens after the events.
        if (actDef instanceof WfDefNodeTask) {
            WfDefNodeTask wfDefNodeTask = (WfDefNodeTask) actDef;
            timeoutAction = wfDefNodeTask.getTimeoutSetting().getTimeoutAction();
        } else if (actDef instanceof WfDefNodeDynamicTask) {
            WfDefNodeDynamicTask wfDefNodeDynamicTask = (WfDefNodeDynamicTask) actDef;
            timeoutAction = wfDefNodeDynamicTask.getTimeoutSetting().getTimeoutAction();
        } else if (actDef instanceof WfDefNodeTreeTask) {
            WfDefNodeTreeTask wfDefNodeTreeTask = (WfDefNodeTreeTask) actDef;
            timeoutAction = wfDefNodeTreeTask.getTimeoutSetting().getTimeoutAction();
        }

        // completeTask routes by the id's type letter. For dynamic (5) and business-tree (6)
        // nodes, the id of the first active child instance is used instead; if no child is found,
        // the id stays empty.
        int nodeType = taskInstance.getNodeType();
        String taskInstanceId = "";
        if (nodeType == 5) {
            List<WfNodeInstanceDynamic> list = this.wfNodeInstanceDynamicService.getActiveDynamicTaskInstances(taskInstance.getProcId(), taskInstance.getId());
            if (list != null && list.size() > 0) {
                taskInstanceId = list.get(0).getId();
            }
        } else if (nodeType == 6) {
            List<WfNodeInstanceBusiTree> list = this.wfNodeInstanceBusiTreeService.getActiveTreeTaskInstances(taskInstance.getProcId(), taskInstance.getId());
            if (list != null && list.size() > 0) {
                taskInstanceId = list.get(0).getId();
            }
        } else {
            taskInstanceId = taskInstance.getId();
        }

        List<WfDefTransition> extTrans = null;
        // Only the two reject actions need the candidate backward transitions.
        if ((timeoutAction == 1 || timeoutAction == 2)) {
            extTrans = this.wfNodeInstanceService.getTimeoutRejectTrans(
                    taskInstance, timeoutAction);
        }

        if (timeoutAction == 1) {
            // With no candidate transitions, a reject does nothing further; the events have
            // already run and the deadline is cleared.
            if (extTrans == null || extTrans.size() <= 0) {
                return;
            }
            boolean hasCompleted = false;
            // First choice is a backward transition whose name contains the word for creator.
            // Failing that, the first candidate leading to a start node (type 1) is used. Every
            // completion here is made with an empty person id.
            for (WfDefTransition trans : extTrans) {
                if (trans.getTransitionName().indexOf("发起人") >= 0
                        && !trans.isForward()) {
                    this.completeTask(taskInstanceId, "", trans.getName());
                    hasCompleted = true;
                    break;
                }
            }
            if (!hasCompleted) {
                // found a start-node.
                WfDefProc defProc = this.wfDefProcService
                        .getDefProcByIdFromBuf(taskInstance.getProcDefId());

                for (WfDefTransition trans : extTrans) {
                    if (defProc.getWfDefNode(trans.getTargetNodeId())
                            .getNodeType() == 1) {
                        this.completeTask(taskInstanceId, "", trans.getName());
                        hasCompleted = true;
                        break;
                    }
                }
            }

            if (!hasCompleted) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "超时执行找不到驳回发起人节点，taskInstanceId:")
                                        .append(taskInstance.getId()).toString());
            }
        } else if (timeoutAction == 2) {
            if (extTrans == null || extTrans.size() <= 0) {
                return;
            }

            boolean hasCompleted = false;
            // The same search for the previous step: first a backward transition whose name
            // contains the previous-step word, otherwise the first candidate whose target is not a
            // start node.
            for (WfDefTransition trans : extTrans) {
                if (trans.getTransitionName().indexOf("上一步") >= 0
                        && !trans.isForward()) {
                    this.completeTask(taskInstanceId, "", trans.getName());
                    hasCompleted = true;
                    break;
                }
            }

            if (!hasCompleted) {
                // found a non-start-node.
                WfDefProc defProc = this.wfDefProcService
                        .getDefProcByIdFromBuf(taskInstance.getProcDefId());
                for (WfDefTransition trans : extTrans) {
                    if (defProc.getWfDefNode(trans.getTargetNodeId())
                            .getNodeType() != 1) {
                        this.completeTask(taskInstanceId, "", trans.getName());
                        hasCompleted = true;
                        break;
                    }
                }
            }

            if (!hasCompleted) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "超时执行找不到驳回上一步节点，taskInstanceId:")
                                        .append(taskInstance.getId()).toString());
            }
        } else if (timeoutAction == 3) {
            // Completes the task with the PASSED result value as the leaving transition.
            this.completeTask(taskInstanceId, "", TaskResult.PASSED.getValue());
        } else if (timeoutAction == 4) {
            // Passes the literal name of the "agree and end the process" transition as the leaving
            // transition.
            this.completeTask(taskInstanceId, "", "同意并结束流程");
        } else if (timeoutAction == 5) {
            // 终止流程，流程终止原因(33)：超时.
            this.abortProc(taskInstance.getProcId(),
                    33, null);
        }

    }

    private void processTimeoutProc(WfProc proc) {
        if (proc == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "proc is null.");
            return;
        }

        // events.
        WfDefProc procDef = this.wfDefProcService
                .getDefProcByIdFromBuf(proc.getProcDefId());
        if (procDef == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "WfDefProc is null.");
            return;
        }

        List<WfDefEvent> events = procDef
                .getEventsByType(99);
        if (events != null && events.size() > 0) {
            if ((proc.getTimeoutVal() > System.currentTimeMillis())
                    || (proc.getPeriodTimeoutVal() > System.currentTimeMillis())) {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        "任务尚未超时，但仍被强制执行超时Handler.");
            }

            ExecContext execContext = this.initExecContext(proc.getProcId(),
                    null, null);
            this.processEvents(events, execContext);
        }

        proc.setTimeoutVal(0L);
        proc.setPeriodTimeoutVal(0L);
        this.wfProcService.updateProc(proc);

        int timeoutAction = procDef.getTimeoutSetting().getTimeoutAction();
        // -- check active task instance(s).
        int nodeType = 0;
        String taskInstanceId = "";
        WfTaskInstance taskInstance = this.wfNodeInstanceService
                .getActiveInstance(proc.getProcId());
        if (taskInstance == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    "taskInstance is null.");
            return;
        }

        nodeType = taskInstance.getNodeType();

        if (nodeType == 5) {
            List<WfNodeInstanceDynamic> list = this.wfNodeInstanceDynamicService.getActiveDynamicTaskInstances(proc.getProcId(), taskInstance.getId());
            if (list != null && list.size() > 0) {
                taskInstanceId = list.get(0).getId();
            }
        } else if (nodeType == 6) {
            List<WfNodeInstanceBusiTree> list = this.wfNodeInstanceBusiTreeService.getActiveTreeTaskInstances(proc.getProcId(), taskInstance.getId());
            if (list != null && list.size() > 0) {
                taskInstanceId = list.get(0).getId();
            }

        } else {
            taskInstanceId = taskInstance.getId();
        }

        List<WfDefTransition> extTrans = null;
        if ((timeoutAction == 1 || timeoutAction == 2)) {
            extTrans = this.wfNodeInstanceService.getTimeoutRejectTrans(
                    taskInstance, timeoutAction);
        }

        if (timeoutAction == 1) {
            if (extTrans == null || extTrans.size() <= 0) {
                return;
            }
            boolean hasCompleted = false;
            for (WfDefTransition trans : extTrans) {
                if (trans.getTransitionName().indexOf("发起人") >= 0
                        && !trans.isForward()) {
                    this.completeTask(taskInstanceId, "", trans.getName());
                    hasCompleted = true;
                    break;
                }
            }
            if (!hasCompleted) {
                WfDefProc defProc = this.wfDefProcService
                        .getDefProcByIdFromBuf(taskInstance.getProcDefId());
                for (WfDefTransition trans : extTrans) {
                    // found a start-node.
                    if (defProc.getWfDefNode(trans.getTargetNodeId())
                            .getNodeType() == 1) {
                        this.completeTask(taskInstanceId, "", trans.getName());
                        hasCompleted = true;
                        break;
                    }
                }
            }
            if (!hasCompleted) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "超时执行找不到驳回发起人节点，taskInstanceId:")
                                        .append(taskInstance.getId()).toString());
            }
        } else if (timeoutAction == 2) {
            if (extTrans == null || extTrans.size() <= 0) {
                return;
            }
            boolean hasCompleted = false;
            for (WfDefTransition trans : extTrans) {
                if (trans.getTransitionName().indexOf("上一步") >= 0
                        && !trans.isForward()) {
                    this.completeTask(taskInstanceId, "", trans.getName());
                    hasCompleted = true;
                    break;
                }
            }
            if (!hasCompleted) {
                WfDefProc defProc = this.wfDefProcService
                        .getDefProcByIdFromBuf(taskInstance.getProcDefId());
                for (WfDefTransition trans : extTrans) {
                    // found a non-start-node.
                    if (defProc.getWfDefNode(trans.getTargetNodeId())
                            .getNodeType() != 1) {
                        this.completeTask(taskInstanceId, "", trans.getName());
                        hasCompleted = true;
                        break;
                    }
                }
            }
            if (!hasCompleted) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "超时执行找不到驳回上一步节点，taskInstanceId:")
                                        .append(taskInstance.getId()).toString());
            }
        } else if (timeoutAction == 3) {
            this.completeTask(taskInstanceId, "", TaskResult.PASSED.getValue());
        } else if (timeoutAction == 4) {
            this.completeTask(taskInstanceId, "", "同意并结束流程");
        } else if (timeoutAction == 5) {
            // 流程中止原因(33)：超时.
            this.abortProc(taskInstance.getProcId(),
                    33, null);
        }

    }

    /**
     * Makes the carbon-copy receivers of a task match personIds. Blank entries and ids with no
     * matching person are dropped. Existing receivers are first marked for deletion, matched ones
     * are re-marked to keep, and unmatched people are inserted with userId as assigner. Example:
     * with existing P1 and P2 and input "P2,P3", P3 is inserted, P2 kept and P1 deleted. Input
     * with no valid person deletes every existing receiver. The returned message is "".
     */
    @Transactional(transactionManager = "transactionManager_app")
    public String updateCcReceivers(String procId, String taskInstanceId,
                                    String personIds, String userId) {
        personIds = CommonUtil.trim(personIds);
        String[] personArray = personIds.split(",");

        List<Person> newReceivers = new ArrayList<Person>();
        for (String personId : personArray) {
            if (CommonUtil.trim(personId).length() == 0) {
                continue;
            }
            Person person = EIPService.getEmpService().getEmp(personId);
            if (person == null) {
                continue;
            }
            newReceivers.add(person);
        }

        String msg = "";
        List<WfCcReceiver> oldReceivers = this.wfCcReceiverService
                .getReceiversByActId(taskInstanceId);

        final int OPER_NULL = 1;
        final int OPER_DEL = 2;
        // Keyed by the receiver objects from oldReceivers. The same objects are put again when
        // matched, so their mark is overwritten.
        Map<WfCcReceiver, Integer> receiversMap = new HashMap<WfCcReceiver, Integer>();
        if (oldReceivers != null && oldReceivers.size() > 0) {
            for (WfCcReceiver receiver : oldReceivers) {
                receiversMap.put(receiver, OPER_DEL);
            }
        }

        if (newReceivers.size() > 0) {
            List<WfCcReceiver> batchInstert = new ArrayList<WfCcReceiver>();
            for (Person person : newReceivers) {
                boolean exists = false;
                if (oldReceivers != null && oldReceivers.size() > 0) {
                    for (WfCcReceiver receiver : oldReceivers) {
                        if (CommonUtil.trim(receiver.getEmpId()).equals(
                                person.getPersonId())) {
                            exists = true;
                            receiversMap.put(receiver, OPER_NULL);
                            break;
                        }
                    }
                }

                if (!exists) {
                    WfCcReceiver receiver = new WfCcReceiver();
                    receiver.setEmpId(person.getPersonId());
                    receiver.setEmpName(person.getName());
                    receiver.setProcId(procId);
                    receiver.setTaskInstanceId(taskInstanceId);
                    receiver.setAssignerId(userId);
                    batchInstert.add(receiver);
                }
            }

            if (batchInstert.size() > 0) {
                this.wfCcReceiverService.batchSave(batchInstert);
            }

            if (receiversMap.size() > 0) {
                List<WfCcReceiver> batchDels = new ArrayList<WfCcReceiver>();
                for (Map.Entry<WfCcReceiver, Integer> entity : receiversMap.entrySet()) {
                    // The Integer value is unboxed for the comparison with the int constant.
                    if (entity.getValue() == OPER_DEL) {
                        batchDels.add(entity.getKey());
                    }
                }
                if (batchDels.size() > 0) {
                    this.wfCcReceiverService.batchDelete(batchDels);
                }
            }

        } else {
            if (oldReceivers != null && oldReceivers.size() > 0) {
                this.wfCcReceiverService.batchDelete(oldReceivers);
            }
        }

        return msg;
    }

    public void removeCCMsg(String todoId, UserProfile user) {
        String personId = "";
        if (user != null) {
            personId = user.getPersonId();
        }
        removeCCMsg(todoId, personId);
    }

    public void removeCCMsg(String todoId, String personId) {
        this.todoService.deleteById(todoId);
    }

    @Transactional(transactionManager = "transactionManager_app")
    public String updateExtraPfms(String taskInstanceId, String pfmaddIds,
                                  UserProfile user, Map<String, Object> procVarContainer) {
        // A null user returns the "performer is empty" message without changing anything.
        if (user == null) {
            return "承担人为空";
        }
        return this.updateExtraPfms(taskInstanceId, pfmaddIds,
                user.getPersonId(), procVarContainer);
    }

    /**
     * 附加待办人（预加签）消息处理 procVarContainer 参照 完成任务部分
     */
    @Transactional(transactionManager = "transactionManager_app")
    public String updateExtraPfms(String taskInstanceId, String extraPfmIds, String pfmId, Map<String, Object> extraProcVars) {
        // Adds extra approvers (pre-sign) to a task on behalf of performer pfmId. A listed person
        // who is already an ordinary performer or an extra approver is skipped with a note in the
        // returned message; each other person gets a new EXTRA_EXAM record. Input with no valid
        // person instead deletes every unfinished extra record of the task, whoever assigned it.
        // Messages are rebuilt afterwards in both cases.
        if (pfmId == null || pfmId.length() == 0) {
            return "承担人为空";
        }

        String procId = this.getProcId(taskInstanceId);
        WfProc wfProc = this.wfProcService.getWfProc(procId);

        extraPfmIds = CommonUtil.trim(extraPfmIds);
        String[] extraPfmIdArray = extraPfmIds.split(",");

        List<Person> extraPfms = new ArrayList<Person>();
        for (String personId : extraPfmIdArray) {
            if (CommonUtil.trim(personId).length() == 0) {
                continue;
            }
            Person person = EIPService.getEmpService().getEmp(personId);
            if (person == null) {
                continue;
            }
            extraPfms.add(person);
        }

        String msg = "";
        // taskPfmType 1: 预加签, 0: 普通待办
        List<WfTaskPfm> addeds = this.wfTaskPfmService.getActPfms(taskInstanceId, 1);
        List<WfTaskPfm> pfms = this.wfTaskPfmService.getActPfms(taskInstanceId, 0);

        if (extraPfms.size() > 0) {
            List<WfTaskPfm> batchInstert = new ArrayList<WfTaskPfm>();
            for (Person person : extraPfms) {
                boolean exists = false;

                for (WfTaskPfm pfm : pfms) {
                    if (CommonUtil.trim(pfm.getEmpId()).equals(
                            person.getPersonId())) {
                        exists = true;
                        msg += ("人员：" + pfm.getEmpName() + " 已是流程活动承担人；");
                        break;
                    }
                }

                if (!exists) {
                    if (addeds != null && addeds.size() > 0) {
                        for (WfTaskPfm added : addeds) {
                            if (CommonUtil.trim(added.getEmpId()).equals(
                                    person.getPersonId())) {
                                exists = true;
                                msg += ("人员：" + added.getEmpName() + " 已是加签人；");
                                break;
                            }
                        }
                    }
                }

                // Delegation is followed at most two steps. If X delegated to C1 and C1 to C2, the
                // record goes to C2 with X as consigner; a third step is not followed.
                if (!exists) {
                    // -- 如果人员具备代办人，预加签分配代办人
                    String consigneeId = CommonUtil.trim(this.wfConsignationService
                            .getConsigneeIdFromBuffer(wfProc.getProcInnerName(),
                                    person.getPersonId()));
                    if (consigneeId.length() > 0) {
                        String twoConsigneeId = CommonUtil.trim(this.wfConsignationService
                                .getConsigneeIdFromBuffer(wfProc
                                        .getProcInnerName(), consigneeId));
                        if (twoConsigneeId.length() > 0) {
                            consigneeId = twoConsigneeId;
                        }
                    }

                    // The record is created with the table set number derived from the process id.
                    String tableSetNo = TableSetUtil
                            .getTableSetNoByProcId(procId);
                    WfTaskPfm added = new WfTaskPfm(tableSetNo);
                    added.setAssignerId(pfmId);
                    added.setDisplayOrder(person.getDisplayOrder());
                    // For a delegated person, the record's empId is the delegate and its
                    // consignerId is the original person. If the delegate has no person entry, the
                    // name stays unset and the case is logged.
                    if (consigneeId.length() > 0) {
                        added.setConsignerId(person.getPersonId());
                        added.setEmpId(consigneeId);
                        Person actorPerson = EIPService.getEmpService().getEmp(
                                consigneeId);
                        if (actorPerson != null) {
                            added.setEmpName(actorPerson.getName());
                        } else {
                            EIPService
                                    .getLogService("SWF_PROC_DEBUG")
                                    .error(
                                            new StringBuilder(
                                                    "无效的consigneeId:")
                                                    .append(consigneeId)
                                                    .toString());
                        }
                    } else {
                        added.setEmpId(person.getPersonId());
                        added.setEmpName(person.getName());
                    }

                    added.setProcId(procId);
                    added.setTaskInstanceId(taskInstanceId);
                    added.setTaskPfmType(WfTaskPfm.TaskPfmType.EXTRA_EXAM);
                    batchInstert.add(added);
                }
            }
            if (batchInstert.size() > 0) {
                this.wfTaskPfmService.batchSave(batchInstert);
            }
        } else {
            if (addeds != null && addeds.size() > 0) {
                List<WfTaskPfm> batchDels = new ArrayList<WfTaskPfm>();
                for (WfTaskPfm added : addeds) {
                    // Extra records that already have a result are kept; only pending ones are
                    // removed.
                    boolean hasFinished = performerHasFinished(added.getId());
                    if (hasFinished) {
                        continue;
                    } else {
                        batchDels.add(added);
                    }
                }
                if (batchDels.size() > 0) {
                    this.wfTaskPfmService.batchDelete(batchDels);
                }
            }
        }

        // Messages for all three kinds are rebuilt with a context that carries the stored
        // variables merged with extraProcVars.
        IProcVarContainer procVarContainer = this.wfProcVarContainerService
                .getProcVarContainer(procId, extraProcVars);
        ExecutionContext execContext = this
                .initExecContext(procId, null, procVarContainer);
        String taskType = TableSetUtil
                .getTableSetNoFromIdStrTask(taskInstanceId);

        if (taskType.equals("T")) {
            WfNodeInstanceBusiTree act = this.wfNodeInstanceBusiTreeService
                    .getWfNodeInstanceBusiTree(taskInstanceId);
            WfDefNodeTreeTask actDef = (WfDefNodeTreeTask) act.getDefNode();
            TreeNodePerformerSetting treeActDef = actDef
                    .getPerformerSettingList().get(act.getRoleIndex());
            this.wfNodeInstanceBusiTreeService.refreshMessages(act, execContext,
                    treeActDef);
        } else if (taskType.equals("D")) {
            WfNodeInstanceDynamic act = this.wfNodeInstanceDynamicService
                    .getWfNodeInstanceDynamic(taskInstanceId);
            this.wfNodeInstanceDynamicService.refreshMessages(act, execContext);
        } else {
            WfTaskInstance act = this.wfNodeInstanceService
                    .getWfTaskInstance(taskInstanceId);
            this.wfNodeInstanceTaskService.refreshMessages(act, execContext);
        }

        return msg;
    }

    /**
     * Loads the task through the service its type letter names and returns its process id.
     */
    private String getProcId(String taskInstanceId) {
        String taskType = TableSetUtil
                .getTableSetNoFromIdStrTask(taskInstanceId);
        if (taskType.equals("T")) {
            WfNodeInstanceBusiTree act = this.wfNodeInstanceBusiTreeService
                    .getWfNodeInstanceBusiTree(taskInstanceId);
            return act.getProcId();
        } else if (taskType.equals("D")) {
            WfNodeInstanceDynamic act = this.wfNodeInstanceDynamicService
                    .getWfNodeInstanceDynamic(taskInstanceId);
            return act.getProcId();
        } else {
            WfTaskInstance act = this.wfNodeInstanceService
                    .getWfTaskInstance(taskInstanceId);
            return act.getProcId();
        }
    }

    /**
     * Lists the ways a task can be left: the node's defined outgoing transitions (unknown flow ids
     * are logged and skipped), plus extra rollback transitions from getExtTrans. A missing
     * instance gives an empty list, a missing definition node raises RuntimeException, and a
     * missing process definition returns the list gathered so far, which is empty.
     */
    public List<ITransition> getLeavingTransitions(String taskInstanceId) {
        String taskType = TableSetUtil
                .getTableSetNoFromIdStrTask(taskInstanceId);
        if (taskType.equals("T")) {
            WfNodeInstanceBusiTree act = this.wfNodeInstanceBusiTreeService
                    .getWfNodeInstanceBusiTree(taskInstanceId);
            if (act == null) {
                // error
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        new StringBuilder(
                                "getLeavingTransitions:invalid taskInstanceId:")
                                .append(taskInstanceId).toString());
                return new ArrayList<ITransition>();
            }
            WfDefNode defNode = act.getDefNode();
            if (defNode == null) {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        "defNode没有设置节点定义.");
                throw new RuntimeException("defNode没有设置节点定义.");
            }
            WfDefNodeTreeTask defTask = (WfDefNodeTreeTask) defNode;
            List<ITransition> transitions = new ArrayList<ITransition>();
            List<String> flowIds = defTask.getOutgoingFlows();
            WfDefProc procDef = this.wfDefProcService
                    .getDefProcByIdFromBuf(defNode.getProcDefId());
            if (procDef == null) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "failed to get procDef, defNode.id:")
                                        .append(defNode.getId()).toString());
                return transitions;
            }
            for (String flowId : flowIds) {
                WfDefTransition trans = procDef.getWfDefTransition(flowId);
                if (trans == null) {
                    EIPService
                            .getLogService("SWF_PROC_DEBUG")
                            .error(
                                    new StringBuilder("invalid flowId:")
                                            .append(flowId).append(
                                                    ", nodeId:")
                                            .append(defNode.getId())
                                            .toString());
                    continue;
                }
                transitions.add(trans);
            }
            // For business-tree and dynamic tasks, the rollback transitions are computed from the
            // parent task instance, using the rollback flags from this instance's performer
            // setting.
            WfTaskInstance parentAct = this.wfNodeInstanceService.getWfTaskInstance(act.getParentInstanceId());
            TreeNodePerformerSetting treeActDef = defTask
                    .getPerformerSettingList().get(act.getRoleIndex());
            boolean canRollbackToCreator = treeActDef.getCanRollbackToCreator();
            boolean canRollbackToPrevious = treeActDef.getCanRollbackToPrevious();
            List<WfDefTransition> extLeavingTrans = this.wfNodeInstanceService.getExtTrans(parentAct, canRollbackToCreator, canRollbackToPrevious, "", "");
            if (extLeavingTrans != null && extLeavingTrans.size() > 0) {
                transitions.addAll(extLeavingTrans);
            }
            return transitions;
        } else if (taskType.equals("D")) {
            WfNodeInstanceDynamic act = this.wfNodeInstanceDynamicService
                    .getWfNodeInstanceDynamic(taskInstanceId);
            if (act == null) {
                // error
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        new StringBuilder(
                                "getLeavingTransitions:invalid taskInstanceId:")
                                .append(taskInstanceId).toString());
                return new ArrayList<ITransition>();
            }

            WfDefNode defNode = act.getDefNode();
            if (defNode == null) {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        "defNode没有设置节点定义.");
                throw new RuntimeException("defNode没有设置节点定义.");
            }
            WfDefNodeDynamicTask defTask = (WfDefNodeDynamicTask) defNode;
            List<ITransition> transitions = new ArrayList<ITransition>();
            List<String> flowIds = defTask.getOutgoingFlows();
            WfDefProc procDef = this.wfDefProcService
                    .getDefProcByIdFromBuf(defNode.getProcDefId());
            if (procDef == null) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "failed to get procDef, defNode.id:")
                                        .append(defNode.getId()).toString());
                return transitions;
            }
            for (String flowId : flowIds) {
                WfDefTransition trans = procDef.getWfDefTransition(flowId);
                if (trans == null) {
                    EIPService
                            .getLogService("SWF_PROC_DEBUG")
                            .error(
                                    new StringBuilder("invalid flowId:")
                                            .append(flowId).append(
                                                    ", nodeId:")
                                            .append(defNode.getId())
                                            .toString());
                    continue;
                }
                transitions.add(trans);
            }
            WfTaskInstance parentAct = this.wfNodeInstanceService
                    .getWfTaskInstance(act.getParentInstanceId());
            boolean canRollbackToCreator = defTask
                    .getDynamicTaskNodePerformerSetting()
                    .getCanRollbackToCreator();
            boolean canRollbackToPrevious = defTask
                    .getDynamicTaskNodePerformerSetting()
                    .getCanRollbackToPrevious();
            List<WfDefTransition> extLeavingTrans = this.wfNodeInstanceService.getExtTrans(parentAct, canRollbackToCreator, canRollbackToPrevious, "", "");
            if (extLeavingTrans != null && extLeavingTrans.size() > 0) {
                transitions.addAll(extLeavingTrans);
            }
            return transitions;
        } else {
            WfTaskInstance act = this.wfNodeInstanceService
                    .getWfTaskInstance(taskInstanceId);
            if (act == null) {
                // error
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        new StringBuilder(
                                "getLeavingTransitions:invalid taskInstanceId:")
                                .append(taskInstanceId).toString());
                return new ArrayList<ITransition>();
            }
            WfDefNode defNode = act.getDefNode();
            if (defNode == null) {
                EIPService.getLogService("SWF_PROC_DEBUG").error(
                        "defNode没有设置节点定义.");
                throw new RuntimeException("defNode没有设置节点定义.");
            }
            List<ITransition> transitions = new ArrayList<ITransition>();
            List<String> flowIds = defNode.getOutgoingFlows();
            WfDefProc procDef = this.wfDefProcService
                    .getDefProcByIdFromBuf(defNode.getProcDefId());
            if (procDef == null) {
                EIPService
                        .getLogService("SWF_PROC_DEBUG")
                        .error(
                                new StringBuilder(
                                        "failed to get procDef, defNode.id:")
                                        .append(defNode.getId()).toString());
                return transitions;
            }
            for (String flowId : flowIds) {
                WfDefTransition trans = procDef.getWfDefTransition(flowId);
                if (trans == null) {
                    EIPService
                            .getLogService("SWF_PROC_DEBUG")
                            .error(
                                    new StringBuilder("invalid flowId:")
                                            .append(flowId).append(
                                                    ", nodeId:")
                                            .append(defNode.getId())
                                            .toString());
                    continue;
                }
                transitions.add(trans);
            }
            // 2: 任务节点
            if (defNode.getNodeType() == 2) {
                // Ordinary instances get rollback transitions only when their node is a type 2
                // task node, and these are computed from the instance itself.
                WfDefNodeTask defTask = (WfDefNodeTask) defNode;
                boolean canRollbackToCreator = defTask.getTaskNodePerformerSetting().getCanRollbackToCreator();
                boolean canRollbackToPrevious = defTask.getTaskNodePerformerSetting().getCanRollbackToPrevious();
                List<WfDefTransition> extLeavingTrans = this.wfNodeInstanceService.getExtTrans(act, canRollbackToCreator,
                        canRollbackToPrevious, "", "");
                if (extLeavingTrans != null && extLeavingTrans.size() > 0) {
                    transitions.addAll(extLeavingTrans);
                }
            }
            return transitions;
        }
    }

    /**
     * 判断承担记录是否已有处理结果.
     */
    private boolean performerHasFinished(String recordId) {
        // A record counts as finished when a result exists for its id and that result's recordId
        // is non-empty.
        WfTaskPfmResult wfTaskInstanceResult = this.wfTaskPfmResultService
                .get(recordId);
        if (wfTaskInstanceResult != null
                && wfTaskInstanceResult.getRecordId().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据流程的时限设置，对流程实例的超时时间值以毫秒进行赋值
     */
    private void setTimeOut(WfProc proc, NodeTimeoutSetting timeoutSetting) {
        // Writes up to two deadlines, in epoch milliseconds counted from the process creation
        // time: a unit-based one into timeoutVal and a period-based one into periodTimeoutVal.
        // Each part runs only when its flag is on. A null process or setting leaves both values
        // untouched.
        if (proc == null) {
            return;
        }
        if (timeoutSetting == null) {
            return;
        }

        // -- 设置用时间单位方式设置的超时值
        if (timeoutSetting.getUseUnitWay()) {
            double timeoutVal = timeoutSetting.getTimeoutVal();
            if (timeoutVal > 0.0) {
                // Example: 1.5 days gives created + 1.5 × 86,400,000 = created + 129,600,000 ms.
                // The double product is added to a long with +=, so fractions of a millisecond are
                // truncated. A value of 0 or less writes no unit-based deadline.
                long actTimeOut = proc.getCreatedDate().getTime();
                final double MSEC_ONE_HOUR = 1000 * 60 * 60;
                final double MSEC_ONE_DAY = MSEC_ONE_HOUR * 24;
                // 时间单位 2: 天, 1: 小时, 0: 分钟
                int timeUnit = timeoutSetting.getTimeoutUnit();
                if (timeUnit == 2) {
                    actTimeOut += timeoutVal * MSEC_ONE_DAY;
                } else if (timeUnit == 1) {
                    actTimeOut += timeoutVal * MSEC_ONE_HOUR;
                } else if (timeUnit == 0) {
                    final double MSEC_ONE_MINUTE = 1000 * 60;
                    actTimeOut += timeoutVal * MSEC_ONE_MINUTE;
                }
                proc.setTimeoutVal(actTimeOut);
            }
        }
        // --适用排除周期设置.
        if (timeoutSetting.getUsePeriodWay()) {
            int periodDay = timeoutSetting.getPeriodDay();
            // periodDay must be positive. Only excludePeriod 0, 1 and 2 yield a computed deadline;
            // any other value stores 0.
            if (periodDay > 0) {
                long actTimeOut = proc.getCreatedDate().getTime();

                long periodTimeout = 0;
                // 排除周期 0: 无, 1: 月, 2: 季
                int excludePeriod = timeoutSetting.getExcludePeriod();
                // DateUtil computes the period deadline from periodDay and the creation time,
                // according to the kind of period to exclude.
                if (excludePeriod == 0) {
                    periodTimeout = DateUtil.getExcludePeriodNone(periodDay, actTimeOut);
                } else if (excludePeriod == 1) {
                    periodTimeout = DateUtil.getExcludePeriodMonth(periodDay, actTimeOut);
                } else if (excludePeriod == 2) {
                    periodTimeout = DateUtil.getExcludePeriodQuarter(periodDay, actTimeOut);
                }
                proc.setPeriodTimeoutVal(periodTimeout);
            }
        }
    }

    private List<String> splitTransitions(String transitionIdsOrName) {
        // A null value is logged and treated as "". String.split keeps leading empty pieces and
        // drops trailing ones: "" gives [""], "a,b," gives ["a", "b"], and ",a" gives ["", "a"].
        // Pieces are not trimmed.
        if (transitionIdsOrName == null) {
            // warning.
            EIPService.getLogService("SWF_PROC").error(
                    "transitionIdsOrName is null, '' will be used.");
            transitionIdsOrName = "";
        }

        List<String> transList = new ArrayList<String>();
        String[] transitions = transitionIdsOrName.split(",");
        if (transitions != null) {
            for (String trans : transitions) {
                transList.add(trans);
            }
        } else {
            transList.add(transitionIdsOrName);
        }

        return transList;
    }

    /**
     * 启动流程并以发起人身份完成第一个活跃任务.
     */
    @Transactional(transactionManager = "transactionManager_app")
    public String startProc(String procDefName, String nextActorId, String leavingTransId, String busiJson, String nextNodeId, UserProfile user) {
        // Starts a process from a JSON object of business fields, then finishes its first active
        // task as the starting user. A blank busiJson leaves the object null. BeanUtils copies the
        // JSON keys that match WfBusiEntityVo properties; reflection failures are printed, and the
        // start continues with whatever was copied.
        JSONObject object = null;
        if (CommonUtil.trim(busiJson).length() > 0) {
            JSONObject jsonObject = JSONObject.fromObject(busiJson);
            object = jsonObject;
        }

        WfBusiEntityVo wfBusiEntityVo = new WfBusiEntityVo();
        try {
            BeanUtils.populate(wfBusiEntityVo, (Map) object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The start goes through the platform workflow service rather than this object, and the
        // same JSON map serves as the extra process variables. user must be non-null, since its
        // person id is read here.
        String procId = EIPService.getWfService().startProc(procDefName, wfBusiEntityVo, (Map) object, user.getPersonId());

        // The first active instance is completed as the user, so the creator's own step is
        // submitted in the same call. nextNodeId travels in pageParams and nextActorId is passed
        // as given. With no active task, the process stays started and the case is logged.
        List<IWfNodeInstance> taskInstances = this.getActiveTaskInstances(procId);
        if (taskInstances != null && taskInstances.size() > 0) {
            Map<String, Object> pageParams = new HashMap<String, Object>();
            if (CommonUtil.trim(nextNodeId).length() > 0) {
                pageParams.put("nextNodeId", nextNodeId);
            }
            List<IWfBusiEntity> busiEntities = null;
            this.completeTask(taskInstances.get(0), user.getPersonId(), leavingTransId, busiEntities, pageParams, (Map) object, nextActorId);
        } else {
            EIPService.getLogService("SWF_PROC_DEBUG").error(
                    new StringBuilder("没有找到活跃的任务实例, procId:")
                            .append(procId).toString());
        }

        String msg = new StringBuilder("启动流程：流程实例ID：").append(procId)
                .append(", 流程内部名:").append(procDefName).toString();
        // Writes one audit entry per start, after the first task has been completed.
        EIPService.getLogService("SWF_PROC").info(user, "流程引擎—启动流程", msg, null, null);
        return procId;
    }

    /**
     * A non-empty title is returned as is. Otherwise the module's default title of the given type
     * is used, and when none exists the input (null or "") comes back.
     */
    public String getProcTitle(String msgTitle, String moduleId, int titleType) {
        if (msgTitle != null && msgTitle.length() != 0) {
            return msgTitle;
        }

        WfModuleTitle wfModuleTitle = this.wfModuleTitleService
                .getDefaultTitleByType(moduleId, titleType);
        if (wfModuleTitle != null) {
            msgTitle = wfModuleTitle.getTitle();
        }
        return msgTitle;
    }

    /**
     * Replaces #{name} placeholders with process variable values, one placeholder per recursion
     * step, until none is left. Names are trimmed and mapped through ModuleUtil.getProcVarHqlName
     * before lookup. Date values are formatted as yyyy-MM-dd HH:mm, other values use toString, and
     * missing ones become "". Example: "Dear #{name}, in #{days} days" with name=Li and days=3
     * becomes "Dear Li, in #{days} days", then "Dear Li, in 3 days", and the third call returns it
     * unchanged.
     */
    public String replaceVar(String str, ExecContext execContext) {
        final int NUMBER_2 = 2;
        if (str == null || str.length() == 0) {
            return str;
        }
        int firstIndex = str.indexOf("#{");
        // Only the first "}" in the whole string is used, so a "}" that comes before the first
        // "#{" stops the replacement: "a} #{x}" is returned unchanged.
        int endIndex = str.indexOf("}");
        if (firstIndex >= 0 && endIndex >= 0 && endIndex > firstIndex) {
            String varName = CommonUtil.trim(str.substring(firstIndex + NUMBER_2, endIndex));
            String varValue = "";
            String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varName);
            Object obj = execContext.getProcVar(varHqlName);
            if (obj != null) {
                if (obj instanceof Date) {
                    Date date = (Date) obj;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    varValue = sdf.format(date);
                } else {
                    varValue = obj.toString();
                }
            }
            // String.replace changes every occurrence of the exact placeholder text, so a
            // placeholder that repeats in the string is filled in one step.
            str = str.replace(str.substring(firstIndex, endIndex + 1), varValue);
            return this.replaceVar(str, execContext);
        } else {
            return str;
        }
    }

    /**
     * <p>Description: 超时执行
     * </p>
     */
    public void executeTimeout() {
        // Handles only task-level timeouts; each overdue task goes through processTimeoutActs.
        this.processTimeoutActs();
    }

    /**
     * 根据指定的超时时间处理流程及活跃实例节点.
     */
    @SuppressWarnings("unused")
    private String processTimeoutProcs() {
        List<WfProc> procs = this.wfProcService.getTimeoutProcs();
        if (procs == null || procs.size() == 0) {
            return "";
        }

        String errMsg = "";
        int actCount = procs.size();
        for (int i = 0; i < actCount; i++) {
            WfProc proc = procs.get(i);
            try {
                this.processTimeoutProc(proc);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return errMsg;
    }

    /**
     * 查询出超时任务后逐个处理，某一个任务处理异常时，不影响其他任务.
     */
    private String processTimeoutActs() {
        // Each overdue task is handled on its own. A Throwable from one is printed and the loop
        // continues with the next. The returned message stays "".
        String errMsg = "";

        List<WfTaskInstance> acts = this.wfNodeInstanceService.getTimeoutTaskInstances();
        if (acts == null || acts.size() == 0) {
            return "";
        }

        int actCount = acts.size();
        for (int i = 0; i < actCount; i++) {
            WfTaskInstance act = acts.get(i);
            try {
                this.processTimeoutTaskInstance(act);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return errMsg;
    }
}
