package com.caltetor.prj.eip_service.cache.service;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Cache access contract. Plain methods isolate keys by tenant. The IgnoreTenant variants and the
 * ignoreTenant flag skip that isolation, as the comments on those methods state. Each put reports
 * success as a boolean.
 */
public interface ICacheService {
	/**
	 * 储存缓存数据(未指定过期时间为永久)
	 * 
	 * @param key
	 *            　缓存键值
	 * @param value
	 *            　缓存数据
	 */

	public boolean put(String key, Serializable value);

	/**
	 * 储存缓存数据
	 * 
	 * @param key
	 *            缓存键值
	 * @param value
	 *            　缓存数据
	 * @param seconds
	 *            　过期时间(秒)，-1表示永久
	 */

	public boolean put(String key, Serializable value, int seconds);

	/**
	 * 储存缓存数据
	 * 
	 * @param key
	 *            缓存键值
	 * @param value
	 *            　缓存数据
	 * @param expireDate
	 *            　过期业务时间,null表示永久有效
	 */

	public boolean put(String key, Serializable value, Date expireDate);

	/**
	 * This overload takes no expiry argument, like put(key, value), whose comment treats that as
	 * permanent. The flag chooses whether tenant isolation is skipped.
	 */
	public boolean put(String key, Serializable value, boolean ignoreTenant);

	/**
	 * 储存缓存数据（不进行租户微隔离）
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean putIgnoreTenant(String key, Serializable value);

	/**
	 *
	 * @param key
	 * @param value
	 * @param ignoreTenant
	 *            是否忽略租户进行
	 * @return
	 */
	public boolean putIgnoreTenant(String key, Serializable value,
			boolean ignoreTenant);

	/**
	 * 存储缓存数据
	 *
	 * @param key
	 * @param value
	 * @param seconds
	 *            过期时长
	 * @param ignoreTenant
	 *            是否忽略租户
	 * @return
	 */
	public boolean put(String key, Serializable value, int seconds,
			boolean ignoreTenant);

	/**
	 *
	 * @param key
	 * @param value
	 * @param seconds
	 *            过期时长
	 * @param ignoreTenant
	 *            是否忽略租户
	 * @return
	 */
	public boolean putIgnoreTenant(String key, Serializable value, int seconds,
			boolean ignoreTenant);

	/**
	 * 向set指定key中存入值
	 *
	 * @param key
	 * @param value
	 * @param ignoreTenant
	 *            是否忽略租户进行
	 * @return
	 */
	public boolean addToSet(String key, Serializable value, boolean ignoreTenant);

	/**
	 * 获取指定set的所有成员
	 *
	 * @param key
	 * @return
	 */
	public Set<Serializable> getMembers(String key);

	/**
	 * 获取set成员个数
	 *
	 * @param key
	 * @return
	 */
	public int getMemberCount(String key);

	/**
	 * 向set指定key中存入值（租户微隔离）
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean addToSet(String key, Serializable value);

	/**
	 * 移除set指定key中的值
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean removeFromSet(String key, Serializable value);

	/**
	 * 
	 * @param key
	 *            缓存键值
	 * @param value
	 *            　缓存数据
	 * @param expireDate
	 *            　过期业务时间,null表示永久有效
	 * @param ignoreTenant
	 *            是否忽略租户进行
	 * @return
	 */
	public boolean put(String key, Serializable value, Date expireDate,
			boolean ignoreTenant);

	/**
	 * 获取缓存数据
	 * 
	 * @param key
	 *            缓存键值
	 * @return
	 */

	public Object get(String key);

	/**
	 * 根据键值获取缓存数据（忽略租户）
	 * 
	 * @param key
	 * @return
	 */
	public Object getIgnoreTenant(String key);

	/**
	 * Tenant-scoped existence check. keyExistsIgnoreTenant is the variant that looks across
	 * tenants.
	 */
	public boolean keyExists(String key);

	/**
	 * 判断key是否存在（忽略租户）
	 *
	 * @param key
	 * @return
	 */
	public boolean keyExistsIgnoreTenant(String key);

	/**
	 * Tenant-scoped removal. removeIgnoreTenant removes the key without tenant isolation.
	 */
	public boolean remove(String key);

	/**
	 * 删除缓存数据（在执行删除操作时忽略租户）
	 * 
	 * @param key
	 * @return
	 */
	public boolean removeIgnoreTenant(String key);
}
