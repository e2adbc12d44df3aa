/*
 * Exposes the be/petition/rltmain endpoints for records linking a petition to its main approval
 * record. get answers with a success response whose body is null. getGrid has initJqGrid fill a
 * JqGrid from the request's paging, sort and filter values. PetitionRltMainRecordService then
 * fills that grid for the current bmYear, and the same object is returned as a ListPage.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionRltMainRecord;
import com.caltetor.prj.be.petition.service.PetitionRltMainRecordService;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.spring_mvc.model.MvcResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 质询&建议单关联的经济审批信息
 */
@Controller
@RequestMapping("be/petition/rltmain")
public class PetitionRltMainRecordController extends BaseController{
	private static final long serialVersionUID = 1L;
	
	//register services and dependencies
	@Autowired PetitionRltMainRecordService petitionRltMainRecordService;
	
	/**
	 * 目前固定返回null
	 * @param rltMainRecordId
	 * @return
	 */
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionRltMainRecord> get(String rltMainRecordId){
		getBmYear();
		PetitionRltMainRecord petitionRltMainRecord = null;
		return MvcResponse.success(petitionRltMainRecord);
	}
	
	/**
	 * 关联记录的列表数据
	 * @param jqGridReq
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("getGrid")
	@ResponseBody
	public ListPage getGrid(JqGridReq jqGridReq, HttpServletRequest request) throws Exception{
		// The grid must be built from the request before the service call, because the service
		// works only on this object.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		
		int bmYear = getBmYear();
		// Nothing is returned by this call. Any rows or totals the client gets are whatever the
		// service writes into jqGrid.
		petitionRltMainRecordService.getGrid(bmYear, jqGrid);
		return jqGrid;
	}
		
	
}
