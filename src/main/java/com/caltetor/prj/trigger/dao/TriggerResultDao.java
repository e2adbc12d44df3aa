/*
 * Fetches TriggerResult rows by instance id or as a filtered page. getHql adds a clause for each
 * non-blank keyword, moduleId or instanceId entry and wraps the keyword in % wildcards in the
 * caller's map. It adds no ordering, so the database decides the row order.
 */
package com.caltetor.prj.trigger.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.log.utils.SQLUtils;
import com.caltetor.prj.trigger.entity.TriggerResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class TriggerResultDao extends MainDaoSupport<TriggerResult, String>{

	/**
	 * A blank instanceId adds no clause, so every result is returned.
	 */
	public List<TriggerResult> getByInstanceId(String instanceId) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("instanceId", instanceId);
		
		String hql = getHql(parameters);
		return this.retrieve(hql, parameters);
	}
	
	public ListPage<TriggerResult> getListByListPage(ListPage<TriggerResult> listPage, Map<String, Object> parameters) {
		String hql = getHql(parameters);
		return this.retrievePage(listPage, hql, parameters);
	}

	private String getHql(Map<String, Object> parameters) {
		String hql = "from " + TriggerResult.class.getName() + " result where 1=1 ";
		if (parameters != null) {

			// keyword is rewritten in place, so passing the same map again would wrap a pattern
			// that is already wrapped.
			if (parameters.containsKey("keyword") && StringUtils.isNotBlank((String) parameters.get("keyword"))) {
				hql += " and ( result.operContent like :keyword )";
				parameters.put("keyword", "%" + SQLUtils.convertSqlString(parameters.get("keyword")) + "%");
			}
			if (parameters.containsKey("moduleId") && StringUtils.isNotBlank((String) parameters.get("moduleId"))) {
				hql += " and result.moduleId = :moduleId ";
			}
			if (parameters.containsKey("instanceId") && StringUtils.isNotBlank((String) parameters.get("instanceId"))) {
				hql += " and result.instanceId = :instanceId ";
			}
		}
		return hql;
	}
}
