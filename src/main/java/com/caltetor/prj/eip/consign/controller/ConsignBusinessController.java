/*
 * Serves the /eip/consignbusiness HTTP endpoints for consign business items. They cover grids, an
 * id check, a single lookup, save, update, status change, delete and pickers used while choosing
 * items for a consign. Most handlers take the current user profile from the base controller and
 * pass the request parameters straight to ConsignBusinessService. The grid handlers build a JqGrid
 * from the request, let the service fill it in place and return that same object. The one
 * cross-module step is delCheck, which asks ConsignService about the ids before deletion and turns
 * the answer into a success or a failure message.
 */
package com.caltetor.prj.eip.consign.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.consign.entity.Consign;
import com.caltetor.prj.eip.consign.entity.ConsignBusiness;
import com.caltetor.prj.eip.consign.service.ConsignBusinessService;
import com.caltetor.prj.eip.consign.service.ConsignService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * [委托业务项Controller]
 *
 */
@Controller
@RequestMapping("/eip/consignbusiness")
public class ConsignBusinessController extends AbstractController {

	private static final long serialVersionUID = 1L;

	/**
	 * Handles every business-item read and write made by this controller.
	 */
	@Autowired
	private ConsignBusinessService service;

	/**
	 * Used only by deleteCheck, to look at consign records against the given business ids.
	 */
	@Autowired
	private ConsignService consignService;

	/**
	 * [获取委托业务项列表]
	 * @param request
	 * @param jqGridReq
	 * @param condition
	 * @param status1
	 * @param status2
	 * @param moduleId
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/list")
	public @ResponseBody JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq
			, String condition,String status1,String status2,String moduleId) throws Exception{

		UserProfile user = getUserProfile();
		// The grid holder is built from the request, filled in place by the service, then returned
		// as the JSON body; /list_select and /getselected follow the same pattern.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		// condition, status1, status2 and moduleId arrive as raw request strings and reach the
		// service unchanged.
		service.getGrid(user, jqGrid,condition,status1,status2,moduleId);

		return jqGrid;
	}
	
	/**
	 * [检查委托业务项标识是否存在]
	 * @param businessId
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/validateId", method = RequestMethod.GET)
	public boolean validateId(String businessId) {
		
		// The service's boolean is written directly as the response body, not wrapped in
		// OperResult.
		return service.validateId(businessId);
	}

	/**
	 * [按委托业务项Id获取详细信息]
	 * @param businessId
	 * @return json
	 */
	@ResponseBody
	@RequestMapping(value = "/{businessId}", method = RequestMethod.GET)
	public OperResult<ConsignBusiness> queryConsignBusiness(@PathVariable String businessId) throws Exception {

		ConsignBusiness entity = service.get(businessId);
		return OperResult.succeed(entity);
	}

	/**
	 * [保存一个委托业务项]
	 * @param business
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public OperResult<ConsignBusiness> saveConsignBusiness(ConsignBusiness business) {

		UserProfile user = getUserProfile();
		// The stored module name is the display name submitted with the form, copied before
		// saving; the update handler does no such copy.
		business.setModuleName(business.getModuleDisplayName());
		service.saveConsignBusiness(user, business);
		// The bound object is returned after the service call, so any values the service set on it
		// while saving appear in the response.
		return OperResult.succeed("workConsign-ino-save-succ", "保存成功！", business);
	}

	/**
	 * [修改一个委托业务项]
	 * @param business
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public OperResult<ConsignBusiness> updateConsignBusiness(ConsignBusiness business) {

		UserProfile user = getUserProfile();
		service.updateConsignBusiness(user, business);
		return OperResult.succeed("workConsign-info-edit-succ", "更新成功！", business);
	}
	
	/**
	 * [删除操作前检查引用]
	 * @param businessIds
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/delCheck", method = RequestMethod.POST)
	public OperResult<Consign> deleteCheck(String businessIds){
		
		// The whole businessIds string goes to the service as sent; a true answer is reported as
		// having no dependent data.
		boolean flag = consignService.existsBusinessId(businessIds);
		if(flag){
			return OperResult.succeed("ConsignBusinessController-001", "无依赖数据", null);
		}
		// On false the same text is sent as both message and detail: some items are in use,
		// confirming lets them be filtered out before deletion, otherwise the user should
		// reselect.
		return OperResult.fail("ConsignBusinessController-002",  
				"您要删除的数据中存在数据正在使用的情况，点击确定按钮程序可过滤相关数据后删除，反之请重新选择。",
				"您要删除的数据中存在数据正在使用的情况，点击确定按钮程序可过滤相关数据后删除，反之请重新选择。");
	}
	
	/**
	 * [更新委托业务状态]
	 * @param ids
	 * @param useableStatus
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/status", method = RequestMethod.POST)
	public OperResult<?> updateStatus(String ids, String useableStatus){
		
		UserProfile user = getUserProfile();
		// useableStatus is passed on as a string here, while the consign status handler binds it
		// as an int.
		service.updateStatus(user, ids, useableStatus);
		return OperResult.succeed("ConsignBusinessController-003", "更新成功", null);
	}
	
	/**
	 * [删除委托业务]
	 * @param ids
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/del", method = RequestMethod.POST)
	public OperResult<?> delBusiness(String ids){
		
		UserProfile user = getUserProfile();
		// Deletion does not run the reference check itself; that check is the separate /delCheck
		// request.
		service.delBusiness(user, ids);
		return OperResult.succeed("ConsignBusinessController-004", "删除成功", null);
	}

	/**
	 * [获取委托业务项列表，供委托选择]
	 * @param request
	 * @param jqGridReq
	 * @param moduleId
	 * @param businessName
	 * @param showSubModule
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/list_select")
	public @ResponseBody JqGrid getGridForSelect(HttpServletRequest request, JqGridReq jqGridReq,
			String moduleId, String businessName, boolean showSubModule) throws Exception{

		UserProfile user = getUserProfile();

		JqGrid jqGrid = jqGridReq.initJqGrid(request);

		service.getGridForSelect(user, jqGrid, moduleId, businessName, showSubModule);

		return jqGrid;
	}

	/**
	 * [从选项中获取]
	 * @param request
	 * @param jqGridReq
	 * @param selectedIds
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getselected")
	public @ResponseBody JqGrid getSelected(HttpServletRequest request, JqGridReq jqGridReq, String selectedIds) throws Exception{

		UserProfile user = getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		service.getSelected(user, jqGrid, selectedIds);
		return jqGrid;
	}

	/**
	 * [获取模块树形结构（委托业务归属模块）]
	 * @param request
	 * @return
	 */
	@RequestMapping("/getZtree")
	public @ResponseBody List<IModuleTreeNode> getZTree(HttpServletRequest request) {
		return service.getZTree();
	}
}
