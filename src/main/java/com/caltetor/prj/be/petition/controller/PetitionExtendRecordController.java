/*
 * Read-only JSON endpoints for extend records that follow the same pattern as the budget record
 * controller. getList builds a paging object from the request, has the service fill it for one
 * petition, and returns it. get fetches a single record for the fixed business year.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionExtendRecord;
import com.caltetor.prj.be.petition.service.PetitionExtendRecordService;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.spring_mvc.model.MvcResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("be/petition/extendrecord")
public class PetitionExtendRecordController extends BaseController {

	private static final long serialVersionUID = 1L;
	@Autowired
	HttpServletRequest request;
	/**
	 * Despite its name, this field holds the extend-record service.
	 */
	@Autowired
	PetitionExtendRecordService budgetRecordService;

	@RequestMapping("getList")
	@ResponseBody
	public JqGrid getList(JqGridReq jqGrid, String petitionId) throws Exception {
		JqGrid pageLimit = jqGrid.initJqGrid(request);
		int bmYear = getBmYear();
		// The grid is filled in place by the service, and the same object is returned to the
		// client.
		budgetRecordService.getList(bmYear, (ListPage) pageLimit, petitionId);
		return pageLimit;
	}

	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionExtendRecord> get(String recordId) throws Exception {
		int bmYear = getBmYear();
		PetitionExtendRecord entity = budgetRecordService.get(bmYear, recordId);
		return MvcResponse.success(entity);
	}


}
