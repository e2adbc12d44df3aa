/*
 * Stores, runs and reports workflow simulation tests. A simulation record holds a process
 * definition id, module ids and a settings object with variable values and chosen leaving
 * transitions. saveOrUpdate fills in definition details from the cached definition, then persists
 * the record and its settings. runSimulation starts a simulated process instance and repeatedly
 * takes the active task, finds its actors and a transition, and completes it until the process
 * status is COMPLETE; it then records the process id and the pass flag. getSimulateRpt reads that
 * recorded process back into a map of task nodes and actor names for display.
 */
package com.caltetor.prj.eip.swf.simulate.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModule;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.service.WfDefProcModuleService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.service.WfEngine;
import com.caltetor.prj.eip.swf.runtime.service.WfNodeInstanceBusiTreeService;
import com.caltetor.prj.eip.swf.runtime.service.WfNodeInstanceDynamicService;
import com.caltetor.prj.eip.swf.runtime.service.WfNodeInstanceService;
import com.caltetor.prj.eip.swf.runtime.service.WfTaskPfmService;
import com.caltetor.prj.eip.swf.service.WfServiceImpl;
import com.caltetor.prj.eip.swf.simulate.dao.WfSimulationDao;
import com.caltetor.prj.eip.swf.simulate.entity.TaskNodeLeaving;
import com.caltetor.prj.eip.swf.simulate.entity.VarValue;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulation;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationProc;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationSetting;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.workflow.ITransition;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 流程运行模拟测试服务类 */
@Service
public class WfSimulationService {

	@Autowired
	private WfDefProcModuleService defProcModuleService;

	@Autowired
	private WfSimulationSettingService settingService;

	@Autowired
	private WfNodeInstanceService nodeInstanceService;

	@Autowired
	private WfNodeInstanceBusiTreeService nodeInstanceBusiTreeService;

	@Autowired
	private WfNodeInstanceDynamicService nodeInstanceDynamicService;

	@Autowired
	private WfTaskPfmService wfTaskPfmService;

	/**
	 * Keeps one record for each simulated process instance that was started; the report reads
	 * these records back and delete removes them.
	 */
	@Autowired
	private WfSimulationProcService simulationProcService;
	
	@Autowired
	private WfSimulationDao simulationDao;

	/**取流程定义服务*/
	private WfDefProcService getWfDefProcService(){
		// Resolved from the Spring context on every call rather than injected as a field; the
		// engine and workflow service getters below work the same way.
		return SpringContextHolder.getBean(WfDefProcService.class);
	}

	/**取流程引擎*/
	private WfEngine getWfEngine(){
		return SpringContextHolder.getBean(WfEngine.class);
	}

	/**取流程服务类*/
	private WfServiceImpl getWfService(){
		return SpringContextHolder.getBean(WfServiceImpl.class);
	}

	/**根据ID取运行模拟设置
	 * @param simulationId
	 * @return
	 */
	public WfSimulation getWfSimulation(String simulationId){
		// Settings are stored apart from the simulation row, so they are attached here. An id with
		// no row returns null without loading settings.
		WfSimulation simulation = simulationDao.get(simulationId);
		if (simulation != null) {
			simulation.setProcSet(settingService.getWfSimulationSetting(simulationId));
		}
		return simulation;
	}
	/**获取分页数据
	 * @param jqGrid
	 * @param params
	 * @return
	 */
	public List<WfSimulation> getGrid(JqGrid jqGrid, Map<String,Object> params) {
		// An empty page returns null and leaves the jqGrid rows untouched. Otherwise the grid rows
		// become plain maps, while the entity list itself is returned.
		List<WfSimulation>list = simulationDao.getGrid(jqGrid, params);
		if(list==null || list.size()==0)
			return null;
		List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		int size = list.size();
		for(int i=0;i<size;i++){
			WfSimulation simulation = list.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("simulationId", simulation.getSimulationId());
			map.put("procName", simulation.getProcName());
			map.put("procInnerName", simulation.getProcInnerName());
			map.put("defVersion", simulation.getDefVersion());
			// Module ids are stored as a comma list and turned into display names for each row,
			// with one module lookup per id.
			map.put("moduleDisplays", getModuleDisplays(simulation.getModuleIds()));
			map.put("createdDate", simulation.getCreatedDate());
			map.put("allPassed", simulation.isAllPassed());
			mapList.add(map);
		}
		jqGrid.setRows(mapList);		
		return list;
	}

	/**取模块显示名称列表
	 * @param modIds
	 * @return
	 */
	private String getModuleDisplays(String modIds){
		// Example: "m1, ,m2" with both modules found gives "Name1,Name2". Blank pieces and ids
		// with no module are skipped, so no empty entries or stray commas appear, and blank input
		// gives an empty string.
		String moduleDisplays = "";
		String moduleIds = CommonUtil.trim(modIds);
		if(moduleIds.length()>0){
			String[] arrayIds = moduleIds.split(",");			
			for(int j=0;j<arrayIds.length;j++){							
				String modId = CommonUtil.trim(arrayIds[j]);
				if(modId.length()==0)
					continue;
				IModule mod = EIPService.getModuleService().getModule(modId);
				if(mod!=null){
					if(moduleDisplays.length() > 0){
						moduleDisplays += ",";
					}
					moduleDisplays += mod.getDisplayName();
				}			
			}			
			return moduleDisplays;
		}else{
			return moduleDisplays;
		}
	}

	/**新增流程运行模拟测试
	 * @param procDefId
	 * @return
	 */
	public WfSimulation newWfSimulation(String procDefId){
		WfSimulation simulation = new WfSimulation();
		simulation.setProcDefId(procDefId);
		simulation.setCreatedDate(new Date());
		// Definition details and initial settings are filled in only when the cached definition
		// exists; otherwise only the id and creation date are set.
		WfDefProc defProc = getWfDefProcService().getDefProcByIdFromBuf(procDefId);
		if(defProc!=null){
			// Unlike saveOrUpdate, only the first module bound to the definition is taken here. If
			// the definition has no modules, the simulation returns early without version, names
			// or settings.
			String moduleIds = CommonUtil.trim(simulation.getModuleIds());
			if(moduleIds.length()==0){
				List<WfDefProcModule> mods = defProcModuleService.getListByDefId(procDefId);
				if(mods==null || mods.size()==0)
					return simulation;
				simulation.setModuleIds(mods.get(0).getModuleId());
			}
			simulation.setDefVersion(defProc.getDefVersion());
			simulation.setProcInnerName(defProc.getProcInnerName());
			simulation.setProcName(defProc.getProcName());
			//初始化设置内容
			WfSimulationSetting settings = settingService.getInitSetting(procDefId);
			simulation.setProcSet(settings);
		}
		return simulation;
	}

	/**保存或修改流程运行模拟测试
	 * @param simulation
	 * @return
	 */
	@Transactional(transactionManager="transactionManager_app")
	public WfSimulation saveOrUpdate(WfSimulation simulation) {
		if(simulation==null)
			return simulation;		
		String procDefId = simulation.getProcDefId();
		// Without a cached definition nothing is written, and the simulation is returned as given.
		WfDefProc defProc = getWfDefProcService().getDefProcByIdFromBuf(procDefId);
		if(defProc==null)
			return simulation;
		String moduleIds = CommonUtil.trim(simulation.getModuleIds());
		// A blank module list is replaced by every module bound to the definition, joined with
		// commas; for example, modules a and b give "a,b". With no bound modules nothing is saved.
		if(moduleIds.length()==0){
			List<WfDefProcModule> mods = defProcModuleService.getListByDefId(procDefId);
			if(mods==null || mods.size()==0)
				return simulation;
			for(int i=0;i<mods.size();i++){
				WfDefProcModule mod = mods.get(i);
				if(moduleIds.length() > 0){
					moduleIds += ",";
				}
				moduleIds+= CommonUtil.trim(mod.getModuleId());
			}
			simulation.setModuleIds(moduleIds);
		}
				
		if(simulation.getCreatedDate()==null){
			simulation.setCreatedDate(new Date());
		}
		// Version and names are always refreshed from the definition, so the stored copy follows
		// the current definition rather than what the caller sent.
		simulation.setDefVersion(defProc.getDefVersion());
		simulation.setProcInnerName(defProc.getProcInnerName());
		simulation.setProcName(defProc.getProcName());
		// A blank id means a new record, which starts with allPassed false and is inserted; any
		// other id updates the existing row.
		if(CommonUtil.trim(simulation.getSimulationId()).length()==0){
			simulation.setAllPassed(false);
			if(simulation.getCreatedDate()==null)
				simulation.setCreatedDate(new Date());
			simulationDao.save(simulation);
		}else{
			simulationDao.update(simulation);
		}

		// Settings are saved after the simulation and take its id as read after the save or
		// update, which links them to this record. The settings object must be present.
		WfSimulationSetting setting = simulation.getProcSet();
		setting.setSimulationId(simulation.getSimulationId());
		settingService.saveOrUpdate(setting);

		return simulation;
	}

	
	/**删除流程运行模拟测试
	 * @param simulationId
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void delete(String simulationId) {
		// Loaded first so that a missing id ends quietly. Settings and recorded processes are
		// removed before the simulation row itself.
		WfSimulation simulation = getWfSimulation(simulationId);
		if(simulation==null) return;
		settingService.delBySimulationId(simulationId);
		simulationProcService.delBySimulationId(simulationId);
		simulationDao.delete(simulation);
	}

	
	/**删除流程运行模拟测试
	 * @param simulation
	 */
	private void delete(WfSimulation simulation){
		// Same removal order as the public delete, but for a record already loaded; it runs inside
		// the caller's transaction.
		if(simulation==null) return;		
		settingService.delBySimulationId(simulation.getSimulationId());
		simulationProcService.delBySimulationId(simulation.getSimulationId());
		simulationDao.delete(simulation);
	}
	
	/**删除流程定义的所有模拟设置
	 * @param procInnerName
	 */
	@Transactional(transactionManager="transactionManager_app")	
	public void deleteByProcInnerName(String procInnerName) {
		// Every simulation with the given inner name is removed one at a time; a null or empty
		// result does nothing.
		List<WfSimulation> list = simulationDao.getByProcInnerName(procInnerName);
		if(list==null || list.size()==0){
			return ;
		}else{
			int size = list.size();
			for(int i=0;i<size;i++){
				delete(list.get(i));
			}
		}
	}
	
	/**运行模拟测试
	 * @param simulation
	 * @return 错误信息
	 */
	public String runSimulation(WfSimulation simulation){
		// Returns an empty string on success or a message on failure; a null simulation counts as
		// nothing to run.
		if(simulation==null) return "";
		String moduleIds = CommonUtil.trim(simulation.getModuleIds());
		if(moduleIds.length()==0){
			// Early failures write the record only when it was marked passed, turning the flag
			// off; a record that is already failing is not written again.
			if(simulation.isAllPassed()){
				simulation.setAllPassed(false);
				saveOrUpdate(simulation);
			}
			return "没找到可模拟运行的应用";
		}

		//取流程定义
		String procDefId = CommonUtil.trim(simulation.getProcDefId());
		WfDefProc defProc = getWfDefProcService().getDefProcByIdFromBuf(procDefId);
		if(defProc==null){
			if(simulation.isAllPassed()){
				simulation.setAllPassed(false);
				saveOrUpdate(simulation);
			}
			return "没有找到流程定义："+procDefId;
		}

		// Stays true unless a non-D task has no actors or a throwable escapes the run.
		boolean allPassed = true;
		//取流程流转需要的参数
		Map<String,Object> procVars = constructProcVars(simulation);
		//取流程流转设置
		List<TaskNodeLeaving> nodeLeavings = settingService.getTaskNodeLeavings(simulation);

		// procId stays empty if starting the process fails, and in that case no process record is
		// kept.
		String procId = "";
		String errMsg = "";
		
		//运行流程实例
		List<IWfBusiEntity> BUSI_ENTITIES = null;
		// Business entities, page parameters and next actor stay null or empty for the whole run
		// and are passed as such to every task completion.
		Map<String,?> PAGE_PARAMS = null;
		String NEXT_ACTOR_ID = "";
		try{
			// Starts the simulated instance with the variables from the settings and the
			// simulation creator as the starter.
			procId = getWfEngine().startSimulateProc(procDefId, simulation.getProcName(), BUSI_ENTITIES, procVars, simulation.getCreatorId());
			String settingValue = CommonUtil.trim(EIPService.getRegistryService().get("SWF_AUTO_SIGNAL_WHEN_PROC_STARTED"));
			// When the registry value reads as false (0, or NO, N, FALSE or F in any letter case),
			// the process is signalled explicitly after it starts. Any other value, including
			// blank, skips the signal.
			if(settingValue.equals("0") || settingValue.equalsIgnoreCase("NO") || settingValue.equalsIgnoreCase("N") || settingValue.equalsIgnoreCase("FALSE") || settingValue.equalsIgnoreCase("F")){
				getWfEngine().signal(procId);
			}
			String actId = "";		
			// Only the first active task id is followed; when there is none, actId stays empty.
			List<String> actIds = getWfService().getActiveTaskInstanceIds(procId);
			if(actIds!=null && actIds.size() > 0){
				actId = actIds.iterator().next();			
			}
			ProcStatus procStatus = getWfService().getProcStatus(procId);
			// Loops until the engine reports COMPLETE. Each pass completes one task and moves to
			// the next active task id returned by executeExam.
			while(!procStatus.equals(ProcStatus.COMPLETE)){
				// The table-set code of the task id picks the handling. A, T and D tasks are
				// completed below; any other code passes through without completing a task.
				String taskType = TableSetUtil.getTableSetNoFromIdStrTask(actId);
				//取活动实例的承担人
				List<String> empIds = getTaskNodeActorIds(actId); //取数据模型里边的活动结点承担人
				
				// A task with no actors fails the run unless it is a D task, which is handed to
				// the simulation creator instead. The thrown exception is caught below and becomes
				// the returned message.
				if(empIds==null || empIds.size()==0){
					if(!taskType.equals("D")) {
						allPassed = false;
						throw new RuntimeException("活动：" + actId+" 没找到承担人");
					}else{
						if(empIds==null)
							empIds = new ArrayList<String>();
						empIds.add(simulation.getCreatorId());
					}
				}
				WfTaskInstance act = null;				
				if(taskType.equals("A")){//如果是处理式任务
					act = nodeInstanceService.getWfTaskInstance(actId);
					// Each branch loads its own instance type only to get the definition node id
					// needed to choose the transition.
					ITransition trans = getTransition(nodeLeavings, act.getNodeId(), actId, defProc);
					actId = executeExam(procId, actId, empIds, trans, BUSI_ENTITIES, PAGE_PARAMS, procVars, NEXT_ACTOR_ID);
				} else if(taskType.equals("T")){//如果是多级处理式任务					
					WfNodeInstanceBusiTree actTree = nodeInstanceBusiTreeService.getWfNodeInstanceBusiTree(actId);
					ITransition trans = getTransition(nodeLeavings, actTree.getNodeId(), actId, defProc);
					actId = executeExam(procId, actId, empIds, trans, BUSI_ENTITIES, PAGE_PARAMS, procVars, NEXT_ACTOR_ID);
				} else if(taskType.equals("D")){//如果是动态结点任务
					WfNodeInstanceDynamic dTask = nodeInstanceDynamicService.getWfNodeInstanceDynamic(actId);					
					ITransition trans = getTransition(nodeLeavings, dTask.getNodeId(), actId, defProc);
					actId = executeExam(procId, actId, empIds, trans, BUSI_ENTITIES, PAGE_PARAMS, procVars, NEXT_ACTOR_ID);
				}
				//再取流程是否结束
				procStatus = getWfService().getProcStatus(procId);
			}
		}catch(Throwable e){
			// Any throwable, including errors from the engine, ends the run as failed; the message
			// falls back to toString when it has none.
			allPassed = false;
			errMsg = e.getMessage()==null ? e.toString() : e.getMessage();
		}
		
		// Every started instance is recorded against the simulation, whether it failed or not, so
		// the report can show it.
		if(procId.length() > 0){
			WfSimulationProc simuProc = simulationProcService.newWfSimulationProc();
			simuProc.setSimulationId(simulation.getSimulationId());
			simuProc.setProcId(procId);
			simulationProcService.saveOrUpdate(simuProc);			
		}
				
		// XOR is true only when the new result differs from the stored flag, for example true
		// against false, so the record is written only when it changes.
		if(allPassed ^ simulation.isAllPassed()){
			simulation.setAllPassed(allPassed);
			saveOrUpdate(simulation);
		}
		return errMsg;
	}

	/**办理任务
	 * @param procId
	 * @param actId
	 * @param empIds
	 * @param trans
	 * @param busiEntityList
	 * @param pageParams
	 * @param extraProcVars
	 * @param nextActorId
	 * @return
	 */
	private String executeExam(String procId, String actId, List<String> empIds, ITransition trans, List<IWfBusiEntity> busiEntityList,
			Map<String, ?> pageParams, Map<String, Object> extraProcVars, String nextActorId){
		// Every actor completes the task with the same transition name, which is blank when no
		// transition was found.
		String transName = "";
		if(trans!=null){
			transName = trans.getName();			
		}
		// Actors are tried in order. After each completion the first active task is checked, and
		// the loop stops once it differs from actId, so later actors act only while the same task
		// stays first active.
		for(String empId:empIds){
			empId = CommonUtil.trim(empId);
			if(empId.length()==0)
				continue;
			getWfService().completeTask(actId, empId, transName, busiEntityList, pageParams, extraProcVars, nextActorId);					
			//如果多人承担任务，则取第一个人完成任务即可 
			List<String> actIds = getWfService().getActiveTaskInstanceIds(procId);
			// When no active task is left, an empty id is returned and the caller rechecks the
			// process status.
			if(actIds==null || actIds.size()==0)//如果没有活动状态的任务
				return "";
			String actIdCurr = CommonUtil.trim(actIds.iterator().next());
			if(!actIdCurr.equals(actId)){//如果下一个活动实例和当前任务不一致
				return actIdCurr;
			}
		}
		// Reached when every actor has completed and the same task is still first active, or when
		// all ids were blank.
		return "";
	}
	
	/**取活动实例的承担人ID列表
	 * @param actId
	 * @return
	 */
	private List<String> getTaskNodeActorIds(String actId){
		// Returns null rather than an empty list when the task has no performers, which
		// runSimulation treats as no actors. The ids keep performer order and may repeat.
		List<WfTaskPfm> taskPfms = wfTaskPfmService.getActPfms(actId);
		if(taskPfms==null || taskPfms.size() == 0){
			return null;
		}
		List<String> actorIds = new ArrayList<String>();
		for(WfTaskPfm taskPfm:taskPfms){
			actorIds.add(taskPfm.getEmpId());
		}
		return actorIds;		
	}
	
	/**取流程流转设置
	 * @param nodeLeavings
	 * @param nodeId
	 * @return
	 */
	private ITransition getTransition(List<TaskNodeLeaving> nodeLeavings, String nodeId, String actId, WfDefProc defProc){
		// Configured choices win: the first setting for this node whose transition id exists in
		// the definition is used, and a setting naming an unknown transition is passed over.
		if(nodeLeavings!=null && nodeLeavings.size() > 0){
			int size = nodeLeavings.size();
			for(int i=0;i<size;i++){
				TaskNodeLeaving nodeLeaving = nodeLeavings.get(i);
				if(CommonUtil.trim(nodeLeaving.getNodeId()).equals(nodeId)){
					String transId = nodeLeaving.getTransitionId();
					ITransition trans = defProc.getWfDefTransition(transId);
					if(trans!=null)
						return trans;
				}
			}
		}
		//如果找不到制定的流程流转，
		List<ITransition> transList = getWfEngine().getLeavingTransitions(actId);
		// Falls back to the engine's leaving transitions: a forward default transition first, then
		// the first forward one, then the first in the list. For example, [back, fwdA, fwdB
		// default] gives fwdB and [back, fwdA] gives fwdA; an empty list gives null.
		if(transList==null || transList.size()==0)
			return null;
		ITransition forwardTrans = null;
		int size = transList.size();
		for(int i=0;i<size;i++){
			// The cast expects the engine to return definition transitions.
			WfDefTransition trans = (WfDefTransition)transList.get(i);
			if(trans.isForward()){
				if(forwardTrans==null){//先找到第一条有效的正向流程流转
					forwardTrans = trans;
				}
				if(trans.isDefaultTransition()){//如果找到有效的默认流程流转
					return trans;
				}
			}
		}
		//如果都找不到
		if(forwardTrans==null){
			return transList.get(0);
		}else{
			return forwardTrans;
		}
	}	
		
	/**取流程变量
	 * @param simulation
	 * @return
	 */
	private Map<String, Object> constructProcVars(WfSimulation simulation){
		// A null simulation, settings object or variable list gives a null map. Otherwise
		// variables are keyed by display name, a later duplicate name overwrites an earlier one,
		// and null entries are skipped.
		if(simulation == null) return null;
		WfSimulationSetting setting = simulation.getProcSet();
		if(setting == null) 
			return null;
		List<VarValue> vars = setting.getVars();
		if(vars == null)
			return null;
		Map<String, Object> procVars = new HashMap<String, Object>();
		int size = vars.size();
		for(int i = 0; i <size; i++){
			VarValue var = vars.get(i);
			if(var==null) continue;
			procVars.put(var.getDisplayName(), var.getValue());
		}
		return procVars;
	}
	
	/**取运行结果
	 * @param simulationId
	 * @return
	 */
	public Map<String, Object> getSimulateRpt(String simulationId){
		// Only the first recorded process of the simulation is reported. With none, taskNodes
		// stays null and only the summary fields are returned.
		WfSimulation simulation = getWfSimulation(simulationId);		
		List<WfSimulationProc> simuProcs = simulationProcService.getBySimulationId(simulationId);
		String procId = "";
		if(simuProcs!=null && simuProcs.size() > 0){
			procId = simuProcs.get(0).getProcId();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("procName", simulation.getProcName());
		map.put("procId", procId);		
		map.put("allPassed", simulation.isAllPassed());
		map.put("moduleDisplays", getModuleDisplays(simulation.getModuleIds()));
		map.put("defVersion", simulation.getDefVersion());
		map.put("createdDate", simulation.getCreatedDate());
		map.put("vars", simulation.getProcSet().getVars());
		
		map.put("taskNodes", null);
		if(procId.length()==0)
			return map;
		List<WfNodeInstance> nodes = nodeInstanceService.getNodeInstancesOfTasks(procId);
		if(nodes==null || nodes.size() == 0)
			return map;
		
		List<Map<String, Object>> taskNodes = new ArrayList<Map<String, Object>>();
		int level = 0;
		int displayOrder = 0;
		// displayOrder counts every non-null node before its type is checked, so nodes of types
		// not handled below still use up a number without appearing, which leaves gaps.
		for(WfNodeInstance node:nodes){
			if(node==null)
				continue;
			displayOrder++;
			level = 0;
			Map<String, Object> taskNode = new HashMap<String, Object>();
			taskNode.put("displayOrder", displayOrder);
			taskNode.put("nodeId", node.getId());
			taskNode.put("nodeName", node.getNodeName());
			taskNode.put("level", level);
			taskNode.put("empNames", "");
			// Types 2 and 4 list their performer names, type 5 is listed without names, and type 6
			// is listed followed by its tree tasks; other types are left out.
			if(node.getNodeType() == 2 || node.getNodeType() == 4){
				List<WfTaskPfm> emps = wfTaskPfmService.getActPfms(node.getId(),0);
				taskNode.put("empNames", getEmpNamesByPfm(emps, true));
				taskNodes.add(taskNode);
			} else if(node.getNodeType() == 5){
				taskNodes.add(taskNode);
			} else if(node.getNodeType() == 6){
				//同时列出该节点下的多级处理任务
				taskNodes.add(taskNode);
				// Tree tasks are read in created_time order and placed right after their parent at
				// level 1, with their own order count starting again at 1.
				List<WfNodeInstanceBusiTree> subNodes = nodeInstanceBusiTreeService.getTreeTaskInstances(procId, node.getId(), "created_time");
				if(subNodes!=null && subNodes.size() > 0){
					int subOrder = 0;
					for(WfNodeInstanceBusiTree subNode:subNodes){
						if(subNode==null)
							continue;
						subOrder++;
						Map<String, Object> subTaskNode = new HashMap<String, Object>();
						subTaskNode.put("displayOrder", subOrder);
						subTaskNode.put("nodeId", subNode.getId());
						subTaskNode.put("nodeName", subNode.getNodeName());
						subTaskNode.put("level", 1);
						List<WfTaskPfm> emps = wfTaskPfmService.getActPfms(subNode.getId(),0);
						subTaskNode.put("empNames", getEmpNamesByPfm(emps, true));
						taskNodes.add(subTaskNode);
					}
				}
			}
		}
		map.put("taskNodes", taskNodes);
		return map;
	}

	/**
	 * Joins performer names with commas in list order. With includeUnExam false, every entry is
	 * skipped and the result is empty.
	 */
	private String getEmpNamesByPfm(List<WfTaskPfm> emps, boolean includeUnExam){
		if(emps==null || emps.size() == 0)
			return "";
		String empNames = "";
		for(int i=0;i<emps.size();i++){
			WfTaskPfm emp = emps.get(i);
			if(includeUnExam){				
				if(empNames.length() > 0)
					empNames += ",";
				empNames += emp.getEmpName();
			}
		}
		return empNames;
	}


	/**
	 * Joins result names with commas in list order; null or empty input gives an empty string.
	 */
	private String getEmpNamesByResult(List<WfTaskPfmResult> emps){
		if(emps==null || emps.size() == 0)
			return "";
		String empNames = "";
		for(int i=0;i<emps.size();i++){
			WfTaskPfmResult emp = emps.get(i);				
			if(empNames.length() > 0)
				empNames += ",";
			empNames += emp.getEmpName();
		}
		return empNames;
	}
	
	//================================各项模拟运行设置变量====================================================
	public static final class RunItem{
		/**
		 * The private constructor keeps this holder of constants from being instantiated.
		 */
		private RunItem(){}
		/**
		 * All switches below are compile-time constants fixed at false, so changing one means
		 * recompiling whatever reads it.
		 */
		public static final boolean PROC_TIMEOUT     = false;//流程是否超时
		public static final boolean NODE_TIMEOUT     = false;//是否要求节点预警
		public static final boolean BUSI_ENTITY      = false;//是否要求保持业务实体
		public static final boolean EXAM_OPINION     = false;//是否要求保留办文意见
		public static final boolean TODO             = false;//是否要求保留待办任务
		public static final boolean CC               = false;//是否要求保留抄送任务
		public static final boolean EVENT_PROC_START = false;//是否触发流程启动事件
		public static final boolean EVENT_PROC_END   = false;//是否触发流程结束事件
		public static final boolean EVENT_NODE_SUBMIT= false;//是否触发提交事件
		public static final boolean EVENT_NODE_PASS  = false;//是否触发送审事件
		public static final boolean EVENT_NODE_FAIL  = false;//是否触发退回事件
		public static final boolean EVENT_NODE_START = false;//是否触发活动启动事件
		public static final boolean CONSIGN          = false;//是否要求保留委托信息
	}

}
