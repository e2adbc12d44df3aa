/*
 * Data access for positions attached to a log type, built on LogDaoSupport's delete, find and HQL
 * retrieve helpers keyed by the logTypeId property. verifyIsAvailable checks that a position name
 * is not already used within the same log type.
 */
package com.caltetor.prj.log.dao;

import com.caltetor.prj.core.orm.hibernate.dao.LogDaoSupport;
import com.caltetor.prj.log.entity.LogPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 日志类别扩展岗位Dao
 */
@Repository
public class LogPositionDao extends LogDaoSupport<LogPosition, String> {

	/**
	 * Removes every position row that belongs to the given log type.
	 */
	public void deleteByLogTypeId(String logTypeId) {
		deleteByProperty("logTypeId", logTypeId);
	}

	public List<LogPosition> getListByLogTypeId(String logTypeId) {
		return findBy("logTypeId", logTypeId);
	}
	
	/**
	 * Returns true only when no row of this log type already has this positionName. When
	 * positionId is not blank, that row is excluded, so a position being edited can keep its own
	 * name.
	 */
	public boolean verifyIsAvailable(String logTypeId, String positionId,
			String positionName) {
		boolean result = false;
		Map<String, String> param = new HashMap<String, String>();
		param.put("logTypeId", logTypeId);
		param.put("positionId", positionId);
		param.put("positionName", positionName);
		String hql = "from " + LogPosition.class.getName()
				+ " logPosition where 1=1 ";
		hql += " and logPosition.positionName = :positionName and logPosition.logTypeId = :logTypeId ";
		if (StringUtils.isNotBlank(positionId)) {
			hql += " and logPosition.positionId != :positionId ";
		}
		List<LogPosition> list = retrieve(hql, param);
		if (list == null || list.isEmpty()) {
			result = true;
		}
		return result;
	}
}
