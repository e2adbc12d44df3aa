package com.caltetor.prj.eip.swf.runtime.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip.swf.runtime.entity.vo.BacthExamResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.PersonVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.TodoVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.WfDefProcVo;
import com.caltetor.prj.eip.swf.runtime.service.CustomOpinionService;
import com.caltetor.prj.eip.swf.runtime.service.NextActorSettingService;
import com.caltetor.prj.eip.swf.runtime.service.TodoService;
import com.caltetor.prj.eip.swf.runtime.service.WfEngine;
import com.caltetor.prj.eip.swf.runtime.service.WfProcBusiEntityService;
import com.caltetor.prj.eip.swf.runtime.service.WfProcService;
import com.caltetor.prj.eip.swf.runtime.service.WfTaskPfmService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eip/swf/proc")
public class ProcController  extends AbstractController{

	private static final long serialVersionUID = 1L; 
	
	@Autowired
	private NextActorSettingService nextActorSettingService;

	@Autowired
	private WfEngine wfEngine;
	
	@Autowired
	private CustomOpinionService customOpinionService;
	
	@Autowired
	private TodoService todoService;
	
	@Autowired
	private WfDefProcService wfDefProcService;
	
	@Autowired
	private WfTaskPfmService wfTaskPfmService;
	
	@Autowired
	private WfProcService wfProcService;
	
	@Autowired
	private WfProcBusiEntityService wfProcBusiEntityService;
	
	/**  
	 * @Description: 流程未启动时获取下阶段经办人
	 * @param @param procDefName
	 * @param @param leavingTransId
	 * @param @param busiJson
	 * @param @return    
	 * @return Map<String,Object>   
	 * @throws  
	 */
	@RequestMapping(value = "/getNextActorsNotStart")
	@ResponseBody
	public Map<String,Object> getNextActorsWhenProcNotStarted(String procDefName,
														String leavingTransId,
														String busiJson){
		UserProfile user = getUserProfile();
		// No task instance exists before start, so the definition name, the chosen transition and
		// the business JSON identify the next stage, along with the caller's person id.
		return nextActorSettingService.getNextActorsWhenProcNotStarted(procDefName, leavingTransId, busiJson
				, user.getPersonId());
	}
	
	@RequestMapping(value = "/getPerformersGridByRole")
	@ResponseBody
	public JqGrid getPerformersGridByRole(String roleIds,String personNameOrNo){
		// The grid receives the service's whole list as its rows, and its page size is set to 0
		// before the rows are filled.
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(0);
		List<PersonVo>  list = nextActorSettingService.getRolesActorsList(roleIds,personNameOrNo);
		jqGrid.setRows(list);
		return jqGrid;
	}
	
	@RequestMapping(value = "/getPerformersGrid")
	@ResponseBody
	public JqGrid getPerformersGrid(String nextActorIds,String personNameOrNo){
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(0);
		List<PersonVo>  list = nextActorSettingService.getPerformersGrid(nextActorIds,personNameOrNo);
		jqGrid.setRows(list);
		return jqGrid;
	}
	
	@RequestMapping(value = "/startProc")
    @ResponseBody
    public OperResult<?> startProc(String procDefName , 
    		String nextActorId , 
    		String leavingTransId , 
    		String busiJson,
    		String nextNodeId){
		UserProfile user = getUserProfile();
		// The engine returns the new process id, which becomes the payload of the "200" result.
		String procId = wfEngine.startProc(procDefName, nextActorId, leavingTransId, busiJson, nextNodeId,
				user);
        return OperResult.succeed("200", "ok", procId);
    }
	
	@RequestMapping(value = "/canPassNextActor")
	@ResponseBody
	public Map<String,Object> canPassNextActor(String taskInstanceId,
							String busiJson,
							String procId){
		UserProfile user = getUserProfile();
		// The service takes procId before busiJson, which is the reverse of the request parameter
		// order.
		return nextActorSettingService.canPassNextActor(taskInstanceId,
				procId,busiJson,user.getPersonId());
	}
	

	@RequestMapping(value = "/getPassNextActors")
	@ResponseBody
	public Map<String,Object> getPassNextActors(String taskInstanceId,
							String leavingTransId,
							String busiJson,
							String procId){
		UserProfile user = getUserProfile();
		return nextActorSettingService.getPassNextActors(taskInstanceId,leavingTransId,
								procId,busiJson,user.getPersonId());
	}

	@RequestMapping(value = "/completeTask")
    @ResponseBody
    public OperResult<?> completeTask(String taskInstanceId , 
    		String leavingTran ,
    		String nextActorId,
    		String examDesc,
    		String todoId,
    		String addCcActorId,
    		String busiJson,
    		String procId,
    		boolean isCustomOpinion,
    		String nextTaskName,
    		String nextNodeId ){
		
		UserProfile user = getUserProfile();
		
		// The text is saved as a personal phrase only when the flag is set and the trimmed text is
		// non-empty. This happens before completion, so the phrase stays saved even if completion
		// later throws.
		if(isCustomOpinion  && CommonUtil.trim(examDesc).length()>0){
			customOpinionService.addCustomOpinion(examDesc, user.getPersonId());
		}
		
		JSONObject object = null;
		// Blank busiJson leaves object null, and null is handed to the engine; non-blank text has
		// to parse as a JSON object.
		if(CommonUtil.trim(busiJson).length()>0 ){
			JSONObject jsonObject = JSONObject.fromObject(busiJson);
			object = jsonObject;
		}
		
		//更新抄送人
		if(CommonUtil.trim(addCcActorId).length()>0){
			// Cc receivers are updated before completion, while the task is still the current one.
			wfEngine.updateCcReceivers(procId, taskInstanceId, addCcActorId, user.getPersonId() );
		}
		
		// examDesc is always put, trimmed and possibly empty, while nextTaskName and nextNodeId
		// are added only when non-blank, so a blank value reaches the engine as a missing key.
		Map<String,Object> pageParams = new HashMap<String,Object>();
		pageParams.put("examDesc", CommonUtil.trim(examDesc));
		
		if(CommonUtil.trim(nextTaskName).length()>0){
			pageParams.put("nextTaskName", nextTaskName);
		}
		
		if(CommonUtil.trim(nextNodeId).length()>0){
			pageParams.put("nextNodeId", nextNodeId);
		}
		
		// busiEntities is always null here, so business data reaches the engine only through the
		// JSON object.
		List<IWfBusiEntity> busiEntities = null;
		EIPService.getWfService().completeTask(taskInstanceId, user.getPersonId(), leavingTran
				, busiEntities,pageParams, object, nextActorId);
		
		return OperResult.succeed("200", "ok", "");
    }
	
	@RequestMapping(value = "/canRejectNextActor")
	@ResponseBody
	public Map<String,Object> canRejectNextActor(String taskInstanceId,
							String busiJson,
							String procId){
		
		// Unlike the pass variants, the reject checks receive no user id.
		return nextActorSettingService.canRejectNextActor(taskInstanceId,
				procId,busiJson);
	}
	
	@RequestMapping(value = "/getRejectNextActors")
	@ResponseBody
	public Map<String,Object> getRejectNextActors(String taskInstanceId,
							String busiJson,
							String procId){
		return nextActorSettingService.getRejectNextActors(taskInstanceId,procId,busiJson);
	}
	
	@RequestMapping(value = "/getAdvancedExamNextSetting")
	@ResponseBody
	public Map<String,Object> getAdvancedExamNextSetting(String taskInstanceId,
							String busiJson,
							String procId){
		return nextActorSettingService.getAdvancedExamNextSetting(taskInstanceId);
	}
	
	@RequestMapping(value = "/updateExtraExamActors")
    @ResponseBody
    public OperResult<?> updateExtraExamActors(String taskInstanceId , 
    		String pfmaddIds , 
    		String busiJson,
    		String procId,
    		String addCcActorId){
		UserProfile user = getUserProfile();
		
        JSONObject object = null;
		if(CommonUtil.trim(busiJson).length()>0 ){
			JSONObject jsonObject = JSONObject.fromObject(busiJson);
			object = jsonObject;
		}
		
		//更新抄送人
		if(CommonUtil.trim(addCcActorId).length()>0){
			wfEngine.updateCcReceivers(procId, taskInstanceId, addCcActorId, user.getPersonId() );
		}
		
		
		// Runs after the optional cc update, and the engine's message becomes the result payload.
		String msg = wfEngine.updateExtraPfms(taskInstanceId, pfmaddIds, user.getPersonId(), object );
		
        return OperResult.succeed("200", "ok", msg );
    }
	
	@RequestMapping(value = "/completeExtraExam")
    @ResponseBody
    public OperResult<?> completeExtraExam(String taskInstanceId , 
    		String examDesc,
    		String pfmaddIds,
    		String busiJson,
    		String procId,
    		boolean isCustomOpinion,
    		String leavingTran ){
		UserProfile user = getUserProfile();
		String msg = "";
		JSONObject object = null;
		if(CommonUtil.trim(busiJson).length()>0 ){
			JSONObject jsonObject = JSONObject.fromObject(busiJson);
			object = jsonObject;
		} 
		
		if(isCustomOpinion  && CommonUtil.trim(examDesc).length()>0){
			customOpinionService.addCustomOpinion(examDesc, user.getPersonId());
		}
		
		Map<String,Object> pageParams = new HashMap<String,Object>();
		// Here the leaving transition travels inside pageParams under "wfTransition", not as a
		// separate argument as in completeTask.
		pageParams.put("examDesc", CommonUtil.trim(examDesc));
		if(CommonUtil.trim(leavingTran).length()>0){
		    pageParams.put("wfTransition", leavingTran);
		}
		
		
		String personId = user.getPersonId();
		// The extra-approval step is completed first with the caller as operator; only afterwards
		// are added performers attached.
		EIPService.getWfService().completeExtraExam(taskInstanceId, user.getPersonId()
				, pageParams, object);
		
		//追加加签人时，以当前用户的加签指派人作为操作人
		List<WfTaskPfm> addeds = wfTaskPfmService.getActPfms(taskInstanceId, 1);
		for(WfTaskPfm pfm :addeds){
			if(CommonUtil.trim(pfm.getEmpId()).equals(personId)){
				
				String assignerId = CommonUtil.trim(pfm.getAssignerId());
				if(assignerId.length()>0){
					personId = assignerId;
				}
				break;
			}
		}
		
		// When pfmaddIds is blank no update runs and the message stays empty.
		if(CommonUtil.trim(pfmaddIds).length()>0){
			msg = wfEngine.updateExtraPfms(taskInstanceId, pfmaddIds, personId, object );
		}
		
		return OperResult.succeed("200", "ok", msg );
    }
	
	@RequestMapping(value = "/confirmNotice")
    @ResponseBody
    public OperResult<?> confirmNotice(String todoId){
		
		ITodo todo = todoService.getTodo(todoId);
		if(todo != null && !CommonUtil.trim(todo.getPersonId()).equals(getUserProfile().getPersonId())){
			return OperResult.fail("500", "待办不属于当前用户");
		}
		todoService.deleteById(todoId);
		
        return OperResult.succeed("200", "ok", "" );
    }
	
	@RequestMapping(value = "/removeTodo")
    @ResponseBody
    public OperResult<?> removeTodo(String todoId,boolean addHistTodo){
		
		ITodo todo = todoService.getTodo(todoId);
		if(todo != null && !CommonUtil.trim(todo.getPersonId()).equals(getUserProfile().getPersonId())){
			return OperResult.fail("500", "待办不属于当前用户");
		}
		EIPService.getTodoService().remove(todoId,addHistTodo);
		
        return OperResult.succeed("200", "ok", "" );
    }
	
	@RequestMapping(value = "/abortProc")
    @ResponseBody
    public OperResult<?> abortProc(String procId){
		
		UserProfile user = getUserProfile();
		wfEngine.abortProc(procId, 31, user) ;
        return OperResult.succeed("200", "ok", "" );
    }
	
	
	@RequestMapping(value = "/getDefProcCtbl")
	@ResponseBody
	public List<WfDefProcVo> getDefProcCtbl(String moduleId , 
			String moduleBusiType , 
			String companyNo , 
			int dbYear,
			String entityId,
			String entityName){
		List<WfDefProcVo> list = new ArrayList<WfDefProcVo>();
		// The service takes arrays, so the single year is wrapped in a one-element array and
		// entityId is split on commas. "a,b" gives two ids, and an empty string gives one empty
		// id.
		int[] dbYears =new int[1];
		dbYears[0]=dbYear;
		
		String[] entityIds =  CommonUtil.trim(entityId).split(",");
		
		Map<String,String> map = wfDefProcService.getDefProcCtbl(moduleId, moduleBusiType, companyNo, dbYears,entityIds,entityName);
        // Each map entry becomes one value object, with the key as inner name and the value as
        // display name, in the returned map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
        	WfDefProcVo wfDefprocVo = new WfDefProcVo();
        	wfDefprocVo.setProcInnerName(entry.getKey());
        	wfDefprocVo.setProcName(entry.getValue());
			list.add(wfDefprocVo);
		}
		
		return list;
	}
	
	@RequestMapping(value = "/canFastExam")
	@ResponseBody
	public OperResult<?> canFastExam(String taskInstanceId,boolean isPositive){
		UserProfile user = getUserProfile();
		// An empty message means fast approval is allowed; a non-empty one holds the reason, still
		// inside a "200" result.
		String msg = nextActorSettingService.canFastExam(taskInstanceId, user.getPersonId(), isPositive);
		return OperResult.succeed("200", "ok",msg);
	}
	
	@RequestMapping(value = "/getTaskExamSetting")
	@ResponseBody
	public Map<String,Object> getTaskExamSetting(String taskInstanceId){
		return nextActorSettingService.getTaskExamSetting(taskInstanceId);
	}
	
	@RequestMapping(value = "/batchFastEsam")
	@ResponseBody
	public List<BacthExamResult> batchFastEsam(boolean isPositive,String todoJson){
		UserProfile user = getUserProfile();
		List<TodoVo> todoList = new ArrayList<TodoVo>();//待办
		String leavingTran = "";
		// A positive call maps to the transition "同意" and a negative one to "不同意". leavingTran is
		// never blank, so wfTransition is always set.
		if(isPositive){
			leavingTran = "同意";
		}
		else{
			leavingTran = "不同意";
		}
		
		Map<String,Object> pageParams = new HashMap<String,Object>();
		
		if(CommonUtil.trim(leavingTran).length()>0){
		    pageParams.put("wfTransition", leavingTran);
		}
		
		
		JSONArray jsonArray = JSONArray.fromObject(todoJson);
		for(Object obj : jsonArray){
			JSONObject jsonObject = JSONObject.fromObject(obj);
			TodoVo todoVo = new TodoVo();
			todoVo.setMsgTitle(jsonObject.get("msgTitle").toString());
			todoVo.setMsgType(jsonObject.get("msgType").toString());
			todoVo.setTaskInstanceId(jsonObject.get("taskInstanceId").toString());
			todoVo.setWaitingForExtraExam(Boolean.valueOf( jsonObject.get("waitingForExtraExam").toString() ));
			todoList.add(todoVo);
		}
		
		List<BacthExamResult> resultList = new ArrayList<BacthExamResult>();
		for(TodoVo todoVo : todoList){
			
			BacthExamResult result = new BacthExamResult();
			result.setMsgTitle(todoVo.getMsgTitle());
			
			String msgType = CommonUtil.trim(todoVo.getMsgType());
			String taskInstanceId = CommonUtil.trim(todoVo.getTaskInstanceId());
			
			//判断待办类型
			if(!(msgType.equals("EXAM") 
					|| msgType.equals("EXTRA_EXAM"))){
				result.setAsSuccess(false);
				result.setResult("该待办不是审批类型的待办！");
				resultList.add(result);
				continue;
			}
			
			//等待加签结束的待办不能快速审批
			if(todoVo.isWaitingForExtraExam()){
				result.setAsSuccess(false);
				result.setResult("等待加签结束的待办，不能快速审批!");
				resultList.add(result);
				continue;
			}
			
			String msg = nextActorSettingService.canFastExam(taskInstanceId, user.getPersonId(), isPositive);
			// A non-empty message from the service marks the item failed, with that message as the
			// reason.
			if(msg.length()>0){
				result.setAsSuccess(false);
				result.setResult(msg);
				resultList.add(result);
				continue;
			}
			
			// EXTRA_EXAM items finish through completeExtraExam. EXAM items finish through
			// completeTask with the chosen transition, no business entities, no JSON and an empty
			// next actor id. An exception from either call is not caught here and ends the rest of
			// the batch.
			if(msgType.equals("EXTRA_EXAM")){
				EIPService.getWfService().completeExtraExam(taskInstanceId, user.getPersonId()
						, pageParams, null);
			}
			else{
				EIPService.getWfService().completeTask(taskInstanceId, user.getPersonId(), leavingTran
						, null, pageParams, null, "");

			}
			result.setAsSuccess(true);
			resultList.add(result);
		}
		return resultList;
		
	}
	
	@RequestMapping(value = "/getProcIdByBusiEntityId")
	@ResponseBody
	public OperResult<?> getProcIdByBusiEntityId(String entityId){
		
		String procId= wfProcService.getProcIdByBusiEntityId(entityId);
		return OperResult.succeed("200", "ok", procId );
	}
	
	@RequestMapping(value = "/getActiveTaskInstanceId")
	@ResponseBody
	public OperResult<?> getActiveTaskInstanceId(String procId){
		
		List<String> taskInstanceIds = EIPService.getWfService().getActiveTaskInstanceIds(procId);
		
		String taskInstanceId = "";
		
		// Returns only the first active task instance id, or an empty string when the list is null
		// or empty.
		if(taskInstanceIds != null && taskInstanceIds.size()>0){
			taskInstanceId = taskInstanceIds.get(0);
		}
		return OperResult.succeed("200", "ok", taskInstanceId );
	}
	
	@RequestMapping(value = "/getViewerProvider")
	@ResponseBody
	public OperResult<?> getViewerProvider(String procId){

        String webPageUrl = "";
		List<WfProcBusiEntity> list = wfProcBusiEntityService.getByProcId(procId);
		// Only the first business entity linked to the process is used to resolve the viewer URL;
		// with none, the payload stays an empty string.
		if(list != null && list.size()>0){
			WfProcBusiEntity entity = list.get(0);
			if(entity !=null){
				webPageUrl = CommonUtil.trim(EIPService.getBusiEntityService().
						getViewerUrl(entity.getDbYear(), entity.getEntityName(), entity.getEntityId()));
			}
		}
		 
		return OperResult.succeed("200", "ok", webPageUrl );
	}
	
}
