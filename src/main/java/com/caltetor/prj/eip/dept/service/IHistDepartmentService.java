package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.HistDepartment;
import com.caltetor.prj.eip.dept.entity.Page;

import java.util.List;
import java.util.Map;

/**
 * Service for HistDepartment rows. Writes take no UserProfile.
 */
public interface IHistDepartmentService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<HistDepartment> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(HistDepartment entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(HistDepartment entity);
	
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
	public HistDepartment getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<HistDepartment> getAll() ;
	
	/**
	 * Rows of one versionId only. The no-argument getAll spans the whole table.
	 */
	public List<HistDepartment> getAll(String versionId);
}
