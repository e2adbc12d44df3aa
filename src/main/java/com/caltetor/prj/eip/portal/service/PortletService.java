/*
 * Maintains portlet definitions through IPortletDao and logs each change. update also copies the
 * portlet's webUrl onto every portlet-panel relation with that portletId, and that relation URL is
 * what the portal renderer builds links from. The other methods pass through to the DAO and wrap
 * its results.
 */
package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.portal.dao.IPortletDao;
import com.caltetor.prj.eip.portal.entity.Portlet;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class PortletService implements IPortletService {

	@Autowired
	IPortletDao dao;
	/**
	 * Used only by update, to push webUrl onto relations.
	 */
	@Autowired
	IPortletPanelRelationService relationService;

	/**
	 * 保存portlet
	 */
	@Override
	public OperResult<String> save(Portlet portlet) {
		OperResult<String> result = new OperResult<>();
		this.dao.save(portlet);

		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("添加portlet：" + portlet);
		return result;
	}

	/**
	 * 更新portlet
	 */
	@Override
	public OperResult<String> update(Portlet portlet) {
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("修改portlet：" + portlet);
		OperResult<String> result = new OperResult<>();
		this.dao.update(portlet);
		// 更新关系上的相关组件数据
		Map<String, Object> values = new HashMap<String, Object>(2);
		values.put("webUrl", portlet.getWebUrl());
		Map<String, Object> limitParams = new HashMap<String, Object>(2);
		limitParams.put("portletId", portlet.getPortletId());
		// Only webUrl is copied, and no portal cache is cleared here. Pages already cached by
		// PortalPanelService keep the earlier URL until their entries are removed or expire.
		this.relationService.update(values, limitParams);
		
		return result;
	}

	/**
	 * 根据查询条件获取portlet 分页
	 * 
	 * @param grid
	 * @param portletName
	 * @param moduleId
	 * @return List<Portlet>
	 */
	@Override
	public List<Portlet> getListPage(JqGrid grid, String portletName, String moduleId) {
		return this.dao.getListPage(grid, portletName ,moduleId);
	}

	/**
	 * 根据id获取portlet
	 * 
	 * @param portletId
	 * @return OperResult<Portlet>
	 */
	@Override
	public OperResult<Portlet> get(String portletId) {
		OperResult<Portlet> result = new OperResult<>();
		// PortletAssemblerService.install treats a null body here as meaning the portlet is not
		// stored yet.
		result.setBody(this.dao.get(portletId));
		return result;
	}

	/**
	 * 删除portlet
	 * 
	 * @param portletIds
	 * @return OperResult<String>
	 */
	@Override
	public OperResult<String> delete(String[] portletIds) {
		EIPService.getLogService("EIP_PORTAL_DEBUG").debug("批量删除portlet：" + ToStringBuilder.reflectionToString(portletIds));
		OperResult<String> result = new OperResult<String>();
		// Only portlet rows are deleted. Relations naming these ids stay, and getPortalList then
		// adds nothing for them.
		this.dao.delete(portletIds);
		result.setSuccessful(true);
		// Success and the message code are set unconditionally once the DAO call returns.
		result.setMsgCode("alert_operaSuccess");
		return result;
	}

	/**
	 * 查询所有portlet
	 * 
	 * @return IOperResult<List<Portlet>>
	 */
	@Override
	public IOperResult<List<Portlet>> getListAll() {
		// The full list is read with no filter. getPortalList uses it to match portlets to
		// relations.
		List<Portlet> list = this.dao.getListAll();
		OperResult<List<Portlet>> result = new OperResult<List<Portlet>>();
		result.setBody(list);
		return result;
	}

	/**
	 * 获取指定模块下的portlet
	 * 
	 * @return List<Portlet>
	 */
	public List<Portlet> listByModuleId(String moduleId) {
		return this.dao.listByModuleId(moduleId);
	}
	
	/**
	 * 验证名称是否重复
	 * @param portletName
	 * @param portletId
	 * @return
	 */
	public boolean nameIsValid(String portletName, String portletId){
		return this.dao.nameIsValid(portletName, portletId);
	}
}
