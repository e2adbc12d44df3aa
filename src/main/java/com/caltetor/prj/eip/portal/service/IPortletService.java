package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.portal.entity.Portlet;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.util.List;

/**
 * Portlet definitions; every name check here is made against the Chinese name, portletNameZh.
 */
public interface IPortletService {

	/**
	 * 说明：保存小部件
	 * @param portlet
	 * @return
	 */
	OperResult<String> save(Portlet portlet);
	
	/**
	 * 说明：更新小部件
	 * @param portlet
	 * @return
	 */
	OperResult<String> update(Portlet portlet);
	
	/**
	 * 说明：小部件 列表
	 * @param jqgrid
	 * @param portletNameZh
	 * @param moduleId
	 * @return
	 */
	List<Portlet> getListPage(JqGrid jqgrid, String portletNameZh, String moduleId);

	/**
	 * 说明：小部件查看
	 * @param portletId
	 * @return
	 */
	OperResult<Portlet> get(String portletId);
	
	/**
	 * 说明：根据小部件Id数组，删除小部件
	 * @param portletIds
	 * @return
	 */
	OperResult<String> delete(String[] portletIds);
	
	/**
	 * 说明：获取所有的 小部件  
	 * @return
	 */
	IOperResult<List<Portlet>> getListAll();
	
	/**
	 * 根据moduleId查询所有满足条件的小部件
	 * @param moduleId
	 * @return
	 */
	List<Portlet> listByModuleId(String moduleId);
	
	/**
	 * 校验小部件名称是否可用
	 * @param portletNameZh 小部件中文名
	 * @param portletId 小部件Id
	 * @return 可用, 返回true;不可用,返回false
	 */
	boolean nameIsValid(String portletNameZh, String portletId);
}
