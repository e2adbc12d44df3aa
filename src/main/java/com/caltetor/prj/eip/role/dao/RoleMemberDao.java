/*
 * Hibernate DAO for RoleMember rows, keyed by BaseRoleMemberPK, which hold a role's members with
 * their account, department, post and employee names. Lookups go by role, account name, member ids
 * or a keyword. Each is built as HQL with positional or named parameters and run through the
 * inherited find, retrieve and retrievePage helpers. getGrid instead adds filters and a sort to
 * the caller's JqGrid before paging, and findByRole delegates to getListByRoleId.
 */
package com.caltetor.prj.eip.role.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.role.entity.RoleMember;
import com.caltetor.prj.eip.role.entity.base.BaseRoleMemberPK;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class RoleMemberDao extends SysDaoSupport<RoleMember, BaseRoleMemberPK> {
	
	/**
	 * 根据关键字查找角色成员
	 * @param keyword
	 *      成员关键字
	 * @return
	 */
	public List<RoleMember> findByKeyword(String keyword) {
		String hql = new StringBuilder("from ")
				.append(RoleMember.class.getName())
				.append(" where accountName like ? or deptName like ? or postName like ?")
				.toString();
		// The trimmed keyword is wrapped in % and bound to all three like placeholders, so a row
		// matches when its account, department or post name contains it.
		String searchKeyword = new StringBuilder("%")
				.append(CommonUtil.trim(keyword))
				.append("%")
				.toString();
		return find(hql, new Object[]{
				searchKeyword,
				searchKeyword,
				searchKeyword});
	}
	
	/**
	 * 查询角色下的所有成员信息
	 * @param searchContent
	 * @param jqGrid
	 * @param roleId
	 * @return
	 */
	public List<RoleMember> getGrid(String searchContent,JqGrid jqGrid, String roleId){
		// Each filter is added to the passed JqGrid only when its value is non-blank, and
		// accountName ascending is always added as the sort. The caller's grid object is changed
		// in place before retrievePage pages it.
		if (StringUtils.isNotBlank(searchContent)) {
			searchContent = new StringBuilder("%").append(searchContent).append("%").toString();
			jqGrid.addHqlFilter("deptName like ? or postName like ? or accountName like ? or empName like ?", new Object[] { searchContent, searchContent, searchContent, searchContent });
		}
		if(StringUtils.isNotBlank(roleId)){
			jqGrid.addHqlFilter("roleId = ?", new Object[]{roleId});
		}
		jqGrid.addSortPropertyAsc("accountName");
		return retrievePage(jqGrid);
	}

	/**
	 * 获取角色下所有成员信息
	 * @param roleId
	 *      角色ID
	 * @return
	 *      角色成员集合
	 */
	public List<RoleMember> getListByRoleId(String roleId) {
		String hql = new StringBuilder("from ")
				.append(RoleMember.class.getName())
				.append(" where roleId = ?")
				.toString();
		return find(hql, new Object[]{roleId});
	}


	/**
	 * 根据账号找到所有角色成员
	 * @param accountName
	 *      账号
	 * @return
	 *      角色成员集合
	 */
	public List<RoleMember> findByAccountName(String accountName) {
		String hql = new StringBuilder("from ")
				.append(RoleMember.class.getName())
				.append(" where accountName = ?")
				.toString();
		return find(hql, new Object[]{
    				CommonUtil.trim(accountName)});
	}

	/**
	 * 成员查找角色
	 * @param memberIds
	 * @return
	 */
	public List<String> getRoleIds(List<String> memberIds) {
		// A null list gives null rather than an empty list. Otherwise the whole list is bound to
		// the "in (:memberIds)" parameter.
		if (memberIds == null)
			return null;
		String hql = new StringBuilder("select roleId from ")
				.append(RoleMember.class.getName())
				.append(" where memberId in (:memberIds)")
				.toString();
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("memberIds", memberIds);
		return retrieve(hql, params);
	}
	
	
	
	public List<RoleMember> getAccountRoleMemberByRoleIdAndEmpKeyword(String roleId,String empNameKeyWord){
		// A null roleId gives null without querying. Results are limited to memberType 3, and a
		// non-empty employee-name keyword adds a contains match, e.g. "li" binds "%li%".
		if(roleId ==  null){
			return null;
		}
		Map<String,Object> params = new HashMap<String, Object>();
		String hql = new StringBuilder("from ").append(RoleMember.class.getName()).append(" where roleId = :roleId").append(" and memberType=").append(3).toString();
		params.put("roleId", roleId);
		if(empNameKeyWord != null && !"".equals(empNameKeyWord)){
			hql += " and empName like :empName";
			params.put("empName", "%" + empNameKeyWord + "%");
		}
		return retrieve(hql, params);
	}

	/**
	 * 根据成员与角色查询角色成员
	 * @param memberIds
	 * @param roleId
	 * @return
	 */
	public List<RoleMember> getByMemberIdsAndRoleId(List<String> memberIds,
			String roleId) {
		// A null list returns null, while an empty list returns a new empty list without querying,
		// so an empty collection is never bound to the in clause.
		if(memberIds ==  null){
			return null;
		}
		if (memberIds.size() == 0) {
			return new ArrayList<RoleMember>();
		}
		String hql = new StringBuilder("from ").append(RoleMember.class.getName()).append(" where memberId in (:memberIds)").append(" and roleId = :roleId").toString();
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("memberIds", memberIds);
		params.put("roleId", roleId);
		return retrieve(hql, params);
	}


	/**
	 * 根据角色查询一个角色下的所有成员
	 * @param role
	 * @return
	 */
	public List<RoleMember> findByRole(Role role) {
		// A null role gives null; otherwise this returns the same list as getListByRoleId for the
		// role's id.
		if(role == null){
			return null;
		}
		return this.getListByRoleId(role.getRoleId());
	}

}
