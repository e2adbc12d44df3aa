package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 传阅的流程节点实例服务类 
 *
 */
@Service
public class WfNodeInstanceNoticeService {
	@Autowired
	private TodoService todoService;
	@Autowired
	private WfDefProcService wfDefProcService;
	@Autowired
	private WfTaskPfmResultService wfTaskPfmResultService;
	@Autowired
	private ExecutorService executorService;
	@Autowired
	private WfEngine wfEngine;
	
	/**
	 * 传阅
	 * @param taskInstance
	 * @param wfDefNodeNotice
	 * @param execContext
	 */
	public void sendOutNotice(WfTaskInstance taskInstance, WfDefNodeNotice wfDefNodeNotice, ExecContext execContext){
		//如果没配置传阅节点
		if (wfDefNodeNotice == null) {
			// With no notice node configured, nothing is sent and no events run.
			return;
		}
		String moduleId = CommonUtil.trim((String)execContext.getProcVar("moduleId"));
		// A missing moduleId is only logged; processing goes on with an empty module id.
		if(moduleId.length() == 0){
			EIPService.getLogService("SWF_PROC_DEBUG").error("moduleId is null");
		}
		//得到传阅消息标题
		String msgTitle = CommonUtil.trim(wfDefNodeNotice.getPageSetting().getTodoTitle());
		// The title uses getProcTitle mode 3 and is built once, so every recipient gets the same
		// title and links.
		msgTitle = wfEngine.getProcTitle(msgTitle, moduleId, 3);
		//更新实际值
		msgTitle = wfEngine.replaceVar(msgTitle, execContext);
		
		//得到传阅消息的url		
		String pageUrl = ModuleUtil.getPageUrl(execContext, CommonUtil.trim(wfDefNodeNotice.getPageSetting().getPcCcPageName()));
		pageUrl = wfEngine.replaceVar(pageUrl, execContext);
		//得到手机端的url
		String mobilePageUrl = ModuleUtil.getPageUrl(execContext, CommonUtil.trim(wfDefNodeNotice.getPageSetting().getMobileCcPageName()));
		mobilePageUrl = wfEngine.replaceVar(mobilePageUrl, execContext);
		
		List<ITodo> todos = new ArrayList<ITodo>();
		if(wfDefNodeNotice.getPerformerType() == WfDefNodeNotice.PerformerType.VARIABLE){//按参与者变量
			// The variable name is mapped through ModuleUtil before it is read. StringTokenizer
			// skips empty tokens, so "e1,,e2" yields e1 and e2; duplicate ids are not filtered in
			// this branch.
			String varHqlName = ModuleUtil.getProcVarHqlName(execContext, wfDefNodeNotice.getVariable());
			String varValue = CommonUtil.trim((String)execContext.getProcVar(varHqlName));
			StringTokenizer lstrtk_EmpIds = new StringTokenizer(varValue, ",");
			while(lstrtk_EmpIds.hasMoreElements()){
				String ls_EmpId = lstrtk_EmpIds.nextToken();
				//生成新消息
				ITodo todo = newTodo(taskInstance, ls_EmpId, msgTitle, pageUrl, mobilePageUrl, "CC", execContext);
				//已结转， 结果为知会
				saveResult(taskInstance, ls_EmpId);
				todos.add(todo);
			}
		}else if(wfDefNodeNotice.getPerformerType() == WfDefNodeNotice.PerformerType.HISTORY_PERFORMER){//按流程经办人			
			int hisPerformerScope = wfDefNodeNotice.getHisPerformerScope();
			
			// Results are read by process id. mapCheck holds employee ids already notified, so in
			// both sub-branches each earlier handler gets at most one notice.
			List<WfTaskPfmResult> list = wfTaskPfmResultService.getProcResults(execContext.getProcId());
			Map<String, String> mapCheck =  new HashMap<String, String>();
			if(list!=null && list.size()>0){
				// Scope 1 takes only results whose node id is listed. Example: ids "n1,n2" with
				// results (n1, A), (n3, B), (n2, A) notify A once and skip B. A blank list
				// notifies nobody.
				if(hisPerformerScope == 1){//指定的任务节点列表
					String activityIds = CommonUtil.trim(wfDefNodeNotice.getActivityIds());
					
					if(activityIds.length()>0){
						String[] activityIdStr = activityIds.split(",");
						for(WfTaskPfmResult result : list){
							for(String activityId : activityIdStr){
								if(activityId.equals(result.getNodeId())){
									// This break leaves only the inner loop, so the next result is
									// still checked.
									if (mapCheck.containsKey(result.getEmpId())) {
										break;
									}
									mapCheck.put(result.getEmpId(), null);								
									ITodo todo = newTodo(taskInstance, result.getEmpId(), msgTitle, pageUrl, mobilePageUrl, "CC", execContext);
									//已结转， 结果为知会									
									saveResult(taskInstance, result.getEmpId());
									todos.add(todo);
									break;
								}
							}
						}
					}
				}else{//在任务节点列表外
					// Any other scope notifies every distinct handler except those whose node id
					// is listed; a blank exclusion list notifies all distinct handlers.
					String excludeActivityIds = CommonUtil.trim(wfDefNodeNotice.getExcludeActivityIds());
					for(WfTaskPfmResult result : list){
						boolean bool = true;
						if(excludeActivityIds.length()>0){
							String[] activityIdStr = excludeActivityIds.split(",");
							for(String activityId : activityIdStr){
								if(activityId.equals(result.getNodeId())){
									bool = false;
									break;
								}
							}
						}
						
						if(bool && !mapCheck.containsKey(result.getEmpId())){
							mapCheck.put(result.getEmpId(), null);
							//生成新消息
							ITodo todo = newTodo(taskInstance, result.getEmpId(), msgTitle, pageUrl, mobilePageUrl, "CC", execContext);
							//已结转， 结果为知会
							saveResult(taskInstance, result.getEmpId());
							todos.add(todo);
						}
					}

				}
			}
		}else{ //按角色
			//得到当前角色对象
			Role role = EIPService.getRoleService().getRole(wfDefNodeNotice.getNormalRoleId());
			//得到当前角色对应部门对象
			Dept dept = null;
			// Any performer type other than VARIABLE and HISTORY_PERFORMER takes this role branch;
			// dept stays null unless the department-variable option is set.
			if(wfDefNodeNotice.getNormalRoleDeptVarChecked()){//按指定部门变量
				String varValue = wfDefNodeNotice.getNormalRoleDeptVar();
				String varHqlName = ModuleUtil.getProcVarHqlName(execContext, varValue);
				String deptId = CommonUtil.trim((String)execContext.getProcVar(varHqlName));
				//通过部门ID，得到部门对象
				dept = EIPService.getDeptService().getDept(deptId);
			}
			
			List<Person> persons = null;
			// This option reads the process variables dbYear (cast to Integer and unboxed),
			// entityName, entityId and domainObjectId.
			if(wfDefNodeNotice.getNormalRoleBusinessChecked()){//按经营主体参数属性指定处理人
				//得到预算的年份
				int budgetYear = (Integer)execContext.getProcVar("dbYear");
				//通过指定的参数名，找到执行对象
				String entityName = CommonUtil.trim((String)execContext.getProcVar("entityName"));
				String entityId = CommonUtil.trim((String)execContext.getProcVar("entityId"));
				String domainObjectId = CommonUtil.trim((String)execContext.getProcVar("domainObjectId"));
				//根据id得到实体对象
				IDomainObject domainObject = EIPService.getModuleService().getDomainObject(domainObjectId);
				// Blank entity values are only logged; getPropRetriever is still called with them.
				if(entityName.length() == 0 || entityId.length() == 0){
					EIPService.getLogService("SWF_PROC_DEBUG").error("无效的流程变量值entityName和entityId");
				}
				//生成属性搜索器 
				IPropRetriever propRetriever = EIPService.getBusiEntityService().getPropRetriever(budgetYear, entityName, entityId);
				// If either the domain object or the property retriever is missing, persons stays
				// null and no role recipients are notified.
				if(domainObject != null && propRetriever != null){
					persons = EIPService.getRoleService().getPersonsForRespBusi(role ,dept, domainObject, propRetriever);
				}else{
					EIPService.getLogService("SWF_PROC_DEBUG").error("propRetriever或domainObject对象值为空!");
				}
			}else{//按指定部门及角色
				persons = EIPService.getRoleService().getPersonsForDept(role, dept);
			}
			
			// Unlike the history branch, role recipients are not de-duplicated.
			if(persons != null && persons.size()>0){
				//遍历人员，发初各自的代办任务
				for(Person person : persons){	
					//生成新消息
					ITodo todo = newTodo(taskInstance, person.getPersonId(), msgTitle, pageUrl, mobilePageUrl, "CC", execContext);
					//已结转， 结果为知会
					saveResult(taskInstance, person.getPersonId());
					todos.add(todo);
				}
			}
		}
		
		todoService.save(todos);
		
		//事件处理		
		//离开
		List<WfDefEvent> leavingEvents = wfDefNodeNotice.getEventsByType(14);
		processEvents(leavingEvents, execContext);

	}
	
	/**
	 * 事件处理
	 * @param events
	 * @param execContext
	 */
	private void processEvents(List<WfDefEvent> events, ExecContext execContext){
		executorService.processEvents(events, execContext);
	}
	
    /**
     * 生成新消息
     * @param actorId 接收人
     * @param msgType 消息类型
     * @param execContext
     */
    private ITodo newTodo(WfTaskInstance taskInstance, String actorId, String msgTitle, String pageUrl, String mobilePageUrl, String msgType, ExecContext execContext){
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

		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId(actorId);
		todo.setCreatedDate(new java.util.Date());
		
		// moduleId is read again for each recipient, so a blank value is logged once per
		// recipient.
		String moduleId = CommonUtil.trim((String)execContext.getProcVar("moduleId"));
		if(moduleId.length() == 0){
			EIPService.getLogService("SWF_PROC_DEBUG").error("moduleId is null");
		}
		todo.setModuleId(moduleId);
		
		todo.setMsgTitle(msgTitle);
		todo.setMessageType(msgType);
        todo.setPersonName(actor.getName());
        todo.setProcId(execContext.getProcId());
        todo.setWebPageUrl(pageUrl);
        todo.setNodeName(taskInstance.getNodeName());
        todo.setMobilePageUrl(mobilePageUrl);
        //获取流程的名称
        WfDefProc defProc = wfDefProcService.getDefProcByIdFromBuf(taskInstance.getProcDefId());
        // The process definition comes from WfDefProcService's buffered lookup, keyed by the
        // task's process definition id.
        todo.setProcDefName(defProc.getProcName());         
		todo.setWebappName(EIPService.getWebappService().getWebappName());        
		todo.setTaskInstanceId(taskInstance.getId());
        return todo;
    }
    
	/**
	 * 已结转， 结果为知会
	 * @param taskInstance
	 * @param actorId
	 */
	private void saveResult(WfTaskInstance taskInstance, String actorId){
		// Nothing is saved for an unknown employee. Otherwise the record id is built from the
		// process's table set number, the node fields are copied from the task instance, and fixed
		// codes mark the result: actResult 3, task perform type 2, manual completion, extra text
		// "知会", with completion and creation times set to now.
		Person actor = EIPService.getEmpService().getEmp(actorId);
		if (actor != null) {		
			WfTaskPfmResult taskResult = new WfTaskPfmResult();
			
			String tableSetNo = TableSetUtil.getTableSetNoByProcId(taskInstance.getProcId());
			taskResult.setRecordId(constructNewId(tableSetNo));
			taskResult.setActDefId(taskInstance.getProcDefId());
			taskResult.setActResult(3);
			taskResult.setCompleteDate(new java.util.Date());
			taskResult.setCompleteMode(WfTaskPfmResult.CompleteMode.MANU);		
			taskResult.setCreatedDate(new java.util.Date());
			taskResult.setEmpId(actorId);
			taskResult.setEmpName(actor.getName());
			taskResult.setNodeId(taskInstance.getNodeId());
			taskResult.setNodeName(taskInstance.getNodeName());
			taskResult.setNodeType(taskInstance.getNodeType());
			taskResult.setProcId(taskInstance.getProcId());
			taskResult.setTaskInstanceId(taskInstance.getId());
			taskResult.setTaskPfmType(2);		
			taskResult.setCompleteModeExtra("知会");
			
			wfTaskPfmResultService.save(taskResult);
		}
	}
	
	/**
	 * 生成新的Id（tableSetNo + uuid）
	 * @param tableSetNo
	 * @return
	 */
	private String constructNewId(String tableSetNo){
		// A blank table set number is logged and rejected with a RuntimeException, which passes
		// out through saveResult and sendOutNotice. Otherwise the id is the trimmed number
		// followed by a new UUIDHex id, e.g. "01" plus the generated hex string.
		tableSetNo = CommonUtil.trim(tableSetNo);
		if(tableSetNo.length() == 0){
			EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("无效的tableSetNo");
		}
		//产生唯一的id
		String uuid = UUIDHex.newId();
		return tableSetNo + uuid;
	}	
}
