/*
 * Serves /eip/treenode endpoints for the nodes of a tree: saving, updating and deleting nodes,
 * fetching a node or a tree's root, stopping a node, and resynchronizing and reordering nodes.
 * Every endpoint that changes data or checks a change first requires the SETTTREE right via
 * AuthUtil. Reads such as getById, getRoot and getnodes skip that check. Node save, update and
 * delete receive no user profile, while updateByStop does. The two sync endpoints write an entry
 * to the EIP_DEPT log service after the service call returns.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.ITreeNodeService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The Class TreeNodeController.
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/treenode")
public class TreeNodeController extends AbstractController {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Single service handling persistence, checks and synchronization for nodes.
	 */
	@Autowired
	private ITreeNodeService treeNodeService;

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(TreeNode entity) throws IOException {
		OperResult resultBean = new OperResult();
		// A null entity skips both the access check and the save.
		if (entity != null) {
			// 鉴权服务
			if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
				throw new UnauthorizedAccessException("AUTH-002");
			}

			treeNodeService.save(entity);
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(TreeNode entity) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		treeNodeService.update(entity);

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
		treeNodeService.delete(ids);

		return resultBean;
	}

	/**
	 * 检查节点是否能被删除
	 */
	@ResponseBody
	@RequestMapping("/checkDelete")
	public OperResult checkDelete(@RequestParam("ids") String ids) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Guarded by SETTTREE like delete and given the same ids string. The empty result is
		// returned only when the service does not throw.
		treeNodeService.checkDelete(ids);

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public TreeNode getById(@RequestParam("node_id") String id) throws IOException {
		TreeNode entity = new TreeNode();
		entity = treeNodeService.getById(id);
		return entity;
	}

	/**
	 * 获取根节点
	 */
	@ResponseBody
	@RequestMapping("/getRoot")
	public TreeNode getRoot(@RequestParam("tree_id") String treeId) throws IOException {
		TreeNode entity = new TreeNode();
		// Looks the root up by tree id rather than by node id.
		entity = treeNodeService.getRootByTreeId(treeId);
		return entity;
	}

	/**
	 * 禁用组织
	 */
	@ResponseBody
	@RequestMapping("/stop")
	public OperResult stop(@RequestParam("nodeId") String nodeId, @RequestParam("disabledDate") String disabledDate) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// disabledDate is passed on as the raw request string. The false flag is the only
		// difference from checkStop.
		resultBean = treeNodeService.updateByStop(nodeId, disabledDate, this.getUserProfile(), false);

		return resultBean;
	}

	/**
	 * 检查是否需要禁用组织
	 */
	@ResponseBody
	@RequestMapping("/checkStop")
	public OperResult checkStop(@RequestParam("nodeId") String nodeId, @RequestParam("disabledDate") String disabledDate) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Identical to stop except that the last argument is true.
		resultBean = treeNodeService.updateByStop(nodeId, disabledDate, this.getUserProfile(), true);

		return resultBean;
	}

	/**
	 * 同步组织
	 */
	@ResponseBody
	@RequestMapping("/reflashall")
	public OperResult reflashall( ) throws IOException {
		OperResult resultBean = new OperResult();

		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// updateAll runs before logging, so an exception from it leaves no log entry.
		treeNodeService.updateAll();

		// Records the action and its detail text under the current user; the last two arguments
		// are null.
		EIPService.getLogService("EIP_DEPT")
				.info(this.getUserProfile(), "同步组织节点", "同步全部业务组织", null, null);

		return resultBean;
	}

	/**
	 * 同步组织
	 */
	@ResponseBody
	@RequestMapping("/reflash")
	public OperResult reflash(@RequestParam("treeId") String treeId) throws IOException {
		OperResult resultBean = new OperResult();

		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		// Only the tree named by treeId is synchronized. The log detail text differs from
		// reflashall's to mark a single tree.
		treeNodeService.updateByTreeId(treeId);

		EIPService.getLogService("EIP_DEPT")
				.info(this.getUserProfile(), "同步组织节点", "当前业务组织", null, null);

		return resultBean;
	}

	/**
	 * 调整所有节点的显示顺序
	 */
	@ResponseBody
	@RequestMapping("/reflashDisplayOrder")
	public OperResult reflashDisplayOrder(@RequestParam("treeId") String treeId) throws IOException {
		OperResult resultBean = new OperResult();

		// 鉴权服务
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		// Reorders one tree's nodes. No log entry is written, unlike the two sync endpoints.
		treeNodeService.updateDisplayOrderByTreeId(treeId);

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getnodes")
	public Map<String, String> getNodes(@RequestParam("nodeIds") String nodeIds) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		// nodeIds goes to getNodeInfo as one string, and the empty HashMap is replaced by the
		// service's map.
		map = treeNodeService.getNodeInfo(nodeIds);
		return map;
	}

}
