package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * Post service. delete and checkDelete share the same parameters and both may throw MsgException.
 * updateByStop also takes a checked flag.
 */
public interface IPostService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<Post> getPage(Map<String, Object> paramMap);
	
	/**
	 * Unpaged list form of the map query.
	 */
	public List<Post> getList(Map<String, Object> paramMap);

	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(Post entity, UserProfile userProfile);

	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(Post entity, UserProfile userProfile);

	/**
	 * 删除
	 * 
	 * @param ids
	 * @throws MsgException 
	 */
	public void delete(String ids, String treeId, String deptId, UserProfile userProfile) throws MsgException;
	
	/**
	 * 校验岗位是否可以删除
	 * @param ids
	 * @param treeId
	 * @param deptId
	 * @param userProfile
	 * @throws MsgException
	 */
	public void checkDelete(String ids, String treeId, String deptId, UserProfile userProfile)
			throws MsgException;

	/**
	 * 根据ID获取对象
	 * 
	 * @param id
	 * @return
	 */
	public Post getById(String id);

	/**
	 * 获取表中所有岗位
	 * @return
	 */
	public List<Post> getAll(Map<String, Object> paramMap);
	
	/**
	 * Overload with no filter map.
	 */
	public List<Post> getAll();

	/**
	 * 取消任职
	 * 
	 * @param paramMap
	 * @return
	 * @throws MsgException 
	 */
	OperResult updateByStop(Map<String, Object> paramMap,
			UserProfile userProfile, boolean checked) throws MsgException;

	/**
	 * 恢复任职
	 * 
	 * @param paramMap
	 * @return
	 */
	OperResult updateByActive(Map<String, Object> paramMap,
			UserProfile userProfile);

	/**
	 * 岗位重命名
	 * 
	 * @param paramMap
	 * @return
	 */
	OperResult updateName(Map<String, Object> paramMap, UserProfile userProfile);

	/**
	 * Entity form of rename. It returns nothing, while the map form returns an OperResult.
	 */
	void updateName(Post entity, UserProfile userProfile);
	
	/**
	 * Name check on a whole Post. checkNameZh is the separate variant meant for the save and edit
	 * pages.
	 */
	boolean checkName(Post post);

	/**
	 * 校验岗位名称是否唯一,不区分岗位顺序号,仅用于保存/编辑页面
	 * @param post
	 * @return
	 */
	boolean checkNameZh(Post post);

	/**
	 * 更新排序号
	 * @param deptId
	 * @param order
	 */
	void updateOrder(String deptId, String order);

	/**
	 * 根据岗位名称,获取岗位对象数组
	 * @param name
	 * @return
	 */
	List<Post> getListByName(String name);

	/**
	 * 获取岗位最大的顺序号
	 * @return
	 */
	int getMaxIndex();

	/**
	 * A single lookup that accepts either a post number or a name.
	 */
	Post findPostByNoOrName(String noOrName);

	boolean checkNodeDelete(String nodeId) throws MsgException;

	void update(Post entity);
}
