package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.HistPost;
import com.caltetor.prj.eip.dept.entity.Page;

import java.util.List;
import java.util.Map;

/**
 * Service for HistPost rows. Writes take no UserProfile.
 */
public interface IHistPostService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<HistPost> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(HistPost entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(HistPost entity);
	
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
	public HistPost getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<HistPost> getAll() ;
	
	/**
	 * Rows of one versionId only.
	 */
	public List<HistPost> getAll(String versionId);
}
