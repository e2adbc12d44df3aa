/*
 * Gives the service layer CRUD and paged HQL queries over HistCompany entities keyed by a String
 * id. Every method is a thin pass-through to the inherited SysDaoSupport operations, so session
 * and transaction handling come from there.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.HistCompany;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Registered as "eipHistCompanyDao"; name-based injection looks up this exact string.
 */
@Repository("eipHistCompanyDao")
public class HistCompanyDao extends SysDaoSupport<HistCompany, String> {
	public HistCompany findOne(String id) {
		return this.get(id);
	}

	public List<HistCompany> findAll() {
		return super.getAllObjects();
	}

	public void create(HistCompany entity) {
		super.save(entity);
	}

	/**
	 * Named update, but it calls saveOrUpdate rather than an update-only method.
	 */
	@Override
	public void update(HistCompany entity) {
		super.saveOrUpdate(entity);
	}

	;

	public void deleteById(String entityId) {
		super.delete(entityId);
	}

	public ListPage<HistCompany> queryForPage(String hql, int pageNo, int pageSize,
											  Map<String, Object> map) {
		// The page number and size are put on a fresh ListPage before findPage runs, and that same
		// object, filled by findPage, is what the caller receives.
		ListPage<HistCompany> listPage = new ListPage<>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		super.findPage(listPage, hql, map);
		return listPage;
	}

}
