/*
 * Declares the operations on change records (DeptAlterRec): paged listing, single-record save,
 * update and delete with the acting user, lookup by id, listing all or by version id, and a family
 * of save overloads. Those overloads take an operation type code, the referenced entity id, the
 * tree id and the acting user together with the changed Company, Department, Post or TreeNode.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DeptAlterRec;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IDeptAlterRecService {
	/**
	 * 分页
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<DeptAlterRec> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(DeptAlterRec entity, UserProfile userProfile);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(DeptAlterRec entity, UserProfile userProfile);
	
	/**
	 * 删除
	 * 
	 * @param ids
	 */
	public void delete(String ids, UserProfile userProfile);

	/**
	 * 根据ID获取对象
	 * 
	 * @param id
	 * @return
	 */
	public DeptAlterRec getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<DeptAlterRec> getAll() ;
	
	/**
	 * Takes a version id, unlike the no-argument getAll.
	 */
	public List<DeptAlterRec> getAll(String versionId);
	
	/**
	 * Overloads are picked at compile time by the static type of entity, so a caller holding a
	 * supertype reference reaches none of them.
	 */
	void save(int operType, String refEntityId, Company entity, String treeId,
			UserProfile userProfile);

	void save(int operType, String refEntityId, Department entity, String treeId,
			UserProfile userProfile);

	/**
	 * Differs from the TreeNode overload below only by the otherTreeNodes list.
	 */
	void save(int operType, String refEntityId, TreeNode entity, String treeId,
			List<TreeNode> otherTreeNodes, UserProfile userProfile);

	/**
	 * Here the list comes before treeId, the reverse of the TreeNode overload above, so keep
	 * argument order in mind when calling.
	 */
	void save(int operType, String refEntityId, Post entity,
			List<TreeNode> otherTreeNodes, String treeId,
			UserProfile userProfile);

	void save(int operType, String refEntityId, TreeNode entity, String treeId,
			UserProfile userProfile);

	/**
	 * Carries the old and new names of the referenced node and the old referenced entity id
	 * instead of a single refEntityId.
	 */
	void save(int operType, TreeNode entity, String treeId,
			String refNodeOldName, String refNodeNewName, String oldRefEntityId,
			UserProfile userProfile);
}
