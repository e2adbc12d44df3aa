package com.caltetor.prj.eip.menu.constant;

/**
 * 描述：菜单
 * 
 */
public class MenuConstant {

	/**
	 * 一级
	 */
	public static final int LEVEL_ONE = 1;

	/**
	 * 二级
	 */
	public static final int LEVEL_TWO = 2;

	/**
	 * 三级
	 */
	public static final int LEVEL_THREE = 3;

	/**
	 * 菜单列表主菜单项
	 */
	public static final String MENU_CATEGORY_MAIN = "主菜单项";
	/**
	 * 菜单列表参考菜单项
	 */
	public static final String MENU_CATEGORY_REFER = "参考菜单项";

	/**
	 * 实体日志的日志分类
	 */
	public static final String LOG_TYPE_NAME = "EIP_MENU";

	/**
	 * 实体日志的日志分类(调试)
	 */
	public final static String LOG_TYPE_DEBUG_NAME = "EIP_MENU_DEBUG";

	/**
	 * 菜单中文名称最大长度
	 */
	public static final int MAX_CN_NAME_LENGTH = 12;

	/**
	 * 菜单多语言最大长度
	 */
	public static final int MAX_OTHER_NAME_LENGTH = 36;
	
	/**
	 * 菜单显示样式,一级，二级，三级
	 */
	public static final  String MENU_DISPLAY_STYLE="MenuStyle";
}
