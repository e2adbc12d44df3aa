/*
 * Spring MVC endpoints under eip/version/clientVersion for editing, listing, saving,
 * batch-deleting and validating client version records. Each handler delegates to
 * ClientVersionService and returns its result as JSON through @ResponseBody. The grid, save and
 * delete handlers also pass the current user, taken from AbstractController.getUserProfile, to the
 * service.
 */
package com.caltetor.prj.meip.client.version.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.client.version.entity.ClientVersion;
import com.caltetor.prj.meip.client.version.service.ClientVersionService;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/version/clientVersion")
public class ClientVersionController extends AbstractController {
	
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private ClientVersionService clientVersionService;
	
	/**
	 * 初始化编辑/查看页面 
	 * @param versionId
	 * @return clientVersion 对象
	 */
	@RequestMapping("initEditOrViewPage")
	public @ResponseBody ClientVersion initEditOrViewPage(String versionId){
		return clientVersionService.initEditOrViewPage(versionId);
	}
	
	
	/**
	 * 分页查询 grid 数据
	 * @param request
	 * @param jqGridReq
	 * @param clientVersion
	 * @return jqGrid 对象
	 * @throws Exception
	 */
	@RequestMapping("getGrid")
	public @ResponseBody JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, ClientVersion clientVersion) throws Exception {
		UserProfile user = getUserProfile();
		// The paging request builds the grid, and the service's return value is discarded, so the
		// response contains only what the service puts into this jqGrid.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		clientVersionService.getGrid(user, jqGrid, clientVersion);
		return jqGrid;
	}
	
	/**
	 * 保存或修改clientVersion
	 * @param clientVersion
	 * @return 修改成功
	 */
	@RequestMapping("saveOrUpdate")
	public @ResponseBody OperResult<?> saveOrUpdate(ClientVersion clientVersion){
		UserProfile user = getUserProfile();
		clientVersionService.saveOrUpdate(user, clientVersion);
		// Success is reported whatever saveOrUpdate returns; a failure reaches the client only as
		// an exception.
		return OperResult.succeed("success", null, null);
	}
	
	/**
	 * 批量删除clientVersion
	 * @param versionIds
	 * @return 删除成功
	 */
	@RequestMapping("batchDel")
	public @ResponseBody OperResult<?> batchDel(String versionIds){
		UserProfile user = getUserProfile();
		// The raw versionIds string is passed through unchanged.
		clientVersionService.delete(user, versionIds);
		return OperResult.succeed("success", null, null);
	}
	
	/**
	 * 判断是否合法
	 * @param versionId
	 * @param versionNo
	 * @return true or false
	 */
	@RequestMapping("versionNoIsValid")
	public @ResponseBody Boolean versionNoIsValid(String versionId, String versionNo){
		// The service's answer is returned unchanged, boxed as Boolean for the JSON body.
		return clientVersionService.versionNoIsValid(versionId, versionNo);
	}
}
