/*
 * Answers the mobile year-list request with a fixed list, first passing any tenant number from the
 * query string to the tenant service.
 */
package com.caltetor.prj.eip_mobile.db_year;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip_mobile/year")
public class YearMobileController extends AbstractController{

	@RequestMapping("/list")
	public @ResponseBody OperResult<List<Integer>> getList(HttpServletRequest request, HttpServletResponse response){
		
		String tenantNo = request.getParameter("tenantNo");
		// A blank or absent tenantNo parameter skips the tenant call, and the list is returned
		// anyway.
		if (StringUtils.isNotBlank(tenantNo)) {
			EIPService.getTenantService().setCurrentTenantNo(tenantNo);
		}
		
		List<Integer> yearList = new ArrayList<>();
		// The list is built in code rather than looked up, so it always holds exactly one value,
		// 2017.
		yearList.add(2017);
		return OperResult.succeed(yearList);
	}
	
}
