package com.caltetor.prj.eip_service.authority.service;

import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * IAuthorityService 权限服务
 *<p>
 * 构造Hibernate HQL权限条件并检查访问权限。
 */
public interface IAuthorityService {

	/**
	 * 获取Hibernate HQL语句所需的权限条件参数
	 * @param userProfile 用户简档
	 * @param moduleId 模块标识
	 * @param operId 操作标识
	 * @return Hibernate HQL语句所需的权限条件参数
	 */
	public String getHqlFilter(UserProfile userProfile, String moduleId, String operId);

	/**
	 * 获取Hibernate HQL语句所需的权限条件参数
	 * @param userProfile 用户简档
	 * @param moduleId 模块标识
	 * @param operId 操作标识
	 * @param entityAlias 实体对象在HQL中的别名
	 * @return Hibernate HQL语句所需的权限条件参数
	 */
	public String getHqlFilter(UserProfile userProfile, String moduleId, String operId, String entityAlias);

	/**
	 * 获取Hibernate HQL语句所需的权限条件参数
	 * @param userProfile 用户简档
	 * @param oper 操作
	 * @return Hibernate HQL语句所需的权限条件参数
	 */
	public String getHqlFilter(UserProfile userProfile, IOper oper);

	/**
	 * 获取Hibernate HQL语句所需的权限条件参数
	 * @param userProfile 用户简档
	 * @param oper 操作
	 * @param entityAlias 实体对象在HQL中的别名
	 * @return Hibernate HQL语句所需的权限条件参数
	 */
	public String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias);

	/**
	 * 检查是否可访问指定操作
	 * @param userProfile 用户简档
	 * @param oper 操作
	 * @return true:可访问 / false:不可访问
	 */
	public boolean canAccess(UserProfile userProfile, IOper oper);

	/**
	 * 检查是否可访问指定按钮或链接
	 * @param userProfile 用户简档
	 * @param pageElement 可控页面元素
	 * @return true:可访问 / false:不可访问
	 */
	public boolean canAccess(UserProfile userProfile, IPageElement pageElement);

	/**
	 * 检查是否可访问指定操作
	 * @param userProfile 用户简档
	 * @param oper 操作
	 * @param entityId 实体数据ID
	 * @param entityObj 实体对象
	 * @return true:可访问 / false:不可访问
	 */
	public boolean canAccess(UserProfile userProfile, IOper oper, String entityId, Object entityObj);

	/**
	 * 检查是否可访问指定按钮或链接
	 * @param userProfile 用户简档
	 * @param pageElement 可控页面元素
	 * @param entityId 实体数据ID
	 * @param entityObj 实体对象
	 * @return true:可访问 / false:不可访问
	 */
	public boolean canAccess(UserProfile userProfile, IPageElement pageElement, String entityId, Object entityObj);

}
