/*
 * Queries AdminAuth rows by the two flags, manager type, level and module, where rows with
 * moduleId ALL match any module.
 */
package com.caltetor.prj.eip.auth_manager.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.auth_manager.entity.AdminAuth;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AdminAuthDao extends MainDaoSupport<AdminAuth, String> {

	public List<AdminAuth> find(boolean threeMember,boolean hierarchy, int adminLevel, int adminType, String moduleId) {
		String hql = "from AdminAuth where threeMembersEnabled= ? and hierarchyEnabled= ? and managerType=? and managerLevel=? and (moduleId=? or moduleId='ALL')";
		// Positional values follow the HQL order, so adminType is bound before adminLevel,
		// although the parameters arrive the other way round.
		return this.find(hql, new Object[] { threeMember, hierarchy, adminType, adminLevel, moduleId });
	}
}
