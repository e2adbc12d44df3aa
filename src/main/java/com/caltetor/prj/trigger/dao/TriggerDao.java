/*
 * Looks up Trigger entities with HQL run through the MainDaoSupport helpers. Most queries use
 * getHql, which adds one clause for each filter key that holds a non-blank value and orders rows
 * by module name, then trigger id. getHql also rewrites some of those map values in place to the
 * types that retrieve or retrievePage then bind. Callers must therefore pass a fresh map each
 * time, because a second pass would try to cast the converted Integer or Boolean values back to
 * String.
 */
package com.caltetor.prj.trigger.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.log.utils.SQLUtils;
import com.caltetor.prj.trigger.entity.Trigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class TriggerDao extends MainDaoSupport<Trigger, String>{

	/**
	 * Filters and sorts as getHql does, and retrievePage receives the map after getHql has
	 * converted its values.
	 */
	public ListPage<Trigger> getListByListPage(ListPage<Trigger> listPage, Map<String, Object> parameters) {
		String hql = getHql(parameters);
		return this.retrievePage(listPage, hql, parameters);
	}

	 public List<Trigger> getAll() {
		 String hql = "from " + Trigger.class.getName() + " trigger";
		 return this.retrieve(hql);
	 }
	 
	 /**
	  * A blank moduleId or elemId drops that clause instead of matching blank, so the first
	  * trigger in module-name order is picked from the wider set.
	  */
	 public Trigger getTrigger(String moduleId, String elemId) {
		 Map<String, Object> parameters = new HashMap<String, Object>();
		 parameters.put("moduleId", moduleId);
		 parameters.put("pageElementId", elemId);
			
		 String hql = getHql(parameters);
		 return this.retrieveFirst(hql, parameters);
	 }
	 
	 /**
	  * Returns the first row of the id query, or null when the list is null or empty.
	  */
	 public Trigger getByTrigger(String triggerId){
		 String hql = "from " + Trigger.class.getName() + " trigger where 1=1 and trigger.triggerId = :triggerId";
		 Map<String,String> parameters = new HashMap<String,String>();
		 parameters.put("triggerId", triggerId);
		 List<Trigger> triggers = this.retrieve(hql, parameters);
		 Trigger trigger = null;
		 if(triggers != null && triggers.size() > 0){
			 trigger = triggers.get(0);
		 }
		 return trigger;
	 }
	 
	 public List<Trigger> getListByParames(Map<String, Object> parameters) {
			String hql = getHql(parameters);
			return this.retrieve(hql, parameters);
		}
	 
	 /**
	  * Returns true when no trigger other than triggerId uses the same module and page element.
	  * With a blank triggerId the exclusion clause is skipped, so any existing trigger on that
	  * pair makes the result false.
	  */
	 public boolean verifyIsAvailable(String triggerId, String moduleId, String pageElementId) {
			boolean result = false;
			
			Map<String,String> param = new HashMap<String,String>();
			param.put("moduleId", moduleId);
			param.put("pageElementId", pageElementId);
			param.put("triggerId", triggerId);
			
			String hql = "from " + Trigger.class.getName() + " trigger where 1=1 ";

			hql += " and trigger.moduleId = :moduleId ";
			hql += " and trigger.pageElementId = :pageElementId ";
			
			if (StringUtils.isNotBlank(triggerId)) {
				hql += " and trigger.triggerId != :triggerId ";
			}
			
			List<Trigger> list = this.retrieve(hql, param);
			if (list == null || list.isEmpty()) {
				result = true;
			}
			return result;
		}
	 
	 private String getHql(Map<String, Object> parameters) {
		 String hql = "from " + Trigger.class.getName() + " trigger where 1=1 ";
		 if (parameters != null) {
		
				if (parameters.containsKey("keyword") && StringUtils.isNotBlank((String) parameters.get("keyword"))) {
					hql += " and (trigger.pageElementName like :keywordUp or trigger.pageElementName like :keyword )";
					// keywordUp is derived first, while keyword still holds the raw text. For
					// example, "aB" gives "%AB%" and "%aB%" if convertSqlString leaves it as is.
					parameters.put("keywordUp", "%" + StringUtils.upperCase(SQLUtils.convertSqlString(parameters.get("keyword"))) + "%");
					parameters.put("keyword", "%" + SQLUtils.convertSqlString(parameters.get("keyword")) + "%");
				}
				if (parameters.containsKey("moduleId") && StringUtils.isNotBlank((String) parameters.get("moduleId"))) {
					hql += " and trigger.moduleId = :moduleId ";
				}
				if (parameters.containsKey("pageElementId") && StringUtils.isNotBlank((String) parameters.get("pageElementId"))) {
					hql += " and trigger.pageElementId = :pageElementId ";
				}
				// triggerStatus must be a numeric string, or Integer.valueOf throws
				// NumberFormatException. The string is then replaced by the Integer the query
				// binds.
				if (parameters.containsKey("triggerStatus") && StringUtils.isNotBlank((String) parameters.get("triggerStatus"))) {
					hql += " and trigger.triggerStatus = :triggerStatus ";
					parameters.put("triggerStatus", Integer.valueOf((String) parameters.get("triggerStatus")));
				}
				// Any text other than true, in any case, becomes false, so yes filters on autoExec
				// = false.
				if (parameters.containsKey("autoExec") && StringUtils.isNotBlank((String) parameters.get("autoExec"))) {
					hql += " and trigger.autoExec = :autoExec ";
					parameters.put("autoExec", Boolean.parseBoolean((String) parameters.get("autoExec")));
				}
			}
			hql +=" order by trigger.moduleName,trigger.triggerId" ;
			return hql;
		}

}
