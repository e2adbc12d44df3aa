/*
 * Builds HQL queries over the VDeptPostEmp view, which holds one row per employee posting to an
 * organization node, and runs them through the inherited SysDaoSupport find, retrieve and
 * retrievePage helpers. The main path is getHQL: keyword filters, then a node filter, then the
 * extra filters of getMoreCondtionFilter, then ordering. The node filter comes from
 * getAllContainPersonNodes, which resolves nodes through TreeNodeService, and getFilterByNodes,
 * which turns them into HQL. The caller's parameter map is shared state: the builders rewrite its
 * values (wrapping in %, converting to Boolean, Integer or arrays), so the same map must be bound
 * after the HQL is built. The remaining methods are fixed lookups by tree, account or employee,
 * leader queries and head counts.
 */
package com.caltetor.prj.eip.emp.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.eip.emp.entity.DeptPostEmpBusi;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class VDeptPostEmpDao extends SysDaoSupport<VDeptPostEmp, String> {
	
	/**
	 * Used only by getAllContainPersonNodes, to load a node, its reference source and its subtree.
	 */
	@Autowired
	private TreeNodeService treeNodeService;
	
	/**
	 * 构建组织岗位人员查询的HQL
	 * 
	 * @param param 
	 */
	private String getHQL(Map<String, Object> param) {
		// The " where 1 = 1 " base lets every later filter start with " and ", whichever filters
		// are present.
		StringBuilder sqlBuilder = new StringBuilder( 
				new StringBuilder(" from ").append(VDeptPostEmp.class.getName()).append(" where 1 = 1 ").toString());
		
		//模糊搜索，查询关键词
		Object empSearch = param.get("empSearch");
		// A null or blank keyword adds nothing. Otherwise the map entry is replaced by the wrapped
		// value, e.g. "zh" becomes "%zh%", so the named parameter binds a contains-match.
		if(empSearch != null && StringUtils.isNotBlank(empSearch.toString())) {
			// empNo is compared case-insensitively through upper on both sides, while empName is
			// compared as stored.
			sqlBuilder.append(" and (empName like :empSearch or upper(empNo) like upper(:empSearch)) ");
			param.put("empSearch", new StringBuilder("%").append(empSearch.toString()).append("%").toString());
		}
		
		//查询员工名称或员工编号
		Object empName = param.get("empName");
		if(empName != null && StringUtils.isNotBlank(empName.toString())) {
			sqlBuilder.append(" and (empName like :empName or upper(empNo) like upper(:empName)) ");
			param.put("empName", new StringBuilder("%").append(empName.toString()).append("%").toString());
		}
		
		//模糊搜索，员工，岗位
		Object empNoNamePost = param.get("empNoNamePost");
		// Same contains-match as empSearch, widened to the four post name columns.
		if(empNoNamePost != null && StringUtils.isNotBlank(empNoNamePost.toString())) {
			sqlBuilder.append(" and (empName like :empNoNamePost or upper(empNo) like upper(:empNoNamePost) or postNameZh like :empNoNamePost " + 
					" or postNameEn like :empNoNamePost  or postName3 like :empNoNamePost  or postName4 like :empNoNamePost) ");
			param.put("empNoNamePost", new StringBuilder("%").append(empNoNamePost.toString()).append("%").toString());
		}
		
		//组织
		List<TreeNode> allNodes = null;
		Object showSubDeptEmp = param.get("showSubDeptEmp");
		// With a nodeId, showSubDeptEmp "true" includes descendant nodes, and null or "false"
		// restricts to the node itself. Any other value, e.g. "yes", leaves allNodes null and adds
		// no node filter. Without nodeId there is no node filter at all.
		if(showSubDeptEmp != null && "true".equals(showSubDeptEmp.toString()) && param.get("nodeId") != null) { 
			//需要查询子孙树的人员
			allNodes = getAllContainPersonNodes(param.get("nodeId").toString(), true);
		}
		if((showSubDeptEmp == null || "false".equals(showSubDeptEmp.toString())) && param.get("nodeId") != null) { 
			//不需要查询子孙树的人员
			allNodes = getAllContainPersonNodes(param.get("nodeId").toString(), false);
		}
		if(allNodes != null) {
			sqlBuilder.append(getFilterByNodes(allNodes));
		}
		
		//更多条件筛选查询
		sqlBuilder.append(getMoreCondtionFilter(param));
		
		//排序(排序字段直接拼接到HQL中，只接受字段名形式的输入)
		Object sidx = param.get("sidx");
		Object sord = param.get("sord");
		// sidx is concatenated straight into the HQL, so it is used only when made of word
		// characters, dots, commas and whitespace, e.g. "empNo, empName". Anything else falls back
		// to the default order.
		if(sidx != null && StringUtils.isNotBlank(sidx.toString()) && sidx.toString().matches("[\\w.,\\s]+")) {
			sqlBuilder.append(" order by ").append(sidx.toString()); 
			// The direction must be asc or desc in any case after trimming; otherwise the column
			// order is left without a direction.
			if(sord != null && sord.toString().trim().matches("(?i)asc|desc")) {
				sqlBuilder.append(new StringBuilder(" ").append(sord.toString()).toString());
			}
		} else { //默认排序
			sqlBuilder.append(" order by nodeId,postNo,postType desc,managerOrder,isPartTime, empNo,empName desc ");
		}
		return sqlBuilder.toString();
	}
	
	/**
	 * 查询组织，岗位人员信息
	 * @param param
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmps(Map<String, Object> param) {
		// getHQL runs before retrieve receives the map, so the rewritten parameter values are the
		// ones bound.
		return retrieve(getHQL(param), param);
	}
	
	/**
	 * 分页查询部门人员信息
	 * @param listPage
	 * @param param
	 * @return
	 */
	public ListPage<VDeptPostEmp> findEmpsByListPage(ListPage<VDeptPostEmp> listPage, Map<String, Object> param) {
		return retrievePage(listPage, getHQL(param), param);
	}
	
	/**
	 * 弹出框的人员列表
	 * @param listPage
	 * @param param
	 * @return
	 */
	public ListPage<VDeptPostEmp> findEmpsForSelectByListPage(ListPage<VDeptPostEmp> listPage, Map<String, Object> param) {
		// Produces the same HQL as findEmpsByListPage.
		StringBuilder sqlBuilder = new StringBuilder("").append(getHQL(param));
		return retrievePage(listPage, sqlBuilder.toString(), param);
	}
	
	/**
	 * 根据树id,帐套id查找对应的职员信息
	 * @param treeId
	 * @param accountId
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmps(String treeId, String accountId) {
		StringBuilder sqlBuilder = new StringBuilder(" from ").append(VDeptPostEmp.class.getName())
				.append(" where treeId = ? and accountId = ? ");
		return find(sqlBuilder.toString(), new Object[] {treeId, accountId});
	}
	
	/**
	 * 根据帐套id查找对应的职员信息
	 * @param accountId
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmpsByAccountId(String accountId) {
		StringBuilder sqlBuilder = new StringBuilder(" from ").append(VDeptPostEmp.class.getName())
				.append(" where accountId = ? ");
		return find(sqlBuilder.toString(), new Object[] {accountId});
	}
	
	/**
	 * 查询负责人
	 * @param treeId
	 * @param nodeType
	 * @return
	 */
	public List<VDeptPostEmp> getOrgLeaders(String treeId, int nodeType) {
		// A leader row is a postType 1 posting with managerOrder 1.
		StringBuilder sqlBuilder = new StringBuilder(" from ").append(VDeptPostEmp.class.getName())
				.append(" where treeId = ? and postType = 1 and managerOrder = 1 ");
		
		//状态节点类型: 1 - 公司节点，2 - 部门节点，3 - 岗位节点
		if(nodeType == NodeType.COMPANY) {
			sqlBuilder.append(" and refEntityId in ( select companyNo from ").append(Company.class.getName())
					.append(" ) ");
		} else if(nodeType == NodeType.DEPARTMENT) {
			sqlBuilder.append(" and refEntityId in ( select deptNo from ").append(Department.class.getName())
					.append(" ) ");
		} else {
			sqlBuilder.append(" and refEntityId is not null ");
		}
		
		return find(sqlBuilder.toString(), new Object[] {treeId});
	}
	
	/**
	 * 查询领导
	 * @param treeId
	 * @param orgNodeType 组织节点类型
	 * @param onlyChief 需要只查询正职 true
	 * @param onlyBranchLeaders 需要只查询分管领导 true
	 * @param accountId
	 * @param deptId
	 * @return
	 */
	public List<VDeptPostEmp> getLeaders(String treeId, int orgNodeType, boolean onlyChief, boolean onlyBranchLeaders, String accountId, String deptId) {
		// Named parameters are added only alongside the clauses that reference them, so the map
		// always matches the HQL.
		Map paramMap = new HashMap();
		StringBuilder sqlBuilder = new StringBuilder(" from ").append(VDeptPostEmp.class.getName())
				.append(" v where postType = 1");
		//状态节点类型: 1 - 公司节点，2 - 部门节点，3 - 岗位节点
		//正职
		if(onlyChief) { 
			// Without onlyChief, every managerOrder of a postType 1 posting qualifies.
			sqlBuilder.append(" and managerOrder = 1");
		}
		//帐套id非空
		if(StringUtils.isNotBlank(accountId)) { 
			sqlBuilder.append(" and accountId = :accountId");
			paramMap.put("accountId", accountId);
		}
		// Unlike getOrgLeaders, any other node type adds no refEntityId restriction here.
		if(orgNodeType == NodeType.COMPANY) { //公司节点
			sqlBuilder.append(" and exists ( select companyNo from ").append(Company.class.getName())
				.append(" c where v.refEntityId = c.companyNo) ");
		} else if(orgNodeType == NodeType.DEPARTMENT) { //部门节点
			sqlBuilder.append(" and exists ( select deptNo from ").append(Department.class.getName())
				.append(" d where v.refEntityId = d.deptNo) ");
		}
		//需要只查询分管领导 true
		if(onlyBranchLeaders) { 
			// Keeps only postings that have at least one DeptPostEmpBusi row, i.e. an assigned
			// business.
			sqlBuilder.append(" and exists ( select deptPostEmpId from ").append(DeptPostEmpBusi.class.getName())
				.append(" ch where v.recordId = ch.deptPostEmpId) ");
		}
		//在职员工
		sqlBuilder.append(" and exists ( select empId from ").append(Employee.class.getName()).append(" e where v.empId = e.empId and e.empStatus = 0) ");
		//树id非空
		if(StringUtils.isNotBlank(treeId)) {
			sqlBuilder.append(" and treeId = :treeId");
			paramMap.put("treeId", treeId);
		}
		//部门非空
		if(StringUtils.isNotBlank(deptId)) {
			// deptId is matched against the view's nodeId.
			sqlBuilder.append(" and v.nodeId = :nodeId");
			paramMap.put("nodeId", deptId);
		}
		return find(sqlBuilder.toString(), paramMap);
	}
	
	/**
	 * 根据记录id或人员id查找对应的职员信息
	 * @param selectedRecordIds 逗号分隔的id
	 * @return
	 */
	public List<VDeptPostEmp> findByRecordIds(String selectedRecordIds) {
		StringBuilder sqlBuilder = new StringBuilder("").append(" from ")
				.append(new StringBuilder(VDeptPostEmp.class.getName()).append(" where 1 = 1 ").toString());
		
		selectedRecordIds = CommonUtil.trim(selectedRecordIds);
		Map<String, Object> param = new HashMap<String, Object>();
		if(selectedRecordIds.length() >= 0) {
			// The one array binds both IN lists. For example, "a,b" becomes ["a","b"] and matches
			// rows whose recordId or empId is a or b.
			sqlBuilder.append(" and (recordId in ( :selectedRecordIds ) or empId in ( :selectedRecordIds ) )");
			param.put("selectedRecordIds", selectedRecordIds.split(","));
		}
		
		return find(sqlBuilder.toString(), param);
	}
	
	/**
	 * 根据empId查找对应的DeptPostEmp信息
	 * @param empId 人员id
	 * @return
	 */
	public VDeptPostEmp findByEmpId(String empId) {
		StringBuilder sqlBuilder = new StringBuilder(" from ").append(VDeptPostEmp.class.getName())
				.append(" where isPartTime=false ");
		Map param = new HashMap();
		if(empId.length() >= 0) {
			sqlBuilder.append(" and empId in ( :empIds )");
			// A single id string is bound to the IN list.
			param.put("empIds", empId);
		}
		List list = find(sqlBuilder.toString(), param);
		VDeptPostEmp po = null;
		// Returns the first matching row, or null when there is none.
		if(list != null && list.size() > 0){
			po = (VDeptPostEmp)list.get(0);
		}
		return po;
	}
	
	/**
	 * 查询某个树节点下的人员(可包含子孙树的人员)
	 * @param param
	 * @return
	 */
	public List<VDeptPostEmp> findEmps(Map<String, Object> param) {
		// Works like getHQL but has no empName or empNoNamePost filters and no ordering. It also
		// calls toString on nodeId unconditionally, so the map must contain nodeId.
		StringBuilder sqlBuilder = new StringBuilder( 
				new StringBuilder(" from ").append(VDeptPostEmp.class.getName()).append(" where 1 = 1 ").toString());
		
		//模糊搜索，查询关键词
		Object empSearch = param.get("empSearch");
		if(empSearch != null && StringUtils.isNotBlank(empSearch.toString())) {
			sqlBuilder.append(" and (empName like :empSearch or upper(empNo) like upper(:empSearch)) ");
			param.put("empSearch", new StringBuilder("%").append(empSearch.toString()).append("%").toString());
		}
		
		//组织
		List<TreeNode> allNodes = null;
		Object showSubDeptEmp = param.get("showSubDeptEmp");
		// Any value other than "true", including null, restricts the search to the node itself.
		if(showSubDeptEmp != null && "true".equals(showSubDeptEmp.toString())) { 
			allNodes = getAllContainPersonNodes(param.get("nodeId").toString(), true);
		} else {
			allNodes = getAllContainPersonNodes(param.get("nodeId").toString(), false);
		}
		sqlBuilder.append(getFilterByNodes(allNodes));
		
		//更多条件筛选查询
		sqlBuilder.append(getMoreCondtionFilter(param));
		
		return retrieve(sqlBuilder.toString(), param);
	}

	/**
	 * 更多条件筛选查询
	 * @param param
	 * @return
	 */
	private StringBuilder getMoreCondtionFilter(Map<String, Object> param) {
		// Returns only " and ..." fragments. It also rewrites entries of param, which must then be
		// bound by the same query.
		StringBuilder sqlBuilder = new StringBuilder();
		
		//性别
		Object gender = param.get("gender");
		if(gender != null && StringUtils.isNotBlank(gender.toString())) {
			sqlBuilder.append(" and gender = :gender ");
		}
		
		//当前岗位
		Object postNo = param.get("currentPostDisplayName");
		if(postNo != null && StringUtils.isNotBlank(postNo.toString())) {
			sqlBuilder.append(" and postNo = :currentPostDisplayName ");
		}
		
		//岗位名称
		if(param.containsKey("Q_postNo")) {
			Object Q_postNo = param.get("Q_postNo");
			if(Q_postNo != null && StringUtils.isNotBlank(Q_postNo.toString())) {
				sqlBuilder.append(" and postNo = :Q_postNo ");
			}
			else {
				sqlBuilder.append(" and postNo is null ");
			}
		}
		
		//是否兼岗
		Object isPartTime = param.get("isPartTime");
		if(isPartTime != null && StringUtils.isNotBlank(isPartTime.toString())) {
			// The value is converted to Boolean so that it binds to the boolean column: "true"
			// gives true, and any other non-blank text gives false.
			if("true".equals(isPartTime.toString())) {
				param.put("isPartTime", true);
			} else {
				param.put("isPartTime", false);
			}
			sqlBuilder.append(" and isPartTime = :isPartTime ");
		}
		
		//分管业务
		Object chargeOfBusiness = param.get("chargeOfBusiness");
		if(chargeOfBusiness != null && StringUtils.isNotBlank(chargeOfBusiness.toString())) {
			// Full-width commas are normalized first. For example, "x，y" becomes "x,y" and then
			// ["x","y"].
			String strChargeOfBusiness = chargeOfBusiness.toString().replaceAll("，", ",");
			String[] arrChargeOfBusiness = CommonUtil.trim(strChargeOfBusiness).split(",");
			param.put("chargeOfBusiness", arrChargeOfBusiness);
			sqlBuilder.append(new StringBuilder(" and recordId in (select deptPostEmpId from ")
					.append(DeptPostEmpBusi.class.getName()).append(" where  1 <> 1 ").toString());
			for(int i=0; i<arrChargeOfBusiness.length; i++) {
				String strChargeOfBusinessFilter = CommonUtil.trim(arrChargeOfBusiness[i]);
				if(strChargeOfBusinessFilter.length() == 0) {
					continue;
				} else {
					// Literal % and _ typed by the user are escaped so that they do not act as
					// wildcards.
					strChargeOfBusinessFilter = strChargeOfBusinessFilter.replace("%", "\\%").replace("_", "\\_"); //转义like的通配符
					// The key uses the array index, so blank entries leave gaps. For example, ",
					// x" produces only BUSINESS_NAME_1.
					String businessNameValKey = new StringBuilder("BUSINESS_NAME_").append(i).toString();
					sqlBuilder.append(new StringBuilder(" or businessName like :").append(businessNameValKey).toString());
					param.put(businessNameValKey, new StringBuilder("%").append(strChargeOfBusinessFilter).append("%").toString());
				}
			}
			// An escape clause naming the backslash is appended once, before the subquery is
			// closed, whenever the fragment contains a backslash.
			if(sqlBuilder.indexOf("\\") >= 0) {
				sqlBuilder.append(" escape '\\'");
			}
			sqlBuilder.append(" ) ");
		}
		
		//岗位类型
		Object postType = param.get("postType");
		if(postType != null && StringUtils.isNotBlank(postType.toString())) {
			// A String value is parsed to Integer for binding. A non-numeric string throws
			// NumberFormatException.
			if(postType instanceof String) { //前台传入参数可能为字符串
				param.put("postType", Integer.parseInt(postType.toString()));
			}
			sqlBuilder.append(" and postType = :postType ");
		}
		
		//员工状态
		Object empStatus = param.get("empStatus");
		if(empStatus != null && StringUtils.isNotBlank(empStatus.toString())) {
			if(empStatus instanceof String) { //前台传入参数可能为字符串
				param.put("empStatus", Integer.parseInt(empStatus.toString()));
			}
			sqlBuilder.append(" and empStatus = :empStatus ");
		} else { //默认只能看到在职员工
			sqlBuilder.append(" and empStatus = 0 ");
		}
		
		//可访问网页端或手机端
		Object canUseForPcOrMobile = param.get("canUseForPcOrMobile");
		// Only String values take effect, so a Boolean in the map is ignored. "true" requires
		// either access flag, and any other text requires both flags to be false.
		if(canUseForPcOrMobile != null && StringUtils.isNotBlank(canUseForPcOrMobile.toString()) && canUseForPcOrMobile instanceof String) {
			if("true".equals(canUseForPcOrMobile.toString())) {
				sqlBuilder.append(" and ( canUseForMobile = true or canUseForPc = true ) ");
			} else {
				sqlBuilder.append(" and ( canUseForMobile = false and canUseForPc = false ) ");
			}
		}
		
		return sqlBuilder;
	}
	
	/**
	 * 条件过滤直接放在HQL
	 * @param allNodes
	 * @return
	 */
	private StringBuilder getFilterByNodes(List<TreeNode> allNodes) {
		StringBuilder sqlBuilder = new StringBuilder();
		// Each node ORs in a condition after the always-false "1=2". Post nodes match their parent
		// nodeId plus postNo equal to the node's refEntityId, and all other nodes match on nodeId.
		// An empty list adds no restriction.
		if(CollectionUtils.isNotEmpty(allNodes)) {
			sqlBuilder.append(" and ( 1=2  ");
			for(TreeNode treeNode : allNodes) {
				if(treeNode.getNodeType() == NodeType.POST) { //岗位节点
					sqlBuilder.append(new StringBuilder(" or (nodeId = '").append(treeNode.getParentNodeId()).append("' and postNo = '").append(treeNode.getRefEntityId()).append("')").toString());
				} else {
					sqlBuilder.append(new StringBuilder(" or (nodeId = '").append(treeNode.getNodeId()).append("')").toString());
				}
			}
			sqlBuilder.append(" )");
			return sqlBuilder;
		}
		return sqlBuilder; //不应该出现这种情况
	}
	
	/**
	 * 查询职员信息
	 * @param empId
	 * @return
	 */
	public List<VDeptPostEmp> findDeptPostEmpsByEmp(String empId) {
		StringBuilder sqlBuilder = new StringBuilder( 
				new StringBuilder(" from ").append(VDeptPostEmp.class.getName()).append(" where 1=1 ").toString());
		// Rows are sorted by isPartTime ascending, so where false sorts before true the main
		// posting comes first.
		sqlBuilder.append(" and empId = ? order by isPartTime asc");
		
		return find(sqlBuilder.toString(), new Object[] {empId});
	}
	
	/**
	 * 根据员工ID查询职员信息
	 * @param empId
	 * @return
	 */
	public List<IDeptPostEmp> findDeptPostEmpByEmpId(String empId) {
		StringBuilder sqlBuilder = new StringBuilder( 
				new StringBuilder(" from ").append(VDeptPostEmp.class.getName()).append(" where 1=1 ").toString());
		sqlBuilder.append(" and empId = ? order by isPartTime asc");
		
		// Same query as findDeptPostEmpsByEmp, returned as the IDeptPostEmp interface type.
		return find(sqlBuilder.toString(), new Object[] {empId});
	}

	/**
	 * 根据帐套ID列表查找对应的职员信息
	 * @param selectedAccountIds
	 * @return
	 */
	public List<VDeptPostEmp> findByAccountIds(String selectedAccountIds) {
		// The constructor projection keeps eight account and employee fields, and distinct
		// collapses postings that differ only in other columns into one row per account.
		StringBuilder sqlBuilder = new StringBuilder(
				new StringBuilder(" select distinct new ").append(VDeptPostEmp.class.getName())
				.append("( accountId, accountName, empNo, empName, empIcon, treeId, canUseForMobile, canUseForPc ) from ").toString())
				.append(new StringBuilder(VDeptPostEmp.class.getName()).append(" where 1 = 1 ").toString());
		
		selectedAccountIds = CommonUtil.trim(selectedAccountIds);
		Map param = new HashMap();
		if(selectedAccountIds.length() >= 0) {
			sqlBuilder.append(" and accountId in ( :accountIds )");
			param.put("accountIds", selectedAccountIds.split(","));
		}
		
		return find(sqlBuilder.toString(), param);
	}
	
	/**
	 * 单个公司或者部门下按照帐套ID分组情况查所有的帐套的人员信息
	 * @param listPage
	 * @param param
	 * @return
	 */
	public ListPage<VDeptPostEmp> findAccountsByListPage(ListPage<VDeptPostEmp> listPage, Map<String, Object> param) {
		// Uses the same distinct eight-field projection as findByAccountIds.
		StringBuilder sqlBuilder = new StringBuilder( 
				new StringBuilder(" select distinct new ").append(VDeptPostEmp.class.getName())
				.append("( accountId, accountName, empNo, empName, empIcon, treeId, canUseForMobile, canUseForPc ) from ").toString())
				.append(new StringBuilder(VDeptPostEmp.class.getName()).append(" where 1 = 1 ").toString());
		
		//分组帐套名称
		Object accountName = param.get("accountName");
		if(accountName != null && StringUtils.isNotBlank(accountName.toString())) {
			// One contains-match value is tested against both empName and accountName.
			sqlBuilder.append(" and (empName like :accountName or accountName like :accountName) ");
			param.put("accountName", new StringBuilder("%").append(accountName.toString()).append("%").toString());
		}

		List<TreeNode> allNodes = null;
		Object showSubDeptEmp = param.get("showSubDeptEmp");
		if(showSubDeptEmp != null && "true".equals(showSubDeptEmp.toString())) {
			// Calls toString on nodeId unconditionally, so the map must contain nodeId.
			allNodes = getAllContainPersonNodes(param.get("nodeId").toString(), true);
		} else {
			allNodes = getAllContainPersonNodes(param.get("nodeId").toString(), false);
		}
		sqlBuilder.append(getFilterByNodes(allNodes));
		
		sqlBuilder.append(" and accountId is not null ");
		
		//为"0"时只显示可用的帐套
		Object showdisabled = param.get("showdisabled");
		// Only "0" hides accounts with neither mobile nor PC access. Any other value or null shows
		// all accounts.
		if(showdisabled != null && "0".equals(showdisabled.toString())) {
			sqlBuilder.append(" and (canUseForMobile = true or canUseForPc = true) ");
		}
		
		//总条数
		int count = 0;
		// The total is taken by loading the whole distinct result and counting it. This value then
		// overwrites the row count of the page built from the same HQL and map.
		List list = retrieve(sqlBuilder.toString(), param);
		if(CollectionUtils.isNotEmpty(list)) {
			count = list.size();
		}
		ListPage result = retrievePage(listPage, sqlBuilder.toString(), param);
		result.setRowCount(count);
		return result;
	}
	
	/**
	 * 获取指定树节点下的人数统计
	 * @param nodeId
	 * @return
	 */
	public int getDeptPostEmpCountByNode(String nodeId) {
		// Counts the node's rows with empStatus 0. The first result is cast to Long and narrowed
		// to int.
		String hql = new StringBuilder( "select count(*) from ").append(VDeptPostEmp.class.getName())
				.append(" where empStatus = 0 and nodeId = ?").toString();
		Long count = (Long)retrieveFirst(hql, new Object[] {nodeId});
		return count.intValue();
	}
	
	/**
     * 获取所有树节点下人数
     * @return
     */
	public List<Map<String, Object>> getAllDeptPostEmpCountByNode() {
		List results = null;
		try {
			final String hql = new StringBuilder( "select nodeId as nodeId, count(*) as empCount from ").append(VDeptPostEmp.class.getName())
					.append(" where empStatus=0 group by nodeId").toString();
			// ALIAS_TO_ENTITY_MAP turns each row into a map keyed by the aliases, e.g.
			// {nodeId=..., empCount=3}.
			results = getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List<Map<String, Object>>>() {
				@Override
				public List<Map<String, Object>> doInHibernate(Session session) throws HibernateException {
					Query query = session.createQuery(hql);
					query.setResultTransformer(CriteriaSpecification.ALIAS_TO_ENTITY_MAP);
					return query.list();
				}
			});
		} catch (Exception e) {
			// On any exception the stack trace is printed and results stays null, so callers
			// receive null.
			e.printStackTrace();
		}
		return results;
	}
	
	public List<VDeptPostEmp> getActiveAll(){
		// Returns every status 0 row, ordered by node.
		String hql = new StringBuilder("from ").append(VDeptPostEmp.class.getName())
				.append(" where empStatus=0 order by nodeId").toString();
		return find(hql, new Object[] {});
	}
	
	/**
	 * 获取某个树节点下包含的所有人员的树节点
	 * @param nodeId
	 * @param isContainSubNode
	 * @return
	 */
	private List<TreeNode> getAllContainPersonNodes(String nodeId, boolean isContainSubNode) {
		// A reference node whose personInfoSrc is not ASSIGN is replaced by its source node, so
		// its people are read from the source tree; any other node is used as is.
		List allContainPersonNodes = new ArrayList();
		TreeNode treeNode = treeNodeService.getById(nodeId.toString());
		if(treeNode.isRefNode() && treeNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN) { //引用树节点且两树不独立
			TreeNode referedNode = treeNodeService.getById(treeNode.getRefNodeId()); //源树节点
			allContainPersonNodes.add(referedNode);
		} else {  //非引用树节点或两树是独立的无引用关系的
			allContainPersonNodes.add(treeNode);
		}
		if(isContainSubNode) { //需要查询子孙树的人员
			// Each descendant goes through the same reference resolution, and each resolved node
			// is added after the starting node.
			List<TreeNode> allSubNodes = treeNodeService.getSubTreeNodes(nodeId.toString());
			for(TreeNode subNode : allSubNodes) {
				if(subNode.isRefNode() && subNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN) { //引用树节点且两树不独立
					TreeNode referedSubNode = treeNodeService.getById(subNode.getRefNodeId()); //源树节点
					allContainPersonNodes.add(referedSubNode);
				} else {  //非引用树节点或两树是独立的无引用关系的
					allContainPersonNodes.add(subNode);
				}
			}
			return allContainPersonNodes;
		} else { //否则直接返回查询
			return allContainPersonNodes;
		}
	}
	
	/**
	 * 是否负责某项业务(由员工负责，而非岗位负责)
	 * @param empId 
	 * @param businessName 
	 * @return
	 */
	public boolean isInChargeOfBussiness(String empId, String businessName) {
		// Counts the employee's postings, part-time included, that have a DeptPostEmpBusi row with
		// exactly this business name. The name is trimmed before binding.
		String hql = new StringBuilder("select count(empId) from ").append(VDeptPostEmp.class.getName())
				.append(" dpe where dpe.empId = ? ") //注：分管业务包括兼岗和非兼岗
				.append(" and exists(select dpeb.deptPostEmpId from ").append(DeptPostEmpBusi.class.getName())
				.append(" dpeb where dpeb.deptPostEmpId = dpe.recordId and dpeb.businessName = ?)").toString();
		long count = (Long)retrieveFirst(hql, new Object[] {empId, businessName.trim()});
		// One or more matching postings make the result true.
		if(count > 0) {
			return true;
		} else {
			return false;
		}
	}
	
}
