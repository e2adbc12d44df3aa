/*
 * Queries and bulk-deletes rows of the consignation-specified table in HQL, matching on consign id
 * or on process inner name. Each method trims its string argument first. The consign-id and
 * inner-name methods return null or do nothing when the trimmed value is empty, so no query runs
 * on a blank key. Both deletes run under the app transaction manager.
 */
package com.caltetor.prj.eip.swf.consign.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.consign.entity.WfConsignationSpecified;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfConsignationSpecifiedDao extends MainDaoSupport<WfConsignationSpecified, String> {

	/**
	 * The trimmed keyword is wrapped as %keyword%, so abc matches xabcy. A % or _ inside it acts
	 * as a LIKE wildcard, and an empty keyword matches every row.
	 */
	public List<WfConsignationSpecified> findByKeyword(String keyword) {
		String hql = new StringBuilder("from ").append(WfConsignationSpecified.class.getName())
				.append(" where procInnerName like :searchKeyword").toString();
		return this.findByNamedParam(hql, "searchKeyword", new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
	}
	
	public List<WfConsignationSpecified> getByConsignId(String consignId) {
		consignId = CommonUtil.trim(consignId);
		if (consignId.length() == 0) {
			// Returns null, not an empty list, on a blank id, so callers must check for null.
			return null;
		}
		String hql = new StringBuilder("from ").append(WfConsignationSpecified.class.getName())
				.append(" where consignId = ?").toString();
		return this.retrieve(hql, new Object[] {consignId});
	}
	
	@SuppressWarnings("unchecked")
	public List<WfConsignationSpecified> getGrid(JqGrid jqGrid, String consignId) {
		consignId = CommonUtil.trim(consignId);
		if (consignId.length() == 0) {
			return null;
		}
		String hql = new StringBuilder("from ").append(WfConsignationSpecified.class.getName())
				.append(" where consignId = ?").toString();
		Object[] params = new Object[] {consignId};
		// retrievePage pages the result according to jqGrid, and only that page's row list is
		// returned.
		return this.retrievePage(jqGrid, hql, params).getRows();
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delByConsignId(String consignId) {
		consignId = CommonUtil.trim(consignId);
		if (consignId.length() == 0) {
			return;
		}
		String hql = new StringBuilder("delete from ").append(WfConsignationSpecified.class.getName())
				.append(" where consignId = ?").toString();
		// A bulk HQL delete goes straight to the database and leaves entities already loaded in
		// the session untouched.
		this.execUpdate(hql, new Object[] {consignId});
	}
	
	@Transactional(transactionManager = "transactionManager_app")
	public void deleteByInnerName(String procInnerName) {
		procInnerName = CommonUtil.trim(procInnerName);
		if (procInnerName.length() == 0) {
			return;
		}
		String hql = new StringBuilder("delete from ").append(WfConsignationSpecified.class.getName())
				.append(" where procInnerName = ?").toString();
		this.execUpdate(hql, new Object[] {procInnerName});
	}
}
