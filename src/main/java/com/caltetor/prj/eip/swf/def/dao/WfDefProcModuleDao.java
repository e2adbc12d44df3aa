/*
 * Reads and deletes WfDefProcModule rows, each linking a process definition id to a module id.
 * Lookups go by definition id or module id. Deletions go by definition id or, through a WfDefProc
 * subquery, by process inner name, inside the transactionManager_app transaction.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModule;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * @类功能说明： 流程定义与模块关系
 */
@Repository
@SuppressWarnings("unchecked")
public class WfDefProcModuleDao extends MainDaoSupport<WfDefProcModule, String> {

	/**
	 * 流程定义与模块关系列表
	 * @param procDefId
	 * @return
	 */
	public List<WfDefProcModule> getListByDefId(String procDefId) {
		// A blank id returns null rather than an empty list, so callers must check for null.
		procDefId = CommonUtil.trim(procDefId);
		if (procDefId.length() == 0)
			return null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("procDefId", procDefId);
		String hql = "from  " + WfDefProcModule.class.getName()
				+ "  where procDefId = :procDefId";
		return retrieve(hql, params);
	}
	
	// 根据流程inner_name删除全部的流程模块关联数据
	@Transactional(transactionManager = "transactionManager_app")
	public void deleteByInnerName(String procInnerName) {
		// Links are found through WfDefProc rows with the given inner name, so this must run while
		// those definitions still exist; after WfDefProcDao.deleteByInnerName nothing would match.
		String hql = "delete from " + WfDefProcModule.class.getName()
				+ " pm" + " where exists(select pd.id from "
				+ WfDefProc.class.getName()
				+ " pd where pm.procDefId=pd.id and pd.procInnerName=?)";
		execUpdate(hql, new Object[] { CommonUtil.trim(procInnerName) });
	}
	
	// 根据流程定义ID值删除全部的流程模块关联数据
	@Transactional(transactionManager = "transactionManager_app")
	public void deleteByProcDefId(String procDefId) {
		String hql = "delete from " + WfDefProcModule.class.getName()
				+ " where procDefId = ?";
		execUpdate(hql, new Object[] { CommonUtil.trim(procDefId) });
	}
	
	public String getProcDefIdsByModuleId(String moduleId) {
		String hql = "select distinct procDefId from "
				+ WfDefProcModule.class.getName() + " where moduleId = ?";
		List list = retrieve(hql, new Object[] { CommonUtil
				.trim(moduleId) });
		if (list == null || list.size() == 0)
			return "";
		else {
			// Joins the distinct definition ids linked to the module into one comma-separated
			// string; ids a and b give "a,b", and no links give an empty string.
			String ids = "";
			for (int i = 0; i < list.size(); i++) {
				String procDefId = CommonUtil.trim((String) list.get(i));
				if (ids.length() > 0)
					ids += ",";
				ids += procDefId;
			}
			return ids;
		}
	}

}
