/*
 * Reads a module's page records, checks whether a given page is already attached to a module by
 * counting matching rows, and deletes all of a module's pages in one HQL statement under the app
 * transaction manager. Ids are trimmed before binding.
 */
package com.caltetor.prj.eip.swf.mod_setting.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModulePage;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfModulePageDao extends MainDaoSupport<WfModulePage, String> {

	public List<WfModulePage> getModPages(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModulePage.class.getName()).append(" where moduleId=?");
		return this.find(hql.toString(), new Object[] { CommonUtil.trim(moduleId) });
	}

	public boolean existInDB(String moduleId, String pageId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select count(recId) as recCount from ").append(WfModulePage.class.getName());
		hql.append(" where moduleId=? and pageId=?");

		// A null result or a zero count both mean absent; true comes back only for a count of one
		// or more.
		Object obj = this.findUniqueResult(hql.toString(),
				new Object[] { CommonUtil.trim(moduleId), CommonUtil.trim(pageId) });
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
		hql.append("delete from ").append(WfModulePage.class.getName()).append(" where moduleId=?");
		// The bulk HQL delete removes rows in the query itself without loading the entities first.
		this.execUpdate(hql.toString(), CommonUtil.trim(moduleId));
	}
}
