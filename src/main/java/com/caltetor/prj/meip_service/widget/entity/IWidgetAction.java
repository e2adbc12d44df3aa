package com.caltetor.prj.meip_service.widget.entity;

/**
 * 
  * @<p>文件说明：组件查询维护</p>
 */
public interface IWidgetAction {

	/**
     * 获取名称zh
     *
     * @return
     */
	public String getNameZh();

	/**
	 * 获取名称en
	 *
	 * @return
	 */
	public String getNameEn();

	/**
	 * 获取名称3
	 *
	 * @return
	 */
	public String getName3();

	/**
	 * 获取名称4
	 *
	 * @return
	 */
	public String getName4();

	/**
	 * 获取navigationId 跟菜单的navigationId关联
	 *
	 * @return
	 */
	public String getNavigationId();

	/**
	 * 获取pageUrl
	 *
	 * @return
	 */
	public String getPageUrl();

	/**
	 * 获取显示顺序
	 *
	 * @return
	 */
	public int getDisplayOrder();

	/**
	 * 获取组件操作的id
	 * @return
	 */
	public String getActionId();

	/**
	 * 获取组件的id
	 * @return
	 */
	public String getWidgetId();

	/**
	 * 获取页面名称
	 *
	 * @return
	 */
	public String getPageName();
}
