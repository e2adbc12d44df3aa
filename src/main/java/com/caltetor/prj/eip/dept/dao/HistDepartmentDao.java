/*
 * Persists and reads HistDepartment entities with String ids by delegating each call to
 * SysDaoSupport. queryForPage accepts HQL text and a map of named parameter values from the
 * caller, so what the query selects is decided entirely by the caller.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.HistDepartment;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Registered as "eipHistDepartmentDao"; name-based injection looks up this exact string.
 */
@Repository("eipHistDepartmentDao")
public class HistDepartmentDao extends SysDaoSupport<HistDepartment, String> {
	public HistDepartment findOne(String id) {
		return this.get(id);
	}

	public List<HistDepartment> findAll() {
		return super.getAllObjects();
	}

	public void create(HistDepartment entity) {
		super.save(entity);
	}

	/**
	 * Named update, but it calls saveOrUpdate rather than an update-only method.
	 */
	@Override
	public void update(HistDepartment entity) {
		super.saveOrUpdate(entity);
	}

	;

	public void deleteById(String entityId) {
		super.delete(entityId);
	}

	/**
	 * pageNo and pageSize pass through unchecked, and an empty requested page is returned as is,
	 * with no fallback to page 1 as in PostDao.queryForPage.
	 */
	public ListPage<HistDepartment> queryForPage(String hql, int pageNo,
												 int pageSize, Map<String, Object> map) {
		ListPage<HistDepartment> listPage = new ListPage<>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		super.findPage(listPage, hql, map);
		return listPage;
	}
}
