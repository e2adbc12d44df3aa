/*
 * Persists HistDepartmentCategory entities as the Spring repository bean
 * eipHistDepartmentCategoryDao. Each method is a thin delegate to an inherited SysDaoSupport
 * operation keyed by a String id.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.HistDepartmentCategory;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipHistDepartmentCategoryDao")
public class HistDepartmentCategoryDao extends SysDaoSupport<HistDepartmentCategory, String> {
	public HistDepartmentCategory findOne(String id) {
		return this.get(id);
	}

	public List<HistDepartmentCategory> findAll() {
		return super.getAllObjects();
	}

	public void create(HistDepartmentCategory entity) {
		super.save(entity);
	}

	@Override
	public void update(HistDepartmentCategory entity) {
		super.saveOrUpdate(entity);
	}

	;

	public void deleteById(String entityId) {
		super.delete(entityId);
	}

	/**
	 * The requested page number and size are placed on a new ListPage first, so findPage knows
	 * which slice of the hql results, bound with map's named parameters, to load.
	 */
	public ListPage<HistDepartmentCategory> queryForPage(String hql, int pageNo, int pageSize,
														 Map<String, Object> map) {
		ListPage<HistDepartmentCategory> listPage = new ListPage<>();
		listPage.setPageNo(pageNo);
		listPage.setPageSize(pageSize);
		super.findPage(listPage, hql, map);
		return listPage;
	}
}
