package com.caltetor.prj.eip.desktop.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip.desktop.entity.base.DesktopSharedKey;

import java.util.List;
import java.util.Map;

/**
 * DAO for DesktopShared rows, whose identifier is the composite DesktopSharedKey.
 */
public interface IDesktopSharedDao {

	/**
	 * 根据分享类型查询分享的桌面
	 * 
	 * @param shareType 分享类型
	 * @param ownerId 分享对象id
	 * @return
	 */
	public List<DesktopShared> query(String shareType,String ownerId);
	
	/**
	 * 根据分享对象id查询分享的桌面（ownerId）
	 * @param ownerId 分享对象id
	 * @return
	 */
	public List<DesktopShared> query(String ownerId);
	
	/**
	 * 根据账号ID和账号角色id，查询分享的桌面
	 * @param accountId
	 * @param roleIds
	 * @return
	 */
	public List<DesktopShared> queryAccountOwnList(String accountId, List<String> roleIds);

	/**
	 * 根据条件动态查询DesktopShared<br/>
	 * @param params key为参数名，value为参数值，一般key就是实体对象的属性名
	 * @return
	 */
	public List<DesktopShared> query(Map<String,Object> params);

	/**
	 * 保存分享信息
	 * @param shared
	 */
	void save(DesktopShared shared);

	/**
	 * 删除分享
	 * 
	 * @param id
	 */
	void delete(DesktopSharedKey id);
	
	public int deleteByProperty(String shareId, Object value);
	
	public void deleteShared(String desktopId);

	/**
	 * shareType is an integer code compared directly with the stored shareType.
	 */
	public List<String> getOwnerIdByDesktopId(String desktopId, int shareType);

	/**
	 * A blank searchOwnerName means no name filter. Otherwise rows whose ownerName contains it are
	 * returned.
	 */
	ListPage<DesktopShared> getSharedListByPage(String desktopId,ListPage listPage,String searchOwnerName,int shareType);
}
