/*
 * Looks up module settings whose module id contains a keyword, and reports whether a setting
 * exists for an exact module id by counting rows.
 */
package com.caltetor.prj.eip.swf.mod_setting.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleSetting;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WfModuleSettingDao extends MainDaoSupport<WfModuleSetting, String> {

	public List<WfModuleSetting> findByKeyword(String keyword) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleSetting.class.getName());
		hql.append(" where moduleId like :searchKeyword");
		// The trimmed keyword is wrapped in % on both sides, so "wf" matches any moduleId
		// containing "wf".
		return this.findByNamedParam(hql.toString(), "searchKeyword", new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
	}

	public boolean existsInDB(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select count(moduleId) as recCount from ").append(WfModuleSetting.class.getName());
		hql.append(" where moduleId=?");

		// A null result is treated as not existing; otherwise the Long count must be above zero.
		Object obj = this.retrieveFirst(hql.toString(), new Object[] { CommonUtil.trim(moduleId) });
		if (obj == null) {
			return false;
		} else if ((Long) obj > 0) {
			return true;
		} else {
			return false;
		}
	}
}
