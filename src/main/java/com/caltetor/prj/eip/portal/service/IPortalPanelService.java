package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.eip.portal.entity.PortalPanel;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.util.List;
import java.util.Map;

/**
 * Panels are addressed by desktopId plus panelId; most calls report their outcome in an
 * IOperResult instead of throwing.
 */
public interface IPortalPanelService {

	/**
	 * 说明：保存PortalPanel
	 * @param portalPanel
	 * @return
	 */
	OperResult<PortalPanel> save(PortalPanel portalPanel);
	
	/**
	 * 说明：更新PortalPanel
	 * @param panelId
	 * @param desktopId
	 * @param fields
	 * @return
	 */
	IOperResult<String> update(String panelId, String desktopId, Map<String, Object> fields);
	
	/**
	 * 说明：根据门户Id，获取封装了栏目小部件信息的用户门户对象
	 * @param desktopId
	 * @return
	 */
	IOperResult<List<PortalPanel>> getList(String desktopId);
	
	/**
	 * 说明：根据门户Id、栏目Id，删除PortalPanel
	 * @param desktopId
	 * @param panelId
	 * @return
	 */
	IOperResult<String> delete(String desktopId, String panelId);
	
	/**
	 * 说明：根据门户Id，删除PortalPanel
	 * @param desktopId
	 */
	void deleteByDesktopId(String desktopId);
	
	/**
	 * 说明：获取PortalPanel
	 * @param desktopId
	 * @return
	 */
	IOperResult<List<PortalPanel>> getPortalList(String desktopId);
	
	/**
	 * 说明：根据桌面Id获取对应配置的门户页面地址
	 * @param desktopId
	 * @return
	 */
	String getPageUrlByDesktop(String desktopId);
	
	/**
	 * 说明：获取从配置页面转过来的，用于预览的 PortalPanel
	 * @param desktopId
	 * @return
	 */
	IOperResult<List<PortalPanel>> getReviewPortalList(String desktopId);
	
	/**
	 * 说明：根据门户Id 获取门户页面html代码
	 * @param dektopId
	 * @return
	 */
	String getPortalHtmlByDesktopId(String dektopId);
	
	/**
	 * Each desktop has its own cache key; removeCache drops that desktop's entry.
	 */
	String getCacheKey(String desktopId);
	
	void removeCache(String desktopId);
}
