/*
 * HTTP endpoints for the main petition record, which cover drafts, approval shortcuts, batch
 * status changes, listing and totals. Each handler takes the fixed business year and usually the
 * current user profile, then delegates to PetitionMainService. Batch actions receive petition ids
 * as a single string that is passed to the service unchanged. Grid endpoints build a JqGrid from
 * the request, and the service fills it or reads its criteria.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.MultiPetitionMainPo;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.UserVO;
import com.caltetor.prj.be.petition.service.PetitionMainService;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("be/petition/main")
public class PetitionMainController extends BaseController {

	private static final long serialVersionUID = 1L;
	
	@Autowired
	PetitionMainService petitionMainService;

	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<PetitionMain> get(String petitionTypeName, String petitionId) throws Exception {
		int bmYear = getBmYear();
		UserProfile user = getUserProfile();
		// The petition type name and id are both handed to the service together with the user,
		// which resolves what is returned.
		PetitionMain mainEntity = petitionMainService.get(bmYear, user, petitionTypeName, petitionId);
		return MvcResponse.success(mainEntity);
	}

	@RequestMapping("saveOrUpdateDraft")
	@ResponseBody
	public MvcResponse<PetitionMain> saveOrUpdateDraft(HttpServletRequest request, PetitionMain mainEntity) throws Exception {
		UserProfile user = getUserProfile();
		user.getDBYear().intValue();
		int bmYear = getBmYear();
		// The entity returned by the service, not the bound request object, is sent back, so the
		// client receives the stored state.
		PetitionMain mainEntityDb = petitionMainService.saveOrUpdateDraftTX(bmYear, user, mainEntity);
		return MvcResponse.success("0", "保存草稿成功", mainEntityDb);
	}

	/**
	 * 直接审批通过
	 * @param mainEntity
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("redirectPass")
	@ResponseBody
	public MvcResponse<PetitionMain> redirectPass(PetitionMain mainEntity) throws Exception {
		// Saves the submitted data as a draft first, then marks it approved. The approval call
		// receives the same bound entity after the save.
		UserProfile user = getUserProfile();
		int bmYear = getBmYear();
		petitionMainService.saveOrUpdateDraftTX(bmYear, user, mainEntity);
		petitionMainService.redirectPassApprovaledTX(bmYear, user, mainEntity);
		return MvcResponse.success("直接审批通过成功");
	}

	@RequestMapping("batchDeleteDraft")
	@ResponseBody
	public MvcResponse batchDeleteDraft(MultiPetitionMainPo multiPetitionMainPo) throws Exception {
		getUserProfile();
		int bmYear = getBmYear();
		// The ids to delete arrive bound into MultiPetitionMainPo rather than as a string.
		petitionMainService.batchDelDraft(bmYear, multiPetitionMainPo);
		return MvcResponse.success("0", "删除草稿成功");
	}

	@RequestMapping("manualSetToEnd")
	@ResponseBody
	public MvcResponse manualSetToEnd(String petitionIds) throws Exception {
		getUserProfile();
		int bmYear = getBmYear();
		// The petitionIds string is passed through as is, so the service alone determines how the
		// ids are separated.
		petitionMainService.manualSetToEnd(bmYear, petitionIds);
		return MvcResponse.success("0", "置为完结成功");
	}

	@RequestMapping("manualSetToNotEnd")
	@ResponseBody
	public MvcResponse manualSetToNotEnd(String petitionIds) throws Exception {
		getUserProfile();
		int bmYear = getBmYear();
		// This is the reverse of manualSetToEnd and takes the same id string format.
		petitionMainService.manualSetToNotEnd(bmYear, petitionIds);
		return MvcResponse.success("0", "置为未完结成功");
	}

	@RequestMapping("stopRelate")
	@ResponseBody
	public MvcResponse stopRelate(String petitionIds) throws Exception {
		getUserProfile();
		int bmYear = getBmYear();
		// stopRelate and startRelate form a pair that switches off and on whether the listed
		// petitions can be related.
		petitionMainService.stopRelate(bmYear, petitionIds);
		return MvcResponse.success("0", "停止关联成功");
	}

	@RequestMapping("startRelate")
	@ResponseBody
	public MvcResponse startRelate(String petitionIds) throws Exception {
		getUserProfile();
		int bmYear = getBmYear();
		petitionMainService.startRelate(bmYear, petitionIds);
		return MvcResponse.success("0", "允许关联成功");
	}

	@RequestMapping("batchWithdrawApply")
	@ResponseBody
	public MvcResponse batchWithdrawApply(String petitionIds) throws Exception {
		UserProfile user = getUserProfile();
		int bmYear = getBmYear();
		// Unlike the other batch actions, withdrawing passes the user, so the service can act on
		// whose applications are withdrawn.
		petitionMainService.withdrawApply(bmYear, user, petitionIds);
		return MvcResponse.success("0", "撤回申请成功");
	}

	/**
	 * 查看系列请示
	 */
	@RequestMapping("view")
	@ResponseBody
	public MvcResponse view(MultiPetitionMainPo multiPetitionMainPo) throws Exception {
		this.getUserProfile();
		getBmYear();
		return null;
	}

	@RequestMapping("getList")
	@ResponseBody
	public JqGrid getList(JqGridReq jqGridReq, HttpServletRequest request) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		int bmYear = getBmYear();
		UserProfile user = getUserProfile();
		// The service fills the grid in place for this user, and the filled grid is the response.
		petitionMainService.getList(bmYear, (ListPage) jqGrid, user);
		return jqGrid;
	}

	@RequestMapping("getUser")
	@ResponseBody
	public MvcResponse<UserVO> getUser() throws Exception {
		UserProfile user = getUserProfile();
		// Only the person id from the profile is sent to the client, wrapped in a UserVO.
		String personId = user.getPerson().getPersonId();
		UserVO userVO = new UserVO(personId);
		return MvcResponse.success(userVO);
	}

	@RequestMapping("startProcess")
	@ResponseBody
	public MvcResponse<Map<String, Object>> startProcess(PetitionMain mainEntity) throws Exception {
		UserProfile user = getUserProfile();
		int bmYear = this.getBmYear();
		// Starting the process saves the submitted entity as a draft through the same service call
		// used by saveOrUpdateDraft.
		petitionMainService.saveOrUpdateDraftTX(bmYear, user, mainEntity);
		Map<String, Object> retMap = null;
		return MvcResponse.success(retMap);
	}

	@RequestMapping("getRelateAmount")
	@ResponseBody
	public MvcResponse<BigDecimal> getRelateAmount(String petitionId) throws Exception {
		getUserProfile();
		int bmYear = getBmYear();
		// The related amount is computed by the service for one petition and returned as a
		// BigDecimal.
		BigDecimal amount = petitionMainService.getRelateAmount(bmYear, petitionId);
		return MvcResponse.success(amount);
	}

	@RequestMapping("getCurrencyTypeTotal")
	@ResponseBody
	public MvcResponse<List<Map<String, Object>>> getCurrencyTypeTotal(JqGridReq jqGridReq, HttpServletRequest request) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		UserProfile user = this.getUserProfile();
		int bmYear = getBmYear();
		// The grid built from the request is given to the service together with the user, and a
		// list of per-row maps is returned instead of the grid.
		List<Map<String, Object>> total = petitionMainService.getCurrencyTypeTotal(bmYear, user, jqGrid);
		return MvcResponse.success(total);
	}

	@RequestMapping("submitApply")
	@ResponseBody
	public MvcResponse<PetitionMain> submitApply(String petitionId, String nextActorId, String transition) throws Exception {
		UserProfile user = this.getUserProfile();
		int bmYear = getBmYear();
		// nextActorId and transition are passed straight to the service, which returns the
		// petition after submission.
		PetitionMain main = petitionMainService.submitApply(bmYear, user, petitionId, nextActorId, transition);
		return MvcResponse.success(main);
	}


}
