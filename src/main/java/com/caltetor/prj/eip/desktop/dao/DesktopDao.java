/*
 * Reads Desktop entities: the fixed-filter queries go through the inherited criteria-based query,
 * while findByIds writes its own HQL with an in-list and a fixed sort. getEntityClass supplies the
 * class that the inherited update, delete and query methods build on.
 */
package com.caltetor.prj.eip.desktop.dao;

import com.caltetor.prj.eip.desktop.entity.Desktop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class DesktopDao extends AbstractDesktopDaoSupport<Desktop, String> implements IDesktopDao {

	@Override
	public Desktop findById(String id) {
		return super.get(id);
	}

	/**
	 * 查询系统桌面
	 * @return
	 */
	@Override
	public List<Desktop> querySysDesktop() {
		
		// The LinkedHashMap keeps the filters in insertion order, so the criteria are added as
		// desktopType, then isActive.
		Map<String,Object> params = new LinkedHashMap<String, Object>();
		params.put("desktopType", "S");
		params.put("isActive", true);
		
		Map<String,Boolean> orders = new LinkedHashMap<String, Boolean>(1);
		orders.put("displayOrder", true);
		
		return query(params, orders);
	}

	/**
	 * 根据桌面id查询桌面
	 */
	@Override
	public List<Desktop> findByIds(List<String> ids, Boolean active) {
		// A null or empty id list returns an empty list without running a query.
		if(ids==null||ids.size()<1)
			return new ArrayList<Desktop>(1);
		final String paramName = "ids";
		StringBuilder sb = new StringBuilder("from ").append(Desktop.ENTITY_NAME).append(" where ")
		.append("desktopId").append(" in (:ids)");
		Map<String,Object> params = new HashMap<String, Object>(3);
		params.put(paramName, ids);
		// When active is null, no isActive condition is added, so both active and inactive
		// desktops are returned.
		if(active!=null){
			sb.append(" and isActive = :active");
			params.put("active", active);
		}
			// Results sort by desktopType descending, then displayOrder ascending.
			sb.append(" order by ")
			.append("desktopType").append(" desc, ")
			.append("displayOrder").append(" asc ");
			return find(sb.toString(), params);
	}
	
	@Override
	public Class getEntityClass() {
		return Desktop.class;
	}

	@Override
	public List<Desktop> queryByParam(Map<String, Object> param, Map<String, Boolean> orders) {
		return query(param,orders);
	}

	@Override
	public void clearData() {
		clear();
	}

}
