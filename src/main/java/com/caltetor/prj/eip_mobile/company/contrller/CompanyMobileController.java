/*
 * Returns the department service's company list, wrapped in a success result, with debug log lines
 * before and after the lookup.
 */
package com.caltetor.prj.eip_mobile.company.contrller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip_mobile/company")
public class CompanyMobileController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@RequestMapping("/list")
	public @ResponseBody OperResult<List<ICompany>> getCompanyList(){
		EIPService.getLogService("EIP-MOBILE").debug("获取公司列表...");
		// No success check or filtering happens here; whatever the service returns goes straight
		// into OperResult.succeed.
		List<ICompany> companies = EIPService.getDeptService().getCompanies();
		EIPService.getLogService("EIP-MOBILE").debug("获取公司列表完毕!");
		return OperResult.succeed(companies);
	}
	
}
