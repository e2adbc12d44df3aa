/*
 * Serves two endpoints for the log detail list: a company lookup and an Excel export. The export
 * reads the request parameters, using an empty map if there are none. It then asks
 * LogDetailsExcelService for an HSSF workbook built for the current business year and user, and
 * writes that workbook straight to the response as a download.
 */
package com.caltetor.prj.log.controller;

import com.caltetor.prj.log.service.LogDetailsExcelService;
import com.caltetor.prj.log.service.LogDetailsService;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志列表导出Action
 *
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/logDetails")
public class LogDetailsController extends AbstractController {
	
	private static final long serialVersionUID = 1L;

	@Autowired
	private LogDetailsExcelService logDetailsExcelService;
	
	@Autowired
	private LogDetailsService logDetailsService;
	
	
	@RequestMapping("/getCompaniesJson")
	@ResponseBody
	public Map<String, String> getCompaniesJson() {
		// The service builds the map from the user profile, so each user may see a different set
		// of companies.
		return logDetailsService.getCompaniesMap(this.getUserProfile());
	}
	
	@ResponseBody
	@RequestMapping("/exportList")
	public void exportList() throws Exception {		
		OutputStream os = null;
		try {
			String fileName = "日志列表.xls";
			Map<String, Object> param = this.getRequestParameters();
			if(param == null){
				param = new HashMap<String,Object>();
			}
			HSSFWorkbook wb = logDetailsExcelService.exportLogDetailsList(this.getBmYear(), param, this.getUserProfile());
			
			this.getResponse().setContentType("application/vnd.ms-excel");
	        // The Chinese file name is URL-encoded as UTF-8 so that it survives inside the header,
	        // which only carries ASCII.
	        this.getResponse().setHeader("Content-disposition", "attachment;filename="+ URLEncoder.encode(fileName,"utf-8"));
	        os = this.getResponse().getOutputStream();
	        wb.write(os);
			
		} catch (Exception e) {
			// The error is printed and then rethrown, so the framework still sees the failure; the
			// finally block still flushes and closes the stream if one was opened.
			e.printStackTrace();
			throw e;
		}finally{	
			if (os != null) {
				os.flush();
				os.close();
			}
		}		
	}

}
