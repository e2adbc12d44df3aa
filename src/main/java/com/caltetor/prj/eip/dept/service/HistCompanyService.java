/*
 * Serves HistCompany records. getPage reads the paging values from the request map, builds an HQL
 * string with getPageHql and passes both to HistCompanyDao.queryForPage, then wraps the returned
 * count and rows in a Page. The other reads and writes each go straight to a single DAO call. The
 * injected DAO is the only state, so nothing is kept between calls.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.HistCompanyDao;
import com.caltetor.prj.eip.dept.entity.HistCompany;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Handles paging, lookup and saving of HistCompany through HistCompanyDao. Writes run in the
 * "transactionManager_sys" transaction.
 */
@Service("eipHistCompanyService")
public class HistCompanyService implements IHistCompanyService{

	/**
	 * Injected by Spring, and every method here reaches the database only through it.
	 */
	@Autowired
	private HistCompanyDao histCompanyDao;
	
	@Override
	public Page<HistCompany> getPage(Map<String, Object> paramMap) {
		
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String,Object> map = new HashMap<String,Object>();
		Params sysParamUtil = new Params(paramMap);
		hql = getPageHql(sysParamUtil,map);
		// 1 and 10 are the fallbacks given to getParaToInt, so a map with neither key asks
		// queryForPage for page 1 with 10 rows.
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		// sidx and sord are only copied into the returned Page and are never passed to the DAO or
		// written into the HQL.
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");	
		
		//在这里分页查询
		ListPage<HistCompany> listPage = histCompanyDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		
		allRow = listPage.getRowCount();
		Page<HistCompany> page = new Page<HistCompany>(pageNumber, rowsAmountLimit, allRow,sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		
		return page;
	}
	
	/**
	 * Adds no condition and puts nothing into map, so the query covers every HistCompany and map
	 * reaches queryForPage empty.
	 */
	private String getPageHql(Params sysParamUtil,Map<String,Object> map){
		StringBuffer hql = new StringBuffer(100);
		// "where 1=1" lets conditions be appended as " and ..." clauses, with their values bound
		// through map.
		hql.append(" from ").append(HistCompany.class.getName()).append(" where 1=1 ");
		return hql.toString();
	}

	@SuppressWarnings("unused")
	@Transactional(value = "transactionManager_sys")
	@Override
	public void save(HistCompany entity) {
		histCompanyDao.saveOrUpdate(entity);
	}

	@SuppressWarnings("unused")
	@Transactional(value = "transactionManager_sys")
	@Override
	public void update(HistCompany entity) {
		histCompanyDao.update(entity);
	}

	@SuppressWarnings("unused")
	@Transactional(value = "transactionManager_sys")
	@Override
	public void delete(String ids) {
		// A null ids deletes nothing. For "a,b," split drops the trailing empty string, so a and b
		// are deleted, but "" still gives one call with an empty id.
		if(ids!=null){
			String[] arr = ids.split(",");
			// Spaces are not trimmed, so "a, b" deletes " b". All deletes run in the one
			// transaction of this call.
			for(String id : arr){
				histCompanyDao.delete(id);
			}
		}
	}

	@Override
	public HistCompany getById(String id) {
		return histCompanyDao.findOne(id);
	}

	@Override
	public List<HistCompany> getAll() {
		String hql = "from "+HistCompany.class.getName();
		return histCompanyDao.find(hql);
	}

	@Override
	public List<HistCompany> getAll(String versionId) {
		// versionId is bound as a named parameter rather than joined into the query text.
		String hql = "from "+HistCompany.class.getName()+" where versionId=:versionId";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("versionId", versionId);
		return histCompanyDao.find(hql,map);
	}

}
