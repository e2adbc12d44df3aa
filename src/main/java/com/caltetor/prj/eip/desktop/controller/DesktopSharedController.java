/*
 * Serves HTTP endpoints under /eip/desktopShared that record, list and remove the people or roles
 * a desktop is shared with, handing each operation to IDesktopSharedService. The desktop id, share
 * type and owner id arrive as path segments. Paged lists are built from jqGrid request parameters
 * plus an optional searchOwnerName filter and serialized with json-lib, while other results come
 * back as OperResult through ResponseBody.
 */
package com.caltetor.prj.eip.desktop.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip.desktop.service.IDesktopSharedService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <PRE>
 * 工作平台共享数据 前端控制器
 * </PRE>
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/desktopShared")
public class DesktopSharedController extends AbstractController {
	private static final long serialVersionUID = 201612021802L;

	/**
	 * With prototype scope the container creates a new controller instance for each lookup, and
	 * each instance gets this service injected.
	 */
	@Autowired
	private IDesktopSharedService service;
	
	/**
	 * 保存工作平台共享信息
	 */
	@RequestMapping("/save")
	@ResponseBody
	public OperResult<String> save(DesktopShared desktopShared,HttpServletRequest request,HttpServletResponse response) {
		return service.save(desktopShared, getUserProfile());
	}
	/**
	 * 获取某共享类型下 所有拥有数据的用户id
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/{desktopId}/{shareType}", method = RequestMethod.GET)
	@ResponseBody
	public OperResult getSharedList(@PathVariable String desktopId,
			@PathVariable int shareType) {
		// Returns the owner ids stored for the desktop under the given share type, wrapped as the
		// body of a raw OperResult.
		List<String> listOwnerId = service.getOwnerIdByDesktopId(
				desktopId, shareType);
		OperResult result = new OperResult();
		result.setBody(listOwnerId);
		return result;
	}
	
	/**
	 * 获取工作平台共享的个人列表。
	 * @param desktopId 工作平台id
	 */
	@RequestMapping("/desktopPersonalSharedList/{desktopId}") 
	public void getPersonalSharedListByPage(@PathVariable String desktopId,JqGridReq jqGridReq, 
			HttpServletRequest request,HttpServletResponse response) {
		String searchOwnerName = request.getParameter("searchOwnerName");
		// initJqGrid builds the grid query state from the request parameters. searchOwnerName is
		// passed on as read, so it is null when the parameter is absent.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		ListPage<DesktopShared> listPage = service.getPersonalSharedListByPage(desktopId, jqGrid, searchOwnerName);
		JSONObject jsonObject = JSONObject.fromObject(listPage);
		write(response, jsonObject.toString());
		
	}
	
	/**
	 * 获取工作平台共享的角色列表。
	 * @param desktopId 工作平台id
	 */
	@RequestMapping("/desktopRoleSharedList/{desktopId}") 
	public void getRoleSharedListByPage(@PathVariable String desktopId,
			JqGridReq jqGridReq, HttpServletRequest request,
			HttpServletResponse response) {
		String searchOwnerName = request.getParameter("searchOwnerName");
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		// Follows the same flow as the personal list; only the service call differs.
		ListPage<DesktopShared> listPage = service.getRoleSharedListByPage(desktopId, jqGrid, searchOwnerName);
		JSONObject jsonObject = JSONObject.fromObject(listPage);
		write(response, jsonObject.toString());
	}
	
	/**
	 * 根据工作平台共享对象个人或角色id，删除对应的工作平台共享关系
	 * @param desktopId 工作平台id
	 * @param shareType 共享类型（个人、角色）
	 * @param ownerId 共享对象个人或角色id
	 */
	@RequestMapping("/delete/{desktopId}/{shareType}/{ownerId}") 
	@ResponseBody
	public OperResult<String> delete(@PathVariable String desktopId,
			@PathVariable int shareType, @PathVariable String ownerId,
			HttpServletRequest request, HttpServletResponse response) {
		return service.delete(desktopId, shareType, ownerId);
	}
	
	/**
	 * 工作平台主动 放弃共享。
	 * @param desktopId 工作平台id
	 */
	@RequestMapping("/cancelShare/{desktopId}")
	@ResponseBody
	public OperResult<String> cancelShared(@PathVariable String desktopId,
			HttpServletRequest request, HttpServletResponse response) {
		// Removes the share entry for the caller: the share type is fixed at 2 and the owner id
		// comes from the logged-in account, so this endpoint can only withdraw the caller's own
		// share.
		return service.delete(desktopId,2, getUserProfile().getAccount().getAccountId());
	}
	
	/**
	 * 根据工作平台id，获取其共享类型
	 * @param desktopId 工作平台id
	 */
	@RequestMapping(value="/shareType/{desktopId}")
	@ResponseBody
	public OperResult<String> getShareTypeByDesktopId(@PathVariable String desktopId,
			HttpServletRequest request, HttpServletResponse response) {
		OperResult<String> result = new OperResult<String>();
		List<DesktopShared> listDesktopShared = service.getListByDesktopId(desktopId);
		// Only the first record's share type is reported, so records of type 1 then 2 give "1".
		// With no records, or a null list, the body is "0".
		int shareType = 0;//默认为 无共享数据
		if(listDesktopShared != null && listDesktopShared.size()>0){
			shareType = listDesktopShared.get(0).getShareType();
		}
		result.setBody(String.valueOf(shareType));
		return result;
	}
	
}
