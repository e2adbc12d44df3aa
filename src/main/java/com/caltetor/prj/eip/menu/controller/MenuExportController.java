/*
 * Serves menu data as a downloadable .xls file for a desktop and menu, optionally narrowed to one
 * module. Both endpoints ask the export service for a workbook built with the current user's
 * profile. If that fails, the error is logged and an error workbook with a different file name is
 * sent instead, so outPrint always gets a workbook. outPrint URL-encodes the file name, sets the
 * response headers through addResponseType, and then streams the workbook to the client.
 */
package com.caltetor.prj.eip.menu.controller;

import com.caltetor.prj.eip.menu.service.IMenuExportService;
import com.caltetor.prj.eip.menu.service.MenuBusiLogService;
import com.caltetor.prj.eip.menu.util.MenuExcelExportUtil;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 菜单导出控制类
 * 
 */
@Controller
@RequestMapping("/eip/menu/export")
public class MenuExportController extends AbstractController {
	private static final long serialVersionUID = 201702271417L;

	@Autowired
	private IMenuExportService service;
	@Autowired
	private MenuBusiLogService menuBusiLogService;
	
	/**
	 * 菜单导出Excel
	 * 
	 * @param desktopId
	 * @param menuId
	 * @param response
	 */
	@RequestMapping(value = "/{desktopId}/{menuId}")
	public void exportExcel(
			@PathVariable String desktopId,
			@PathVariable String menuId,
			HttpServletResponse response) {

		String fileName;
		HSSFWorkbook workbook;
		try {
			fileName = "menu_export.xls";
			// With no module in the path, null is passed as the module id.
			workbook = service.exportExcel(desktopId, menuId, null,getUserProfile());
		} catch (Exception e) {
			
			
			XLogger.getLogger("EIP_MENU_DEBUG").error("菜单导出数据异常：",e);
			
			// This swap means the client still receives a valid workbook, under a distinct name,
			// instead of an error page.
			fileName = "菜单导出异常.xls";
			workbook = MenuExcelExportUtil.createErrorTemplet("菜单导出数据异常!");
		} 
		outPrint(workbook, response, fileName);
	}
	
	/**
	 * 菜单导出Excel
	 * 
	 * @param desktopId
	 * @param menuId
	 * @param moduleId
	 * @param response
	 */
	@RequestMapping(value = "/{desktopId}/{menuId}/{moduleId}")
	public void exportExcelByModuleId(
			@PathVariable String desktopId,
			@PathVariable String menuId,
			@PathVariable String moduleId,
			HttpServletResponse response) {

		String fileName;
		HSSFWorkbook workbook;
		try {
			fileName = "menu_export.xls";
			// Same flow as exportExcel, except that the module id from the path is passed through.
			workbook = service.exportExcel(desktopId, menuId, moduleId,getUserProfile());
		} catch (Exception e) {
			
			
			XLogger.getLogger("EIP_MENU_DEBUG").error("菜单导出数据异常：",e);
			
			fileName = "菜单导出异常.xls";
			workbook = MenuExcelExportUtil.createErrorTemplet("菜单导出数据异常!");
		} 
		outPrint(workbook, response, fileName);
	}

	/**
	 * 输出Excel内容
	 * 
	 * @param workbook
	 * @param response
	 */
	private void outPrint(HSSFWorkbook workbook, HttpServletResponse response, String fileName) {
		OutputStream outputStream;
		try {
			// URLEncoder percent-escapes non-ASCII characters so the header stays ASCII, and turns
			// spaces into '+'. For example, "menu_export.xls" passes through unchanged, while the
			// Chinese error name becomes %XX escapes of its UTF-8 bytes.
			fileName = URLEncoder.encode(fileName,"UTF-8");

			// Headers and buffer size must be set before getOutputStream is written to, because a
			// committed response ignores header changes.
			this.addResponseType(response, fileName);
			outputStream = response.getOutputStream();
			
			workbook.write(outputStream);

			
		} catch (IOException e) {
			
			
			// The failure is only logged, so the client may get a partial or empty body.
			XLogger.getLogger("EIP_MENU_DEBUG").error("打印样式条件设置导出数据异常：",e);
			
		
		}
	}

	/**
	 * 添加页面返回类型
	 * 
	 * @param response
	 * @param fileName
	 */
	private void addResponseType(HttpServletResponse response, String fileName) {
		response.setContentType("application/vnd.ms-excel; charset=UTF-8");
		response.setHeader("Content-Disposition", new StringBuilder("attachment;filename=").append(fileName).toString());
		final int BUFFER_SIZE = 1024;
		// The servlet API rejects setBufferSize once content has been written, which is why this
		// runs before the workbook is streamed.
		response.setBufferSize(BUFFER_SIZE);
	}
}
