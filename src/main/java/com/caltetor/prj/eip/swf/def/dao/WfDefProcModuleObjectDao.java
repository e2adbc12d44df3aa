/*
 * Reads the WfDefProcModuleObject rows of one process definition with named HQL parameters, either
 * all of them or only those of one object type.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModuleObject;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
@SuppressWarnings("unchecked")
public class WfDefProcModuleObjectDao extends
		MainDaoSupport<WfDefProcModuleObject, String> {

	/**
	 * 流程定义模块的对象数据的列表
	 * 
	 * @param procDefId
	 * @return
	 */
	public List<WfDefProcModuleObject> getListByDefId(String procDefId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The id is bound exactly as given, without the trimming that getByObjectType applies.
		params.put("procDefId", procDefId);
		String hql = "from  " + WfDefProcModuleObject.class.getName()
				+ "  where procDefId = :procDefId";
		return retrieve(hql, params);
	}

	/**
	 * 获取流程定义模块的对象数据的列表
	 * @param procDefId 流程定义ID
	 * @param objType 对象类型
	 * @return
	 */
	public List<WfDefProcModuleObject> getByObjectType(String procDefId,
			int objType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("procDefId", CommonUtil.trim(procDefId));
		params.put("objectType", objType);
		String hql = "from " + WfDefProcModuleObject.class.getName()
				+ " where procDefId=:procDefId and objectType=:objectType";
		return retrieve(hql, params);
	}

}
