/*
 * Shared constants for the personal homepage feature: a path to initial data, numeric layout
 * codes, two fixed item labels, a default icon and display order, a cache key, error codes, and
 * log category and action strings. The class holds only static finals. Its protected constructor
 * stops callers outside the package from creating instances but still allows subclasses.
 */
package com.caltetor.prj.eip.personal_homepage.constant;

/**
 * 个人主页的常量集合
 */
public class PersonalHomepageConstant {

	public static final String PERSONAL_HOMEPAGE_PATH  = "/initSystemData/SystemPersonalHomepage.json";  
	
	/**
	 * The six layout codes are distinct ints from 1 to 6, so code that compares them relies on
	 * these numeric values.
	 */
	public static final int GROUP =1;
	public static final int TILE = 2;
	public static final int ONE_ROW =3;
	public static final int TWO_ROW=4;
	
	public static final int PROUP_ONE_ROW=5;//树形分组-单行
	public static final int PROUP_TWO_ROW=6;//树形分组-双行
	
	public static final String MAIN_COM_OPERATION = "主个人业务项";
	public static final String CONSULT_COM_OPERATION = "参考个人主页项";
	
	public final static String DEFAULT_ICON_PATH="/eip/personal_homepage/img/menu_icon.png";  //属性信息icon
	
	public static final int DEFAULT_DISPLAY_ORDER = 10;
	public static final String CACHE_KEY = "KEYHOMEPAGE";
	public static final String ERROR_SAME_NAME_CODE = "error-personalHomepage-saveName";
	public static final String ERROR_PAGE_404 ="PAGE_404";
	public static final String ERROR_PERSONALHOMEPAGE_404="PERSONALHOMEPAGE_404";
	public static final String ERROR_PARENT_PERSONALHOMEPAGE_404="parent-personalHomepage-404";
	
	public static final String LOG_EIP_HOMEPAGE = "EIP_HOMEPAGE";
	public static final String LOG_EIP_HOMEPAGE_DEBUG = "EIP_HOMEPAGE_DEBUG";

	/**
	 * Action labels for log entries, one for each user operation: add, edit, delete, reorder,
	 * import and export.
	 */
	public static final String LOG_ACTIVE_HOMEPAGE_ADD = "新增";
	public static final String LOG_ACTIVE_HOMEPAGE_EDIT = "编辑";
	public static final String LOG_ACTIVE_HOMEPAGE_DELETE = "删除";
	public static final String LOG_ACTIVE_HOMEPAGE_SORT = "调整显示顺序";
	public static final String LOG_ACTIVE_HOMEPAGE_IMPORT = "导入";
	public static final String LOG_ACTIVE_HOMEPAGE_EXPORT = "导出";
	
	public final static String PERSONAL_HOMEPAGE_ID_WDYW = "WDYW";
	
	protected PersonalHomepageConstant() {}
	
}
