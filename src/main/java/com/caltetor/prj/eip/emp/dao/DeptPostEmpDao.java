/*
 * Reads and bulk-updates DeptPostEmp rows. Each row ties an employee (empId) to a tree node
 * (nodeId) and, for a post, a postNo, and carries fields such as isPartTime, accountId, postType
 * and managerOrder. Simple lookups and updates build HQL and pass it to the inherited find,
 * retrieveFirst or execUpdate. The membership queries first load the node from TreeNodeService. If
 * it is a reference node whose person info source is not ASSIGN, they switch to the node it
 * references. A POST node is then matched by its parent's nodeId plus its refEntityId as postNo,
 * and any other node by its own nodeId.
 */
package com.caltetor.prj.eip.emp.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DeptPostEmpDao extends SysDaoSupport<DeptPostEmp, String>{
	
	/**
	 * Resolves tree nodes, and their referenced nodes, for getEmpIds, isMember and
	 * getAllContainPersonNodes before they build their queries.
	 */
	@Autowired
	private TreeNodeService treeNodeService;
	
	

	/**
	 * 获取主部门主岗位人员,按兼职标识升序取第一条
	 * 	<pre>
	 * 		条件：treeId=ORG_TREE 
	 * </pre>
	 * @param empId
	 * @return 主部门主岗位人员关联人员
	 */
	public DeptPostEmp getChiefByEmp(String empId) {
		// Ascending isPartTime puts false before true, so a non-part-time ORG_TREE link comes
		// first. An empty result gives null instead of calling get(0).
		String hql = "from " + DeptPostEmp.class.getName() + " where empId = ? and treeId='"
				+ "ORG_TREE" + "' order by isPartTime asc";
		
		List<DeptPostEmp> result = find(hql, empId);
		return CollectionUtils.isNotEmpty(result) ? result.get(0) : null;
	}
	
	/**
	 * 获取指定人员在ORG_TREE树下关联部门数量
	 * @param empId
	 * @return
	 */
	public long getPostEmpCountAtORGTREE(String empId) {
		// treeId is fixed to ORG_TREE in the filter, so count(treeId) equals the number of this
		// employee's ORG_TREE rows. The count comes back as a Long.
		String hql = "select count(treeId) from "
				+ DeptPostEmp.class.getName()
				+ " where  empId = ? and treeId ='" + "ORG_TREE"
				+ "'";
		return (Long) retrieveFirst(hql, new Object[] { empId });
	}


	/**
	 * 根据部门ID，岗位编号，员工ID获取人员的部门岗位关联数据，可排除指定记录
	 * @param recordId 需排除的记录ID，可为空
	 * @param nodeId 部门ID
	 * @param empId 员工ID
	 * @param postNo 岗位编号，如果不是部门岗位类型，则传入null
	 * @return 人员相关数据
	 */
	public List<DeptPostEmp> getListByNodeEmpPost(String recordId, String nodeId, String empId, String postNo){
		// Named parameters are collected in paramMap as each optional clause is added, so the map
		// always matches the placeholders in the HQL.
		List<DeptPostEmp> result = null;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("nodeId", nodeId);
		paramMap.put("empId", empId);
		StringBuffer hql = new StringBuffer().append("from " + DeptPostEmp.class.getName() +
				" where  empId=:empId and nodeId=:nodeId ");
		// A blank postNo means a plain department link, so the query then requires postNo to be
		// null or empty rather than dropping the condition. For example, postNo "" matches only
		// the rows that have no post.
		if (StringUtils.isNotBlank(postNo)) {
			hql.append(" and postNo=:postNo");
			paramMap.put("postNo", postNo);
		} else {
			hql.append(" and (postNo is null or postNo = '')");
		} 
		// A non-blank recordId excludes that one record, so the record being changed is not
		// counted among the matches.
		if (StringUtils.isNotBlank(recordId)) {
			hql.append(" and recordId <>:recordId");
			paramMap.put("recordId", recordId);
		}
		
		result = this.find(hql.toString(), paramMap);
		return result;
	}
	
	/**
	 * 根据deptPostEmp获取人员的兼岗信息
	 * @param deptPostEmp
	 * @return
	 */
	public List<DeptPostEmp> getListByNodeEmpPost(DeptPostEmp deptPostEmp) {
		// Only rows with refEntityId set qualify. postNo, empId and nodeId are all taken from the
		// given entity.
		String hql = "from " + DeptPostEmp.class.getName() + " where refEntityId is not null " +
				"and postNo = ? and empId=? and nodeId=? ";
		// The recordId exclusion is added only when the entity already has an id, and its value is
		// then bound as a fourth positional parameter.
		if(StringUtils.isNotBlank(deptPostEmp.getRecordId())){
			hql +=" and recordId != ? ";
			return find(hql,deptPostEmp.getPostNo(),deptPostEmp.getEmpId(),deptPostEmp.getNodeId(),deptPostEmp.getRecordId());
		}
		
		return this.find(hql,deptPostEmp.getPostNo(),deptPostEmp.getEmpId(),deptPostEmp.getNodeId());
	}
	
	

	/**
	 * 更新该员工部门岗位关联的兼职标识
	 * @param empId
	 * @param isPartTime
	 */
	public void updatePartTimeByEmp(String empId, boolean isPartTime) {
		// Sets the flag on every link of the employee at once, with no filter on node or tree.
		String hql = "update " + DeptPostEmp.class.getName() + " set isPartTime = ? where empId = ?";
		execUpdate(hql,isPartTime,empId);
	}
	
	
	
	public void updateIsDeletedByEmpId(String empId,boolean isDeleted){
		// Flags every DeptPostEmp row of the employee in one statement; the rows themselves are
		// kept.
		String hql ="update "+ DeptPostEmp.class.getName()+ " set isDeleted = ? where empId = ?";
		execUpdate(hql,isDeleted,empId);
	}
	
	
	public void clearAccountId(String personId,String accountId){
		// Sets accountId to an empty string, not to null. Only rows matching both the account and
		// the person change.
		String hql =new StringBuilder()
				.append("update ")
				.append(DeptPostEmp.class.getName())
				.append(" set ")
				.append("accountId")
				.append(" = '' where ")
				.append("accountId")
				.append(" = ? and ")
				.append("empId")
				.append(" = ?").toString();
		
		execUpdate(hql,accountId,personId);
		
	}
	/**
	 * 根据用户帐号，获取该帐号对应的部门-岗位-人员关联数据
	 * @param account
	 * @return 部门-岗位-人员关联数据
	 */
	public List<DeptPostEmp> getDeptPostEmpsByAccount(Account account) {
		// A null account is logged and returns null rather than an empty list.
		if(account == null) {
			EIPService.getLogService().error("account is null");
			return null;
		}
		String hql = "from " + DeptPostEmp.class.getName() + " where accountId = ?";
		return find(hql, CommonUtil.trim(account.getAccountId()));
	}
	
	
	/**
	 * 获取部门的所有部门和岗位下的人员ID
	 * @param dept
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public List<String> getEmpIds(Dept dept,boolean isContainSubDept) {
		// A null dept returns null, while an empty match list later yields an empty list.
		if(dept == null){
			return null;
		}
		List<String> empIds = null;
		// resultEmpIds receives the de-duplicated ids in the order of their first appearance.
		List<String> resultEmpIds = new ArrayList<String>(1);
		
		if(!isContainSubDept){
			//获取参照部门的人员信息（人员信息来源为2时取自身）
			TreeNode treeNode = treeNodeService.getById(dept.getDeptId());
			// A reference node not set to ASSIGN takes its people from the node it references, so
			// the query uses that node.
			if(treeNode.isRefNode() && treeNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN){
				treeNode = treeNodeService.getById(treeNode.getRefNodeId());
			}
			StringBuffer sqlBuilder = new StringBuffer("select  empId from " + VDeptPostEmp.class.getName() + " where 1=1 ");
			List<Object> params = new ArrayList<Object>();
			//节点类型3为部门岗位
			if(treeNode.getNodeType() == NodeType.POST){
				sqlBuilder.append(" and (nodeId = ? and postNo = ?)");
				params.add(treeNode.getParentNodeId());
				params.add(treeNode.getRefEntityId());
			}else{
				sqlBuilder.append(" and (nodeId = ? and (postNo is null or postNo=''))");
				params.add(treeNode.getNodeId());
			}
			
			// The ordering decides each employee's position. Because de-duplication keeps first
			// occurrences, an employee listed under several nodes stays at their earliest place.
			sqlBuilder.append(" order by nodeId,postNo,postType desc,managerOrder,isPartTime, empNo,empName desc ");
			System.out.println("sql:"+sqlBuilder.toString());
			empIds = find(sqlBuilder.toString(), params.toArray());
		}else{
			// The start node plus every subtree node, each already resolved through any reference,
			// supplies the OR terms.
			List<TreeNode> allContainPersonNodes = getAllContainPersonNodes(dept.getDeptId(), true);
			StringBuffer sqlBuilder = new StringBuffer("select  empId from " + VDeptPostEmp.class.getName() + " where 1=1 ");
			List<Object> params = new ArrayList<Object>();
			if(CollectionUtils.isNotEmpty(allContainPersonNodes)){
				// Seeding with "1=2" lets every node append " or (...)" the same way.
				// getAllContainPersonNodes always adds at least the start node, so this block
				// always runs.
				sqlBuilder.append(" and ( 1=2  ");
				for(TreeNode treeNode : allContainPersonNodes){
					if(treeNode.getNodeType() == NodeType.POST){
						sqlBuilder.append(" or (nodeId = ? and postNo = ?)");
						params.add(treeNode.getParentNodeId());
						params.add(treeNode.getRefEntityId());
					}else{
						// In this branch a department node matches all of its rows, post rows
						// included, unlike the single-node branch above.
						sqlBuilder.append(" or (nodeId = ?)");
						params.add(treeNode.getNodeId());
					}
				}
				sqlBuilder.append(" )");
			}
			sqlBuilder.append(" order by nodeId,postNo,postType desc,managerOrder,isPartTime, empNo,empName desc ");
			empIds = find(sqlBuilder.toString(), params.toArray());
		}

		// A null result from find is passed back as null.
		if (empIds == null) {
			return empIds;
		}
		//去除重复项目
		for (String id : empIds) {
			if (!resultEmpIds.contains(id)) {
				resultEmpIds.add(id);
			}
		}

		return resultEmpIds;
	}
	
	/**
	 * 判断一个员工是否是某个部门里的成员
	 * @param person 待判断的员工
	 * @param dept 待判断的部门
	 * @return true 是 false 不是
	 */
	public boolean isMember(Person person, Dept dept){
		if(person == null || dept == null){
			return false;
		}
	
		// Uses the same reference-node resolution as getEmpIds, so a reference node tests
		// membership of the node it points to.
		TreeNode treeNode = treeNodeService.getById(dept.getDeptId());
		if(treeNode.isRefNode() && treeNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN){
			treeNode = treeNodeService.getById(treeNode.getRefNodeId());
		}
		StringBuffer sqlBuilder = new StringBuffer("select count(*) from " + DeptPostEmp.class.getName() + " where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if(treeNode.getNodeType() == NodeType.POST){
			sqlBuilder.append(" and (nodeId = ? and postNo = ?)");
			params.add(treeNode.getParentNodeId());
			params.add(treeNode.getRefEntityId());
		}else{
			// A department node matches any row on that node, with or without a postNo.
			sqlBuilder.append(" and (nodeId = ?)");
			params.add(treeNode.getNodeId());
		}
		sqlBuilder.append(" and empId = ?");
		params.add(person.getPersonId());
		// A count above zero means at least one link joins the person to the resolved node or
		// post.
		long count = (Long) retrieveFirst(sqlBuilder.toString(), params.toArray());
		if (count > 0) {
			return true;
		}
		return false;
	}
		
	

	/**
	 * 获取员工所在所有部门ID集合
	 * @param personId
	 * @return
	 */
	public List<String> getDeptIds(String personId) {
		// A blank personId returns an empty list, not null.
		if (StringUtils.isBlank(personId)) {
			return new ArrayList<String>();
		}
	
		// distinct collapses several posts in one department to a single nodeId.
		String hql = "select distinct  nodeId from " + DeptPostEmp.class.getName() + " where empId = ?";
		return find(hql, new Object[] { personId });
	}

	/**
	 * 获取所有部门下的人员数量
	 * @param treeNodes
	 * @return
	 */
	public long getDeptPostEmpCount(List<TreeNode> treeNodes) {
		    // Starting from "(1=2" means an empty list, or one holding only nulls, gives "(1=2)"
		    // and a count of 0. Each non-null node ORs in its own match.
		    StringBuffer hql = new StringBuffer().append("select count(*) from " + DeptPostEmp.class.getName() + " where 1=1 and (1=2 ");
			List<Object> params = new ArrayList<Object>();
			for(TreeNode treeNode : treeNodes){
				if(treeNode != null){
					if(treeNode.getNodeType() == NodeType.POST){
						hql.append(" or (nodeId = ? and postNo = ?)");
						params.add(treeNode.getParentNodeId());
						params.add(treeNode.getRefEntityId());
					}else{
						hql.append(" or nodeId = ?");
						params.add(treeNode.getNodeId());
					}
				}
			}
			hql.append(")");
 			return (Long) retrieveFirst(hql.toString(), params.toArray());
	}
	

	
	/**
	 * 根据部门id查看部門關聯人員
	 * @param nodeId
	 * @return 部門關聯人員
	 */
	public List<DeptPostEmp> findByNodeId(String nodeId) {
		// Rows are grouped by empId, and within each employee the part-time rows come first
		// because of isPartTime desc.
		String hql = "from " + DeptPostEmp.class.getName() + " where nodeId = ? order by empId, isPartTime desc";
		return this.find(hql, nodeId);
	}
	
	/**
	 * 根据部门id和岗位编号查看部門岗位关联人员
	 * @param nodeId
	 * @param postNo
	 * @return
	 */
	public List<DeptPostEmp> findByNodeIdAndPostNo(String nodeId, String postNo) {
		// A blank nodeId returns null without querying.
		if(StringUtils.isBlank(nodeId)) {
			return null;
		}
		if(StringUtils.isNotBlank(postNo)) {
			String hql = "from " + DeptPostEmp.class.getName() + " where nodeId = ? and postNo = ? order by empId, isPartTime desc";
			return find(hql, nodeId, postNo);
		}
		else {
			// Without a postNo this matches only a null postNo; an empty-string postNo is not
			// matched here.
			String hql = "from " + DeptPostEmp.class.getName() + " where nodeId = ? and postNo is null order by empId, isPartTime desc";
			return find(hql, nodeId);
		}
	}
	
	/**
	 * 根据人员ID、部门ID、岗位编号，获取DeptPostEmp实体
	 * @param empId
	 * @param nodeId
	 * @param postNo
	 * @return
	 */
	public DeptPostEmp findByEmpIdAndNodeIdAndPostNo(String empId, String nodeId, String postNo) {
		// Both empId and nodeId are required; if either is blank the method returns null.
		if(StringUtils.isBlank(empId) || StringUtils.isBlank(nodeId)) {
			return null;
		}
		if(StringUtils.isNotBlank(postNo)) {
			String hql = "from " + DeptPostEmp.class.getName() + " where empId = ? and nodeId = ? and postNo = ? ";
			return (DeptPostEmp) retrieveFirst(hql, empId, nodeId, postNo);
		}
		else {
			// Here a missing post matches both a null and an empty postNo, and retrieveFirst
			// yields a single entity.
			String hql = "from " + DeptPostEmp.class.getName() + " where empId = ? and nodeId = ? and (postNo is null or  postNo='')";
			return (DeptPostEmp) retrieveFirst(hql, empId, nodeId);
		}
	}
	
	
	
	/**
	 * 根据postNo获取部门岗位关联人员
	 * @param postNo
	 * @return
	 */
	public List<DeptPostEmp> findByPostNo(String postNo) {
		// A blank postNo returns null rather than matching every post.
		if(StringUtils.isBlank(postNo)) {
			return null;
		}
		String hql = "from " + DeptPostEmp.class.getName() + " where postNo = ? order by empId, isPartTime desc";
		
		return find(hql, postNo);
	}
	
	
	/**
	 * 设置某人的部门岗位关联为兼职
	 * @param empId 人员编号
	 * @param recordId recordId不为null时候，不修改recordId的兼职标记，其他关联的兼职标记修改为true
	 */
	public void updatePartTimeByEmpId(String empId,String recordId) {

		// A blank recordId marks every link of the employee part-time. Otherwise every link except
		// recordId is marked, and that one keeps its current flag.
		if (StringUtils.isBlank(recordId)) {
			String hql = "update " + DeptPostEmp.class.getName() + " set isPartTime = true where empId = ?";
			execUpdate(hql,  empId);
		} else {
			String hql = "update " + DeptPostEmp.class.getName() + " set isPartTime = true where empId = ? and recordId <> ?";
			execUpdate(hql, empId,recordId);
		}
		
	}
	/**
	 * 对没有设置账号id的部门岗位关联设置默认账号Id
	 * @param empId
	 * @param defaultAccountId
	 */
	public void reValueAccountIdForDeptPostEmp(String empId, String defaultAccountId){
		// Only rows whose accountId is null get the default; rows emptied to '' by clearAccountId
		// are not matched.
		String hql = "update " + DeptPostEmp.class.getName() + " set accountId = ? where accountId is null and empId = ?";
		execUpdate(hql, defaultAccountId, empId);
	}
	/**
	 * 统计指定部门岗位下优先级为1的其他部门岗位人员数量
	 * @param empId
	 * @param nodeId
	 * @param postNo
	 */
	public long getManagerOrder1Count(String empId, String nodeId, String postNo) {
		// Counts chief rows (postType 1, managerOrder 1) on the node. Node type 3 is the
		// department post, so a postNo restricts the count to that post's rows and a blank one to
		// non-post rows.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nodeId", nodeId);
		String hql = "select count(*) from " + DeptPostEmp.class.getName()
			+ " where postType = 1 and managerOrder =1 and  nodeId = :nodeId";
		if (StringUtils.isNotBlank(postNo)) {
			hql = hql + " and nodeType = 3 and postNo = :postNo";
			params.put("postNo", postNo);
		} else {
			hql = hql + " and nodeType <> 3";
		}
		// Leaving out empId lets a caller check whether someone other than the given employee
		// already holds order 1.
		if (StringUtils.isNotBlank(empId)) {
			hql = hql + " and empId <> :empId";
			params.put("empId", empId);
		}
		return (Long) retrieveFirst(hql, params);
	}
	
	
	public Integer getMaxManagerOrder(String nodeId, String postNo){
		// Applies the same node and post filter as getManagerOrder1Count, but returns the largest
		// managerOrder among postType 1 rows. For example, orders 1, 2 and 5 give 5.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nodeId", nodeId);
		String hql = "select max(managerOrder) from " + DeptPostEmp.class.getName()
			+ " where postType = 1  and  nodeId = :nodeId";
		if (StringUtils.isNotBlank(postNo)) {
			hql = hql + " and nodeType = 3 and postNo = :postNo";
			params.put("postNo", postNo);
		} else {
			hql = hql + " and nodeType <> 3";
		}
		Object managerOrder = retrieveFirst(hql, params);
		// max() over no rows gives null, which becomes 0, so the next order computed from it
		// starts at 1.
		if(managerOrder != null){
			return (Integer)managerOrder;
		}
		return 0;
	}
	
	 
	/**
	 * 获取部门包含的下级人员所在部门节点
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private List<TreeNode> getAllContainPersonNodes(String nodeId,boolean isContainSubNode) {
		// Builds the list that getEmpIds turns into OR terms. The start node comes first, replaced
		// by its referenced node when not ASSIGN, and is followed by each subtree node resolved
		// the same way.
		List<TreeNode> allContainPersonNodes = new ArrayList<TreeNode>();
		TreeNode treeNode = treeNodeService.getById(nodeId.toString());
		if(treeNode.isRefNode() && treeNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN){
			TreeNode referedNode = treeNodeService.getById(treeNode.getRefNodeId());
			allContainPersonNodes.add(referedNode);
		}else{
			allContainPersonNodes.add(treeNode);
		}
		
		//包含子部门时取所有子部门，如果是参照部门，取其真实部门
		if(isContainSubNode){
			// Subtree nodes are looked up under the original nodeId, not under the referenced
			// node.
			List<TreeNode> allSubNodes = treeNodeService.getSubTreeNodes(nodeId.toString());
			for (TreeNode subNode : allSubNodes) {
				if(subNode.isRefNode() && subNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN){
					TreeNode referedSubNode = treeNodeService.getById(subNode.getRefNodeId());
					allContainPersonNodes.add(referedSubNode);
				}else{
					allContainPersonNodes.add(subNode);
				}
			}
		}
		
		return allContainPersonNodes;
	}
}
