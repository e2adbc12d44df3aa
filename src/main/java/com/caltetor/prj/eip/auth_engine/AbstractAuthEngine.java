package com.caltetor.prj.eip.auth_engine;

import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAuthEngine {
	public static final String DB_YEAR = "DB_YEAR";
	
	/**
	 * 检查用户是否有操作权限
	 * @param oper 权限项
	 * @param authCheckType 检查类型，可见性或可执行性
	 * @param entityId 业务实体主键
	 * @param entity 业务实体
	 * @param userProfile 用户基本信息
	 * @return checkResult 检查结果，true为有权限，false为没有权限
	 */
	public boolean check(int dbYear, IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile){
		Map<String, Object> buffer = new HashMap<String, Object>();
		buffer.put(DB_YEAR, dbYear);
		return this.check(dbYear, oper, authCheckType, entityId, entity, userProfile, buffer);
	};
	/**
	 * 检查用户是否有操作权限
	 * @param oper 权限项
	 * @param authCheckType 检查类型，可见性或可执行性
	 * @param entityId 业务实体主键
	 * @param entity 业务实体
	 * @param userProfile 用户基本信息
	 * @param buffer 缓存一些参数，便于有用户循环检查的减少访问次数
	 * @return checkResult 检查结果，true为有权限，false为没有权限
	 */
	public abstract boolean check(int dbYear, IOper oper, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer);
	/**
	 * 检查用户是否有操作权限
	 * @param pageElement 页面元素
	 * @param authCheckType 检查类型，可见性或可执行性
	 * @param entityId 业务实体主键
	 * @param entity 业务实体
	 * @param userProfile 用户基本信息
	 * @return checkResult 检查结果，true为有权限，false为没有权限
	 */
	public boolean check(int dbYear, IPageElement pageElement, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile){
		Map<String, Object> buffer = new HashMap<String, Object>();
		buffer.put(DB_YEAR, dbYear);
		return this.check(dbYear, pageElement, authCheckType, entityId, entity, userProfile, buffer);
	};
	public abstract boolean check(int dbYear, IPageElement pageElement, AuthCheckType authCheckType, String entityId, Object entity, UserProfile userProfile, Map<String, Object> buffer);
	
	/**
	 * 获取Hql拼接字符串，用于控制只有角色所拥有组织单位范围内的数据
	 * @param userProfile 当前用户
	 * @param oper 权限项
	 * @return 普通HQL拼接字符
	 */
	public abstract String getHqlFilter(UserProfile userProfile, IOper oper);
	/**
	 * 获取Hql拼接字符串，用于控制只有角色所拥有组织单位范围内的数据
	 * @param userProfile 当前用户
	 * @param oper 权限项
	 * @param buffer 缓存一些参数，便于有用户循环检查的减少访问次数
	 * @return 普通HQL拼接字符
	 */
	public abstract String getHqlFilter(UserProfile userProfile, IOper oper, Map<String, Object> buffer);
	/**
	 * 获取Hql拼接字符串，用于控制只有角色所拥有组织单位范围内的数据
	 * @param userProfile 当前用户
	 * @param oper 权限项
	 * @param entityAlias 表对应的别名。例如：select * from VWEIP_SYSOP_USER t where,此参数为”t“
	 * @return 普通HQL拼接字符
	 */
	public abstract String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias);
	/**
	 * 获取Hql拼接字符串，用于控制只有角色所拥有组织单位范围内的数据
	 * @param userProfile 当前用户
	 * @param oper 权限项
	 * @param entityAlias 表对应的别名。例如：select * from VWEIP_SYSOP_USER t where,此参数为”t“
	 * @param buffer 缓存一些参数，便于有用户循环检查的减少访问次数
	 * @return 普通HQL拼接字符
	 */
	public abstract String getHqlFilter(UserProfile userProfile, IOper oper, String entityAlias, Map<String, Object> buffer);
	
	
}
