/*
 * Serves petition type groups under be/petition/typeGroup. get returns one group by id in a
 * success MvcResponse. getAll loads every group for the bmYear and reduces the list to a plain map
 * from group id to group name. That map is returned as the bare JSON body for the client's group
 * choice.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionTypeGroup;
import com.caltetor.prj.be.petition.service.PetitionTypeGroupService;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * petition type group
 */
@Controller
@RequestMapping("be/petition/typeGroup")
public class PetitionTypeGroupController extends BaseController{
	private static final long serialVersionUID = 1L;
	
	//register services and dependencies
	@Autowired PetitionTypeGroupService petitionTypeGroupService;
	/**
	 * petition type group: get
	 * @param groupId
	 * @return
	 */
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionTypeGroup> get(String groupId) throws Exception{
		int bmYear = getBmYear();			
		PetitionTypeGroup petitionTypeGroup = petitionTypeGroupService.get(bmYear, groupId);
		return MvcResponse.success(petitionTypeGroup);
	}
	
	/**
	 * 类别选择：获取所有类别组，返回组ID到组名的映射
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("getAll")
	@ResponseBody
	public Map<String, String> getAll() throws Exception{
		// A HashMap does not keep the service's list order, so entries may come back in any order.
		Map<String, String> ret = new HashMap<String, String>();
		int bmYear = getBmYear();
		List<PetitionTypeGroup> list = petitionTypeGroupService.getAll(bmYear);
		// An empty list gives an empty map. If two groups share a groupId, the later name in the
		// list overwrites the earlier one.
		for (PetitionTypeGroup g : list) {
			ret.put(g.getGroupId(), g.getGroupName());
		}
		return ret;
	}
	
}
