package com.caltetor.prj.meip_service.widget.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.widget.entity.IWidget;

import java.util.List;

/** 
  * <p> 
  * 组件维护服务接口
  * </p> 
 */
public interface IWidgetService {
 	/**
 	 *<p>栏目维护Grid</p>
 	 * @return
 	 */
 	public OperResult<List<IWidget>> getWidgetList(String moduleId);
 	
 	/**
 	 *<p>根据模块id返回相关组件</p>
 	 * @return
 	 */
 	public OperResult<List<IWidget>> getWidgetByModuleId(String moduleId);

	/**
	 * 创建桌面时将上个桌面的布局复制给新建桌面
	 * @param userInfo
	 * @param newDesktopId
	 * @param oldDesktopId
	 */
 	public void copyDesktopPortalLayout(UserProfile userInfo,String newDesktopId,String oldDesktopId);
}
