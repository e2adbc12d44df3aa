/*
 * Manages organization tree nodes: it saves, deletes, stops and reorders nodes through
 * TreeNodeDao, and answers lookups from the database or from two cache layers. One layer is the
 * key-value cache from EIPService.getCacheService(), filled lazily under the KEY_FOR_* prefixes.
 * The other is the set of in-memory maps read through ContextListenerService's getCurrent*
 * methods. Delete, stop, name-sync and reorder call initTreeNodeCache (and initCompanyCache where
 * a company changes) after writing, so those maps are rebuilt from the new rows. Deleting and
 * stopping validate first and change rows only after every check passes, and ORG_TREE nodes are
 * handled differently from the other trees.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.dao.DepartmentDao;
import com.caltetor.prj.eip.dept.dao.PostDao;
import com.caltetor.prj.eip.dept.dao.TreeDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip.emp.service.VDeptPostEmpService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipTreeNodeService")
public class TreeNodeService implements ITreeNodeService {
	/**
	 * Computed as 2*24*60*60 = 172800 and passed as the third argument to the cache put for the
	 * node-by-id and sub-node-id entries; the other KEY_FOR_* entries are put without it.
	 */
	private  static int TREE_NODE_BUFFER_TIME=2*24*60*60;
	/**
	 * Prefixes for entries in the shared cache; each method appends trimmed ids to them.
	 * getRootFromBuffer and getRootByTreeId build the same root-id key, so either one fills it for
	 * the other.
	 */
	public static final String KEY_FOR_TREE_NODE_BY_ID ="EIPDEPT_"+"KEY_FOR_TREE_NODE_BY_ID_";
	public static final String KEY_FOR_TREE_NODE_BY_NO ="EIPDEPT_"+"KEY_FOR_TREE_NODE_BY_NO_";
	public static final String KEY_FOR_TREE_NODE_IDS_BY_ACCOUNT ="EIPDEPT_"+"KEY_FOR_TREE_NODE_IDS_BY_ACCOUNT_";
	public static final String KEY_FOR_ROOT_ID_BY_TREE_ID_OR_INNERNAME ="EIPDEPT_"+"KEY_FOR_ROOT_ID_BY_TREE_ID_OR_INNERNAME_";
	public static final String KEY_FOR_SUB_TREE_NODE_IDS ="EIPDEPT_"+"KEY_FOR_SUB_TREE_NODE_IDS_";
	
	/** 人员信息来源标志 **/
	public static final int SRC_PERSON_FLAG = 2;
	@Autowired
	private TreeDao treeDao;
	@Autowired
	private TreeNodeDao treeNodeDao;
	@Autowired
	private CompanyDao companyDao;
	@Autowired
	private PostDao postDao;
	@Autowired
	private DepartmentDao departmentDao;
	@Autowired
	private DeptPostEmpService deptPostEmpService;
	@Autowired
	private IDeptAlterRecService eipDeptAlterRecService;
	@Autowired
	private VDeptPostEmpService vDeptPostEmpService;
	
	/**
	 * Looked up from the Spring context on first use instead of being injected; reach it only
	 * through getContextListenerCacheService so it is never read while still null.
	 */
	private ContextListenerService contextListenerService;
	
	private ContextListenerService getContextListenerCacheService() {
		if (contextListenerService == null) {
			// 从容器中获取对象
			contextListenerService = SpringContextHolder.getBean(ContextListenerService.class);
		}
		return contextListenerService;
	}
	/**
	 * Reads page (default 1) and rows (default 10) from the parameters. sidx and sord are only
	 * copied onto the returned Page and do not change the query's order. The total row count comes
	 * from the DAO's ListPage.
	 */
	public Page<TreeNode> getPage(Map<String, Object> paramMap) {
		Long allRow = 0l;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String, Object> map = new HashMap<String, Object>();
		Params sysParamUtil = new Params(paramMap);
		// 获得hql语句
		hql = this.getPageHql(sysParamUtil, map);

		pageNumber = sysParamUtil.getParaToInt("page", 1);// 当前第几页
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);// 一页显示的每页记录数
		sortedColumnIndex = sysParamUtil.getPara("sidx");// 排序字段
		sortOrder = sysParamUtil.getPara("sord");// 排序

		ListPage<TreeNode> listPage = this.treeNodeDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		allRow = listPage.getRowCount();
		Page<TreeNode> page = new Page<TreeNode>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);
		// 得到List对象的List
		List<TreeNode> list = listPage.getRows();
		page.setRows(list);
		return page;
	}

	/**
	 * Ignores sysParamUtil and adds nothing to map, so every call selects all TreeNode rows; a
	 * filter added here must also put its values into map for queryForPage to bind them.
	 */
	private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
		StringBuffer hql = new StringBuffer(100);
		hql.append(" from ").append(TreeNode.class.getName()).append(" where 1=1 ");
		return hql.toString();
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#save(com.caltetor.prj.eip.dept.entity.TreeNode)
	 */
	@Transactional(value = "transactionManager_sys")
	public void save(TreeNode entity) {
		// A null entity is ignored. A blank node id is replaced by a random UUID with its dashes
		// removed, giving 32 hex characters; an id the caller set is kept.
		if (entity == null)
			return;
		if(StringUtils.isBlank(entity.getNodeId())){
			entity.setNodeId(UUID.randomUUID().toString().replace("-",""));
		}
		treeNodeDao.save(entity);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#update(com.caltetor.prj.eip.dept.entity.TreeNode)
	 */
	@Transactional(value = "transactionManager_sys")
	public void update(TreeNode entity) {
		treeNodeDao.update(entity);
	}
	@Transactional(value = "transactionManager_sys")
	public void updateRefParentID(TreeNode entity,String parentId){
		// Only POST nodes are handled. The query finds reference nodes in any tree other than
		// ORG_TREE whose refNodeId is this node's id and sets their parentRefNodeId to parentId.
		// The tree-node cache is not rebuilt here.
		if(entity==null||parentId==null )
			return ;
		if (entity.getNodeType() != NodeType.POST)
			return;
		String hql="from "+TreeNode.class.getName()+" where treeId <> :treeId and refNode=:refNode and refNodeId=:refNodeId";
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("treeId", "ORG_TREE");
		map.put("refNode", true);
		map.put("refNodeId", entity.getNodeId());
		List<TreeNode> list = treeNodeDao.find(hql,map);
		if(list==null)
			return;
		for(TreeNode node:list){
			if(node==null) continue;
			node.setParentRefNodeId(parentId);
			treeNodeDao.update(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#delete(java.lang.String)
	 */
	@Transactional(value = "transactionManager_sys")
	public void delete(String ids) throws MsgException {
		// ids is a comma-separated list, checked one id at a time. checkDelete throws on the first
		// rule an id breaks, which ends the loop; MsgException is unchecked (checkName throws it
		// with no throws clause), so under Spring's default rule the deletions already made in
		// this call roll back.
		if (ids == null)
			return;
		String[] arr = ids.split(",");
		for (String id : arr) {
			if (this.checkDelete(id)) {
				TreeNode node=treeNodeDao.findOne(id);
				if (node != null) {
					// ORG_TREE nodes keep their row and only get isDeleted set; nodes of other
					// trees are removed. The node was loaded before this step, so its type and
					// refEntityId stay readable below.
					if("ORG_TREE".equals(node.getTreeId())){
						node.setIsDeleted(true);
						treeNodeDao.update(node);
					}else{
						treeNodeDao.delete(id);
					}
					// For a post node, the employee assignments are removed by the post number
					// held in refEntityId.
					if (NodeType.POST == node.getNodeType()) {
						deptPostEmpService.deleteByPostNo(node.getRefEntityId());
					}
					// 对缓存的操作
					this.getContextListenerCacheService().initTreeNodeCache();
				}
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#checkDelete(java.lang.String)
	 */
	@Override
	public boolean checkDelete(String nodeId) throws MsgException {
		// Returns true or throws MsgException; it never returns false. Checks run in this order:
		// the node and its refEntityId exist, the node is not a root (parent "0" or blank), the
		// staff rules, the ORG_TREE reference rules, and finally no non-deleted descendant. The
		// subtree list comes from the in-memory maps, and allList is read from the database.
		boolean flag = true;
		
		TreeNode tn = treeNodeDao.findOne(nodeId);
		if (tn == null || tn.getRefEntityId() == null) {
			flag = false;
			throw new MsgException("dept-js-115","引用组织不存在！");
		}
		if ("0".equals(tn.getParentNodeId())
				|| CommonUtil.trim(tn.getParentNodeId()).length() == 0) {
			flag = false;
			throw new MsgException("dept-js-116","根组织，不允许删除！");
		}
		List<TreeNode> list = getSubTreeNodes(nodeId);
		List<TreeNode> allList = getAll();
		if(allList==null){
			throw new MsgException("dept-js-118","当前组织不存在！");
		}
		// empFlag drives both staff rules below. A non-reference company or department with staff
		// is refused. A reference node whose personInfoSrc equals SRC_PERSON_FLAG (2) and has
		// staff is refused as well. Post nodes pass both rules.
		boolean empFlag=deptPostEmpService.isExistsPerson(nodeId);
		
		if((tn.getNodeType()==NodeType.COMPANY||tn.getNodeType()==NodeType.DEPARTMENT)&&tn.isRefNode() == false && empFlag){
			if(tn.getNodeType()==NodeType.COMPANY){	
				throw new MsgException("dept-js-117-c","当前单位或下级部门中存在人员，不允许删除！");
			}
			if(tn.getNodeType()==NodeType.DEPARTMENT){
				throw new MsgException("dept-js-117","当前部门或下级部门中存在人员，不允许删除！");
			}
		}
		if(tn.isRefNode()==true && tn.getPersonInfoSrc() == SRC_PERSON_FLAG && empFlag){
			if(tn.getNodeType()==NodeType.COMPANY){	
				throw new MsgException("dept-js-117-c","当前单位或下级部门中存在人员，不允许删除！");
			}
			if(tn.getNodeType()==NodeType.DEPARTMENT){
				throw new MsgException("dept-js-117","当前部门或下级部门中存在人员，不允许删除！");
			}
		}
		
		// Only ORG_TREE nodes are checked for references, first the node itself and then each node
		// in its subtree list, against allList. The error code follows the node being deleted, not
		// the referenced descendant.
		if("ORG_TREE".equals(tn.getTreeId())){
			
			if (isExistRef(tn,allList)) {
				if(tn.getNodeType()==NodeType.COMPANY){	
					throw new MsgException("dept-js-119-c","当前单位或下级部门被业务组织引用，不允许删除！");
				}
				if(tn.getNodeType()==NodeType.DEPARTMENT){
					throw new MsgException("dept-js-119","当前部门或下级部门被业务组织引用，不允许删除！");
				}
				if(tn.getNodeType()==NodeType.POST){
					throw new MsgException("dept-js-119-p","当前岗位被业务组织引用，不允许删除！");
				}
			}
			if(list != null){
				for(TreeNode treeNode:list){
					if (isExistRef(treeNode,allList)) {
						if(tn.getNodeType()==NodeType.COMPANY){
							throw new MsgException("dept-js-120-c","当前单位或下级部门被业务组织引用，不允许删除！");
						}
						if(tn.getNodeType()==NodeType.DEPARTMENT){
							throw new MsgException("dept-js-120","当前部门或下级部门被业务组织引用，不允许删除！");
						}
						if(tn.getNodeType()==NodeType.POST){
							throw new MsgException("dept-js-120-p","当前岗位被业务组织引用，不允许删除！");
						}
						
					}
				}
				
			}
		}
		
		// A subtree entry blocks the delete only when isDeleted is false, so ORG_TREE children
		// that were soft-deleted earlier do not count.
		if (list != null && list.size() > 0) {
			for (TreeNode node : list) {
				if(node.getIsDeleted()==false)
				throw new MsgException("dept-js-121","当前组织存在下级组织，不允许删除！");
			}
			
		} 
		return flag;
	}
	
	/**
	 * Scans allList for a different node (an entry with the same id is skipped) that is a
	 * reference node, is not deleted, and whose trimmed refNodeId equals this node's trimmed id.
	 * Example: node "A" and an entry {nodeId "B", refNode true, refNodeId "A", isDeleted false}
	 * return true; the same entry with isDeleted true returns false.
	 */
	public boolean isExistRef(TreeNode node,List<TreeNode> allList){
		boolean flag = false;
		for (TreeNode treeNode : allList) {
			String nodeId = CommonUtil.trim(node.getNodeId());
			String pId = CommonUtil.trim(treeNode.getRefNodeId());
			String pNodeId = CommonUtil.trim(treeNode.getNodeId());
			boolean isRef = treeNode.isRefNode();
			if(nodeId.equals(pNodeId))
				continue;
			if(pId.equals(nodeId)&&isRef && !treeNode.getIsDeleted()){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#getById(java.lang.String)
	 */
	public TreeNode getById(String id) {
		TreeNode node=new TreeNode();
		try{
			// If the DAO throws, the error is logged and rethrown. If the DAO returns
			// null, null is returned.
			node=treeNodeDao.get(id);
		 }catch(Exception e){
		    	EIPService.getLogService().error("getById is null");
		    	throw new RuntimeException(e);
		}
		return node;
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#getByIdFromBuffer(java.lang.String)
	 */
	public TreeNode getByIdFromBuffer(String id){
		// A blank id returns a new empty TreeNode and caches nothing.
		if(CommonUtil.trim(id).length()==0){
			return new TreeNode();
		}
		String key=KEY_FOR_TREE_NODE_BY_ID+CommonUtil.trim(id);
		if(EIPService.getCacheService().keyExists(key)){
			return (TreeNode)EIPService.getCacheService().get(key);
		}
		TreeNode treeNode=new TreeNode();
		// On a cache miss the in-memory map of all nodes is tried before the database. Spring's
		// BeanUtils copies the buffered node's properties into a new object, so the cached entry
		// is a separate shallow copy. A failed copy is printed and the partly filled object is
		// cached anyway. Whatever getById returns, null included, is stored for
		// TREE_NODE_BUFFER_TIME.
		ConcurrentHashMap<String,TreeNode> allMap= this.getContextListenerCacheService().getCurrentAllTreeNodeMap();
		TreeNode bufferTreeNode=allMap.get(id);
		if(bufferTreeNode==null){
			treeNode=this.getById(id);
		}else{
			try {
				BeanUtils.copyProperties(bufferTreeNode, treeNode);
			} catch (Exception e) {
				e.printStackTrace();
			} 			
		}
		EIPService.getCacheService().put(key, treeNode, TREE_NODE_BUFFER_TIME);
		return treeNode;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#getAll()
	 */
	public List<TreeNode> getAll(){
		// Loads every TreeNode row of every tree, including soft-deleted ones; checkDelete uses
		// this list for the reference checks.
		String hql="from " + TreeNode.class.getName();
		return treeNodeDao.find(hql);
	}


	public TreeNode getTreeNodeByNoFromBuffer(String treeInnerName,String nodeNo){
		// The key joins the trimmed tree name and node number with "_". For example, tree "T" and
		// number "N1" give the prefix plus "T_N1". The DAO result is cached with no expiry
		// argument, even when it is null.
		String key=KEY_FOR_TREE_NODE_BY_NO+CommonUtil.trim(treeInnerName)+"_"+CommonUtil.trim(nodeNo);
		if(EIPService.getCacheService().keyExists(key)){
			return (TreeNode)EIPService.getCacheService().get(key);
		}
		
		TreeNode treeNode=this.getTreeNodeByNo(treeInnerName, nodeNo);
		EIPService.getCacheService().put(key, treeNode);
		return treeNode;
	}

	private TreeNode getTreeNodeByNo(String treeInnerName, String nodeNo){
		return treeNodeDao.findByRefEntityId(treeInnerName, nodeNo);
	}
	
	/**
	 * 取得account对应的treeNode信息
	 * 
	 * @param account
	 * @return
	 */
	public List<ITreeNode> getTreeNodesFromBuffer(Account account) {
		// Returns null for a null account. The account's node-id list is cached under its trimmed
		// account id without an expiry argument, and a null value read back becomes an empty list.
		// Each id is resolved through getByIdFromBuffer, and its result is added as is, possibly
		// null, not skipped.
		if (account == null) {
			return null;
		}
		ArrayList<String> nodeIds = null;
		
		// 从缓存中取得用户所在的节点信息
		String key = KEY_FOR_TREE_NODE_IDS_BY_ACCOUNT+CommonUtil.trim(account.getAccountId());
		if (EIPService.getCacheService().keyExists(key)) {
			nodeIds = (ArrayList<String>) EIPService.getCacheService().get(key);
		} else {
			nodeIds = new ArrayList<String>();
			nodeIds.addAll(getTreeNodeIds(account));
			// 将查询到的信息设置到buffer中
			EIPService.getCacheService().put(key, nodeIds);
		}
		if(nodeIds==null){
			nodeIds=new ArrayList<String>();
		}
		ArrayList<ITreeNode> nodes = new ArrayList<ITreeNode>();
		// 从缓存中取得树节点信息
		for (String nodeId : nodeIds) {
			TreeNode node = getByIdFromBuffer(nodeId);
			nodes.add(node);
		}
		return nodes;
	}
	
	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.dept.service.ITreeNodeService#getTreeNodes(com.caltetor.prj.eip_service.account.entity.Account)
	 */
	public List<ITreeNode> getTreeNodes(Account account){
		// Same as getTreeNodesFromBuffer except that the account's node ids are always read fresh
		// from deptPostEmpService; the nodes themselves still go through the per-node buffer.
		if (account == null) {
			return null;
		}
		ArrayList<String> nodeIds = null;
		
		nodeIds = new ArrayList<String>();
		nodeIds.addAll(getTreeNodeIds(account));
		
		
		ArrayList<ITreeNode> nodes = new ArrayList<ITreeNode>();
		// 从缓存中取得树节点信息
		for (String nodeId : nodeIds) {
			TreeNode node = getByIdFromBuffer(nodeId);
			nodes.add(node);
		}
		return nodes;
	}
	private List<String> getTreeNodeIds(Account account) {
		return deptPostEmpService.getTreeNodeIds(account);
	}
	
	/**
	 * 根据树的唯一内部标识取得"主体"树的根部门的信息
	 * 
	 * @param deptTreeIdOrInnerName -
	 *            树的唯一标识
	 * @return
	 */
	public Dept getRootFromBuffer(String deptTreeIdOrInnerName) {
		// The root id returned for the tree id or inner name is cached as it comes back, null
		// included. A null root id returns null; otherwise the Dept is read through EIPService's
		// department service.
		String rootId = null;
		String key = KEY_FOR_ROOT_ID_BY_TREE_ID_OR_INNERNAME+CommonUtil.trim(deptTreeIdOrInnerName);
		if (EIPService.getCacheService().keyExists(key)) {
			rootId = (String) EIPService.getCacheService().get(key);
		} else {
			rootId = this.getRootIdByTreeIdOrInnerName(deptTreeIdOrInnerName);
			EIPService.getCacheService().put(key, rootId);
		}
		if (rootId == null)
			return null;
		return EIPService.getDeptService().getDept(rootId);
	}

	public String getRootIdByTreeIdOrInnerName(String deptTreeIdOrInnerName){
		return treeNodeDao.getRootIdByTreeIdOrInnerName(deptTreeIdOrInnerName);
	}

	
	/**
	 * 从buffer中取得节点的子节点
	 * 
	 * @param dept -
	 *            部门
	 * @param includingAllSubDepts -
	 *            是否包含所有的子部门
	 * @return 子节点ID集合
	 */
	public List<String> getSubNodeIdsFromBuffer(Dept dept,
			boolean includingAllSubDepts) {
		// The key ends with the trimmed dept id and the flag (for example "D1_true"), so the
		// direct-only and full lists are cached separately for TREE_NODE_BUFFER_TIME. The result
		// is copied into an ArrayList before it is cached.
		if (dept == null) {
			EIPService.getLogService().error("dept is null");
			return null;
		}
		String key = KEY_FOR_SUB_TREE_NODE_IDS+CommonUtil.trim(dept.getDeptId()) + "_"
				+ includingAllSubDepts;
		if (EIPService.getCacheService().keyExists(key)) {
			return (ArrayList<String>) EIPService.getCacheService().get(key);
		} else {
			List<String> sIds = getSubNodeIds(dept, includingAllSubDepts);
			ArrayList<String> subNodeIds = new ArrayList<String>();
			subNodeIds.addAll(sIds);
			EIPService.getCacheService().put(key, subNodeIds,
					TREE_NODE_BUFFER_TIME);
			return subNodeIds;
		}
	}

	
	/**
	 * 获取节点下的节点id. 存在非一级子节点的情况
	 * 
	 * @param dept
	 * @param includingAllSubDepts
	 */
	public ArrayList<String> getSubNodeIds(Dept dept,
			boolean includingAllSubDepts) {
		// Returns null after logging when dept is null; otherwise the dept id is used as the
		// starting node id.
		if (dept == null) {
			EIPService.getLogService().error("dept is null");
			return null;
		}
		ArrayList<String> subNodeIds = new ArrayList<String>();
		retrieveSubNodeIds(dept.getDeptId(), includingAllSubDepts, subNodeIds);

		return subNodeIds;
	}
	
	private void retrieveSubNodeIds(String nodeId,
			boolean includingAllSubDepts, ArrayList<String> subNodeIdsRetrieved) {
		// Runs one DAO query per visited node. With includingAllSubDepts, each child is walked
		// before the current level's ids are appended, so deeper ids come first. Example: A with
		// children B and C, where B has child D, gives [D, B, C]. Without the flag only [B, C] is
		// added.
		List<String> subNodeIds = treeNodeDao.getDirectSubNodeIds(nodeId);
				
		if (subNodeIds == null) {
			subNodeIds = new ArrayList<String>();
		}
		if (includingAllSubDepts) {
			for (String subId : subNodeIds) {
				retrieveSubNodeIds(subId, includingAllSubDepts,
						subNodeIdsRetrieved);
			}
		}
		subNodeIdsRetrieved.addAll(subNodeIds);
	}

	/**
	 * 通过TreeNode获取组织下的所有父级组织信息，缓存不存在时先初始化缓存
	 * 
	 * @param treeNode
	 */
	public CopyOnWriteArrayList<TreeNode> getAllParent(TreeNode treeNode) {
		CopyOnWriteArrayList<TreeNode> parentList = new CopyOnWriteArrayList<TreeNode>();
		if (treeNode == null)
			return parentList;
		String treeId = treeNode.getTreeId();
		CopyOnWriteArrayList<TreeNode> allList = new CopyOnWriteArrayList<TreeNode>();
		// The per-tree lists live under the cache key "TREENODE_KEY". When that key is absent the
		// tree-node cache is rebuilt first, so the get below finds the map; ConvertUtils then
		// fills parentList from the node's tree list.
		if (!EIPService.getCacheService().keyExists("TREENODE_KEY"))
			this.getContextListenerCacheService().initTreeNodeCache();
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap = (ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>) EIPService
				.getCacheService().get("TREENODE_KEY");
		allList = treeNodeMap.get(treeId);
		
		ConvertUtils.parentTreeNodeList(allList, parentList, treeNode);
		return parentList;
	}


	
	/**
	 * 通过TreeNode获取所属单位编号
	 */
	public String getParentCompanyNo(TreeNode treeNode){
		// A company node returns its company's number, and a department node returns its
		// department's company number, both read by refEntityId. Any other node walks parentList
		// in its stored order and stops at the first department with a company number or at the
		// first company, taking that company's refEntityId. If nothing matches, the result is "".
		CopyOnWriteArrayList<TreeNode> parentList=getAllParent(treeNode);
		String companyNo="";
		int nodeType=treeNode.getNodeType();
		String refId=treeNode.getRefEntityId();
		if(nodeType==NodeType.COMPANY){
			Company refCompany=companyDao.findOne(refId);
			companyNo=refCompany.getCompanyNo();
			return companyNo;
		}
		if(nodeType==NodeType.DEPARTMENT){
			Department refDept=departmentDao.findOne(refId);
			companyNo=refDept.getCompanyNo();
			return companyNo;
		}
		for(TreeNode tn:parentList){
			if(tn==null)
				continue;
			if(tn.getNodeType()==NodeType.DEPARTMENT){
				Department dp=departmentDao.get(tn.getRefEntityId());
				if(dp!=null&&dp.getCompanyNo()!=null){
					companyNo=dp.getCompanyNo();
					break;
				}
			}
			if(tn.getNodeType()==NodeType.COMPANY){
				companyNo=tn.getRefEntityId();
				break;
			}
		}
		return companyNo;
	}

	/**
	 * 获取节点的直接下级节点信息
	 * 
	 */

	public List<TreeNode> getDirectSub(String nodeId) {
		// Reads the parent from the database and returns an empty list when it is missing or lacks
		// a refEntityId or tree id. Children are matched by parentNodeId within the same tree and
		// ordered by displayOrder. Inactive and deleted children are included, so callers such as
		// updateByStop test those flags themselves.
		List<TreeNode> list = new ArrayList<TreeNode>();
		if (nodeId == null || nodeId.length() == 0)
			return list;
		TreeNode treeNode = this.getById(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null
				|| treeNode.getTreeId() == null)
			return list;
		String treeId = treeNode.getTreeId();
		if (treeId.length() == 0)
			return list;
		StringBuffer hql = new StringBuffer(100);
		Map<String, Object> map = new HashMap<String, Object>();
		hql.append(" from ").append(TreeNode.class.getName()).append(" c where 1=1 ");
		hql.append(" and c.parentNodeId =:parentNodeId and c.treeId=:treeId ");
		map.put("parentNodeId", nodeId);
		map.put("treeId", treeId);
		hql.append(" order by c.displayOrder asc");
		list = treeNodeDao.find(hql.toString(),map);
		return list;
	}


	/**
	 * 根据TreeId、对应的部门信息，获取treeNode
	 * 
	 * @param treeId
	 * @param refEntityId
	 * @return
	 */

	public TreeNode getByRefId(String treeId, String refEntityId) {
		// Returns a new empty TreeNode, not null, when an argument is blank or nothing matches;
		// with several matches the one with the lowest displayOrder wins.
		TreeNode treeNode = new TreeNode();
		List<TreeNode> list = new ArrayList<TreeNode>();
		if (treeId == null || treeId.length() == 0 || refEntityId == null
				|| refEntityId.length() == 0)
			return treeNode;
		StringBuffer hql = new StringBuffer(100);
		Map<String,Object> map=new HashMap<String,Object>();
		hql.append(" from ").append(TreeNode.class.getName())
				.append(" c where 1=1 ");
		hql.append(" and refEntityId =:refEntityId and c.treeId=:treeId ");
		map.put("refEntityId", refEntityId);
		map.put("treeId", treeId);
		hql.append(" order by c.displayOrder asc");
		list = treeNodeDao.find(hql.toString(),map);
		if (list != null && list.size() > 0)
			treeNode = list.get(0);
		return treeNode;
	}

	/**
	 * 获取所有的下级部门或岗位信息，包括直接获取到间接下级组织，
	 * 
	 * @param nodeId
	 * @return
	 */

	public List<TreeNode> getSubTreeNodes(String nodeId) {
		// Reads only the in-memory maps. The node must be in the all-node map, and its subtree
		// list is stored under treeId + "@" + nodeId (for example "T1@N5"). The list is copied so
		// callers can sort or change it without altering the cached one.
		List<TreeNode> list = new ArrayList<TreeNode>();
		if (nodeId == null || nodeId.length() == 0)
			return list;
		ConcurrentHashMap<String, TreeNode> allMap = this
				.getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		TreeNode treeNode = allMap.get(nodeId);
		if (treeNode == null || treeNode.getTreeId() == null)
			return list;
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> map = this
				.getContextListenerCacheService()
				.getCurrentSubTreeNodeMap();

		CopyOnWriteArrayList<TreeNode> cList = map.get(treeNode.getTreeId()
				+ "@"+ nodeId);
		if (cList == null)
			return list;
		list.addAll(cList);
		return list;
	}

	

	
	/**
	 * 停用待停用的组织
	 * 
	 */

	@Transactional(value = "transactionManager_sys")
	public void updateByStop() {
		// Tries each node the DAO selects for stopping; nodes that fail the checks stay unchanged.
		// The tree-node cache is rebuilt once, after the whole loop.
		List<TreeNode> list = treeNodeDao.findTreeNodeListForStop();
		
		if (list == null)
			return;
		for (TreeNode treeNode : list) {
			if (treeNode == null)
				continue;
			updateByStop(treeNode);
		}
		// 更新统一缓存
		this.getContextListenerCacheService().initTreeNodeCache();
	}

	private void updateByStop(TreeNode treeNode) {
		// The batch path always sets the node inactive. It silently skips any node that has an
		// active, non-deleted direct child or current staff, including staff in sub departments.
		boolean isActive = false;
		List<TreeNode> subList = this.getDirectSub(treeNode.getNodeId());
		// 如果存在下级状态为"启用"的单位跟(部门)信息,则不允许停用
		if (subList != null && subList.size() > 0) {
			for (TreeNode subNode : subList) {
				if (subNode != null && subNode.isActive() == true && subNode.getIsDeleted()==false)
					return;
			}
		}

		// 如果存在在职人员，不允许停用
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("nodeId", treeNode.getNodeId());
		param.put("showSubDeptEmp", "true");
		// 查询在任人员信息
		param.put("empStatus", 0);
		List<VDeptPostEmp> list = vDeptPostEmpService
				.findDeptPostEmps(param);
		if (list != null && list.size() > 0) {
			return;
		}
		// Reached only when no active child and no current staff were found; the node's stored
		// disabledDate then becomes the company revocation date below.
		treeNode.setActive(isActive);
		// 如果是行政组织的单位节点，更新单位的撤销日期
		if ("ORG_TREE".equals(treeNode.getTreeId())) {
			if(treeNode.getNodeType()==NodeType.COMPANY){
				Company company = this.companyDao.findOne(treeNode.getRefEntityId());
				if(company!=null){
					company.setRevocationDate(treeNode.getDisabledDate());
					this.companyDao.update(company);
					// 对缓存的操作
					this.getContextListenerCacheService().initCompanyCache();
				}
			}
		} 
		// The alteration record is saved with a null user profile, before the node row is updated.
		eipDeptAlterRecService.save(3,
				treeNode.getNodeId(), treeNode, "", null);
		this.update(treeNode);
	}

	
	/**
	 * 停止组织
	 * 
	 * @param nodeId
	 * @return
	 */
	@Transactional(value = "transactionManager_sys")
	public OperResult updateByStop(String nodeId, String disabledDate,
			UserProfile userProfile, boolean isCheck ) {
		// Reports failure through OperResult codes instead of throwing. The checks match the batch
		// path: first an active, non-deleted direct child, then current staff including sub
		// departments. With isCheck true it returns success right after the checks and changes
		// nothing.
		OperResult result = new OperResult();
		boolean flag = false;
		boolean isActive = true;
		TreeNode node = this.getById(nodeId);
		Date disDate = null;
		if(node==null){
			result.setSuccessful(flag);
			result.setMsgCode("dept-js-122");
			result.setMessage("不存在节点信息。");
			return result;
		}
		List<TreeNode> subList = this.getDirectSub(node.getNodeId());
		// 如果存在下级状态为"启用"的单位跟(部门)信息,则不允许停用
		if (subList != null && subList.size() > 0) {
			for (TreeNode subNode : subList) {
				if (subNode != null && subNode.isActive() == true && subNode.getIsDeleted()==false) {
					result.setSuccessful(flag);
					// A post node in ORG_TREE with an active child gets an unsuccessful result
					// with no code or message set.
					if(node.getNodeType()==NodeType.COMPANY){
						result.setMsgCode("dept-js-123-c");
						result.setMessage("当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。");
					}else if(node.getNodeType()==NodeType.DEPARTMENT){
						result.setMsgCode("dept-js-123-d");
						result.setMessage("当前部门下存在启用状态的部门，请首先停用下级部门。");
					}else if(node.getNodeType()==NodeType.POST&&!"ORG_TREE".equals(node.getTreeId())){
						result.setMsgCode("dept-js-123-p");
						result.setMessage("当前岗位下存在启用状态的组织，请首先停用下级组织。");
					}				
					return result;
				}
			}
		}

		// 如果存在在职人员，不允许停用
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("nodeId", node.getNodeId());
		param.put("showSubDeptEmp", "true");
		// 查询在任人员信息
		param.put("empStatus", "0");
		List<VDeptPostEmp> list = vDeptPostEmpService
				.findDeptPostEmps(param);
		if (list != null && list.size() > 0) {
			result.setSuccessful(flag);
			if(node.getNodeType()==NodeType.COMPANY){
				result.setMsgCode("dept-js-124-c");
				result.setMessage("当前单位下存在'在职'状态人员，请首先完成人员异动处理。");
			}else if(node.getNodeType()==NodeType.DEPARTMENT){
				result.setMsgCode("dept-js-124-d");
				result.setMessage("当前部门下存在'在职'状态人员，请首先完成人员异动处理。");
			}else if(node.getNodeType()==NodeType.POST){
				result.setMsgCode("dept-js-124-p");
				result.setMessage("当前岗位下存在'在职'状态人员，请首先完成人员异动处理。");
			}
			return result;
		}
		if (isCheck) {
			flag = true;
			result.setSuccessful(flag);
			return result;
		}
		// With a date string the disabled date is always stored, but the node becomes inactive
		// only when that date is now or earlier. A date for tomorrow keeps active true; yesterday
		// sets it false. With no date the node stops now.
		if((disabledDate != null && disabledDate.length()!=0)){
			Date now = ConvertUtils.getNow();
			// 直接将字符串类型转化为java.util.Date
			disDate = ConvertUtils.dateStrToDate(disabledDate);
			if (disDate.compareTo(now) <= 0) {
				isActive =false;
			}
			node.setDisabledDate(disDate);
		}else{
			isActive =false;
			node.setDisabledDate(ConvertUtils.getNow());
		}
		node.setActive(isActive);
		// 如果是行政组织的单位节点，更新单位的撤销日期
		if ("ORG_TREE".equals(node.getTreeId())) {
			if(node.getNodeType()==NodeType.COMPANY){
				Company company = this.companyDao.findOne(node.getRefEntityId());
				if(company!=null){
					// The revocation date is the parsed date, or the current time when no date
					// string was given.
					company.setRevocationDate(disDate == null?new Date():disDate);
					this.companyDao.update(company);
					// 对缓存的操作
					this.getContextListenerCacheService().initCompanyCache();
				}
			}
		} 
		
		// Writes the alteration record, then the node, then rebuilds the tree-node cache, all
		// inside the method's transaction.
		eipDeptAlterRecService.save(3,
				nodeId, node, "", userProfile);
		this.update(node);
		flag = true;
		result.setSuccessful(flag);
		// 对缓存的操作
		this.getContextListenerCacheService().initTreeNodeCache();
		return result;
	}

	
	/**
	 * 对所有的配置项进行更新操作，配置项为配置信息的"同步显示名称"
	 * 
	 * @throws MsgException
	 */

	@Transactional(value = "transactionManager_sys")
	public void updateAll() throws MsgException {
		// Copies display names from each original node to the reference nodes that point at it.
		// allMap indexes the nodes of every tree in getTreeList, so a reference can take names
		// from a node in another tree. Only reference nodes with syncDisplayName true change, and
		// all four name fields are copied. A reference whose original is not found keeps its
		// names.
		List<Tree> treeList = getTreeList();
		if (treeList == null)
			return;
		Map<String, TreeNode> allMap = getAllTreeNode(treeList);// 所有原始节点，按节点ID索引
		for (Tree tree : treeList) {
			List<TreeNode> list = getRefTreeNode(tree.getTreeId());
			for(TreeNode refNode:list){
				if (refNode == null)
					continue;
				String refNodeId=CommonUtil.trim(refNode.getRefNodeId());
				TreeNode originalNode=allMap.get(refNodeId);
				if(originalNode!=null){
					refNode.setDisplayNameZh(originalNode.getDisplayNameZh());
					refNode.setDisplayNameEn(originalNode.getDisplayNameEn());
					refNode.setDisplayName3(originalNode.getDisplayName3());
					refNode.setDisplayName4(originalNode.getDisplayName4());
					treeNodeDao.update(refNode);
				}
			}
		}
		// 更新统一缓存
		this.getContextListenerCacheService().initTreeNodeCache();
	}

	/**
	 * 根据treeId更新配置项的信息，配置项为配置信息的"同步显示名称"
	 * 
	 * @param treeId
	 * @throws MsgException
	 */
	@Transactional(value = "transactionManager_sys")
	public void updateByTreeId(String treeId) throws MsgException {
		// Does the same sync as updateAll for one tree's reference nodes while still looking up
		// originals across all trees; when getTreeList returns null nothing is synced.
		List<Tree> treeList = getTreeList();
		if (treeList == null)
			return;
		Map<String, TreeNode> allMap = getAllTreeNode(treeList);// 所有原始节点，按节点ID索引
		List<TreeNode> refList = getRefTreeNode(treeId);// 引用节点
		for(TreeNode refNode:refList){
			if (refNode == null)
				continue;
			String refNodeId=CommonUtil.trim(refNode.getRefNodeId());
			TreeNode originalNode=allMap.get(refNodeId);
			if(originalNode!=null){
				refNode.setDisplayNameZh(originalNode.getDisplayNameZh());
				refNode.setDisplayNameEn(originalNode.getDisplayNameEn());
				refNode.setDisplayName3(originalNode.getDisplayName3());
				refNode.setDisplayName4(originalNode.getDisplayName4());
				treeNodeDao.update(refNode);
			}
		}
		// 更新统一缓存
		this.getContextListenerCacheService().initTreeNodeCache();
	}

	/**
	 * Trees come back in ascending syncOrder, so updateAll syncs them in that order.
	 */
	private List<Tree> getTreeList() {
		StringBuffer hql = new StringBuffer(100);
		hql.append(" from ").append(Tree.class.getName())
				.append(" where 1=1 ");
		hql.append(" order by syncOrder asc");
		return treeDao.find(hql.toString());
	}

	/**
	 * 从缓存获取组织信息，并过滤出引用原始树数据的节点
	 * 
	 * @param treeId
	 * @return
	 */

	private List<TreeNode> getRefTreeNode(String treeId) {
		// Keeps only reference nodes with syncDisplayName true. The list holds the cached objects
		// themselves, so the setters in the sync methods change the in-memory nodes before the DAO
		// update. An unknown tree gives an empty list.
		List<TreeNode> list = new ArrayList<TreeNode>();
		CopyOnWriteArrayList<TreeNode> cList = null;
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> allMap = this
				.getContextListenerCacheService()
				.getCurrentTreeNodeMap();
		if (allMap != null && allMap.containsKey(treeId))
			cList = allMap.get(treeId);
		if (cList == null)
			return list;
		for (TreeNode treeNode : cList) {
			if (treeNode.isRefNode() && treeNode.getSyncDisplayName()== true) {
				list.add(treeNode);
			}
		}
		return list;
	}

	/**
	 * 从缓存中获取所有的组织信息
	 * 
	 * @param treeList
	 * @return
	 */

	private Map<String, TreeNode> getAllTreeNode(List<Tree> treeList) {
		// Indexes every cached node of the listed trees by node id. Trees missing from the cache
		// are skipped, and when a node id appears in two trees the later tree's node wins.
		Map<String, TreeNode> map = new HashMap<String, TreeNode>();
		if (treeList == null)
			return map;
		CopyOnWriteArrayList<TreeNode> cList = null;
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> allMap = this
				.getContextListenerCacheService()
				.getCurrentTreeNodeMap();
		for (Tree tree : treeList) {
			if (allMap.containsKey(tree.getTreeId())) {
				cList = allMap.get(tree.getTreeId());
				if (cList == null)
					continue;
				for (TreeNode tn : cList) {
					map.put(tn.getNodeId(), tn);
				}
			}
		}
		return map;
	}


	
	/**
	 * 获取节点信息
	 */

	public Map<String, String> getNodeInfo(String nodeIds) {
		// Returns six comma-joined strings aligned by position with the input ids. A blank input
		// gives six empty strings, and an unknown id leaves an empty slot in each. Example: "a,b"
		// where only a is known, a company node whose company number is C1, gives companyNos "C1,"
		// and versionIds "current,".
		Map<String, String> map = new HashMap<String, String>();
		if (CommonUtil.trim(nodeIds).length() == 0) {
			map.put("companyNos", "");
			map.put("innerNames", "");
			map.put("versionIds", "");
			map.put("nodeTypes", "");
			map.put("refEntityIds", "");
			map.put("treeIds", "");
			return map;
		}
		ConcurrentHashMap<String, TreeNode> allMap = this
				.getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap = this
				.getContextListenerCacheService()
				.getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = this
				.getContextListenerCacheService()
				.getCurrentDeptMap();
		String companyNos = "";
		String innerNames = "";
		String versionIds = "";
		String nodeTypes = "";
		String refEntityIds = "";
		String treeIds = "";
		String[] ids = nodeIds.split(",");
		for (String nodeId : ids) {
			TreeNode node = allMap.get(nodeId);
			if(node!=null){
				if (NodeType.COMPANY == node.getNodeType()) {
					Company company = companyMap.get(node.getRefEntityId());
					if(company!=null)
						companyNos += ","+ company.getCompanyNo();
					else companyNos += ",";
				} else if (NodeType.DEPARTMENT == node.getNodeType()) {
					Department dept = deptMap.get(node.getRefEntityId());
					if(dept!=null)
						companyNos += ","+ dept.getCompanyNo();
					else companyNos += ",";
				}else{
					// Nodes that are neither companies nor departments take the company number
					// from their cached parents.
					companyNos += ","+ this.getCompanyNo(nodeId);
				}
				innerNames +=  ","+ node.getTreeId();
				versionIds +=  ","+ "current";
				nodeTypes +=  ","+ node.getNodeType();
				refEntityIds +=  ","+ node.getRefEntityId();
				treeIds += ","+node.getTreeId();
			}else{
				companyNos += ",";
				innerNames += ",";
				versionIds += ",";
				nodeTypes += ",";
				refEntityIds += ",";
				treeIds += ",";
			}
			
			
		}
		// Each segment was appended with a leading comma, so dropping the first character leaves
		// exactly one separator between entries.
		if(companyNos.length()>0)companyNos = companyNos.substring(1);
		if(innerNames.length()>0) innerNames = innerNames.substring(1);
		if(versionIds.length()>0) versionIds= versionIds.substring(1);
		if(nodeTypes.length()>0) nodeTypes = nodeTypes.substring(1);
		if(refEntityIds.length()>0) refEntityIds = refEntityIds.substring(1);
		if(treeIds.length()>0) treeIds = treeIds.substring(1);
		map.put("companyNos", companyNos);
		map.put("innerNames", innerNames);
		map.put("versionIds", versionIds);
		map.put("nodeTypes", nodeTypes);
		map.put("refEntityIds", refEntityIds);
		map.put("treeIds", treeIds);
		return map;
	}
	
	/**
	 * Reverses the cached parent list before scanning. It takes the first company node's
	 * refEntityId, or the company number of the first department found in the department cache,
	 * and returns "" when neither is found.
	 */
	private String getCompanyNo(String nodeId){
		String companyNo = "";
		List<TreeNode> list = new ArrayList<TreeNode>();
		CopyOnWriteArrayList<TreeNode> cList = this
				.getContextListenerCacheService()
				.getCurrentParentNodes(nodeId);
		ConcurrentHashMap<String, Department> deptMap = this
				.getContextListenerCacheService()
				.getCurrentDeptMap();
		list.addAll(cList);
		Collections.reverse(list);
		for (TreeNode tn : list) {
			if(tn==null)
				continue;
			if (tn.getNodeType() == NodeType.COMPANY) {
				companyNo = tn.getRefEntityId();
				break;
			}
			if (tn.getNodeType() == NodeType.DEPARTMENT) {
				Department dept = deptMap.get(tn.getRefEntityId());
				if (dept != null) {
					companyNo = dept.getCompanyNo();
					break;
				}
			}
			
		}
		return companyNo;
	}

	
	/**
	 * 通过treeId或者treeInnerName获取根节点信息
	 */

	public TreeNode getRootByTreeId(String id) {
		// Shares the cached root id with getRootFromBuffer but resolves it against the in-memory
		// all-node map; returns a new empty TreeNode when the id is null or not in the map.
		ConcurrentHashMap<String, TreeNode> allMap = this
				.getContextListenerCacheService()
				.getCurrentAllTreeNodeMap();
		TreeNode node = new TreeNode();
		String rootId = null;
		String key = KEY_FOR_ROOT_ID_BY_TREE_ID_OR_INNERNAME+CommonUtil.trim(id);
		if (EIPService.getCacheService().keyExists(key)) {
			rootId = (String) EIPService.getCacheService().get(key);
		} else {
			rootId = this.getRootIdByTreeIdOrInnerName(id);
			EIPService.getCacheService().put(key, rootId);
		}
		if(rootId!=null&&allMap.containsKey(rootId))
			node = allMap.get(rootId);
		return node;
	}

	/**
	 * 根据companyName获取树节点信息
	 */

	public TreeNode getByCompanyName(String companyName) {
		// Matches non-deleted ORG_TREE nodes whose refEntityId is the companyNo of a company with
		// this companyNameZh, and returns the first row or null.
		TreeNode node = null;
		Map<String, Object> map = new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer(100);
		hql.append(" from ").append(TreeNode.class.getName())
				.append(" where isDeleted=:isDeleted and treeId=:treeId and refEntityId in (select companyNo from "+Company.class.getName()+" as company where company.companyNameZh=:companyNameZh )");
		map.put("treeId","ORG_TREE");
		map.put("companyNameZh", companyName);
		map.put("isDeleted", false);
		List<TreeNode> list = treeNodeDao.find(hql.toString(),map);
		if (list != null && list.size() > 0)
			node = list.get(0);
		return node;
	}


	/**
	 * 从缓存获取所有的父级组织信息
	 * 
	 * @param nodeId
	 */

	public List<TreeNode> getParentNodes(String nodeId) {
		// The cached parent list is copied and reversed, and getCompanyTreeNode takes the first
		// company in this reversed order.
		List<TreeNode> list = new ArrayList<TreeNode>();
		CopyOnWriteArrayList<TreeNode> cList = this
				.getContextListenerCacheService()
				.getCurrentParentNodes(nodeId);
		list.addAll(cList);
		Collections.reverse(list);
		return list;
	}


	/**
	 * 通过nodeId获取所属单位的treeNode
	 */

	public TreeNode getCompanyTreeNode(String nodeId) {
		// Returns null for a blank id or when no company node is among the parents.
		TreeNode node = null;
		if (CommonUtil.trim(nodeId).length() == 0)
			return node;
		List<TreeNode> list = this.getParentNodes(nodeId);
		for (TreeNode pNode : list) {
			if(pNode==null)
				continue;
			if (pNode.getNodeType() == NodeType.COMPANY) {
				node = pNode;
				break;
			}
		}
		return node;
	}

	
	/**
	 * 通过父级组织以及岗位编号查询对应的岗位节点。组织节点或者岗位节点
	 */

	public TreeNode getPostNodeByParentAndPostNo(String parentNodeId,
			String postNo) {
		return treeNodeDao.getPostNodeByParentAndPostNo(parentNodeId,postNo);
	}

	public List<TreeNode> getReferNodesByNodeIdAndPersonAtORGTREE(String nodeId) {
		return treeNodeDao.getReferNodesByNodeIdAndPersonAtORGTREE(nodeId);
	}
	
	/**
	 * 通过判断子节点是否是父节点的子节点信息
	 */

	public boolean checkParent(String nodeId, String parentId) {
		// Returns true when the ids are equal or parentId appears in nodeId's cached subtree list,
		// so it tests whether parentId lies at or below nodeId. Ids that CommonUtils.isEmpty
		// rejects give false.
		boolean isExist = false;
		if (CommonUtils.isEmpty(nodeId) || CommonUtils.isEmpty(parentId))
			return isExist;
		if (nodeId.equals(parentId))
			return true;
		List<TreeNode> list = getSubTreeNodes(nodeId);
		if (list == null)
			return isExist;
		for (TreeNode node : list) {
			if (node == null)
				continue;
			if (parentId.equals(node.getNodeId())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public List<TreeNode> findByKeyword(String treeId, String fun, String level,String isActive){
		return treeNodeDao.findByKeyword(treeId, fun, level, isActive);
	}

	public int  getMaxIndex(String treeId, String parentNodeId){
		return treeNodeDao.getMaxIndex(treeId, parentNodeId);
	}


	@Override
	public List<TreeNode> findByPostNo(String postNo) {
		return treeNodeDao.findByPostNo(postNo);
	}

	/**
	 *  通过节点ID 查询所在节点或者上级节点的类型为单位的节点
	 */
	@Override
	public TreeNode getOwnedCompanyTreeNode(String nodeId) {
		// Climbs one parent per recursive call through the per-node buffer until it reaches a
		// company node. The climb returns null once a parent id is blank or a node is not found.
		TreeNode treeNode = null;
		if(StringUtils.isNotBlank(nodeId)){
			treeNode = getByIdFromBuffer(nodeId);
			if (treeNode != null && treeNode.getNodeType()!=NodeType.COMPANY){
				treeNode =  getOwnedCompanyTreeNode(treeNode.getParentNodeId());
			}
		}
		return treeNode;
	}
	
	@Transactional(value = "transactionManager_sys")
	public void updateDisplayOrderByTreeId(String treeId){
		// Every exception is printed and rethrown here, so the transaction rolls back the
		// updates that ran before the failure. The finally block rebuilds the tree node
		// cache in every case.
		try {
			//对应缓存map treeId
			ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap  = this.getContextListenerCacheService().getCurrentTreeNodeMap();
			//所有节点Map Id
			ConcurrentHashMap<String, TreeNode> allMap  = this.getContextListenerCacheService().getCurrentAllTreeNodeMap();
			//对应TreeId的节点集合
			CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
			//当前组织的根节点信息
			TreeNode rootNode = this.getRootByTreeId(treeId);
			//统一根节点的层级为1
			int rootLevel = 1;
			//统一根节点的fullOrder为1
			String rootFullOrder = "1";
			// The root's fullOrder is forced to "1" and written only when it differs; its
			// nodeLevel is left unchanged.
			if(!String.valueOf(rootLevel).equals(rootNode.getFullOrder())){
				rootNode.setFullOrder(String.valueOf(rootLevel));
				treeNodeDao.update(rootNode);
			}
			// The root's direct children come from the tree's cached list and are numbered at
			// level 1, with "1" as the parent fullOrder; updateDisplayOrder then walks each
			// subtree.
			if(rootNode!=null){
				//根节点子节点
				List<TreeNode> directSubList = ConvertUtils.getDirectSub(rootNode.getNodeId(), treeNodeList);
				//根节点的所有子节点集合排序
				sortList(directSubList);
				//进行更新
				updateDisplayOrder(rootLevel,directSubList,allMap,rootFullOrder);		
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			this.getContextListenerCacheService().initTreeNodeCache();
		}
		
	}
	
	/**
	 * 对集合进行排序，根据节点的Level以及顺序号进行排序
	 * @param list
	 */
	public static void sortList(List<TreeNode> list){
		// Orders by nodeLevel, then by displayOrder, both ascending. Equal pairs compare as 0, and
		// Collections.sort is stable, so ties keep their input order. A null list is left alone.
		if(list==null){
			return ;
		}
		Collections.sort(list, new Comparator<TreeNode>() {
	        public int compare(TreeNode node1, TreeNode node2) {
	        	  if(node1.getNodeLevel() > node2.getNodeLevel()) { 
	                  return 1; 
	              } else if(node1.getNodeLevel() < node2.getNodeLevel()) { 
	                  return -1; 
	              }else if (node1.getNodeLevel() == node2.getNodeLevel()) {
	            	  if(node1.getDisplayOrder() > node2.getDisplayOrder()) { 
		                  return 1; 
		              } else if(node1.getDisplayOrder() == node2.getDisplayOrder()) { 
		                  return 0; 
		              } 
		              return -1; 
	              }
	              return -1; 
	           }
	       });
	}
	
	/**
	 * 更新顺序号，递归形式
	 * @param treeNodeList 每层的节点集合
	 * @param allMap 当前组织的所有节点MAP（包含不同TreeId的）
	 */
	private void updateDisplayOrder(int nodeLevel,List<TreeNode> treeNodeList,ConcurrentHashMap<String, TreeNode> allMap,String parentFullOrder){
		// Renumbers one sibling group. Each child gets nodeLevel set to nodeLevel and a fullOrder
		// built from its position, and each value is written only when it differs, so one node may
		// be updated twice. The child's own direct children, taken from the cached subtree list,
		// are then sorted and renumbered at nodeLevel + 1 under this child's fullOrder.
		if(treeNodeList==null||treeNodeList.size()==0){
			return;
		}
		//对子节点进行排序
		sort(treeNodeList);
		// i restarts at 1 for every parent, so positions count within one sibling group: three
		// children under "1" get counts 1, 2 and 3.
		int i = 1;
		for (TreeNode node : treeNodeList) {
			String nodeId = node.getNodeId();
			int level = node.getNodeLevel();
			String fullOrder = getFullOrder(nodeLevel,i,parentFullOrder);
			i++;
			//层级不同或fullOrder不相同的，进行更新数据库操作
			if(nodeLevel!=level){
				node.setNodeLevel(nodeLevel);
				treeNodeDao.update(node);
			}
			if(!fullOrder.equals(node.getFullOrder())){
				node.setFullOrder(fullOrder);
				treeNodeDao.update(node);
			}
			//获取 下级节点集合
			List<TreeNode> allSubList = this.getSubTreeNodes(nodeId);
			//获取下级节点集合的子节点
			List<TreeNode> directSubList = ConvertUtils.getDirectSub(nodeId, allSubList);
			//进行排序
			sortList(directSubList);
			//递归调用
			updateDisplayOrder(nodeLevel+1,directSubList,allMap,fullOrder);
		}
	}
	/**
	 * 对集合进行排序
	 * @param treeNodeList
	 */
	private void sort(List<TreeNode> treeNodeList) {
		//对子节点进行排序
		Collections.sort(treeNodeList, new Comparator<TreeNode>() {
	        public int compare(TreeNode node1, TreeNode node2) {
	            if(node1.getNodeLevel() > node2.getNodeLevel()) { 
	                return 1; 
	            } else if(node1.getNodeLevel() < node2.getNodeLevel()) { 
	                return -1; 
	            }else if (node1.getNodeLevel() == node2.getNodeLevel()) {
	            	  if(node1.getDisplayOrder() > node2.getDisplayOrder()) { 
		                  return 1; 
		              } else if(node1.getDisplayOrder() == node2.getDisplayOrder()) { 
		                  return 0; 
		              } 
		              return -1; 
	            }
	            return -1; 
	         }
	     });
	}
	

	/**
	 * 获取fullOrder
	 * @param nodeLevel
	 * @param count
	 * @param parentFullOrder
	 * @return
	 */
	private String getFullOrder(int nodeLevel,int count,String parentFullOrder){
		// Passes nodeLevel + 1 to ConvertUtils; for example level 1 and count 2 become
		// ConvertUtils.getFullOrder(2, 2, parentFullOrder).
		return ConvertUtils.getFullOrder(nodeLevel+1,count, parentFullOrder);
	}
	
	/**
	 * 获取当前集合中树结构的根节点
	 * @param treeNodeList
	 * @return
	 */
	public String getRootNodeId(CopyOnWriteArrayList<TreeNode> treeNodeList){
		// Returns the id of the first node, in list order, whose parent id is null or empty, or ""
		// when the list is null or has none. A parent id of "0" does not count as a root here,
		// unlike in checkDelete.
		String  nodeId = "";
		if(treeNodeList==null){
			return nodeId;
		}
		for (TreeNode node : treeNodeList) {
			if(node!=null&&(node.getParentNodeId()==null||node.getParentNodeId().length()==0)){
				nodeId = node.getNodeId();
				break;
			}
		}
		return nodeId;
	}
	

	public void checkName(TreeNode node,String entityName){
		// Checks a company or department node against its siblings, the direct children of its
		// parent from getDirectSub; post nodes and null arguments are skipped. Another sibling
		// with the same trimmed display name throws dept-js-166. A same-type sibling whose cached
		// company or department refers to another entity and has the trimmed name entityName
		// throws dept-js-164 or dept-js-165.
		if(node==null||entityName==null||NodeType.POST==node.getNodeType()){
			return;
		}
		ConcurrentHashMap<String, Company> companyMap = this
				.getContextListenerCacheService()
				.getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = this
				.getContextListenerCacheService()
				.getCurrentDeptMap();
		String displayName = CommonUtil.trim(node.getDisplayName());
		// A node whose parent id is null or empty gets an empty sibling list, so it passes every
		// check.
		List<TreeNode> subList = getDirectSub(node.getParentNodeId());
		if(subList==null){
			return;
		}
		for (TreeNode subNode : subList) {
			if(subNode==null){
				continue;
			}
			String subNodeId = CommonUtil.trim(subNode.getNodeId());
			String subDisplayName = CommonUtil.trim(subNode.getDisplayName());
			if(!subNodeId.equals( node.getNodeId()) && subDisplayName.equals(displayName) ){
				throw new MsgException("dept-js-166", "存在相同的显示名称");
			}
			if(NodeType.COMPANY==node.getNodeType() && node.getNodeType() == subNode.getNodeType()){
				Company company = companyMap.get(subNode.getRefEntityId());
				if (company  != null &&
						!CommonUtil.trim(subNode.getRefEntityId()).equals(node.getRefEntityId()) &&
						CommonUtil.trim(company.getCompanyName()).equals(entityName)) {
					throw new MsgException("dept-js-164", "存在相同的单位名称"); 
				} 
			}
			if(NodeType.DEPARTMENT==node.getNodeType() && node.getNodeType() == subNode.getNodeType()){
				Department dept = deptMap.get(subNode.getRefEntityId());
				if (dept  != null &&
						!CommonUtil.trim(subNode.getRefEntityId()).equals(node.getRefEntityId()) &&
						CommonUtil.trim(dept.getDeptName()).equals(entityName)) {
					throw new MsgException("dept-js-165", "存在相同的部门名称"); 
				}
				
			}
			
			
		}
	}
}
