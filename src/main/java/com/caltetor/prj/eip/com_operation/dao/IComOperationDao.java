/*
 * Declares the persistence operations for ComOperation: lookup by ID, filtered and paged queries,
 * single-entity writes, bulk delete by desktop, and a query for names of built-in operations.
 * ComOperationDao implements this interface.
 */
package com.caltetor.prj.eip.com_operation.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;

import java.util.List;
import java.util.Map;

/**
 * 通用操作Dao接口
 */
public interface IComOperationDao {
	
	/**
	 * Keys are entity property names, and a null value matches a null column. An orders value of
	 * true sorts ascending, false descending.
	 */
	public List<ComOperation> queryByParam(Map<String, Object> params,
			Map<String, Boolean> orders);

	public ComOperation get(String operationId);
	
	public void save(ComOperation operation);
	
	public void saveOrUpdate(ComOperation operation);

	public Object merge(ComOperation operation);

	public void delete(ComOperation operation);
	
	public void update(ComOperation operation);
	
	// 按桌面ID批量删除通用操作
	public void delete(Map<String, Object> params);
	
	//清除ComOperation表中的数据
	public void clearData();
	
	/**
     * 获得通用操作的分页对象
     * 
     * @param listPage
     * @param parameters
     */
    public ListPage<ComOperation> getListByListPage(ListPage<ComOperation> listPage,Map<String,Object> parameters);
    /**
     * 获得指定类型的系统内置可用通用操作名称
     */
	public List<Object[]> getAllComOperations(String operationType);
	
}
