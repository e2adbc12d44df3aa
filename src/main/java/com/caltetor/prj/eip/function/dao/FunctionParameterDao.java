/*
 * Data access for FunctionParameter entities through MainDaoSupport: lookup by id, listing,
 * create, update, delete, paged HQL queries, and two ways to fetch the parameters of one function.
 * findByFunctionId trims the id, skips the query when the id is blank, and orders the results by
 * parameterIndex. listByFunctionId hands the id to findBy as given and sets no order.
 */
package com.caltetor.prj.eip.function.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.function.entity.FunctionParameter;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipFunctionParameterDao")
public class FunctionParameterDao extends MainDaoSupport<FunctionParameter, String> {

	public FunctionParameter findOne(String id) {
		return this.get(id);
	}

	public List<FunctionParameter> findAll() {
		return this.getAllObjects();
	}
	
	public void create(FunctionParameter entity) {
		this.save(entity);
	}

	public void update(FunctionParameter entity) {
		this.saveOrUpdate(entity);
	}

	public void deleteById(String entityId) {
		this.delete(entityId);
	}

	/**
	 * The parameter map here is typed Map<String, String>, while FunctionDao's queryForPage takes
	 * Map<String, Object>.
	 */
	public ListPage<FunctionParameter> queryForPage(String hql, int pageNo, int pageSize, Map<String, String> map) {
		ListPage<FunctionParameter> page = new ListPage<FunctionParameter>();
		page.setPageNo(pageNo);
		page.setPageSize(pageSize);
		this.findPage(page, hql, map);
		return page;
	}
	
	/**
	 * The id is trimmed first, so an empty or whitespace-only id returns an empty list without
	 * touching the database.
	 */
	public List<FunctionParameter> findByFunctionId(String functionId) {
		String id = CommonUtil.trim(functionId);
		if (id.length() == 0) {
			return new ArrayList<FunctionParameter>();
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("functionId", id);
		
		// The entity's fully qualified class name is used as the HQL entity name. The id is bound
		// as the named parameter functionId, not spliced into the query text.
		String hql = "from " + FunctionParameter.class.getName() + " where functionId =:functionId order by parameterIndex asc";
		return this.find(hql, map);
	}

	/**
	 * Unlike findByFunctionId, the id is not trimmed and the results have no explicit order.
	 */
	public List<FunctionParameter> listByFunctionId(String functionId) {
		return this.findBy("functionId", functionId);
	}

}
