package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeShare;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * Tree service. delete takes the acting user and may throw MsgException.
 */
public interface ITreeService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<Tree> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(Tree entity, UserProfile userInfo);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(Tree entity, UserProfile userInfo);
	
	/**
	 * 删除
	 * 
	 * @param ids
	 * @throws MsgException 
	 */
	public void delete(String ids, UserProfile userInfo) throws MsgException;

	/**
	 * 根据ID获取对象
	 * 
	 * @param id
	 * @return
	 */
	public Tree getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<Tree> getAll();
	
	/**
	 * Separate from getAll, and named for trees that are not deleted.
	 */
	public List<Tree> getAllNotDelete();
	
	/**
	 * 生成部门树ID
	 * @return
	 */
	public String createTreeId();
	
	/**
	 * 校验部门树ID的合法性,ID是否已经存在
	 * @param id
	 * @return
	 */
	boolean checkId(String id);

	/**
	 * 校验部门名称唯一性
	 * @param name
	 * @return
	 */
	OperResult check(String name, String id);
	
	/**
	 * Boolean form of check; the arguments keep the same name-then-id order.
	 */
	boolean checkName(String name, String id);

	/**
	 * 排序
	 * @param treeShares
	 */
	void sort(List<TreeShare> treeShares);
}
