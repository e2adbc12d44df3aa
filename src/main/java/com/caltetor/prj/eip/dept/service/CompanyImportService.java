/*
 * Imports a company's contacts spreadsheet and exports contacts and org-tree data. The import
 * takes the company name from the first row map. For each data row it creates any missing
 * department nodes along the row's slash path, creates or reuses the post and its tree node, and
 * passes the row to employeeService.saveEmp. Per-row messages go into a map keyed by row index,
 * and key 0 holds the row count. One full-name-to-node map is shared across all rows, so nodes
 * created for earlier rows are reused by later ones. The department, category, post and tree
 * caches are reloaded after every import, whether it succeeds or fails. The export side rebuilds
 * ContactsVO or DeptExpVO rows from tree nodes and the cached company, department and post maps.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.account.service.AccountEntityService;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.dao.DepartmentDao;
import com.caltetor.prj.eip.dept.dao.PostDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.ContactsVO;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DeptExpVO;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.entity.TreeNodeVO;
import com.caltetor.prj.eip.dept.util.CommonImportCheckUtils;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.DeptPostEmpBusiService;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip.emp.service.EmployeeService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Serves as an IExcelImportHandler; semiAutomaticImport does the work, while customExcelImport
 * does nothing.
 */
@Service("eipCompanyImportService")
public class CompanyImportService implements IExcelImportHandler {

	/**
	 * Label for post type key 0. It is accepted by checkPostType and written out by getDataByNode.
	 */
	public final static String POST_TYPE_NAME_COMMON = "普通职务";

	/**
	 * Label for every post type key other than 0, both in checks and in exports.
	 */
	public final static String POST_TYPE_NAME_MR = "管理职务";

	/**
	 * Only IS_YES and IS_NO (or an empty cell) pass checkIsPartTime; exports write one of them for
	 * the part-time flag.
	 */
	public final static String IS_YES = "是";

	public final static String IS_NO = "否";

	/**
	 * A parent id equal to this value, or an empty one, makes getDataByTree treat the node as a
	 * root with no parent name.
	 */
	private static final String ROOTPID = "0";

	/**
	 * Post type value that getDataByNode maps to the common label; any other value maps to the
	 * management label.
	 */
	private final static int POST_TYPE_NAME_COMMON_KEY = 0;

	/**
	 * Separator used both in spreadsheet department paths and in tree-node full names, so the two
	 * can be joined into map keys.
	 */
	public static final String FILE_SPLIT = "/";

	/**
	 * Status labels written by getDataByTree for active and inactive nodes.
	 */
	private final static String ACTIVE_START = "启用";

	private final static String ACTIVE_STOP = "停用";

	/**
	 * Result-map key for sheet-level messages; data rows are read from dataList index START_ROW +
	 * 1 onward.
	 */
	private final static int START_ROW = 2;

	@Autowired
	private DeptPostEmpBusiService deptPostEmpBusiService;

	@Autowired
	private EmployeeService employeeService;

	@Autowired
	private AccountEntityService accountService;

	@Autowired
	private IDepartmentService eipDepartmentService;

	@Autowired
	private TreeNodeService treeNodeService;

	@Autowired
	private IDepartmentService departmentService;

	@Autowired
	private CompanyDao companyDao;

	@Autowired
	private DepartmentDao departmentDao;

	@Autowired
	private PostDao postDao;

	@Autowired
	private PostService postService;

	@Autowired
	private TreeNodeDao treeNodeDao;

	@Autowired
	private DeptPostEmpService deptPostEmpService;

	/**
	 * Not injected; it is resolved lazily through getContextListenerCacheService.
	 */
	private ContextListenerService contextListenerService;

	public CompanyImportService() {

	}

	/**
	 * On first use, looks up ContextListenerService from the Spring context and keeps it in the
	 * field; later calls return the cached bean.
	 */
	private ContextListenerService getContextListenerCacheService() {
		if (contextListenerService == null)
			contextListenerService = SpringContextHolder.getBean(ContextListenerService.class);
		return contextListenerService;
	}

	/**
	 * Returns null, so a caller of this handler method gets no result map.
	 */
	@Override
	public Map<Integer, String> customExcelImport(UserProfile user, File excelFile, ExcelImportParam param) {
		return null;
	}

	/**
	 * Stores allCount under key 0 and an empty string under each key from 3 to allCount + 2. For
	 * example, allCount 2 fills keys 3 and 4.
	 */
	private void setError(Map<Integer, String> returnMap, int allCount, String errMsg) {

		returnMap.put(0, String.valueOf(allCount));

		for (int i = 1; i <= allCount; i++) {
			returnMap.put(2 + (i), "");
		}
	}

	/**
	 * For each map from index 3 on, puts a blank string under that map's rowIndex. Every such map
	 * must hold an Integer "rowIndex", otherwise the cast or the unboxing throws.
	 */
	private void setAllError(List<Map<String, Object>> dataList, Map<Integer, String> returnMap, String errorMsg) {
		for (int i = 3; i < dataList.size(); i++) {
			Map<String, Object> data = dataList.get(i);
			int rowIndex = (Integer) data.get("rowIndex");
			returnMap.put(rowIndex, "    ");
		}
	}

	@SuppressWarnings("resource")
	@Override
	@Transactional("transactionManager_sys")
	public Map<Integer, String> semiAutomaticImport(UserProfile uservalue, List<Map<String, Object>> dataList,
			ExcelImportParam param) {
		Map<Integer, String> returnMap = new HashMap<Integer, String>();
		try {
			// Indexes 0 to 2 are not data rows, so 3 is subtracted only when at least 3 maps
			// exist. For example, 10 maps give a count of 7. A null list throws here and ends in
			// the catch block.
			int allCount = dataList.size();
			if (allCount >= 3) {
				allCount -= 3;
			}

			// Key 0 carries the data-row count for the caller. Some failure branches below reset
			// it to 0 or 1.
			returnMap.put(0, String.valueOf(allCount));
			// Starts from the node id passed in param, but it is always replaced by the node id of
			// the company found by name.
			String nodeId = param.getParam();
			// Snapshot of the cached ORG_TREE nodes keyed by node id. Nodes created during this
			// import are not added to it.
			Map<String, TreeNode> orgTreeNodeMap = getOrgTreeMap();

			ContactsVO companyVO = new ContactsVO();
			String companyName = "";
			if (dataList == null || dataList.size() <= 0) {
				String errorMsg = "数据为空.";
				returnMap.put(START_ROW, errorMsg);

				returnMap.put(0, String.valueOf("0"));
				return returnMap;
			}
			// The company name comes from the deptPath cell of the first map, not from a data row.
			Map<String, Object> data = dataList.get(0);
			String deptPath = CommonUtil.trim((String) data.get("deptPath"));

			companyVO.setDeptPath(deptPath);

			companyName = CommonUtil.trim(companyVO.getDeptPath());

			// An empty company name puts the message on START_ROW and a blank entry on every data
			// row; key 0 keeps the full count.
			if (companyName.length() == 0) {
				String errorMsg = "单位名称不允许为空.";
				returnMap.put(START_ROW, errorMsg);
				setAllError(dataList, returnMap, errorMsg);
				return returnMap;
			}

			// When the company name fails the path check, key 0 is reset to 1 so that only the
			// sheet-level row counts.
			if (!CommonImportCheckUtils.checkDeptPath(companyName, START_ROW, returnMap)) {

				returnMap.put(0, String.valueOf("1"));
				return returnMap;
			}

			if (!CommonImportCheckUtils.checkCompanyName(companyName, START_ROW, returnMap))
				return returnMap;

			// The company must already exist in the tree. If it doesn't, every data row is marked
			// and nothing is created.
			TreeNode companyNode = treeNodeService.getByCompanyName(companyName);
			if (companyNode == null) {
				String errorMsg = "不存在此单位,请首先建立单位信息.";
				returnMap.put(START_ROW, errorMsg);

				returnMap.put(0, String.valueOf("1"));
				setAllError(dataList, returnMap, errorMsg);
				return returnMap;
			}
			nodeId = CommonUtil.trim(companyNode.getNodeId());
			// Writes the resolved node id back into param, so saveDept, savePost and saveEmp all
			// receive the company node actually used.
			param.setParam(nodeId);

			TreeNode selectNode = orgTreeNodeMap.get(nodeId);
			List<TreeNode> subList = treeNodeService.getSubTreeNodes(nodeId);// 此Node下面的所有子结点，很多数据都是从这些子结点中取出的。
			// Full-name keys let rows address existing nodes by path. The company node is added as
			// well, so the first path segment finds it as its parent.
			Map<String, TreeNode> fullNameMap = getFullNameMap(orgTreeNodeMap, subList);

			fullNameMap.put(selectNode.getFullName(), selectNode);
			String selectNodeFullName = selectNode.getFullName();
			// Data rows begin right after START_ROW. Each row is handled on its own, and a failed
			// check skips only that row.
			for (int i = START_ROW + 1; i < dataList.size(); i++) {
				Map<String, Object> data1 = dataList.get(i);
				ContactsVO vo = new ContactsVO();
				String errorMsg = "";

				int rowIndex = (Integer) data1.get("rowIndex");
				String seqDesc = CommonUtil.trim((String) data1.get("seq"));
				// A blank sequence cell defaults to 10. A non-numeric cell records an error for
				// the row and skips all further work on it.
				int seq = 10;
				if (StringUtils.isNotBlank(seqDesc)) {
					if (!CommonUtil.isNumber(seqDesc)) {
						errorMsg = "顺序无效，不是数字类型.";
						returnMap.put(rowIndex, errorMsg);
						continue;
					}

					seq = Integer.valueOf(seqDesc);
				}

				// initVo strips one leading separator from the path, so "/A/B" and "A/B" give the
				// same department keys below.
				initVo(vo, data1);
				vo.setSeq(seq);
				// 每一项内容都填入vo,然后用vo里的值去验证
				if (CommonImportCheckUtils.checkDeptPath(vo.getDeptPath(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkPostName(vo.getPostName(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkEmpName(vo.getEmpName(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkEmpNo(vo.getEmpNo(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkAccountName(vo.getPersionId(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkIsPartTime(vo.getIsPartTime(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkPostType(vo.getPostType(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkBusinessName(vo.getBusinessName(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkOfficePhone(vo.getOfficePhone(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkMobilePhone(vo.getMobilePhone(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkHomePhone(vo.getHomePhone(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkEmail(vo.getEmail(), rowIndex, returnMap)
						&& CommonImportCheckUtils.checkFaxNo(vo.getFaxNo(), rowIndex, returnMap)) {

					// The && chain stops at the first failing check, so each row records at most
					// one check failure, and no department, post or employee is saved for it.
					String deptPath1 = vo.getDeptPath();
					if (deptPath1.length() != 0) {
						// Walks the path left to right, so each parent is created and stored in
						// fullNameMap before its child asks for it. Empty segments, such as the
						// middle one in "A//B", are skipped.
						String[] arr = deptPath1.split(FILE_SPLIT);
						String cumsumName = "";
						// 生成部门
						for (String currentName : arr) {
							if (currentName.length() > 0) {
								cumsumName += (FILE_SPLIT + currentName);
								String currentFullName = selectNodeFullName + cumsumName;
								// The parent key is the current key with "/" plus the segment
								// removed. For company "Co" and path "A/B", segment B gives
								// current "Co/A/B" and parent "Co/A".
								String parentFullName = currentFullName.substring(0,
										currentFullName.length() - (currentName.length() + 1));
								saveDept(vo, parentFullName, currentFullName, currentName, selectNode, orgTreeNodeMap,
										fullNameMap, uservalue, param);
							}
						}
					}

					String postName = vo.getPostName();

					// A row with no post name creates no post; the employee is still passed to
					// saveEmp.
					if (postName.length() > 0) {
						savePost(vo, selectNode, orgTreeNodeMap, fullNameMap, uservalue, param);
					}

					// Runs for every row that passed validation. It receives rowIndex and
					// returnMap, together with the shared node maps and param.
					employeeService.saveEmp(param, vo, selectNode, orgTreeNodeMap, fullNameMap, rowIndex, returnMap,
							uservalue);
				}
			}

			// A single log entry is written for the whole import, after all rows.
			String content = String.format("\t导入“%s”单位通讯录", companyName);
			EIPService.getLogService("EIP_DEPT").info(uservalue, "导入通讯录", content, null, null);

		} catch (Exception e) {
			// Any exception stops the remaining rows. Rows already processed keep their entries in
			// returnMap, but their database writes are undone by the rollback flag below.
			XLogger.getLogger().myWarn("[执行semiAutomaticImport异常： " + e.toString() + "]");
			e.printStackTrace();
			// Marks the Spring transaction rollback-only, so the method can still return its
			// result map normally while nothing from this import is committed.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			returnMap.put(START_ROW, "导入失败.");
			// For a null dataList, only the generic failure message at START_ROW is set.
			if (dataList != null)
				setAllError(dataList, returnMap, e.toString());

		} finally {
			// Runs in this method's finally block, which executes before the surrounding
			// transaction commits or rolls back. It runs on the empty-data path as well as on
			// errors.
			getContextListenerCacheService().initDepartmentCache();
			getContextListenerCacheService().initDepartmentCategoryCache();
			getContextListenerCacheService().initPostCache();
			getContextListenerCacheService().initTreeNodeCache();
		}
		return returnMap;
	}

	private void saveDept(ContactsVO vo, String parentFullName, String currentFullName, String currentName,
			TreeNode selectNode, Map<String, TreeNode> orgTreeNodeMap, Map<String, TreeNode> fullNameMap,
			UserProfile userProfile, ExcelImportParam param) {

		// Does nothing when a node with this full name already exists, so re-importing the same
		// path creates no duplicate department.
		boolean isExist = fullNameMap.containsKey(currentFullName);
		String parentNodeName = "";
		if (!isExist) {
			TreeNode parentTreeNode = fullNameMap.get(parentFullName);
			int level = selectNode.getNodeLevel() + 1;
			// If the parent key is unknown, the segment is silently skipped, and so are the
			// children that depend on it.
			if (parentTreeNode == null)
				return;
			// The level is always the parent's level plus one; the earlier value from selectNode
			// is overwritten.
			level = parentTreeNode.getNodeLevel() + 1;
			parentNodeName = CommonUtil.trim(parentTreeNode.getDisplayName());

			// 生成部门
			Department dept = new Department();
			// This new number is used both as the department's number and as the tree node's
			// refEntityId, which links the two records.
			String deptNo = departmentService.createDeptNo();
			dept.setDeptNo(deptNo);
			dept.setDeptNameZh(currentName);
			dept.setDeptNameEn(currentName);
			dept.setDeptName3(currentName);
			dept.setDeptName4(currentName);
			dept.setAccountingEntity(false);
			// The department's company number is the refEntityId of the selected company node.
			dept.setCompanyNo(selectNode.getRefEntityId());
			dept.setDeptLevel(level);
			departmentDao.save(dept);

			// 添加日志
			EIPService.getLogService("EIP_DEPT").info(userProfile, "部门-新增",
					String.format("新增部门：“%s”，上级部门：“%s”，%s", dept.getDeptName(), parentNodeName, "行政组织"),
					null, null);

			// 生成树结点
			TreeNode node = new TreeNode();
			// Display order comes from the ORG_TREE max index among this parent's children.
			int nodeDisplayOrder = treeNodeService.getMaxIndex("ORG_TREE", parentTreeNode.getNodeId());
			node.setParentNodeId(parentTreeNode.getNodeId());
			node.setNodeType(NodeType.DEPARTMENT);
			node.setRefEntityId(deptNo);
			node.setTreeId("ORG_TREE");
			node.setDisplayOrder(nodeDisplayOrder);
			node.setActive(true);
			node.setDisabledDate(null);
			node.setManagementEntityId(null);
			node.setDisplayNameZh(currentName);
			node.setDisplayNameEn(currentName);
			node.setDisplayName3(currentName);
			node.setDisplayName4(currentName);
			node.setIsDeleted(false);
			node.setFoundDate(new Date());
			node.setRefNode(false);
			node.setRefNodeId(null);
			node.setSyncDisplayName(false);
			node.setNodeLevel(level);
			node.setFullOrder("1001");
			treeNodeService.save(node);
			// Registering the node by full name lets later segments and later rows use it as a
			// parent.
			fullNameMap.put(currentFullName, node);
		}
	}

	private void savePost(ContactsVO vo, TreeNode selectNode, Map<String, TreeNode> orgTreeNodeMap,
			Map<String, TreeNode> fullNameMap, UserProfile userProfile, ExcelImportParam param) {
		TreeNode parentTreeNode = new TreeNode();
		String deptPath = CommonUtil.trim(vo.getDeptPath());
		String postName = CommonUtil.trim(vo.getPostName());
		String parentFullName = "";
		String currentFullName = "";
		// With no department path the post hangs under the company node itself; otherwise it hangs
		// under the department whose full name is company + "/" + path.
		if (deptPath.length() == 0) { // 如果部门为空，则挂到所选单位节点上
			parentTreeNode = selectNode;
			currentFullName = selectNode.getFullName() + FILE_SPLIT + postName;
		} else { // 部门不为空,就挂在此部门上.
			parentFullName = (selectNode.getFullName() + FILE_SPLIT + deptPath);
			currentFullName = (selectNode.getFullName() + FILE_SPLIT + deptPath + FILE_SPLIT + postName);
			parentTreeNode = fullNameMap.get(parentFullName);
			// If the department key is unknown, no post is saved or updated for this row.
			if (parentTreeNode == null)
				return;
		}
		int level = parentTreeNode.getNodeLevel() + 1;

		// The current max index is written into the post even when an existing post is being
		// updated.
		int displayOrder = postService.getMaxIndex();
		// Posts are matched by name across the whole system, so the same name under two
		// departments shares one Post record.
		Post post = postService.findPostByNoOrName(postName);

		if (post == null)
			post = new Post();

		post.setPostNameZh(postName);
		post.setDisplayOrder(displayOrder);
		post.setIsActive(true);
		post.setIsDeleted(false);
		// A null post number means the post is new, so it is saved and logged; an existing post is
		// updated without a log entry. The tree node below reads getPostNo after this step.
		if (post.getPostNo() == null) {
			postDao.save(post);
			EIPService.getLogService("EIP_DEPT").info(userProfile, "岗位-新增",
					String.format("新增岗位：“%s”", postName), null, null);
		} else
			postDao.update(post);
		boolean isExist = fullNameMap.containsKey(currentFullName);
		// A new post tree node is created only when no node has this full name under the company.
		// Otherwise the existing node is marked not deleted and updated.
		if (!isExist) {
			// 生成树结点
			TreeNode node = new TreeNode();
			int nodeDisplayOrder = treeNodeDao.getMaxIndex("ORG_TREE", parentTreeNode.getNodeId());
			node.setParentNodeId(parentTreeNode.getNodeId());
			node.setNodeType(NodeType.POST);
			node.setRefEntityId(post.getPostNo());
			node.setTreeId("ORG_TREE");
			node.setDisplayOrder(nodeDisplayOrder);
			node.setActive(true);
			node.setDisabledDate(null);
			node.setManagementEntityId(null);
			node.setDisplayNameZh(postName);
			node.setIsDeleted(false);
			node.setFoundDate(null);
			node.setRefNode(false);
			node.setRefNodeId(null);
			node.setSyncDisplayName(false);
			node.setNodeLevel(level);
			node.setFoundDate(new Date());
			node.setFullOrder("1001");
			treeNodeService.save(node);
			fullNameMap.put(currentFullName, node);
		} else {
			TreeNode node = fullNameMap.get(currentFullName);
			if (node != null) {
				node.setIsDeleted(false);
				treeNodeService.update(node);
			}
		}
	}

	/**
	 * Climbs parent links through the buffered tree until it reaches a COMPANY node. It returns
	 * null for a blank id, or when a node along the way cannot be found.
	 */
	private TreeNode getParentCompanyTreeNode(String nodeId) {
		TreeNode treeNode = null;
		if (StringUtils.isNotBlank(nodeId)) {
			treeNode = treeNodeService.getByIdFromBuffer(nodeId);
			if (treeNode != null)
				if (treeNode.getNodeType() != NodeType.COMPANY)
					treeNode = getParentCompanyTreeNode(treeNode.getParentNodeId());

		}
		return treeNode;
	}

	/**
	 * Climbs only past POST nodes and returns the first ancestor that is not a post, or null under
	 * the same conditions as above.
	 */
	private TreeNode getParentCompanyDeptTreeNode(String nodeId) {
		TreeNode treeNode = null;
		if (StringUtils.isNotBlank(nodeId)) {
			treeNode = treeNodeService.getByIdFromBuffer(nodeId);
			if (treeNode != null)
				if (treeNode.getNodeType() == NodeType.POST)
					treeNode = getParentCompanyDeptTreeNode(treeNode.getParentNodeId());

		}
		return treeNode;
	}

	/**
	 * Copies each trimmed cell into the VO. It does nothing if either argument is null. Each cell
	 * value is cast to String, so a non-String cell value throws.
	 */
	public void initVo(ContactsVO vo, Map<String, Object> data) {

		if (data == null || vo == null)
			return;

		String deptPath = CommonUtil.trim((String) data.get("deptPath"));
		String postName = CommonUtil.trim((String) data.get("postName"));
		String empName = CommonUtil.trim((String) data.get("empName"));
		String empNo = CommonUtil.trim((String) data.get("empNo"));
		String persionId = CommonUtil.trim((String) data.get("persionId"));
		String isPartTime = CommonUtil.trim((String) data.get("isPartTime"));
		String postType = CommonUtil.trim((String) data.get("postType"));
		String businessName = CommonUtil.trim((String) data.get("businessName"));

		String officePhone = CommonUtil.trim((String) data.get("officePhone"));
		String mobilePhone = CommonUtil.trim((String) data.get("mobilePhone"));
		String homePhone = CommonUtil.trim((String) data.get("homePhone"));
		String email = CommonUtil.trim((String) data.get("email"));
		String faxNo = CommonUtil.trim((String) data.get("faxNo"));

		String deptName = CommonUtil.trim((String) data.get("deptName"));
		String parentDeptName = CommonUtil.trim((String) data.get("parentDeptName"));
		String deptNo = CommonUtil.trim((String) data.get("deptNo"));
		String parentDeptNo = CommonUtil.trim((String) data.get("parentDeptNo"));
		String busiNo = CommonUtil.trim((String) data.get("busiNo"));
		String parentBusiNo = CommonUtil.trim((String) data.get("parentBusiNo"));

		// Only one leading separator is removed: "/A/B" becomes "A/B", while "//A" becomes "/A".
		if (deptPath.length() >= 1 && deptPath.startsWith(FILE_SPLIT)) {
			deptPath = deptPath.substring(FILE_SPLIT.length());
		}
		vo.setDeptPath(deptPath);

		vo.setPostName(postName);
		vo.setEmpName(empName);
		vo.setEmpNo(empNo);
		vo.setPersionId(persionId);
		vo.setIsPartTime(isPartTime);
		vo.setPostType(postType);
		vo.setBusinessName(businessName);

		vo.setOfficePhone(officePhone);
		vo.setMobilePhone(mobilePhone);
		vo.setHomePhone(homePhone);
		vo.setEmail(email);
		vo.setFaxNo(faxNo);

		vo.setDeptName(deptName);
		vo.setParentDeptName(parentDeptName);
		vo.setDeptNo(deptNo);
		vo.setParentDeptNo(parentDeptNo);
		vo.setBusiNo(busiNo);
		vo.setParentBusiNo(parentBusiNo);

	}

	/**
	 * Keys nodes by full name. If two nodes share a full name, the later one in the list wins. A
	 * null list gives an empty map.
	 */
	private Map<String, TreeNode> getFullNameMap(Map<String, TreeNode> orgTreeNodeMap, List<TreeNode> subList) {
		Map<String, TreeNode> map = new HashMap<String, TreeNode>();

		if (subList == null) {
			return map;
		}

		for (TreeNode tn : subList) {
			map.put(tn.getFullName(), tn);
		}
		return map;
	}

	/**
	 * Copies the cached ORG_TREE node list into a new map keyed by node id. An absent cache or
	 * list yields an empty map.
	 */
	public Map<String, TreeNode> getOrgTreeMap() {
		Map<String, TreeNode> map = new HashMap<String, TreeNode>();

		ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap = getContextListenerCacheService()
				.getCurrentTreeNodeMap();
		if (treeNodeMap == null)
			return map;

		CopyOnWriteArrayList<TreeNode> list = treeNodeMap.get("ORG_TREE");
		if (list == null)
			return map;

		for (TreeNode tn : list) {
			map.put(tn.getNodeId(), tn);
		}
		return map;
	}

	/**
	 * Both checks always run, so when both fail, the special-character message overwrites the
	 * length message for that row.
	 */
	public boolean checkCompanyName(String companyName, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (companyName.length() > 30) {
			flag = false;
			String errorMsg = "单位名称长度不允许大于30";
			returnMap.put(rowIndex, errorMsg);
		}

		if (ConvertUtils.isConSpeCharacters(companyName)) {
			flag = false;
			String errorMsg = "单位名称不允许存在特殊字符";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	/**
	 * An empty path passes. The split is on the two-character string "//": "A//B" yields "A" and
	 * "B", while "//A" yields an empty first element and fails.
	 */
	public boolean checkDeptPath(String deptPath, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (deptPath.length() == 0)
			return flag;

		String[] arr = deptPath.split("//");

		for (String tmp : arr) {
			if (tmp.length() == 0) {
				flag = false;
				String errorMsg = "请填写部门名称";
				returnMap.put(rowIndex, errorMsg);
				return flag;
			} else if (tmp.length() > 30) {
				flag = false;
				String errorMsg = "部门名称长度不允许大于30";
				returnMap.put(rowIndex, errorMsg);
				return flag;
			}

		}
		return flag;
	}

	public boolean checkPostName(String postName, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		// The limit counts Java chars, so names up to 30 chars pass.
		if (postName.length() > 30) {
			flag = false;
			String errorMsg = "岗位长度不允许大于30";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	/**
	 * Both checks run, so a name that fails both ends with the length message. The limit is 20
	 * chars.
	 */
	public boolean checkEmpName(String empName, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (StringUtils.isBlank(empName)) {
			flag = false;
			String errorMsg = "姓名不允许为空";
			returnMap.put(rowIndex, errorMsg);
		}

		if (empName.length() > 20) {
			flag = false;
			String errorMsg = "姓名长度不允许大于20";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	public boolean checkEmpNo(String empNo, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		// Employee numbers may be up to 32 chars; longer ones record the message for the row.
		if (empNo.length() > 32) {
			flag = false;
			String errorMsg = "工号长度不允许大于32";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	public boolean checkPersionId(String persionId, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		// Same 32-char limit, applied to the system account name.
		if (persionId.length() > 32) {
			flag = false;
			String errorMsg = "系统账号长度不允许大于32";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	public boolean checkIsPartTime(String isPartTime, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		// Empty passes, and per the message means full-time. Any other value must match IS_YES or
		// IS_NO exactly.
		if (isPartTime.length() > 0 && !IS_YES.equals(isPartTime) && !IS_NO.equals(isPartTime)) {
			flag = false;
			String errorMsg = "是否兼职请填写“是”或“否”，不填写表示全职";
			returnMap.put(rowIndex, errorMsg);
		}
		return flag;
	}

	public boolean checkPostType(String postType, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		// Empty passes and, per the message, defaults to the common type. Any other value must
		// equal one of the two labels.
		if (postType.length() > 0 && !POST_TYPE_NAME_COMMON.equals(postType)
				&& !POST_TYPE_NAME_MR.equals(postType)) {
			flag = false;
			String errorMsg = "职务类型请填写" + POST_TYPE_NAME_COMMON + "或" + POST_TYPE_NAME_MR + "，不填写默认为"
					+ POST_TYPE_NAME_COMMON;
			returnMap.put(rowIndex, errorMsg);
		}
		return flag;
	}

	public boolean checkBusinessName(String businessName, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (businessName.length() == 0)
			return flag;

		// Each comma-separated item may be up to 50 chars, with no limit on the whole string. The
		// first item that is too long stops the check.
		String[] arr = businessName.split(",");

		for (String tmp : arr) {
			if (tmp.length() > 50) {
				flag = false;
				String errorMsg = "分管业务长度不允许大于50";
				returnMap.put(rowIndex, errorMsg);
				return flag;
			}

		}
		return flag;
	}

	public boolean checkOfficePhone(String officePhone, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		// The office, mobile, home and fax fields share a 30-char limit; email allows up to 100.
		if (officePhone.length() > 30) {
			flag = false;
			String errorMsg = "办公电话长度不允许大于30";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	public boolean checkMobilePhone(String mobilePhone, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (mobilePhone.length() > 30) {
			flag = false;
			String errorMsg = "移动电话长度不允许大于30";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	public boolean checkHomePhone(String homePhone, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (homePhone.length() > 30) {
			flag = false;
			String errorMsg = "住宅电话不允许大于30";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	public boolean checkEmail(String email, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (email.length() > 100) {
			flag = false;
			String errorMsg = "邮箱长度不允许大于100";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	public boolean checkFaxNo(String faxNo, int rowIndex, Map<Integer, String> returnMap) {
		boolean flag = true;
		if (faxNo.length() > 30) {
			flag = false;
			String errorMsg = "传真长度长度不允许大于30";
			returnMap.put(rowIndex, errorMsg);
		}

		return flag;
	}

	/**
	 * Builds contact rows for one node's subtree. Employees come from the active
	 * dept-post-employee map keyed by node id. A blank id, or an empty employee map, gives an
	 * empty list.
	 */
	public List<ContactsVO> getDataByNode(String nodeId) {
		if (nodeId == null || nodeId.length() == 0) {
			return new ArrayList<ContactsVO>();
		}

		Map<String, List<VDeptPostEmp>> empMap = this.deptPostEmpService.getActiveAllDeptPostEmp();
		if (empMap == null || empMap.isEmpty()) {
			return new ArrayList<ContactsVO>();
		}

		List<ContactsVO> list = new ArrayList<ContactsVO>();
		List<TreeNode> showList = new ArrayList<TreeNode>();

		Map<String, TreeNode> orgTreeNodeMap = getOrgTreeMap();
		TreeNode selectNode = orgTreeNodeMap.get(nodeId);

		// The selected node is always the first node shown, so its own employees come first with
		// an empty path.
		showList.add(selectNode);
		List<TreeNode> sortList = new ArrayList<TreeNode>();

		List<TreeNode> allSub = treeNodeService.getSubTreeNodes(nodeId);
		List<TreeNode> directSub = ConvertUtils.getDirectSub(nodeId, allSub);
		ConvertUtils.sortByDisplayOrder(directSub);
		Map<String, List<TreeNode>> groupMap = ConvertUtils.getGroupMap(allSub);
		// Direct children are sorted by display order, and sortByTree then fills sortList from
		// them using the parent-grouped map.
		ConvertUtils.sortByTree(directSub, sortList, groupMap);

		sortList.add(0, selectNode);

		if (sortList != null) {
			for (TreeNode node : sortList) {
				if (node == null || node.getIsDeleted() == true || node.isActive() == false)
					continue;

				// Only departments and posts that are active and not deleted follow the selected
				// node; the selected node is excluded here because it is already in showList.
				if ((NodeType.DEPARTMENT == node.getNodeType() || NodeType.POST == node.getNodeType()) && node != selectNode) {
					showList.add(node);
				}
			}
		}

		String selectNodeFullName = CommonUtil.trim(selectNode.getFullName());
		if (selectNodeFullName.length() == 0) {
			selectNodeFullName = CommonUtil.trim(selectNode.getDisplayName());
		}

		int selectNameLength = selectNodeFullName != null ? selectNodeFullName.length() : 0;
		int seq = 0;
		for (TreeNode treeNode : showList) {

			if (treeNode == null || treeNode.getIsDeleted() == true)
				continue;

			String showNodeId = treeNode.getNodeId();
			String fullName = "";
			String postName = "";

			if (showNodeId.equals(nodeId) == false) {
				fullName = treeNode.getFullName();

				if (fullName != null && selectNodeFullName != null && fullName.length() > selectNameLength) {
					// Makes the path relative by removing the selected node's full name and its
					// separator. With "Co", the name "Co/A/B" becomes "A/B".
					fullName = fullName.substring(selectNameLength + 1);
				}
			}

			if (treeNode.getNodeType() == NodeType.POST) {
				postName = treeNode.getDisplayName();
				// For a post, the post name and its trailing separator are removed, leaving the
				// department path. "A/P" becomes "A", and a post directly under the selected node
				// gets an empty path.
				if (fullName.length() - postName.length() >= 0 && fullName.length() >= 0)
					fullName = fullName.substring(0, fullName.length() - postName.length());
				if (fullName.length() > 0 && fullName.endsWith(FILE_SPLIT))
					fullName = fullName.substring(0, fullName.length() - 1);
			}

			List<VDeptPostEmp> empList = empMap.get(showNodeId);
			// Nodes with no employees add no rows.
			if (empList == null)
				continue;

			for (VDeptPostEmp vemp : empList) {
				boolean tmpIsPartTime = vemp.getIsPartTime();
				int tmpPostType = vemp.getPostType();
				String isPartTime = IS_NO;
				String postType = POST_TYPE_NAME_MR;

				if (tmpIsPartTime)
					isPartTime = IS_YES;

				// The part-time flag defaults to IS_NO and the post type to the management label
				// unless the values say otherwise.
				if (POST_TYPE_NAME_COMMON_KEY == tmpPostType)
					postType = POST_TYPE_NAME_COMMON;

				String empName = CommonUtil.trim(vemp.getEmpName());
				String empNo = CommonUtil.trim(vemp.getEmpNo());
				String persionId = CommonUtil.trim(vemp.getAccountName());
				String businessName = CommonUtil.trim(vemp.getChargeOfBusiness());

				String officePhone = CommonUtil.trim(vemp.getOfficePhone());
				String mobilePhone = CommonUtil.trim(vemp.getMobilePhone());
				String homePhone = CommonUtil.trim(vemp.getHomePhone());
				String email = CommonUtil.trim(vemp.getEmail());
				String faxNo = CommonUtil.trim(vemp.getFaxNo());

				ContactsVO vo = new ContactsVO();

				// Sequence numbers run from 1 across the whole export, not per node.
				seq++;
				vo.setSeq(seq);
				vo.setDeptPath(fullName);
				vo.setPostName(postName);
				vo.setEmpName(empName);
				vo.setEmpNo(empNo);
				vo.setPersionId(persionId);
				vo.setIsPartTime(isPartTime);
				vo.setPostType(postType);
				vo.setBusinessName(businessName);

				vo.setOfficePhone(officePhone);
				vo.setMobilePhone(mobilePhone);
				vo.setHomePhone(homePhone);
				vo.setEmail(email);
				vo.setFaxNo(faxNo);

				list.add(vo);
			}
		}

		return list;
	}

	/**
	 * Lists every non-deleted node of a tree, starting with its root. Names, company names and
	 * numbers come from the cached company, department and post maps.
	 */
	public List<DeptExpVO> getDataByTree(String treeId) {
		if (CommonUtil.trim(treeId).length() == 0) {
			return new ArrayList<DeptExpVO>();
		}

		List<DeptExpVO> list = new ArrayList<DeptExpVO>();

		ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService().getCurrentCompanyMap();
		ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService().getCurrentDeptMap();
		ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService().getCurrentPostMap();

		Map<String, TreeNode> allTreeNodeMap = new HashMap<String, TreeNode>();
		TreeNode rootNode = treeNodeService.getRootByTreeId(treeId);

		List<TreeNode> sortList = new ArrayList<TreeNode>();

		List<TreeNode> allSub = treeNodeService.getSubTreeNodes(rootNode.getNodeId());
		List<TreeNode> directSub = ConvertUtils.getDirectSub(rootNode.getNodeId(), allSub);
		ConvertUtils.sortByDisplayOrder(directSub);
		Map<String, List<TreeNode>> groupMap = ConvertUtils.getGroupMap(allSub);
		ConvertUtils.sortByTree(directSub, sortList, groupMap);

		// The root goes at the front, ahead of the nodes ordered by sortByTree.
		sortList.add(0, rootNode);

		// Built before the main loop, so parent lookups work whatever the position of the parent
		// in sortList.
		for (TreeNode tn : sortList) {
			allTreeNodeMap.put(tn.getNodeId(), tn);
		}
		for (TreeNode node : sortList) {
			if (node == null || node.getNodeId() == null || node.getIsDeleted() == true)
				continue;

			TreeNodeVO treeNodeVO = departmentService.getVOById(node.getNodeId());
			departmentService.setRefNodeName(treeNodeVO);
			DeptExpVO vo = new DeptExpVO();

			String displayName = "";
			String name = "";
			String busiNo = "";
			String deptNo = "";
			String parentName = "";
			String companyName = "";
			String foundDate = "";
			String refNodeName = "";
			String activeName = ACTIVE_START;
			String stopDate = "";
			String extendItems = "";
			String extendCategorys = "";

			String busiFunctionName = "";
			String busiLevelCategoryName = "";

			// A node's refEntityId is the key into the company, department or post cache for its
			// type.
			String entityId = CommonUtil.trim(node.getRefEntityId());
			String parentNodeId = CommonUtil.trim(node.getParentNodeId());
			String refId = CommonUtil.trim(node.getRefNodeId());

			foundDate = CommonUtil
					.trim(node.getFoundDate() == null ? "" : ConvertUtils.toDateString(node.getFoundDate()));
			stopDate = CommonUtil
					.trim(node.getDisabledDate() == null ? "" : ConvertUtils.toDateString(node.getDisabledDate()));
			displayName = CommonUtil.trim(node.getDisplayName());
			deptNo = entityId;

			if (treeNodeVO != null && treeNodeVO.getDept() != null) {
				busiFunctionName = CommonUtil.trim(treeNodeVO.getDept().getBusiFunctionName());
				busiLevelCategoryName = CommonUtil.trim(treeNodeVO.getDept().getBusiLevelCategoryName());
			}

			// Post rows leave the department-number column empty.
			if (node.getNodeType() == NodeType.POST)
				deptNo = "";

			if (node.isActive() == false) {
				activeName = ACTIVE_STOP;
			}

			// A reference node's referenced name comes from the TreeNodeVO, which was filled in by
			// setRefNodeName.
			if (refId.length() > 0)
				refNodeName = treeNodeVO.getRefNodeName();

			if (NodeType.COMPANY == node.getNodeType()) {
				Company company = companyMap.get(entityId);
				if (company != null) {
					name = CommonUtil.trim(company.getCompanyName());
					companyName = CommonUtil.trim(company.getCompanyName());
				}

			} else if (NodeType.DEPARTMENT == node.getNodeType()) {
				Department dept = deptMap.get(entityId);
				if (dept != null) {
					name = CommonUtil.trim(dept.getDeptName());
					busiNo = CommonUtil.trim(dept.getBusiNo());

					String companyNo = CommonUtil.trim(dept.getCompanyNo());
					Company company = companyMap.get(companyNo);
					if (company != null)
						companyName = CommonUtil.trim(company.getCompanyName());
				}
			} else if (NodeType.POST == node.getNodeType()) {

				Post post = postMap.get(entityId);
				if (post != null)
					name = CommonUtil.trim(post.getPostName());

				// A post's company is found through its parent: directly when the parent is a
				// company, or through the department's company number when the parent is a
				// department.
				TreeNode parentNode = allTreeNodeMap.get(parentNodeId);

				if (NodeType.COMPANY == parentNode.getNodeType()) {
					Company company = companyMap.get(CommonUtil.trim(parentNode.getRefEntityId()));
					if (company != null) {
						companyName = CommonUtil.trim(company.getCompanyName());
					}

				} else if (NodeType.DEPARTMENT == parentNode.getNodeType()) {
					Department dept = deptMap.get(CommonUtil.trim(parentNode.getRefEntityId()));
					if (dept != null) {
						String companyNo = CommonUtil.trim(dept.getCompanyNo());
						Company company = companyMap.get(companyNo);
						if (company != null)
							companyName = CommonUtil.trim(company.getCompanyName());
					}
				}
			}
			// Nodes with an empty parent id or the ROOTPID value get an empty parent name; other
			// nodes use the parent's display name when it is found.
			if (parentNodeId.length() == 0 || ROOTPID.equals(parentNodeId))
				parentName = "";
			else {
				TreeNode parentNode = allTreeNodeMap.get(parentNodeId);
				if (parentNode != null)
					parentName = CommonUtil.trim(parentNode.getDisplayName());
			}

			// Company rows never show a company name, even though one was set for them above.
			if (NodeType.COMPANY == node.getNodeType())
				companyName = "";

			vo.setDisplayName(displayName);
			vo.setName(name);
			vo.setBusiNo(busiNo);

			vo.setDeptNo(deptNo);
			vo.setParentName(parentName);
			vo.setCompanyName(companyName);
			vo.setManagementName(CommonUtil.trim(treeNodeVO.getTreeNode().getManagementEntityName()));
			vo.setFoundDate(foundDate);
			vo.setRefNodeName(refNodeName);
			vo.setActiveName(activeName);
			vo.setStopDate(stopDate);
			// The extension columns are always exported empty.
			vo.setExtendItems(extendItems);
			vo.setExtendCategorys(extendCategorys);

			vo.setBusiFunctionName(busiFunctionName);
			vo.setBusiLevelCategoryName(busiLevelCategoryName);

			list.add(vo);
		}
		return list;

	}

}
