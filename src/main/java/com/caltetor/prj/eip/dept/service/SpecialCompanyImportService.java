/*
 * Imports an organisation contact sheet into one existing company, and exports an organisation
 * tree as flat rows. semiAutomaticImport reads the company name from the first row map and
 * resolves that company's tree node. For each data row it then validates the fields, finds or
 * creates a department node under the company and a post node under that department, and passes
 * the employee to EmployeeService. After all rows, the ids collected per employee drive one
 * part-time update for each employee, and in every case the department, category, post and
 * tree-node caches are reloaded. getDataByTree reads those caches to label each node of a tree it
 * walks.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.account.service.AccountEntityService;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.dao.DepartmentDao;
import com.caltetor.prj.eip.dept.dao.PostDao;
import com.caltetor.prj.eip.dept.dao.TreeNodeDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.ContactsSpecialVO;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DeptExpVO;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.entity.TreeNodeVO;
import com.caltetor.prj.eip.dept.util.CommonImportCheckUtils;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 组织机构导入服务
 */

@Service("eipSpecialCompanyImportService")
public class SpecialCompanyImportService implements IExcelImportHandler {
    /**
     * 常量
     */
    public static final String POST_TYPE_NAME_COMMON = "普通职务";
    public static final String POST_TYPE_NAME_MR = "管理职务";
    public static final String IS_YES = "是";
    public static final String IS_NO = "否";
    /**
     * 树的根节点0
     */
    private static final String ROOTPID = "0";
    /**
     * 普通职务类型对应的键
     */
    private static final int POST_TYPE_NAME_COMMON_KEY = 0;
    /**
     * 文件分隔符
     */
    public static final String FILE_SPLIT = "/";

    /**
     * Labels for the export's activeName column: ACTIVE_START by default, and ACTIVE_STOP when a
     * node is inactive.
     */
    private static final String ACTIVE_START = "启用";
    private static final String ACTIVE_STOP = "停用";

    /**
     * 数据行从 START_ROW + 1 开始
     */
    private static final int START_ROW = 2;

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
    private PostService postService;
    @Autowired
    private PostDao postDao;
    /**
     * A second IDepartmentService reference; createDeptNo, getVOById and setRefNodeName in this
     * class are all called through this field.
     */
    @Autowired
    private IDepartmentService departmentService;
    @Autowired
    private CompanyDao companyDao;
    @Autowired
    private DepartmentDao departmentDao;
    @Autowired
    private TreeNodeDao treeNodeDao;
    @Autowired
    private DeptPostEmpService deptPostEmpService;

    /**
     * Fetched from the Spring context rather than injected, so it stays null until
     * getContextListenerCacheService first runs; read it only through that method.
     */
    private ContextListenerService contextListenerService;

    /**
     * Looks the bean up on the first call and reuses the stored reference on every later call.
     */
    private ContextListenerService getContextListenerCacheService() {
        if (contextListenerService == null)
            contextListenerService = SpringContextHolder
                    .getBean(ContextListenerService.class);
        return contextListenerService;
    }

    @Override
    public Map<Integer, String> customExcelImport(UserProfile userProfile,
            File file, ExcelImportParam excelImportParam) {
        // This handler does no file-based import and always returns null; the import work is in
        // semiAutomaticImport, which takes rows that were already read into maps.
        return null;
    }

    /**
     * All department, post, node and employee writes from every row run in the
     * transactionManager_sys transaction, so they commit together unless the catch block marks the
     * transaction for rollback.
     */
    @Override
    @Transactional("transactionManager_sys")
    public Map<Integer, String> semiAutomaticImport(UserProfile userProfile,
            List<Map<String, Object>> dataList, ExcelImportParam excelImportParam) {

        // Key 0 holds a count as a string; every other key is a row index mapped to the error text
        // for that row.
        Map<Integer, String> returnMap = new HashMap<Integer, String>();

        try {
            // 将标题行删除
            int allCount = dataList.size();
            // The reported count leaves out the maps at indexes 0 to START_ROW: for example, 10
            // maps give 10 - 3 = 7. With fewer than three maps the size is reported unchanged.
            if (allCount >= START_ROW + 1) {
                allCount = allCount - (START_ROW + 1);
            }

            // 返回数据总数
            returnMap.put(0, String.valueOf(allCount));

            // Starts as the caller's parameter and is replaced by the company node's id once the
            // company is found.
            String nodeId = excelImportParam.getParam();
            ContactsSpecialVO companyVO = new ContactsSpecialVO();

            String companyName = "";

            // 校验数据是否为空
            if (dataList == null || dataList.size() <= 0) {
                String errorMsg = "数据为空.";
                returnMap.put(START_ROW, errorMsg);
                returnMap.put(0, String.valueOf("1"));
                return returnMap;
            } else {
                // The map at index 0 carries the company name under its deptId key; in data rows
                // the same key holds a department node id.
                Map<String, Object> data = dataList.get(0);

                companyName = CommonUtil.trim((String) data.get("deptId"));

                companyVO.setCompanyName(companyName);

                if (companyName.length() == 0) {
                    String errorMsg = "单位名称不允许为空.";
                    returnMap.put(START_ROW, errorMsg);
                    returnMap.put(0, String.valueOf("1"));
                    return returnMap;
                } else {
                    // The check is given START_ROW and returnMap, so any message it records is
                    // keyed to that row; when it returns false the import stops before any row is
                    // read.
                    if (!CommonImportCheckUtils.checkCompanyName(companyName,
                            START_ROW, returnMap)) {
                        return returnMap;
                    }
                    // The company must already exist as a tree node. This import only creates
                    // departments and posts beneath it.
                    TreeNode companyNode = this.treeNodeService
                            .getByCompanyName(companyName);
                    
                    if (companyNode == null) {
                        String errorMsg = "不存在此单位,请首先建立单位信息.";
                        returnMap.put(START_ROW, errorMsg);
                        returnMap.put(0, String.valueOf("1"));
                        return returnMap;
                    } else {
                        nodeId = CommonUtil.trim(companyNode.getNodeId());
                    }
                    
                    // 按职员收集部门职务职员ID，导入完成后统一更新其兼职信息
                    Map<String, List<String>> needExecutedDPEId = new HashMap<String, List<String>>();

                    // Data rows start at index START_ROW + 1 = 3. Indexes 0 to 2 are the company
                    // map and the title rows.
                    for (int i = START_ROW + 1; i < dataList.size(); i++) {
                        Map<String, Object> data1 = dataList.get(i);
                        ContactsSpecialVO vo = new ContactsSpecialVO();
                        String errorMsg = "";
                        // The row number stored in each map, not the list position, keys the
                        // errors, so messages point at the row in the sheet.
                        int rowIndex = (int) data1.get("rowIndex");

                        String seqDesc = CommonUtil.trim((String) data1.get("seq"));
                        // A blank seq defaults to 10. A non-numeric seq records an error and skips
                        // the row entirely, so no department, post or employee is saved for it.
                        int seq = 10;
                        if (StringUtils.isNotBlank(seqDesc)) {
                            if (!CommonUtil.isNumber(seqDesc)) {
                                errorMsg = "顺序无效，不是数字类型.";
                                returnMap.put(rowIndex, errorMsg);
                                continue;
                            } else {
                                seq = Integer.valueOf(seqDesc);
                            }
                        }
                        vo.setSeq(seq);

                        // Must run before the checks, because every check below reads the trimmed
                        // values that initVo copies onto vo.
                        initVo(vo, data1);

                        // Display order is checked first because saveDept and savePost both parse
                        // it with Integer.valueOf; a row that fails this check saves nothing.
                        if (CommonImportCheckUtils.checkDisplayOrder(vo.getDisplayOrder(), rowIndex, returnMap)) {
                            // 判断单位部门中，部门是否存在，不存在则创建
                            TreeNode currentTreeNode = saveDept(vo, companyNode, userProfile);

                            // 判断职务是否存在
                            if (CommonImportCheckUtils.checkPostName(vo.getPostName(), rowIndex, returnMap)) {
                                String postName = vo.getPostName();
                                // A post name can pass its check and still be empty; then no post
                                // node is made and the employee goes directly under the department
                                // or company node.
                                if (postName.length() > 0) {
                                    currentTreeNode = savePost(vo, currentTreeNode, userProfile);
                                }

                                // 校验职员信息，并保存职员信息
                                if (CommonImportCheckUtils.checkEmpName(vo.getEmpName(), rowIndex, returnMap)
                                        && CommonImportCheckUtils.checkEmpNo(vo.getEmpNo(), rowIndex, returnMap)
                                        && CommonImportCheckUtils
                                                .checkAccountName(vo.getAccountName(), rowIndex, returnMap)
                                        && CommonImportCheckUtils.checkIsPartTime(vo.getIsPartTime(), rowIndex,
                                                returnMap)
                                        && CommonImportCheckUtils.checkPostType(vo.getPostType(), rowIndex, returnMap)
                                        && CommonImportCheckUtils.checkManagerOrder(vo.getManagerOrder(), rowIndex,
                                                returnMap)
                                        && CommonImportCheckUtils
                                                .checkBusinessName(vo.getBusinessName(), rowIndex, returnMap)
                                        && CommonImportCheckUtils.checkOfficePhone(vo.getOfficePhone(), rowIndex,
                                                returnMap)
                                        && CommonImportCheckUtils.checkMobilePhone(vo.getMobilePhone(), rowIndex,
                                                returnMap)
                                        && CommonImportCheckUtils.checkHomePhone(vo.getHomePhone(), rowIndex, returnMap)
                                        && CommonImportCheckUtils.checkEmail(vo.getEmail(), rowIndex, returnMap)
                                        && CommonImportCheckUtils.checkFaxNo(vo.getFaxNo(), rowIndex, returnMap)) {
                                    // Saves the employee against currentTreeNode. It also receives
                                    // returnMap for row errors and needExecutedDPEId for the
                                    // part-time pass that follows the loop.
                                    employeeService
                                            .saveEmpSpecial(excelImportParam, vo, currentTreeNode, rowIndex, returnMap,
                                                    needExecutedDPEId, userProfile);
                                }
                            }
                        }
                    }
                    // Runs once per employee after every row is done, passing only the last id in
                    // that employee's list; for example, a list [a, b] passes b.
                    Iterator keyIterator = needExecutedDPEId.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String empId = (String) keyIterator.next();
                        List<String> dpeIds = needExecutedDPEId.get(empId);
                        deptPostEmpService.updatePartTimeByEmpId(empId, dpeIds.get(dpeIds.size() - 1));
                    }
                    
                    // One audit entry for the whole import, written only when the loop finishes
                    // without an exception.
                    String content = String.format("\t导入“%s”单位通讯录",
                            companyName);
                    EIPService.getLogService("EIP_DEPT")
                            .info(userProfile, "导入通讯录", content, null, null);
                }
            }

        } catch (Exception e) {
            // Exceptions are logged here and do not leave the method. The transaction is marked
            // for rollback so that no partial import is committed, and the failure is reported
            // for the whole file.
            XLogger.getLogger().myWarn(
                    "[执行semiAutomaticImport异常： " + e.toString() + "]");
            e.printStackTrace();
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            returnMap.put(START_ROW, "导入失败.");
            returnMap.put(0, String.valueOf("1"));
        } finally {
            // Runs in finally, so the caches reload after early returns, normal completion and
            // failures alike. Because finally runs inside the method, the reload happens before
            // the transaction proxy commits.
            getContextListenerCacheService().initDepartmentCache();
            getContextListenerCacheService().initDepartmentCategoryCache();
            getContextListenerCacheService().initPostCache();
            getContextListenerCacheService().initTreeNodeCache();
        }

        return returnMap;
    }

    /**
     * 保存部门
     * 
     * @param vo
     * @return
     */

    private TreeNode saveDept(ContactsSpecialVO vo, TreeNode companyNode,
            UserProfile userProfile) {

        // A blank deptId means the row belongs directly to the company: no department is created
        // and the parent columns are ignored.
        if (StringUtils.isBlank(vo.getDeptId())) {
            return companyNode; // 此种情况下为职员上级部门为单位，同时部门名称为空
        } else {
            String parentDeptId = vo.getParentDeptId();
            String parentDeptName = vo.getParentDeptName();

            // Blank parent columns put the new department directly under the company node.
            // parentDeptName is used only in the audit text.
            if (StringUtils.isBlank(parentDeptId)) {
                parentDeptId = companyNode.getNodeId();
                parentDeptName = companyNode.getDisplayName();
            }

            // deptId is the node id taken from the sheet. An existing node is returned as it is,
            // and its department record, name and order are left untouched.
            TreeNode currentNode = this.treeNodeService.getById(vo.getDeptId());
            if (currentNode != null)
                return currentNode; // 此种情况下为部门已经存在

            // 部门不存在，则新增部门
            // 部门
            Department dept = null;

            // A given deptNo reuses an existing department record, which is then overwritten with
            // the name and company from the sheet; when no record exists, a new Department gets
            // that number.
            if (StringUtils.isNotBlank(vo.getDeptNo())) {
                dept = this.departmentDao.findOne(vo.getDeptNo());
            }

            if (dept == null) {
                dept = new Department();
            }

            // 部门
            if (StringUtils.isBlank(vo.getDeptNo())) {
                dept.setDeptNo(this.departmentService.createDeptNo());
            } else {
                dept.setDeptNo(vo.getDeptNo());
            }
            dept.setDeptNameZh(vo.getDeptName());
            dept.setAccountingEntity(false);
            // The department's company number is the company node's ref entity id, which links the
            // department to the Company record.
            dept.setCompanyNo(companyNode.getRefEntityId());

            this.departmentDao.saveOrUpdate(dept);
            EIPService.getLogService("EIP_DEPT").info(
                    userProfile, "部门-新增",
                    String.format("新增部门：“%s”，上级部门：“%s”，%s", dept.getDeptName(),
                            parentDeptName, "行政组织"), null, null);

            // 节点
            TreeNode node = null;
            if (StringUtils.isNotBlank(vo.getDeptId())) {
                node = treeNodeService.getById(vo.getDeptId());
            }

            if (node == null) {
                node = new TreeNode();
            }

            // An explicit display order is parsed as given, for example "5" gives 5; otherwise the
            // order comes from getMaxIndex for the parent within ORG_TREE.
            int nodeDisplayOrder = 0;
            if (StringUtils.isNotBlank(vo.getDisplayOrder())) {
                nodeDisplayOrder = Integer.valueOf(vo.getDisplayOrder().trim());
            } else {
                nodeDisplayOrder = this.treeNodeService.getMaxIndex("ORG_TREE",
                        parentDeptId);
            }

            // The sheet's deptId becomes the node id, and refEntityId points at the department
            // number, which ties node and department together.
            node.setNodeId(vo.getDeptId());
            node.setParentNodeId(parentDeptId);
            node.setNodeType(NodeType.DEPARTMENT);
            node.setRefEntityId(dept.getDeptNo());
            node.setTreeId("ORG_TREE");

            node.setDisplayOrder(nodeDisplayOrder);
            node.setActive(true);
            node.setDisabledDate(null);
            node.setManagementEntityId(null);

            node.setDisplayNameZh(vo.getDeptName());
            node.setIsDeleted(false);
            node.setFoundDate(new Date());

            node.setRefNode(false);
            node.setRefNodeId(null);
            node.setSyncDisplayName(false);
            // Level 0 and an empty fullOrder are stored exactly as given; nothing in this method
            // works out the node's depth or path order.
            node.setNodeLevel(0);
            node.setFullOrder("");
            this.treeNodeService.save(node);

            return node;
        }

    }

    private TreeNode savePost(ContactsSpecialVO vo, TreeNode parentTreeNode,
            UserProfile userProfile) {
        // 岗位

        // 排序字段
        int displayOrder = 0;
        // Here a blank display order takes postService.getMaxIndex(), which is not scoped to a
        // parent, and the value is written to the Post even when the post already exists.
        if (StringUtils.isNotBlank(vo.getDisplayOrder())) {
            displayOrder = Integer.valueOf(vo.getDisplayOrder().trim());
        } else {
            displayOrder = this.postService.getMaxIndex();
        }

        // Only the post name is passed to the lookup. A match is updated in place and keeps its
        // own postNo, so the postNo from the sheet is used only when a post is created.
        Post post = this.postService.findPostByNoOrName(vo.getPostName());
        boolean isNew = false;

        if (post == null) {
            post = new Post();
            post.setPostNo(vo.getPostNo());
            isNew = true;
        }

        post.setPostNameZh(vo.getPostName());
        post.setDisplayOrder(displayOrder);
        post.setIsActive(true);
        post.setIsDeleted(false);

        if (isNew) {
            this.postDao.save(post);
            EIPService.getLogService("EIP_DEPT").info(
                    userProfile, "岗位-新增",
                    String.format("新增岗位：“%s”", vo.getPostName()), null, null);
        } else {
            this.postService.update(post);
        }

        // Post nodes are matched by parent node and post number, so the same post under two
        // departments gets two nodes.
        TreeNode node = this.treeNodeService
                .getPostNodeByParentAndPostNo(parentTreeNode.getNodeId(),
                        post.getPostNo());
        if (node == null) {
            node = new TreeNode();

            node.setParentNodeId(parentTreeNode.getNodeId());
            node.setNodeType(NodeType.POST);
            node.setRefEntityId(post.getPostNo());
            node.setTreeId("ORG_TREE");
            // Unlike the Post record, a new post node uses 0 rather than getMaxIndex when the
            // display order is blank.
            node.setDisplayOrder(StringUtils.isBlank(vo.getDisplayOrder()) ? 0 : Integer
                    .valueOf(vo.getDisplayOrder()));

            node.setActive(true);
            node.setDisabledDate(null);
            node.setManagementEntityId(null);

            node.setDisplayNameZh(vo.getPostName());
            node.setIsDeleted(false);
            node.setFoundDate(null);

            node.setRefNode(false);
            node.setRefNodeId(null);
            node.setSyncDisplayName(false);
            node.setNodeLevel(0);
            node.setFoundDate(new Date());
            node.setFullOrder("");
            this.treeNodeService.save(node);
        } else {
            // An existing node is revived by clearing isDeleted and renamed to the post name from
            // the sheet; its order and active flag stay as they were.
            node.setIsDeleted(false);
            node.setDisplayNameZh(vo.getPostName());
            this.treeNodeDao.update(node);
        }

        return node;
    }

    /**
     * 向上寻找单位节点
     * 
     * @param nodeId
     * @return
     */
    @SuppressWarnings("unused")
    private TreeNode getParentCompanyTreeNode(String nodeId) {
        // Walks parent links through the buffered tree until it reaches a COMPANY node, and
        // returns null when a link is blank or missing. For example, post, then department, then
        // company returns the company.
        TreeNode treeNode = null;

        if (StringUtils.isNotBlank(nodeId)) {
            treeNode = treeNodeService.getByIdFromBuffer(nodeId);
            if (treeNode != null && treeNode.getNodeType() != NodeType.COMPANY) {
                treeNode = getParentCompanyTreeNode(treeNode.getParentNodeId());
            }
        }

        return treeNode;
    }

    /**
     * 向上寻找部门节点
     * 
     * @param nodeId
     * @return
     */
    private TreeNode getParentCompanyDeptTreeNode(String nodeId) {
        TreeNode treeNode = null;

        if (StringUtils.isNotBlank(nodeId)) {
            treeNode = treeNodeService.getByIdFromBuffer(nodeId);
            // Climbs only past POST nodes, so it returns the first department or company above a
            // post; any start node that is not a post is returned as it is.
            if (treeNode != null && treeNode.getNodeType() == NodeType.POST) {
                treeNode = getParentCompanyDeptTreeNode(treeNode
                        .getParentNodeId());
            }
        }

        return treeNode;
    }

    private void initVo(ContactsSpecialVO vo, Map<String, Object> data) {
        // A null map or vo leaves vo unchanged. Each value is cast to String before trimming, so a
        // cell value of another type throws ClassCastException, and the import's catch turns that
        // into a rollback.
        if (data == null || vo == null) {
            return;
        }
        String deptId = CommonUtil.trim((String) data.get("deptId"));
        String deptNo = CommonUtil.trim((String) data.get("deptNo"));
        String deptName = CommonUtil.trim((String) data.get("deptName"));
        String displayOrder = CommonUtil.trim((String) data
                .get("displayOrder"));
        String parentDeptId = CommonUtil.trim((String) data
                .get("parentDeptId"));
        String parentDeptNo = CommonUtil.trim((String) data
                .get("parentDeptNo"));
        String parentDeptName = CommonUtil.trim((String) data
                .get("parentDeptName"));
        String postNo = CommonUtil.trim((String) data.get("postNo"));
        String postName = CommonUtil.trim((String) data.get("postName"));
        String empId = CommonUtil.trim((String) data.get("empId"));
        String empName = CommonUtil.trim((String) data.get("empName"));
        String empNo = CommonUtil.trim((String) data.get("empNo"));
        String idCard = CommonUtil.trim((String) data.get("idCard"));
        String accountId = CommonUtil.trim((String) data.get("accountId"));
        String accountName = CommonUtil.trim((String) data.get("accountName"));
        String accountPwd = CommonUtil.trim((String) data.get("accountPwd"));

        String isPartTime = CommonUtil.trim((String) data.get("isPartTime"));

        String postType = CommonUtil.trim((String) data.get("postType"));
        String managerOrder = CommonUtil.trim((String) data
                .get("managerOrder"));
        String businessName = CommonUtil.trim((String) data
                .get("businessName"));
        String officePhone = CommonUtil.trim((String) data
                .get("officePhone"));
        String mobilePhone = CommonUtil.trim((String) data
                .get("mobilePhone"));
        String homePhone = CommonUtil.trim((String) data
                .get("homePhone"));
        String email = CommonUtil.trim((String) data.get("email"));
        String faxNo = CommonUtil.trim((String) data.get("faxNo"));

        vo.setDeptId(deptId);
        vo.setDeptName(deptName);
        vo.setDeptNo(deptNo);
        vo.setDisplayOrder(displayOrder);
        vo.setParentDeptId(parentDeptId);
        vo.setParentDeptName(parentDeptName);
        vo.setParentDeptNo(parentDeptNo);
        vo.setPostNo(postNo);
        vo.setPostName(postName);
        vo.setEmpId(empId);
        vo.setEmpName(empName);
        vo.setEmpNo(empNo);
        vo.setIdCard(idCard);
        vo.setAccountId(accountId);
        vo.setAccountName(accountName);
        vo.setAccountPwd(accountPwd);

        vo.setIsPartTime(isPartTime);

        vo.setPostType(postType);
        vo.setManagerOrder(managerOrder);
        vo.setBusinessName(businessName);
        vo.setOfficePhone(officePhone);
        vo.setMobilePhone(mobilePhone);
        vo.setHomePhone(homePhone);
        vo.setEmail(email);
        vo.setFaxNo(faxNo);
    }

    /**
     * 按树获取导出用的节点数据
     * 
     * @param treeId
     * @return
     */
    public List<DeptExpVO> getDataByTree(String treeId) {
        // A blank tree id gives an empty list. Otherwise the subtree under the root is ordered
        // with ConvertUtils, the root is placed first, and each node that is not deleted becomes
        // one export row.
        if (CommonUtil.trim(treeId).length() == 0)
            return new ArrayList<DeptExpVO>();
        List<DeptExpVO> list = new ArrayList<DeptExpVO>();

        // Names come from the in-memory caches, so the rows reflect the most recent cache reload,
        // such as the one at the end of an import.
        ConcurrentHashMap<String, Company> companyMap = getContextListenerCacheService()
                .getCurrentCompanyMap();
        ConcurrentHashMap<String, Department> deptMap = getContextListenerCacheService()
                .getCurrentDeptMap();
        ConcurrentHashMap<String, Post> postMap = getContextListenerCacheService()
                .getCurrentPostMap();

        // 将树型节点生成一个MAP树
        Map<String, TreeNode> allTreeNodeMap = new HashMap<String, TreeNode>();

        TreeNode rootNode = treeNodeService.getRootByTreeId(treeId);
        // 对于树型节点这里仍然采用原有方式进行实现
        List<TreeNode> sortList = new ArrayList<TreeNode>();
        List<TreeNode> allSub = treeNodeService.getSubTreeNodes(rootNode
                .getNodeId());
        List<TreeNode> directSub = ConvertUtils.getDirectSub(
                rootNode.getNodeId(), allSub);
        ConvertUtils.sortByDisplayOrder(directSub);
        Map<String, List<TreeNode>> groupMap = ConvertUtils.getGroupMap(allSub);
        ConvertUtils.sortByTree(directSub, sortList, groupMap);

        // 将根节点加入树队列进行处理
        sortList.add(0, rootNode);

        // Lookup table for parent nodes; it holds only the nodes of this tree.
        for (TreeNode tn : sortList) {
            allTreeNodeMap.put(tn.getNodeId(), tn);
        }

        for (TreeNode node : sortList) {
            if ((node == null) || (node.getNodeId() == null))
                continue;
            if (node.getIsDeleted())
                continue;
            // The VO supplies the department's business fields, the alias name and the management
            // entity name, which is read on every exported row.
            TreeNodeVO treeNodeVO = departmentService.getVOById(node
                    .getNodeId());

            departmentService.setRefNodeName(treeNodeVO);

            DeptExpVO vo = new DeptExpVO();
            String displayName = "";
            String name = "";// 单位/部门名称
            String busiNo = "";
            String deptNo = "";// 部门编码
            String parentName = "";
            String companyName = "";// 父级单位名称
            String foundDate = "";// 成立时间或开始使用时间
            String refNodeName = "";// 别名
            String activeName = ACTIVE_START;
            String stopDate = "";
            String extendItems = ""; // （单位/部门）扩展信息项
            String extendCategorys = "";// （单位/部门）扩展信息分类
            String busiFunctionName = "";// （部门）行政部门业务职能
            String busiLevelCategoryName = "";// （部门）部门层级设置

            String entityId = "";
            String parentNodeId = "";
            String refId = "";
            entityId = CommonUtil.trim(node.getRefEntityId());
            parentNodeId = CommonUtil.trim(node.getParentNodeId());
            refId = CommonUtil.trim(node.getRefNodeId());
            foundDate = CommonUtil
                    .trim(node.getFoundDate() == null ? "" : ConvertUtils
                            .toDateString(node.getFoundDate()));
            stopDate = CommonUtil.trim(node.getDisabledDate() == null ? ""
                    : ConvertUtils.toDateString(node.getDisabledDate()));
            displayName = CommonUtil.trim(node.getDisplayName());
            deptNo = entityId;

            if (treeNodeVO != null && treeNodeVO.getDept() != null) {
                busiFunctionName = CommonUtil.trim(treeNodeVO.getDept()
                        .getBusiFunctionName());
                busiLevelCategoryName = CommonUtil.trim(treeNodeVO.getDept()
                        .getBusiLevelCategoryName());
            }

            // Post rows leave the department code blank, even though entityId holds the post
            // number.
            if (node.getNodeType() == NodeType.POST) {
                deptNo = "";
            }

            // 统计停用为“停用”
            if (!node.isActive()) {
                activeName = ACTIVE_STOP;
            }

            // 统计别名
            if (refId.length() > 0) {
                refNodeName = treeNodeVO.getRefNodeName();
            }

            // 单位
            if ((NodeType.COMPANY == node.getNodeType())) {
                // For a company node, both the name and the company name are the company's own
                // name.
                Company company = companyMap.get(entityId);
                if (company != null) {
                    name = CommonUtil.trim(company.getCompanyName());
                    companyName = CommonUtil.trim(company.getCompanyName());
                }
            }
            // 部门
            else if ((NodeType.DEPARTMENT == node.getNodeType())) {
                // A department takes its name and business number from the cached department, and
                // its company name through the department's companyNo.
                Department dept = deptMap.get(entityId);
                if (dept != null) {
                    name = CommonUtil.trim(dept.getDeptName());
                    busiNo = CommonUtil.trim(dept.getBusiNo());
                    String companyNo = CommonUtil.trim(dept.getCompanyNo());
                    Company company = companyMap.get(companyNo);
                    if (company != null) {
                        companyName = CommonUtil.trim(company.getCompanyName());
                    }
                }
            }
            // 岗位
            else if ((NodeType.POST == node.getNodeType())) {

                Post post = postMap.get(entityId);
                if (post != null) {
                    name = CommonUtil.trim(post.getPostName());
                }
                // A post row finds its company through its parent: directly for a company parent,
                // or through the department's companyNo for a department parent; any other parent
                // type leaves the company name blank.
                TreeNode parentNode = allTreeNodeMap.get(parentNodeId);

                // 父节点为单位
                if (NodeType.COMPANY == parentNode.getNodeType()) {
                    Company company = companyMap.get(CommonUtil.trim(parentNode.getRefEntityId()));
                    if (company != null) {
                        companyName = CommonUtil.trim(company.getCompanyName());
                    }
                }
                // 父节点为部门
                else if (NodeType.DEPARTMENT == parentNode.getNodeType()) {
                    Department dept = deptMap.get(CommonUtil.trim(parentNode.getRefEntityId()));
                    if (dept != null) {
                        String companyNo = CommonUtil
                                .trim(dept.getCompanyNo());
                        Company company = companyMap.get(companyNo);
                        if (company != null) {
                            companyName = CommonUtil.trim(company
                                    .getCompanyName());
                        }
                    }
                }
            }

            // 统计父节点名称
            if (parentNodeId.length() == 0 || (parentNodeId.equals(ROOTPID))) {
                parentName = "";
            } else {
                TreeNode parentNode = allTreeNodeMap.get(parentNodeId);
                if (parentNode != null) {
                    parentName = CommonUtil.trim(parentNode
                            .getDisplayName());
                }
            }

            vo.setDisplayName(displayName);
            vo.setName(name);
            vo.setBusiNo(busiNo);
            vo.setDeptNo(deptNo);
            vo.setParentName(parentName);
            vo.setCompanyName(companyName);
            vo.setManagementName(CommonUtil.trim(treeNodeVO
                    .getTreeNode().getManagementEntityName()));
            vo.setFoundDate(foundDate);
            vo.setRefNodeName(refNodeName);
            vo.setActiveName(activeName);
            vo.setStopDate(stopDate);
            // Extend items and categories are never assigned in this method and are always
            // exported as empty strings.
            vo.setExtendItems(extendItems);
            vo.setExtendCategorys(extendCategorys);
            vo.setBusiFunctionName(busiFunctionName);
            vo.setBusiLevelCategoryName(busiLevelCategoryName);
            list.add(vo);
        }
        return list;
    }

}
