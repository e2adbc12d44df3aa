/*
 * Queries Auth rows, each linking an authId to an operation, a role and a module, from several
 * directions. It supports a keyword search on operName, lookups of authIds by operId or by
 * moduleId, distinct role ids per module, distinct module ids per role, and full rows for a module
 * and role pair.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AuthEntityDao extends MainDaoSupport<Auth, String> {
	public List<Auth> findByKeyword(String keyword) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(Auth.class.getName()).append(" where operName like ?");
		return this.find(hql.toString(), new Object[] { new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString() });
	}

	/**
	 * 获取一个服务项的操作编码对应的所有操作项编码（authId）
	 * 
	 * @param operId
	 * @return
	 */
	public List<String> getAuthIdsByOperId(String operId) {
		String hql = new StringBuilder("select authId from ").append(Auth.class.getName()).append(" where operId = ?").toString();
		return this.retrieve(hql, new Object[] { operId });
	}

	/**
	 * 通过模块ID获取所有的角色ID
	 * @param moduleId
	 * @return
	 */
	public List<String> getRoleIdsByModuleId(String moduleId) {
		// distinct keeps each roleId once, even when a role has several Auth rows in the module.
		String hql = "select distinct roleId from Auth  where moduleId = ? ";
		return this.find(hql, new Object[] { moduleId });
	}

	/**
	 * 通过角色 获取所有模块Id
	 * @param roleId
	 * @return
	 */
	public List<String> getModuleIdsByRoleId(String roleId) {
		String hql = "select distinct moduleId from Auth  where roleId = ? ";
		return this.find(hql, new Object[] { roleId });
	}

	/**
	 * 通过模块 角色信息获取所有的操作信息列表
	 * 
	 * @param moduleId
	 * @param roleId
	 * @return
	 */
	public List<Auth> getAuthListByRoleIdAndModuleId(String moduleId, String roleId) {
		// moduleId comes first and roleId second, matching the order of the HQL placeholders.
		String hql = new StringBuilder("from ").append(Auth.class.getName()).append(" where moduleId = ? and roleId = ?").toString();
		return this.find(hql, new Object[] { moduleId, roleId });
	}
	
	/**
	 * 通过模块id查询所有的权限项编码集合
	 * @param moduleId
	 * @return
	 */
	public List<String> getAuthIdsByModuleId(String moduleId) {
		// Unlike getRoleIdsByModuleId, this query applies no distinct, so an authId that appears
		// in several rows is returned once per row.
		String hql = new StringBuilder("select authId from ").append(Auth.class.getName()).append(" where moduleId = ?").toString();
		return this.find(hql, new Object[] { moduleId });
	}
}
