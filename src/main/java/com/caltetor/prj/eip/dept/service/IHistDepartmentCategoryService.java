package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.HistDepartmentCategory;
import com.caltetor.prj.eip.dept.entity.Page;

import java.util.List;
import java.util.Map;

/**
 * Service for HistDepartmentCategory rows. Writes take no UserProfile.
 */
public interface IHistDepartmentCategoryService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<HistDepartmentCategory> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(HistDepartmentCategory entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(HistDepartmentCategory entity);
	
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
	public HistDepartmentCategory getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<HistDepartmentCategory> getAll() ;
	
	/**
	 * Rows of one versionId only.
	 */
	public List<HistDepartmentCategory> getAll(String versionId);
	
	/**
	 * Unlike IDepartmentCategoryService.getByDeptNo, this also requires a versionId.
	 */
	public List<HistDepartmentCategory> getByDeptNo(String deptNo, String versionId);
}
