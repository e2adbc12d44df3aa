package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionTypeTplContent;
import com.caltetor.spring_mvc.model.MvcResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * petition type tpl content
 */
@Controller
@RequestMapping("be/petition/typeTplContent")
public class PetitionTypeTplContentController extends BaseController{
	private static final long serialVersionUID = 1L;
	
	/**
	 * petition type tpl content: Get a persisted entitiy by petition type id
	 * @param petitionTypeId
	 * @return
	 */
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionTypeTplContent> get(String petitionTypeId) throws Exception{
		getBmYear();			
		PetitionTypeTplContent petitionTypeTplContent =  null;
		return MvcResponse.success(petitionTypeTplContent);
	}
	
	
}
