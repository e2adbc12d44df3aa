/*
 * Reads AuthUserGroupOper links, which are keyed by the composite AuthUserGroupOperKey. It returns
 * them either as a paged grid or filtered on one property, groupId or operId.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupOper;
import com.caltetor.prj.eip.auth_manager.entity.base.AuthUserGroupOperKey;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AuthUserGroupOperDao extends MainDaoSupport<AuthUserGroupOper, AuthUserGroupOperKey> {
	public List<AuthUserGroupOper> findPage(JqGrid jqGrid) {
		return retrievePage(jqGrid);
	}

	/**
	 * 根据组ID,获取用户组菜单授权表的列表
	 * 
	 * @param groupId
	 * @return
	 */
	public List<AuthUserGroupOper> getListByGroupId(String groupId) {
		// findBy matches the named property against the value and returns every operation link for
		// the group.
		return this.findBy("groupId", groupId);
	}

	/**
	 * 根据服务项ID,获取用户组菜单授权表的列表
	 * 
	 * @param operId
	 * @return
	 */
	public List<AuthUserGroupOper> getListByOperId(String operId) {
		return this.findBy("operId", operId);
	}
}
