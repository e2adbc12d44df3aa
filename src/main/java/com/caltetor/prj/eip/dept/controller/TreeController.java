/*
 * Serves /eip/tree endpoints for tree definitions: paged and full listings, a map form of all
 * not-deleted trees, save, update and delete, id generation, and duplicate checks. Lookups go
 * straight to ITreeService. Save, update and delete first check the SETTTREE right and then pass
 * the current user profile to the service. Save and update read the tree id from a separate
 * self_treeId request parameter rather than from the bound Tree. Save also reads the company
 * number and node type from their own self_* parameters.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.AuthVO;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.service.ITreeService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The Class TreeController.
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/tree")
public class TreeController extends AbstractController {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Single service behind every endpoint; the controller keeps no other state.
	 */
	@Autowired
	private ITreeService eipTreeService;

	/**
	 * page, rows, sidx and sord are required, and the first two must parse as int, or Spring
	 * rejects the request. Their values reach the service only inside the parameter map.
	 */
	@ResponseBody
	@RequestMapping("/getPageData")
	public Page<Tree> getPageData(@RequestParam("page") int pageNumber, @RequestParam("rows") int rowsAmountLimit,
			@RequestParam("sidx") String sortedColumnIndex, @RequestParam("sord") String sortOrder) throws IOException {
		Map<String, Object> paramMap = this.getRequestParameters();

		return eipTreeService.getPage(paramMap);
	}

	@ResponseBody
	@RequestMapping("/getAllData")
	public List<Tree> getAllData() throws IOException {

		// Returns what getAllNotDelete yields, with no parameters and no access check.
		return eipTreeService.getAllNotDelete();
	}

	@ResponseBody
	@RequestMapping("/getJsonData")
	public LinkedHashMap<String, String> getJsonData() throws IOException {

		List<Tree> list = eipTreeService.getAllNotDelete();
		// A LinkedHashMap keeps its entries in the order convertMap inserts them.
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

		// convertMap fills result in place, and the method returns that same map object.
		ConvertUtils.convertMap(result, list);

		return result;
	}

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(Tree entity) throws IOException {
		OperResult resultBean = new OperResult();
		// With a null entity, the access check and the save are both skipped and the empty result
		// is returned.
		if (entity != null) {
			// 鉴权服务
			if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
				throw new UnauthorizedAccessException("AUTH-002");
			}

			// These self_* parameters overwrite whatever the binder put into treeId, companyNo and
			// nodeType before the entity is saved.
			String selfTreeId = getRequestPara("self_treeId");
			String selfCompanyNo = getRequestPara("self_companyNo");
			String selfNodeType = getRequestPara("self_nodeType");
			entity.setTreeId(selfTreeId);
			entity.setCompanyNo(selfCompanyNo);
			entity.setNodeType(selfNodeType);

			eipTreeService.save(entity, this.getUserProfile());

			// The message pairs the id and name read after save. For example, tree id T01 and name
			// Sales give "T01:Sales".
			resultBean.setMessage(entity.getTreeId() + ":" + entity.getTreeName());
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(Tree entity) throws IOException {
		OperResult resultBean = new OperResult();

		// The id is set before the access check, but the entity is only persisted once the check
		// passes.
		String selfTreeId = getRequestPara("self_treeId");
		entity.setTreeId(selfTreeId);

		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		eipTreeService.update(entity, this.getUserProfile());

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult delete(@RequestParam("ids") String ids) throws IOException {
		OperResult resultBean = new OperResult();

		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		eipTreeService.delete(ids, this.getUserProfile());

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public Tree getById(@RequestParam("tree_id") String id) throws IOException {
		Tree entity = new Tree();
		entity = eipTreeService.getById(id);
		return entity;
	}

	@ResponseBody
	@RequestMapping("/checkAuth")
	public AuthVO checkAuth() throws IOException {
		// Reports authorized without reading the user profile, so every caller gets true.
		AuthVO auth = new AuthVO();
		auth.setAuthorized(true);
		return auth;
	}

	@ResponseBody
	@RequestMapping("/getId")
	public String getId() throws IOException {
		String treeId = "";
		// The id comes from createTreeId; the empty initial value is always replaced.
		treeId = eipTreeService.createTreeId();
		return treeId;
	}

	/**
	 * 检查是否已经被创建
	 */
	@ResponseBody
	@RequestMapping("/checkId")
	public OperResult checkId(@RequestParam("treeId") String id) throws IOException {
		OperResult resultBean = new OperResult();
		// checkId's boolean becomes the successful flag, with no message set.
		boolean flag = eipTreeService.checkId(id);
		resultBean.setSuccessful(flag);
		return resultBean;
	}

	/**
	 * 检查是否已经被创建
	 */
	@ResponseBody
	@RequestMapping("/check")
	public OperResult check(@RequestParam("treeId") String id, @RequestParam("treeName") String treeName)
			throws IOException {
		OperResult resultBean = new OperResult();
		// Returns the service's OperResult as is, unlike checkname, which builds one from a
		// boolean.
		resultBean = eipTreeService.check(id, treeName);
		return resultBean;
	}

	/**
	 * 检查是否重复
	 */
	@ResponseBody
	@RequestMapping("/checkname")
	public OperResult checkName(@RequestParam("treeId") String id, @RequestParam("treeName") String treeName)
			throws IOException {
		OperResult resultBean = new OperResult();
		boolean flag = eipTreeService.checkName(id, treeName);
		resultBean.setSuccessful(flag);
		return resultBean;
	}

}
