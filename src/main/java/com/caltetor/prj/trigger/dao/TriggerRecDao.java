/*
 * Reads and deletes the TriggerRec entries of a trigger, and checks whether a position name is
 * free within one trigger. getHql builds the shared filter, matches handler names against two
 * keyword patterns and orders rows by execOrder. It rewrites keyword and execType in the map it is
 * given before retrieve binds them.
 */
package com.caltetor.prj.trigger.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.log.utils.SQLUtils;
import com.caltetor.prj.trigger.entity.TriggerRec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class TriggerRecDao extends MainDaoSupport<TriggerRec, String> {
	
	public void deleteByTriggerId(String triggerId) {
		this.deleteByProperty("triggerId", triggerId);
	}
	
	/**
	 * A blank triggerId adds no clause, so every record is returned, in execOrder.
	 */
	public List<TriggerRec> getListByTriggerId(String triggerId) {
		Map<String, Object> parames = new HashMap<String, Object>();
		parames.put("triggerId", triggerId);

		return this.getByParames(parames);
	}

	private List<TriggerRec> getByParames(Map<String, Object> parames) {
		String hql = getHql(parames);
		return this.retrieve(hql, parames);

	}
	
	public ListPage<TriggerRec> getListByListPage(ListPage<TriggerRec> listPage, Map<String, Object> parameters) {
		String hql = getHql(parameters);
		return this.retrievePage(listPage, hql, parameters);
	}

	/**
	 * Returns true when the trigger has no record named positionName. When positionId is
	 * non-blank, the record with that id is left out of the check.
	 */
	public boolean verifyIsAvailable(String triggerId, String positionId, String positionName) {
		boolean result = false;
		
		Map<String,String> param = new HashMap<String,String>();
		param.put("triggerId", triggerId);
		param.put("positionName", positionName);
		param.put("positionId", positionId);
		
		String hql = "from " + TriggerRec.class.getName() + " logPosition where 1=1 ";

		hql += " and logPosition.positionName = :positionName and logPosition.triggerId = :triggerId ";
		if (StringUtils.isNotBlank(positionId)) {
			hql += " and logPosition.positionId != :positionId ";
		}
		
		List<TriggerRec> list = this.retrieve(hql, param);
		if (list == null || list.isEmpty()) {
			result = true;
		}
		return result;
	}

	private String getHql(Map<String, Object> parameters) {
		String hql = "from " + TriggerRec.class.getName() + " rec where 1=1 ";

		if (parameters != null) {
			
			if ( parameters.containsKey("keyword") && StringUtils.isNotBlank((String) parameters.get("keyword"))) {
				// keywordUp is built before keyword is overwritten. If convertSqlString keeps the
				// text, aB gives %AB% for the upper(handlerName) test, and swapCase turns keyword
				// into %Ab%.
				parameters.put("keywordUp", "%" + StringUtils.upperCase(SQLUtils.convertSqlString(parameters.get("keyword"))) + "%");
				parameters.put("keyword", "%" + StringUtils.swapCase(SQLUtils.convertSqlString(parameters.get("keyword"))) + "%");
				hql += " and (rec.handlerName like :keyword or upper(rec.handlerName) like :keywordUp) ";
			}
			if (parameters.containsKey("triggerId") && StringUtils.isNotBlank((String) parameters.get("triggerId"))) {
				hql += " and rec.triggerId = :triggerId ";
			}
			// Only null is screened out here, so execType must hold a numeric string, and an empty
			// string makes Integer.valueOf throw.
			if (parameters.containsKey("execType") && parameters.get("execType")!=null) {
				hql += " and rec.execType = :execType ";
				parameters.put("execType", Integer.valueOf((String) parameters.get("execType")));
			}
		}
		hql += " order by rec.execOrder";
		return hql;
	}

}
