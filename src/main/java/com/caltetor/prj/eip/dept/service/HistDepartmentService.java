/*
 * Serves HistDepartment records. getPage collects the paging values from the request map through
 * Params, runs the HQL from getPageHql through HistDepartmentDao.queryForPage, and returns the
 * count and rows in a Page. The other methods each map to one DAO call: save to saveOrUpdate,
 * update to update, getById to findOne, and both getAll variants to find. No state is kept beyond
 * the injected DAO.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.HistDepartmentDao;
import com.caltetor.prj.eip.dept.entity.HistDepartment;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Handles paging, lookup and saving of HistDepartment through HistDepartmentDao. Writes use the
 * "transactionManager_sys" transaction.
 */
@Service("eipHistDepartmentService")
public class HistDepartmentService implements IHistDepartmentService{

	/**
	 * Set by Spring, and the only way any method in this class reaches stored HistDepartment data.
	 */
	@Autowired
	private HistDepartmentDao histDepartmentDao;
	
	@Override
	public Page<HistDepartment> getPage(Map<String, Object> paramMap) {
		
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String,Object> map = new HashMap<String,Object>();
		Params sysParamUtil = new Params(paramMap);
		hql = getPageHql(sysParamUtil,map);
		// When page or rows is absent, the defaults 1 and 10 passed here mean the first ten
		// records are requested.
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		// sidx and sord end up only in the Page that is returned. The query text has no order by
		// clause, and the DAO receives neither value.
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");	
		
		//在这里分页查询
		ListPage<HistDepartment> listPage = histDepartmentDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		
		allRow = listPage.getRowCount();
		Page<HistDepartment> page = new Page<HistDepartment>(pageNumber, rowsAmountLimit, allRow,sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		
		return page;
	}
	
	/**
	 * Adds no filters and never writes to map, so every HistDepartment matches and queryForPage
	 * gets an empty parameter map.
	 */
	private String getPageHql(Params sysParamUtil,Map<String,Object> map){
		StringBuffer hql = new StringBuffer(100);
		// "where 1=1" lets filter clauses be appended with " and", with their parameters bound
		// through map.
		hql.append(" from ").append(HistDepartment.class.getName()).append(" where 1=1 ");
		return hql.toString();
	}

	@Transactional(value = "transactionManager_sys")
	@Override
	public void save(HistDepartment entity) {
		histDepartmentDao.saveOrUpdate(entity);
	}

	@Transactional(value = "transactionManager_sys")
	@Override
	public void update(HistDepartment entity) {
		histDepartmentDao.update(entity);
	}

	@SuppressWarnings("unused")
	@Transactional(value = "transactionManager_sys")
	@Override
	public void delete(String ids) {
		// With null nothing is deleted. "p,q," deletes p and q because split drops trailing empty
		// strings, but "" calls delete once with an empty id.
		if(ids!=null){
			String[] arr = ids.split(",");
			// Ids keep any surrounding spaces, and every delete shares this call's transaction.
			for(String id : arr){
				histDepartmentDao.delete(id);
			}
		}
	}

	@Override
	public HistDepartment getById(String id) {
		return histDepartmentDao.findOne(id);
	}

	@Override
	public List<HistDepartment> getAll() {
		String hql = "from "+HistDepartment.class.getName();
		return histDepartmentDao.find(hql);
	}

	@Override
	public List<HistDepartment> getAll(String versionId) {
		// The version is bound as the named parameter versionId.
		String hql = "from "+HistDepartment.class.getName()+" where versionId=:versionId";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("versionId", versionId);
		return histDepartmentDao.find(hql,map);
	}

}
