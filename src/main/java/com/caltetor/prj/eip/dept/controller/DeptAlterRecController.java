/*
 * Serves the department change record under /eip/deptalterrec as JSON endpoints for paging,
 * saving, updating, deleting and fetching one record by id. Every call goes straight to
 * IDeptAlterRecService, and no permission check runs here. Write endpoints pass along the current
 * user profile and return an empty OperResult once the service returns.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.DeptAlterRec;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.service.IDeptAlterRecService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/deptalterrec")
public class DeptAlterRecController extends AbstractController {

	private static final long serialVersionUID = 1L;
	@Autowired
	private IDeptAlterRecService eipDeptAlterRecService;

	@ResponseBody
	@RequestMapping("/getPageData")
	public Page<DeptAlterRec> getPageData() throws IOException {
		Map<String, Object> paramMap = getRequestParameters() ;
		// All request parameters go to the service as one map, so paging and filter keys are read
		// there.
		return eipDeptAlterRecService.getPage(paramMap);
	}

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(DeptAlterRec entity) throws IOException {
		OperResult resultBean = new OperResult();
		// A null entity skips the service call, yet the caller still receives the default result
		// bean.
		if (entity != null) {
			eipDeptAlterRecService.save(entity,this.getUserProfile());
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(DeptAlterRec entity) throws IOException {
		OperResult resultBean = new OperResult();
		eipDeptAlterRecService.update(entity,this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult delete(@RequestParam("ids") String ids) throws IOException{
		OperResult resultBean = new OperResult();
		// The comma-separated id string is handed over unsplit, and no AuthUtil check is made
		// before deleting.
		eipDeptAlterRecService.delete(ids,this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public DeptAlterRec getById(@RequestParam(value = "recordId") String id) throws IOException{
		DeptAlterRec entity = new DeptAlterRec();
		entity = eipDeptAlterRecService.getById(id);
		return entity;
	}

}
