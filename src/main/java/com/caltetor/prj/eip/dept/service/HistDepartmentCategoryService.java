/*
 * Serves HistDepartmentCategory records. getPage turns the request map into page number, row limit
 * and sort values, asks HistDepartmentCategoryDao.queryForPage for one page of the HQL from
 * getPageHql, and copies its row count and rows into a Page. The lookups bind their filter values
 * as named HQL parameters, and getByDeptNo narrows by both department and version. The injected
 * DAO is the only field, so the service keeps no state between calls.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.HistDepartmentCategoryDao;
import com.caltetor.prj.eip.dept.entity.HistDepartmentCategory;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Handles paging, lookup and saving of HistDepartmentCategory through HistDepartmentCategoryDao.
 * Every write runs in the "transactionManager_sys" transaction.
 */
@Service("eipHistDepartmentCategoryService")
public class HistDepartmentCategoryService implements IHistDepartmentCategoryService{

	/**
	 * Spring injects this DAO, and each method in the class works only through it.
	 */
	@Autowired
	private HistDepartmentCategoryDao histDepartmentCategoryDao;
	
	@Override
	public Page<HistDepartmentCategory> getPage(Map<String, Object> paramMap) {
		
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String,Object> map = new HashMap<String,Object>();
		Params sysParamUtil = new Params(paramMap);
		hql = getPageHql(sysParamUtil,map);
		// page and rows fall back to 1 and 10 in the getParaToInt calls, so an empty map requests
		// the first 10 rows.
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		// The sort column and order only go into the Page object. The DAO call below receives
		// neither of them.
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");	
		
		//在这里分页查询
		ListPage<HistDepartmentCategory> listPage = histDepartmentCategoryDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		
		// The count comes from listPage.getRowCount(), separate from the rows set on the next
		// lines, so it need not equal the number of rows on this page.
		allRow = listPage.getRowCount();
		Page<HistDepartmentCategory> page = new Page<HistDepartmentCategory>(pageNumber, rowsAmountLimit, allRow,sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		
		return page;
	}
	
	/**
	 * Appends no filter and leaves map empty, so the query covers every HistDepartmentCategory.
	 */
	private String getPageHql(Params sysParamUtil,Map<String,Object> map){
		StringBuffer hql = new StringBuffer(100);
		// The always-true "where 1=1" means later filters can each start with " and" and put their
		// values in map.
		hql.append(" from ").append(HistDepartmentCategory.class.getName()).append(" where 1=1 ");
		return hql.toString();
	}

	@SuppressWarnings("unused")
	@Transactional(value = "transactionManager_sys")
	@Override
	public void save(HistDepartmentCategory entity) {
		histDepartmentCategoryDao.saveOrUpdate(entity);
	}

	@SuppressWarnings("unused")
	@Transactional(value = "transactionManager_sys")
	@Override
	public void update(HistDepartmentCategory entity) {
		histDepartmentCategoryDao.update(entity);
	}

	@SuppressWarnings("unused")
	@Transactional(value = "transactionManager_sys")
	@Override
	public void delete(String ids) {
		// The comma-separated ids are split without trimming. "x,y," deletes x and y, and "" still
		// calls delete once with an empty string.
		if(ids!=null){
			String[] arr = ids.split(",");
			for(String id : arr){
				// Each delete joins the single transaction opened for this call.
				histDepartmentCategoryDao.delete(id);
			}
		}
	}

	@Override
	public HistDepartmentCategory getById(String id) {
		return histDepartmentCategoryDao.findOne(id);
	}

	@Override
	public List<HistDepartmentCategory> getAll() {
		String hql = "from "+HistDepartmentCategory.class.getName();
		return histDepartmentCategoryDao.find(hql);
	}

	@Override
	public List<HistDepartmentCategory> getAll(String versionId) {
		// The version value is bound through map under the name versionId, not joined into the HQL
		// text.
		String hql = "from "+HistDepartmentCategory.class.getName()+" where versionId=:versionId";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("versionId", versionId);
		return histDepartmentCategoryDao.find(hql,map);
	}

	@Override
	public List<HistDepartmentCategory> getByDeptNo(String deptNo, String versionId) {
		// Both named parameters must match, so a record is returned only when its deptNo and
		// versionId both equal the given values.
		String hql = "from "+HistDepartmentCategory.class.getName()+" where deptNo=:deptNo and versionId=:versionId";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("deptNo", deptNo);
		map.put("versionId", versionId);
		return histDepartmentCategoryDao.find(hql,map);
	}

}
