/*
 * Resolves transition definitions for workflow nodes from definitions buffered by
 * WfDefProcService. It can list a node's leaving transitions by node or by inner name plus task
 * name, and it can map caller-given ids or names onto transition objects. Lookup failures are
 * logged and end in skipped entries, an empty list or null. Null node, definition or list
 * arguments to the guarded methods throw RuntimeException instead. NextActorSettingService is
 * fetched from the Spring context at call time.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.runtime.service.NextActorSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.ITransition;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@SuppressWarnings("unchecked")
@Service
/**
 * 流程跳转（离开转移）服务类
 *
 */
public class WfDefTransitionService {

	@Autowired
	private WfDefProcService wfDefProcService;

	private NextActorSettingService getNextActorSettingService() {
		return SpringContextHolder.getBean(NextActorSettingService.class);
	}

	/**
	 * 获取节点的离开转移列表
	 * @param defNode 节点定义
	 * @return 离开转移定义列表
	 */
	public List<ITransition> getLeavingTransitions(WfDefNodeTask defNode) {

		List<ITransition> transitions = new ArrayList<ITransition>();

		// defNode的离开路径ID列表
		List<String> flowIds = defNode.getOutgoingFlows();
		WfDefTransition trans;

		// 流程定义
		WfDefProc procDef = wfDefProcService.getDefProcByIdFromBuf(defNode.getProcDefId());
		if (procDef == null) {
			EIPService
					.getLogService("SWF_DEF_PROC_DEBUG")
					.error("failed to get procDef, defNode.id:" + defNode.getId());
			// When the definition is missing, the result is an empty list, never null.
			return transitions;
		}

		// The node's outgoing flow order is kept; ids the definition does not know are logged and
		// skipped.
		for (String flowId : flowIds) {
			trans = procDef.getWfDefTransition(flowId);
			if (trans == null) {
				EIPService
						.getLogService("SWF_DEF_PROC_DEBUG")
						.error("invalid flowId:" + flowId + ", nodeId:" + defNode.getId());
				continue;
			}

			transitions.add((ITransition) trans);
		}

		return transitions;
	}
	
	/**
	 * 获取节点的离开转移列表
	 * @param procDefInnerName 流程模板内部名
	 * @param taskNodeName	任务节点名称或ID
	 * @return 离开转移定义列表
	 */
	public List<ITransition> getLeavingTransitions(String procDefInnerName, String taskNodeName) {
		WfDefProc procDef = wfDefProcService
				.getDefProcByInnerNameFromBuf(procDefInnerName);
		if (procDef == null) {
			EIPService
					.getLogService("SWF_DEF_PROC_DEBUG")
					.debug("The def of proc is not exists:defProcInnerName=" + procDefInnerName);
			// Unlike the node-based overload, a missing definition or task here returns null
			// rather than an empty list.
			return null;
		}
		if (taskNodeName == null || taskNodeName.length() == 0) {
			// A blank task name hands the lookup over to NextActorSettingService, passing an empty
			// node name and a null third argument.
			return getNextActorSettingService().getLeavingTransitionsByProcDef(procDefInnerName, "", null);
		}
		// The task node is matched by either name or id.
		WfDefNodeTask actDef = procDef.getDefNodeTaskByNameOrId(taskNodeName);
		if (actDef == null) {
			EIPService
					.getLogService("SWF_DEF_PROC_DEBUG")
					.debug("The def of act is not exists:defProcInnerName=" + procDefInnerName
							+ "  actName=" + taskNodeName);
			return null;
		}
		return getLeavingTransitions(actDef);
	}


	/**
	 * Picks the first leaving transition flagged as default. If none is flagged, it logs and falls
	 * back to the first in the definition's list, and it returns null only when the node has no
	 * leaving transitions.
	 */
	private WfDefTransition getDefaultLeavingTransition(WfDefNode defNode, WfDefProc defProc) {
		if (defNode == null) {
			throw new RuntimeException("defNode is null.");
		}
		if (defProc == null) {
			throw new RuntimeException("defProc is null.");
		}

		// 获取离开转移列表
		List<WfDefTransition> transList = defProc.getLeavingTransitions(defNode);
		if (transList == null || transList.size() == 0) {
			EIPService.getLogService("SWF_DEF_PROC").error(
					"没有找到任何离开转移, defNode.id:" + defNode.getId() + ", defProc:"
							+ defProc.getProcName() + ", version:"
							+ defProc.getDefVersion());
			return null;
		}

		// 查找是否有标记为“默认转移”的记录
		Iterator ite = transList.iterator();
		WfDefTransition trans;
		while (ite.hasNext()) {
			trans = (WfDefTransition) ite.next();
			if (trans.isDefaultTransition()) {
				return trans;
			}
		}

		// 默认转移不存在，将返回第一个
		EIPService.getLogService("SWF_DEF_PROC").error(
				"没有找到任何默认离开转移,将返回第一个转移. defNode.id:" + defNode.getId()
						+ ", defProc:" + defProc.getProcName() + ", version:"
						+ defProc.getDefVersion());
		return transList.get(0);
	}

	private WfDefTransition getLeavingTransitionByName(WfDefNode defNode, WfDefProc defProc, String transitionName) {
		if (defNode == null) {
			throw new RuntimeException("defNode is null.");
		}
		if (defProc == null) {
			throw new RuntimeException("defProc is null.");
		}

		// 获取离开转移列表
		List<WfDefTransition> transList = defProc.getLeavingTransitions(defNode);
		if (transList == null || transList.size() == 0) {
			EIPService.getLogService("SWF_DEF_PROC").error(
					"没有找到任何离开转移, defNode.id:" + defNode.getId() + ", defProc:"
							+ defProc.getProcName() + ", version:"
							+ defProc.getDefVersion());
			return null;
		}

		// The first transition whose trimmed name, Chinese, English, third or fourth display name
		// exactly equals the trimmed input wins. The comparison is case-sensitive.
		transitionName = CommonUtil.trim(transitionName);

		// 查找名称或任一显示名称与之相同的转移
		Iterator ite = transList.iterator();
		WfDefTransition trans;
		while (ite.hasNext()) {
			trans = (WfDefTransition) ite.next();
			if (transitionName.equals(CommonUtil.trim(trans.getName()))
					|| transitionName.equals(CommonUtil.trim(trans.getDisplayNameZh()))
					|| transitionName.equals(CommonUtil.trim(trans.getDisplayNameEn()))
					|| transitionName.equals(CommonUtil.trim(trans.getDisplayName3()))
					|| transitionName.equals(CommonUtil.trim(trans.getDisplayName4()))) {
				return trans;
			}
		}

		// 没有符合条件的转移
		EIPService.getLogService("SWF_DEF_PROC").error(
				"没有找到任何符合条件的离开转移：" + transitionName + ", defNode.id:" + defNode.getId()
						+ ", defProc:" + defProc.getProcName() + ", version:"
						+ defProc.getDefVersion());
		return null;
	}

	/**
	 * Each entry is resolved as a transition id of defProc, or else, when not blank, by name among
	 * defNode's leaving transitions: a blank entry, which completeTask passes when no transition
	 * is chosen, leaves the choice to the node's own routing.
	 * Unresolved entries are dropped, the input order is kept, and repeated ids yield repeated
	 * transitions.
	 */
	public List<WfDefTransition> getTransitions(WfDefNode defNode, WfDefProc defProc, List<String> transitionIdOrNames) {
		if (defNode == null) {
			throw new RuntimeException("defNode is null.");
		}
		if (defProc == null) {
			throw new RuntimeException("defProc is null.");
		}
		if (transitionIdOrNames == null) {
			throw new RuntimeException("transitionIdOrNames is null.");
		}

		List<WfDefTransition> transitions = new ArrayList<WfDefTransition>();
		for (String transitionIdOrName : transitionIdOrNames) {
			// Ids are tried first; the name search runs only when the id lookup fails. Example:
			// ["t1", " ", "approve"] gives t1 by id, drops the blank entry and finds "approve"
			// among the node's leaving transitions. The failed id lookups for the blank entry and
			// for "approve" are still logged.
			WfDefTransition transition = getTransitionById(defProc, transitionIdOrName);
			if (transition == null && CommonUtil.trim(transitionIdOrName).length() > 0) {
				transition = getLeavingTransitionByName(defNode, defProc, transitionIdOrName);
			}
			if (transition != null) {
				transitions.add(transition);
			}
		}

		return transitions;
	}

	
	/**
	 * Looks up any transition of the definition, not only those leaving a particular node. A miss
	 * is logged to SWF_PROC_DEBUG and returns null.
	 */
	private WfDefTransition getTransitionById(WfDefProc defProc, String transitionId) {
		if (defProc == null) {
			throw new RuntimeException("defProc is null.");
		}

		WfDefTransition transition = defProc.getWfDefTransition(transitionId);
		if (transition != null) {
			return transition;
		}

		EIPService.getLogService("SWF_PROC_DEBUG").error(
				"没有找到离开转移：" + transitionId + ", defProc:"
						+ defProc.getProcName() + ", version:"
						+ defProc.getDefVersion());
		return null;
	}
}
