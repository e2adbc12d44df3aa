/*
 * Data access for Function entities through MainDaoSupport: lookup by id, listing, create, update,
 * delete, paged HQL queries and listing by module.
 */
package com.caltetor.prj.eip.function.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.function.entity.Function;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipFunctionDao")
public class FunctionDao extends MainDaoSupport<Function, String> {

	public Function findOne(String id) {
		return this.get(id);
	}

	public List<Function> findAll() {
		return this.getAllObjects();
	}
	
	public void create(Function entity) {
		this.save(entity);
	}			

	/**
	 * saveOrUpdate is used, so an entity that has no stored row is inserted rather than rejected.
	 */
	public void update(Function entity) {
		this.saveOrUpdate(entity);
	}
	public void deleteById(String entityId) {
		this.delete(entityId);
	}
	
	/**
	 * Builds an empty ListPage carrying the requested page number and size. findPage then fills
	 * that page using the HQL and the named parameters in map.
	 */
	public ListPage<Function> queryForPage(String hql, int pageNo, int pageSize, Map<String, Object> map) {
		ListPage<Function> page = new ListPage<Function>();
		page.setPageNo(pageNo);
		page.setPageSize(pageSize);
		this.findPage(page, hql, map);
		return page;
	}

	/**
	 * Matches rows whose functionModule property equals moduleId.
	 */
	public List<Function> listByModuleId(String moduleId) {
		return this.findBy("functionModule", moduleId);
	}

}
