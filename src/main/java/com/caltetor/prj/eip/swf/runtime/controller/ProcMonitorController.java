/*
 * Exposes HTTP endpoints under /eip/swf/monitor for inspecting and steering running workflow
 * process instances. Most handlers pass request values to monitorService, wfService or
 * nextActorSettingService and return the result as the response body. Grid handlers build a JqGrid
 * from the request, let a service fill it in place and return it. The changing operations
 * abortProc, switchTo and changeActor are gated by @AuthCheck on manageProc and answer an empty
 * string on success. getProcPic loads a process, its definition and its node instances, and
 * streams a PNG diagram with finished and active nodes and the traversed transitions highlighted.
 */
package com.caltetor.prj.eip.swf.runtime.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.service.NextActorSettingService;
import com.caltetor.prj.eip.swf.runtime.service.WfNodeInstanceService;
import com.caltetor.prj.eip.swf.runtime.service.WfProcMonitorService;
import com.caltetor.prj.eip.swf.runtime.service.WfProcService;
import com.caltetor.prj.eip.swf.service.WfServiceImpl;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.image.impl.DefaultProcessDiagramGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 概要说明：工作流引擎管理中心
 * 详细描述：用于流程管控
 */
@Controller
@RequestMapping("/eip/swf/monitor")
public class ProcMonitorController extends AbstractController{
	private static final long serialVersionUID = 1L;

	@Autowired
	private WfProcMonitorService monitorService;
	
	/**
	 * Performs the state changes of a process (abort, switch, withdraw, change actor) and reports
	 * its status.
	 */
	@Autowired
	private WfServiceImpl wfService;
	
	/**
	 * Supplies the candidate actors for a target node, used when switching or reassigning.
	 */
	@Autowired
	private NextActorSettingService nextActorSettingService;
	
	/**
	 * This service and the next two are used only by getProcPic, to load node instances, the
	 * process and its definition.
	 */
	@Autowired
	private WfNodeInstanceService  wfNodeInstanceService;
	
	@Autowired
	private WfProcService  wfProcService;
	
	@Autowired
	private WfDefProcService wfDefProcService;
	
	@RequestMapping(value = "/getProcStatusCtbl")
	@ResponseBody
	public Map<Integer,String> getProcStatusCtbl(){
		// LinkedHashMap keeps the code table's value order in the response.
		Map<Integer,String> map = new LinkedHashMap<Integer,String>();
		ICodeTable ctbl = ProcStatus.getCodeTable();
		String[] ids = ctbl.getDataValues();
		for(int i=0;i<ids.length;i++){
			// Each data value is parsed as an integer key, so a non-numeric value throws
			// NumberFormatException.
			map.put(Integer.valueOf(ids[i]), ctbl.getDisplay(ids[i]));
		}
		return map;
	}
	
	@RequestMapping(value = "/getProcStatus")
	@ResponseBody
	public int getProcStatus(String procId){
		// Returns the numeric code of the status, matching the keys of getProcStatusCtbl.
		return wfService.getProcStatus(procId).getValue();
	}
	
	/**
	 * 所有流程管理中心明细数据
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getProcSearchGrid")
	@ResponseBody
	public JqGrid getProcSearchGrid(JqGridReq jqGridReq) throws Exception{
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		// The service receives every request parameter plus the current user's profile and fills
		// the grid in place.
		this.monitorService.getProcSearchGrid(jqGrid, getRequestParameters(),getUserProfile());
		return jqGrid;
	}
	
	@RequestMapping(value = "/getTaskResultGrid")
	@ResponseBody
	public JqGrid getTaskResultGrid(JqGridReq jqGridReq) throws Exception{
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		// Without a procId the grid comes back as initialized from the request, and the service is
		// never called.
		if (!getRequestParameters().containsKey("procId")) return jqGrid;
		String procId = (String)getRequestParameters().get("procId");
		this.monitorService.getTaskResultGrid(jqGrid, procId,getRequestParameters());
		return jqGrid;
	}
	
	@RequestMapping(value = "/getProc")
	@ResponseBody
	public Map<String, Object> getProc(String procId){
		return this.monitorService.getProc(procId);
	}
	
	@RequestMapping(value = "/getSimpleProc")
	@ResponseBody
	public Map<String, Object> getSimpleProc(String procId){
		return this.monitorService.getSimpleProc(procId);
	}
	
	@RequestMapping(value = "/abortProc")
	@AuthCheck(module="EIPWORKFLOW", oper="manageProc", failCode = "AUTH-002")
	@ResponseBody
	public String abortProc(String procId){
		// Any failure in the service propagates as an exception; the empty string signals success.
		this.wfService.abortProc(procId, getUserProfile());
		return "";
	}
	
	@RequestMapping(value = "/getNextTaskNodesCtbl")
	@ResponseBody
	public Map<String, Object> getNextTaskNodesCtbl(String procId){
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		List<WfDefNode> defNodes = this.monitorService.getNextTaskNodes(procId);
		// A null or empty node list yields an empty map; a duplicate node id keeps its first
		// position but takes the later name.
		if(defNodes != null && defNodes.size() > 0){
			for(int i=0;i<defNodes.size();i++){
				WfDefNode defNode = defNodes.get(i);
				map.put(defNode.getId(), defNode.getNodeName());
			}			
		}
		return map;
	}
	
	/**
	 * 通过NodeId获取当前所有的PFM
	 * @param procId:流程实例ID
	 * @param nodeId：流程定义节点
	 * @return
	 */
	@RequestMapping(value = "/getPfmsByNodeId")
	@ResponseBody
	public Map<String, Object> getPfmsByNodeId(String procId,String nodeId){
		// A blank nodeId falls back to the first next task node, e.g. next nodes [n3, n5] give n3;
		// with no next nodes the given value is passed on unchanged.
		if (CommonUtil.trim(nodeId).length()==0) {
			List<WfDefNode> defNodes = this.monitorService.getNextTaskNodes(procId);
			if(defNodes != null && defNodes.size() > 0){
				nodeId= defNodes.get(0).getId();
			}
		}
		return this.nextActorSettingService.getSwitchToNodeActors(procId, nodeId);
	}
	
	/**
	 * Switch to function
	 * @param procId：流程实例ID
	 * @param nodeId:流程定义节点
	 * @param actorId:人员ID[Participant]
	 * @return
	 */
	@AuthCheck(module="EIPWORKFLOW", oper="manageProc", failCode = "AUTH-002")
	@RequestMapping(value = "/switchTo")
	@ResponseBody
	public String switchTo(String procId,String nodeId,String actorId){
		// Moves the process to nodeId with actorId as the handler; requires manageProc.
		this.wfService.switchToNode(procId, nodeId, actorId);
		return "";
	}
	
	@RequestMapping(value = "/getProcVarGrid")
	@ResponseBody
	public JqGrid getProcVarGrid(JqGridReq jqGridReq) throws Exception{
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		// No presence check here: a missing procId reaches the service as null.
		String procId = (String) getRequestParameters().get("procId");
		this.monitorService.getProcVarGrid(jqGrid, procId);
		return jqGrid;
	}
	
	@RequestMapping(value = "/getProcStats")
	@ResponseBody
	public Map<String, Object> getProcStats(String procId){
		return this.monitorService.getProcStats(procId);
	}

	@RequestMapping(value = "/withdraw")
	@ResponseBody
	public String withdraw(String procId) {
		// The service answers false when the process cannot be withdrawn; then only a message is
		// returned and nothing is logged.
		boolean bool = this.wfService.withdraw(procId,getUserProfile().getPersonId());
		UserProfile user =   getUserProfile();
		String msg="";
		if (!bool) {
			msg ="无法撤回！";
		}else{
			// A successful withdrawal is logged to the SWF_PROC log with the user and process id,
			// and an empty message is returned.
			EIPService.getLogService("SWF_PROC").info(user, "流程引擎—撤回",
					"流程撤回：流程实例ID："+procId,null, null);
		}
		return msg;
	}
	
	@RequestMapping(value = "/getHisSubmitProcs")
	@ResponseBody
	public List<Map<String, Object>> getHisSubmitProcs(String procId) {
		return this.monitorService.getHisSubmitProcs(procId);
	}
	@RequestMapping(value = "/getNodeSettingForAlterPfms")
	@ResponseBody
	public Map<String, Object> getNodeSettingForAlterPfms(String procId,String targetNodeId) throws Exception{
		// Same lookup as getPfmsByNodeId but without the fallback for a blank target node.
		return this.nextActorSettingService.getSwitchToNodeActors(procId,targetNodeId);
	}
	
	/**
	 * 变更当前结点实例的处理人
	 * @param taskInstanceId：任务实例ID
	 * @param newActorIds:新处理人ID
	 * @return
	 */
	@AuthCheck(module="EIPWORKFLOW", oper="manageProc", failCode = "AUTH-002")
	@RequestMapping(value = "/changeActor")
	@ResponseBody
	public String changeActor(String taskInstanceId,String newActorIds){
		this.wfService.changeActor(taskInstanceId, newActorIds);
		return "";
	}
	
	@RequestMapping(value = "/getProcPic")
	@ResponseBody	
	 public void getProcPic(String procId,HttpServletRequest request, HttpServletResponse response){
		try {
			DefaultProcessDiagramGenerator diagen=new DefaultProcessDiagramGenerator();
			
			Map<String, String> highFlowsMap = new HashMap<String, String>();
			// An unknown procId ends with 404 before any definition or diagram work.
			WfProc proc = this.wfProcService.getWfProc(procId);
			if (proc == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			WfDefProc wfDefProc=this.wfDefProcService.getDefProcByIdFromBuf(proc.getProcDefId());
			List<String> highLightedActivities = new ArrayList<String>();
			List<String> processingActivities = new ArrayList<String>();
			if (proc!= null) {
				List<WfNodeInstance> nodeInstances = this.wfNodeInstanceService.getNodeInstances(proc.getProcId());
				List<Map<String, Object>> activitesMapList = this.monitorService.getWfPicTasks(nodeInstances,wfDefProc);
				// Status "1" marks a node as processing and "2" as finished; other statuses are
				// not highlighted.
				for (Map<String, Object> activitesMap : activitesMapList) {
					if ("1".equals(activitesMap.get("taskStatus").toString())) {
						processingActivities.add(activitesMap.get("nodeId").toString());
					}else if ("2".equals(activitesMap.get("taskStatus").toString())) {
						highLightedActivities.add(activitesMap.get("nodeId").toString());
					}
				}
				// To find traversed transitions, each instance's comma-separated source instance
				// ids are turned into definition node ids and matched with the instance's own
				// node; e.g. an instance at node n2 with sources "a1, a2", where a1 is at n1,
				// highlights the n1→n2 transition.
				if (nodeInstances!=null&&nodeInstances.size()>0) {
					Map<String,WfDefTransition> transMap = wfDefProc.getWfDefTransitions();
					Map<String,String> nodeIdAndDefId = new HashMap<String,String>();
					
					// The instance-to-node map is filled completely first, because a source
					// instance may appear later in the list than the instance that names it.
					for (WfNodeInstance nodeInstance : nodeInstances) {
						nodeIdAndDefId.put(CommonUtil.trim(nodeInstance.getId()), CommonUtil.trim(nodeInstance.getNodeId()));
					}
					for (WfNodeInstance nodeInstance : nodeInstances) {
						String sourceIds =CommonUtil.trim(nodeInstance.getSourceInstanceIds());
						if (sourceIds.length()==0) continue;
						String[] sourceArr = sourceIds.split(",");
						if (sourceArr==null||sourceArr.length==0) continue;
						String  targetId =CommonUtil.trim(nodeInstance.getNodeId());
						for (String sourceId : sourceArr) {
							String sourid =CommonUtil.trim(sourceId);
							if (sourid.length()==0) continue;
							// A source id that is not among the loaded instances maps to null and
							// matches no transition.
							WfDefTransition wfDefTransition = getWfDefTransitionByNodeId(transMap, nodeIdAndDefId.get(sourid), targetId);
							
							if (wfDefTransition!=null) {
								// Keying by transition id keeps a transition that is reached from
								// several instances only once.
								highFlowsMap.put(wfDefTransition.getId(), wfDefTransition.getId());
							}
						}
					}
				}
			}
			
			List<String> highLightedFlows = new ArrayList<String>(highFlowsMap.keySet());
			
			
			// The diagram is drawn from the BPMN model of the process definition, not from the
			// instance data.
			BpmnModel model = wfDefProcService.getBpmnModel(proc.getProcDefId());
			// The arguments are the PNG format, the finished and the active nodes as one list, the
			// flow list, 宋体 as activity, label and annotation font, a null class loader and a
			// scale of 1.0001.
			highLightedActivities.addAll(processingActivities);
			InputStream ins = diagen.generateDiagram(model,"png",highLightedActivities,highLightedFlows,"宋体", "宋体", "宋体", null, 1.0001);
			OutputStream os = null ;
			os = response.getOutputStream();
			int count = 0;
	        byte buffer[] = new byte[8192];
	        // Copies the image in 8 KB chunks and flushes after each chunk.
	        while ((count = ins.read(buffer)) != -1) {
	        	os.write(buffer, 0, count);
	        	os.flush();
	        }
		} catch (Throwable t) {
			t.printStackTrace();
			if (!response.isCommitted()) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	 }
	
	/**
	 * Scans all transitions linearly and returns the first, in map iteration order, whose trimmed
	 * source and target node ids equal the given ids; null if none matches.
	 */
	private WfDefTransition getWfDefTransitionByNodeId(Map<String,WfDefTransition> transMap,String sourceId,String targetId){
		for (Map.Entry<String, WfDefTransition> entry:transMap.entrySet()) {
			if (CommonUtil.trim(entry.getValue().getSourceNodeId()).equals(sourceId)&&CommonUtil.trim(entry.getValue().getTargetNodeId()).equals(targetId)) {
				return entry.getValue();
			}
		}
		return null;
	}
	
}
