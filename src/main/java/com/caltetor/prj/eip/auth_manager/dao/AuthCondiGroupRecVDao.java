/*
 * Fetches the AuthCondiGroupRecV values attached to one condition record.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AuthCondiGroupRecVDao extends MainDaoSupport<AuthCondiGroupRecV, String> {
	/**
	 * 获取条件组的条件值集合
	 * @param condiGroupRec
	 * @return
	 */
	public List<AuthCondiGroupRecV> getAuthCondiGroupRecVs(AuthCondiGroupRec condiGroupRec) {
		if (condiGroupRec == null) {
			return null;
		}
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(AuthCondiGroupRecV.class.getName()).append(" where condiId = ?");
		// The record's getCondId value is compared with the condiId property, which links a record
		// to its values. A null record has already returned null at the guard above.
		return this.find(hql.toString(), new Object[] { condiGroupRec.getCondId() });
	}
}
