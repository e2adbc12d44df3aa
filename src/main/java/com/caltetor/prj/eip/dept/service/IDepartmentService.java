package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.TreeNodeVO;
import com.caltetor.prj.eip.dept.exception.DepartmentException;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * Department service. Move, join, stop, activate and rename take a parameter map and the acting
 * user, and report through OperResult. Of these, only updateByJoin declares MsgException.
 */
public interface IDepartmentService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	Page<Department> getPage(Map<String, Object> paramMap);

	/**
	 * 保存
	 * 
	 * @param entity
	 */
	void save(Department entity,UserProfile userProfile,OperResult msg);
	
	/**
	 * Save counterpart of updateRef. Unlike save, it has no OperResult to report into.
	 */
	void saveRef(Department entity,UserProfile userProfile);

	/**
	 * 修改
	 * 
	 * @param entity
	 */
	void update(Department entity, UserProfile userProfile);
	
	/**
	 * 校验部门记录的合法性
	 * (1)记录在Department表中的存在性校验
	 * (2)部门记录在部门同级部门的唯一性校验
	 * @param entity
	 * @return
	 */
	OperResult check(Department entity);

	/**
	 * 修改关联信息
	 * 
	 * @param entity
	 */
	void updateRef(Department entity, UserProfile userProfile);

	/**
	 * 删除
	 * 
	 * @param ids
	 * @throws DepartmentException 
	 */
	void delete(String ids,UserProfile userProfile) throws DepartmentException;

	/**
	 * 根据ID获取对象
	 * 
	 * @param id
	 * @return
	 */
	Department getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	List<Department> getAll();
	
	/**
	 * Boolean check on a department id, matching ICompanyService.checkId.
	 */
	boolean checkId(String id);

	/**
	 * 获取部门树的相关数据
	 * 
	 * @param paramMap
	 * @return
	 */
	List<DeptTreeVO> getTreeData(Map<String, Object> paramMap);

	/**
	 * 移动
	 * 
	 * @param paramMap
	 * @param userProfile
	 * @return
	 */
	OperResult updateByMove(Map<String, Object> paramMap, UserProfile userProfile);

	/**
	 * 重组
	 * @param paraMap
	 * @param userProfile
	 * @return
	 * @throws MsgException
	 */
	OperResult updateByJoin(Map<String, Object> paraMap, UserProfile userProfile)
			throws MsgException;

	/**
	 * 停用
	 * 
	 * @param paramMap
	 * @param userProfile
	 * @return
	 */
	OperResult updateByStop(Map<String, Object> paramMap, UserProfile userProfile);
	
	/**
	 * 启用
	 * 
	 * @param paramMap
	 * @param userProfile
	 * @return
	 */
	OperResult updateByActive(Map<String, Object> paramMap, UserProfile userProfile);

	/**
	 * 重命名
	 * 
	 * @param paramMap
	 * @param userProfile
	 * @return
	 */
	OperResult updateName(Map<String, Object> paramMap, UserProfile userProfile);
	
	/**
	 * Produces a department number; compare createCompanyNo.
	 */
	String createDeptNo();
	
	/**
	 * Entity form of rename. It returns nothing, while the map-based updateName returns an
	 * OperResult.
	 */
	void updateName(Department department, UserProfile userInfo);

	/**
	 * 在某个版本中检索id对应的对象
	 * 
	 * @param id
	 *            ID
	 * @param versionId
	 *            版本ID
	 * @return
	 */
	TreeNodeVO getVOById(String id, String versionId);

	/**
	 * Overload without versionId. The two-argument form searches within one version.
	 */
	TreeNodeVO getVOById(String id);
	
	/**
	 * 根据department的parentID,获取父级顺序编号
	 * @param parentId
	 * @return
	 */
	String getFullOrder(String parentId);
	
	/**
	 * The first parameter is named userNo here, but refEntityId in the history variant.
	 */
	String getDisplayNameByRefEntityId(String userNo, String treeId);

	/**
	 * History form of getDisplayNameByRefEntityId, additionally keyed by versionId.
	 */
	String getHistDisplayNameByRefEntityId(String refEntityId, String treeId,String versionId);
	
	/**
	 * Returns void, so any name it sets must land on the passed TreeNodeVO.
	 */
	void setRefNodeName(TreeNodeVO treeNodeVO);
}
