/*
 * Manages event handlers that belong either to a node of a workflow process definition or to the
 * process itself, which the advanced settings routes handle. Each handler loads the full
 * definition by procDefId, changes the event list of the node or of the process, and passes the
 * whole definition back to updateDefProc. After an event is added or its order is edited,
 * sortEvents runs on the affected list before saving, so the stored order follows the edit. For
 * parameters, a non-blank nodeId selects a node's events and a blank one selects the process-level
 * events.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcParameter;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/swf/def_proc/handler")
public class HandlerController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
	private WfDefProcService wfDefProcService;

	/**
	 * Adds a new event to the node identified by the posted node id and procDefId.
	 */
	@ResponseBody
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public OperResult<?> saveApplyHandler(WfDefNode wfDefNode,
			WfDefEvent wfDefEvent) {
		this.getUserProfile();
		String id = wfDefNode.getId();
		String procDefId = wfDefNode.getProcDefId();
		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNode task = defProc.getWfDefNode(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}
		// The node id and a fresh event id are set on the server, overriding any posted values, so
		// the client cannot choose the event id.
		wfDefEvent.setNodeId(id);

		// A random UUID with its four hyphens removed leaves 32 hex characters, e.g.
		// 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		wfDefEvent.setId(uuid);
		task.addEvent(wfDefEvent);

		// Sorting runs after the add so the new event takes its place in order, and it runs before
		// updateDefProc so the sorted list is what gets saved.
		this.wfDefProcService.sortEvents(task.getEventList());

		this.wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/getParams", method = RequestMethod.POST)
	public OperResult<WfDefEvent> getParams(String procDefId,
			String eventorpageId, String nodeId) {
		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefEvent wfDefEvent = null;
		// The trimmed nodeId decides where the event is looked up: any non-blank text means a node
		// event, while an empty or whitespace-only value means a process-level event found on
		// defProc.
		if (CommonUtil.trim(nodeId).length() > 0) {
			// 节点事件取参数
			WfDefNode task = defProc.getWfDefNode(nodeId);
			if (task == null) {
				throw new RuntimeException("未查询到节点");
			}
			// eventorpageId is used as the event id within the node's events.
			wfDefEvent = task.getEventById(eventorpageId);
		} else {
			// 流程高级设置-事件取参数
			wfDefEvent = defProc.getEventById(eventorpageId);
		}

		return OperResult.succeed("get_info_success", "获取信息成功", wfDefEvent);
	}

	@ResponseBody
	@RequestMapping(value = "/saveParams", method = RequestMethod.POST)
	public OperResult<?> saveParams(WfDefProcParameter parameter) {
		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(parameter
				.getProcDefId());

		WfDefEvent wfDefEvent = null;
		// This uses the same node-or-process choice as getParams; the parameter object carries
		// both the target ids and the new values, and editEventParams applies them to the chosen
		// owner.
		String nodeId = CommonUtil.trim(parameter.getNodeId());
		if (nodeId.length() > 0) {// 节点保存参数
			WfDefNode task = defProc.getWfDefNode(nodeId);
			if (task == null) {
				throw new RuntimeException("未查询到节点");
			}
			task.editEventParams(parameter);
			this.wfDefProcService.updateDefProc(defProc);
		} else {// 流程高级设置保存参数
			defProc.editEventParams(parameter);
			this.wfDefProcService.updateDefProc(defProc);
		}

		return OperResult.succeed("get_info_success", "获取信息成功", wfDefEvent);
	}

	@ResponseBody
	@RequestMapping(value = "/{procDefId}/{id}/{eventType}", method = { RequestMethod.GET })
	public OperResult<List<WfDefEvent>> queryTaskEventsList(
			@PathVariable String procDefId, @PathVariable String id,
			@PathVariable int eventType) throws Exception {
		this.getUserProfile();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNode task = defProc.getWfDefNode(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}
		// eventType is bound from the path as an int, so a non-numeric path segment fails binding
		// before this method runs.
		return OperResult.succeed("get_info_success", "获取信息成功",
				task.getEventsByType(eventType));
	}

	@ResponseBody
	@RequestMapping(value = "/remove/{procDefId}/{id}/{eventId}", method = RequestMethod.GET)
	public OperResult<?> removeEvent(@PathVariable String procDefId,
			@PathVariable String id, @PathVariable String eventId) {
		this.getUserProfile();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNode task = defProc.getWfDefNode(id);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}
		// Only the id is set on this probe event, and it names which event removeEvent should drop
		// from the node.
		WfDefEvent wfDefEvent = new WfDefEvent();
		wfDefEvent.setId(eventId);
		task.removeEvent(wfDefEvent);

		this.wfDefProcService.updateDefProc(defProc);

		return OperResult.succeed("del_success", "删除事件成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/order/save", method = RequestMethod.POST)
	public OperResult<?> saveHandlerOrder(WfDefEvent wfDefEvent) {
		this.getUserProfile();

		String nodeId = wfDefEvent.getNodeId();
		String procDefId = wfDefEvent.getProcDefId();
		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		WfDefNode task = defProc.getWfDefNode(nodeId);
		if (task == null) {
			throw new RuntimeException("未查询到节点");
		}
		// editEventOrder applies the posted event's ordering data, and sortEvents then reorders
		// the list so the change is in place before saving.
		task.editEventOrder(wfDefEvent);

		this.wfDefProcService.sortEvents(task.getEventList());

		this.wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存排序信息成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/advancedSettings/save", method = RequestMethod.POST)
	public OperResult<?> saveAdvancedSettingsHandler(WfDefProc wfDefProc,
			WfDefEvent wfDefEvent) {
		this.getUserProfile();
		// The process id arrives as the id of a bound WfDefProc, not as a separate request
		// parameter.
		String procDefId = wfDefProc.getId();
		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);

		// Process-level events get the same 32-character id format as node events and carry
		// procDefId rather than a node id.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		wfDefEvent.setId(uuid);
		wfDefEvent.setProcDefId(procDefId);

		defProc.addEvent(wfDefEvent);
		this.wfDefProcService.sortEvents(defProc.getEventList());
		this.wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/advancedSettings/{procDefId}/{eventType}", method = { RequestMethod.GET })
	public OperResult<List<WfDefEvent>> queryAdvancedSettingsEventsList(
			@PathVariable String procDefId, @PathVariable int eventType)
			throws Exception {
		this.getUserProfile();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		// No node lookup is made here: events are filtered by type straight from the process
		// definition.
		return OperResult.succeed("get_info_success", "获取信息成功",
				defProc.getEventsByType(eventType));
	}

	@ResponseBody
	@RequestMapping(value = "/advancedSettings/remove/{procDefId}/{eventId}", method = RequestMethod.GET)
	public OperResult<?> removeAdvancedSettingsEvent(
			@PathVariable String procDefId, @PathVariable String eventId) {
		this.getUserProfile();

		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		// As with node events, a probe holding only the id is passed to removeEvent.
		WfDefEvent wfDefEvent = new WfDefEvent();
		wfDefEvent.setId(eventId);
		defProc.removeEvent(wfDefEvent);
		this.wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("del_success", "删除事件成功", null);
	}

	@ResponseBody
	@RequestMapping(value = "/advancedSettings/order/save", method = RequestMethod.POST)
	public OperResult<?> saveAdvancedSettingsHandlerOrder(WfDefEvent wfDefEvent) {
		this.getUserProfile();
		String procDefId = wfDefEvent.getProcDefId();
		WfDefProc defProc = this.wfDefProcService.getWfDefProcByXML(procDefId);
		// This mirrors saveHandlerOrder at process level: it edits the order, resorts the process
		// event list, then saves the definition.
		defProc.editEventOrder(wfDefEvent);
		this.wfDefProcService.sortEvents(defProc.getEventList());
		this.wfDefProcService.updateDefProc(defProc);
		return OperResult.succeed("save_success", "保存排序信息成功", null);
	}
}
