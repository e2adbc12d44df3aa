/*
 * Serves the petition-relation endpoints under be/petition/relate, which list budget records tied
 * to a business communication, list the petitions that can still be related, and build or save
 * relation data. Each handler first reads bmYear from BaseController and passes it to one of the
 * petition services along with the request values. Grid handlers either build a fresh JqGrid or
 * let JqGridReq build one from the request. They then hand it to a service and return that same
 * object, so the rows the client sees are whatever the service put into it. The two demo endpoints
 * save a PetitionRelationVo through IPetitionService, and only saveDraftDemo also submits it.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionRelationVo;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecordVo;
import com.caltetor.prj.be.petition.service.IPetitionService;
import com.caltetor.prj.be.petition.service.PetitionMainService;
import com.caltetor.prj.be.petition.service.PetitionRltBudgetRecordService;
import com.caltetor.prj.be.petition.service.PetitionRltMainRecordService;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * business communication / petition & suggestion & other approval relation
 */
@Controller
@RequestMapping("be/petition/relate")
public class PetitionRelateController extends BaseController{
	private static final long serialVersionUID = 1L;
	@Autowired PetitionMainService petitionMainService;
	@Autowired PetitionRltMainRecordService petitionRltMainRecordService;
	@Autowired PetitionRltBudgetRecordService petitionRltBudgetRecordService;
	/**
	 * Used only by the two demo endpoints, to save the relation and, in saveDraftDemo, to submit
	 * it.
	 */
	@Autowired IPetitionService petitionRelateService;
	
	/**
	 * business communication add or view, 获取交易通讯关联预算记录. 给jqgrid获取数据
	 * @param busiId
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("getRelateBudgetRecord")
	@ResponseBody
	public JqGrid getRelateBudgetRecord(String busiId) throws Exception{
		// The grid is created empty rather than through JqGridReq.initJqGrid, so no paging,
		// sorting or filter values from the request are applied. Only the rows set below reach the
		// client.
		JqGrid jqGrid = new JqGrid();
		
		int bmYear = getBmYear();
		getUserProfile();
		// All records returned for this bmYear and busiId go into the grid as one list. When
		// busiId matches nothing, the rows are whatever list the service returns.
		List<PetitionRltBudgetRecordVo> budgetRecordEntities = petitionRltBudgetRecordService.getRelateBudgetRecords(bmYear, busiId);
		jqGrid.setRows(budgetRecordEntities);
		
		return jqGrid;
	}
	
	/**
	 * business communication add or 获取可关联质询列表
	 * @param jqGridReq
	 * @param request
	 * @return 该方法的返回类型为ListPage，获取到前台页面就是ListPage中的rows
	 * @throws Exception
	 */
	@RequestMapping("getCanRelatePetitionList")
	@ResponseBody
	public ListPage getCanRelatePetitionList(JqGridReq jqGridReq,HttpServletRequest request) throws Exception{
		// initJqGrid copies the client's paging, sort and filter values from the request into the
		// grid, so the isCanRelate filter below is added on top of them.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		jqGrid.addEq("isCanRelate", true);//查询出能够被关联的单子
		
		int bmYear = getBmYear();
		UserProfile user = getUserProfile();
		// The return value of getList is not read. The jqGrid passed in is the object returned
		// below, and it is cast to ListPage.
		petitionMainService.getList(bmYear, jqGrid, user);
		return jqGrid;
	}
	
	/**
	 * business communication add or 关联预算, 获取交易通讯关联预算记录
	 * @param petitionIds 所选择的质询单子的id
	 * @param busiExchangeRate 
	 * @return 
	 * @throws Exception
	 */
	@RequestMapping("addRltBudgetRecordBySelectedPetition")
	@ResponseBody
	public MvcResponse<List<PetitionRltBudgetRecordVo>> addRltBudgetRecordBySelectedPetition(String petitionIds,
			BigDecimal busiExchangeRate) throws Exception{
		int bmYear = getBmYear();
		getUserProfile();
		// petitionIds is passed through unchanged as one string, and busiExchangeRate as given, so
		// parsing the ids and applying the rate are left to the service.
		List<PetitionRltBudgetRecordVo> list = petitionRltBudgetRecordService.newListByPetitionIds(bmYear, petitionIds, busiExchangeRate);
		return MvcResponse.success(list);//将选择的单子的关联记录，转换为list返回
	}
	
	//-------------------测试方法
	/**
	 * 测试方法
	 * business communication  add 新增交易通讯的提交
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("submitDemo")
	@ResponseBody
	public MvcResponse submitDemo(PetitionRelationVo petitionRelateVo) throws Exception{
		int bmYear = getBmYear();
		getUserProfile();
		// Only saves the relation; unlike saveDraftDemo, this endpoint makes no submit call.
		petitionRelateService.saveOrUpdatePetitionRelation(bmYear, petitionRelateVo);
		return MvcResponse.success();
	}
	
	/**
	 * 测试方法
	 * business communication  add 新增交易通讯的保存草稿
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("saveDraftDemo")
	@ResponseBody
	public MvcResponse saveDraftDemo(PetitionRelationVo petitionRelateVo) throws Exception{
		int bmYear = getBmYear();
		getUserProfile();
		// The save must run first, because the submit call below finds the relation only by the
		// busiId taken from this same VO.
		petitionRelateService.saveOrUpdatePetitionRelation(bmYear, petitionRelateVo);
		
		//进行提交
		petitionRelateService.submitPetitionRelation(bmYear, petitionRelateVo.getBusiId());
		return MvcResponse.success();
	}
}
