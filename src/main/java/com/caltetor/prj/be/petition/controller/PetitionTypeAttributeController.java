/*
 * Answers two lookups on petition type attributes, each scoped to the bmYear from BaseController.
 * get returns one attribute by id, wrapped in a success MvcResponse.
 * getEnabledAttrsByPetitionTypeId returns the service's list as the bare response body, with no
 * MvcResponse wrapper around it.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionTypeAttribute;
import com.caltetor.prj.be.petition.service.PetitionTypeAttributeService;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * petition type attribute
 */
@Controller
@RequestMapping("be/petition/typeAttribute")
public class PetitionTypeAttributeController extends BaseController{
	private static final long serialVersionUID = 1L;
	
	//register services and dependencies
	@Autowired PetitionTypeAttributeService petitionTypeAttributeService;
	
	/**
	 * petition type attribute ： Get a attribute by attribute id
	 * @param attrId
	 * @return
	 */
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionTypeAttribute> get(String attrId){
		int bmYear = getBmYear();
		// The service result goes into the response as it is. An id that matches nothing gives a
		// success response whose body is whatever the service returned.
		PetitionTypeAttribute petitionTypeAttribute = petitionTypeAttributeService.get(bmYear, attrId);
		return MvcResponse.success(petitionTypeAttribute);
	}
	
	/**
	 * petition type attribute: 根据质询/建议类别id获取其对应的启用属性
	 * @param petitionTypeId
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("getEnabledAttrsByPetitionTypeId")
	@ResponseBody
	public List<PetitionTypeAttribute> getEnabledAttrsByPetitionTypeId(String petitionTypeId) throws Exception{
		int bmYear = getBmYear();
		getUserProfile();
		// The list is returned unwrapped, so the client receives a plain JSON array, unlike get,
		// which returns an MvcResponse.
		return petitionTypeAttributeService.getEnabledAttrsByPetitionTypeId(bmYear,petitionTypeId);
	}
	
}
