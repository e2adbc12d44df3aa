/*
 * Stores which attributes act as variables of a module. It lists a module's variables, checks
 * whether an attribute is already a variable of a module by counting rows, and removes all of a
 * module's variables in one HQL delete under the app transaction manager.
 */
package com.caltetor.prj.eip.swf.mod_setting.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleVar;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfModuleVarDao extends MainDaoSupport<WfModuleVar, String> {
	public List<WfModuleVar> getModVars(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleVar.class.getName())
				.append(" where moduleId=?");
		return this.find(hql.toString(), new Object[] { CommonUtil.trim(moduleId) });
	}

	public boolean existInDB(String moduleId, String attrId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select count(recId) as recCount from ").append(
				WfModuleVar.class.getName());
		hql.append(" where moduleId=? and attrId=?");

		// findUniqueResult yields the single Long count. A null or zero means the attribute is not
		// yet linked to the module, so a caller can detect an existing link before adding another.
		Object obj = this.findUniqueResult(hql.toString(), new Object[] { CommonUtil.trim(moduleId), CommonUtil.trim(attrId) });
		if (obj == null) {
			return false;
		} else if ((Long) obj > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void deleteByModuleId(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("delete from ").append(WfModuleVar.class.getName()).append(" where moduleId=?");
		// The trimmed module id is bound directly, with no blank check before the bulk delete.
		this.execUpdate(hql.toString(), CommonUtil.trim(moduleId));
	}
}
