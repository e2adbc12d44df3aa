/*
 * Lists share rows page by page, does create, update and delete through HistTreeShareDao, and
 * looks rows up by id or by versionId. The paged query is built by getPageHql and filled with page
 * and rows from the request parameters. The save, update and delete methods each run in a
 * transactionManager_sys transaction.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.HistTreeShareDao;
import com.caltetor.prj.eip.dept.entity.HistTreeShare;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 组织共享
 */
@Service("eipHistTreeShareService")
public class HistTreeShareService implements IHistTreeShareService {
	
	/**
	 * The one DAO behind every read and write in this class.
	 */
	@Autowired
	private HistTreeShareDao histTreeShareDao;
	
	
	
	/**
	 * Defaults are page 1 and 10 rows; sidx and sord only go into the returned Page, the HQL
	 * carries no order by.
	 */
	@Override
	public Page<HistTreeShare> getPage(Map<String, Object> paramMap) {
		
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String, Object> map = new HashMap<String, Object>();
		Params sysParamUtil = new Params(paramMap);
		hql = getPageHql(sysParamUtil, map);
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		
		// getRowCount becomes the total passed to Page, while getRows fills the page's rows.
		ListPage<HistTreeShare> listPage = histTreeShareDao.queryForPage(hql, pageNumber,
				rowsAmountLimit, map);
		allRow = listPage.getRowCount();

		Page<HistTreeShare> page = new Page<HistTreeShare>(pageNumber, rowsAmountLimit,
				allRow, sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		return page;
	}

	/**
	 * No filter is applied, so every share row is listed; map stays empty.
	 */
	private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
		StringBuffer hql = new StringBuffer(100);
		hql.append(" from ").append(HistTreeShare.class.getName()).append(" where 1=1 ");
        return hql.toString();
	}
	
	
	@Override
	@Transactional("transactionManager_sys")
	public void save(HistTreeShare entity) {
		// saveOrUpdate, unlike update below, also accepts an entity whose id already exists.
		histTreeShareDao.saveOrUpdate(entity);
	}
	
	
	@Override
	@Transactional("transactionManager_sys")
	public void update(HistTreeShare entity) {
		histTreeShareDao.update(entity);
	}

	@Override
	@Transactional("transactionManager_sys")
	public void delete(String ids) {
		// A null ids deletes nothing. The split does no trimming, so "a, b" passes " b" with its
		// leading space, and "" still calls delete("") once.
		if(ids!=null) {
			String[] arr = ids.split(",");
			for(String id:arr) {
				histTreeShareDao.delete(id);
			}
		}
	}

	@Override
	public HistTreeShare getById(String id) {
		// The row is returned as findOne gives it, with no display strings filled in, unlike
		// HistTreeService.getById.
		return histTreeShareDao.findOne(id);
	}

	@Override
	public List<HistTreeShare> getAll() {
		// There is no where clause, so rows of every version come back.
		String hql = "from "+ HistTreeShare.class.getName();
		return histTreeShareDao.find(hql);
	}

	/**
	 * Returns all share rows recorded for one version.
	 */
	@Override
	public List<HistTreeShare> getAll(String versionId) {
		String hql = "from "+ HistTreeShare.class.getName() + " where versionId=:versionId";
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("versionId",versionId);
		
		return histTreeShareDao.find(hql,map);
	}

}
