/*
 * Manages departments and where they sit in organisation trees, both for the live ("current") data
 * and for stored history versions. Most reads come from in-memory maps held by
 * ContextListenerService, which is fetched lazily, and from cache entries whose keys carry a
 * version id. Writes go through the DAOs and the tree-node services and then rebuild the affected
 * caches, so later reads see the change. Public entry points that take a parameter map dispatch on
 * version_id: "current" goes to live entities and any other value to the Hist entities of that
 * version. Reference copying (saveRef) clones nodes from the live node cache into a target tree as
 * new nodes flagged refNode, either keeping their structure or laying them out flat.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.dao.DepartmentCategoryDao;
import com.caltetor.prj.eip.dept.dao.DepartmentDao;
import com.caltetor.prj.eip.dept.dao.HistCompanyDao;
import com.caltetor.prj.eip.dept.dao.HistDepartmentDao;
import com.caltetor.prj.eip.dept.dao.HistPostDao;
import com.caltetor.prj.eip.dept.dao.PostDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.HistCompany;
import com.caltetor.prj.eip.dept.entity.HistDepartment;
import com.caltetor.prj.eip.dept.entity.HistDepartmentCategory;
import com.caltetor.prj.eip.dept.entity.HistPost;
import com.caltetor.prj.eip.dept.entity.HistTreeNode;
import com.caltetor.prj.eip.dept.entity.NodeEntity;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.entity.TreeNodeVO;
import com.caltetor.prj.eip.dept.exception.DepartmentException;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip.dept.util.TreeBuilder;
import com.caltetor.prj.eip.dept.util.UUIDUtils;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip.emp.service.VDeptPostEmpService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipDepartmentService")
public class DepartmentService implements IDepartmentService {

	/**
	 * Node type value that places a new or copied node one level below the selected node. Any
	 * other type value makes it a sibling at the selected node's level, under the selected node's
	 * parent.
	 */
	private static final String TYPE_S = "S";

	/**
	 * Extra switch read only by save: a createType equal to this value also makes the new
	 * department a child of the selected node, even when type is not TYPE_S.
	 */
	private static final String CREATE_TYPE = "Y";// 创建下级节点操作

	/**
	 * saveRef radio value meaning only the listed node ids are copied; an empty radio value is
	 * treated the same way.
	 */
	private static final String REF_SELF = "self";// 引用自身

	/**
	 * Radio value that adds each listed node's direct children, found through getDirectIds, before
	 * copying.
	 */
	private static final String REF_DIRECT = "direct";// 引用直属

	/**
	 * Radio value that adds every descendant of each listed node, found through getAllSubIds,
	 * before copying.
	 */
	private static final String REF_ALL = "all";// 引用全部下属

	/**
	 * Relation value under which the copies rebuild the parent and child links that exist among
	 * the chosen nodes, through buildTree and saveTreeNodes.
	 */
	private static final String RELATION_TREE = "tree";// 按树结构关联

	/**
	 * Relation value under which every chosen node is copied flat to one place, all sharing the
	 * same parent and level, through saveByLevel.
	 */
	private static final String RELATION_LEVEL = "level";// 按树层级关联

	/**
	 * Checkbox value tested when whole subtrees are copied. When it matches, the selected node
	 * itself is copied first, and the filtered subtree's root is hung one level below that copy
	 * instead of directly under the target.
	 */
	private static final String REF_EXCLUDE = "exclude";// 不含二次行政

	/**
	 * Separator placed between name parts in reference names, giving forms such as
	 * "Company.Dept.Post".
	 */
	private static final String SPLIT = ".";

	@Autowired
	private CompanyDao companyDao;

	@Autowired
	private DepartmentDao departmentDao;

	@Autowired
	private DepartmentCategoryDao departmentCategoryDao;

	@Autowired
	private HistCompanyDao histCompanyDao;

	@Autowired
	private HistDepartmentDao histDepartmentDao;

	@Autowired
	private IDepartmentCategoryService eipDepartmentCategoryService;

	@Autowired
	private IHistDepartmentCategoryService eipHistDepartmentCategoryService;

	/**
	 * One of two TreeNodeService fields. This one serves most lookups (ancestry, sub-nodes,
	 * company number, updates), while treeNodeService below saves new nodes and runs name checks.
	 */
	@Autowired
	private TreeNodeService eipTreeNodeService;

	@Autowired
	private IHistTreeNodeService eipHistTreeNodeService;

	@Autowired
	private PostDao postDao;

	@Autowired
	private PostService postService;

	@Autowired
	private HistPostDao histPostDao;

	@Autowired
	private TreeNodeDao treeNodeDao;

	/**
	 * Second TreeNodeService field. New and copied nodes are saved through it, so their ids come
	 * from its save call.
	 */
	@Autowired
	private TreeNodeService treeNodeService;

	@Autowired
	private IDeptAlterRecService eipDeptAlterRecService;

	@Autowired
	private VDeptPostEmpService vDeptPostEmpService;

	@Autowired
	private DeptPostEmpService deptPostEmpService;

	@Autowired
	private ITreeService eipTreeService;

	/**
	 * Not injected; getContextListenerCacheService fills it on first use and it is kept for the
	 * life of the bean.
	 */
	private ContextListenerService contextListenerService;

	/**
	 * Returns the cache-holding service, looking it up from SpringContextHolder on the first call
	 * and reusing it after that. Every cache read and cache rebuild in this class goes through
	 * here.
	 */
	private ContextListenerService getContextListenerCacheService() {

		if (contextListenerService == null) {
			contextListenerService = SpringContextHolder.getBean(
					ContextListenerService.class);
		}
		return contextListenerService;
	}

	/**
	 * Returns the flat DeptTreeVO list for one tree of one version. Both version_id and tree_id
	 * must be non-blank after trimming; otherwise a warning is logged and an empty list is
	 * returned. "current" reads the live caches and any other value reads that version's history
	 * caches. Any exception is logged as a warning and the initial empty list is returned, because
	 * the result is only assigned once a branch completes.
	 */
	public List<DeptTreeVO> getTreeData(Map<String, Object> paramMap) {
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();

		Params sysParamUtil = new Params(paramMap);
		String versionId =
				CommonUtil.trim(sysParamUtil.getPara("version_id"));
		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));

		try {
			if (versionId.length() == 0 || treeId.length() == 0) {
				XLogger.getLogger().myWarn("[getTreeData参数不允许为空：versionId="
						+ versionId + " treeId=" + treeId + "]");
				return list;
			}

			if ("current".equals(versionId)) {
				list = getCurrentTreeData(paramMap);
			} else {
				list = getVersionTreeData(paramMap);
			}

		} catch (Exception e) {
			XLogger.getLogger().myWarn("[执行getTreeData异常： " + e.toString() + "]");
		}

		return list;
	}

	/**
	 * Takes the tree's node list from the live node map, keyed by tree id, and lets
	 * ConvertUtils.convertDeptTreeVO fill the result from it together with the live company,
	 * department and post maps. tree_id is used untrimmed here.
	 */
	private List<DeptTreeVO> getCurrentTreeData(Map<String, Object> paramMap) {
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();
		Params sysParamUtil = new Params(paramMap);
		String treeId = sysParamUtil.getPara("tree_id");

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap =
				getContextListenerCacheService().getCurrentTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap =
				getContextListenerCacheService().getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap =
				getContextListenerCacheService().getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap =
				getContextListenerCacheService().getCurrentPostMap();

		CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);

		ConvertUtils.convertDeptTreeVO(treeNodeList, companyMap, deptMap,
				postMap, list);

		return list;
	}

	/**
	 * Reads one tree of a stored version. The history caches are loaded on demand through
	 * ContextListenerService. The node list and the three entity maps are then read back under
	 * keys that end in "@" plus the version id, e.g. HIST_TREENODE_KEY@v2 and COMPANY_KEY@v2 for
	 * version v2.
	 */
	private List<DeptTreeVO> getVersionTreeData(Map<String, Object> paramMap) {
		List<DeptTreeVO> list = new ArrayList<DeptTreeVO>();
		Params sysParamUtil = new Params(paramMap);
		String versionId = sysParamUtil.getPara("version_id");
		String treeId = sysParamUtil.getPara("tree_id");

		// The node cache is per version, so its presence is tested with the version suffix before
		// it is loaded.
		if (!EIPService.getCacheService()
				.keyExists("HIST_TREENODE_KEY@" + versionId)) {
			getContextListenerCacheService().initHistTreeNodeCache(versionId);
		}
		// These three tests use fixed keys without a version suffix. The loaders are called with
		// the requested version only when such a key is absent.
		if (!EIPService.getCacheService().keyExists("HIST_COMPANY_KEY")) {
			getContextListenerCacheService().initHistCompanyCache(versionId);
		}
		if (!EIPService.getCacheService().keyExists("HIST_DEPARTMENT_KEY")) {
			getContextListenerCacheService().initHistDepartmentCache(versionId);
		}
		if (!EIPService.getCacheService().keyExists("HIST_POST_KEY")) {
			getContextListenerCacheService().initHistPostCache(versionId);
		}

		// The casts are unchecked: the cache stores plain objects, and the code relies on the
		// loaders having stored maps of exactly these types under these keys.
		ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> cMap =
				(ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) EIPService
						.getCacheService().get("HIST_TREENODE_KEY@" + versionId);
		ConcurrentHashMap<String, HistCompany> companyMap =
				(ConcurrentHashMap<String, HistCompany>) EIPService.getCacheService()
						.get("COMPANY_KEY@" + versionId);
		ConcurrentHashMap<String, HistDepartment> deptMap =
				(ConcurrentHashMap<String, HistDepartment>) EIPService.getCacheService()
						.get("DEPARTMENT_KEY@" + versionId);
		ConcurrentHashMap<String, HistPost> postMap =
				(ConcurrentHashMap<String, HistPost>) EIPService.getCacheService()
						.get("POST_KEY@" + versionId);

		// Selects this tree's nodes from the version's map, which is keyed by tree id.
		CopyOnWriteArrayList<HistTreeNode> treeNodeList = cMap.get(treeId);

		ConvertUtils.convertHistDeptTreeVO(treeNodeList, companyMap, deptMap,
				postMap, list);

		return list;
	}

	/**
	 * Returns one page of departments. page defaults to 1 and rows to 10. sidx and sord are only
	 * copied into the returned Page and do not affect the query. The row count and the rows both
	 * come from departmentDao.queryForPage, using the HQL from getPageHql and an empty parameter
	 * map.
	 */
	public Page<Department> getPage(Map<String, Object> paramMap) {
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;

		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";

		Map<String, Object> map = new HashMap<String, Object>();
		Params sysParamUtil = new Params(paramMap);

		// map carries named parameters for getPageHql; it stays empty because no conditions are
		// added.
		hql = getPageHql(sysParamUtil, map);
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");

		ListPage<Department> listPage =
				departmentDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		allRow = listPage.getRowCount();

		Page<Department> page;
		page = new Page<Department>(pageNumber, rowsAmountLimit, allRow,
				sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());

		return page;
	}

	/**
	 * Builds "from <Department class name> where 1=1". The always-true clause lets conditions be
	 * appended as " and ..." pieces, but none are added and both arguments are left unused.
	 */
	private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
		StringBuffer hql = new StringBuffer(100);
		hql.append(" from ").append(Department.class.getName())
				.append(" where 1=1 ");
		return hql.toString();
	}

	/**
	 * Creates a department and its own tree node next to or under the selected node nodeId, in one
	 * transaction. The steps run in this order: fill in deptNo and defaults, derive the company
	 * number and placement, check the name, save the department, save the node, rebuild the
	 * category rows, log, report the new node, then rebuild the department, category and tree-node
	 * caches. The entity is changed in place (deptNo, companyNo, names, flags) before it is saved.
	 */
	@Transactional("transactionManager_sys")
	public void save(Department entity, UserProfile userProfile,
			OperResult resultBean) {
		String nodeId = CommonUtil.trim(entity.getNodeId());
		String type = CommonUtil.trim(entity.getType());
		String createType = CommonUtil.trim(entity.getCreateType());
		String deptNo = CommonUtil.trim(entity.getDeptNo());
		String parentNodeName = "";
		String treeName = "";

		// A blank deptNo is replaced by a generated number that createDeptNo has checked against
		// both the department cache and the company cache.
		if (deptNo.length() == 0) {
			deptNo = createDeptNo();
			entity.setDeptNo(deptNo);
		}

		// Fills a missing Chinese display name from the department name and sets isDeleted false
		// and isRefDept false, since this path creates an own department.
		setDefaultValue(entity, false);

		// The selected node is read from the database, not the cache. Its display name is kept
		// only for the log message.
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode != null) {
			parentNodeName = CommonUtil.trim(treeNode.getDisplayName());
		}
		int level = treeNode.getNodeLevel();

		// The department's company number is derived from the selected node's ancestry by the
		// tree-node service.
		String companyNo = eipTreeNodeService.getParentCompanyNo(treeNode);
		entity.setCompanyNo(companyNo);

		// setTreeNode copies the tree id and sets the new node's defaults (active, own node,
		// DEPARTMENT type). The display order and full order it sets are replaced further down.
		TreeNode newNode = new TreeNode();
		this.setTreeNode(newNode, treeNode);

		// The node points at the department through its deptNo, which is why deptNo must be filled
		// in before this step.
		newNode.setRefEntityId(entity.getDeptNo());

		String nameZh = CommonUtil.trim(entity.getDeptNameZh()).length() == 0
				? entity.getDeptNameZh()
				: entity.getDeptNameZh();
		// Blank English, third-language and fourth-language names fall back to the Chinese name;
		// e.g. a blank deptNameEn becomes the same text as deptNameZh.
		String nameEn = CommonUtil.trim(entity.getDeptNameEn()).length() == 0
				? entity.getDeptNameZh()
				: entity.getDeptNameEn();
		String name3 = CommonUtil.trim(entity.getDeptName3()).length() == 0
				? entity.getDeptNameZh()
				: entity.getDeptName3();
		String name4 = CommonUtil.trim(entity.getDeptName4()).length() == 0
				? entity.getDeptNameZh()
				: entity.getDeptName4();

		// The tree node's display names fall back to the department's Chinese name when blank. The
		// department's own display-name fields stay as setDefaultValue left them.
		String displayNameZh =
				CommonUtil.trim(entity.getDisplayNameZh()).length() == 0
						? entity.getDeptNameZh()
						: entity.getDisplayNameZh();
		String displayNameEn =
				CommonUtil.trim(entity.getDisplayNameEn()).length() == 0
						? entity.getDeptNameZh()
						: entity.getDisplayNameEn();
		String displayName3 =
				CommonUtil.trim(entity.getDisplayName3()).length() == 0
						? entity.getDeptNameZh()
						: entity.getDisplayName3();
		String displayName4 =
				CommonUtil.trim(entity.getDisplayName4()).length() == 0
						? entity.getDeptNameZh()
						: entity.getDisplayName4();

		entity.setDeptNameZh(nameZh);
		entity.setDeptNameEn(nameEn);
		entity.setDeptName3(name3);
		entity.setDeptName4(name4);

		newNode.setDisplayNameZh(displayNameZh);
		newNode.setDisplayNameEn(displayNameEn);
		newNode.setDisplayName3(displayName3);
		newNode.setDisplayName4(displayName4);

		newNode.setFoundDate(entity.getFoundDate());
		newNode.setManagementEntityId(entity.getManagementDeptId());
		// An own node never follows another node's display name, so sync is off.
		newNode.setSyncDisplayName(false);

		// Placement rule. With type S or createType Y the node becomes a child: a selected node at
		// level 2 gives a new node at level 3 under it. Otherwise the new node becomes a sibling
		// at level 2, under the selected node's parent.
		if (TYPE_S.equals(type) || CREATE_TYPE.equals(createType)) {// 设置为选中节点的下级节点
			newNode.setParentNodeId(treeNode.getNodeId());
			newNode.setNodeLevel(level + 1);
		} else {
			newNode.setParentNodeId(treeNode.getParentNodeId());
			newNode.setNodeLevel(level);
		}

		// Display order comes from the DAO's max index for this tree and parent, read before the
		// node is saved.
		newNode.setDisplayOrder(treeNodeDao.getMaxIndex(newNode.getTreeId(),
				newNode.getParentNodeId()));// 获取最大序号
		// Computed before the save so that getFullOrder counts only the parent's existing
		// children.
		newNode.setFullOrder(getFullOrder(newNode.getParentNodeId()));// 获取FullOrder
		// Replaces the found date copied from the entity above, so the node's found date is the
		// save time.
		newNode.setFoundDate(new Date());

		// Nodes outside ORG_TREE take person information from ASSIGN. ORG_TREE nodes keep whatever
		// value a new TreeNode holds by default.
		if (!"ORG_TREE".equals(newNode.getTreeId())) {
			newNode.setPersonInfoSrc(TreeNode.PersonInfoSrc.ASSIGN);
		}

		// The tree name is used only in the log text.
		Tree tree = eipTreeService.getById(treeNode.getTreeId());
		if (tree != null) {
			treeName = CommonUtil.trim(tree.getTreeName());
		}

		// The name check runs before any write, so an exception from it leaves no department or
		// node saved by this call.
		treeNodeService.checkName(newNode, nameZh);

		departmentDao.save(entity);

		treeNodeService.save(newNode);

		// Category rows are replaced, not merged. All rows of this deptNo are deleted, then one
		// row is saved per comma-separated code taken from the business function and business
		// level fields.
		departmentCategoryDao.deleteByDeptNo(deptNo);
		String functions = CommonUtil.trim(entity.getBusiFunction());
		String levels = CommonUtil.trim(entity.getBusiLevelCategory());
		String[] arrFunctions = functions.split(",");
		String[] arrLevels = levels.split(",");

		// A code becomes a row only when the code table returns an item with a non-null item id.
		// The row stores the code and the item's display name; unknown codes are dropped without
		// error.
		for (String dic : arrFunctions) {
			DepartmentCategory category = new DepartmentCategory();

			IComCodeTableItem iComCodeTableItem =
					EIPService.getComCodeTableService().getCodetableItem(dic);
			if (iComCodeTableItem != null && iComCodeTableItem.getItemId() != null) {
				category.setDeptNo(deptNo);
				category.setCategoryId(dic);
				category.setCategoryName(iComCodeTableItem.getDisplayName());

				departmentCategoryDao.save(category);
			}
		}

		// Level categories go into the same category table as the function codes. They are told
		// apart later only by the code table each code belongs to.
		for (String dic : arrLevels) {
			DepartmentCategory category = new DepartmentCategory();

			IComCodeTableItem iComCodeTableItem =
					EIPService.getComCodeTableService().getCodetableItem(dic);
			if (iComCodeTableItem != null && iComCodeTableItem.getItemId() != null) {
				category.setDeptNo(deptNo);
				category.setCategoryId(dic);
				category.setCategoryName(iComCodeTableItem.getDisplayName());

				departmentCategoryDao.save(category);
			}

		}

		EIPService.getLogService("EIP_DEPT").info(userProfile, "部门-新增",
				String.format("新增部门：“%s”，上级部门：“%s”，%s", entity.getDeptName(),
						parentNodeName, treeName),
				null, null);

		// The result body has the form "treeId:nodeId:isRefNode", e.g. "ORG_TREE:<new node
		// id>:false". The node id exists only after treeNodeService.save above, and the flag is
		// always false here because setTreeNode clears it.
		resultBean.setBody(newNode.getTreeId() + ":" + newNode.getNodeId() + ":"
				+ newNode.isRefNode());

		// The caches are rebuilt last, so reads through ContextListenerService see the new
		// department, its categories and its node.
		getContextListenerCacheService().initDepartmentCache();
		getContextListenerCacheService().initDepartmentCategoryCache();
		getContextListenerCacheService().initTreeNodeCache();

	}

	public void checkName(TreeNode node) {

		if (node == null) {
			return;
		}
	}

	/**
	 * Copies the nodes named in refNodeIds into the entity's tree as reference nodes, placed under
	 * or beside entity.nodeId. A blank refNodeIds does nothing. The radio value picks which ids to
	 * take (self, direct children, all descendants), and saveSelf, saveDirect or saveAllSub then
	 * pick the layout by relation. An unrecognised radio or relation value does nothing.
	 */
	@Transactional("transactionManager_sys")
	public void saveRef(Department entity, UserProfile userProfile) {

		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		String radioValue = CommonUtil.trim(entity.getRadioValue());

		if (REF_SELF.equals(radioValue) || radioValue.length() == 0) {// 引用自身
			saveSelf(entity, userProfile);
		} else if (REF_DIRECT.equals(radioValue)) {// 引用直属
			saveDirect(entity, userProfile);
		} else if (REF_ALL.equals(radioValue)) {// 引用全部下属
			saveAllSub(entity, userProfile);
		}
	}

	/**
	 * Listed ids only. The tree relation keeps their mutual structure, the level relation places
	 * them flat, and any other relation value copies nothing.
	 */
	private void saveSelf(Department entity, UserProfile userProfile) {

		String relation = CommonUtil.trim(entity.getRelation());
		if (RELATION_TREE.equals(relation)) {
			saveBySelfTree(entity, userProfile);
		} else if (RELATION_LEVEL.equals(relation)) {
			saveBySelfLevel(entity, userProfile);
		}
	}

	/**
	 * Listed ids plus their direct children, laid out by relation as in saveSelf.
	 */
	private void saveDirect(Department entity, UserProfile userProfile) {
		String relation = CommonUtil.trim(entity.getRelation());
		if (RELATION_TREE.equals(relation)) {
			saveByDirectTree(entity, userProfile);
		} else if (RELATION_LEVEL.equals(relation)) {
			saveByDirectLevel(entity, userProfile);
		}
	}

	/**
	 * Listed ids plus all their descendants, laid out by relation as in saveSelf.
	 */
	private void saveAllSub(Department entity, UserProfile userProfile) {
		String relation = CommonUtil.trim(entity.getRelation());
		if (RELATION_TREE.equals(relation)) {
			saveByAllSubTree(entity, userProfile);
		} else if (RELATION_LEVEL.equals(relation)) {
			saveByAllSubLevel(entity, userProfile);
		}
	}

	/**
	 * Builds a forest from the listed ids alone, so a listed node whose ancestor is also listed is
	 * hung under that ancestor's copy.
	 */
	private void saveBySelfTree(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		List<NodeEntity> list = buildTree(refNodeIds, REF_SELF);
		saveTreeNodes(entity, list, userProfile);

	}

	/**
	 * Throws MsgException dept-js-160 when any entry of list is already referenced from the target
	 * tree, judged by the refNodeId of the reference nodes in the live cache. Only the top-level
	 * entries of list are checked, not their children. A null list, or a tree absent from the
	 * cache, skips the check.
	 */
	private void checkRepetition(Department entity, List<NodeEntity> list) {
		String treeId = entity.getTreeId();

		if (list == null) {
			return;
		}

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap =
				getContextListenerCacheService().getCurrentTreeNodeMap();
		CopyOnWriteArrayList<TreeNode> treeNodeList = cMap.get(treeId);
		Map<String, TreeNode> map = new HashMap<String, TreeNode>();

		if (treeNodeList == null) {
			return;
		}

		// Builds a lookup of the source ids this tree already references; non-reference nodes are
		// ignored.
		for (TreeNode node : treeNodeList) {
			if (node == null || !node.isRefNode()) {
				continue;
			}

			map.put(node.getRefNodeId(), node);
		}

		for (NodeEntity node : list) {
			if (node == null) {
				continue;
			}

			if (map.containsKey(node.getId())) {
				throw new MsgException("dept-js-160", "存在重复引用的节点，不允许添加");// 存在重复引用的节点，不允许添加
			}
		}
	}

	/**
	 * Copies each top-level NodeEntity's source node, taken from the live all-node cache, into the
	 * entity's tree as a new reference node under or beside entity.nodeId, then copies its
	 * children through saveByRecursion. Sources missing from the cache, and the target node
	 * itself, are skipped. The tree-node cache is rebuilt once, after all copies.
	 */
	private void saveTreeNodes(Department entity, List<NodeEntity> list,
			UserProfile userProfile) throws MsgException {

		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		// The duplicate-reference check runs before any copy, so a rejected request saves nothing.
		checkRepetition(entity, list);

		ConcurrentHashMap<String, TreeNode> allMap =
				getContextListenerCacheService().getCurrentAllTreeNodeMap();
		String nodeId = CommonUtil.trim(entity.getNodeId());
		String type = CommonUtil.trim(entity.getType());

		TreeNode treeNode = allMap.get(nodeId);
		// If the target node is missing from the live cache, nothing is copied.
		if (treeNode == null) {
			return;
		}

		// level is the target's child level. Sibling placement uses level - 1, which is the
		// target's own level.
		int level = treeNode.getNodeLevel() + 1;
		for (NodeEntity ne : list) {
			String refNodeId = ne.getId();

			TreeNode refTreeNode = allMap.get(refNodeId);
			if (refTreeNode == null) {
				continue;
			}

			if (refNodeId.equals(nodeId)) {
				continue;
			}

			TreeNode newTreeNode = new TreeNode();
			try {
				// The copy starts from every readable property of the source node, and the fields
				// that must differ are overwritten below. A copy failure is only printed, and the
				// copy continues with whatever was filled.
				BeanUtils.copyProperties(refTreeNode, newTreeNode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Copies take person information from ORGTREE.
			newTreeNode.setPersonInfoSrc(TreeNode.PersonInfoSrc.ORGTREE);
			// Clearing the id makes save insert a new row instead of touching the source node.
			newTreeNode.setNodeId(null);
			newTreeNode.setTreeId(entity.getTreeId());
			newTreeNode.setRefNode(true);
			// The copy remembers its source through refNodeId; checkRepetition relies on this
			// field.
			newTreeNode.setRefNodeId(refNodeId);
			// Whether the copy follows the source's display name is taken from the request entity.
			newTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
			newTreeNode.setFoundDate(new Date());
			if (type.equals(TYPE_S)) {
				newTreeNode.setNodeLevel(level);
				newTreeNode.setParentNodeId(treeNode.getNodeId());
			} else {
				newTreeNode.setNodeLevel(level - 1);
				newTreeNode.setParentNodeId(treeNode.getParentNodeId());
			}

			// Display order is the DAO's max index under the copy's parent, read before saving.
			int displayOrder = treeNodeDao.getMaxIndex(newTreeNode.getTreeId(),
					newTreeNode.getParentNodeId());
			newTreeNode.setDisplayOrder(displayOrder);
			// Full order is computed before the save so the copy is not counted among its parent's
			// children.
			newTreeNode
					.setFullOrder(getFullOrder(newTreeNode.getParentNodeId()));
			treeNodeService.save(newTreeNode);

			// The new id and level are written back to the NodeEntity so saveByRecursion hangs the
			// children under this copy rather than under the source.
			ne.setNodeId(newTreeNode.getNodeId());
			ne.setLevel(newTreeNode.getNodeLevel());

			saveByRecursion(allMap, entity, ne, ne.getChildren(), userProfile);

		}

		getContextListenerCacheService().initTreeNodeCache();
	}

	/**
	 * Copies a NodeEntity subtree depth-first. Each child becomes a reference node whose parent is
	 * ne's new node and whose level is ne's level + 1; a parent copy at level 3 gives children at
	 * level 4. A child whose source is not in the cache is skipped along with its whole subtree.
	 * Display order is not set here, so each copy keeps the source node's value from the property
	 * copy.
	 */
	private void saveByRecursion(ConcurrentHashMap<String, TreeNode> allMap,
			Department entity, NodeEntity ne, List<NodeEntity> list,
			UserProfile userProfile) {
		if (list == null) {
			return;
		}
		for (NodeEntity nodeEntity : list) {
			if (nodeEntity == null) {
				continue;
			}
			TreeNode newTreeNode = new TreeNode();

			String refNodeId = nodeEntity.getId();
			TreeNode refTreeNode = allMap.get(refNodeId);

			if (refTreeNode == null) {
				continue;
			}

			try {
				BeanUtils.copyProperties(refTreeNode, newTreeNode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			newTreeNode.setPersonInfoSrc(TreeNode.PersonInfoSrc.ORGTREE);
			newTreeNode.setNodeId(null);
			newTreeNode.setTreeId(entity.getTreeId());
			newTreeNode.setRefNode(true);
			newTreeNode.setRefNodeId(refNodeId);
			newTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
			newTreeNode.setFoundDate(new Date());
			newTreeNode.setNodeLevel(ne.getLevel() + 1);
			newTreeNode.setParentNodeId(ne.getNodeId()); // 设置上级ID
			newTreeNode
					.setFullOrder(getFullOrder(newTreeNode.getParentNodeId()));
			treeNodeService.save(newTreeNode);

			// Recording the new id and level lets the next recursion level attach grandchildren to
			// this copy.
			nodeEntity.setNodeId(newTreeNode.getNodeId());
			nodeEntity.setLevel(newTreeNode.getNodeLevel());

			if (nodeEntity.getChildren() != null) {
				saveByRecursion(allMap, entity, nodeEntity,
						nodeEntity.getChildren(), userProfile);
			}

		}

	}

	/**
	 * Listed ids only, copied flat by saveByLevel.
	 */
	private void saveBySelfLevel(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		List<String> idsList = ConvertUtils.strToList(refNodeIds);

		saveByLevel(entity, userProfile, idsList);
	}

	private void saveByDirectTree(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		List<NodeEntity> list = buildTree(refNodeIds, REF_DIRECT);
		saveTreeNodes(entity, list, userProfile);
	}

	/**
	 * Adds the direct children of the listed ids and copies the whole set flat.
	 */
	private void saveByDirectLevel(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		List<String> idsList = ConvertUtils.strToList(refNodeIds);
		idsList = getDirectIds(idsList);

		saveByLevel(entity, userProfile, idsList);
	}

	private void saveByAllSubTree(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}
		List<NodeEntity> list = buildTree(refNodeIds, REF_ALL);
		saveTreeNodes(entity, list, userProfile);
	}

	/**
	 * Adds all descendants of the listed ids and copies the whole set flat.
	 */
	private void saveByAllSubLevel(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		List<String> idsList = ConvertUtils.strToList(refNodeIds);
		idsList = getAllSubIds(idsList);

		saveByLevel(entity, userProfile, idsList);
	}

	/**
	 * Turns a comma-separated id list into a nested NodeEntity forest. The ids are first expanded
	 * by radio value. setPId then gives each id a parent inside the selection ("0" when there is
	 * none), and TreeBuilder.buildByRecursive nests them. Example: selecting A and its grandchild
	 * C, but not the middle node B, gives C the parent A, so C's copy is later hung directly under
	 * A's copy.
	 */
	private List<NodeEntity> buildTree(String refNodeIds, String radioValue) {

		List<NodeEntity> list = new ArrayList<NodeEntity>();
		Map<String, String> pIdMap = new HashMap<String, String>();

		if (refNodeIds.length() == 0) {
			return list;
		}

		List<String> idsList = ConvertUtils.strToList(refNodeIds);
		if (REF_DIRECT.equals(radioValue)) {
			idsList = getDirectIds(idsList);
		} else if (REF_ALL.equals(radioValue)) {
			idsList = getAllSubIds(idsList);
		}

		// idMap is the set of chosen ids, used to test whether an ancestor belongs to the
		// selection.
		Map<String, String> idMap = ConvertUtils.listToMap(idsList);
		setPId(pIdMap, idMap, idsList);
		setNodeEntityList(pIdMap, idsList, list);

		return TreeBuilder.buildByRecursive(list);
	}

	/**
	 * Returns the listed ids, each followed by its direct children, in first-seen order and
	 * without duplicates. Listing A, whose children are B and C, gives [A, B, C]. An id already
	 * added as a child of an earlier id is skipped entirely: listing A and B gives [A, B, C], and
	 * B's own children are not added.
	 */
	private List<String> getDirectIds(List<String> idsList) {
		List<String> list = new ArrayList<String>();
		if (idsList == null || idsList.size() == 0) {
			return list;
		}

		Map<String, String> map = new HashMap<String, String>();
		for (String nodeId : idsList) {
			if (map.containsKey(nodeId)) {
				continue;
			}
			map.put(nodeId, nodeId); // 添加父节点
			list.add(nodeId);
			List<TreeNode> subList = eipTreeNodeService.getDirectSub(nodeId);
			for (TreeNode subNode : subList) {
				if (subNode == null) {
					continue;
				}

				// Only entries whose parent is exactly nodeId count as direct children, whatever
				// getDirectSub returns.
				if (subNode != null && nodeId.equals(subNode.getParentNodeId())) {
					String tmpId = subNode.getNodeId();
					if (map.containsKey(tmpId)) {
						continue;
					}
					map.put(tmpId, tmpId);
					list.add(tmpId);
				}
			}
		}

		return list;
	}

	/**
	 * Returns the listed ids, each followed by the nodes getSubTreeNodes returns for it,
	 * deduplicated in first-seen order. An id already reached from an earlier id is skipped, along
	 * with its own lookup.
	 */
	private List<String> getAllSubIds(List<String> idsList) {
		List<String> list = new ArrayList<String>();
		if (idsList == null || idsList.size() == 0) {
			return list;
		}

		Map<String, String> map = new HashMap<String, String>();
		for (String nodeId : idsList) {
			if (map.containsKey(nodeId)) {
				continue;
			}

			map.put(nodeId, nodeId);
			list.add(nodeId);
			List<TreeNode> subList = eipTreeNodeService.getSubTreeNodes(nodeId);
			for (TreeNode node : subList) {
				if (node == null) {
					continue;
				}

				String tmpId = node.getNodeId();
				if (map.containsKey(tmpId)) {
					continue;
				}

				map.put(tmpId, tmpId);
				list.add(tmpId);
			}
		}

		return list;
	}

	/**
	 * Fills pIdMap with each id's parent inside the selection. A node with no parent id maps to
	 * "0". A node whose direct parent is selected maps to that parent. Otherwise the first node
	 * from getParentNodes that is selected is used, or "0" when none is. Ids absent from the live
	 * cache get no entry at all.
	 */
	private void setPId(Map<String, String> pIdMap, Map<String, String> idMap,
			List<String> idsList) {
		ConcurrentHashMap<String, TreeNode> allMap =
				getContextListenerCacheService().getCurrentAllTreeNodeMap();

		for (String id : idsList) {

			TreeNode node = allMap.get(id);
			if (node == null) {
				continue;
			}

			String pId = CommonUtil.trim(node.getParentNodeId());
			if (pId.length() == 0) {
				pIdMap.put(id, "0");
				continue;
			}

			List<TreeNode> parentList = eipTreeNodeService.getParentNodes(id);
			// Example: in the selection {A, C}, C's parent B is not selected but A is an ancestor.
			// B fails this test, the ancestor search finds A, and C maps to A.
			if (!idMap.containsKey(pId)) { // 如果pId不是实际根节点
				String newPId = "";
				for (TreeNode pNode : parentList) {
					if (pNode != null && idMap.containsKey(pNode.getNodeId())) {
						newPId = pNode.getNodeId();
						break;
					}
				}

				if (newPId.length() == 0) {
					pIdMap.put(id, "0");
					continue;
				}

				pIdMap.put(id, newPId);
			} else {
				pIdMap.put(id, pId);
			}
		}
	}

	/**
	 * Creates one NodeEntity per id, with an empty name and the parent from pIdMap; ids that
	 * setPId skipped get a null parent.
	 */
	private void setNodeEntityList(Map<String, String> pIdMap,
			List<String> idsList, List<NodeEntity> list) {
		for (String id : idsList) {
			NodeEntity entity = new NodeEntity(id, "", pIdMap.get(id));
			list.add(entity);
		}

	}

	/**
	 * Copies every id in idList flat to one spot: all copies get the same parent and level, under
	 * the target with type S and beside it otherwise. Unknown ids and the target itself are
	 * skipped. Copies keep the source node's display order from the property copy, and the
	 * tree-node cache is rebuilt once at the end.
	 */
	private void saveByLevel(Department entity, UserProfile userProfile,
			List<String> idList) {

		if (idList == null || idList.size() == 0) {
			return;
		}

		String nodeId = CommonUtil.trim(entity.getNodeId());
		String type = CommonUtil.trim(entity.getType());
		ConcurrentHashMap<String, TreeNode> allMap =
				getContextListenerCacheService().getCurrentAllTreeNodeMap();

		TreeNode treeNode = allMap.get(nodeId);
		if (treeNode == null) {
			return;
		}

		// Example: a target at level 2 gives copies at level 3 under it, or at level 2 under its
		// parent when type is not S.
		int level = treeNode.getNodeLevel() + 1;

		for (String refNodeId : idList) {
			TreeNode refTreeNode = allMap.get(refNodeId);
			if (refTreeNode == null) {
				continue;
			}

			if (refNodeId.equals(nodeId)) {
				continue;
			}

			TreeNode newTreeNode = new TreeNode();
			try {
				BeanUtils.copyProperties(refTreeNode, newTreeNode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			newTreeNode.setPersonInfoSrc(TreeNode.PersonInfoSrc.ORGTREE);
			newTreeNode.setNodeId(null);
			newTreeNode.setTreeId(entity.getTreeId());
			newTreeNode.setRefNode(true);
			newTreeNode.setRefNodeId(refNodeId);
			newTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
			newTreeNode.setFoundDate(new Date());

			if (type.equals(TYPE_S)) {
				newTreeNode.setNodeLevel(level);
				newTreeNode.setParentNodeId(treeNode.getNodeId());
			} else {
				newTreeNode.setNodeLevel(level - 1);
				newTreeNode.setParentNodeId(treeNode.getParentNodeId());
			}

			newTreeNode
					.setFullOrder(getFullOrder(newTreeNode.getParentNodeId()));
			treeNodeService.save(newTreeNode);

		}

		getContextListenerCacheService().initTreeNodeCache();
	}

	private void saveBySelf(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());
		if (refNodeIds.length() == 0) {
			return;
		}

		String nodeId = CommonUtil.trim(entity.getNodeId());
		String type = CommonUtil.trim(entity.getType());

		String[] arrRefNodeIds = refNodeIds.split(",");

		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null) {
			return;
		}

		String companyNo = eipTreeNodeService.getParentCompanyNo(treeNode);
		entity.setCompanyNo(companyNo);

		int level = treeNode.getNodeLevel() + 1;

		int count = 0;

		for (String refNodeId : arrRefNodeIds) {
			TreeNode refTreeNode = treeNodeDao.findOne(refNodeId);
			if (refTreeNode == null) {
				continue;
			}

			if (refNodeId.equals(nodeId)) {
				continue;
			}

			TreeNode newTreeNode = new TreeNode();
			try {
				BeanUtils.copyProperties(refTreeNode, newTreeNode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			newTreeNode.setNodeId(null);
			newTreeNode.setTreeId(entity.getTreeId());
			newTreeNode.setRefNode(true);
			newTreeNode.setRefNodeId(refNodeId);
			newTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
			newTreeNode.setFoundDate(new Date());

			if (type.equals(TYPE_S)) {
				newTreeNode.setNodeLevel(level);
				newTreeNode.setParentNodeId(treeNode.getNodeId());
			} else {
				newTreeNode.setNodeLevel(level - 1);
				newTreeNode.setParentNodeId(treeNode.getParentNodeId());
			}

			newTreeNode
					.setFullOrder(getFullOrder(newTreeNode.getParentNodeId()));
			treeNodeService.save(newTreeNode);

		}

		getContextListenerCacheService().initTreeNodeCache();
	}

	private void saveByDirect(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());

		if (refNodeIds.length() == 0) {
			return;
		}

		String nodeId = CommonUtil.trim(entity.getNodeId());
		String type = CommonUtil.trim(entity.getType());

		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null) {
			return;
		}

		List<TreeNode> selectNodeList =
				dereplication("ORG_TREE", refNodeIds);
		if (selectNodeList == null || selectNodeList.size() == 0) {
			return;
		}

		String companyNo = eipTreeNodeService.getParentCompanyNo(treeNode);
		entity.setCompanyNo(companyNo);

		int level = treeNode.getNodeLevel() + 1;
		int count = 0;

		for (TreeNode selectNode : selectNodeList) {
			if (selectNode == null) {
				continue;
			}

			String refNodeId = CommonUtil.trim(selectNode.getNodeId());
			if (refNodeId.equals(nodeId)) {
				continue;
			}

			TreeNode newTreeNode = new TreeNode();
			try {
				BeanUtils.copyProperties(selectNode, newTreeNode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			newTreeNode.setNodeId(null);
			newTreeNode.setTreeId(entity.getTreeId());
			newTreeNode.setRefNode(true);
			newTreeNode.setRefNodeId(refNodeId);
			newTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
			newTreeNode.setFoundDate(new Date());

			if (type.equals(TYPE_S)) {
				newTreeNode.setNodeLevel(level);
				newTreeNode.setParentNodeId(treeNode.getNodeId());
			} else {
				newTreeNode.setNodeLevel(level - 1);
				newTreeNode.setParentNodeId(treeNode.getParentNodeId());
			}

			newTreeNode
					.setFullOrder(getFullOrder(newTreeNode.getParentNodeId()));
			treeNodeService.save(newTreeNode);
			String subParentId = newTreeNode.getNodeId();

			List<TreeNode> subList =
					eipTreeNodeService.getSubTreeNodes(refNodeId);
			if (subList == null || subList.size() == 0) {
				continue;
			}

			count = 0;
			List<TreeNode> filterList = filter(entity, subList);
			for (TreeNode subNode : filterList) {
				if (subNode != null && refNodeId.equals(subNode
						.getParentNodeId())) {
					TreeNode newSubTreeNode = new TreeNode();
					try {
						BeanUtils.copyProperties(subNode, newSubTreeNode);
					} catch (Exception e) {
						e.printStackTrace();
					}

					newSubTreeNode.setNodeId(null);
					newSubTreeNode.setTreeId(entity.getTreeId());
					newSubTreeNode.setRefNode(true);
					newSubTreeNode.setRefNodeId(subNode.getNodeId());
					newSubTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
					newSubTreeNode.setFoundDate(new Date());
					newSubTreeNode.setNodeLevel(level + 1);// 直属
					newSubTreeNode.setParentNodeId(subParentId);
					newSubTreeNode.setFullOrder(getFullOrder(
							newSubTreeNode.getParentNodeId()));
					treeNodeService.save(newSubTreeNode);
				}
			}
		}

		getContextListenerCacheService().initTreeNodeCache();
	}

	private void saveByAllSub(Department entity, UserProfile userProfile) {
		String refNodeIds = CommonUtil.trim(entity.getRefNodeIds());

		if (refNodeIds.length() == 0) {
			return;
		}

		String checkboxValue = CommonUtil.trim(entity.getCheckboxValue());
		String nodeId = CommonUtil.trim(entity.getNodeId());
		String type = CommonUtil.trim(entity.getType());

		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null) {
			return;
		}

		List<TreeNode> selectNodeList =
				dereplication("ORG_TREE", refNodeIds);
		if (selectNodeList == null || selectNodeList.size() == 0) {
			return;
		}

		String companyNo = eipTreeNodeService.getParentCompanyNo(treeNode);
		entity.setCompanyNo(companyNo);

		int level = treeNode.getNodeLevel() + 1;
		int count = 0;

		for (TreeNode selectNode : selectNodeList) {
			if (selectNode == null) {
				continue;
			}

			String refNodeId = CommonUtil.trim(selectNode.getNodeId());
			if (refNodeId.equals(nodeId)) {
				continue;
			}

			List<TreeNode> subList =
					eipTreeNodeService.getSubTreeNodes(refNodeId);
			if (subList == null || subList.size() == 0) {
				continue;
			}

			CopyOnWriteArrayList<TreeNode> filterList = filter(entity, subList);
			if (filterList == null || filterList.size() == 0) {
				continue;
			}

			Map<String, String> pIdMap = new HashMap<String, String>();
			Map<String, String> idMap = new HashMap<String, String>();
			pIdMap.put(refNodeId, refNodeId);
			for (TreeNode subNode : filterList) {

				if (subNode != null) {
					pIdMap.put(subNode.getParentNodeId(),
							subNode.getParentNodeId());

					idMap.put(subNode.getNodeId(), subNode.getNodeId());
				}

			}

			count = 0;

			CopyOnWriteArrayList<CopyOnWriteArrayList<TreeNode>> subSpecialList =
					getSpecial(pIdMap, idMap, filterList);
			this.removeFilter(subSpecialList, filterList);

			if (!REF_EXCLUDE.equals(checkboxValue)) {// 不是不含二次行政的情况

				TreeNode rootNode = getRootNode(pIdMap, idMap, filterList);
				if (rootNode != null) {
					filterList.remove(rootNode);

					String oldNodeId = rootNode.getNodeId();

					TreeNode newTreeNode = new TreeNode();
					try {
						BeanUtils.copyProperties(rootNode, newTreeNode);
					} catch (Exception e) {
						e.printStackTrace();
					}

					newTreeNode.setNodeId(null);
					newTreeNode.setTreeId(entity.getTreeId());
					newTreeNode.setRefNode(true);
					newTreeNode.setRefNodeId(refNodeId); // 当前选择的节点，与这些节点形成名称一致。
					newTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
					newTreeNode.setFoundDate(new Date());

					if (type.equals(TYPE_S)) {
						newTreeNode.setNodeLevel(level);
						newTreeNode.setParentNodeId(treeNode.getNodeId());
					} else {
						newTreeNode.setNodeLevel(level - 1);
						newTreeNode.setParentNodeId(treeNode.getParentNodeId());
					}

					newTreeNode.setFullOrder(getFullOrder(
							newTreeNode.getParentNodeId()));
					treeNodeService.save(newTreeNode);

					saveRefSubNode(entity, pIdMap, filterList, newTreeNode,
							oldNodeId);

				}

			} else {// 不含二次行政的情况

				TreeNode newTreeNode = new TreeNode();
				try {
					BeanUtils.copyProperties(selectNode, newTreeNode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				newTreeNode.setNodeId(null);
				newTreeNode.setTreeId(entity.getTreeId());
				newTreeNode.setRefNode(true);
				newTreeNode.setRefNodeId(refNodeId); // 当前选择的节点，与这些节点形成名称一致。
				newTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
				newTreeNode.setFoundDate(new Date());

				if (type.equals(TYPE_S)) {
					newTreeNode.setNodeLevel(level);
					newTreeNode.setParentNodeId(treeNode.getNodeId());
				} else {
					newTreeNode.setNodeLevel(level - 1);
					newTreeNode.setParentNodeId(treeNode.getParentNodeId());
				}

				newTreeNode.setFullOrder(getFullOrder(
						newTreeNode.getParentNodeId()));
				treeNodeService.save(newTreeNode);

				TreeNode rootNode = getRootNode(pIdMap, idMap, filterList);
				if (rootNode != null) {
					filterList.remove(rootNode);

					String oldNodeId = rootNode.getNodeId();

					TreeNode newNode = new TreeNode();
					try {
						BeanUtils.copyProperties(rootNode, newNode);
					} catch (Exception e) {
						e.printStackTrace();
					}

					newNode.setNodeId(null);
					newNode.setTreeId(entity.getTreeId());
					newNode.setRefNode(true);
					newNode.setRefNodeId(refNodeId); // 当前选择的节点，与这些节点形成名称一致。
					newNode.setSyncDisplayName(entity.getSyncDisplayName());
					newNode.setFoundDate(new Date());
					newNode.setNodeLevel(newTreeNode.getNodeLevel() + 1);
					newNode.setFullOrder(ConvertUtils.getFullOrder(newNode
							.getNodeLevel() + 1, 1, newTreeNode.getFullOrder()));
					newNode.setParentNodeId(newTreeNode.getNodeId());
					treeNodeService.save(newNode);

					saveRefSubNode(entity, pIdMap, filterList, newNode, oldNodeId);
				}

			}

			for (List<TreeNode> subSpecials : subSpecialList) {
				TreeNode rootNode = getRootNode(pIdMap, idMap, subSpecials);
				if (rootNode != null) {
					subSpecials.remove(rootNode);

					String oldNodeId = rootNode.getNodeId();

					TreeNode newNode = new TreeNode();
					try {
						BeanUtils.copyProperties(rootNode, newNode);
					} catch (Exception e) {
						e.printStackTrace();
					}

					newNode.setNodeId(null);
					newNode.setTreeId(entity.getTreeId());
					newNode.setRefNode(true);
					newNode.setRefNodeId(refNodeId); // 当前选择的节点，与这些节点形成名称一致。
					newNode.setSyncDisplayName(entity.getSyncDisplayName());
					newNode.setFoundDate(new Date());

					if (type.equals(TYPE_S)) {
						newNode.setNodeLevel(level);
						newNode.setParentNodeId(treeNode.getNodeId());
					} else {
						newNode.setNodeLevel(level - 1);
						newNode.setParentNodeId(treeNode.getParentNodeId());
					}

					newNode.setFullOrder(getFullOrder(
							newNode.getParentNodeId()));
					treeNodeService.save(newNode);

					saveRefSubNode(entity, pIdMap, subSpecials, newNode, oldNodeId);

				}

			}

		}

		getContextListenerCacheService().initTreeNodeCache();
	}

	/**
	 * Recursively copies, from filterList, the children of the source node oldNodeId under the
	 * copy parentNode. Each child becomes a reference node one level below its new parent and
	 * remembers its own source id. Returns at once when oldNodeId is not a key of pIdMap.
	 */
	private void saveRefSubNode(Department entity,
			Map<String, String> pIdMap, List<TreeNode> filterList,
			TreeNode parentNode, String oldNodeId) {

		if (!pIdMap.containsKey(oldNodeId)) {
			return;
		}

		for (TreeNode tn : filterList) {

			if (oldNodeId.equals(tn.getParentNodeId())) {
				String tnOldNodeId = tn.getNodeId();

				TreeNode newSubTreeNode = new TreeNode();
				try {
					BeanUtils.copyProperties(tn, newSubTreeNode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				newSubTreeNode.setNodeId(null);
				newSubTreeNode.setTreeId(entity.getTreeId());
				newSubTreeNode.setRefNode(true);
				newSubTreeNode.setRefNodeId(tnOldNodeId);
				newSubTreeNode.setSyncDisplayName(entity.getSyncDisplayName());
				newSubTreeNode.setFoundDate(new Date());
				newSubTreeNode.setNodeLevel(parentNode.getNodeLevel() + 1);// 直属
				newSubTreeNode.setParentNodeId(parentNode.getNodeId());
				newSubTreeNode.setFullOrder(getFullOrder(
						newSubTreeNode.getParentNodeId()));
				treeNodeService.save(newSubTreeNode);

				// The recursion passes the child's source id, so grandchildren are matched against
				// that id within the same filtered list.
				saveRefSubNode(entity, pIdMap, filterList, newSubTreeNode, tnOldNodeId);
			}

		}

	}

	/**
	 * Finds the nodes in filterList whose parent is not among the ids in idMap. For each one, it
	 * collects that node's descendants from filterList into a separate group; the node itself is
	 * not put in its group. A null filterList gives an empty list.
	 */
	private CopyOnWriteArrayList<CopyOnWriteArrayList<TreeNode>> getSpecial(
			Map<String, String> pIdMap, Map<String, String> idMap,
			List<TreeNode> filterList) {
		CopyOnWriteArrayList<CopyOnWriteArrayList<TreeNode>> list =
				new CopyOnWriteArrayList<CopyOnWriteArrayList<TreeNode>>();

		if (filterList == null) {
			return list;
		}

		for (TreeNode tn : filterList) {
			if (!idMap.containsKey(tn.getParentNodeId())) {
				CopyOnWriteArrayList<TreeNode> subList =
						new CopyOnWriteArrayList<TreeNode>();

				subTreeNodeList(filterList, subList, tn.getNodeId());
				list.add(subList);
			}
		}

		return list;
	}

	/**
	 * Appends to subTreeNodeList every node of treeNodeList below pid, depth-first, adding each
	 * node's descendants before the node itself. Example: pid A with child B, where B has child C,
	 * gives [C, B]. Any null argument returns subTreeNodeList unchanged.
	 */
	private List<TreeNode> subTreeNodeList(List<TreeNode> treeNodeList,
			List<TreeNode> subTreeNodeList, String pid) {

		if (treeNodeList == null || subTreeNodeList == null || pid == null) {
			return subTreeNodeList;
		}

		for (TreeNode tn : treeNodeList) {
			if (pid.equals(tn.getParentNodeId())) {

				subTreeNodeList(treeNodeList, subTreeNodeList, tn.getNodeId());
				subTreeNodeList.add(tn);
			}
		}

		return subTreeNodeList;
	}

	/**
	 * Returns the first node, in list order, whose parent id is not a key of idMap, or null when
	 * every node's parent is in idMap.
	 */
	private TreeNode getRootNode(Map<String, String> pIdMap,
			Map<String, String> idMap, List<TreeNode> subTreeNodeList) {
		TreeNode node = null;

		for (TreeNode tn : subTreeNodeList) {
			if (!idMap.containsKey(tn.getParentNodeId())) {
				return tn;
			}
		}

		return node;
	}

	/**
	 * Removes from filterList every node that appears in any group list, using TreeNode equality
	 * for contains and remove. Null arguments do nothing.
	 */
	private void removeFilter(
			CopyOnWriteArrayList<CopyOnWriteArrayList<TreeNode>> list,
			CopyOnWriteArrayList<TreeNode> filterList) {
		if (list == null || filterList == null) {
			return;
		}

		for (CopyOnWriteArrayList<TreeNode> subList : list) {
			for (TreeNode tn : subList) {
				if (filterList.contains(tn)) {
					filterList.remove(tn);
				}

			}
		}

	}

	/**
	 * Keeps the nodes of subList that pass the level range and the category selection. The range
	 * comes from levelFromValue and levelToValue, converted with defaults 0 and Integer.MAX_VALUE,
	 * and both ends are inclusive. Nodes that are not departments pass once they are in range. A
	 * department passes when no codes are selected, or when the number of its category rows with a
	 * selected code equals the count of non-empty selected codes. Example: selecting F1 and L2
	 * gives a count of 2. Categories F1, L2, F3 match 2 and pass; F1 alone matches 1 and is
	 * dropped; no categories at all are dropped.
	 */
	private CopyOnWriteArrayList<TreeNode> filter(Department entity,
			List<TreeNode> subList) {

		CopyOnWriteArrayList<TreeNode> list =
				new CopyOnWriteArrayList<TreeNode>();

		if (subList == null || subList.size() == 0) {
			return list;
		}

		String functionValue = CommonUtil.trim(entity.getFunctionValue());
		String levelValue = CommonUtil.trim(entity.getLevelValue());
		int levelFromValue = ConvertUtils
				.convertInt(CommonUtil.trim(entity.getLevelFromValue()), 0);
		int levelToValue = ConvertUtils
				.convertInt(CommonUtil.trim(entity.getLevelToValue()), Integer.MAX_VALUE);

		Map<String, String> idMap = new HashMap<String, String>();

		String[] arrFun = functionValue.split(",");
		String[] arrLevel = levelValue.split(",");
		// length counts the non-empty entries of both lists, while idMap holds only distinct
		// codes.
		int length = 0;

		for (String id : arrFun) {
			if (id.length() > 0) {
				idMap.put(id, id);
				length++;
			}
		}

		for (String id : arrLevel) {
			if (id.length() > 0) {
				idMap.put(id, id);
				length++;
			}
		}

		for (TreeNode node : subList) {
			if (node == null) {
				continue;
			}

			int level = node.getNodeLevel();

			if (level < levelFromValue || level > levelToValue) {
				continue;
			}

			// This branch is empty: a department with no codes selected falls through and is kept.
			if (NodeType.DEPARTMENT == node.getNodeType() && idMap.isEmpty()) {

			} else {
				// 根据业务职能分类与级别分类过滤数据

				if (NodeType.DEPARTMENT == node.getNodeType()) {

					List<DepartmentCategory> dicList =
							eipDepartmentCategoryService.getByDeptNo(node
									.getRefEntityId());
					boolean flag = true;
					int count = 0;
					if (dicList != null && dicList.size() > 0) {

						for (DepartmentCategory category : dicList) {
							if (idMap.containsKey(category.getCategoryId())) {
								count++;
							}
						}

						if (count == length) {
							flag = false;
						}

					}

					if (flag) {
						continue;
					}

				}

			}

			list.add(node);
		}

		return list;
	}

	/**
	 * Initialises newNode from the selected node: cleared id and disabled date, active, not
	 * deleted, DEPARTMENT type, own (non-reference) node, same tree. Display order becomes the
	 * selected node's order plus one. Full order becomes the selected node's full order with the
	 * text "1" appended, e.g. "0102" becomes "01021". Null arguments do nothing, and an exception
	 * from a setter is only logged.
	 */
	private void setTreeNode(TreeNode newNode, TreeNode treeNode) {

		if (newNode == null || treeNode == null) {
			return;
		}

		try {
			newNode.setNodeId(null);
			newNode.setActive(true);
			newNode.setDisabledDate(null);
			newNode.setDisplayOrder(treeNode.getDisplayOrder() + 1);
			newNode.setFullOrder(CommonUtil.trim(treeNode.getFullOrder()) + 1);
			newNode.setActive(true);
			newNode.setNodeType(NodeType.DEPARTMENT);
			newNode.setTreeId(treeNode.getTreeId());
			newNode.setIsDeleted(false);
			newNode.setRefNode(false);
			newNode.setRefNodeId("");
			newNode.setSyncDisplayName(false);
		} catch (Exception e) {

			EIPService.getLogService().error("setTreeNode " + e.toString());
		}

	}

	/**
	 * Sets defaults before a save. A null or empty Chinese display name takes the department's
	 * Chinese name, the row is marked not deleted, and the reference flag is set as given. A null
	 * entity is ignored.
	 */
	private void setDefaultValue(Department entity, boolean isRefDept) {

		if (entity == null) {
			return;
		}

		String displayName = entity.getDisplayNameZh();
		if (displayName == null || displayName.length() == 0) {
			entity.setDisplayNameZh(entity.getDeptNameZh());// 显示名称为空，设置显示名称为组织名称
		}

		entity.setIsDeleted(false);
		entity.setIsRefDept(isRefDept);
	}

	/**
	 * Validates a department edit before it is applied. A blank node id or deptNo, or an unknown
	 * node, passes. If a new parent is given and ConvertUtils.isExists reports it, the result
	 * fails with dept-js-109. Outside ORG_TREE, or when the active flag does not change, the edit
	 * passes. Activating fails with dept-js-105 when the parent node is inactive. Deactivating
	 * fails with dept-js-106 when any direct child is active, and with dept-js-107 when the node
	 * or its sub-departments still hold employees with status 0.
	 */
	public OperResult check(Department entity) {
		OperResult resultBean = new OperResult();

		boolean flag = true;
		String nodeId = CommonUtil.trim(entity.getNodeId());
		String deptNo = CommonUtil.trim(entity.getDeptNo());
		if (entity == null || nodeId.length() == 0 || deptNo.length() == 0) {
			resultBean.setSuccessful(flag);
			return resultBean;
		}

		boolean active = entity.getIsActive();

		// The node is read from the database, so the active flag compared below is the stored one.
		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode == null) {
			resultBean.setSuccessful(flag);
			return resultBean;
		}

		// A non-blank parentNodeId on the entity means the edit moves the node, so the move target
		// is checked first.
		if (CommonUtil.trim(entity.getParentNodeId()).length() > 0) {
			ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap =
					this.getContextListenerCacheService()
							.getCurrentSubTreeNodeMap();
			boolean isExists =
					ConvertUtils.isExists(treeNode.getTreeId(), treeNode
							.getNodeId(), entity.getParentNodeId(), treeNodeMap);
			if (isExists) {
				resultBean.setSuccessful(false);
				resultBean.setMsgCode("dept-js-109");
				resultBean.setMessage("调整后的父节点不能是子节点");
				return resultBean;
			}
		}

		if (!"ORG_TREE".equals(treeNode.getTreeId())) {
			resultBean.setSuccessful(flag);
			return resultBean;
		}

		// The stored active flag is compared with the requested one; only a change triggers the
		// status checks below.
		boolean oldActive = treeNode.isActive();

		if (oldActive == active) {
			resultBean.setSuccessful(flag);
			return resultBean;
		}

		if (active) {
			String pId = CommonUtil.trim(treeNode.getParentNodeId());
			if (pId.length() > 0) {
				// Only an existing parent is checked; a missing parent lets the activation pass.
				TreeNode pNode = eipTreeNodeService.getById(pId);
				if (pNode != null) {
					if (!pNode.isActive()) {
						flag = false;
						resultBean.setSuccessful(flag);

						resultBean.setMsgCode("dept-js-105");
						resultBean.setMessage("当前单位所属上级单位为停用状态，请"
								+ "首先启用上级单位。");
						return resultBean;
					}
				}

			}
		} else {
			// Only direct children are inspected here, not deeper descendants.
			List<TreeNode> subList =
					eipTreeNodeService.getDirectSub(treeNode.getNodeId());
			if (subList != null && subList.size() > 0) {

				for (TreeNode subNode : subList) {
					if (subNode != null && subNode.isActive()) {
						flag = false;
						resultBean.setSuccessful(flag);

						resultBean.setMsgCode("dept-js-106");
						resultBean.setMessage("当前单位在行政组织中存在启用状态的下级部门，"
								+ "请首先停用下级部门。");
						return resultBean;
					}

				}

			}

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("nodeId", treeNode.getNodeId());
			// The query includes employees of sub-departments and filters on empStatus 0, which
			// the message calls in-service staff.
			param.put("showSubDeptEmp", "true");
			param.put("empStatus", 0);
			List<VDeptPostEmp> list =
					vDeptPostEmpService.findDeptPostEmps(param);

			if (list != null && list.size() > 0) {
				flag = false;
				resultBean.setSuccessful(flag);
				resultBean
						.setMsgCode("dept-js-107");
				resultBean.setMessage("当前单位下存在'在职'状态人员，请首先完成人员异动处理。");
				return resultBean;
			}

		}

		return resultBean;
	}

	/**
	 * Saves an edited department and replaces its category rows as save does. It then copies
	 * order, management entity, active flag and found date onto the department's tree node.
	 * Deactivation follows the disabled-date rule, and a changed parent triggers
	 * updateCurrentByMove. The department, category and tree-node caches are rebuilt at the end,
	 * all in one transaction.
	 */
	@Transactional("transactionManager_sys")
	public void update(Department entity, UserProfile userProfile) {

		departmentDao.update(entity);

		String deptNo = entity.getDeptNo();

		// Delete-then-insert keeps the category rows equal to the codes now on the entity; codes
		// unknown to the code table are dropped.
		departmentCategoryDao.deleteByDeptNo(deptNo);

		String functions = CommonUtil.trim(entity.getBusiFunction());
		String levels = CommonUtil.trim(entity.getBusiLevelCategory());

		String[] arrFunctions = functions.split(",");
		String[] arrLevels = levels.split(",");

		for (String dic : arrFunctions) {
			DepartmentCategory category = new DepartmentCategory();

			IComCodeTableItem iComCodeTableItem =
					EIPService.getComCodeTableService().getCodetableItem(dic);
			if (iComCodeTableItem != null
					&& iComCodeTableItem.getItemId() != null) {
				category.setDeptNo(deptNo);
				category.setCategoryId(dic);
				category.setCategoryName(iComCodeTableItem.getDisplayName());

				departmentCategoryDao.save(category);
			}
		}

		for (String dic : arrLevels) {
			DepartmentCategory category = new DepartmentCategory();

			IComCodeTableItem iComCodeTableItem =
					EIPService.getComCodeTableService().getCodetableItem(dic);
			if (iComCodeTableItem != null
					&& iComCodeTableItem.getItemId() != null) {
				category.setDeptNo(deptNo);
				category.setCategoryId(dic);
				category.setCategoryName(iComCodeTableItem.getDisplayName());

				departmentCategoryDao.save(category);
			}

		}

		String nodeId = entity.getNodeId();

		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode != null) {
			String disabledDate = entity.getDisabledDate();
			boolean isActive = true;

			treeNode.setDisplayOrder(entity.getDisplayOrder());
			treeNode.setManagementEntityId(entity.getManagementDeptId());
			treeNode.setActive(entity.getIsActive());
			treeNode.setFoundDate(entity.getFoundDate());

			// Deactivation rule. A blank date makes the node inactive at once, and so does a date
			// not after now. A later date keeps the node active and only stores the date; e.g. a
			// date next month leaves the node active with that disabled date set.
			if (!entity.getIsActive()) {
				if (disabledDate.length() == 0) {
					isActive = false;
				} else {
					Date now = ConvertUtils.getNow();

					Date disDate = ConvertUtils.dateStrToDate(disabledDate);
					if (disDate.compareTo(now) <= 0) {
						isActive = false;
					}

					treeNode.setDisabledDate(disDate);
				}

				treeNode.setActive(isActive);
				// A status-change record with code 3 (stop) is written for every deactivation
				// request, including one whose date lies in the future.
				eipDeptAlterRecService.save(3 // 停用
						, treeNode.getNodeId(), treeNode, "", userProfile);
			}

			// The node is saved before any move, so the move works on the updated node.
			treeNodeDao.update(treeNode);

			// Moves only when both parent ids are present and differ. The old parent is the stored
			// one and the new parent is the entity's.
			if (treeNode.getParentNodeId() != null && entity
					.getParentNodeId() != null && !entity.getParentNodeId()
							.equals(treeNode.getParentNodeId())) {
				updateCurrentByMove("current", treeNode.getTreeId(),
						treeNode.getNodeId(), treeNode.getRefEntityId(),
						treeNode.getParentNodeId(), entity.getParentNodeId(),
						userProfile);
			}

		}

		getContextListenerCacheService().initDepartmentCache();
		getContextListenerCacheService().initDepartmentCategoryCache();
		getContextListenerCacheService().initTreeNodeCache();
	}

	/**
	 * Updates a node's placement and settings from the entity: parent, order, management entity,
	 * found date, person-information source, display-name sync and active flag. Deactivation uses
	 * the same disabled-date rule as update. Only the tree-node cache is rebuilt, and nothing
	 * happens when the node is not found.
	 */
	@Transactional("transactionManager_sys")
	public void updateRef(Department entity, UserProfile userProfile) {
		String nodeId = entity.getNodeId();

		TreeNode treeNode = treeNodeDao.findOne(nodeId);
		if (treeNode != null) {
			String disabledDate = entity.getDisabledDate();
			// The old source is read before the node changes, so the switch from 2 to 1 below can
			// be detected.
			int oldPersonInfoSrc = treeNode.getPersonInfoSrc();
			int newPersonInfoSrc =
					ConvertUtils.convertInt(entity.getPersonInfoSrc(), 0);

			boolean isActive = true;

			treeNode.setDisplayOrder(entity.getDisplayOrder());
			// The parent id is set directly here; node levels are left as they are.
			treeNode.setParentNodeId(entity.getParentNodeId());
			treeNode.setManagementEntityId(entity.getManagementDeptId());
			treeNode.setFoundDate(entity.getFoundDate());
			treeNode.setDisplayOrder(entity.getDisplayOrder());
			treeNode.setPersonInfoSrc(ConvertUtils
					.convertInt(entity.getPersonInfoSrc(), 0));
			treeNode.setSyncDisplayName(entity.getSyncDisplayName());

			treeNode.setActive(entity.getIsActive());
			if (!entity.getIsActive()) {
				if (disabledDate.length() == 0) {
					isActive = false;
				} else {
					Date now = ConvertUtils.getNow();

					Date disDate = ConvertUtils.dateStrToDate(disabledDate);
					if (disDate.compareTo(now) <= 0) {
						isActive = false;
					}

					treeNode.setDisabledDate(disDate);

				}

				treeNode.setActive(isActive);
				eipDeptAlterRecService.save(3, // 停用
						treeNode.getNodeId(), treeNode, "", userProfile);
			}

			if (oldPersonInfoSrc == 2 && newPersonInfoSrc == 1) {// 人员信息来源由2改为1时，删除节点下挂的人员
				deptPostEmpService.deleteDeptPostEmpsByNodeId(nodeId);
			}
			treeNodeDao.update(treeNode);

			getContextListenerCacheService().initTreeNodeCache();
		}
	}

	/**
	 * Takes comma-separated node ids. Unknown nodes, nodes without a refEntityId, and ORG_TREE
	 * nodes whose parent is "0" are skipped. A node that has descendants aborts the call with a
	 * type-specific DepartmentException (dept-js-108-c, -d or -p). Departments of ids earlier in
	 * the list have already been passed to departmentDao.delete within the same transaction by then.
	 */
	@Transactional("transactionManager_sys")
	public void delete(String ids, UserProfile userProfile)
			throws DepartmentException {

		if (ids != null) {

			// Ids are split on commas without trimming, so "a, b" looks up " b".
			String arr[] = ids.split(",");
			for (String id : arr) {

				TreeNode tn = treeNodeDao.findOne(id);
				if (tn == null || tn.getRefEntityId() == null) {
					continue;
				}

				// The ORG_TREE root (parent "0") is skipped.
				if (tn.getTreeId().equals("ORG_TREE") && "0"
						.equals(tn.getParentNodeId())) {
					continue;
				}

				// Any node returned by getSubTreeNodes blocks deletion. For a node type other than
				// company, department or post no exception is thrown, and the delete goes ahead.
				List<TreeNode> list = eipTreeNodeService.getSubTreeNodes(id);
				if (list != null && list.size() > 0) {
					if (tn.getNodeType() == NodeType.COMPANY) {
						throw new DepartmentException("dept-js-108-c", "当前单位存在下级组织，"
								+ "不允许删除。");
					} else if (tn.getNodeType() == NodeType.DEPARTMENT) {
						throw new DepartmentException("dept-js-108-d", "当前部门存在下级组织，"
								+ "不允许删除。");
					} else if (tn.getNodeType() == NodeType.POST) {
						throw new DepartmentException("dept-js-108-p", "当前岗位在业务组织中存"
								+ "在下级部门，不允许删除。");
					}
				}

				// Only the department row the node references is deleted through the DAO; the tree
				// node itself is not touched here.
				departmentDao.delete(tn.getRefEntityId());

			}

			// Only the department and category caches are rebuilt here, not the tree-node cache.
			getContextListenerCacheService().initDepartmentCache();
			getContextListenerCacheService().initDepartmentCategoryCache();
		}
	}

	public Department getById(String id) {

		return departmentDao.get(id);
	}

	/**
	 * Runs an HQL query over the Department entity with no where clause.
	 */
	@SuppressWarnings("unchecked")
	public List<Department> getAll() {

		String hql = "from " + Department.class.getName();
		return departmentDao.find(hql);
	}

	/**
	 * Reports whether any department row has this deptNo, using a count query. A missing result or
	 * a null count counts as zero.
	 */
	public boolean checkId(String id) {
		boolean isExist = false;
		Long index = new Long(0);
		String hql = "select count(1) as cnt  from " + Department.class
				.getName() + " where deptNo=:deptNo ";

		Map<String, String> map = new HashMap<String, String>();
		map.put("deptNo", id);
		@SuppressWarnings("unchecked")
		List<Long> list = departmentDao.find(hql, map);

		if (list != null && list.size() > 0) {
			Long i = list.get(0);

			if (i != null) {
				index = i.longValue();
			}

		}

		if (index > 0) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * Moves a node to a new parent. Parameters use camelCase keys (versionId, treeId, nodeId,
	 * refEntityId, parentNodeIdSelf, parentNodeIdNew). A blank versionId or treeId returns only a
	 * message. "current" moves the live node with level and company-number updates; any other
	 * version only re-parents the history node.
	 */
	@Transactional("transactionManager_sys")
	public OperResult updateByMove(Map<String, Object> paramMap,
			UserProfile userProfile) {
		OperResult resultBean = new OperResult();

		Params sysParamUtil = new Params(paramMap);

		String versionId =
				CommonUtil.trim(sysParamUtil.getPara("versionId"));
		String treeId = CommonUtil.trim(sysParamUtil.getPara("treeId"));
		String nodeId = CommonUtil.trim(sysParamUtil.getPara("nodeId"));
		String refEntityId =
				CommonUtil.trim(sysParamUtil.getPara("refEntityId"));
		String parentNodeId =
				CommonUtil.trim(sysParamUtil.getPara("parentNodeIdSelf"));
		String parentNodeIdNew =
				CommonUtil.trim(sysParamUtil.getPara("parentNodeIdNew"));

		if (versionId.length() == 0 || treeId.length() == 0) {
			XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId="
					+ versionId + " treeId=" + treeId + "]");
			resultBean.setMessage("参数[versionId,treeId]不允许为空");
			return resultBean;
		}

		if ("current".equals(versionId)) {
			resultBean = updateCurrentByMove(versionId, treeId, nodeId,
					refEntityId, parentNodeId, parentNodeIdNew, userProfile);
		} else {
			resultBean = updateHistByMove(versionId, treeId, nodeId,
					refEntityId, parentNodeId, parentNodeIdNew);
		}
		return resultBean;
	}

	/**
	 * Re-parents a live node. The new parent is rejected with dept-js-109 when
	 * ConvertUtils.isExists reports it against the live sub-node map. When the level changes,
	 * every descendant shifts by the same amount. In ORG_TREE, the company number of the moved
	 * department subtree is recomputed from the new parent. Employee assignments are reset with
	 * code 4, the node gets its new parent and level, and all live caches are rebuilt. Success is
	 * reported only when both the node and the new parent exist.
	 */
	private OperResult updateCurrentByMove(String versionId, String treeId,
			String nodeId, String refEntityId, String parentNodeId,
			String parentNodeIdNew, UserProfile userProfile) {
		OperResult resultBean = new OperResult();

		boolean flag = false;

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap =
				this.getContextListenerCacheService()
						.getCurrentSubTreeNodeMap();
		boolean isExists =
				ConvertUtils.isExists(treeId, nodeId, parentNodeIdNew, treeNodeMap);
		if (isExists) {
			resultBean.setSuccessful(false);
			resultBean.setMsgCode("dept-js-109");
			resultBean.setMessage("调整后的父节点不能是子节点");
			return resultBean;
		}

		TreeNode node = eipTreeNodeService.getById(nodeId);
		List<TreeNode> list = eipTreeNodeService.getSubTreeNodes(nodeId);

		TreeNode parentNode = eipTreeNodeService.getById(parentNodeIdNew);

		if (parentNode != null) {
			int toLevel = parentNode.getNodeLevel() + 1;
			int nodeLevel = node.getNodeLevel();
			int tmpLevel = 0;

			// Example: a node at level 3 moved under a parent at level 1 gets toLevel 2, so
			// tmpLevel is -1 and each descendant's level drops by 1.
			if (toLevel != nodeLevel) {
				tmpLevel = toLevel - nodeLevel;

				if (list != null) {
					for (TreeNode tn : list) {
						tn.setNodeLevel(tn.getNodeLevel() + tmpLevel);

						eipTreeNodeService.update(tn);
					}
				}

			}

			if (node != null && "ORG_TREE".equals(node.getTreeId())) {
				String companyNo = "";

				// The company number comes from the parent. A company parent gives its own entity
				// id and a department parent gives its department's company number. A post parent
				// gives none, which skips the update.
				if (parentNode.getNodeType() == NodeType.COMPANY) {
					companyNo = CommonUtil.trim(parentNode.getRefEntityId());
				} else if (parentNode.getNodeType() == NodeType.DEPARTMENT) {
					Department dept = departmentDao.findOne(parentNode
							.getRefEntityId());
					if (dept != null) {
						companyNo = CommonUtil.trim(dept.getCompanyNo());
					}

				}

				ConcurrentHashMap<String, Department> deptMap =
						getContextListenerCacheService().getCurrentDeptMap();
				if (companyNo.length() > 0) {
					updateCompanyNo(node, companyNo, deptMap);
				}
			}

		}

		deptPostEmpService.updateEmpByReset(node.getNodeId(), parentNodeIdNew,
				4);

		if (node != null && parentNode != null) {
			node.setParentNodeId(parentNodeIdNew);

			// The status-change record (code 4) is written after the parent id changes but before
			// the level does.
			eipDeptAlterRecService.save(4, nodeId, node, "", userProfile);
			// Adding the difference to the old level leaves parent level + 1; e.g. a parent at
			// level 1 gives level 2.
			node.setNodeLevel(node.getNodeLevel() + (parentNode.getNodeLevel()
					+ 1 - node.getNodeLevel()));
			eipTreeNodeService.update(node);
			eipTreeNodeService.updateRefParentID(node, parentNodeIdNew);

			flag = true;
		}

		getContextListenerCacheService().initDepartmentCache();
		getContextListenerCacheService().initDepartmentCategoryCache();
		getContextListenerCacheService().initTreeNodeCache();
		resultBean.setSuccessful(flag);

		return resultBean;
	}

	/**
	 * Writes companyNo down a department subtree. Each department row whose company number differs
	 * is updated, then its direct children are visited. A company or post node ends the descent,
	 * so everything below a company keeps its own number.
	 */
	private void updateCompanyNo(TreeNode tn, String companyNo,
			ConcurrentHashMap<String, Department> deptMap) {

		if (tn != null) {

			if (tn.getNodeType() == NodeType.COMPANY) {

			} else if (tn.getNodeType() == NodeType.DEPARTMENT) {
				Department dept = departmentDao.findOne(tn.getRefEntityId());

				if (dept != null) {

					if (!companyNo.equals(dept.getCompanyNo())) {
						dept.setCompanyNo(companyNo);

						departmentDao.update(dept);
					}

				}

				List<TreeNode> subList = eipTreeNodeService.getDirectSub(tn
						.getNodeId());
				if (subList == null || subList.size() == 0) {
					return;
				}

				for (TreeNode sub : subList) {
					updateCompanyNo(sub, companyNo, deptMap);
				}

			}

		}

	}

	/**
	 * Re-parents a history node of one version. The version's sub-node cache is loaded when
	 * missing. The move is rejected with dept-js-109 when ConvertUtils.isHistExists reports the
	 * new parent; otherwise only the parent id changes and the version's node cache is reloaded.
	 * Levels and company numbers are not adjusted.
	 */
	private OperResult updateHistByMove(String versionId, String treeId,
			String nodeId, String refEntityId, String parentNodeId,
			String parentNodeIdNew) {
		OperResult resultBean = new OperResult();

		boolean flag = false;

		if (!EIPService.getCacheService()
				.keyExists("HIST_TREENODE_SUB_KEY@" + versionId)) {
			getContextListenerCacheService().initHistTreeNodeCache(versionId);
		}

		ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> treeNodeMap =
				(ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) EIPService
						.getCacheService().get("HIST_TREENODE_SUB_KEY@" + versionId);

		// The history sub-node map is keyed versionId@treeId@refEntityId.
		boolean isExists = ConvertUtils
				.isHistExists(versionId + "@" + treeId, refEntityId, parentNodeIdNew, treeNodeMap);
		if (isExists) {
			resultBean.setSuccessful(false);
			resultBean.setMsgCode("dept-js-109");
			resultBean.setMessage("调整后的父节点不能是子节点");
			return resultBean;
		}

		// The node is looked up by nodeId through the history service, while the check above uses
		// refEntityId.
		HistTreeNode node = eipHistTreeNodeService.getById(nodeId);
		if (node != null) {
			node.setParentNodeId(parentNodeIdNew);
			eipHistTreeNodeService.update(node);
			getContextListenerCacheService().initHistTreeNodeCache(versionId);

			flag = true;
		}

		resultBean.setSuccessful(flag);

		return resultBean;
	}

	/**
	 * Merges nodes. version_id, tree_id and update_type must all be non-blank. "current" runs the
	 * live merge; any other version only reloads that version's history node cache.
	 */
	@Transactional("transactionManager_sys")
	public OperResult updateByJoin(Map<String, Object> paramMap,
			UserProfile userProfile) throws MsgException {
		OperResult resultBean = new OperResult();

		Params sysParamUtil = new Params(paramMap);

		String versionId =
				CommonUtil.trim(sysParamUtil.getPara("version_id"));

		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
		String updateType =
				CommonUtil.trim(sysParamUtil.getPara("update_type"));

		if (versionId.length() == 0 || treeId.length() == 0
				|| updateType.length() == 0) {
			XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId="
					+ versionId + " treeId=" + treeId + "]");
			resultBean.setMessage("参数[versionId,treeId]不允许为空");
			return resultBean;
		}

		if ("current".equals(versionId)) {
			resultBean = updateCurrentByJoin(sysParamUtil, userProfile);
		} else {
			resultBean = updateVersionByJoin(sysParamUtil);
		}
		return resultBean;
	}

	/**
	 * Live merge. update_type 5 merges the selected nodes into the existing node to_node_id;
	 * update_type 6 creates a new company or department under parent_node_id and merges into it.
	 * First, every selected id and every descendant of it is compared with the merge target: a
	 * match on the node itself fails with dept-js-161 and a match on a descendant fails with
	 * dept-js-162. Type-specific checks follow, then the merge. The company, department, category
	 * and tree-node caches are rebuilt for any update type.
	 */
	private OperResult updateCurrentByJoin(Params sysParamUtil,
			UserProfile userProfile) throws MsgException {

		OperResult resultBean = new OperResult();
		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));

		String nodeIds =
				CommonUtil.trim(sysParamUtil.getPara("node_ids"));
		int updateType = sysParamUtil
				.getParaToInt("update_type", 0);
		String toNodeId =
				CommonUtil.trim(sysParamUtil.getPara("to_node_id"));
		String parentNodeId =
				CommonUtil.trim(sysParamUtil.getPara("parent_node_id"));

		// list holds the selected nodes found in the tree's cache, minus those with a selected
		// ancestor, so no subtree is merged twice.
		List<TreeNode> list = dereplication(treeId, nodeIds);
		CopyOnWriteArrayList<TreeNode> allList =
				new CopyOnWriteArrayList<TreeNode>();

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap =
				getContextListenerCacheService().getCurrentTreeNodeMap();
		ConcurrentHashMap<String, TreeNode> allMap =
				getContextListenerCacheService().getCurrentAllTreeNodeMap();

		// allList becomes the tree's cached node list; the empty list created above is discarded.
		allList = treeNodeMap.get(treeId);

		// The raw ids are used for validation and employee resets, while the deduplicated list
		// drives the structural merge.
		String[] arrNodeId = nodeIds.split(",");

		for (String nodeId : arrNodeId) {
			if (6 == updateType && CommonUtil.trim(nodeId)
					.equals(parentNodeId)) {
				resultBean.setSuccessful(false);
				resultBean.setMsgCode("dept-js-161");
				resultBean.setMessage("合并的组织不能与原组织相同");
				return resultBean;
			}

			if (CommonUtil.trim(nodeId).equals(toNodeId)) {
				resultBean.setSuccessful(false);
				resultBean.setMsgCode("dept-js-161");
				resultBean.setMessage("合并的组织不能与原组织相同");
				return resultBean;
			}

			List<TreeNode> subList =
					treeNodeService.getSubTreeNodes(nodeId);
			if (subList != null) {

				for (TreeNode node : subList) {
					if (6 == updateType && node != null && CommonUtil
							.trim(node.getNodeId()).equals(parentNodeId)) {
						resultBean.setSuccessful(false);
						resultBean.setMsgCode("dept-js-162");
						resultBean.setMessage("合并的组织不能为原组织的下级");
						return resultBean;
					}

					if (node != null && CommonUtil.trim(node.getNodeId())
							.equals(toNodeId)) {
						resultBean.setSuccessful(false);
						resultBean.setMsgCode("dept-js-162");
						resultBean.setMessage("合并的组织不能为原组织的下级");
						return resultBean;
					}

				}

			}

		}

		if (5 == updateType) {

			boolean flag = true;
			// When the target is missing from the live cache, the type checks are skipped and the
			// merge still runs.
			TreeNode toNode = allMap.get(toNodeId);
			if (toNode != null) {

				Map<Integer, Integer> nodeTypeMap =
						new HashMap<Integer, Integer>();

				for (String id : arrNodeId) {
					TreeNode node = allMap.get(id);
					if (node != null) {
						nodeTypeMap.put(node.getNodeType(), node.getNodeType());
					}
					// A selected company may not merge into a node of another type (dept-js-114).
					// A selected department or post of another type is allowed here.
					if (node != null && toNode != null
							&& node.getNodeType() != toNode.getNodeType()) {
						if (NodeType.COMPANY == node.getNodeType()) { // 类型不同且原节点为单位时，不允许合并
							flag = false;
							resultBean.setSuccessful(false);
							resultBean
									.setMsgCode("dept-js-114");
							resultBean.setMessage("请选择单位类型组织节点合并。");

							return resultBean;
						}

					}
				}

				// More than one node type among the selection fails with dept-js-127, e.g. a
				// company and a department together.
				if (nodeTypeMap.size() > 1) {
					flag = false;
					resultBean.setSuccessful(false);
					resultBean
							.setMsgCode("dept-js-127");
					resultBean.setMessage("请选择相同类型的组织节点。");
					return resultBean;
				}

			}

			if (flag) {

				// The employees of every raw selected id are re-pointed to the target with code 5
				// before the structure changes.
				for (String id : arrNodeId) {
					deptPostEmpService.updateEmpByReset(id, toNodeId, 5);
				}

				updateByInJoin(allList, list, sysParamUtil, resultBean, userProfile);
			}

		} else if (6 == updateType) {

			Map<Integer, Integer> nodeTypeMap = new HashMap<Integer, Integer>();

			for (String id : arrNodeId) {
				TreeNode node = allMap.get(id);
				if (node != null) {
					nodeTypeMap.put(node.getNodeType(), node.getNodeType());
				}
			}

			if (nodeTypeMap.size() > 1) {
				resultBean.setSuccessful(false);
				resultBean.setMsgCode("dept-js-127");
				resultBean.setMessage("请选择相同类型的组织节点。");
				return resultBean;
			}

			updateByNewJoin(allList, list, sysParamUtil, resultBean, userProfile);
		}

		getContextListenerCacheService().initCompanyCache();
		getContextListenerCacheService().initDepartmentCache();
		getContextListenerCacheService().initDepartmentCategoryCache();
		getContextListenerCacheService().initTreeNodeCache();

		return resultBean;
	}

	/**
	 * Merges each node of list into the existing node to_node_id. The target's company number is
	 * worked out first. Each merged node is then stopped without checks; a failure throws
	 * MsgException dept-update-stop-001. Its direct children move under the target with their
	 * subtrees' levels shifted, and department company numbers are rewritten. A post that
	 * duplicates one already under the target is flagged deleted. One status-change record with
	 * code 5 is written at the end.
	 */
	private void updateByInJoin(CopyOnWriteArrayList<TreeNode> allList,
			List<TreeNode> list, Params sysParamUtil, OperResult resultBean,
			UserProfile userProfile) throws MsgException {
		String toNodeId =
				CommonUtil.trim(sysParamUtil.getPara("to_node_id"));
		String disabledDate =
				CommonUtil.trim(sysParamUtil
						.getPara("disabled_date"));

		TreeNode toTreeNode = ConvertUtils.getTreeNode(allList,
				toNodeId);
		// A resolved target whose node id is null ends the merge before any change.
		if (toTreeNode.getNodeId() == null) {
			return;
		}

		String companyNo = "";
		String toTreeNodeParentNodeId = CommonUtil.trim(toTreeNode
				.getParentNodeId());

		// Company number rule. A root company gives its own entity id and a company with a parent
		// gives its parent node's entity id. A department gives its department's company number,
		// and a post gives an empty string.
		if (toTreeNode.getNodeType() == NodeType.COMPANY) {
			if (toTreeNodeParentNodeId.length() == 0) {// 上级节点为空
				companyNo = toTreeNode.getRefEntityId();
			} else {
				TreeNode treeNode = treeNodeDao.findOne(toTreeNode
						.getParentNodeId());
				companyNo = treeNode.getRefEntityId();
			}

		} else if (toTreeNode.getNodeType() == NodeType.DEPARTMENT) {
			Department dept =
					departmentDao.get(toTreeNode.getRefEntityId());
			companyNo = dept.getCompanyNo();
		}

		List<TreeNode> allSubListForLog = new ArrayList<TreeNode>();

		for (TreeNode treeNode : list) {
			if (treeNode.getRefEntityId() == null) {
				continue;
			}

			// isCheck false skips the active-children and employee checks, so only the top-level
			// rule of updateCurrentStop can fail here.
			OperResult checkResult =
					updateCurrentStop(treeNode.getNodeId(), disabledDate, false, userProfile);
			if (!checkResult.isSuccessful()) {// 停用被合并节点失败

				throw new MsgException("dept-update-stop-001",
						checkResult.getMessage());
			}

			List<TreeNode> subList = eipTreeNodeService
					.getDirectSub(treeNode.getNodeId());// 获取所有直属下级
			List<TreeNode> parentSubList = eipTreeNodeService
					.getDirectSub(toTreeNode.getNodeId());
			// The entity ids of the target's direct children, used to spot a post that already
			// sits under the target.
			Map<String, String> map = getMapData(parentSubList);

			allSubListForLog.addAll(subList);
			for (TreeNode subNode : subList) {

				if (subNode.getParentNodeId() == null) {
					continue;
				}

				TreeNode parentNode = toTreeNode;

				if (parentNode != null) {
					int toLevel = parentNode.getNodeLevel() + 1;
					int nodeLevel = subNode.getNodeLevel();
					int tmpLevel = 0;

					// Example: a target at level 2 gives toLevel 3. A child at level 4 then gives
					// tmpLevel -1, and each of its descendants drops one level. The child's own
					// level is set separately below.
					if (toLevel != nodeLevel) {
						tmpLevel = toLevel - nodeLevel;
						List<TreeNode> allSubList = eipTreeNodeService
								.getSubTreeNodes(subNode.getNodeId());

						if (list != null) {
							for (TreeNode tn : allSubList) {

								// Descendant department rows are rewritten only when the moved
								// child is itself a department.
								if (tn.getNodeType() == NodeType.DEPARTMENT && subNode
										.getNodeType() == NodeType.DEPARTMENT) {
									Department dept = departmentDao
											.get(tn.getRefEntityId());

									if (dept != null) {
										String oldValue = CommonUtil.trim(dept
												.getCompanyNo());
										if (!oldValue.equals(companyNo)) {

											dept.setCompanyNo(companyNo);
											departmentDao.update(dept);
										}
									}
								}

								tn.setNodeLevel(tn.getNodeLevel() + tmpLevel);
								eipTreeNodeService.update(tn);
							}
						}

					}
				}

				// Only children still pointing at the merged node are re-parented, at target level
				// + 1.
				if (subNode.getParentNodeId().equals(treeNode.getNodeId())) {
					subNode.setParentNodeId(toTreeNode.getNodeId());
					subNode.setNodeLevel(toTreeNode.getNodeLevel() + 1);
					treeNodeDao.update(subNode);

					eipTreeNodeService.updateRefParentID(subNode,
							toTreeNode.getNodeId()); // 更新引用节点ID
				}

				if (subNode.getNodeType() == NodeType.DEPARTMENT) {
					Department dept =
							departmentDao.get(subNode.getRefEntityId());
					dept.setCompanyNo(companyNo);

					departmentDao.update(dept);
				}

				// A duplicate post has already been re-parented above; it is then flagged deleted
				// instead of kept as a second copy.
				if (subNode.getNodeType() == NodeType.POST) {
					if (map.containsKey(subNode.getRefEntityId())) {// 目标节点下已存在相同岗位时，将当前岗位节点标记为删除
						subNode.setIsDeleted(true);

						treeNodeDao.update(subNode);
					}
				}

			}
		}

		eipDeptAlterRecService.save(5 // 合并到上级
				, "", toTreeNode, "", list, userProfile);

	}

	/**
	 * Maps each node's entity id to its node id. Nodes sharing an entity id keep the last one, and
	 * a null list gives an empty map.
	 */
	private Map<String, String> getMapData(List<TreeNode> parentSubList) {
		Map<String, String> map = new HashMap<String, String>();

		if (parentSubList == null) {
			return map;
		}

		for (TreeNode node : parentSubList) {
			if (node != null) {
				map.put(node.getRefEntityId(), node.getNodeId());
			}
		}

		return map;
	}

	/**
	 * Creates the merge target and moves the merged nodes' children under it. node_type picks a
	 * new company, with its own company number, or a new department, with the company number of a
	 * department parent; any other type returns without change. The new node is saved under
	 * parent_node_id. Each merged node is then stopped without checks, its direct children move
	 * under the new node with level shifts and company-number rewrites, and its employees are
	 * re-pointed with code 6. One status-change record with code 6 lists all moved children.
	 */
	private void updateByNewJoin(CopyOnWriteArrayList<TreeNode> allList,
			List<TreeNode> list, Params sysParamUtil, OperResult resultBean,
			UserProfile userProfile) {
		String nameZh =
				CommonUtil.trim(sysParamUtil.getPara("companyNameZh"));
		String nameEn =
				CommonUtil.trim(sysParamUtil.getPara("companyNameEn"));
		String name3 =
				CommonUtil.trim(sysParamUtil.getPara("companyName3"));
		String name4 =
				CommonUtil.trim(sysParamUtil.getPara("companyName4"));

		// Blank English, third-language and fourth-language names fall back to the Chinese name;
		// e.g. a blank companyNameEn takes companyNameZh.
		nameEn = nameEn.length() == 0 ? nameZh : nameEn;
		name3 = name3.length() == 0 ? nameZh : name3;
		name4 = name4.length() == 0 ? nameZh : name4;

		String displayNameZh =
				CommonUtil.trim(sysParamUtil.getPara("displayNameZh"));
		String displayNameEn =
				CommonUtil.trim(sysParamUtil.getPara("displayNameEn"));
		String displayName3 =
				CommonUtil.trim(sysParamUtil.getPara("displayName3"));
		String displayName4 =
				CommonUtil.trim(sysParamUtil.getPara("displayName4"));

		// Display names fall back to the Chinese name, except the Chinese display name itself,
		// which stays as given on the company or department row.
		displayNameEn = displayNameEn.length() == 0 ? nameZh : displayNameEn;
		displayName3 = displayName3.length() == 0 ? nameZh : displayName3;
		displayName4 = displayName4.length() == 0 ? nameZh : displayName4;

		String parentNodeId =
				CommonUtil.trim(sysParamUtil.getPara("parent_node_id"));
		String disabledDate =
				CommonUtil.trim(sysParamUtil
						.getPara("disabled_date"));
		String busiNo =
				CommonUtil.trim(sysParamUtil.getPara("busiNo"));

		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
		String refId = "";
		String treeName = "";
		String nodeCompanyNo = "";
		String parentNodeName = "";

		int nodeLevel = 0;
		int newNodeType = sysParamUtil.getParaToInt("node_type"); // 新节点类型

		Tree tree = eipTreeService.getById(treeId);
		if (tree != null) {
			treeName = CommonUtil.trim(tree.getTreeName());
		}

		// A missing parent ends the call before anything is created.
		TreeNode parentTreeNode = treeNodeDao.get(parentNodeId);
		if (parentTreeNode == null) {
			return;
		}

		parentNodeName = CommonUtil.trim(parentTreeNode.getDisplayName());
		nodeLevel = parentTreeNode.getNodeLevel() + 1;

		// Only a department parent supplies a company number; it is replaced below when the new
		// node is a company.
		if (parentTreeNode.getNodeType() == NodeType.DEPARTMENT) {
			Department dept =
					departmentDao.get(parentTreeNode
							.getRefEntityId());
			nodeCompanyNo = dept.getCompanyNo();
		}

		if (newNodeType == NodeType.COMPANY) { // 如果新建为单位

			Company company = new Company();

			// createCompanyID checks uniqueness only against the company cache, for both company
			// and department numbers.
			refId = createCompanyID();

			nodeCompanyNo = refId;
			company.setCompanyNo(refId);
			company.setCompanyNameZh(nameZh);
			company.setCompanyNameEn(nameEn);
			company.setCompanyName3(name3);
			company.setCompanyName4(name4);
			company.setDisplayNameZh(displayNameZh);
			company.setDisplayNameEn(displayNameEn);
			company.setDisplayName3(displayName3);
			company.setDisplayName4(displayName4);
			company.setAccountingEntity(true);
			company.setIsActive(true);
			company.setIsDeleted(false);

			companyDao.save(company);

			EIPService.getLogService("EIP_DEPT").info(userProfile, "单位-新增",
					String.format("新增单位：“%s”，上级单位：“%s”", company.getCompanyName(),
							parentNodeName),
					null, null);

		} else if (newNodeType == NodeType.DEPARTMENT) {
			Department dept = new Department();

			refId = createCompanyID();

			dept.setBusiNo(busiNo);
			dept.setDeptNo(refId);
			dept.setDeptNameZh(nameZh);
			dept.setDeptNameEn(nameEn);
			dept.setDeptName3(name3);
			dept.setDeptName4(name4);
			dept.setDisplayNameZh(displayNameZh);
			dept.setDisplayNameEn(displayNameEn);
			dept.setDisplayName3(displayName3);
			dept.setDisplayName4(displayName4);
			dept.setCompanyNo(nodeCompanyNo);

			departmentDao.save(dept);

			EIPService.getLogService("EIP_DEPT").info(userProfile, "部门-新增",
					String.format("新增部门：“%s”，上级部门：“%s”，%s", dept.getDeptName(),
							parentNodeName, treeName),
					null, null);

		} else {
			return;
		}

		int displayOrder = treeNodeDao.getMaxIndex(treeId, parentNodeId);
		// Display order is read before the save, and the level is parent level + 1.
		nodeLevel = parentTreeNode.getNodeLevel() + 1;

		// The node id is generated here, so the new id is known for the child moves below.
		String nodeId = UUIDUtils.getUUID();
		TreeNode tn = new TreeNode(nodeId, refId,
				parentNodeId);
		tn.setNodeType(newNodeType);
		tn.setActive(true);

		tn.setTreeId(treeId);
		tn.setNodeLevel(nodeLevel);
		tn.setDisplayOrder(displayOrder);

		// The tree node's Chinese display name falls back to the Chinese name here; the English,
		// third-language and fourth-language display names were already defaulted above.
		displayNameZh = displayNameZh.length() == 0 ? nameZh : displayNameZh;
		displayNameEn = displayNameEn.length() == 0 ? nameZh : displayNameEn;
		displayName3 = displayName3.length() == 0 ? nameZh : displayName3;
		displayName4 = displayName4.length() == 0 ? nameZh : displayName4;

		tn.setDisplayNameZh(displayNameZh);
		tn.setDisplayNameEn(displayNameEn);
		tn.setDisplayName3(displayName3);
		tn.setDisplayName4(displayName4);

		tn.setSyncDisplayName(false);

		treeNodeService.save(tn);

		List<TreeNode> allSubListForLog = new ArrayList<TreeNode>();

		for (TreeNode treeNode : list) {
			if (treeNode.getRefEntityId() == null) {
				continue;
			}

			// The node is stopped with isCheck false, so no sub-node or employee checks apply.
			updateCurrentStop(treeNode.getNodeId(), disabledDate, false, userProfile);// 停用被合并节点

			List<TreeNode> subList = eipTreeNodeService
					.getDirectSub(treeNode.getNodeId());// 获取所有直属下级

			allSubListForLog.addAll(subList);

			for (TreeNode subNode : subList) { // 直属下级

				if (subNode.getParentNodeId() == null) {
					continue;
				}

				TreeNode parentNode = tn;

				if (parentNode != null) {
					int toLevel = parentNode.getNodeLevel() + 1;
					int subNodeLevel = subNode.getNodeLevel();
					int tmpLevel = 0;

					if (toLevel != subNodeLevel) {
						tmpLevel = toLevel - subNodeLevel;
						List<TreeNode> allSubList = eipTreeNodeService
						.getSubTreeNodes(subNode.getNodeId());// 当前节点所有的下级节点

						if (list != null) {
							for (TreeNode subTreeNode : allSubList) {

								if (subTreeNode.getNodeType() == NodeType.DEPARTMENT && subNode
										.getNodeType() == NodeType.DEPARTMENT) {
									Department dept = departmentDao
											.get(subTreeNode.getRefEntityId());

									if (dept != null) {
										String oldValue = CommonUtil.trim(dept
												.getCompanyNo());
										if (!oldValue.equals(nodeCompanyNo)) {

											// A record with code 5 and field COMPANY_NO is written
											// for each descendant department whose company number
											// changes, before the row is updated.
											eipDeptAlterRecService.save(5 // 合并到上级
													, subNode, "COMPANY_NO", oldValue
													, nodeCompanyNo, ""
													, userProfile);

											dept.setCompanyNo(nodeCompanyNo);
											departmentDao.update(dept);

										}
									}
								}

								subTreeNode.setNodeLevel(subTreeNode
										.getNodeLevel() + tmpLevel);
								eipTreeNodeService.update(subTreeNode);
							}
						}

					}
				}

				if (subNode.getParentNodeId().equals(treeNode.getNodeId())) {
					subNode.setParentNodeId(tn.getNodeId());
					subNode.setNodeLevel(tn.getNodeLevel() + 1);
					treeNodeDao.update(subNode);

					eipTreeNodeService.updateRefParentID(subNode,
							tn.getNodeId()); // 更新引用节点ID
				}

				if (subNode.getNodeType() == NodeType.DEPARTMENT) {
					Department dept =
							departmentDao.get(subNode.getRefEntityId());
					dept.setCompanyNo(nodeCompanyNo);

					departmentDao.update(dept);
				}

			}

			// Employees are re-pointed from the merged node to the new node after its children
			// have moved.
			deptPostEmpService.updateEmpByReset(treeNode.getNodeId(),
					tn.getNodeId(), 6);// 重新设置信息

		}

		eipDeptAlterRecService.save(6 // 合并新上级节点
				, "", tn, "", allSubListForLog, userProfile);

	}

	/**
	 * Returns a numeric UUID, as text, that is not yet a key in the live company cache, drawing
	 * again on each collision. The loop bound is Long.MAX_VALUE; only after it is exhausted would
	 * a short UUID be returned.
	 */
	private String createCompanyID() {
		String deptId = "";

		ConcurrentHashMap<String, Company> companyMap =
				getContextListenerCacheService().getCurrentCompanyMap();
		deptId = UUIDUtils.getNumUUID() + "";

		for (long i = 0; i < Long.MAX_VALUE; i++) {
			if (!companyMap.containsKey(deptId)) {
				return deptId;
			}

			deptId = UUIDUtils.getNumUUID() + "";
		}

		deptId = UUIDUtils.generateShortUuid();

		return deptId;
	}

	/**
	 * Returns the selected nodes of a tree, in the order of the tree's cached list, minus any node
	 * that has a selected ancestor. Example: selecting A and its grandchild C returns only A. Ids
	 * not found in the tree are dropped.
	 */
	private List<TreeNode> dereplication(String treeId, String nodeIds) {
		String[] arrNodeId = nodeIds.split(",");
		CopyOnWriteArrayList<TreeNode> idsList =
				new CopyOnWriteArrayList<TreeNode>();
		Map<String, String> idMap = new HashMap<String, String>();

		if (arrNodeId == null) {
			return idsList;
		}

		for (String id : arrNodeId) {
			idMap.put(id, id);
		}

		CopyOnWriteArrayList<TreeNode> allList =
				new CopyOnWriteArrayList<TreeNode>();
		CopyOnWriteArrayList<TreeNode> parentList =
				new CopyOnWriteArrayList<TreeNode>();
		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap =
				getContextListenerCacheService().getCurrentTreeNodeMap();

		allList = treeNodeMap.get(treeId);

		for (TreeNode treeNode : allList) {
			if (treeNode == null) {
				continue;
			}

			if (idMap.containsKey(treeNode.getNodeId())) {
				idsList.add(treeNode);
			}

		}

		// Removing from idsList while iterating it is allowed, because a CopyOnWriteArrayList
		// iterator walks a snapshot taken when the loop starts.
		for (TreeNode treeNode : idsList) {

			// parentList is reused, so it is cleared before ConvertUtils fills it with the next
			// node's ancestors.
			parentList.clear();
			ConvertUtils.parentTreeNodeList(allList, parentList, treeNode);

			for (TreeNode parentNode : parentList) { // 祖先节点列表中是否有被选中的节点。

				if (parentNode != null && idMap
						.containsKey(parentNode.getNodeId())) {// 存在祖先节点被选中，则当前节点从集合中删除。

					idsList.remove(treeNode);
					break;
				}

			}

		}

		return idsList;
	}

	private List<HistTreeNode> dereplicationHist(String versionId,
			String treeId, String nodeIds) {

		String[] arrNodeId = nodeIds.split(",");
		CopyOnWriteArrayList<HistTreeNode> idsList =
				new CopyOnWriteArrayList<HistTreeNode>();
		Map<String, String> idMap = new HashMap<String, String>();

		if (arrNodeId == null) {
			return idsList;
		}

		for (String id : arrNodeId) {
			idMap.put(id, id);
		}

		if (!EIPService.getCacheService()
				.keyExists("HIST_TREENODE_KEY@" + versionId)) {
			getContextListenerCacheService().initHistTreeNodeCache(versionId);
		}
		CopyOnWriteArrayList<HistTreeNode> allList =
				new CopyOnWriteArrayList<HistTreeNode>();
		CopyOnWriteArrayList<HistTreeNode> parentList =
				new CopyOnWriteArrayList<HistTreeNode>();
		ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> treeNodeMap =
				(ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) EIPService
						.getCacheService().get("HIST_TREENODE_KEY@" + versionId);

		allList = treeNodeMap.get(treeId);
		for (HistTreeNode treeNode : allList) {
			if (treeNode == null) {
				continue;
			}

			if (idMap.containsKey(treeNode.getNodeId())) {
				idsList.add(treeNode);
			}

		}

		for (HistTreeNode treeNode : idsList) {

			parentList.clear();
			ConvertUtils.parentHistTreeNodeList(allList, parentList, treeNode);

			for (HistTreeNode parentNode : parentList) { // 祖先节点列表中是否有被选中的节点。
				if (parentNode != null && idMap
						.containsKey(parentNode.getRefEntityId())) {// 存在祖先节点被选中，则当前节点从集合中删除。
					idsList.remove(treeNode);
					break;
				}

			}

		}

		return idsList;

	}

	/**
	 * Only reloads the version's history node cache; no merge is applied and the result is
	 * returned untouched.
	 */
	private OperResult updateVersionByJoin(Params sysParamUtil) {
		OperResult resultBean = new OperResult();
		String versionId =
				CommonUtil.trim(sysParamUtil.getPara("version_id"));
		getContextListenerCacheService().initHistTreeNodeCache(versionId);

		return resultBean;
	}

	/**
	 * Stops a node. "current" runs updateCurrentStop with the sub-node and employee checks; any
	 * other version updates the history node only. A blank version_id or tree_id returns only a
	 * message. The node id comes from the camelCase key nodeId.
	 */
	@Transactional("transactionManager_sys")
	public OperResult updateByStop(Map<String, Object> paramMap,
			UserProfile userProfile) {
		OperResult resultBean = new OperResult();

		Params sysParamUtil = new Params(paramMap);

		String versionId =
				CommonUtil.trim(sysParamUtil.getPara("version_id"));
		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
		String nodeId = CommonUtil.trim(sysParamUtil.getPara("nodeId"));
		String disabledDate =
				CommonUtil.trim(sysParamUtil
						.getPara("disabled_date"));

		if (versionId.length() == 0 || treeId.length() == 0) {
			XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId="
					+ versionId + " treeId=" + treeId + "]");
			resultBean.setMessage("参数[versionId,treeId]不允许为空");
			return resultBean;
		}

		if ("current".equals(versionId)) {
			resultBean = updateCurrentStop(nodeId, disabledDate, true, userProfile);
		} else {
			resultBean = updateVersionByStop(versionId, nodeId, disabledDate);
		}
		return resultBean;
	}

	/**
	 * Re-activates a live node. For any version other than "current", the untouched result is
	 * returned.
	 */
	@Transactional("transactionManager_sys")
	public OperResult updateByActive(Map<String, Object> paramMap,
			UserProfile userProfile) {

		OperResult resultBean = new OperResult();

		Params sysParamUtil = new Params(paramMap);

		String versionId =
				CommonUtil.trim(sysParamUtil.getPara("version_id"));
		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
		String nodeId = CommonUtil.trim(sysParamUtil.getPara("nodeId"));
		String disabledDate =
				CommonUtil.trim(sysParamUtil
						.getPara("disabled_date"));

		if (versionId.length() == 0 || treeId.length() == 0) {
			XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId="
					+ versionId + " treeId=" + treeId + "]");
			resultBean.setMessage("参数[versionId,treeId]不允许为空");
			return resultBean;
		}

		if ("current".equals(versionId)) {
			resultBean = updateCurrentActive(nodeId, disabledDate, userProfile);
		}
		return resultBean;
	}

	/**
	 * Stops a live node. A node with no parent, or with parent "0", fails with dept-js-110. With
	 * isCheck, any active descendant fails with dept-js-111-c/d/p, and any employee with status 0
	 * under the node fails with dept-js-112-c/d/p; the suffix follows the node type. After that,
	 * the disabled-date rule sets the active flag, an ORG_TREE company gets a revocation date, a
	 * code-3 record is written, the node is saved and the tree-node cache is rebuilt.
	 */
	private OperResult updateCurrentStop(String nodeId, String disabledDate,
			boolean isCheck, UserProfile userProfile) {
		OperResult resultBean = new OperResult();
		boolean flag = false;
		boolean isActive = true;
		TreeNode node = eipTreeNodeService.getById(nodeId);
		if (node == null || CommonUtil.trim(node.getParentNodeId()).length() == 0
				|| node.getParentNodeId().equals("0")) {

			resultBean.setSuccessful(flag);
			resultBean.setMsgCode("dept-js-110");
			resultBean.setMessage("顶级节点不允许通过合并停用。");
			return resultBean;
		}

		if (isCheck) {
			List<TreeNode> subList =
					eipTreeNodeService.getSubTreeNodes(node.getNodeId());
			if (subList != null && subList.size() > 0) {

				for (TreeNode subNode : subList) {
					if (subNode != null && subNode.isActive()) {
						resultBean.setSuccessful(flag);

						// A node type other than company, department or post still fails here, but
						// without a message code.
						if (node.getNodeType() == NodeType.COMPANY) {
							resultBean.setMsgCode("dept-js-111-c");
							resultBean.setMessage("当前单位在行政组织中存在启用状态的下级"
									+ "部门，请首先停用下级部门。");
						} else if (node.getNodeType() == NodeType.DEPARTMENT) {
							resultBean.setMsgCode("dept-js-111-d");
							resultBean.setMessage("当前部门在行政组织中存在启用状态的下级"
									+ "部门，请首先停用下级部门。");
						} else if (node.getNodeType() == NodeType.POST) {
							resultBean.setMsgCode("dept-js-111-p");
							resultBean.setMessage("当前岗位在行政组织中存在启用状态的下级"
									+ "部门，请首先停用下级部门。");
						}

						return resultBean;
					}

				}

			}

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("nodeId", node.getNodeId());
			param.put("showSubDeptEmp", "true");
			param.put("empStatus", 0);
			List<VDeptPostEmp> list =
					vDeptPostEmpService.findDeptPostEmps(param);

			if (list != null && list.size() > 0) {
				resultBean.setSuccessful(flag);
				if (node.getNodeType() == NodeType.COMPANY) {
					resultBean
							.setMsgCode("dept-js-112-c");
					resultBean.setMessage("当前单位下存在'在职'状态人员，请首先完成"
							+ "人员异动处理。");
				} else if (node.getNodeType() == NodeType.DEPARTMENT) {
					resultBean
							.setMsgCode("dept-js-112-d");
					resultBean.setMessage("当前部门下存在'在职'状态人员，请首先完成"
							+ "人员异动处理。");
				} else if (node.getNodeType() == NodeType.POST) {
					resultBean
							.setMsgCode("dept-js-112-p");
					resultBean.setMessage("当前岗位下存在'在职'状态人员，请首先完成"
							+ "人员异动处理。");
				}

				return resultBean;
			}

		}

		// disDate stays null for a blank date, so stopping a company at once clears its revocation
		// date rather than setting one.
		Date disDate = null;
		if (disabledDate.length() == 0) {
			isActive = false;
		} else {
			Date now = ConvertUtils.getNow();

			disDate = ConvertUtils.dateStrToDate(disabledDate);
			// A date not later than now deactivates immediately; a later date keeps the node
			// active and only records the date.
			if (disDate.compareTo(now) <= 0) {
				isActive = false;
			}

			node.setDisabledDate(disDate);
		}

		if ("ORG_TREE".equals(node
				.getTreeId()) && node.getNodeType() == NodeType.COMPANY) {// 只有在单位树中的单位节点，才更新单位的撤销日期

			Company company = companyDao.findOne(node.getRefEntityId());
			if (company != null) {
				company.setRevocationDate(disDate);
				companyDao.update(company);

				getContextListenerCacheService().initCompanyCache();
			}
		}

		node.setActive(isActive);
		eipDeptAlterRecService.save(3 // 停用
				, node.getNodeId(), node, "", userProfile);
		eipTreeNodeService.update(node);
		flag = true;
		resultBean.setSuccessful(flag);

		getContextListenerCacheService().initTreeNodeCache();
		return resultBean;
	}

	/**
	 * Re-activates a live node. A missing node fails without a code, and an inactive parent fails
	 * with dept-js-113-c/d/p according to node type. Otherwise an ORG_TREE company has its
	 * revocation date cleared, the node becomes active with no disabled date, a code-2 record is
	 * written and the tree-node cache is rebuilt.
	 */
	private OperResult updateCurrentActive(String nodeId, String disabledDate,
			UserProfile userProfile) {

		OperResult resultBean = new OperResult();
		boolean flag = false;
		boolean isActive = true;

		TreeNode node = eipTreeNodeService.getById(nodeId);

		if (node == null) {
			resultBean.setSuccessful(flag);
			return resultBean;
		}

		String pId = CommonUtil.trim(node.getParentNodeId());
		if (pId.length() > 0) {
			TreeNode pNode = eipTreeNodeService.getById(pId);
			if (pNode != null) {
				if (!pNode.isActive()) {
					resultBean.setSuccessful(flag);
					if (node.getNodeType() == NodeType.COMPANY) {
						resultBean.setMsgCode("dept-js-113-c");
						resultBean.setMessage("当前单位所属上级单位为停用状态，请首先启"
								+ "用上级单位。");
					} else if (node.getNodeType() == NodeType.DEPARTMENT) {
						resultBean.setMsgCode("dept-js-113-d");
						resultBean.setMessage("当前部门所属上级单位为停用状态，请首先启"
								+ "用上级单位。");
					} else if (node.getNodeType() == NodeType.POST) {
						resultBean.setMsgCode("dept-js-113-p");
						resultBean
								.setMessage("当前岗位所属上级单位为停用状态，请首先启用上级单位。");
					}

					return resultBean;
				}

			}
		}

		if ("ORG_TREE".equals(node
				.getTreeId()) && node.getNodeType() == NodeType.COMPANY) {// 只有在单位树中的单位节点，才更新单位的撤销日期

			Company company = companyDao.findOne(node.getRefEntityId());
			if (company != null) {
				company.setRevocationDate(null);
				companyDao.update(company);

				getContextListenerCacheService().initCompanyCache();
			}
		}

		isActive = true;
		node.setActive(isActive);
		node.setDisabledDate(null);
		eipDeptAlterRecService.save(2, node.getNodeId(), node, "", userProfile);
		eipTreeNodeService.update(node);
		flag = true;
		resultBean.setSuccessful(flag);

		getContextListenerCacheService().initTreeNodeCache();
		return resultBean;
	}

	/**
	 * Stops a history node of one version with the same date rule as the live path, but without
	 * any checks, records or company update. It then reloads that version's node cache.
	 */
	private OperResult updateVersionByStop(String versionId, String nodeId,
			String disabledDate) {

		OperResult resultBean = new OperResult();
		boolean flag = false;
		boolean isActive = true;

		HistTreeNode node = eipHistTreeNodeService.getById(nodeId);

		if (node == null) {
			resultBean.setSuccessful(flag);
			return resultBean;
		}

		if (disabledDate.length() == 0) {
			isActive = false;
		} else {
			Date now = ConvertUtils.getNow();

			Date disDate = ConvertUtils.dateStrToDate(disabledDate);
			if (disDate.compareTo(now) <= 0) {
				isActive = false;
			}

			node.setDisabledDate(disDate);
		}

		node.setActive(isActive);
		eipHistTreeNodeService.update(node);
		flag = true;
		resultBean.setSuccessful(flag);

		getContextListenerCacheService().initHistTreeNodeCache(versionId);
		return resultBean;
	}

	/**
	 * Renames the entity behind a node. The nodeId parameter is used as the company, department or
	 * post key, not as a tree node id, and nodeType chooses which kind. Names are stored exactly
	 * as given, blanks included. "current" changes live rows and writes a code-1 record; other
	 * versions change that version's history rows.
	 */
	@Transactional("transactionManager_sys")
	public OperResult updateName(Map<String, Object> paramMap,
			UserProfile userProfile) {
		OperResult resultBean = new OperResult();
		Params sysParamUtil = new Params(paramMap);

		String versionId =
				CommonUtil.trim(sysParamUtil.getPara("version_id"));
		String treeId = CommonUtil.trim(sysParamUtil.getPara("tree_id"));
		String nodeId = CommonUtil.trim(sysParamUtil.getPara("nodeId"));
		int nodeType = sysParamUtil.getParaToInt("nodeType", 0);
		String nameZh = CommonUtil.trim(sysParamUtil.getPara("name_cn"));
		String nameEn = CommonUtil.trim(sysParamUtil.getPara("name_en"));
		String name3 = CommonUtil.trim(sysParamUtil.getPara("name_l3"));
		String name4 = CommonUtil.trim(sysParamUtil.getPara("name_l4"));

		String displayNameZh =
				CommonUtil.trim(sysParamUtil.getPara("display_name_cn"));
		String displayNameEn =
				CommonUtil.trim(sysParamUtil.getPara("display_name_en"));
		String displayName3 =
				CommonUtil.trim(sysParamUtil.getPara("display_name_l3"));
		String displayName4 =
				CommonUtil.trim(sysParamUtil.getPara("display_name_l4"));

		if (versionId.length() == 0 || treeId.length() == 0) {
			XLogger.getLogger().myWarn("[updateByMove参数不允许为空：versionId="
					+ versionId + " treeId=" + treeId + "]");
			resultBean.setMessage("参数[versionId,treeId]不允许为空");
			return resultBean;
		}

		if ("current".equals(versionId)) {
			resultBean = updateCurrentName(nodeId, nodeType, nameZh, nameEn,
					name3, name4, displayNameZh, displayNameEn, displayName3,
					displayName4, userProfile);
		} else {
			resultBean = updateCurrentName(versionId, nodeId, nodeType, nameZh,
					nameEn, name3, name4, displayNameZh, displayNameEn,
					displayName3, displayName4);
		}
		return resultBean;
	}

	/**
	 * Updates the live company, department or post named by nodeId, writes a code-1 record before
	 * saving, and rebuilds the matching cache. A missing row fails, while an unknown nodeType
	 * changes nothing yet reports success. Tree node display names are not touched.
	 */
	private OperResult updateCurrentName(String nodeId, int nodeType,
			String nameZh, String nameEn, String name3, String name4,
			String displayNameZh, String displayNameEn, String displayName3,
			String displayName4, UserProfile userProfile) {
		OperResult resultBean = new OperResult();

		boolean flag = false;

		if (NodeType.COMPANY == nodeType) {
			Company company = companyDao.findOne(nodeId);
			if (company == null) {
				resultBean.setSuccessful(flag);
				return resultBean;
			}

			company.setCompanyNameZh(nameZh);
			company.setCompanyNameEn(nameEn);
			company.setCompanyName3(name3);
			company.setCompanyName4(name4);
			company.setDisplayNameZh(displayNameZh);
			company.setDisplayNameEn(displayNameEn);
			company.setDisplayName3(displayName3);
			company.setDisplayName4(displayName4);

			eipDeptAlterRecService.save(1 // 信息维护
					, nodeId, company, "", userProfile);

			companyDao.saveOrUpdate(company);
			getContextListenerCacheService().initCompanyCache();

		} else if (NodeType.DEPARTMENT == nodeType) {
			Department dept = departmentDao.get(nodeId);
			if (dept == null) {
				resultBean.setSuccessful(flag);
				return resultBean;
			}

			dept.setDeptNameZh(nameZh);
			dept.setDeptNameEn(nameEn);
			dept.setDeptName3(name3);
			dept.setDeptName4(name4);
			dept.setDisplayNameZh(displayNameZh);
			dept.setDisplayNameEn(displayNameEn);
			dept.setDisplayName3(displayName3);
			dept.setDisplayName4(displayName4);

			eipDeptAlterRecService.save(1 // 信息维护
					, nodeId, dept, "", userProfile);

			departmentDao.saveOrUpdate(dept);
			getContextListenerCacheService().initDepartmentCache();
			getContextListenerCacheService().initDepartmentCategoryCache();

		} else if (NodeType.POST == nodeType) {
			Post post = postDao.findOne(nodeId);
			if (post == null) {
				resultBean.setSuccessful(flag);
				return resultBean;
			}

			post.setPostNameZh(nameZh);
			post.setPostNameEn(nameEn);
			post.setPostName3(name3);
			post.setPostName4(name4);
			post.setDisplayNameZh(displayNameZh);
			post.setDisplayNameEn(displayNameEn);
			post.setDisplayName3(displayName3);
			post.setDisplayName4(displayName4);

			eipDeptAlterRecService.save(1 // 信息维护
					, nodeId, post, null, "", userProfile);

			postDao.saveOrUpdate(post);
			getContextListenerCacheService().initPostCache();

		}

		flag = true;
		resultBean.setSuccessful(flag);

		return resultBean;
	}

	/**
	 * History counterpart: applies the same field updates to the version's rows, writes no change
	 * record, and reloads the version's matching cache.
	 */
	private OperResult updateCurrentName(String versionId, String nodeId,
			int nodeType, String nameZh, String nameEn, String name3
			, String name4, String displayNameZh, String displayNameEn
			, String displayName3, String displayName4) {
		OperResult resultBean = new OperResult();

		boolean flag = false;

		if (NodeType.COMPANY == nodeType) {
			HistCompany company = histCompanyDao.findOne(nodeId);
			if (company == null) {
				resultBean.setSuccessful(flag);
				return resultBean;
			}

			company.setCompanyNameZh(nameZh);
			company.setCompanyNameEn(nameEn);
			company.setCompanyName3(name3);
			company.setCompanyName4(name4);
			company.setDisplayNameZh(displayNameZh);
			company.setDisplayNameEn(displayNameEn);
			company.setDisplayName3(displayName3);
			company.setDisplayName4(displayName4);

			histCompanyDao.saveOrUpdate(company);
			getContextListenerCacheService().initHistCompanyCache(versionId);

		} else if (NodeType.DEPARTMENT == nodeType) {
			HistDepartment dept = histDepartmentDao
					.findOne(nodeId);
			if (dept == null) {
				resultBean.setSuccessful(flag);
				return resultBean;
			}

			dept.setDeptNameZh(nameZh);
			dept.setDeptNameEn(nameEn);
			dept.setDeptName3(name3);
			dept.setDeptName4(name4);
			dept.setDisplayNameZh(displayNameZh);
			dept.setDisplayNameEn(displayNameEn);
			dept.setDisplayName3(displayName3);
			dept.setDisplayName4(displayName4);

			histDepartmentDao.saveOrUpdate(dept);

			getContextListenerCacheService().initHistDepartmentCache(versionId);

		} else if (NodeType.POST == nodeType) {
			HistPost post = histPostDao.findOne(nodeId);
			if (post == null) {
				resultBean.setSuccessful(flag);
				return resultBean;
			}

			post.setPostNameZh(nameZh);
			post.setPostNameEn(nameEn);
			post.setPostName3(name3);
			post.setPostName4(name4);
			post.setDisplayNameZh(displayNameZh);
			post.setDisplayNameEn(displayNameEn);
			post.setDisplayName3(displayName3);
			post.setDisplayName4(displayName4);

			histPostDao.saveOrUpdate(post);
			getContextListenerCacheService().initHistPostCache(versionId);

		}

		flag = true;
		resultBean.setSuccessful(flag);

		return resultBean;
	}

	/**
	 * Returns a numeric UUID, as text, that is neither a department key nor a company key in the
	 * live caches, drawing again on each collision. The short-UUID fallback applies only after the
	 * Long.MAX_VALUE loop bound is exhausted.
	 */
	public String createDeptNo() {
		String deptId = "";

		ConcurrentHashMap<String, Department> deptMap =
				getContextListenerCacheService().getCurrentDeptMap();
		ConcurrentHashMap<String, Company> companyMap =
				getContextListenerCacheService().getCurrentCompanyMap();

		deptId = UUIDUtils.getNumUUID() + "";

		for (long i = 0; i < Long.MAX_VALUE; i++) {
			if (!deptMap.containsKey(deptId)
					&& !companyMap.containsKey(deptId)) {
				return deptId;
			}

			deptId = UUIDUtils.getNumUUID() + "";
		}

		deptId = UUIDUtils.generateShortUuid();

		return deptId;
	}

	/**
	 * Renames a department and its tree node. A missing department does nothing, and a missing
	 * node updates only the department. The node's display names fall back to the Chinese
	 * department name when blank, while the department row stores the entity's display names as
	 * given, blanks included. The name check runs before the node is saved, and the department,
	 * category and tree-node caches are rebuilt at the end.
	 */
	@Transactional("transactionManager_sys")
	public void updateName(Department entity, UserProfile userProfile) {
		Department dept = departmentDao
				.findOne(entity.getDeptNo());
		TreeNode treeNode = treeNodeDao.findOne(entity.getNodeId());

		if (dept == null) {
			return;
		}

		if (treeNode != null) {

			String displayNameZh =
					CommonUtil.trim(entity.getDisplayNameZh()).length() == 0
							? entity.getDeptNameZh()
							: entity.getDisplayNameZh();
			String displayNameEn =
					CommonUtil.trim(entity.getDisplayNameEn()).length() == 0
							? entity.getDeptNameZh()
							: entity.getDisplayNameEn();
			String displayName3 =
					CommonUtil.trim(entity.getDisplayName3()).length() == 0
							? entity.getDeptNameZh()
							: entity.getDisplayName3();
			String displayName4 =
					CommonUtil.trim(entity.getDisplayName4()).length() == 0
							? entity.getDeptNameZh()
							: entity.getDisplayName4();

			// The code-1 record is written from the request entity before either row changes.
			eipDeptAlterRecService.save(1 // 信息维护
					, entity.getNodeId(), entity, "", userProfile);

			treeNode.setDisplayNameZh(displayNameZh);
			treeNode.setDisplayNameEn(displayNameEn);
			treeNode.setDisplayName3(displayName3);
			treeNode.setDisplayName4(displayName4);

			eipTreeNodeService.checkName(treeNode, entity.getDeptNameZh());
			treeNodeDao.update(treeNode);
		}

		dept.setDeptNameZh(entity.getDeptNameZh());
		dept.setDeptNameEn(entity.getDeptNameEn());
		dept.setDeptName3(entity.getDeptName3());
		dept.setDeptName4(entity.getDeptName4());

		dept.setDisplayNameZh(entity.getDisplayNameZh());
		dept.setDisplayNameEn(entity.getDisplayNameEn());
		dept.setDisplayName3(entity.getDisplayName3());
		dept.setDisplayName4(entity.getDisplayName4());
		dept.setBusiNo(entity.getBusiNo());

		departmentDao.update(dept);

		getContextListenerCacheService().initDepartmentCache();
		getContextListenerCacheService().initDepartmentCategoryCache();
		getContextListenerCacheService().initTreeNodeCache();
	}

	/**
	 * Resolves the display name of the node's management entity and stores it on the node. The
	 * first node of the same tree whose entity id matches wins. Failing that, the company cache
	 * name is used, then the department cache name, then an empty string. The node passed in comes
	 * from the shared live cache, so the name is stored there too.
	 */
	private void setManagementName(TreeNode treeNode,
			ConcurrentHashMap<String, Company> companyMap
			, ConcurrentHashMap<String, Department> deptMap) {
		String name = "";
		String managementId = CommonUtil.trim(treeNode.getManagementEntityId());

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> map =
				getContextListenerCacheService().getCurrentTreeNodeMap();

		CopyOnWriteArrayList<TreeNode> list = null;
		if (map != null) {
			list = map.get(treeNode.getTreeId());
		}

		if (list != null) {
			for (TreeNode node : list) {
				if (node == null) {
					continue;
				}

				if (node != null && managementId.equals(node.getRefEntityId())) {
					name = node.getDisplayName();
					break;
				}

			}
		}

		if (name.length() == 0) {
			Company tmpCompany =
					companyMap.get(treeNode.getManagementEntityId());

			if (tmpCompany != null) {
				name = CommonUtil.trim(tmpCompany.getCompanyName());
			} else {
				Department tmpDept =
						deptMap.get(treeNode.getManagementEntityId());
				if (tmpDept != null) {
					name = CommonUtil.trim(tmpDept.getDeptName());
				}
			}

		}

		treeNode.setManagementEntityName(name);
	}

	/**
	 * Returns the display name for an entity in a tree. The first cached node of that tree with
	 * this entity id gives its display name; otherwise the company name is used, then the
	 * department name, then an empty string. A blank tree or entity id returns an empty string.
	 */
	public String getDisplayNameByRefEntityId(String treeId, String refEntityId) {
		String name = "";
		if (CommonUtil.trim(treeId).length() == 0
				|| CommonUtil.trim(refEntityId).length() == 0) {
			return name;
		}

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> map =
				getContextListenerCacheService().getCurrentTreeNodeMap();
		ConcurrentHashMap<String, Company> companyMap =
				getContextListenerCacheService().getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap =
				getContextListenerCacheService().getCurrentDeptMap();

		CopyOnWriteArrayList<TreeNode> list = null;
		if (map != null) {
			list = map.get(treeId);
		}

		if (list != null) {
			for (TreeNode node : list) {
				if (node == null) {
					continue;
				}

				if (node != null && refEntityId.equals(node.getRefEntityId())) {
					name = node.getDisplayName();
					break;
				}

			}
		}

		if (name.length() == 0) {
			Company tmpCompany = companyMap.get(refEntityId);

			if (tmpCompany != null) {
				name = CommonUtil.trim(tmpCompany.getCompanyName());
			} else {
				Department tmpDept = deptMap.get(refEntityId);
				if (tmpDept != null) {
					name = CommonUtil.trim(tmpDept.getDeptName());
				}
			}

		}

		return name;
	}

	/**
	 * History counterpart of getDisplayNameByRefEntityId. It reads the node, company and
	 * department maps of the given version and uses the same lookup order.
	 */
	public String getHistDisplayNameByRefEntityId(String treeId
			, String versionId, String refEntityId) {

		String name = "";
		if (CommonUtil.trim(treeId).length() == 0
				|| CommonUtil.trim(refEntityId).length() == 0) {
			return name;
		}

		ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> map =
				getContextListenerCacheService().getHistTreeNodeMap(versionId);
		ConcurrentHashMap<String, HistCompany> companyMap =
				getContextListenerCacheService().getHistCompanyMap(versionId);
		ConcurrentHashMap<String, HistDepartment> deptMap =
				getContextListenerCacheService().getHistDeptMap(versionId);

		CopyOnWriteArrayList<HistTreeNode> list = null;
		if (map != null) {
			list = map.get(treeId);
		}

		if (list != null) {
			for (HistTreeNode node : list) {
				if (node == null) {
					continue;
				}

				if (node != null && refEntityId.equals(node.getRefEntityId())) {
					name = node.getDisplayName();
					break;
				}

			}
		}

		if (name.length() == 0) {
			HistCompany tmpCompany = companyMap.get(refEntityId);

			if (tmpCompany != null) {
				name = CommonUtil.trim(tmpCompany.getCompanyName());
			} else {
				HistDepartment tmpDept = deptMap.get(refEntityId);
				if (tmpDept != null) {
					name = CommonUtil.trim(tmpDept.getDeptName());
				}
			}
		}

		return name;
	}

	/**
	 * History counterpart of setManagementName; the node list comes from the version stored on the
	 * node itself.
	 */
	private void setHistManagementName(HistTreeNode treeNode,
			ConcurrentHashMap<String, HistCompany> companyMap
			, ConcurrentHashMap<String, HistDepartment> deptMap) {
		String name = "";
		String managementId = CommonUtil.trim(treeNode.getManagementEntityId());

		ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> map =
				getContextListenerCacheService()
						.getHistTreeNodeMap(treeNode.getVersionId());

		CopyOnWriteArrayList<HistTreeNode> list = null;
		if (map != null) {
			list = map.get(treeNode.getTreeId());
		}

		if (list != null) {
			for (HistTreeNode node : list) {
				if (node == null) {
					continue;
				}

				if (node != null && managementId.equals(node.getRefEntityId())) {
					name = node.getDisplayName();
					break;
				}

			}
		}

		if (name.length() == 0) {
			HistCompany tmpCompany =
					companyMap.get(treeNode.getManagementEntityId());

			if (tmpCompany != null) {
				name = CommonUtil.trim(tmpCompany.getCompanyName());
			} else {
				HistDepartment tmpDept =
						deptMap.get(treeNode.getManagementEntityId());
				if (tmpDept != null) {
					name = CommonUtil.trim(tmpDept.getDeptName());
				}
			}

		}

		treeNode.setManagementEntityName(name);
	}

	/**
	 * Assembles a TreeNodeVO for a live node from the caches. An unknown node, or one with no
	 * entity id, gives an empty VO. The node gets its reference tree and name, the parent's
	 * display name and the management name. The company, department or post is then attached by
	 * node type. For a department, its parent name, company name, reference-department name and
	 * joined category codes and names are also filled in. The node and department objects are the
	 * cached ones, so these fields are written into the cache.
	 */
	public TreeNodeVO getVOById(String nodeId) {
		TreeNodeVO treeNodeVO = new TreeNodeVO();

		ConcurrentHashMap<String, TreeNode> allMap =
				getContextListenerCacheService().getCurrentAllTreeNodeMap();

		TreeNode treeNode = allMap.get(nodeId);

		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return treeNodeVO;
		}

		if (CommonUtil.trim(treeNode.getRefNodeId()).length() > 0) {
			TreeNode refNode = allMap.get(treeNode.getRefNodeId());

			if (refNode != null) {
				treeNode.setRefTreeId(CommonUtil.trim(refNode.getTreeId()));// 引用节点的treeId
				treeNode.setRefNodeName(CommonUtil.trim(refNode.getDisplayName()));// 引用节点的显示名称
				treeNodeVO.setRefNode(refNode);
			}

		}

		// Normalises a null parent id to an empty string on the cached node.
		treeNode.setParentNodeId(CommonUtil.trim(treeNode.getParentNodeId()));
		treeNodeVO.setTreeNode(treeNode);

		TreeNode pNode = eipTreeNodeService
				.getById(treeNode.getParentNodeId());

		if (pNode != null) {
			treeNodeVO.setParentNodeName(CommonUtil.trim(pNode.getDisplayName()));// 上级节点的显示名称
		}

		String refId = treeNode.getRefEntityId();

		ConcurrentHashMap<String, Company> companyMap =
				getContextListenerCacheService().getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap =
				getContextListenerCacheService().getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap =
				getContextListenerCacheService().getCurrentPostMap();

		if (treeNode.getManagementEntityId() != null && treeNode
				.getManagementEntityId().length() > 0) {
			setManagementName(treeNode, companyMap, deptMap);
		}

		if (treeNode.getNodeType() == NodeType.COMPANY) {
			Company company = companyMap.get(refId);
			if (company != null) {
				treeNodeVO.setCompany(company);
			}
		} else if (treeNode.getNodeType() == NodeType.DEPARTMENT) {
			Department dept = deptMap.get(refId);
			if (dept != null) {

				if (treeNode.getParentNodeId() != null && treeNode
						.getParentNodeId().length() > 0) { // 设置上级部门
					String name = getNodeName(companyMap, deptMap, postMap, pNode);
					dept.setParentNodeName(name);
				}

				if (dept.getCompanyNo() != null && dept
						.getCompanyNo().length() > 0) {// 设置公司

					// Outside ORG_TREE, the company name comes from the company's node in
					// ORG_TREE, falling back to the cached company row's name.
					if (!"ORG_TREE".equals(treeNode.getTreeId())) {
						Company company = companyMap.get(dept.getCompanyNo());
						String companyName =
								getDisplayNameByRefEntityId("ORG_TREE",
										dept.getCompanyNo());
						if (CommonUtil.trim(companyName).length() > 0) {
							dept.setCompanyName(companyName);
						} else {
							dept.setCompanyName(company.getCompanyName());
						}
					} else {
						List<TreeNode> companyList =
								new ArrayList<TreeNode>();
						// In ORG_TREE, the first node that ConvertUtils.getCompanyNode collects
						// supplies the name, with the company row as the fallback.
						ConvertUtils.getCompanyNode(treeNode, allMap
								, companyList);

						if (companyList.size() > 0) {
							TreeNode companyTreeNode = companyList.get(0);
							dept.setCompanyName(CommonUtil.trim(companyTreeNode
									.getDisplayName()));
						} else {
							Company company = companyMap.get(dept.getCompanyNo());
							if (company != null) {
								dept.setCompanyName(company.getCompanyName());
							}
						}
					}
				}

				if (dept.getIsRefDept()) {// 设置引用部门

					// The reference department's node is looked up in the same tree by refDeptNo
					// and named from its entity.
					TreeNode refNode = eipTreeNodeService
							.getByRefId(treeNode.getTreeId(), dept.getRefDeptNo());

					String name = getNodeName(companyMap, deptMap, postMap, refNode);
					dept.setRefDeptName(name);
				}

				if (dept.getBusiNo() == null) {
					dept.setBusiNo("");
				}

				// Category codes are sorted by code table: BUSI_FUNCTION_CATEGORY codes build
				// busiFunction and BUSI_LEVEL_CATEGORY codes build busiLevelCategory. Codes from
				// any other table, or unknown to the code table, are ignored. Example: rows F1 and
				// F2 from the function table give "F1,F2", and their display names are joined the
				// same way.
				List<DepartmentCategory> dicList =
						eipDepartmentCategoryService.getByDeptNo(dept.getDeptNo());// 设置业务职能
				// 分类和业务级别

				String functionKey = "";
				String levelKey = "";

				String functionName = "";
				String levelName = "";

				if (dicList != null) {
					for (DepartmentCategory category : dicList) {
						if (category == null) {
							continue;
						}

						IComCodeTableItem iComCodeTableItem =
								EIPService.getComCodeTableService().getCodetableItem(
										category.getCategoryId());
						if (iComCodeTableItem == null) {
							continue;
						}

						if ("BUSI_FUNCTION_CATEGORY".equals(iComCodeTableItem
								.getCodetableId())) {
							functionKey +=
									(iComCodeTableItem.getItemId() + ",");
							functionName +=
									(iComCodeTableItem.getDisplayName() + ",");
						} else if ("BUSI_LEVEL_CATEGORY"
								.equals(iComCodeTableItem.getCodetableId())) {
							levelKey +=
									(iComCodeTableItem.getItemId() + ",");
							levelName +=
									(iComCodeTableItem.getDisplayName() + ",");
						}
					}
				}

				// Each list was built with a comma after every entry, so the last character is cut
				// off; e.g. "F1,F2," becomes "F1,F2".
				if (functionName.length() > 0 && functionName
						.endsWith(",")) {
					functionName =
							functionName.substring(0, functionName
									.length() - 1);
				}

				if (levelName.length() > 0 && levelName.endsWith(",")) {
					levelName =
							levelName.substring(0, levelName.length() - 1);
				}

				if (functionKey.length() > 0 && functionKey
						.endsWith(",")) {
					functionKey =
							functionKey.substring(0, functionKey
									.length() - 1);
				}

				if (levelKey.length() > 0 && levelKey.endsWith(",")) {
					levelKey =
							levelKey.substring(0, levelKey.length() - 1);
				}

				dept.setBusiFunction(functionKey);
				dept.setBusiLevelCategory(levelKey);

				dept.setBusiFunctionName(functionName);
				dept.setBusiLevelCategoryName(levelName);

				treeNodeVO.setDept(dept);
			}
		} else if (treeNode.getNodeType() == NodeType.POST) {
			Post post = postMap.get(refId);
			if (post != null) {
				treeNodeVO.setPost(post);
			}
		}

		// For a reference node, the ref node set above is replaced by a fresh lookup through the
		// tree-node service.
		if (treeNode.isRefNode() && CommonUtil
				.trim(treeNode.getRefNodeId()).length() > 0) {

			TreeNode refNode = eipTreeNodeService
					.getById(treeNode.getRefNodeId());
			treeNodeVO.setRefNode(refNode); // 引用节点

		}

		// For a reference node, the parent is also looked up and attached as parentRefNode.
		if (treeNode.isRefNode() && CommonUtil
				.trim(treeNode.getParentNodeId()).length() > 0) {
			TreeNode parentRefNode = eipTreeNodeService
					.getById(treeNode.getParentNodeId());
			treeNodeVO.setParentRefNode(parentRefNode); // 引用节点父级

		}

		return treeNodeVO;
	}

	/**
	 * History counterpart of getVOById(String). It reads the caches of the given version and
	 * copies each history object into the live type with BeanUtils.copyProperties, so callers
	 * receive TreeNode, Company, Department and Post instances. Properties are copied by matching
	 * name, so target fields without a match stay as the new instance has them. Unlike the live
	 * path, no ref node, parent ref node or reference-department name is set.
	 */
	public TreeNodeVO getVOFromHist(String nodeId, String versionId)
			throws IllegalAccessException, InvocationTargetException {

		TreeNodeVO treeNodeVO = new TreeNodeVO();

		ConcurrentHashMap<String, HistTreeNode> allMap =
				getContextListenerCacheService()
						.getHistAllTreeNodeMap(versionId);

		HistTreeNode treeNode = allMap.get(nodeId);
		if (treeNode == null || treeNode.getRefEntityId() == null) {
			return treeNodeVO;
		}

		if (CommonUtil.trim(treeNode.getRefNodeId()).length() > 0) {
			HistTreeNode refNode = allMap.get(treeNode.getRefNodeId());

			if (refNode != null) {
				treeNode.setRefTreeId(CommonUtil.trim(refNode.getTreeId()));// 引用节点的treeId
				treeNode.setRefNodeName(CommonUtil.trim(refNode
						.getDisplayName()));// 引用节点的显示名称
			}

		}

		// The trim is applied to the cached history node.
		treeNode.setParentNodeId(CommonUtil.trim(treeNode.getParentNodeId()));

		TreeNode treeNodeCurrent = new TreeNode();
		BeanUtils.copyProperties(treeNode, treeNodeCurrent);

		treeNodeVO.setTreeNode(treeNodeCurrent);

		HistTreeNode pNode = allMap.get(treeNode.getParentNodeId());

		if (pNode != null) {
			treeNodeVO.setParentNodeName(CommonUtil.trim(pNode.getDisplayName()));// 上级节点的显示名称
		}

		String refId = treeNode.getRefEntityId();

		ConcurrentHashMap<String, HistCompany> companyMap =
				getContextListenerCacheService()
						.getHistCompanyMap(versionId);
		ConcurrentHashMap<String, HistDepartment> deptMap =
				getContextListenerCacheService()
						.getHistDeptMap(versionId);
		ConcurrentHashMap<String, HistPost> postMap =
				getContextListenerCacheService()
						.getHistPostMap(versionId);

		if (treeNode.getManagementEntityId() != null && treeNode
				.getManagementEntityId().length() > 0) {
			setHistManagementName(treeNode, companyMap, deptMap);
		}

		if (treeNode.getNodeType() == NodeType.COMPANY) {
			HistCompany company = companyMap.get(refId);
			if (company != null) {

				Company companyCurrent = new Company();
				BeanUtils.copyProperties(company, companyCurrent);

				treeNodeVO.setCompany(companyCurrent);
			}
		} else if (treeNode.getNodeType() == NodeType.DEPARTMENT) {
			HistDepartment dept = deptMap.get(refId);
			if (dept != null) {

				if (treeNode.getParentNodeId() != null && treeNode
						.getParentNodeId().length() > 0) { // 设置上级部门
					String name = getNodeNameFromHist(companyMap, deptMap, postMap
							, pNode);
					dept.setParentNodeName(name);
				}

				if (dept.getCompanyNo() != null && dept
						.getCompanyNo().length() > 0) {// 设置公司

					if (!"ORG_TREE".equals(treeNode.getTreeId())) {
						HistCompany company = companyMap.get(dept.getCompanyNo());
						String companyName =
								getHistDisplayNameByRefEntityId("ORG_TREE"
										, versionId, dept.getCompanyNo());
						if (CommonUtil.trim(companyName).length() > 0) {
							dept.setCompanyName(companyName);
						} else {
							dept.setCompanyName(company.getCompanyName());
						}
					} else {
						List<HistTreeNode> companyList =
								new ArrayList<HistTreeNode>();
						ConvertUtils.getHistCompanyNode(treeNode, allMap
								, companyList);

						if (companyList.size() > 0) {
							HistTreeNode companyTreeNode = companyList.get(0);
							dept.setCompanyName(
									CommonUtil
											.trim(companyTreeNode
													.getDisplayName()));
						} else {
							HistCompany company = companyMap.get(dept.getCompanyNo());
							if (company != null) {
								dept.setCompanyName(company.getCompanyName());
							}
						}

					}

				}

				if (dept.getBusiNo() == null) {
					dept.setBusiNo("");
				}

				List<HistDepartmentCategory> dicList =
						eipHistDepartmentCategoryService
								.getByDeptNo(dept.getDeptNo(), versionId);// 设置业务职能分类和业务级别

				String functionKey = "";
				String levelKey = "";

				String functionName = "";
				String levelName = "";

				if (dicList != null) {
					for (HistDepartmentCategory category : dicList) {
						if (category == null) {
							continue;
						}

						IComCodeTableItem iComCodeTableItem =
								EIPService.getComCodeTableService().getCodetableItem(
										category.getCategoryId());
						if (iComCodeTableItem == null) {
							continue;
						}

						if ("BUSI_FUNCTION_CATEGORY".equals(iComCodeTableItem
								.getCodetableId())) {
							functionKey +=
									(iComCodeTableItem.getItemId() + ",");
							functionName +=
									(iComCodeTableItem.getDisplayName() + ",");
						} else if ("BUSI_LEVEL_CATEGORY"
								.equals(iComCodeTableItem.getCodetableId())) {
							levelKey +=
									(iComCodeTableItem.getItemId() + ",");
							levelName +=
									(iComCodeTableItem.getDisplayName() + ",");
						}
					}
				}

				if (functionName.length() > 0 && functionName
						.endsWith(",")) {
					functionName =
							functionName.substring(0, functionName
									.length() - 1);
				}

				if (levelName.length() > 0 && levelName.endsWith(",")) {
					levelName =
							levelName.substring(0, levelName.length() - 1);
				}

				if (functionKey.length() > 0 && functionKey
						.endsWith(",")) {
					functionKey =
							functionKey.substring(0, functionKey
									.length() - 1);
				}

				if (levelKey.length() > 0 && levelKey.endsWith(",")) {
					levelKey =
							levelKey.substring(0, levelKey.length() - 1);
				}

				dept.setBusiFunction(functionKey);
				dept.setBusiLevelCategory(levelKey);

				dept.setBusiFunctionName(functionName);
				dept.setBusiLevelCategoryName(levelName);

				Department deptCurrent = new Department();
				BeanUtils.copyProperties(dept, deptCurrent);

				treeNodeVO.setDept(deptCurrent);
			}
		} else if (treeNode.getNodeType() == NodeType.POST) {
			HistPost post = postMap.get(refId);
			if (post != null) {
				Post postCurrent = new Post();
				BeanUtils.copyProperties(post, postCurrent);

				treeNodeVO.setPost(postCurrent);
			}
		}

		return treeNodeVO;
	}

	/**
	 * Chooses the live or history VO by versionId, with blank counting as "current", then fills in
	 * the department level and the reference name. On the history path any exception is printed
	 * and the VO built so far is returned; that is an empty VO when getVOFromHist itself fails.
	 */
	public TreeNodeVO getVOById(String nodeId, String versionId) {
		TreeNodeVO treeNodeVO = new TreeNodeVO();

		versionId = CommonUtil.trim(versionId);
		if (versionId.length() == 0 || "current".equals(versionId)) {
			treeNodeVO = getVOById(nodeId);

			setCurrentDeptLevel(treeNodeVO);
			setRefNodeName(treeNodeVO); // 设置引用节点名称
		} else {
			try {
				treeNodeVO = getVOFromHist(nodeId, versionId);

				setHistDeptLevel(treeNodeVO, versionId);
				setHistRefNodeName(versionId, treeNodeVO); // 设置历史查询的引用节点名称
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return treeNodeVO;
	}

	/**
	 * Sets the VO's reference name. A non-reference node, a company node, or a VO with no ref node
	 * uses the node's own display name. Otherwise the name is built from the ref node using the
	 * live caches: a department gives "Company.Dept", a post under a company gives "Company.Post",
	 * and a post under a department gives "Company.Dept.Post". Example: post Accountant under
	 * department Finance of company HQ gives "HQ.Finance.Accountant". A VO with no tree node is
	 * left unchanged.
	 */
	public void setRefNodeName(TreeNodeVO treeNodeVO) {
		if (treeNodeVO.getTreeNode() == null) {
			return;
		}

		// 非引用节点或单位节点，直接使用自身显示名称
		if (treeNodeVO.getRefNode() == null
				|| !treeNodeVO.getTreeNode().isRefNode()
				|| treeNodeVO.getTreeNode().getNodeType() == NodeType.COMPANY) {
			treeNodeVO.setRefNodeName(treeNodeVO.getTreeNode().getDisplayName());
			return;
		}

		StringBuffer name = new StringBuffer();
		TreeNode refNode = treeNodeVO.getRefNode();
		if (refNode.getNodeType() == NodeType.DEPARTMENT) {
			String companyName = getCompanyName(refNode);
			if (companyName.length() > 0) {
				name.append(companyName);
				name.append(SPLIT);
			}
		} else if (refNode.getNodeType() == NodeType.POST) {
			ConcurrentHashMap<String, TreeNode> allMap =
					getContextListenerCacheService().getCurrentAllTreeNodeMap();
			String parentId = refNode.getParentNodeId();
			// When the post's parent is not in the live cache, only the post's own name is used.
			if (allMap.containsKey(parentId)) {
				TreeNode parentNode = allMap.get(parentId);

				if (parentNode.getNodeType() == NodeType.COMPANY) {
					name.append(CommonUtil
							.trim(parentNode.getDisplayName()));
					name.append(SPLIT);
				} else if (parentNode.getNodeType() == NodeType.DEPARTMENT) {
					String companyName = getCompanyName(refNode);

					name.append(companyName);
					name.append(SPLIT);
					name.append(CommonUtil
							.trim(parentNode.getDisplayName()));
					name.append(SPLIT);
				}

			}

		}

		name.append(CommonUtil
				.trim(treeNodeVO.getRefNode().getDisplayName()));
		treeNodeVO.setRefNodeName(name.toString());
	}

	/**
	 * Walks the node's ancestors in its tree, as listed by ConvertUtils.parentTreeNodeList,
	 * reverses that list and returns the display name of the first company found, or an empty
	 * string. When there are several companies, which one comes first depends on the order
	 * parentTreeNodeList produces.
	 */
	private String getCompanyName(TreeNode treeNode) {
		String name = "";
		CopyOnWriteArrayList<TreeNode> parentTreeNodeList =
				new CopyOnWriteArrayList<TreeNode>();

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> map =
				getContextListenerCacheService().getCurrentTreeNodeMap();

		CopyOnWriteArrayList<TreeNode> list = null;
		if (map != null) {
			list = map.get(treeNode.getTreeId());
		}

		ConvertUtils.parentTreeNodeList(list, parentTreeNodeList, treeNode);

		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		nodeList.addAll(parentTreeNodeList);
		Collections.reverse(nodeList);

		for (TreeNode tn : nodeList) {
			if (tn != null) {
				if (tn.getNodeType() == NodeType.COMPANY) {// 获取单位全名
					name = CommonUtil.trim(tn.getDisplayName());
					break;
				}
			}
		}

		return name;
	}

	/**
	 * History counterpart of getCompanyName, walking the ancestors in the given version's node
	 * list.
	 */
	private String getCompanyName(HistTreeNode treeNode, String versionId) {
		String name = "";
		CopyOnWriteArrayList<HistTreeNode> parentTreeNodeList =
				new CopyOnWriteArrayList<HistTreeNode>();

		ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> map =
				getContextListenerCacheService()
						.getHistTreeNodeMap(versionId);

		CopyOnWriteArrayList<HistTreeNode> list = null;
		if (map != null) {
			list = map.get(treeNode.getTreeId());
		}

		ConvertUtils.parentHistTreeNodeList(list, parentTreeNodeList, treeNode);

		List<HistTreeNode> nodeList = new ArrayList<HistTreeNode>();
		nodeList.addAll(parentTreeNodeList);
		Collections.reverse(nodeList);

		for (HistTreeNode tn : nodeList) {
			if (tn != null) {
				if (tn.getNodeType() == NodeType.COMPANY) {// 获取单位全名
					name = CommonUtil.trim(tn.getDisplayName());
					break;
				}
			}
		}

		return name;
	}

	/**
	 * History counterpart of setRefNodeName. The ref node is copied into a HistTreeNode to search
	 * the version's ancestors. The branch, however, follows the VO's own node type, a post's
	 * parent is looked up in the live cache, and the final part is the VO node's own display name.
	 * VOs built by getVOFromHist carry no ref node, so for them the first branch always applies.
	 */
	private void setHistRefNodeName(String versionId, TreeNodeVO treeNodeVO) {

		// 非引用节点或单位节点，直接使用自身显示名称
		if (treeNodeVO.getRefNode() == null || treeNodeVO.getTreeNode() == null
				|| !treeNodeVO.getTreeNode().isRefNode()
				|| treeNodeVO.getTreeNode().getNodeType() == NodeType.COMPANY) {
			treeNodeVO.setRefNodeName(treeNodeVO.getTreeNode().getDisplayName());
			return;
		}

		StringBuffer name = new StringBuffer();
		TreeNode refNode = treeNodeVO.getRefNode();
		HistTreeNode histRefNode = new HistTreeNode();

		try {
			BeanUtils.copyProperties(refNode, histRefNode);
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (treeNodeVO.getTreeNode().getNodeType() == NodeType.DEPARTMENT) {
			String companyName = getCompanyName(histRefNode, versionId);
			if (companyName.length() > 0) {
				name.append(companyName);
				name.append(SPLIT);
			}
		} else if (treeNodeVO.getTreeNode().getNodeType() == NodeType.POST) {
			ConcurrentHashMap<String, TreeNode> allMap =
					getContextListenerCacheService().getCurrentAllTreeNodeMap();
			String parentId = refNode.getParentNodeId();
			if (allMap.containsKey(parentId)) {
				TreeNode parentNode = allMap.get(parentId);

				if (parentNode.getNodeType() == NodeType.COMPANY) {
					name.append(CommonUtil
							.trim(parentNode.getDisplayName()));
					name.append(SPLIT);
				} else if (parentNode.getNodeType() == NodeType.DEPARTMENT) {
					String companyName = getCompanyName(histRefNode, versionId);

					name.append(companyName);
					name.append(SPLIT);
					name.append(CommonUtil
							.trim(parentNode.getDisplayName()));
					name.append(SPLIT);
				}

			}

		}

		name.append(CommonUtil
				.trim(treeNodeVO.getTreeNode().getDisplayName()));
		treeNodeVO.setRefNodeName(name.toString());

	}

	/**
	 * Sets deptLevel on the VO's node from the live all-node cache, counting the steps up to the
	 * nearest company ancestor.
	 */
	private void setCurrentDeptLevel(TreeNodeVO vo) {
		if (vo == null || vo.getTreeNode() == null) {
			return;
		}

		if (vo.getTreeNode().getTreeId() == null) {
			return;
		}

		ConcurrentHashMap<String, TreeNode> allMap =
				getContextListenerCacheService().getCurrentAllTreeNodeMap();
		int level = 0;

		countLevel(vo, allMap, level, vo.getTreeNode().getParentNodeId());
	}

	/**
	 * Like setCurrentDeptLevel but for a history version; only nodes of ORG_TREE get a level.
	 */
	private void setHistDeptLevel(TreeNodeVO vo, String versionId) {
		if (vo == null || vo.getTreeNode() == null) {
			return;
		}

		if (vo.getTreeNode().getTreeId() == null) {
			return;
		}

		if (!"ORG_TREE".equals(vo.getTreeNode().getTreeId())) {
			return;
		}

		ConcurrentHashMap<String, HistTreeNode> allMap =
				getContextListenerCacheService()
						.getHistAllTreeNodeMap(versionId);
		int level = 0;

		countHistLevel(vo, allMap, level, vo.getTreeNode().getParentNodeId());

	}

	/**
	 * Walks up from parentNodeId. A company parent sets level + 1 and stops; any other parent
	 * recurses with level + 1. Example: a department directly under a company gets 1, and one
	 * under a department that sits under a company gets 2. Reaching a blank parent id sets 0, and
	 * an id missing from the map ends the walk with the level unchanged.
	 */
	private void countLevel(TreeNodeVO vo,
			ConcurrentHashMap<String, TreeNode> allMap, int level,
			String parentNodeId) {
		if (parentNodeId == null || CommonUtil.trim(parentNodeId)
				.length() == 0) {
			vo.getTreeNode().setDeptLevel(0);
			return;
		}

		if (allMap.containsKey(parentNodeId)) {
			TreeNode tn = allMap.get(parentNodeId);
			String pId = tn.getParentNodeId();

			if (tn != null && tn.getNodeType() == NodeType.COMPANY) {
				vo.getTreeNode().setDeptLevel(level + 1);
				return;
			} else {
				countLevel(vo, allMap, level + 1, pId);
			}
		}
	}

	/**
	 * History counterpart of countLevel over a version's all-node map.
	 */
	private void countHistLevel(TreeNodeVO vo,
			ConcurrentHashMap<String, HistTreeNode> allMap, int level,
			String parentNodeId) {
		if (parentNodeId == null || CommonUtil.trim(parentNodeId)
				.length() == 0) {
			vo.getTreeNode().setDeptLevel(0);
			return;
		}

		if (allMap.containsKey(parentNodeId)) {
			HistTreeNode tn = allMap.get(parentNodeId);
			String pId = tn.getParentNodeId();

			if (tn != null && tn.getNodeType() == NodeType.COMPANY) {
				vo.getTreeNode().setDeptLevel(level + 1);
				return;
			} else {
				countHistLevel(vo, allMap, level + 1, pId);
			}
		}

	}

	/**
	 * Returns the name of the entity behind a node, taken from the company, department or post
	 * cache according to node type. A missing entity, or any other type, gives an empty string.
	 * Entity names are used here, not node display names.
	 */
	private String getNodeName(ConcurrentHashMap<String, Company> companyMap,
			ConcurrentHashMap<String, Department> deptMap,
			ConcurrentHashMap<String, Post> postMap, TreeNode node) {

		String name = "";
		String refId = node.getRefEntityId();

		if (node.getNodeType() == NodeType.COMPANY) {
			Company company = companyMap.get(refId);
			if (company != null) {
				name = company.getCompanyName();
			}
		} else if (node.getNodeType() == NodeType.DEPARTMENT) {
			Department dept = deptMap.get(refId);
			if (dept != null) {
				name = dept.getDeptName();
			}
		} else if (node.getNodeType() == NodeType.POST) {
			Post post = postMap.get(refId);
			if (post != null) {
				name = post.getPostName();
			}
		}

		return name;
	}

	/**
	 * History counterpart of getNodeName over a version's maps.
	 */
	private String getNodeNameFromHist(
			ConcurrentHashMap<String, HistCompany> companyMap,
			ConcurrentHashMap<String, HistDepartment> deptMap,
			ConcurrentHashMap<String, HistPost> postMap, HistTreeNode node) {

		String name = "";
		String refId = node.getRefEntityId();

		if (node.getNodeType() == NodeType.COMPANY) {
			HistCompany company = companyMap.get(refId);
			if (company != null) {
				name = company.getCompanyName();
			}
		} else if (node.getNodeType() == NodeType.DEPARTMENT) {
			HistDepartment dept = deptMap.get(refId);
			if (dept != null) {
				name = dept.getDeptName();
			}
		} else if (node.getNodeType() == NodeType.POST) {
			HistPost post = postMap.get(refId);
			if (post != null) {
				name = post.getPostName();
			}
		}

		return name;
	}

	/**
	 * Returns "1" when the parent is neither in the current cache nor stored, or is itself a root
	 * (null parentNodeId); a parent saved earlier in the same call, not yet cached, is read from
	 * the database. Otherwise count starts at 1 and adds one for each existing direct child of the
	 * parent, giving the position the next child takes. Example: a parent with 3 direct
	 * children gives count 4, which is passed with parent level + 1 and the parent's own full
	 * order to ConvertUtils.getFullOrder. Callers compute this before saving the new node;
	 * computing it afterwards would count the new node as well.
	 */
	public String getFullOrder(String parentNodeId) {
		String fullOrder = 1 + "";
		int count = 1;

		ConcurrentHashMap<String, TreeNode> allMap =
				getContextListenerCacheService().getCurrentAllTreeNodeMap();
		TreeNode parentNode = allMap.get(parentNodeId);
		if (parentNode == null && parentNodeId != null) {// saved in this call, not cached yet
			parentNode = eipTreeNodeService.getById(parentNodeId);
		}
		if (parentNode == null || parentNode.getParentNodeId() == null
				|| parentNode.getNodeId() == null) {
			return fullOrder;
		}

		// Only direct children add to the count; e.g. a parent with children B and C, where C has
		// a child D, gives a count of 3.
		List<TreeNode> list =
				eipTreeNodeService.getSubTreeNodes(parentNode.getNodeId());// 获取当前节点（选中节点）所有的下级节点
		for (TreeNode tn : list) {
			if (tn == null) {
				continue;
			}

			if (parentNode.getNodeId().equals(tn.getParentNodeId())) {// 以选中节点为父节点的节点个数
				count++;
			}
		}

		fullOrder = ConvertUtils.getFullOrder(parentNode.getNodeLevel()
				+ 1, count, parentNode.getFullOrder());
		return fullOrder;
	}

	/**
	 * 根据组织简码或组织名称来查找组织
	 */
	public Department getDepartmentByNoOrName(String deptNoOrName) {
		return departmentDao.getDepartmentByNoOrName(deptNoOrName);
	}
}
