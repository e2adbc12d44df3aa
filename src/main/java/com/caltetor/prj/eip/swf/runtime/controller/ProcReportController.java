/*
 * Serves workflow statistics under /eip/swf/report, grouped by company, department, module and
 * process. Each grouping is offered as a jqGrid and a pie chart, the company grouping also as a
 * bar chart and a count with shares, and each grouping as an Excel download. Every handler hands
 * the full request parameter map to wfProcReportService, which does the querying. Export handlers
 * locate an .xls template under template_excel_def next to the classes directory, let the service
 * fill an ExcelExport bound to the response, and only then call write().
 */
package com.caltetor.prj.eip.swf.runtime.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.runtime.entity.vo.ProcBusiVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.ReportBarChartVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.ReportPieChartVo;
import com.caltetor.prj.eip.swf.runtime.service.WfProcReportService;
import com.caltetor.prj.eip.swf.util.ExcelExport;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 概要说明：统计报表
 * 详细描述：统计报表
 */
@Controller
@RequestMapping("/eip/swf/report")
public class ProcReportController extends AbstractController{
	private static final long serialVersionUID = 1L;

	/**
	 * The single service behind every report endpoint in this controller.
	 */
	@Autowired
	private WfProcReportService wfProcReportService;
	
	/**
	 * 强调类型：综合统计
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getGroupByCompanyGrid")
	@ResponseBody
	public JqGrid getGroupByCompanyGrid(JqGridReq jqGridReq) throws Exception{
		// The grid gets paging and sorting from the request; the service fills its rows in place
		// from the same parameters. The three grid handlers below follow the same pattern.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		this.wfProcReportService.getGroupByCompanyGrid(jqGrid, getRequestParameters());
		return jqGrid;
	}
	
	/**
	 * 强调类型：部门统计
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getGroupByDeptGrid")
	@ResponseBody
	public JqGrid getGroupByDeptGrid(JqGridReq jqGridReq) throws Exception{
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		this.wfProcReportService.getGroupByDeptGrid(jqGrid, getRequestParameters());
		return jqGrid;
	}
	
	/**
	 * 强调类型：应用统计
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getGroupByModuleGrid")
	@ResponseBody
	public JqGrid getGroupByModuleGrid(JqGridReq jqGridReq) throws Exception{
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		this.wfProcReportService.getGroupByModuleGrid(jqGrid, getRequestParameters());
		return jqGrid;
	}
	
	/**
	 * 强调类型：流程分析
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getGroupByProcGrid")
	@ResponseBody
	public JqGrid getGroupByProcGrid(JqGridReq jqGridReq) throws Exception{
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		this.wfProcReportService.getGroupByProcGrid(jqGrid, getRequestParameters());
		return jqGrid;
	}
	
	/**
	 * 强调类型：统计报表
	 * 报表类型：综合统计-饼状图（未结束）
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getCompanyPieChart")
	@ResponseBody
	public ReportPieChartVo getCompanyPieChart() throws Exception{
		// The chart data object is returned whole as the response body; which filters apply
		// depends on the request parameters the service reads.
		return this.wfProcReportService.getCompanyPieChart(getRequestParameters());
	}
	
	/**
	 * 强调类型：统计报表
	 * 报表类型：部门统计-饼状图（未结束）
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getDeptPieChart")
	@ResponseBody
	public ReportPieChartVo getDeptPieChart() throws Exception{
		return this.wfProcReportService.getDeptPieChart(getRequestParameters());
	}
	
	/**
	 * 强调类型：统计报表
	 * 报表类型：应用统计-饼状图（未结束）
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getModulePieChart")
	@ResponseBody
	public ReportPieChartVo getModulePieChart() throws Exception{
		return this.wfProcReportService.getModulePieChart(getRequestParameters());
	}
	
	/**
	 * 强调类型：统计报表
	 * 报表类型：流程分析-饼状图（未结束）
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getProcPieChart")
	@ResponseBody
	public ReportPieChartVo getProcPieChart() throws Exception{
		return this.wfProcReportService.getProcPieChart(getRequestParameters());
	}
	
	/**
	 * 强调类型：部门统计
	 * 报表类型：综合统计-柱状图（未结束）-本期累计
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getCompanyBarChart")
	@ResponseBody
	public ReportBarChartVo getCompanyBarChart() throws Exception{
		// Only the company grouping offers a bar chart here.
		return this.wfProcReportService.getCompanyBarChart(getRequestParameters());
	}
	
	/**
	 * 综合统计获取公司对应的流程总数、占比
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getGroupByCompanyCount")
	@ResponseBody
	public ProcBusiVo getGroupByCompanyCount() throws Exception{
		// Returns the company process totals and shares as one value object.
		return this.wfProcReportService.getGroupByCompanyCount(getRequestParameters());
	}
	
	/**
	 * +综合统计：导出公司流程总量对比报表（未结束）
	 * @param response
	 */
	@RequestMapping(value = "/getCompanyExportExcel")
	@ResponseBody
	public void getCompanyExportExcel(HttpServletResponse response) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException, IOException {
		// The classpath root is turned into a file path. A leading slash before a drive
		// letter is dropped and the path cut at "classes". For example, "/D:/app/WEB-INF/classes/" becomes
		// "D:/app/WEB-INF/". The path must contain "classes", otherwise indexOf returns -1 and
		// substring throws.
		String path = this.getClass().getResource("/").getPath();
		// On a non-Windows path such as "/opt/app/WEB-INF/classes/" no slash is dropped, giving
		// "/opt/app/WEB-INF/".
		path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
        // The first string is the template file on disk and the second the file name offered for
        // download.
        ExcelExport excelExport = new ExcelExport(response,path+"template_excel_def/PROC_REPORT_COMPANY.xls","公司流程总量对比报表.xls");
        // The service writes the rows into the template; write() must follow so the filled
        // workbook, not the empty template, is sent.
        this.wfProcReportService.getCompanyExportExcel(getRequestParameters(), excelExport);
        excelExport.write();
	}
	
	/**
	 * +部门统计：导出公司流程总量统计报表（未结束）
	 * @param response
	 */
	@RequestMapping(value = "/getDeptExportExcel")
	@ResponseBody
	public void getDeptExportExcel(HttpServletResponse response) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException, IOException {
		String path = this.getClass().getResource("/").getPath();
		// Same template directory derivation as the company export, so it has the same need for
		// "classes" in the path.
		path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
        // Only the template and the download name differ from the other exports.
        ExcelExport excelExport = new ExcelExport(response,path+"template_excel_def/PROC_REPORT_DEPT.xls","公司流程总量统计报表.xls");
        this.wfProcReportService.getDeptExportExcel(getRequestParameters(), excelExport);
        excelExport.write();
	}
	
	/**
	 * +应用统计：导出应用流程总量统计报表（未结束）
	 * @param response
	 */
	@RequestMapping(value = "/getModuleExportExcel")
	@ResponseBody
	public void getModuleExportExcel(HttpServletResponse response) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException, IOException {
		String path = this.getClass().getResource("/").getPath();
		path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
        // The module export uses its own template, filled by the module-specific service method.
        ExcelExport excelExport = new ExcelExport(response,path+"template_excel_def/PROC_REPORT_MODULE.xls","应用流程总量统计报表.xls");
        this.wfProcReportService.getModuleExportExcel(getRequestParameters(), excelExport);
        excelExport.write();
	}
	
	/**
	 * +流程统计：导出流程总量统计报表（未结束）
	 * @param response
	 */
	@RequestMapping(value = "/getProcExportExcel")
	@ResponseBody
	public void getProcExportExcel(HttpServletResponse response) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException, IOException {
		String path = this.getClass().getResource("/").getPath();
		path = path.substring(path.matches("^/[A-Za-z]:.*") ? 1 : 0, path.indexOf("classes"));
        // Last of the four exports; like the others it throws its checked exceptions straight out
        // of the handler.
        ExcelExport excelExport = new ExcelExport(response,path+"template_excel_def/PROC_REPORT_PROC.xls","流程总量统计报表.xls");
        this.wfProcReportService.getProcExportExcel(getRequestParameters(), excelExport);
        excelExport.write();
	}

}
