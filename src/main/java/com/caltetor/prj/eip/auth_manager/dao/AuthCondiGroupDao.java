/*
 * Reads AuthCondiGroup rows by authId. It either matches a keyword as a substring or matches one
 * Auth exactly, in which case the rows are ordered by displayOrder.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AuthCondiGroupDao extends MainDaoSupport<AuthCondiGroup, String> {
	public List<AuthCondiGroup> findByKeyword(String keyword) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(AuthCondiGroup.class.getName()).append(" where authId like ?");
		// The keyword, after CommonUtil.trim, is wrapped in % on both sides, so "A1" becomes
		// "%A1%" and matches any authId containing A1.
		return this.find(hql.toString(), new Object[] { new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString() });
	}

	/**
	 * 获取一条auth的所有条件组（AuthCondiGroup）
	 * 
	 * @param auth
	 * @return
	 */
	public List<AuthCondiGroup> getAuthCondiGroups(Auth auth) {
		if (auth == null) {
			// A null auth yields null rather than an empty list, so callers must check for null.
			return null;
		}
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(AuthCondiGroup.class.getName()).append(" where authId = ? order by displayOrder ASC");
		return this.find(hql.toString(), new Object[] { auth.getAuthId() });
	}
}
