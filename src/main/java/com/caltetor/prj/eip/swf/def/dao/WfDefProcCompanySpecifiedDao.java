/*
 * Queries and deletes WfDefProcCompanySpecified rows, which refer to a WfDefProcCompany through
 * companyRecordId.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompany;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompanySpecified;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class WfDefProcCompanySpecifiedDao extends MainDaoSupport<WfDefProcCompanySpecified, String> {
	
	 /**
	  * Looks up by company record, narrowed by companyId only when that value is non-blank after
	  * trimming. It returns the first match, with no ordering applied, or null when nothing
	  * matches.
	  */
	 public WfDefProcCompanySpecified getBySpecifiedId(String companyRecordId,String companyId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyRecordId", companyRecordId);
		StringBuilder hql = new StringBuilder("");
		hql.append("from ").append(WfDefProcCompanySpecified.class.getName())
			.append(" where companyRecordId = :companyRecordId");
		if (CommonUtil.trim(companyId).length() > 0) {
			params.put("companyId", companyId);
			hql.append(" and companyId = :companyId");
		}
		List<WfDefProcCompanySpecified> list = retrieve(hql.toString(), params);
		if (list == null || list.size() <= 0) {
			return null;
		}
		return list.get(0);
	 }
	 
	 /**
	  * Returns every specified row linked to the given company record.
	  */
	 public List<WfDefProcCompanySpecified> getListByCompany(String companyRecordId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyRecordId", companyRecordId);
		StringBuilder hql = new StringBuilder("");
		hql.append("from ").append(WfDefProcCompanySpecified.class.getName())
			.append(" where companyRecordId = :companyRecordId");
		return retrieve(hql.toString(), params);
	 }

	/**
	 * 删除不在WfDefProcCompany中的WfDefProcCompanySpecified
	 */
	public void deleteNotExist() {
		StringBuilder hql = new StringBuilder("");
		hql.append("delete from ").append(WfDefProcCompanySpecified.class.getName()).append(" cs")
			.append(" where not exists(select pc.companyRecordId from ").append(WfDefProcCompany.class.getName())
			.append(" pc where pc.companyRecordId=cs.companyRecordId)");
		execUpdate(hql.toString(), new Object[] {});
	}
}
