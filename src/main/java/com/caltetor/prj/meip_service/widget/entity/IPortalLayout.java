package com.caltetor.prj.meip_service.widget.entity;

/**
 * 
  * @<p>文件说明：首页显示项维护</p>
 */
public interface IPortalLayout {

	// 累加器主键
	public String getLayoutId();
	
	//组件ID
	public String getWidgetId();
	
	//显示序号
	public int getDisplayOrder();
	
	//桌面Id
	public String getDesktopId();
}
