/*
 * Read endpoints for petition extra records in the fixed business year. get loads one record by
 * id. getGrid builds a paging object from the request and has the service fill it with the records
 * of one petition, then returns that grid.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionMoreRecord;
import com.caltetor.prj.be.petition.service.PetitionMoreRecordService;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.spring_mvc.model.MvcResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("be/petition/moreRecord")
public class PetitionMoreRecordController extends BaseController {

	private static final long serialVersionUID = 1L;

	@Autowired
	PetitionMoreRecordService petitionMoreRecordService;

	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionMoreRecord> get(String recordId) {
		int bmYear = getBmYear();
		// The lookup takes only the year and the record id.
		PetitionMoreRecord petitionMoreRecord = petitionMoreRecordService.get(bmYear, recordId);
		return MvcResponse.success(petitionMoreRecord);
	}

	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq, HttpServletRequest request, String petitionId) throws Exception {
		int bmYear = getBmYear();
		getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		// The petition id narrows the grid to that petition's records; the service writes the rows
		// into jqGrid.
		petitionMoreRecordService.getGrid(bmYear, petitionId, jqGrid);
		return jqGrid;
	}

}
