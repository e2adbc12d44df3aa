package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.HistTreeNode;
import com.caltetor.prj.eip.dept.entity.Page;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service for HistTreeNode rows. getHistRootNodeId requires a CopyOnWriteArrayList, not any List.
 * ITreeNodeService.getRootNodeId has the same shape for live nodes.
 */
public interface IHistTreeNodeService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<HistTreeNode> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(HistTreeNode entity);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(HistTreeNode entity);
	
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
	public HistTreeNode getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<HistTreeNode> getAll() ;
	/**
	 * 根据版本ID获取版本树
	 * @param versionId
	 * @return
	 */
	public List<HistTreeNode> getAll(String versionId);
	
	/**
	 * 获取版本树的root
	 * @param histNodes
	 * @return
	 */
	String getHistRootNodeId(CopyOnWriteArrayList<HistTreeNode> histNodes);
}
