/*
 * Exposes consignation endpoints under /eip/swf/consign, each delegating to WfConsignationService
 * with the current user's profile taken from AbstractController. Grid endpoints create a JqGrid
 * from the request, let the service fill it and return that same object. The write operations
 * (save, delete, activate, stop) are guarded by @AuthCheck on module EIPWORKFLOW. saveOrUpdate
 * chains getOrNew, request binding, a duplicate check and then the save plus a refresh of the
 * specified processes, so a record is written only when the check message is empty.
 */
package com.caltetor.prj.eip.swf.consign.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.consign.entity.WfConsignation;
import com.caltetor.prj.eip.swf.consign.entity.WfConsignationSpecified;
import com.caltetor.prj.eip.swf.consign.service.WfConsignationService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/swf/consign")
public class WfConsignationController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private WfConsignationService consignationService;

	@RequestMapping("/getOrNew")
	@ResponseBody
	public WfConsignation getOrNew(String consignId) {
		WfConsignation consign = null;
		if (CommonUtil.trim(consignId).length() > 0) {
			consign = consignationService.getWfConsignation(consignId);
		}
		if (consign == null) {
			consign = consignationService.newWfConsignation(getUserProfile());
		}
		return consign;
	}

	@RequestMapping("/getDefProcGrid")
	@ResponseBody
	public JqGrid getDefProcGrid(JqGridReq jqGridReq) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		consignationService.getDefProcGrid(jqGrid, getRequestParameters(), getUserProfile());
		return jqGrid;
	}

	/**
	 * 检查重复性
	 *
	 * @param consign
	 * @return
	 */
	@RequestMapping("/checkDuplicate")
	@ResponseBody
	public String checkDuplicate(WfConsignation consign) {
		// procInnerNames is read from the raw request because it is not a property of the bound
		// consignation.
		String procInnerNames = getRequestPara("procInnerNames");
		return consignationService.checkDuplicate(consign, procInnerNames, getUserProfile());
	}

	@RequestMapping("/saveOrUpdate")
	@ResponseBody
	@AuthCheck(module="EIPWORKFLOW", oper="manageConsign", failCode="AUTH-002")
	public Map<String, Object> saveOrUpdate(WfConsignation consign) {
		Map<String, Object> map = new HashMap<>();
		// The bound argument supplies only its id; the values are then copied from the request
		// onto the loaded or new entity, so stored fields not present in the request keep their
		// values.
		WfConsignation targetObj = getOrNew(consign.getConsignId());
		setPropValues(targetObj);
		String procInnerNames = getRequestPara("procInnerNames");

		// The check runs on the entity after binding, so it sees the submitted dates and
		// consigner.
		String checkMsg = consignationService.checkDuplicate(targetObj, procInnerNames, getUserProfile());
		map.put("checkMsg", checkMsg);

		// A non-empty message blocks both writes, but the map still carries the unsaved entity so
		// the form can show it.
		if (checkMsg.length() == 0) {
			consignationService.saveOrUpdate(targetObj, getUserProfile());
			// The specified-process rows are refreshed only after the main record is saved, from
			// the same procInnerNames string that passed the check.
			consignationService.refreshSpecified(targetObj, procInnerNames);
		}
		map.put("consign", targetObj);
		return map;
	}

	@RequestMapping("/delConsignation")
	@ResponseBody
	@AuthCheck(module="EIPWORKFLOW", oper="deleteConsign", failCode="AUTH-002")
	public String delConsignation(String consignIds) {
		consignationService.delConsignations(consignIds);
		// Always returns an empty string; failures surface only as exceptions from the service.
		return "";
	}

	@RequestMapping("/activeConsignation")
	@ResponseBody
	@AuthCheck(module="EIPWORKFLOW", oper="manageConsign", failCode="AUTH-002")
	public String activeConsignation(String consignIds) {
		return consignationService.activeConsignation(consignIds, getUserProfile());
	}

	@RequestMapping("/stopConsignation")
	@ResponseBody
	@AuthCheck(module="EIPWORKFLOW", oper="manageConsign", failCode="AUTH-002")
	public String stopConsignation(String consignIds) {
		return consignationService.stopConsignation(consignIds, getUserProfile());
	}

	@RequestMapping("/getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		consignationService.getGrid(jqGrid, getRequestParameters(), getUserProfile());
		return jqGrid;
	}

	@RequestMapping("/getSpecifiedGrid")
	@ResponseBody
	public JqGrid getSpecifiedGrid(JqGridReq jqGridReq) {
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		String consignId = CommonUtil.trim(getRequestPara("consignId"));
		consignationService.getSpecifiedGrid(jqGrid, consignId);
		return jqGrid;
	}

	@RequestMapping("/getSpecifieds")
	@ResponseBody
	public List<WfConsignationSpecified> getSpecifieds(String consignId) {
		return consignationService.getSpecifieds(consignId);
	}

	@RequestMapping("/hasConsigns")
	@ResponseBody
	public boolean hasActiveConsign() {
		return consignationService.hasConsigns(getUserProfile());
	}

	@RequestMapping("/getToOthers")
	@ResponseBody
	public List<Map<String, Object>> getToOthers() {
		return consignationService.getToOthers(getUserProfile());
	}

	@RequestMapping("/getToOthersMore")
	@ResponseBody
	public List<Map<String, Object>> getToOthersMore() {
		return consignationService.getToOthersMore(getUserProfile());
	}

	@RequestMapping("/getToMe")
	@ResponseBody
	public List<Map<String, Object>> getToMe() {
		return consignationService.getToMe(getUserProfile());
	}
}
