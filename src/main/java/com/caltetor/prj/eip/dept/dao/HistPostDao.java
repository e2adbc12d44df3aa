/*
 * Wraps SysDaoSupport for HistPost entities keyed by String. Unlike PostDao, create and update
 * here call the superclass directly, so nothing is filled in on the entity before it is saved.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.HistPost;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Registered as "eipHistPostDao"; name-based injection looks up this exact string.
 */
@Repository("eipHistPostDao")
public class HistPostDao extends SysDaoSupport<HistPost, String> {
	public HistPost findOne(String id) {
		return this.get(id);

	}

	public List<HistPost> findAll() {
		return super.getAllObjects();
	}

	public void create(HistPost entity) {
		super.save(entity);
	}

	/**
	 * Named update, but it calls saveOrUpdate rather than an update-only method.
	 */
	@Override
	public void update(HistPost entity) {
		super.saveOrUpdate(entity);
	}

	;

	public void deleteById(String entityId) {
		super.delete(entityId);
	}

	/**
	 * Builds one ListPage with the requested number and size, lets findPage fill it using hql and
	 * the named values in map, and returns it.
	 */
	public ListPage<HistPost> queryForPage(String hql, int pageNo, int pageSize,
										   Map<String, Object> map) {
		ListPage<HistPost> listPage = new ListPage<>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		super.findPage(listPage, hql, map);
		return listPage;
	}
}
