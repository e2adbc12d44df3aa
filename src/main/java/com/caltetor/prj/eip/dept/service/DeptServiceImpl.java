/*
 * Resolves organisation-tree nodes (companies, departments and posts) into Dept views and answers
 * lookups by id, number, name, person, parent and children. Most paths start from a TreeNode
 * fetched through treeNodeService, pick the company, department or post service by the node's
 * type, and wrap the result in a DeptImpl. Results are kept in the shared EIPService cache under
 * the KEY_FOR_ prefixes plus an id. Name, search and parent lookups instead read the in-memory
 * node lists held by ContextListenerService, which is fetched from the Spring context on first
 * use.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.entity.DeptImpl;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.IEntityForTreeNode;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.VDeptPostEmpService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.DeptCategory;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.dept.entity.ITree;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.dept.service.IDeptService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeptServiceImpl implements IDeptService {
	/**
	 * 60*60*48 = 172800, passed as the expiry to each timed cache put in this class.
	 */
	private static final int BUFFER_TIME = 60*60*48;
	public static final String KEY_FOR_DEPT_BY_ID = "EIPDEPT_KEY_FOR_DEPT_BY_ID_";
	public static final String KEY_FOR_TREE = "EIPDEPT_KEY_FOR_TREE_";
	public static final String KEY_FOR_SUBDEPTID = "EIPDEPT_KEY_FOR_SUBDEPTID_";
	public static final String KEY_FOR_DEPARTMENTCATEGORY = "EIPDEPT_KEY_FOR_DEPARTMENTCATEGORY_";
	private static final String SWITCH_YES = "1";
	private static final String SWITCH_NO = "0";
	private static final int DEFAULT_PAGESIZE = 10;
	private static final int DEFAULT_PAGENO = 1;
	private ContextListenerService contextListenerService;

	/**
	 * Looks up the bean on the first call and reuses the stored reference afterwards, so callers
	 * must go through this getter rather than reading the field.
	 */
	private ContextListenerService getContextListenerCacheService(){
		if(this.contextListenerService == null){
			this.contextListenerService = SpringContextHolder.getBean(ContextListenerService.class);
		}
		return this.contextListenerService;
	}
	private static final long serialVersionUID = 1L;


	@Autowired
	private CompanyService companyService;
	@Autowired
	private DepartmentService departmentService;
	@Autowired
	private PostService postService;
	@Autowired
	private TreeNodeService treeNodeService;
	@Autowired
	private TreeService treeService;
	@Autowired
	private VDeptPostEmpService vDeptPostEmpService;
	@Autowired
	private IDepartmentCategoryService eipDepartmentCategoryService;

	/**
	 * Trims the id so " D1 " and "D1" share the cache key EIPDEPT_KEY_FOR_DEPT_BY_ID_D1.
	 */
	private String getKeyForDeptById(String deptId){
		return KEY_FOR_DEPT_BY_ID + CommonUtil.trim(deptId);
	}

	@Override
	public TreeNode getTreeNode(String nodeId) {
		return this.treeNodeService.getByIdFromBuffer(nodeId);
	}

	@Override
	public Dept getDept(String deptId) {

		// A null or blank id is answered with null before any cache or service access.
		if(CommonUtil.trim(deptId).length() == 0){
			return null;
		}

		String key = getKeyForDeptById(deptId);
		// A cache hit is returned as is; only a miss reaches the tree-node and entity services
		// below.
		if(EIPService.getCacheService().keyExists(key))
		{
			return (Dept) EIPService.getCacheService().get(key);
		}

		TreeNode treeNode = this.treeNodeService.getByIdFromBuffer(deptId);
		if(treeNode == null){
			return null;
		}
		IEntityForTreeNode entityForTreeNode = null;
		int nodeType = treeNode.getNodeType();
		// 1: company, 2: department, 3: post
		if(NodeType.COMPANY == nodeType){

			entityForTreeNode = this.companyService.get(treeNode.getRefEntityId());
		}
		else if(NodeType.DEPARTMENT == nodeType){
			entityForTreeNode = this.departmentService.getById(treeNode.getRefEntityId());
		}
		else if(NodeType.POST == nodeType){
			entityForTreeNode = this.postService.getById(treeNode.getRefEntityId());
		}
		else{
			// Node types other than company, department and post are rejected with an exception
			// rather than a null result.
			throw new RuntimeException("无效的nodeType:"+nodeType);
		}
		// A node whose referenced entity cannot be found yields null and is not cached, so the
		// lookup is retried on the next call.
		if(entityForTreeNode == null){
			return null;
		}
		DeptImpl deptImpl = new DeptImpl(entityForTreeNode, treeNode);
		EIPService.getCacheService().put(key, deptImpl, BUFFER_TIME);
		return deptImpl;
	}

	@Override
	public Dept getDeptByNo(String deptNo) {
		if(CommonUtil.trim(deptNo).length() == 0){
			return null;
		}
		// Numbers without a tree name are always looked up in the tree named ORG_TREE.
		return getDeptByNo("ORG_TREE", deptNo);
	}

	@Override
	public Dept getDeptByNo(String treeInnerName, String deptNo) {

		// Unlike the one-argument overload, this one does not reject a blank number before
		// querying.
		TreeNode treeNode = this.treeNodeService.getTreeNodeByNoFromBuffer(treeInnerName, deptNo);
		if(treeNode == null){
			return null;
		}
		if(CommonUtil.trim(treeNode.getNodeId()).length() == 0){
			return null;
		}
		return getDept(treeNode.getNodeId());
	}

	@Override
	public Dept getDeptByName(String deptName) {
		if(deptName==null || deptName.trim().length()==0){
			return null;
		}
		Dept dept = null;
		// Scans the cached ORG_TREE node list and returns the first node whose Chinese display
		// name equals the argument exactly; active and deleted flags are not checked here.
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = this.getContextListenerCacheService().getCurrentTreeNodeMap();
		CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get("ORG_TREE");
		if(treeNodeList == null){
			return null;
		}
		for(TreeNode treeNode : treeNodeList){
			if(treeNode==null || !deptName.equals(treeNode.getDisplayNameZh())){
				continue;
			}
			dept = getDept(treeNode.getNodeId());
			return dept;
		}
		return null;
	}

	@Override
	public String getSubDeptIds(String treeId, String deptId) {
		if (!CommonUtils.isNotEmpty(deptId)) {
			return "";
		}
		// The cache key depends only on deptId, so the treeId argument does not affect the result.
		if (EIPService.getCacheService().keyExists(KEY_FOR_SUBDEPTID + deptId)) {
			return (String) EIPService.getCacheService().get(KEY_FOR_SUBDEPTID + deptId);
		}

		List<TreeNode> list = this.treeNodeService.getSubTreeNodes(deptId);
		if (list == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (TreeNode node : list) {
			if(node == null){
				continue;
			}
			// Ids are joined with a trailing comma that is cut off below; for nodes A and B the
			// buffer holds "A,B," and the result is "A,B".
			sb.append(node.getNodeId()).append(",");
		}
		String result = sb.toString();
		// An empty result is returned without being cached, so a node with no descendants is
		// recomputed on every call.
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
			EIPService.getCacheService().put(KEY_FOR_SUBDEPTID + deptId, result,BUFFER_TIME);
		}
		return result;
	}

	@Override
	public Dept getRootDeptByBusiType(String treeId) {
		return this.treeNodeService.getRootFromBuffer(treeId);
	}

	@Override
	public boolean isActive(Dept dept) {
		if (dept == null) {
			return false;
		}
		TreeNode treeNode = null;
		// A DeptImpl already carries its tree node; any other Dept is resolved again by its id.
		if (dept instanceof DeptImpl) {
			DeptImpl deptImpl = (DeptImpl) dept;
			treeNode = deptImpl.getTreeNode();
		} else {
			treeNode = getTreeNode(dept.getDeptId());
		}
		if (treeNode == null) {
			return false;
		}
		// A node counts as active only when it is flagged active and not flagged deleted.
		if (!treeNode.isActive() || treeNode.getIsDeleted()) {
			return false;
		}
		return treeNode.isActive();
	}

	/**
	 * Orders by the trimmed fullOrder string compared character by character, so "10" sorts before
	 * "9"; the list is sorted in place and a null list is ignored.
	 */
	private static void sortDeptsByAccEntityAndFullOrder(List<Dept> depts) {
		if (depts == null) {
			return;
		}
		java.util.Collections.sort(depts,
				new java.util.Comparator<Object>() {
					public int compare(Object o1, Object o2) {
						Dept beanA = (Dept) o1;
						Dept beanB = (Dept) o2;
						int value = CommonUtil.trim(beanA.getFullOrder()).compareTo(
										CommonUtil.trim(beanB.getFullOrder()));
						return value;
					}
				});
	}

	@Override
	public List<Dept> sortDepts(List<Dept> depts)
	{
		sortDeptsByAccEntityAndFullOrder(depts);
		return depts;
	}

	@Override
	public List<Dept> getSubDepts(String treeInnerName, String deptNo, boolean includingAllSubDepts) {

		if(CommonUtil.trim(treeInnerName).length() == 0){
			return null;
		}
		if(CommonUtil.trim(deptNo).length() == 0){
			return null;
		}

		Dept dept = getDeptByNo(treeInnerName, deptNo);
		if(dept == null){
			return null;
		}
		return getSubDepts(dept, includingAllSubDepts);
	}

	@Override
	public List<Dept> getParentDepts(Dept dept) {

		if(dept==null || dept.getDeptId() == null){
			return null;
		}
		// getParentNodes returns the ancestors in reversed order; each is resolved to a Dept, and
		// a null from getDept is still added to the list.
		List<ITreeNode> parentNodesList = this.getParentNodes(dept.getDeptId());
		if(parentNodesList == null){
			return null;
		}
		List<Dept> list = new ArrayList<Dept>();
		Dept parent;
		for(ITreeNode node : parentNodesList){
			if(node == null){
				continue;
			}
			parent = getDept(node.getNodeId());
			list.add(parent);
		}
		return list;
	}

	@Override
	public List<Dept> findByPersonId(String personId) {
		if(personId==null || personId.length()==0){
			return null;
		}
		VDeptPostEmp vEmp = this.vDeptPostEmpService.findByEmpId(personId);
		if(vEmp == null){
			return null;
		}
		return getDeptsByEmp(vEmp);
	}

	/**
	 * Builds at most one Dept for the employee's node, read with getById rather than from the
	 * buffer.
	 */
	private List<Dept> getDeptsByEmp(VDeptPostEmp vEmp){
		List<Dept> list = new ArrayList<Dept>();
		if(vEmp == null){
			return list;
		}
		String nodeId = vEmp.getNodeId();
		TreeNode treeNode = this.treeNodeService.getById(nodeId);
		if(treeNode == null){
			return list;
		}
		// The tree node serves as both entity and node; a company or department record is then
		// attached by node type, and post nodes get neither.
		DeptImpl deptImpl = new DeptImpl(treeNode, treeNode);
		if(treeNode.getNodeType() == NodeType.COMPANY){

			Company company = this.companyService.get(treeNode.getRefEntityId());
			deptImpl.setCompany(company);
		}else if(treeNode.getNodeType() == NodeType.DEPARTMENT){

			Department dept =this.departmentService.getById(treeNode.getRefEntityId());
			deptImpl.setDepartment(dept);
		}
		list.add(deptImpl);
		return list;
	}



	@Override
	public List<String> getSubDeptIds(Dept dept) {
		return this.getSubDeptIds(dept, false);
	}

	@Override
	public List<Dept> getSubDepts(Dept dept) {
		return getSubDepts(dept, false);
	}

	@Override
	public List<Dept> getSubDepts(Dept dept, boolean includingAllSubDepts) {
		List<String> subDeptIds = this.getSubDeptIds(dept, includingAllSubDepts);
		List<Dept> subDepts = new ArrayList<Dept>();
		for (String subDeptId : subDeptIds) {
			Dept subDept = getDept(subDeptId);
			if (subDept == null) {
				EIPService.getLogService().error("无效的subDeptId:" + subDeptId);
				continue;
			}
			subDepts.add(subDept);
		}
		return subDepts;
	}

	@Override
	public List<String> getSubDeptIds(Dept dept, boolean includingAllSubDepts) {

		List<String> list = new ArrayList<String>();

		List<TreeNode> subList = null;
		if(dept==null ||
				CommonUtils.isEmpty(dept.getDeptId())){

			return list;
		}
		if(includingAllSubDepts){
			subList = this.treeNodeService.getSubTreeNodes(dept.getDeptId());
		}else{

			subList = this.treeNodeService.getDirectSub(dept.getDeptId());
		}
		if(subList == null){
			return list;
		}
		for(TreeNode node : subList){
			if(node == null){
				continue;
			}
			list.add(node.getNodeId());
		}
		return list;
	}

	@Deprecated
	@Override
	public List<ITreeNode> getTreeNodes(Account account) {
		if (account == null) {
			return null;
		}

		return this.treeNodeService.getTreeNodes(account);
	}

	/**
	 * A blank company number short-circuits to null before the buffered company lookup.
	 */
	@Override
	public ICompany getCompany(String companyNo) {
		if(CommonUtil.trim(companyNo).length() == 0){
			return null;
		}
		return this.companyService.getFromBuffer(companyNo);
	}

	@Override
	public ICompany getCompany(Dept dept) {
		if(dept == null){
			return null;
		}
		ITreeNode treeNode = this.treeNodeService.getByIdFromBuffer(dept.getDeptId());
		if(treeNode == null){
			EIPService.getLogService().error("无效的treeNodeId:"+dept.getDeptId());
			return null;
		}
		Tree tree = this.treeService.getFromBuffer(treeNode.getTreeId());
		if(tree == null){
			EIPService.getLogService().error("invalid treeId:"+treeNode.getTreeId()+", treeNode.id:"+treeNode.getNodeId());
			return null;
		}
		String companyNo = tree.getCompanyNo();
		return getCompany(companyNo);
	}

	@Override
	public List<ICompany> getCompanies() {
		return this.companyService.getCompaniesFromBuffer();
	}

	@Override
	public List<ICompany> getCompanies(Account account) {
		if (account == null) {
			return null;
		}
		List<ICompany> companies = new ArrayList<ICompany>();
		List<ITreeNode> treeNodes = this.getTreeNodes(account);
		if (CollectionUtils.isNotEmpty(treeNodes)) {
			for (ITreeNode treeNode : treeNodes) {
				if (treeNode == null) {
					continue;
				}
				TreeNode companyTreeNode = getCompanyTreeNode(treeNode.getNodeId());
				if (companyTreeNode != null) {
					ICompany company = this.companyService.get(companyTreeNode.getRefEntityId());
					if (company != null) {
						companies.add(company);
					}
				}
			}
		}
		return companies;
	}

	/**
	 * 获取所属公司的树节点对象
	 *
	 * @param nodeId
	 */
	private TreeNode getCompanyTreeNode(String nodeId) {
		// Climbs parent ids recursively until a company-type node is found; a blank parent id or a
		// parent not in the buffer ends the climb with null.
		TreeNode treeNode = null;
		if(CommonUtil.trim(nodeId).length() == 0){
			return null;
		}
		if (StringUtils.isNotBlank(nodeId)) {
			treeNode = this.treeNodeService.getByIdFromBuffer(nodeId);
			if (treeNode != null) {
				if (treeNode.getNodeType() != NodeType.COMPANY) {
					treeNode = getCompanyTreeNode(treeNode.getParentNodeId());
				}
			}
		}
		return treeNode;
	}

	@Override
	public List<ITreeNode> getParentNodes(String nodeId) {
		List<ITreeNode> list = new ArrayList<ITreeNode>();

		if(CommonUtil.trim(nodeId).length() == 0){
			return list;
		}
		// The cached parent list is copied and then reversed, so the returned list is in the
		// opposite order from the one the context service holds.
		CopyOnWriteArrayList<TreeNode> cList = this.getContextListenerCacheService().getCurrentParentNodes(nodeId);
		list.addAll(cList);
		Collections.reverse(list);
		return list;
	}

	@Override
	public ITree getTree(String treeId) {
		Tree tree = null;
		if(CommonUtil.trim(treeId).length() == 0){
			return tree;
		}
		String key = KEY_FOR_TREE+CommonUtil.trim(treeId);
		// The tree is cached with no expiry argument, unlike the timed puts used elsewhere in this
		// class.
		if(EIPService.getCacheService().keyExists(key))
		{
			tree = (Tree) EIPService.getCacheService().get(key);
		}else{
			tree = this.treeService.getById(treeId);
			EIPService.getCacheService().put(key, tree);
		}
		return tree;
	}

	@Override
	public List<Dept> findByNameOrNo(String deptNoOrName) {
		return findByNameOrNo(deptNoOrName, "ORG_TREE");
	}

	@Override
	public List<Dept> findByNameOrNo(String deptNoOrName, String treeId) {
		List<Dept> list = new ArrayList<Dept>();
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = this.getContextListenerCacheService().getCurrentTreeNodeMap();
		if(cMap == null){
			return list;
		}
		if(CommonUtil.trim(deptNoOrName).length() == 0){
		}
		CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
		if(treeNodeList == null){
			return list;
		}
		String tmp = CommonUtil.trim(deptNoOrName);
		for(TreeNode node : treeNodeList){
			if(node == null
					|| node.getNodeId() == null
					|| ( ! node.isActive())
					||  node.getIsDeleted() ){
				continue;
			}
			if(tmp.length() == 0){

				// getDept can return null, and such entries are added as they are.
				Dept dept = getDept(node.getNodeId());
				list.add(dept);
			}
			else if(CommonUtil.trim(node.getDisplayName()).indexOf(tmp)!=-1
					|| CommonUtil.trim(node.getRefEntityId()).indexOf(tmp)!=-1){

				Dept dept = getDept(node.getNodeId());
				list.add(dept);
			}
		}
		return list;
	}

	@Override
	public List<DeptCategory> getDeptCategories(String nodeId) {
		List<DeptCategory> list = new ArrayList<DeptCategory>();

		if(CommonUtil.trim(nodeId).length() == 0){
			return list;
		}
		List<DepartmentCategory> categoryList = new ArrayList<DepartmentCategory>();

		ITreeNode treeNode = this.treeNodeService.getByIdFromBuffer(nodeId);
		if(treeNode == null){
			return list;
		}
		String refEntityId = treeNode.getRefEntityId();

		// Categories are cached by the node's referenced entity id, and each one is stamped with
		// the node id that first loaded it; later hits for that entity return those same stamped
		// objects.
		String key = KEY_FOR_DEPARTMENTCATEGORY+CommonUtil.trim(refEntityId);
		if(EIPService.getCacheService().keyExists(key))
		{
			CopyOnWriteArrayList<DeptCategory> cList = (CopyOnWriteArrayList<DeptCategory>) EIPService.getCacheService().get(key);
			list.addAll(cList);
		}
		else{
			categoryList = this.eipDepartmentCategoryService.getByDeptNo(refEntityId);

			if(categoryList != null){
				for(DepartmentCategory category : categoryList){
					category.setDeptId(nodeId);
					// The cast relies on DepartmentCategory being usable as a DeptCategory.
					DeptCategory deptCategory = (DeptCategory)category;
					list.add(deptCategory);
				}
			}
			// A separate CopyOnWriteArrayList copy is cached, and an empty list is cached too, so
			// a node without categories is not queried again until the entry expires.
			CopyOnWriteArrayList<DeptCategory> cList = new CopyOnWriteArrayList<DeptCategory>();
			cList.addAll(list);

			EIPService.getCacheService().put(key, cList, BUFFER_TIME);
		}
		return list;
	}

	@Override
	public List<Dept> getDeptsByPage(String rootDeptId, boolean showPost,
			int pageSize, int pageNo) {
		List<Dept> list = new ArrayList<Dept>();

		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("rootdeptid", rootDeptId);
		paramMap.put("showpost", showPost?SWITCH_YES:SWITCH_NO);

		// Non-positive paging values fall back to page size 10 and page 1.
		if(pageSize <= 0){
			pageSize = DEFAULT_PAGESIZE;
		}
		if(pageNo <= 0){
			pageNo = DEFAULT_PAGENO;
		}
		List<DeptTreeVO> tmpList = companyService.getTreeData(paramMap);
		if(tmpList == null){
			return list;
		}
		List<DeptTreeVO> allList = new ArrayList<DeptTreeVO>();
		for(DeptTreeVO vo : tmpList){

			if(vo == null){
				continue;
			}
			// Rows are kept only when the tree node looked up by the row's id is active and not
			// deleted, the same filter that getDeptCount uses.
			TreeNode node = getTreeNode(vo.getId());
			if(node != null
					&& node.isActive()
					&& ! node.getIsDeleted()){
				allList.add(vo);
			}
		}
		// Paging is applied after filtering, so page boundaries count only the kept rows.
		List<DeptTreeVO> subList = ConvertUtils.splitList(allList, pageSize, pageNo);
		if(subList != null ){

			for(DeptTreeVO treeVO : subList){
				// Each row on the page is resolved through its node id, and a null from getDept is
				// added as is.
				Dept dept = getDept(treeVO.getNodeId());
				list.add(dept);
			}
		}
		return list;
	}

	@Override
	public int getDeptCount(String rootDeptId, boolean showPost) {
		int records = 0;

		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("rootdeptid", rootDeptId);
		paramMap.put("showpost", showPost?SWITCH_YES:SWITCH_NO);

		List<DeptTreeVO> allList = companyService.getTreeData(paramMap);
		if(allList == null){
			return records;
		}
		for(DeptTreeVO vo : allList){
			if(vo == null){
				continue;
			}
			TreeNode node = getTreeNode(vo.getId());
			if(node != null
					&& node.isActive()
					&& ! node.getIsDeleted()){
				records = records + 1;
			}
		}
		return records;
	}

	@Override
	public Map<String, String> getBusiTypeCodeTable() {

		return null;
	}

	@Override
	public String[] getBusiTypes() {
		return null;
	}

}
