package com.caltetor.prj.eip.todo.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.todo.entity.Todo;
import com.caltetor.prj.eip.todo.service.TodoEntityService;
import com.caltetor.prj.eip.todo.util.ExcelExport;
import com.caltetor.prj.eip.todo.util.TodoQueryParams;
import com.caltetor.prj.eip.todo.vo.MessageTypeVO;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/eip/todo")
public class TodoController extends AbstractController
{
   private static final long serialVersionUID = 1L;

   /**
    * Registry key that displayFastExam reads, with true passed as the second argument of
    * getBoolean.
    */
   public static final String SWF_IS_FAST_EXAM = "SWF_IS_FAST_EXAM";

   @Autowired
   private TodoEntityService todoEntityService;

   @RequestMapping(value = "/getModuleVO")
   @ResponseBody
   public List<ModuleVO> getModuleVOs(String moduleName, String messageType) throws Exception
   {
      return todoEntityService.getModuleVOs(moduleName, messageType, this.getUserProfile());
   }

   @RequestMapping(value = "/getMsgTypeCount")
   @ResponseBody
   public OperResult<MessageTypeVO> getMsgTypeCount(String moduleId, String moduleBusiType, String messageType) throws Exception
   {
      MessageTypeVO vo = todoEntityService.getMsgTypeCount(moduleId, moduleBusiType, messageType, this.getUserProfile());
      return OperResult.succeed("0", "获取信息成功", vo);
   }

   @RequestMapping(value = "/getTodos")
   @ResponseBody
   public JqGrid getTodos(JqGridReq jqGridReq, String moduleId, String moduleBusiType, String messageType) throws Exception
   {
      JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
      TodoQueryParams queryParams = new TodoQueryParams();
      // The person id always comes from the logged-in profile, never from the request, so one user
      // cannot query another user's items through this parameter.
      queryParams.setParam("person_id", this.getUserProfile().getPersonId());
      queryParams.setParam("module_id", moduleId);
      queryParams.setParam("module_busi_type", moduleBusiType);
      queryParams.setParam("msg_type", messageType);
      //获取条件值
      String entityNo = CommonUtil.trim((String) jqGrid.getFilterParamMap().get("like_entityNo"));
      String companyNo = CommonUtil.trim((String) jqGrid.getFilterParamMap().get("eq_companyNo"));
      String consignerId = CommonUtil.trim((String) jqGrid.getFilterParamMap().get("eq_consignerId"));
      String createdById = CommonUtil.trim((String) jqGrid.getFilterParamMap().get("eq_createdById"));
      String procDefName = CommonUtil.trim((String) jqGrid.getFilterParamMap().get("like_procDefName"));
      String msgTitle = CommonUtil.trim((String) jqGrid.getFilterParamMap().get("like_msgTitle"));
      
      //设置参数
      queryParams.setParam("msg_title", msgTitle);
      queryParams.setParam("company_no", companyNo);
      queryParams.setParam("consigner_id", consignerId);
      queryParams.setParam("entity_no", entityNo);
      // The createdById filter is stored under the "operator" key, not under a name derived from
      // "createdBy".
      queryParams.setParam("operator", createdById);
      queryParams.setParam("proc_def_name", procDefName);
      
      // Unlike the history controller, the service returns the list here, so the controller has to
      // put the rows into the grid itself.
      List<? extends ITodo> list = todoEntityService.getTodos(jqGrid, this.getUserProfile(), queryParams);
      jqGrid.setRows(list);
      return jqGrid;
   }

   @RequestMapping(value = "/setPostponed")
   @ResponseBody
   public OperResult<String> setPostponed(String messageIds) throws Exception
   {
      // The ids arrive comma-separated and are handled one by one, so "a,b" calls postpone("a")
      // and then postpone("b"). String.split drops trailing empties, so "a,b," gives the same two
      // ids, but "a,,b" passes an empty id. If one call throws, the loop stops, and ids earlier in
      // the list have already been processed.
      String[] ss = messageIds.split(",");
      for (String msgId : ss)
      {
         todoEntityService.postpone(msgId);
      }
      return OperResult.succeed("TodoController_001", "设置缓办成功", null);
   }

   @RequestMapping(value = "/cancelPostponed")
   @ResponseBody
   public OperResult<String> cancelPostponed(String messageIds) throws Exception
   {
      // Splits the ids the same way as setPostponed, calling resume for each one in order.
      String[] ss = messageIds.split(",");
      for (String msgId : ss)
      {
         todoEntityService.resume(msgId);
      }
      return OperResult.succeed("TodoController_002", "取消缓办成功", null);
   }

   @RequestMapping(value = "/getSingleTodo")
   @ResponseBody
   public OperResult<Todo> getSingleTodo(String messageId) throws Exception
   {
      // The item is marked received before it is loaded, so the read happens after that update has
      // been issued.
      todoEntityService.setTodoReceived(messageId);
      Todo v = todoEntityService.getMessageById(messageId);
      return OperResult.succeed("TodoController_003", "获取信息成功", v);
   }

   @RequestMapping(value = "/excel/export", method = RequestMethod.POST)
   public void exportExcel(HttpServletResponse response, JqGridReq jqGridReq, String moduleId, String moduleBusiType, String messageType) throws IllegalAccessException,
         InvocationTargetException, NoSuchMethodException, WriteException, IOException
   {
      String path = this.getClass().getResource("/").getPath();
      // Derives the template directory the same way as the history export: a leading slash before
      // a drive letter is dropped, and the path is cut at "classes".
      path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
      ExcelExport excelExport = new ExcelExport(response, path + "template_excel_def/todo.xls", "我的待办.xls");

      UserProfile user = this.getUserProfile();
      JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
      todoEntityService.export(user, 0, 0, 2, excelExport, jqGrid, moduleId, moduleBusiType, messageType);
      // Must run after export has filled excelExport, since write sends the workbook to the
      // response.
      excelExport.write();
   }

   @RequestMapping(value = "/displayFastExam")
   @ResponseBody
   public OperResult<Boolean> displayFastExam() throws Exception
   {
      // The flag is read on every request, so a change in the registry shows up without a restart.
      boolean isFastExam = EIPService.getRegistryService().getBoolean(SWF_IS_FAST_EXAM, true);
      return OperResult.succeed("TodoController_001", "", isFastExam);
   }
}
