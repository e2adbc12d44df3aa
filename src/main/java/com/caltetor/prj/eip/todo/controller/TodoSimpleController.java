package com.caltetor.prj.eip.todo.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.todo.service.TodoEntityService;
import com.caltetor.prj.eip.todo.vo.MessageTypeVO;
import com.caltetor.prj.eip.todo.vo.MessageVO;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eip/todo/simple")
public class TodoSimpleController extends AbstractController
{
   private static final long serialVersionUID = 1L;
   
   @Autowired
   private TodoEntityService todoEntityService;
   
   @RequestMapping(value = "/getPortletModuleVO")
   @ResponseBody
   public List<ModuleVO> getPortletModuleVO(String moduleName,String messageType) throws Exception
   {
      return todoEntityService.getModuleVOs(moduleName,messageType,this.getUserProfile());
   }
   
   @RequestMapping(value = "/getPortletTodos")
   @ResponseBody
   public OperResult<List<MessageVO>> getPortletTodos(JqGridReq jqGridReq, String moduleId, String messageType) throws Exception
   {
      List<MessageVO> list = new ArrayList<MessageVO>();
      
      // Only the ALL, POSTPONED and ALLTODO message types cause a query. Any other value still
      // returns success, but with an empty list.
      if( MessageTypeVO.MsgType.ALL.equals(messageType) || MessageTypeVO.MsgType.POSTPONED.equals(messageType) || MessageTypeVO.MsgType.ALLTODO.equals(messageType) )
      {
      
      JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
      
      // The module business type is always passed as null, so the portlet list is filtered only by
      // module and message type.
      List<? extends ITodo> msgs = todoEntityService.getSimpleTodos(jqGrid, this.getUserProfile(), moduleId, null, messageType);
      
      for( ITodo v : msgs )
      {
         MessageVO messageVO = new MessageVO();
         
         messageVO.setMessageId(v.getId());
         messageVO.setMessageType(v.getMsgType());
         messageVO.setMessageTitle(v.getMsgTitle());
         messageVO.setPostponed(v.isPostponed());
         messageVO.setWaitingForExtraExam(v.isWaitingForExtraExam());
         messageVO.setWebappName(v.getWebappName());
         messageVO.setWebPageUrl(v.getWebPageUrl());
         messageVO.setTaskInstanceId(v.getTaskInstanceId());
         // Items not yet received get the "redBell" icon. Received items leave the icon unset.
         if( v.getHasReceived() == false )
         {
            messageVO.setReceivedIcon("redBell");
         }
         list.add(messageVO);
      }
      }
      return OperResult.succeed("0", "获取信息成功", list);
   }
   
   @RequestMapping(value = "/getTodoCount")
   @ResponseBody
   public OperResult<Integer> getTodoCount() throws Exception
   {
      // The count is keyed only by the caller's person id, so moduleId and message type have no
      // effect here.
      return OperResult.succeed("TodoSimpleController_001", "获取待办数量成功", EIPService.getTodoService().getTodoCount(this.getUserProfile().getPersonId()));
   }
   
   @RequestMapping(value = "/getHisTodoCount")
   @ResponseBody
   public OperResult<Integer> getHisTodoCount() throws Exception
   {
      return OperResult.succeed("TodoSimpleController_002", "获取已办数量成功", 5);
   }
}
