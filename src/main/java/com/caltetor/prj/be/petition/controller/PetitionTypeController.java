/*
 * Handles petition type endpoints under be/petition/petitionType: navigation by group, listing, a
 * paged grid, single get, save, batch delete of drafts, batch enable or disable, and a name
 * uniqueness check. Every handler reads bmYear from BaseController first and passes it to
 * PetitionTypeService. The grid, save and delete handlers also pass the current UserProfile. The
 * grid handler renames one sort column before it builds the JqGrid, because the build step reads
 * the sort field from JqGridReq.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionType;
import com.caltetor.prj.be.petition.entity.PetitionTypeGroup;
import com.caltetor.prj.be.petition.service.PetitionGlobalRuleService;
import com.caltetor.prj.be.petition.service.PetitionTypeService;
import com.caltetor.prj.be.petition.service.PetitionTypeTplContentService;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * petition type
 */
@Controller
@RequestMapping("be/petition/petitionType")
public class PetitionTypeController extends BaseController{
	Logger logger = LoggerFactory.getLogger(PetitionTypeController.class);
	private static final long serialVersionUID = 1L;
	
	//register services and dependencies
	@Autowired PetitionTypeService petitionTypeService;
	@Autowired PetitionGlobalRuleService petitionGlobalRuleService;
	@Autowired PetitionTypeTplContentService petitionTypeTplContentService;
	
	/**
	 * Only BUTTON_START is compared in batchStartOrStop. Any other buttonName, including null or
	 * an empty string, takes the stop branch.
	 */
	private final static String BUTTON_START = "start";//启用
	private final static String BUTTON_STOP = "stop";//停用
	/**
	 * petition type : nav
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@RequestMapping("nav")
	@ResponseBody
	public MvcResponse<List<PetitionTypeGroup>> nav() throws UnsupportedEncodingException{
		int bmYear = getBmYear();
		List<PetitionTypeGroup> groupEntities = petitionTypeService.nav(bmYear);
		return MvcResponse.success(groupEntities);
	}
	/**
	 * petition type : getAll
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@RequestMapping("getAll")
	@ResponseBody
	public MvcResponse<List<PetitionType>> getAll() throws UnsupportedEncodingException{
		int bmYear = getBmYear();
		List<PetitionType> typeEntities = petitionTypeService.getAll(bmYear);
		return MvcResponse.success(typeEntities);
	}
	
	/**
	 * petition type grid data
	 * @param jqGridReq
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq,HttpServletRequest request) throws Exception{
		// The client sends the display column it sorts by. The column petitionTypeStateName is
		// renamed to petitionTypeState so the sort uses the stored state field. For example, a
		// sidx of "petitionTypeStateName" becomes "petitionTypeState", and any other value, or
		// null, is left as it is.
		String orderPropertyName = jqGridReq.getSidx();//排序的是前台列名
		if(StringUtils.equals("petitionTypeStateName", orderPropertyName)){
			jqGridReq.setSidx("petitionTypeState");
		}
		// This must run after the sidx rewrite above, because initJqGrid reads the sort column
		// from jqGridReq at this point.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);//设置前台的查询参数，前台传来的参数都是被封装在了jqGridReq中
		
		int bmYear = getBmYear();
		UserProfile user = getUserProfile();
		// searchContent is read straight from the request and not through JqGridReq, so it is null
		// when the parameter is absent.
		String searchContent = request.getParameter("searchContent");
		petitionTypeService.getGrid(bmYear,user,searchContent,jqGrid);
		return jqGrid;
	}
	
	/**
	 * petition type get
	 * @param petitionTypeId
	 * @return
	 */
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionType> get(String petitionTypeId) throws Exception{
		int bmYear = getBmYear();			
		PetitionType typeEntity = petitionTypeService.get(bmYear, petitionTypeId);
		return MvcResponse.success(typeEntity);
	}
	
	/**
	 * petition type save or update
	 * @param petitionType
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("saveOrUpdate")
	@ResponseBody
	public MvcResponse<PetitionType> saveOrUpdate(PetitionType petitionType) throws Exception{
		int bmYear = getBmYear();
		UserProfile user = getUserProfile();
		// getPropValues is given the PetitionType class, and its map goes to the service next to
		// the bound entity, so the service gets both the object and this property map.
		Map<String,Object> valueMap = getPropValues(PetitionType.class);
		petitionTypeService.saveOrUpdate(bmYear, user, petitionType, valueMap);
		// The response returns the same petitionType object that was passed to the service, with
		// code "0", so any fields the service set on it reach the client.
		return MvcResponse.success("0","保存成功",petitionType);
	}
	
	/**
	 * petition type batch delete drafts
	 * @param ids
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("batchDel")
	@ResponseBody
	public MvcResponse<PetitionType> batchDel(String ids) throws Exception{
		int bmYear = getBmYear();
		UserProfile user = getUserProfile();
		// ids is passed through as the raw string, with no splitting done here.
		petitionTypeService.batchDel(bmYear, user, ids);
		return MvcResponse.success("删除草稿成功");
	}
	
	/**
	 * petition type 启用选中，或停用选中
	 * @param ids 逗号拼接的类别ID
	 * @param buttonName 按钮名称，start,启用；其他,停用
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("batchStartOrStop")
	@ResponseBody
	public MvcResponse<PetitionType> batchStartOrStop(String ids,String buttonName) throws Exception{
		int bmYear = getBmYear();
		// StringUtils.equals is null-safe, so a missing buttonName simply fails this test and
		// leads to batchStop.
		if(StringUtils.equals(BUTTON_START, buttonName)){
			petitionTypeService.batchStart(bmYear,ids);
			return MvcResponse.success("启用成功");
		}else{
			petitionTypeService.batchStop(bmYear,ids);
			return MvcResponse.success("停用成功");
		}
	}
	
	/**
	 * petition type 检查类别名称是否存在
	 * @param petitionTypeId
	 * @param petitionTypeName
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("checkPetitionTypeNameIsNotExsit")
	@ResponseBody
	public Boolean checkPetitionTypeNameIsNotExsit(String petitionTypeId,String petitionTypeName) throws Exception{
		int bmYear = getBmYear();
		// The service's Boolean is the entire response body. Both the id and the name are passed,
		// so the service can tell which record the name belongs to.
		return petitionTypeService.checkPetitionTypeNameIsNotExsit(bmYear, petitionTypeId,petitionTypeName);
	}
	
}
