/*
 * Service for the parameters of a function, built on FunctionParameterDao. getPage turns
 * request-style parameters into an HQL query limited to one function, pages it through the DAO and
 * fills in each row's data type name. save numbers a new parameter after the highest existing
 * index by calling getMaxIndex first. update and delete hand off to the DAO, and all write methods
 * run in the transactionManager_app transaction.
 */
package com.caltetor.prj.eip.function.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.function.dao.FunctionParameterDao;
import com.caltetor.prj.eip.function.entity.FunctionParameter;
import com.caltetor.prj.eip.function.entity.Page;
import com.caltetor.prj.eip.function.util.ConvertUtils;
import com.caltetor.prj.eip.function.util.SysParamUtils;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipFunctionParameterService")
public class FunctionParameterService implements IFunctionParameterService {
	@Resource(name = "eipFunctionParameterDao")
	private FunctionParameterDao eipFunctionParameterDao;

	/**
	 * 获取分页数据
	 *
	 * @param paramMap
	 * @return
	 */
	@Override
	public Page<FunctionParameter> getPage(Map<String, Object> paramMap) {
		// 定义HQl、参数、排序字段、排序类型
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String, String> map = new HashMap<String, String>();
		SysParamUtils sysParamUtil = new SysParamUtils(paramMap);

		// Building the HQL also fills map with the named parameters it uses, so map has to go to
		// queryForPage together with hql.
		hql = getPageHql(sysParamUtil, map);

		// 获取分页参数
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		// sidx and sord only go into the returned Page; the query itself always orders by
		// parameterIndex.
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		ListPage<FunctionParameter> listPage = this.eipFunctionParameterDao.queryForPage(hql, pageNumber,
				rowsAmountLimit, map);

		allRow = listPage.getRowCount();
		Page<FunctionParameter> page = new Page<FunctionParameter>(pageNumber, rowsAmountLimit, allRow,
				sortedColumnIndex, sortOrder);
		// Data type names are set on the same row objects before those rows are placed in the
		// Page.
		setName(listPage.getRows());
		page.setRows(listPage.getRows());
		return page;
	}


	private void setName(List<FunctionParameter> list) {
		if(list == null) {
			return;
		}
		Map<Integer, String> map = IDomainObjectAttr.DataType.getMap();
		for(FunctionParameter para: list) {
			// The stored dataType string is converted to an Integer key for the DataType map; a
			// code with no entry in that map leaves dataTypeName null.
			Integer dataType = ConvertUtils.convertInt(para.getDataType(), 1);
			String name = map.get(dataType);
			para.setDataTypeName(name);
		}
	}

	/**
	 * 拼接hql
	 *
	 * @param sysParamUtil
	 * @param map
	 * @return
	 */
	private String getPageHql(SysParamUtils sysParamUtil, Map<String, String> map) {
		StringBuffer hql = new StringBuffer(100);
		hql.append(" from ").append(FunctionParameter.class.getName()).append(" f where 1=1 ");
		String functionId = CommonUtil.trim(sysParamUtil.getPara("function_id"));
		// Without a function_id, the clause 1=2 makes the query return no rows instead of every
		// parameter of every function.
		if (functionId.length() > 0) {
			hql.append(" and functionId=:functionId ");
			map.put("functionId", functionId);
		} else {
			hql.append(" and 1=2 ");
		}
		hql.append(" order by parameterIndex asc ");

		return hql.toString();
	}

	/**
	 * 保存方法
	 */
	@Override
	@Transactional("transactionManager_app")
	public void save(FunctionParameter eipFunctionParameter) {
		// Example: if the function already has indices 0, 1 and 2, getMaxIndex returns 3 and the
		// new parameter is stored at index 3; for a function with no parameters it returns 0.
		int max = getMaxIndex(eipFunctionParameter.getFunctionId());
		eipFunctionParameter.setParameterIndex(max);
		eipFunctionParameterDao.saveOrUpdate(eipFunctionParameter);

	}

	/**
	 * 更新方法
	 *
	 * @param eipFunctionParameter
	 */
	@Override
	@Transactional("transactionManager_app")
	public void update(FunctionParameter eipFunctionParameter) {
		eipFunctionParameterDao.update(eipFunctionParameter);
	}

	/**
	 * 删除方法
	 */
	@Override
	@Transactional("transactionManager_app")
	public void delete(String ids) {
		// ids is a comma-separated list. Each id is deleted by its own DAO call inside the one
		// transaction, and a null ids deletes nothing.
		if (ids != null) {
			String[] arr = ids.split(",");
			for (String id : arr) {
				eipFunctionParameterDao.delete(id);
			}
		}
	}

	/**
	 * 获取当前序号最大值 用来保存排序字段
	 *
	 * @param functionId
	 */
	@Override
	public int getMaxIndex(String functionId) {
		int index = 0;
		StringBuffer hql = new StringBuffer("select max(parameterIndex) as parameterIndex  from "
				+ FunctionParameter.class.getName() + " where functionId=:functionId");
		Map<String, String> map = new HashMap<String, String>();

		map.put("functionId", functionId);
		List<Integer> list = eipFunctionParameterDao.find(hql.toString(), map);

		// max() yields a null value when no row matches, so index stays 0 in that case as well as
		// for an empty result list.
		if (list != null && list.size() > 0) {
			Integer i = list.get(0);
			if (i != null) {
				index = i + 1;
			}
		}
		return index;
	}

	/**
	 * 根据参数id获取参数
	 *
	 * @param id
	 * @return 参数
	 */
	@Override
	public FunctionParameter getById(String id) {
		return this.eipFunctionParameterDao.findOne(id);
	}

	/**
	 * 查询指定ID函数的入参
	 * @param functionId
	 * @return
	 */
	public List<FunctionParameter> listByFunctionId(String functionId) {
		// Returns the DAO result as is. This method is not declared in IFunctionParameterService,
		// so it can only be reached through this class.
		return eipFunctionParameterDao.listByFunctionId(functionId);
	}


}
