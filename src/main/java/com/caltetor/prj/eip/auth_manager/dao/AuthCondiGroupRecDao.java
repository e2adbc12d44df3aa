/*
 * Fetches the AuthCondiGroupRec records that belong to one condition group, matched by its
 * groupId.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AuthCondiGroupRecDao extends MainDaoSupport<AuthCondiGroupRec, String> {
	/**
	 * 获取条件组下面的数据（记录）集合
	 * @param condiGroup
	 * @return
	 */
	public List<AuthCondiGroupRec> getAuthCondiGroupRecs(AuthCondiGroup condiGroup) {
		if (condiGroup == null) {
			// A null group returns null rather than an empty list, so callers need a null check
			// before iterating.
			return null;
		}
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(AuthCondiGroupRec.class.getName()).append(" where groupId = ?");
		return this.find(hql.toString(), new Object[] { condiGroup.getGroupId() });
	}
}
