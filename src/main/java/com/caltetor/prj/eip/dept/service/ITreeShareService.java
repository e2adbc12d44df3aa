package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.TreeShare;

import java.util.List;
import java.util.Map;

/**
 * Service for TreeShare rows. Writes take no UserProfile.
 */
public interface ITreeShareService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<TreeShare> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(TreeShare entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(TreeShare entity);
	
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
	public TreeShare getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<TreeShare> getAll() ;
	
	/**
	 * Rows of one versionId only.
	 */
	public List<TreeShare> getAll(String versionId);
}
