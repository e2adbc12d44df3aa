/*
 * Hibernate DAO for RoleEntity built on SysDaoSupport. Each method builds an HQL string, binds
 * named or positional parameters, and passes it to the inherited retrieve, retrievePage or findBy
 * helpers. The queries cover the highest display order, all roles sorted by display order, a
 * role-name keyword search, lookup by a comma-separated id list, and paging through a JqGrid.
 */
package com.caltetor.prj.eip.role.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.role.entity.RoleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 角色DAO
 */
@Repository
public class RoleDao extends SysDaoSupport<RoleEntity, String> {

	/**
	 * Gives the largest displayOrder stored, or 0 when nothing usable comes back; the first result
	 * row is unboxed into the int return value.
	 */
	public int findMaxDisplayOrder() {
		String hql = "select max(displayOrder) from RoleEntity";
		List<Integer> results = retrieve(hql);
		// max() yields a single null row when the table is empty
		if (results == null || results.size() == 0 || results.get(0) == null) {
			return 0;
		} else {
			return results.get(0);
		}
	}

	
	public List<RoleEntity> getAllRoles(){
		String hql ="from RoleEntity order by displayOrder asc ";
		return retrieve(hql);
	}
	
	/**
	 * 根据关键字查找角色
	 * 
	 * @param keyword
	 *      查询关键字
	 * @return
	 *      角色列表
	 */
	public List<RoleEntity> findByKeyword(String keyword) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer();
		hql.append("from RoleEntity where 1=1");
		// An empty keyword adds no condition, so every role comes back. Otherwise the keyword is
		// wrapped for a contains match, e.g. "adm" becomes "%adm%". The "where 1=1" lets each
		// optional condition start with " and".
		if (keyword.length() > 0) {
			keyword = new StringBuilder("%")
					.append(keyword)
					.append("%").toString();
			params.put("roleName", keyword);
			hql.append(" and roleName like :roleName");
		}
		hql.append(" order by roleLevel asc");
		return retrieve(hql.toString(), params);
	}

	/**
	 * 获取角色列表
	 * 
	 * @param roleIds
	 *      角色Id1,角色Id2,...,角色IDn
	 * @return
	 *      角色列表
	 */
	public List<RoleEntity> getByRoleIdsList(String roleIds) {
		List<Object> params = new ArrayList<Object>();
		StringBuffer hql = new StringBuffer();
		hql.append(new StringBuilder("from ")
				.append(RoleEntity.class.getName())
				.append(" where 1=1")
				.toString());
		// Builds one "roleId = ?" per comma-separated id, joined by "or", then binds the split ids
		// in the same order. For "a,b" the clause is " and (roleId = ? or  roleId = ? ) " with
		// params [a, b]. Blank input leaves only "where 1=1", so all roles are returned.
		if(StringUtils.isNotBlank(roleIds)){					
			hql.append(" and (");
			int i = 1;
			for(String roleId : roleIds.split(",")){
				// i counts the ids placed so far, so only the last id gets no trailing "or".
				if (i < roleIds.split(",").length){
					hql.append("roleId = ? or ");
				} else {
					hql.append(" roleId = ?");
				}
				i++;
			}
			hql.append(" ) ");
			CollectionUtils.addAll(params, roleIds.split(","));
		}
		return retrieve(hql.toString(), params.toArray());
	}
	
	/**
	 * 查询角色列表
	 * @param jqGrid 分页查询
	 * @return
	 */
	public List<RoleEntity> getGrid(JqGrid jqGrid){
		return retrievePage(jqGrid);
	}

	/**
	 * 根据module id获取角色列表
	 * @param moduleId
	 *            module id
	 * @return 角色列表
	 */
	public List<RoleEntity> listByModuleId(String moduleId) {
		return findBy("moduleId", moduleId);
	}
}
