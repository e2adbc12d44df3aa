/*
 * Queries TriggerExecInstance rows either as a filtered page or as the distinct page elements
 * recorded for a module. getHql adds a clause for each non-blank filter key and orders rows by
 * operDate, newest first. It also converts execStatus, execProgress and operDate in the caller's
 * map to the types bound into the query.
 */
package com.caltetor.prj.trigger.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.log.utils.SQLUtils;
import com.caltetor.prj.trigger.entity.TriggerExecInstance;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.stereotype.Repository;

@Repository
public class TriggerExecInstanceDao extends MainDaoSupport<TriggerExecInstance, String>{

	public List<TriggerExecInstance> getAll() {
		String hql = "from " + TriggerExecInstance.class.getName() + " instance";
		return this.retrieve(hql);
	}
	
	/**
	 * Each Object[] holds pageElementId at index 0 and pageElementName at index 1, and moduleId is
	 * bound as a positional parameter, not a named one.
	 */
	public List<Object[]> getPageElement(String moduleId) {
		String hql = "select distinct pageElementId, pageElementName from " + TriggerExecInstance.class.getName() + " instance where 1=1 and moduleId = ?";
		return this.retrieve(hql, new Object[] { moduleId });
	}
	
	/**
	 * The map must not be reused across calls, because getHql has already replaced numeric and
	 * date strings with typed values.
	 */
	public ListPage<TriggerExecInstance> getListByListPage(ListPage<TriggerExecInstance> listPage, Map<String, Object> parameters) {
		String hql = getHql(parameters);
		return this.retrievePage(listPage, hql, parameters);
	}

	private String getHql(Map<String, Object> parameters) {
		String hql = "from " + TriggerExecInstance.class.getName() + " instance where 1=1 ";
		if (parameters != null) {

			if (parameters.containsKey("keyword") && StringUtils.isNotBlank((String) parameters.get("keyword"))) {
				hql += " and ( instance.operContent like :keyword )";
				parameters.put("keyword", "%" + SQLUtils.convertSqlString(parameters.get("keyword")) + "%");
			}
			if (parameters.containsKey("moduleId") && StringUtils.isNotBlank((String) parameters.get("moduleId"))) {
				hql += " and instance.moduleId = :moduleId ";
			}
			if (parameters.containsKey("triggerId") && StringUtils.isNotBlank((String) parameters.get("triggerId"))) {
				hql += " and instance.triggerId = :triggerId ";
			}
			if (parameters.containsKey("pageElementId") && StringUtils.isNotBlank((String) parameters.get("pageElementId"))) {
				hql += " and instance.pageElementId = :pageElementId ";
			}
			// execStatus and execProgress must be numeric strings, or Integer.valueOf throws
			// NumberFormatException out of getHql.
			if (parameters.containsKey("execStatus") && StringUtils.isNotBlank((String) parameters.get("execStatus"))) {
				hql += " and instance.execStatus = :execStatus ";
				parameters.put("execStatus", Integer.valueOf((String) parameters.get("execStatus")));
			}
			
			if (parameters.containsKey("execProgress") && StringUtils.isNotBlank((String) parameters.get("execProgress"))) {
				hql += " and instance.execProgress = :execProgress ";
				parameters.put("execProgress", Integer.valueOf((String) parameters.get("execProgress")));
			}
			
			// operDate must match yyyy-MM-dd HH:mm:ss. Any parse failure leaves date null, so the
			// filter is quietly dropped and the raw string stays in the map.
			if (parameters.containsKey("operDate") && StringUtils.isNotBlank((String) parameters.get("operDate"))) {
				
				Date date = null;
				
				try {
					date = DateUtils.parseDate((String) parameters.get("operDate"), new String[] { "yyyy-MM-dd HH:mm:ss" });
				} catch (Exception e) {
					date = null;
				}
				
				System.out.println(date);
				System.out.println(parameters.get("operDate"));
				
				if (date != null) {
					hql += " and instance.operDate like :operDate ";
					// The parsed Date replaces the text, so :operDate is bound to a Date value.
					parameters.put("operDate", date);
				}
			}
		}
		hql +=" order by instance.operDate desc" ;
		return hql;
	}
}
