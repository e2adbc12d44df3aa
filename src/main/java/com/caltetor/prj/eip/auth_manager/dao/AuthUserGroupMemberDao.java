/*
 * Reads group membership rows for paged grids and looks up a single member by group, entity and
 * member value.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupMember;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository
public class AuthUserGroupMemberDao extends MainDaoSupport<AuthUserGroupMember, String> {

	/**
	 * 获取用户组下用户列表
	 * @param jqGrid
	 * @param authUserGroupMember
	 * @return
	 */
	public List<AuthUserGroupMember> findPage(JqGrid jqGrid, AuthUserGroupMember authUserGroupMember) {
		return retrievePage(jqGrid);
	}
	
	/**
	 * 获取指定组下的一条用户数据
	 * @param groupId	指定的组编号
	 * @param entityId	成员实体编号
	 * @param memberValue memberValue
	 * @return
	 */
	public AuthUserGroupMember get(String groupId, String entityId, String memberValue) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(AuthUserGroupMember.class.getName()).append(" where groupId = ? and entityId = ? and memberValue = ?");
		
		// All three values are compared with equality, so each must match exactly.
		List<AuthUserGroupMember> list = this.find(hql.toString(), new Object[] { groupId, entityId,memberValue });
		// If several rows match the three keys, the first row the query returns is used, and no
		// rows yields null.
		if (CollectionUtils.isNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}
	

}
