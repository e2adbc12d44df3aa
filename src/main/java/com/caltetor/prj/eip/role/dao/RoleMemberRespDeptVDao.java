/*
 * Reads the RoleMemberRespDeptV view, which links role members to the departments they are
 * responsible for. Callers can page or list one member's departments. They can also go the other
 * way: given a role, a department and its ancestor nodes, find the members whose responsibility
 * reaches that department directly, through its parent, or through any ancestor.
 */
package com.caltetor.prj.eip.role.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.role.entity.RoleMemberRespDeptV;
import com.caltetor.prj.eip.role.entity.base.BaseRoleMemberRespDeptVPK;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class RoleMemberRespDeptVDao extends SysDaoSupport<RoleMemberRespDeptV, BaseRoleMemberRespDeptVPK>{

	/**
	 * 获取授权可管理组织
	 * @param jqGrid
	 * @param roleId
	 * @param memberId
	 * @return
	 */
	public List<RoleMemberRespDeptV> getGrid(JqGrid jqGrid, String roleId, String memberId) {
		// Both ids go into a single filter on the caller's grid, which retrievePage then pages.
		jqGrid.addHqlFilter("roleId = ? and memberId = ?",new Object[]{roleId, memberId});
		return retrievePage(jqGrid);
	}
	
	/**
	 * 角色成员的所有可被管理组织
	 * @param roleId
	 * @param memberId
	 * @return
	 */
	public List<RoleMemberRespDeptV> findByRoleMember(String roleId,
			String memberId) {
		String hql = new StringBuilder("from ").append(RoleMemberRespDeptV.class.getName())
        .append(" where roleId = ? and memberId = ?")
        .toString();
		return find(hql, new Object[]{roleId, memberId});
	}
	
	
	/**
	 * 根据角色与组织，找到对该组织负责的角色成员
	 * @param role
	 *      角色
	 * @param dept
	 *      组织
	 * @param parentsNodes
	 *      组织的上级节点
	 * @return
	 *      角色成员责任组织列表
	 */
	public List<RoleMemberRespDeptV> find(Role role,
			Dept dept, List<ITreeNode> parentsNodes) {
		// A null role or dept is logged and answered with an empty list rather than null.
		if (role == null) {
			EIPService.getLogService().error("role is null.");
			return new ArrayList<RoleMemberRespDeptV>();
		}
		if (dept == null) {
			EIPService.getLogService().error("dept is null.");
			return new ArrayList<RoleMemberRespDeptV>();
		}
		List<String> parentNodeIds = new ArrayList<String>();
		if (parentsNodes!=null && !parentsNodes.isEmpty()) {
			for (ITreeNode node : parentsNodes) {
				parentNodeIds.add(node.getNodeId());
			}
		}
		
		// A member matches if its deptId is the department itself, or its parent with deptExtRule
		// other than ruleSelf (0). When ancestors are given, it also matches any ancestor with
		// deptExtRule equal to ruleAllSub (1). The outer parentheses keep these or-branches
		// together under the roleId condition.
		String hql = new StringBuilder("from ")
				.append(RoleMemberRespDeptV.class.getName())
				.append(" where roleId = :roleId ")
				.append(" and (deptId = :deptId ")
				.append(" or (deptId=:parentDeptId and deptExtRule<>:ruleSelf) ")
				.toString();
		
		// The ancestor clause and its two parameters are added only for a non-empty list, so no
		// empty list is ever bound to the in clause.
		if (!parentNodeIds.isEmpty()){
			hql += new StringBuilder(" or (deptId in (:parentDeptIds) and deptExtRule=:ruleAllSub) ").toString();
		}
		
		hql += new StringBuilder(") ").toString();
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("roleId", CommonUtil.trim(role.getRoleId()));
		params.put("deptId", CommonUtil.trim(dept.getDeptId()));
		params.put("parentDeptId", CommonUtil.trim(dept.getParentDeptId()));
		
		// ruleSelf is always bound because the parent branch is always in the query.
		params.put("ruleSelf", new Integer(0));
		if (!parentNodeIds.isEmpty()) {
			params.put("parentDeptIds", parentNodeIds);
			params.put("ruleAllSub", new Integer(1));
		}
		
		return this.find(hql, params);
	}
}
