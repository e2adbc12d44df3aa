package com.caltetor.prj.eip.desktop.dao;

import com.caltetor.prj.eip.desktop.entity.Desktop;

import java.util.List;
import java.util.Map;

/**
 * DAO for Desktop, keyed by a String desktop id. It adds system-desktop and id-list lookups to the
 * generic operations.
 */
public interface IDesktopDao extends IDesktopDaoSupport<Desktop, String>{

	public Desktop findById(String id);

	/**
	 * 查询系统桌面
	 * @return
	 */
	public List<Desktop> querySysDesktop();

	public void save(Desktop desktop);

	/**
	 * 更新数据
	 * @param values 新的数据内容
	 * @param limitParams 更新参数，一般为查询条件
	 */
	@Override
	public void update(Map<String, Object> values, Map<String, Object> limitParams);
	
	/**
	 * 根据条件动态查询数据<br/>
	 * @param param key为参数名，value为参数值，一般key就是实体对象的属性名
	 * @param orders key为参与排序的字段名，value为排序类型，true=按从小到大升序排列; false=按从大到小降序排列
	 * @return
	 */
	public List<Desktop> queryByParam(Map<String, Object> param,Map<String,Boolean> orders);

	/**
	 * 根据桌面id查询桌面
	 * @param ids 桌面Id的值
	 * @param active 是否查询有效桌面，null表示查询有效、无效桌面
	 * @return 
	 */
	public List<Desktop> findByIds(List<String> ids, Boolean active);

	public Desktop get(String id);

	/**
	 * Deletes by id, unlike the inherited delete(Map), which deletes by conditions.
	 */
	public void delete(String id);

	/**
	 * DesktopDao implements this by calling clear() of its base class.
	 */
	public void clearData();
}
