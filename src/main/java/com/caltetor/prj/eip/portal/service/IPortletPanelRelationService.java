package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Extends Serializable, so every implementation must be serializable too.
 */
public interface IPortletPanelRelationService extends Serializable {

	/**
	 * portletParam narrows the list of relations for the given desktop and panel.
	 */
	IOperResult<List<PortletPanelRelation>> getList(String desktopId, String panelId, String portletParam);
	
	/**
	 * 说明：保存
	 * @param entity
	 * @return
	 */
	OperResult<String> save(PortletPanelRelation entity);

	/**
	 * 说明：删除
	 * @param paramMap
	 * @return
	 */
	IOperResult<String> delete(Map<String, Object> paramMap);

	/**
	 * 说明：删除
	 * @param entity
	 * @return
	 */
	IOperResult<String> delete(PortletPanelRelation entity);

	/**
	 * 说明：交换小部件顺序
	 * @param curPanelId
	 * @param targetPanelId
	 * @param curPathParam
	 * @param targetPathParam
	 * @return
	 */
	IOperResult<String> updateSwopOrder(String curPanelId, String targetPanelId, String curPathParam, String targetPathParam);

	/**
	 * values holds the properties to set and paramMap the match conditions, in the same form as
	 * delete(Map).
	 */
	IOperResult<String> update(Map<String, Object> values, Map<String, Object> paramMap);

}
