/*
 * Serves ExcelUserParameters records through a Spring service bean backed by
 * ExcelUserParametersDao, using the same paging, write and lookup flow as the other setting
 * services here. getPage builds an HQL string and reads paging and sort values from the parameter
 * map. It then wraps the DAO's page of rows and total count in a Page. getExcelUserParametersList
 * fetches the parameters of one setting and splits them into one list per sheet index, ordered
 * from sheet 0 upward.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.xls.dao.ExcelUserParametersDao;
import com.caltetor.prj.eip.xls.entity.ExcelUserParameters;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip.xls.util.Params;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipExcelUserParametersService")
public class ExcelUserParametersServiceImpl implements
		IExcelUserParametersService {
	
	@Autowired
	private ExcelUserParametersDao excelUserParametersDao;

	/**
	 * 获取分页对象
	 */
	@Override
	public Page<ExcelUserParameters> getPage(Map<String, Object> paramMap) {
		Long allRow = 0l;// 总记录数
		int pageNumber = 0;// 当前页数，第一页从1开始
		int rowsAmountLimit = 0;// 每页纪录数量
		String hql = "";// hql语句
		String sortOrder = "";// 排序方式，只有asc，desc两种值
		String sortedColumnIndex = "";// 排序字段的列名，主要是排序使用
		Map<String, Object> map = new HashMap<String, Object>(8);
		Params sysParamUtil = new Params(paramMap);
		hql = getPageHql(sysParamUtil, map);

		// 取出参数
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		// 1 and 10 are the fallback page number and page size passed as second arguments.
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");

		// 获取分页记录数
		ListPage<ExcelUserParameters> listPage = excelUserParametersDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		allRow = listPage.getRowCount();// 总记录数

		Page<ExcelUserParameters> page = new Page<ExcelUserParameters>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);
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
		hql.append(" from ").append(ExcelUserParameters.class.getName()).append(" where 1=1 ");
		return hql.toString();
	}

	/**
	 * 保存
	 */
	@Override
	@Transactional(value="transactionManager_app")
	public void save(ExcelUserParameters entity, UserProfile userProfile) {
		excelUserParametersDao.saveOrUpdate(entity);
	}

	/**
	 * 更新
	 */
	@Override
	@Transactional(value="transactionManager_app")
	public void update(ExcelUserParameters entity, UserProfile userProfile) {
		excelUserParametersDao.update(entity);
	}

	/**
	 * 批量删除
	 */
	@Override
	@Transactional(value="transactionManager_app")
	public void delete(String ids, UserProfile userProfile) {
		if (ids != null) {
			// Ids are split on commas and deleted one by one in a single transactionManager_app
			// transaction; a null ids string deletes nothing.
			String[] arr = ids.split(",");
			for (String id : arr) {
				excelUserParametersDao.delete(id);
			}
		}
	}

	/**
	 * 根据Id查找
	 */
	@Override
	public ExcelUserParameters getById(String id) {
		return excelUserParametersDao.findOne(id);

	}

	/**
	 * 获取所有
	 */
	@Override
	public List<ExcelUserParameters> getAll() {
		String hql = new StringBuilder("from ").append(ExcelUserParameters.class.getName()).toString();
		return excelUserParametersDao.find(hql);
	}
	/**
	 * 获取列信息
	 */
	@Override
	public List<List<ExcelUserParameters>> getExcelUserParametersList(int sheetCount, String settingId) {
		List<List<ExcelUserParameters>>  excelUserParametersList=new ArrayList<List<ExcelUserParameters>>();
		List<ExcelUserParameters>  sheetColList=excelUserParametersDao.getListBySettingId(settingId);
		List<Integer>  sheetNoList=new ArrayList<Integer>();
		Map<Integer,List<ExcelUserParameters>>  map=new HashMap<Integer,List<ExcelUserParameters>>(8);
		// With a null list from the DAO the result is an empty outer list, not sheetCount empty
		// lists.
		if(sheetColList==null){
			return excelUserParametersList;
		}
		// Builds the expected sheet indexes 0 to sheetCount-1; sheetCount 0 or below yields an
		// empty result.
		for(int i=0;i<sheetCount;i++){
			sheetNoList.add(new Integer(i));
		}
		// Buckets each non-null parameter under its sheet number, preserving the DAO's order
		// within a sheet.
		for(ExcelUserParameters col:sheetColList){
			if(col==null){
				continue;
			}
			int sheetNo=col.getSheetNo();
			// The int sheetNo is autoboxed for the lookup, so it matches the Integer keys put
			// below.
			if(map.containsKey(sheetNo)){
				List<ExcelUserParameters> sheetList=map.get(sheetNo);
				sheetList.add(col);
			}else{
				List<ExcelUserParameters> sheetList=new ArrayList<ExcelUserParameters>();
				sheetList.add(col);
				map.put(new Integer(sheetNo),sheetList);
			}
		}
		// Returns one list per expected index in ascending order, with an empty list where a sheet
		// has no parameters; parameters on a sheet number of sheetCount or above are dropped.
		// Example: sheetCount 2 with parameters on sheets 1, 1 and 3 gives [[], [p1, p2]].
		for(Integer no:sheetNoList){
			List<ExcelUserParameters> sheetList=null;
			if(map.containsKey(no)){
				sheetList=map.get(no);
			}else{
				sheetList=new ArrayList<ExcelUserParameters>();				
			}
			excelUserParametersList.add(sheetList);
		}
		
		return excelUserParametersList;
	}
}
