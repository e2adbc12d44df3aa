/*
 * Read endpoints for petition extra-attribute values in the fixed business year. get loads a
 * single value by id. getGrid builds a paging object from the request and has the service fill it
 * with the current user's data, then returns the filled grid.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionMoreAttrValue;
import com.caltetor.prj.be.petition.service.PetitionMoreAttrValueService;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.model.MvcResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("be/petition/moreAttrValue")
public class PetitionMoreAttrValueController extends BaseController {

	private static final long serialVersionUID = 1L;
	
	@Autowired
	PetitionMoreAttrValueService petitionMoreAttrValueService;

	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionMoreAttrValue> get(String valueId) {
		int bmYear = getBmYear();
		// The year and the value id are all the service needs here; no user is involved.
		PetitionMoreAttrValue petitionMoreAttrValue = petitionMoreAttrValueService.get(bmYear, valueId);
		return MvcResponse.success(petitionMoreAttrValue);
	}

	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq, HttpServletRequest request) throws Exception {
		int bmYear = getBmYear();
		UserProfile user = getUserProfile();
		// The grid object is created from the request parameters, filled by the service, and then
		// returned unchanged as the response.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		petitionMoreAttrValueService.getGrid(bmYear, user, jqGrid);
		return jqGrid;
	}
	

}
