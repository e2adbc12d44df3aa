/*
 * Keeps one simulation setting per simulation ID through the DAO, and builds a fresh setting from
 * a process definition. getInitSetting gathers the definition's variables with empty values. It
 * also gathers one leaving entry per normal, tree or dynamic task node that has more than one
 * selectable forward exit. It then stores both lists as a JSON object with keys "vars" and
 * "nodeLeavings" in the setting value. The definition and its variables come from
 * WfDefProcService's buffered lookups, and that service is taken from the Spring context on each
 * call.
 */
package com.caltetor.prj.eip.swf.simulate.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.service.WfDefProcModuleObjectService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.simulate.dao.WfSimulationSettingDao;
import com.caltetor.prj.eip.swf.simulate.entity.TaskNodeLeaving;
import com.caltetor.prj.eip.swf.simulate.entity.VarValue;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulation;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationSetting;
import com.caltetor.prj.eip_service.workflow.IDefVar;
import com.caltetor.prj.eip_service.workflow.ITransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WfSimulationSettingService {

	@Autowired
	private WfDefProcModuleObjectService defProcModuleObjectService;

	@Autowired
	private WfSimulationSettingDao settingDao;

	/**
	 * Resolved from the Spring context on every call instead of being injected like the two fields
	 * above.
	 */
	private WfDefProcService getWfDefProcService() {
		return SpringContextHolder.getBean(WfDefProcService.class);
	}
	
	/**
	 * 通过模拟实例ID获取配置实例
	 * 
	 * @param simulationId
	 * @return
	 */
	public WfSimulationSetting getWfSimulationSetting(String simulationId) {
		return settingDao.get(simulationId);
	}
	
	/**
	 * new配置实例
	 * @return
	 */
	public WfSimulationSetting newWfSimulationSetting() {
		return new WfSimulationSetting();
	}
	
	
	/**
	 * saveOrUpdate 保存Setting信息
	 *
	 * @param setting
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public WfSimulationSetting saveOrUpdate(WfSimulationSetting setting) {
		// A null setting is returned as is, without touching the DAO.
		if (setting == null) {
			return setting;
		}
		setting.setVars(setting.getVars());
		setting.setNodeLeavings(setting.getNodeLeavings());
		// The simulation ID is the key: an existing row is updated, otherwise a new one is saved,
		// so saving twice for one simulation leaves one record.
		if (settingDao.existsInDB(setting.getSimulationId())) {
			settingDao.update(setting);
		} else {
			settingDao.save(setting);
		}
		return setting;
	}

	/**
	 * delBySimulationId 删除配置
	 *
	 * @param simulationId
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delBySimulationId(String simulationId) {
		settingDao.delete(simulationId);
	}
	
	/**
	 * 取得分支节点出口配置(复杂条件转向规则)
	 *
	 * @param simulation
	 * @return
	 */
	public List<TaskNodeLeaving> getTaskNodeLeavings(WfSimulation simulation) {
		// Returns null, not an empty list, when there is no simulation or it has no procSet, so
		// callers must check for null.
		if (simulation == null) {
			return null;
		}
		WfSimulationSetting setting = simulation.getProcSet();
		if (setting == null) {
			return null;
		}
		return setting.getNodeLeavings();
	}
	

	/**
	 * An unknown procDefId still yields a setting, with the JSON holding two empty lists.
	 */
	public WfSimulationSetting getInitSetting(String procDefId) {
		WfSimulationSetting setting = newWfSimulationSetting();
		Map<String, Object> map = new HashMap<String, Object>();
		
		List<VarValue> vars = this.getVars(procDefId);
		map.put("vars", vars);
		
		List<TaskNodeLeaving> nodeLeavings = this.getNodeLeavings(procDefId);
		map.put("nodeLeavings", nodeLeavings);
		
		setting.setSettingValue(JSONObject.fromObject(map).toString());
		
		return setting;
	}

	/**
	 * One VarValue per defined variable, in the order the service returns them, each with name,
	 * label and an empty value; an empty list comes back when the definition or its variables are
	 * missing.
	 */
	private List<VarValue> getVars(String procDefId){
		List<VarValue> list = new ArrayList<VarValue>();
		WfDefProc defProc = this.getWfDefProcService().getDefProcByIdFromBuf(procDefId);
		if (defProc == null) {
			return list;
		}
		List<IDefVar> defVars = this.getWfDefProcService().getDefVarsFromBuf(defProc);
		if(defVars == null || defVars.size() == 0){
			return list;
		}
		int size = defVars.size();
		for(int i=0; i<size; i++){
			IDefVar obj = defVars.get(i);
			VarValue value = new VarValue(obj.getVarName(), obj.getVarLabel(), "");
			list.add(value);
		}
		return list;
	}

	/**
	 * The three loops differ only in node kind, so the result lists normal task nodes first, then
	 * tree nodes, then dynamic nodes. Each entry starts with an empty transitionId, which stays
	 * empty when getDefaultTrans finds nothing.
	 */
	private List<TaskNodeLeaving> getNodeLeavings(String procDefId) {
		List<TaskNodeLeaving> list = new ArrayList<TaskNodeLeaving>();
		WfDefProc defProc = this.getWfDefProcService().getDefProcByIdFromBuf(procDefId);
		if (defProc == null) {
			return list;
		}
		List<String> taskIds = defProc.getWfDefNodeTaskIds();
		List<String> treeNodeIds = defProc.getTreeNodeTaskIds();
		List<String> dynamicIds = defProc.getDynamicNodeTaskIds();

		if (taskIds != null && taskIds.size() > 0) {// 普通节点
			for (int i = 0; i < taskIds.size(); i++) {
				WfDefNodeTask node = defProc.getWfDefNodeTask(taskIds.get(i));
				List<String> leavings = node.getOutgoingFlows();
				Map<String, String> map = getLeavingsForSelect(defProc,leavings,false);
				// A node is listed only when at least two forward exits survive the filter. For
				// example, three outgoing flows where one is a reject and one targets a type 7
				// node leave one entry, so the node is skipped.
				if (map.size() > 1) {// 取得出口个数
					TaskNodeLeaving nodeLeaving = new TaskNodeLeaving(node.getId(), "");
					nodeLeaving.setNodeName(node.getNodeName());
					ITransition trans = getDefaultTrans(defProc, map);
					if (trans != null) {
						nodeLeaving.setTransitionId(trans.getId());
					}
					nodeLeaving.setTransList(map);
					list.add(nodeLeaving);
				}
			}
		}
		if (treeNodeIds != null && treeNodeIds.size() > 0) {// 树状节点
			for (int i = 0; i < treeNodeIds.size(); i++) {
				WfDefNodeTreeTask node = defProc.getTreeNodeTask(treeNodeIds.get(i));
				List<String> leavings = node.getOutgoingFlows();
				Map<String, String> map = getLeavingsForSelect(defProc,leavings,false);
				if (map.size() > 1) {// 取得出口个数
					TaskNodeLeaving nodeLeaving = new TaskNodeLeaving(node.getId(), "");
					nodeLeaving.setNodeName(node.getNodeName());
					ITransition trans = getDefaultTrans(defProc, map);
					if (trans != null) {
						nodeLeaving.setTransitionId(trans.getId());
					}
					nodeLeaving.setTransList(map);
					list.add(nodeLeaving);
				}
			}
		}
		if (dynamicIds != null && dynamicIds.size() > 0) {
			for (int i = 0; i < dynamicIds.size(); i++) {
				WfDefNodeDynamicTask node = defProc.getDynamicNodeTask(dynamicIds.get(i));
				List<String> leavings = node.getOutgoingFlows();
				Map<String, String> map = getLeavingsForSelect(defProc,leavings,false);
				if (map.size() > 1) {// 取得出口个数
					TaskNodeLeaving nodeLeaving = new TaskNodeLeaving(node.getId(), "");
					nodeLeaving.setNodeName(node.getNodeName());
					ITransition trans = getDefaultTrans(defProc, map);
					if (trans != null) {
						nodeLeaving.setTransitionId(trans.getId());
					}
					nodeLeaving.setTransList(map);
					list.add(nodeLeaving);
				}
			}
		}
		return list;
	}

	/**
	 * All map entries come from getLeavingsForSelect with includeReject false, so each is forward.
	 * The first one flagged as default wins. Otherwise the first forward one met is returned, and
	 * HashMap iteration order decides which that is. The result is null only for an empty map.
	 */
	private ITransition getDefaultTrans(WfDefProc defProc, Map<String, String> transMap) {
		ITransition forward = null;
		for (Map.Entry<String, String> entry : transMap.entrySet()) {
			WfDefTransition trans = defProc.getWfDefTransition(entry.getKey());
			if (trans.isForward()) {
				if (forward == null){
					forward = trans;
				}
				if (trans.isDefaultTransition()) {
					return trans;
				}
			}
		}
		return forward;
	}

	/**
	 * Builds a transition ID to name map. Unknown transition IDs are skipped, non-forward ones are
	 * skipped unless includeReject is set, and exits whose target node has type 7 are skipped. An
	 * exit whose target node cannot be found is kept, and duplicate IDs collapse into one entry.
	 */
	private Map<String, String> getLeavingsForSelect(WfDefProc defProc, List<String> leavings, boolean includeReject) {
		Map<String, String> map = new HashMap<String, String>();
		// A single outgoing flow gives an empty map even if it is forward, so nodes with one exit
		// never reach the caller's size check with entries.
		if (leavings == null || leavings.size() <= 1) {
			return map;
		}
		for (int i = 0; i < leavings.size(); i++) {
			WfDefTransition trans = defProc.getWfDefTransition(leavings.get(i));
			if (trans == null) {
				continue;
			}
			if (includeReject || trans.isForward()) {

				String targetNodeId = trans.getTargetNodeId();
				WfDefNode targetNode = defProc.getWfDefNode(targetNodeId);
				if (targetNode != null) {// 过滤目标节点类型为7的出口
					if (targetNode.getNodeType() == 7) {
						continue;
					}
				}
				map.put(trans.getId(), trans.getName());
			}
		}
		return map;
	}
}
