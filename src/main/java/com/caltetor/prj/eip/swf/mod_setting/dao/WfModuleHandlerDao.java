/*
 * Queries and deletes module handler records by module id, offers a keyword search on handlerId,
 * and checks whether a module/handler pair exists by counting rows. Ids are trimmed before
 * binding, and the bulk delete runs under the app transaction manager.
 */
package com.caltetor.prj.eip.swf.mod_setting.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleHandler;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfModuleHandlerDao extends MainDaoSupport<WfModuleHandler, String> {

	public List<WfModuleHandler> findByKeyword(final String keyword) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleHandler.class.getName());
		hql.append(" where handlerId like :searchKeyword");
		// handlerId matches when it contains the keyword anywhere; for example, "audit" is bound
		// as "%audit%".
		return this.findByNamedParam(hql.toString(), "searchKeyword", new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
	}

	public List<WfModuleHandler> getModHandlers(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleHandler.class.getName()).append(" where moduleId=?");
		return this.find(hql.toString(), new Object[] { CommonUtil.trim(moduleId) });
	}

	public boolean existInDB(String moduleId, String handlerId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select count(recId) as recCount from ").append(WfModuleHandler.class.getName());
		hql.append(" where moduleId=? and handlerId=?");

		// The single result is the Long count; any value above zero, not just one, reports the
		// pair as present.
		Object obj = this.findUniqueResult(hql.toString(), new Object[] { CommonUtil.trim(moduleId), CommonUtil.trim(handlerId) });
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
		hql.append("delete from ").append(WfModuleHandler.class.getName()).append(" where moduleId=?");
		// The trimmed id is bound directly, with no blank check before the delete.
		this.execUpdate(hql.toString(), CommonUtil.trim(moduleId));
	}
}
