/*
 * Stores and orders the links between portlets and panels on a desktop through
 * IPortletPanelRelationDao. Reads filter on whichever of desktop, panel and portlet id is given,
 * and sort by displayOrder. save stamps a time-based displayOrder, and updateSwopOrder exchanges
 * two relations' orders to move one portlet past another. Deletion and bulk update pass their maps
 * straight to the DAO.
 */
package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.eip.portal.dao.IPortletPanelRelationDao;
import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 类作用描述：PanelPortlet排列业务Service <br />
 *
 */
@Service
@Transactional("transactionManager_app")
public class PortletPanelRelationService implements IPortletPanelRelationService {
	@Autowired
	IPortletPanelRelationDao dao;

	/**
	 * 根据桌面id、面板id及portlet id获取portlet面板关系列表
	 * 
	 * @param 桌面id
	 * @param 面板id
	 * @param portlet id
	 * @return
	 */
	@Override
	public IOperResult<List<PortletPanelRelation>> getList(String desktopId, String paneId, String portletId) {
		Map<String, Object> params = new LinkedHashMap<>();

		// Null or empty ids are left out of the filter. For example, getList("d1", null, null)
		// filters on desktopId only, and all three empty returns every relation.
		if (StringUtils.isNotEmpty(desktopId)) {
			params.put("desktopId", desktopId);
		}
		if (StringUtils.isNotEmpty(paneId)) {
			params.put("panelId", paneId);
		}
		if (StringUtils.isNotEmpty(portletId)) {
			params.put("portletId", portletId);
		}

		Map<String, Boolean> orders = new LinkedHashMap<>(1);
		orders.put("displayOrder", true);

		List<PortletPanelRelation> list = this.dao.query(params, orders);
		OperResult<List<PortletPanelRelation>> result = new OperResult<>();
		result.setBody(list);
		return result;
	}

	/**
	 * 保存relation
	 * 
	 * @param PortletPanelRelation
	 */
	@Override
	public OperResult<String> save(PortletPanelRelation relation) {
		// 设置索引为系统时间
		long displayOrder = Long.parseLong(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		// This uses the same yyMMddHHmmss number as panels, so a new portlet sorts after the
		// existing ones on its panel.
		relation.setDisplayOrder(displayOrder);
		this.dao.save(relation);
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("新增PortletPanelRelation：" + relation);
		return new OperResult<>();
	}

	/**
	 * 删除Portlet面板关系
	 * 
	 * @param PortletPanelRelation
	 */
	@Override
	public IOperResult<String> delete(PortletPanelRelation relation) {
		this.dao.delete(relation);
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("删除PortletPanelRelation：" + relation);
		return new OperResult<>();
	}

	/**
	 * 根据参数删除Portlet面板关系集合
	 * 
	 * @param params
	 */
	@Override
	public IOperResult<String> delete(Map<String, Object> params) {
		this.dao.delete(params);
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("删除PortletPanelRelation：" + params);
		return new OperResult<>();
	}

	/**
	 * 更新排列顺序
	 * 
	 * @param desktopId:桌面id
	 * @param panelId:面板id
	 * @param portletId1:交换顺序1
	 * @param portletId2:交换顺序2
	 * @return
	 */
	@Override
	public IOperResult<String> updateSwopOrder(String desktopId, String panelId, String portletId1, String portletId2) {

		Map<String, Object> params = new LinkedHashMap<>();
		params.put("desktopId", desktopId);
		params.put("panelId", panelId);
		// The query passes no ordering, since only the two matching rows matter.
		List<PortletPanelRelation> relations = this.dao.query(params, null);

		// 位置交换
		PortletPanelRelation relation1 = null;
		PortletPanelRelation relation2 = null;
		for (PortletPanelRelation data : relations) {
			// The else-if means that when portletId1 equals portletId2, only relation1 is set, and
			// nothing is swapped. If several rows share a portletId, the last one wins.
			if (StringUtils.equals(data.getPortletId(), portletId1)) {
				relation1 = data;
			} else if (StringUtils.equals(data.getPortletId(), portletId2)) {
				relation2 = data;
			}
		}
		// The swap happens only when both are found. For example, orders 100 and 200 become 200
		// and 100. Otherwise nothing is written, yet the log and the success result below still
		// follow.
		if (relation1 != null && relation2 != null) {
			long displayOrder = relation1.getDisplayOrder();
			relation1.setDisplayOrder(relation2.getDisplayOrder());
			relation2.setDisplayOrder(displayOrder);

			this.dao.update(relation1);
			this.dao.update(relation2);

		}

		// 操作反馈
		String logMsg = "位置交换PortletPanelRelation：desktopId=" + desktopId + ",panelId=" + panelId + ",portletId=[" + portletId1 + "," + portletId2 + "]";
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug(logMsg);
		return new OperResult<>(true);
	}

	@Override
	public IOperResult<String> update(Map<String, Object> values, Map<String, Object> limitParams) {
		// values are applied to every relation matching limitParams. PortletService uses this to
		// copy a portlet's webUrl onto all of its relations.
		this.dao.update(values, limitParams);
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("删除PortletPanelRelation：value=" + values + ", params=" + limitParams);
		return new OperResult<>(true);
	}

}
