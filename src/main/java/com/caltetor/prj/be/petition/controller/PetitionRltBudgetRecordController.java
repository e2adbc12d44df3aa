package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecord;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.spring_mvc.model.MvcResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * petition relate budget record
 */
@Controller
@RequestMapping("be/petition/rltbudget")
public class PetitionRltBudgetRecordController extends BaseController{
	private static final long serialVersionUID = 1L;
	
	/**
	 * petition relate record (经济审批的预算记录).get petitionRltBudgetRecord entity
	 * @param rltBudgetRecordId
	 * @return
	 */
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionRltBudgetRecord> get(String rltBudgetRecordId){
		getBmYear();			
		PetitionRltBudgetRecord  petitionRltBudgetRecord = null;
		return MvcResponse.success(petitionRltBudgetRecord);
	}
	
	/**
	 * petition relate record (经济审批的预算记录) grid data
	 * @param jqGrid
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("retrieveDataGrid")
	@ResponseBody
	public ListPage getGrid(JqGrid jqGrid) throws Exception{
				
		return null;
	}
	
}
