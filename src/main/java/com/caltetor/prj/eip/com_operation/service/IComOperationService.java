package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * Service for the common operation tree of a desktop: queries by desktop and parent, saving,
 * sorting, deleting, status changes and creation from navigation pages. Levels start at 1 for
 * top-level entries.
 */
public interface IComOperationService {

	
	/**
	 * 根据桌面ID 、父级类型ID，常用类型列表
	 * 
	 * @param deskTopId 桌面ID
	 * @param parentId 父ID
	 * 
	 * @return
	 */
	public List<ComOperation> getComOperationType(String deskTopId, String parentId);
	
	/**
	 * 根据桌面ID 、父级类型ID，常用类型列表,并且激活状态(isActive)为true
	 * 
	 * @param deskTopId 桌面ID
	 * @param parentId 父ID
	 * 
	 * @return
	 */
	public List<ComOperation> getActivedComOperationType(String deskTopId, String parentId);
	
	/**
	 * 后台桌面-保存操作.
	 * 
	 * @param pageComOperations
	 * 
	 * @return
	 */
	public OperResult<Map<String, Object>> saveComOperation(List<ComOperation> pageComOperations, UserProfile userProfile);
	
	/**
	 * 保存常用操作.
	 * 
	 * @param comOperation
	 * @param userProfile
	 * 
	 * @return
	 */
	public OperResult<Map<String, Object>> addComOperationForAssembler(ComOperation comOperation, String deskTopId, String memuType, UserProfile userProfile);
	
	/**
	 * 根据父级类型ID 获取子级类型左侧树
	 * @param parentId
	 * @param level，当前结点的层级
	 * @return
	 */
	public Map<String, Object> getComOperationsByParent(String deskTopId, int level, String parentId);
	
	/**
	 * 根据父级类型ID 获取子级类型左侧树(isActive为true)
	 * @param parentId
	 * @param level，当前结点的层级
	 * @return
	 */
	public Map<String, Object> getActivedComOperationsByParent(String deskTopId, int level, String parentId);
	
	/**
	 * 排序常用操作/常用操作项
	 * @param sortArray
	 * @param userProfile
	 */
	public void sortAndSave(String[] sortArray, String desktopId, UserProfile userProfile);
	
	/**
	 * 查询出桌面下的所有常用操作
	 * 
	 * @param deskTopId 桌面ID
	 * 
	 * @return
	 */
	public List<ComOperation>  getAllComOperationsByDeskTopId(String deskTopId);
	
	/**
	 * 查询所有常用操作
	 * 
	 * @param desktopId
	 * 
	 * @return
	 */
	public List<ComOperation> getAllComOperations(String desktopId);
	
	/**
	 * 根据ID获取单个常用操作项
	 * 
	 * @param comOperationId
	 * 
	 * @return
	 */
	public ComOperation getComOperation(String comOperationId);
	
	/**
	 * 删除常用操作.
	 * 
	 * @param comOperationId
	 * @param deskTopId 桌面ID
	 * @param user
	 */
	public void deleteComOperation(String comOperationId, String deskTopId, UserProfile user);
	
	/**
	 * 批量删除指定常用操作
	 * 
	 * @param ids
	 * @param user
	 */
	public void batchDel(String ids, UserProfile user);
	
	/**
	 * 修改常用操作启用状态
	 * 
	 * @param ids
	 * @param isActive
	 * @param user
	 */
	public void batchUpdateStatus(String ids, boolean isActive, UserProfile user);
	
	/**
	 * 根据导航生成常用操作
	 * 
	 * @param navigationId
	 * @param deskTopId 桌面ID
	 * @param parentId
	 * @param comOperationLevel 层级
	 * @param user
	 * 
	 * @return OperResult
	 */
	public OperResult<Map<String, Object>> addComOperationByNavigation(String navigationId, String deskTopId, String parentId, int comOperationLevel, UserProfile user);
	
	/**
	 * 根据导航初始化常用操作
	 * 
	 * @param navigationId 导航ID
	 * @param deskTopId 桌面ID
	 * @param parentId 父ID
	 * 
	 * @return
	 */
	public ComOperation initComOperationByNavigation(String navigationId, String deskTopId, String parentId);
	
	/**
	 * 根据导航生成常用操作
	 * 
	 * @param navigationIds 导航IDs
	 * @param desktopId 桌面ID
	 * @param parentId 父ID
	 * @param comOperationLevel  层级
	 * @param user 用户
	 * 
	 * @return OperResult
	 */
	public OperResult<Map<String, Object>> addComOperationByNavigations(String[] navigationIds, String desktopId, String parentId, int comOperationLevel, UserProfile user);

	/**
	 * Single-entry overload of saveComOperation next to the list-based save used by the desktop
	 * backend.
	 */
	OperResult<Map<String, Object>> saveComOperation(ComOperation comOperation, UserProfile userProfile);

	/**
	 * Fills and returns the given ListPage using the filters in param for the given user.
	 */
	ListPage<ComOperation> getListPage(ListPage<ComOperation> listPage,Map<String, Object> param, UserProfile user);
}
