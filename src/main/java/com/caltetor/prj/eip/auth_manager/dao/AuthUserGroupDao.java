/*
 * Reads AuthUserGroup rows for paged grids and for a domain object's enabled or disabled groups in
 * display order. It also checks that a group number is unique within a domain object.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroup;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class AuthUserGroupDao extends MainDaoSupport<AuthUserGroup, String> {
	/**
	 * 获取用户组列表
	 * 
	 * @param jqGrid
	 * @param authUsergroup
	 * @return
	 */
	public List<AuthUserGroup> findPage(JqGrid jqGrid, AuthUserGroup authUsergroup) {
		return retrievePage(jqGrid);
	}

	/**
	 * 根据域对象ID和启用状态获取用户组列表，按显示顺序排序
	 * 
	 * @param domainObjectId
	 * @param enabled
	 * @return
	 */
	public List<AuthUserGroup> getListByDomainObjectId(String domainObjectId, boolean enabled) {
		StringBuilder hql = new StringBuilder("from ").append(AuthUserGroup.class.getName()).append(" where domainObjectId = ? and enabled = ? order by displayOrder");
		return this.find(hql.toString(), new Object[] { domainObjectId, enabled });
	}

	/**
	 * 验证用户组编号是否已经存在(true表示不存在,false表示存在)
	 * 
	 * @param domainObjectId
	 * @param groupId
	 * @param groupNo
	 * @return
	 */
	public boolean nameIsValid(String domainObjectId, String groupId, String groupNo) {
		String hql = null;
		List retList = null;
		// A blank groupId means a new group, so any existing row with the same number in the
		// domain counts as a clash.
		if (StringUtils.isBlank(groupId)) {// 新增
			hql = new StringBuilder("from ").append(AuthUserGroup.class.getName()).append(" where  groupNo = ? and domainObjectId = ?").toString();
			retList = this.retrieve(hql, new Object[] { groupNo, domainObjectId });
		} else {// 更新
			// When updating, the group's own row is excluded by groupId, so saving a group without
			// changing its number still passes.
			hql = new StringBuilder("from ").append(AuthUserGroup.class.getName()).append(" where groupId != ? and groupNo = ? and domainObjectId = ?").toString();
			retList = this.retrieve(hql, new Object[] { groupId, groupNo, domainObjectId });
		}
		// An empty or null result means there is no clash and returns true, while one or more
		// matches return false.
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		}
		return false;
	}
}
