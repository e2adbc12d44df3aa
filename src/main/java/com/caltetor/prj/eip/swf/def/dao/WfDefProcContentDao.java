/*
 * Reads and deletes WfDefProcContent rows, whose id is the process definition id.
 * deleteByInnerName reaches its rows through WfDefProc, so it has to run before the matching
 * WfDefProc rows are deleted, or it removes nothing.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcContent;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WfDefProcContentDao extends MainDaoSupport<WfDefProcContent, String> {
	/**
	 * 根据关键字查询OID
	 * @param keyword
	 * @return
	 */
	public List<WfDefProcContent> findByKeyword(String keyword) {
		// Substring match on id. For example, keyword "ab" becomes "%ab%", and an empty keyword
		// matches every id.
		StringBuilder hql = new StringBuilder("");
		hql.append("from ").append(WfDefProcContent.class.getName())
				.append(" where id like :searchKeyword");
		return findByNamedParam(hql.toString(), "searchKeyword", new StringBuilder("%")
				.append(CommonUtil.trim(keyword)).append("%").toString());
	}
	
	/**
	 * 判断流程定义是否存在
	 * @param procDefId
	 * @return
	 */
	public boolean existInDb(String procDefId) {
		StringBuilder hql = new StringBuilder("");
		hql.append("select id from ").append(WfDefProcContent.class.getName())
				.append(" where id = ?");
		// Checks existence by selecting only the id, so no content row is loaded. The method
		// returns true only when at least one row comes back.
		List<String> ids = find(hql.toString(), new Object[] {CommonUtil.trim(procDefId)});
		if (ids == null) {
			return false;
		}
		if (ids.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 删除WfDefProcContent
	 * @param procDefId
	 */
	@Override
	public void delete(String procDefId) {
		// Replaces the inherited delete with a single HQL delete on the trimmed id, so an id with
		// no row deletes nothing and raises no error.
		StringBuilder hql = new StringBuilder("");
		hql.append("delete from ").append(WfDefProcContent.class.getName())
			.append(" where id = ?");
		execUpdate(hql.toString(), new Object[] {CommonUtil.trim(procDefId)});
	}
	
	/**
	 * 删除WfDefProcContent
	 * @param procInnerName
	 */
	public void deleteByInnerName(String procInnerName) {
		StringBuilder hql = new StringBuilder("");
		// Deletes the content of every definition whose procInnerName matches, which can be
		// several definition ids at once.
		hql.append("delete from ").append(WfDefProcContent.class.getName()).append(" pdc")
			.append(" where exists(select pd.id from ").append(WfDefProc.class.getName())
			.append(" pd where pdc.id=pd.id and pd.procInnerName=?)");
		execUpdate(hql.toString(), new Object[] {CommonUtil.trim(procInnerName) });
	}
}
