/*
 * Serves the /eip/consign HTTP endpoints for consign records. They cover current and historical
 * grids, single lookup, a duplicate check, save, edit, status change, delete, short lists for the
 * signed-in user and the current person's identity and company. Handlers take the user profile
 * from the base controller and pass request parameters to ConsignService. The grid handlers build
 * a JqGrid from the request, let the service fill it and return it. checkRepeat is a call separate
 * from save: it only reports the service's verdict, and its failure message depends on how many
 * business ids were submitted.
 */
package com.caltetor.prj.eip.consign.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.consign.entity.Consign;
import com.caltetor.prj.eip.consign.service.ConsignService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * [委托业务Controller]
 *
 */
@Controller
@RequestMapping("/eip/consign")
public class ConsignController extends AbstractController {

	private static final long serialVersionUID = 1L;

	/**
	 * The only collaborator; every handler except getPerson delegates to it.
	 */
	@Autowired
	private ConsignService consignService;

	@RequestMapping("/list")
	public @ResponseBody JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq
			, Consign consign, String condition, String startTime1, String startTime2
			, String endTime1, String endTime2, String operuserId,String status1,String status2,String businessIds) throws Exception{

		UserProfile user = getUserProfile();
		
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		// The bound Consign and every filter string, including the paired start and end time
		// values, are forwarded unchanged; nothing is parsed or validated here.
		consignService.getGrid(user, jqGrid, consign, condition, startTime1
				, startTime2, endTime1, endTime2, operuserId,status1,status2,businessIds);
		return jqGrid;
	}
	
	@RequestMapping("/hislist")
	public @ResponseBody JqGrid getHisGrid(HttpServletRequest request, JqGridReq jqGridReq
			, Consign consign, String condition, boolean personFlag) throws Exception{

		UserProfile user = getUserProfile();
		
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		
		// 仅在personFlag为真时按当前人员过滤
		String personId = "";
		// When the flag is false, personId stays an empty string rather than null, and the service
		// receives that empty value.
		if(personFlag){
			 personId = user.getPersonId();
		}
		
		consignService.getHisGrid(user, jqGrid, consign, condition, personId);
		return jqGrid;
	}

	/**
	 * [根据Id获取详细信息]
	 * @param consignId
	 * @return json
	 */
	@ResponseBody
	@RequestMapping(value = "/{consignId}", method = RequestMethod.GET)
	public OperResult<Consign> queryConsign(@PathVariable String consignId) throws Exception {

		Consign entity = consignService.get(consignId);
		return OperResult.succeed(entity);
	}

	/**
	 * [保存一个委托业务]
	 * @param consign
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public OperResult<Consign> saveConsign(Consign consign) {

		UserProfile user = getUserProfile();
		// The whole bound consign goes to saveAllConsign; the same object is returned, so fields
		// the service set on it show in the response.
		consignService.saveAllConsign(user, consign);
		return OperResult.succeed("workConsign-ino-save-succ", "保存成功！", consign);
	}
	
	@ResponseBody
	@RequestMapping(value = "/checkRepeat", method = RequestMethod.POST)
	public OperResult<Consign> checkRepeat(Consign consign) {

		getUserProfile();
		// A true result means the service found an existing matching consign; the reply then
		// depends on how many business ids were submitted.
		boolean flag = consignService.checkData(consign);
		if(flag){
			// Example: businessIds "a,b" splits into two ids, so the user is told existing ones
			// will be skipped and may confirm saving the rest. "a" or "a,," gives one id, because
			// StringUtils.split drops empty tokens, so the duplicate is refused outright.
			if(StringUtils.split(consign.getBusinessIds(), ",").length>1){
				return OperResult.fail("ConsignController_006",
									   "已存在的委托将被忽略，点击“确认”按钮保存其他委托！",
									   "已存在的委托将被忽略，点击“确认”按钮保存其他委托！");
			}else{
				return OperResult.fail("ConsignController_006_1",
									   "已存在该委托，不允许重复委托！",
									   "已存在该委托，不允许重复委托！");
			}
		}
		// No duplicate found, so the success reply carries no data.
		return OperResult.succeed("ConsignController_007", "无重复数据", null);
	}

	/**
	 * [修改一个委托业务]
	 * @param consign
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public OperResult<Consign> updateConsign(Consign consign) {

		UserProfile user = getUserProfile();
		consignService.updateConsign(user, consign);
		return OperResult.succeed("workConsign-info-edit-succ", "编辑成功！", consign);
	}
	
	/**
	 * [更新委托状态]
	 * @param ids
	 * @param useableStatus
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/status", method = RequestMethod.POST)
	public OperResult<?> updateStatus(String ids, int useableStatus, HttpServletRequest request){
		
		UserProfile user = getUserProfile();
		// useableStatus is bound as an int here, so the request value must be numeric for binding
		// to succeed.
		consignService.updateStatus(user, ids, useableStatus);
		return OperResult.succeed("TrustController_005", "更新成功", null);
	}
	
	/**
	 * [删除委托业务]
	 * @param ids
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/del", method = RequestMethod.POST)
	public OperResult<?> deleteConsign(String ids, HttpServletRequest request){
		
		UserProfile user = getUserProfile();
		consignService.deleteConsign(user, ids);
		// Shares its result code with the status handler; only the message text tells the two
		// apart.
		return OperResult.succeed("TrustController_005", "删除成功", null);
	}
	
	/**
	 * [我的委托]
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/mylist")
	@ResponseBody
	public OperResult<List<Consign>> getMylist(HttpServletRequest request) throws Exception {

		UserProfile user = getUserProfile();
		// mylist, mylistmore and otherslist share one shape: the service builds a list for the
		// current user, and it is wrapped as success.
		List<Consign> list = consignService.getMylist(user);
		return OperResult.succeed(list);
	}
	
	/**
	 * [我的委托-更多]
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/mylistmore")
	@ResponseBody
	public OperResult<List<Consign>> getMylistMore(HttpServletRequest request) throws Exception {

		UserProfile user = getUserProfile();
		List<Consign> list = consignService.getMylistMore(user);
		return OperResult.succeed(list);
	}
	
	/**
	 * [其他委托]
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/otherslist")
	@ResponseBody
	public OperResult<List<Consign>> getOtherslist(HttpServletRequest request) throws Exception {

		UserProfile user = getUserProfile();
		List<Consign> list = consignService.getOtherslist(user);
		return OperResult.succeed(list);
	}
	
	/**
	 * [获取当前委托人及所属公司信息]
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/person/info", method = RequestMethod.GET)
	public OperResult<Map<String, String>> getPerson(HttpServletRequest request) {

		UserProfile user = getUserProfile();
		Map<String, String> map = new HashMap<String, String>();
		// consigner and consignerName carry the current person's id and display name.
		map.put("consigner", user.getPersonId());
		map.put("consignerName", user.getName());
		
		// The chain needs the account, its owner and the owner's company all present; only the
		// final dept id and name are checked, with null replaced by an empty string.
		map.put("companyId", user.getAccount().getOwner().getCompany().getDeptId() == null ? "" : user.getAccount().getOwner().getCompany().getDeptId());
		map.put("companyName", user.getAccount().getOwner().getCompany().getName() == null ? "" : user.getAccount().getOwner().getCompany().getName());
		
		return OperResult.succeed(map);
	}
}
