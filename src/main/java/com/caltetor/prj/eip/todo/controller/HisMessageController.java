/*
 * Serves the signed-in user's history of handled to-do items over HTTP. It offers three things:
 * the module list, a paged and filtered grid, and an Excel download. Each handler takes the
 * caller's profile from the base controller and passes it to HistTodoService, so results are
 * always scoped to that user. The grid and export handlers first build a JqGrid from the current
 * request, and the service fills that grid in place. The export then writes the filled workbook to
 * the response.
 */
package com.caltetor.prj.eip.todo.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.todo.service.HistTodoService;
import com.caltetor.prj.eip.todo.util.ExcelExport;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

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
@RequestMapping(value = "/eip/swf/hisTodo")
public class HisMessageController extends AbstractController
{
   private static final long serialVersionUID = 1L;

   @Autowired
   private HistTodoService histTodoService;

   @RequestMapping(value = "/getHisModuleVO")
   @ResponseBody
   public List<ModuleVO> getHisModuleVO(String moduleName) throws Exception
   {
      return histTodoService.getHisModuleVO(moduleName, this.getUserProfile());
   }

   @RequestMapping(value = "/getHisTodos")
   @ResponseBody
   public JqGrid getHisTodos(JqGridReq jqGridReq, String moduleId, String moduleBusiType, String userType, String dataStatus) throws Exception
   {
      // The service gets this grid object and fills its rows and paging directly, so the same
      // instance is returned without further work here.
      JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
      histTodoService.getHistTodos(jqGrid, this.getUserProfile(), moduleId, moduleBusiType, userType, dataStatus);
      return jqGrid;
   }

   @RequestMapping(value = "/excel/export", method = RequestMethod.POST)
   public void exportExcel(HttpServletResponse response, JqGridReq jqGridReq, String moduleId, String moduleBusiType,String userType,String dataStatus)
         throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException, IOException
   {
      String path = this.getClass().getResource("/").getPath();
      // The path is cut back to the directory above the class-path root, dropping a leading slash
      // before a drive letter; for example "/C:/app/WEB-INF/classes/" becomes "C:/app/WEB-INF/",
      // and the template name is appended to that; the root must contain "classes" or substring
      // fails.
      path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
      ExcelExport excelExport = new ExcelExport(response, path + "template_excel_def/hisTodo.xls", "我的已办.xls");

      UserProfile user = this.getUserProfile();
      JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
      histTodoService.export(user, 0, 0, 2, excelExport, jqGrid, moduleId, moduleBusiType,userType,dataStatus);
      // This must come after the service call, because the service feeds the grid's rows into
      // excelExport and write then sends the result through the response.
      excelExport.write();
   }

   

}
