/*
 * Serves ExcelSettingNotice records through a Spring service bean that hands every query and write
 * to the autowired ExcelSettingNoticeDao. getPage turns a request parameter map into an HQL
 * string, a page number and a page size. It asks the DAO for one page plus the total row count and
 * wraps both in a Page. save, update and delete run in the transactionManager_app transaction,
 * while getById and getAll carry no transaction annotation here.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.xls.dao.ExcelSettingNoticeDao;
import com.caltetor.prj.eip.xls.entity.ExcelSettingNotice;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip.xls.util.Params;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipExcelSettingNoticeService")
public class ExcelSettingNoticeServiceImpl implements IExcelSettingNoticeService {
	
	@Autowired
	private ExcelSettingNoticeDao excelSettingNoticeDao;

	/**
	 * 获取分页对象
	 */
	@Override
	public Page<ExcelSettingNotice> getPage(Map<String, Object> paramMap) {
		Long allRow = 0l;// 总记录数
		int pageNumber = 0;// 当前页数，第一页从1开始
		int rowsAmountLimit = 0;// 每页纪录数量
		String hql = "";// hql语句
		String sortOrder = "";// 排序方式，只有asc，desc两种值
		String sortedColumnIndex = "";// 排序字段的列名，主要是排序使用
		// Named-parameter map passed to both getPageHql and queryForPage, so any parameter the HQL
		// names must be put into it before the query runs.
		Map<String, Object> map = new HashMap<String, Object>(8);
		Params sysParamUtil = new Params(paramMap);
		hql = getPageHql(sysParamUtil, map);

		// 取出参数
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		// 1 and 10 are passed as the fallbacks for page and rows; sidx and sord are only handed on
		// to the Page constructor together with the paging values.
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");

		// 获取分页记录数
		ListPage<ExcelSettingNotice> listPage = excelSettingNoticeDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		allRow = listPage.getRowCount();// 总记录数

		Page<ExcelSettingNotice> page = new Page<ExcelSettingNotice>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		return page;

	}
	
	/**
	 * 获取HQL语句
	 * 
	 * @param sysParamUtil
	 * @param map
	 * @return
	 */
	private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
		StringBuffer hql = new StringBuffer(100);
		// The constant 1=1 condition lets further conditions be appended as plain " and ..."
		// clauses without checking whether a where clause already exists.
		hql.append(" from ").append(ExcelSettingNotice.class.getName()).append(" where 1=1 ");
		return hql.toString();
	}

	/**
	 * 保存
	 */
	@Override
	@Transactional(value="transactionManager_app")
	public void save(ExcelSettingNotice entity, UserProfile userProfile) {
		excelSettingNoticeDao.saveOrUpdate(entity);
	}

	/**
	 * 更新
	 */
	@Override
	@Transactional(value="transactionManager_app")
	public void update(ExcelSettingNotice entity, UserProfile userProfile) {
		excelSettingNoticeDao.update(entity);
	}

	/**
	 * 批量删除
	 */
	@Override
	@Transactional(value="transactionManager_app")
	public void delete(String ids, UserProfile userProfile) {
		if (ids != null) {
			// A list such as "a,b" deletes a and then b inside one transaction; String.split drops
			// trailing empty parts, so "a,b," still yields two ids.
			String[] arr = ids.split(",");
			for (String id : arr) {
				excelSettingNoticeDao.delete(id);
			}
		}
	}

	/**
	 * 根据Id查找
	 */
	@Override
	public ExcelSettingNotice getById(String id) {
		return excelSettingNoticeDao.findOne(id);

	}

	/**
	 * 获取所有
	 */
	@Override
	public List<ExcelSettingNotice> getAll() {
		String hql = new StringBuilder("from ").append(ExcelSettingNotice.class.getName()).toString();
		return excelSettingNoticeDao.find(hql);
	}
}
