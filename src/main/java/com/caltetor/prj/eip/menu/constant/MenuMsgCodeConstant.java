package com.caltetor.prj.eip.menu.constant;

/**
 * 描述：菜单消息代码
 * 
 */
public class MenuMsgCodeConstant {

	/**
	 * 当前没有可以添加的多语言导航
	 */
	public static final String NULL_NAVIGATION = "null_navigation";

	/**
	 * 重复的菜单名字
	 */
	public static final String REPEAT_MENU_NAME = "repeat_menu_name";

	/**
	 * 通过导航初始化菜单失败
	 */
	public static final String INIT_MENU_BY_NAV_FAIL = "init_menu_by_navigation_fail";

	/**
	 * 导航个数不够批量保存
	 */
	public static final String NO_ENOUGH_NAV_FOR_BATCH_SAVE = "no_enough_nav_for_batch_save";
	
	
	/**
	 * 没有父菜单
	 */
	public static final String NO_PARENT_MENU="no_parent_menu";

}
