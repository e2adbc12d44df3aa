package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发布申请的流程节点实例服务类 
 *
 */
@Service
public class WfNodeInstanceApplyService {
	@Autowired
	private WfNodeInstanceService wfNodeInstanceService;
	@Autowired
	private WfProcService wfProcService;
	@Autowired
	private WfTaskPfmService wfTaskPfmService;	
	@Autowired
	private TodoService todoService;	
	@Autowired
	private WfEngine wfEngine;
	
	/**
	 * 提交发布申请
	 * @param nodeInstance
	 * @param defProc
	 * @param execContext
	 */
	public void processNodeInstance(WfNodeInstance nodeInstance, WfDefProc defProc, ExecContext execContext) {
		boolean SIMULATE = nodeInstance.isSimulate();
		// The cast assumes every node routed here is a WfTaskInstance; any other node throws
		// ClassCastException.
		WfTaskInstance taskInstance = (WfTaskInstance)nodeInstance;
		boolean isNewInstance = false;
		// A blank id marks an instance not yet persisted; initId must run before the handler
		// record is built so that record gets a real task instance id.
		if(CommonUtil.trim(taskInstance.getId()).length()==0){
			isNewInstance = true;
			wfNodeInstanceService.initId(nodeInstance);
		}		
		//保存处理人
		WfProc wfproc = wfProcService.getWfProc(nodeInstance.getProcId());
		String actorId = CommonUtil.trim(wfproc.getCreatedById());//发起人是当前处理人
		WfTaskPfm pfm = new WfTaskPfm(nodeInstance.getTableSetNo());
		pfm.setProcId(nodeInstance.getProcId());
		pfm.setTaskInstanceId(nodeInstance.getId());//流程活动实例对象
		pfm.setTaskPfmType(0);//处理-提交， 1=处理-退回, 2=催办
		pfm.setEmpId(actorId);//处理人（即流程发起人）
		Person actorEmp = EIPService.getEmpService().getEmp(actorId);
		// An unknown employee is stored with an empty name instead of failing.
		pfm.setEmpName(actorEmp == null ? "" : actorEmp.getName());//处理人姓名
		// Existing handlers are loaded first so the new record sits alongside them; value 1 queues
		// it for insertion by updateActPfms.
		Map<WfTaskPfm, Integer> pfms = getActPfms(taskInstance);
		pfms.put(pfm, 1);
		taskInstance.setPfms(pfms);//保存工作流程活动发布申请当前处理人列表
		
		//更新
		if (isNewInstance) {
			wfNodeInstanceService.save(taskInstance);
		} else {
			wfNodeInstanceService.update(taskInstance);
		}

		//处理当前处理人
		updateActPfms(taskInstance);
		
		//生成新待办任务
		if(! SIMULATE){//不是模拟
			ITodo todo = newTodo(nodeInstance, actorId, "EXAM", execContext, defProc);
			List<ITodo> batchSaveTodos = new ArrayList<ITodo>();
			if (todo != null) {
				batchSaveTodos.add(todo);
			}
			// save is still called with an empty list when newTodo returned null.
			todoService.save(batchSaveTodos);
		}
		
		String busiSummary = CommonUtil.trim(defProc.getBusiSummarySetting());
		// A blank setting leaves the existing summary untouched; otherwise the template's
		// variables are filled in from the context.
		if (busiSummary.length() > 0) {
			busiSummary = wfEngine.replaceVar(busiSummary, execContext);
			wfproc.setBusiSummary(busiSummary);
		}
		wfproc.setLatestSubmitDate(new java.util.Date());
		wfProcService.updateProc(wfproc);
	}	
	
	/**
	 * 更新发布申请流程任务环节当前处理人
	 * @param act
	 */
	private void updateActPfms(WfTaskInstance act){
		// Three separate passes run so that all inserts come before updates and all updates before
		// deletes. Inserted and updated entries are reset to 0, so a second call writes nothing
		// again. Deleted entries are removed through the iterator, which avoids
		// ConcurrentModificationException.
		int NEW = 1;
		int DIRTY = 2;
		int DELETED = 3;
				
		Map<WfTaskPfm, Integer> pfmsMap = getActPfms(act);

		//Insert
		Iterator<Map.Entry<WfTaskPfm, Integer>> itWfTaskPfm = 
				pfmsMap.entrySet().iterator();
		while(itWfTaskPfm .hasNext()){
			Map.Entry<WfTaskPfm, Integer> entry = itWfTaskPfm .next();

			// The Integer value is unboxed for this comparison, so == compares by value.
			if(entry.getValue() == NEW){
				// The task instance id is set again at insert time for entries added before the
				// instance had an id.
				entry.getKey().setTaskInstanceId(act.getId());
				wfTaskPfmService.save(entry.getKey());
				entry.setValue(0);
			}
		}//end while(itWfTaskPfm .hasNext()){		
		
		//Update
		itWfTaskPfm = 
				pfmsMap.entrySet().iterator();
		while(itWfTaskPfm .hasNext()){
			Map.Entry<WfTaskPfm, Integer> entry = itWfTaskPfm .next();

			if(entry.getValue() == DIRTY){
				wfTaskPfmService.update(entry.getKey());
				entry.setValue(0);
			}
		}//end while(itWfTaskPfm .hasNext()){
		
		//Delete
		itWfTaskPfm = 
				pfmsMap.entrySet().iterator();
		while(itWfTaskPfm .hasNext()){
			Map.Entry<WfTaskPfm, Integer> entry = itWfTaskPfm .next();
			
			if(entry.getValue() == DELETED){
				wfTaskPfmService.delete(entry.getKey());
				itWfTaskPfm.remove();
			}
			
		}//end   while(itWfTaskPfm.hasNext()) {
	}	
	
	/**
	 * 获取工作流程活动当前处理人列表
	 * 从数据库中查出当前所有处理人
	 * @param act
	 * @return
	 */
	private Map<WfTaskPfm, Integer>  getActPfms(WfTaskInstance act){
		// The map is cached on the task instance, so the database is read only on the first call
		// and later calls see unsaved changes; a null query result gives an empty map.
		if(act.getPfms() == null){
			Map<WfTaskPfm, Integer> pfms = new HashMap<WfTaskPfm, Integer>();

			List<WfTaskPfm> pfmsInDB = wfTaskPfmService.getActPfms(act.getId(), 0);
			int recCount = 0;
			if(pfmsInDB != null){
				recCount = pfmsInDB.size();
			}
			
			for(int i = 0;i<recCount;i++){
				pfms.put(pfmsInDB.get(i), 0);//处理人， 状态为0表示没有改变
			}
			
			act.setPfms(pfms);//保存工作流程活动发布申请当前处理人列表
		}
		return act.getPfms();
	}
	
	/**
	 * 生成新消息
	 * @param nodeInstance
	 * @param actorId
	 * @param msgType
	 * @param execContext
	 * @param defProc
	 */
	private ITodo newTodo(WfNodeInstance nodeInstance, String actorId, String msgType, ExecContext execContext, WfDefProc defProc){
		actorId = CommonUtil.trim(actorId);
		//表示没有给当前环节设置处理人
		if(actorId.length() == 0){
			return null;
		}
		//根据id得到一个实体对象
		Person actor = EIPService.getEmpService().getEmp(actorId);
		if(actor == null){
			return null;
		}
		// Assumes the node definition is a WfDefNodeApplyTask.
		WfDefNodeApplyTask defNodeApplyTask = (WfDefNodeApplyTask)nodeInstance.getDefNode();
		
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId(actorId);
		todo.setCreatedDate(new Date());
		String moduleId = CommonUtil.trim((String)execContext.getProcVar("moduleId"));		
		if(moduleId.length() == 0){
			EIPService.getLogService("SWF_PROC_DEBUG").error("moduleId is null");
		}
		todo.setModuleId(moduleId); 
		//获取消息的标题
		String msgTitle = constructMsgTitle(defNodeApplyTask, nodeInstance, execContext, moduleId);
		todo.setMsgTitle(msgTitle);
		todo.setMessageType(msgType);
		todo.setNodeName(nodeInstance.getNodeName());
		todo.setPersonName(actor.getName());
		todo.setProcId(nodeInstance.getProcId());
		
		// Both the web and mobile links use the failed-page settings, resolved through ModuleUtil
		// and then by variable substitution.
		String pageUrl = defNodeApplyTask.getPageSetting().getPcFailedPageName();	
		pageUrl = ModuleUtil.getPageUrl(execContext, pageUrl);
		pageUrl = wfEngine.replaceVar(pageUrl, execContext);
		todo.setWebPageUrl(pageUrl);
		//获取手机端页面地址
		String mobilePageUrl = defNodeApplyTask.getPageSetting().getMobileFailedPageName();
		mobilePageUrl = ModuleUtil.getPageUrl(execContext, mobilePageUrl);
		mobilePageUrl = wfEngine.replaceVar(mobilePageUrl, execContext);
		todo.setMobilePageUrl(mobilePageUrl);
		todo.setWebappName(EIPService.getWebappService().getWebappName());
		todo.setProcDefName(defProc.getProcName());		
		todo.setTaskInstanceId(nodeInstance.getId());
		
		return todo;
	}	
	
	/**
	 * 消息标题
	 * @param defNodeApplyTask
	 * @param nodeInstance
	 * @param execContext
	 * @param moduleId
	 * @return
	 */
	private String constructMsgTitle(WfDefNodeApplyTask defNodeApplyTask, WfNodeInstance nodeInstance, ExecContext execContext, String moduleId){
		//获取设置表中显示消息标题
		String msgTitle = defNodeApplyTask.getPageSetting().getTodoTitle();
		// The title template goes through getProcTitle with the module id and mode 2 first, then
		// its variables are replaced from the execution context.
		msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 2);
		//替换为实际值
		msgTitle = wfEngine.replaceVar(msgTitle, execContext);
		
		return msgTitle;
	}
}
