/*
 * Queries and deletes process variable records (WfProcVar), keyed by process id and variable name,
 * using the inherited MainDaoSupport helpers with HQL built as strings.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcVar;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WfProcVarDao extends MainDaoSupport<WfProcVar, String> {

	@SuppressWarnings("unchecked")
	public List<WfProcVar> findByKeyword(String keyword) {
		// The keyword is trimmed and wrapped in %, so it matches any variable whose name contains
		// it.
		String hql = new StringBuilder().append("from ")
				.append(WfProcVar.class.getName()).append(" where varName like")
				.append(" :searchKeyword").toString();
		return this.findByNamedParam(hql, "searchKeyword",
				new StringBuilder().append("%").append(CommonUtil.trim(keyword))
						.append("%").toString());
	}

	@SuppressWarnings("unchecked")
	public List<WfProcVar> findByProcId(String procId) {
		String hql = new StringBuilder().append("from ")
				.append(WfProcVar.class.getName()).append(" where procId = ?")
				.toString();
		// Unlike getProcVar and deleteByProc, procId is bound here without trimming.
		return this.find(hql, procId);
	}

	@SuppressWarnings("unchecked")
	public WfProcVar getProcVar(String procId, String varName) {
		String hql = new StringBuilder().append("from ")
				.append(WfProcVar.class.getName())
				.append(" where procId = ? and varName = ?").toString();
		// Both keys are trimmed; if several rows match, the first one returned is used, and null
		// is returned when none match.
		List<WfProcVar> recs = this.find(hql,
				CommonUtil.trim(procId), CommonUtil.trim(varName));
		if (recs == null || recs.size() == 0)
			return null;
		return recs.get(0);
	}

	public void deleteByProc(String procId) {
		String hql = new StringBuilder().append("delete from ")
				.append(WfProcVar.class.getName()).append(" where procId = ?")
				.toString();
		// A bulk HQL delete removes every variable of the process in one statement and does not
		// update WfProcVar objects already loaded in the session.
		this.execUpdate(hql, CommonUtil.trim(procId));
	}

}
