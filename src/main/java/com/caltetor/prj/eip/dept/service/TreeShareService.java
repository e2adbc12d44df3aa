/*
 * Serves TreeShare rows through TreeShareDao as a Spring bean: paging, listing all rows or those
 * of one version, lookup by id, and saving, updating and deleting. getPage reads paging and sort
 * values from the request map, asks getPageHql for the query and its parameter map, and wraps the
 * DAO result in a Page. save, update and delete run in a transaction on transactionManager_sys;
 * the reads carry no transaction annotation.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.TreeShareDao;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.TreeShare;
import com.caltetor.prj.eip.dept.util.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipTreeShareService")
public class TreeShareService implements ITreeShareService {
	@Autowired
	private TreeShareDao treeShareDao;

	@Override
	public Page<TreeShare> getPage(Map<String, Object> paramMap) {

		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";

		Map<String, Object> map = new HashMap<String, Object>();
		Params sysParamUtil = new Params(paramMap);

		// getPageHql fills map with any named parameters, so it has to run before queryForPage;
		// the shown builder adds none.
		hql = getPageHql(sysParamUtil, map);

		// 页面，回传当前页，总共行数等
		pageNumber = sysParamUtil.getParaToInt("page", 1);// 当前页
		// 1 and 10 are passed as fallbacks, so a map with no paging keys asks for page 1 with 10
		// rows.
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);// 每页显示行数
		sortedColumnIndex = sysParamUtil.getPara("sidx");// 排序字段
		sortOrder = sysParamUtil.getPara("sord"); // 排序方式
		

		ListPage<TreeShare> listPage = treeShareDao.queryForPage(
				hql, pageNumber, rowsAmountLimit, map);
		allRow = listPage.getRowCount();
		// sidx and sord only reach the Page object; the HQL has no order clause, so rows are not
		// sorted by them.
		Page<TreeShare> page = new Page<TreeShare>(pageNumber, rowsAmountLimit, allRow,
				sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		return page;
	}

	/**
	 * 根据查询条件，构建查询hql
	 * 
	 * @param sysParamUtil
	 * @param map
	 * @return
	 */
	private String getPageHql(Params sysParamUtil,
			Map<String, Object> map) {
		// The where 1=1 lets conditions be appended as " and ..." without checking whether a where
		// already exists.
		StringBuffer hql = new StringBuffer(100);
		hql.append(" from ").append(TreeShare.class.getName())
				.append(" where 1=1 ");
		return hql.toString();
	}

	@Override
	@Transactional("transactionManager_sys")
	public void save(TreeShare entity) {
		treeShareDao.saveOrUpdate(entity);
	}

	@Override
	@Transactional("transactionManager_sys")
	public void update(TreeShare entity) {
		treeShareDao.update(entity);
	}

	@Override
	@Transactional("transactionManager_sys")
	public void delete(String ids) {
		// A null string deletes nothing; otherwise "a,b" deletes a then b inside the one
		// transaction.
		if (ids != null) {
			String[] arr = ids.split(",");
			for (String id : arr) {
				treeShareDao.delete(id);
			}
		}
	}

	@Override
	public TreeShare getById(String id) {
		return treeShareDao.findOne(id);
	}

	@Override
	public List<TreeShare> getAll() {
		String hql = "from " + TreeShare.class.getName();
		return treeShareDao.find(hql);
	}
	
	@Override
	public List<TreeShare> getAll(String versionId) {
		// versionId is bound as a named parameter from the map rather than joined into the query
		// text.
		String hql = "from " + TreeShare.class.getName() + " where versionId=:versionId";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("versionId", versionId);
		return treeShareDao.find(hql,map);
	}

}
