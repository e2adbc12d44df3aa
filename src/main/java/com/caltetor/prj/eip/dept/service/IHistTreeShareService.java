package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.HistTreeShare;
import com.caltetor.prj.eip.dept.entity.Page;

import java.util.List;
import java.util.Map;

/**
 * Service for HistTreeShare rows. Writes take no UserProfile.
 */
public interface IHistTreeShareService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<HistTreeShare> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(HistTreeShare entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(HistTreeShare entity);
	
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
	public HistTreeShare getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<HistTreeShare> getAll() ;
	
	/**
	 * Rows of one versionId only.
	 */
	public List<HistTreeShare> getAll(String versionId);
}
