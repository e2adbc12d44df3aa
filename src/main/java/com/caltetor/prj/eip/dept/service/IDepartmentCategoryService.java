package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.entity.Page;

import java.util.List;
import java.util.Map;

/**
 * Service for DepartmentCategory rows. getById is overloaded: one form takes a plain id, the other
 * takes a refId plus a versionId for a single version. delete takes all ids as one String.
 */
public interface IDepartmentCategoryService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<DepartmentCategory> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(DepartmentCategory entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(DepartmentCategory entity);
	
	/**
	 * 删除
	 * 
	 * @param ids
	 */
	public void delete(String ids);

	/**
	 * 根据ID获取对象
	 * 
	 * @param id
	 * @return
	 */
	public DepartmentCategory getById(String id);

	/**
	 * 当前查询某一版本
	 * @param refId
	 * @param versionId
	 * @return
	 */
	DepartmentCategory getById(String refId, String versionId);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<DepartmentCategory> getAll();
	/**
	 * 根据部门deptno查询出所有的关联关系
	 * @param deptNo
	 * @return
	 */
	public List<DepartmentCategory> getByDeptNo(String deptNo);
}
