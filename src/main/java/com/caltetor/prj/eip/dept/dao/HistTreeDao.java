/*
 * Data access for HistTree entities with String ids, where each method forwards to the matching
 * SysDaoSupport call. Unlike TreeDao it offers no max-order lookups, only CRUD and paging over
 * caller-supplied HQL.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.HistTree;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Registered as "eipHistTreeDao"; name-based injection looks up this exact string.
 */
@Repository("eipHistTreeDao")
public class HistTreeDao extends SysDaoSupport<HistTree, String> {
	public HistTree findOne(String id) {
		return this.get(id);
	}

	public List<HistTree> findAll() {
		return super.getAllObjects();
	}

	public void create(HistTree entity) {
		super.save(entity);
	}

	/**
	 * Named update, but it calls saveOrUpdate rather than an update-only method.
	 */
	@Override
	public void update(HistTree entity) {
		super.saveOrUpdate(entity);
	}

	;

	/**
	 * Passes the id straight to the inherited delete, so what happens for an id with no row is
	 * decided in SysDaoSupport.
	 */
	public void deleteById(String entityId) {
		super.delete(entityId);
	}

	public ListPage<HistTree> queryForPage(String hql, int pageNo, int pageSize,
										   Map<String, Object> map) {
		ListPage<HistTree> listPage = new ListPage<>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		super.findPage(listPage, hql, map);
		return listPage;
	}
}
