package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tree node service. getByRefId needs refEntityId and treeId together. Several bulk updates
 * declare MsgException.
 */
public interface ITreeNodeService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<TreeNode> getPage(Map<String, Object> paramMap);
	
	/**
	 * save takes no UserProfile, unlike updateByStop.
	 */
	public void save(TreeNode entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(TreeNode entity);

	/**
	 * Takes a rootID alongside the node being updated.
	 */
	void updateRefParentID(TreeNode entity, String rootID);

	/**
	 * 删除
	 * 
	 * @param ids
	 * @throws MsgException 
	 */
	public void delete(String ids) throws MsgException;

	/**
	 * 根据ID获取对象
	 * 
	 * @param id
	 * @return
	 */
	public TreeNode getById(String id);
	
	/**
	 * 根据树获取根节点
	 * @param treeId
	 * @return
	 */
	public TreeNode getRootByTreeId(String treeId);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<TreeNode> getAll() ;
	
	/**
	 * 获取节点root的所有祖先节点集合
	 * @param root
	 * @return
	 */
	public CopyOnWriteArrayList<TreeNode> getAllParent(TreeNode root);
	
	/**
	 * 根据节点父节点查询父级公司编码
	 * @param node
	 * @return
	 */
	public String getParentCompanyNo(TreeNode node);
	/**
	 * 获取节点ID的直接子孙
	 * @param parentID
	 * @return
	 */
	public List<TreeNode> getDirectSub(String parentID);
	
	/**
	 * Both refEntityId and treeId are needed to pick one node.
	 */
	public TreeNode getByRefId(String refEntityId, String treeId);
	
	/**
	 * 获取某个节点树的所有孩子
	 * @param parentID
	 * @return
	 */
	public List<TreeNode> getSubTreeNodes(String parentID);
	
	/**
	 * The isDelete flag is passed along with the tree, entity and user. The result comes back as
	 * an OperResult.
	 */
	public OperResult updateByStop(String treeId, String refEntityId, UserProfile userProfile,boolean isDelete);
	
	/**
	 * No-argument form; no tree or node is named.
	 */
	public void updateByStop();
	
	/**
	 * updateAll, updateByTreeId and updateDisplayOrderByTreeId all declare MsgException.
	 */
	public void updateAll() throws MsgException;
	
	public void updateByTreeId(String treeId) throws MsgException;
	
	public void updateDisplayOrderByTreeId(String treeId) throws MsgException;
	
	/**
	 * 根据节点ID获取名称、refEntityId、状态
	 * @param id
	 * @return
	 */
	public Map<String, String> getNodeInfo(String id);
	
	/**
	 * 删除检查
	 * @param id
	 * @return
	 * @throws MsgException 
	 */
	public boolean checkDelete(String id) throws MsgException;
	
	/**
	 * The parameter is refCompanyNo, despite the method name.
	 */
	public TreeNode getByCompanyName(String refCompanyNo);

	/**
	 * 根据某个树节点,获取其所有的上级节点
	 * @param nodeId
	 * @return
	 */
	public List<TreeNode> getParentNodes(String nodeId);

	
	/**
	 * 移动节点时需要判断，不能挂载到本身以及子节点上面
	 * @param id
	 * @param parentId
	 * @return
	 */
	public boolean checkParent(String id, String parentId);
	
	/**
	 * 根据名字模糊查询树节点
	 * @param name
	 * @param nodeId
	 * @param company
	 * @param department
	 * @return
	 */
	public List<TreeNode> findByKeyword(String name, String nodeId, String company, String department);

	/**
	 * Keyed by treeId and parentNodeId.
	 */
	int getMaxIndex(String treeId, String parentNodeId);

	TreeNode getCompanyTreeNode(String nodeId);

	/**
	 * Boolean test of treeNode against the given list.
	 */
	boolean isExistRef(TreeNode treeNode, List<TreeNode> nodes);

	/**
	 * Live-node counterpart of IHistTreeNodeService.getHistRootNodeId; it also requires a
	 * CopyOnWriteArrayList.
	 */
	String getRootNodeId(CopyOnWriteArrayList<TreeNode> nodes);

	List<TreeNode> findByPostNo(String postNo);

	TreeNode getOwnedCompanyTreeNode(String nodeId);
}
