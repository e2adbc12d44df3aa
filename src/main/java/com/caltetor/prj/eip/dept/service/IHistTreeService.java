package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.HistTree;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Service for HistTree version rows. check and updateCheck report through OperResult rather than
 * by throwing. save and update take the acting user; delete does not.
 */
public interface IHistTreeService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<HistTree> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(HistTree entity, UserProfile userInfo);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(HistTree entity, UserProfile userInfo);
	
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
	public HistTree getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<HistTree> getAll() ;
	/**
	 * 根据版本ID获取部门树
	 * @param versionId
	 * @return
	 */
	public List<HistTree> getAll(String versionId);
	
	/**
	 * 根据树ID查询历史表信息
	 * @param treeId
	 * @return
	 */
	public List<HistTree> getAllByTreeId(String treeId);
	
	/**
	 * 根据树ID、版本ID获取历史树
	 * @param treeId
	 * @param versionId
	 * @return
	 */
	public List<HistTree> getAllByTreeIdOrVersionId(String treeId, String versionId);
	
	/**
	 * 根据树ID、树版本查询历史表信息
	 * @param id 树ID
	 * @param name 树名称，可相同（一次性发布）
	 * @param treeId 
	 * @param versionId
	 * @return
	 */
	public OperResult check(String id , String name, String treeId, String versionId);
	
	/**
	 * 获取当前树对应的历史版本的最大记录
	 * @param treeId
	 * @return
	 */
	String getMax(String treeId);
	
	/**
	 * 修改树版本时，不能修改版本号与原名称
	 * @param id 树ID
	 * @param name 树名称，可相同（一次性发布）
	 * @param treeId 
	 * @param versionId 版本号
	 * @param orgName 原树名称
	 * @return
	 */
	public OperResult updateCheck(String id, String name, String treeId, String versionId, String orgName);

	public void setTreeInfo(HistTree entity);

	public void saveCompanyVersion(HistTree entity);

	public void saveDeptVersion(HistTree entity);

	public void saveDeptCategoryVersion(HistTree entity);

	public void savePostVersion(HistTree entity);

	public void saveTreeNodeVersion(HistTree entity);

	public Date addDate(Date today, int count);
}
