/*
 * Queries and deletes WfDefProcCompany rows, which are tied to a process definition through
 * procDefId. The deleteByInnerName method finds its rows through WfDefProc, so it must run while
 * those definition rows still exist.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompany;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class WfDefProcCompanyDao extends MainDaoSupport<WfDefProcCompany, String> {
	
	/*
	 * 根据流程OID  查询子流程使用上级的条件，如果有companyId传入也要匹配
	 */
	 public WfDefProcCompany getCompanyByDefId(String procDefId,String companyId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("procDefId", procDefId);
		String hql = "from WfDefProcCompany where procDefId = :procDefId";
		// companyId narrows the match only when it is non-blank after trimming. When several rows
		// match, the first one returned is used, and no ordering is applied.
		if(CommonUtil.trim(companyId).length()>0){
			params.put("companyId", companyId);
			hql+=" and companyId = :companyId";
		}
		List<WfDefProcCompany> list = retrieve(hql.toString(), params);
		if (list != null && list.size()>0) {
			return list.get(0);
		} 
		return null;
	 }
	 /**
	  * 
	  * 获取流程使用上级条件信息
	  */
	 public List<WfDefProcCompany> getCompanyListByDefId(String procDefId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("procDefId", procDefId);
		String hql = "from WfDefProcCompany where procDefId = :procDefId";
		return retrieve(hql.toString(), params);
	 }

	/**
	 * 删除WfDefProcCompany
	 * @param procInnerName
	 */
	public void deleteByInnerName(String procInnerName) {
		StringBuilder hql = new StringBuilder("");
		// Deletes the company rows of every definition that shares this inner name, not just one
		// definition id.
		hql.append("delete from ").append(WfDefProcCompany.class.getName()).append(" pc")
			.append(" where exists(select pd.id from ").append(WfDefProc.class.getName())
			.append(" pd where pc.procDefId=pd.id and pd.procInnerName=?)");
		execUpdate(hql.toString(), new Object[]{CommonUtil.trim(procInnerName)});
	}

	/**
	 * 通过流程ID，删除WfDefProcCompany
	 * @param procDefId
	 */
	public void deleteByProcDefId(String procDefId) {
		StringBuilder hql = new StringBuilder("");
		hql.append("delete from ").append(WfDefProcCompany.class.getName())
			.append(" where procDefId=?");
		// The id is trimmed here, while the query methods above use procDefId as given.
		execUpdate(hql.toString(), new Object[] {CommonUtil.trim(procDefId) });
	}
}
