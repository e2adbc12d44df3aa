package com.caltetor.prj.eip.com_operation.constant;

/**
 * 常用操作功能
 * 
 *
 */
public final class ComOperationConstant {

    /**
     * 构造方法
     */
    private ComOperationConstant() {

    }

    /**
     * 节点类型：分组
     */
    public static final int GROUP = 1;

    /**
     * 节点类型：平铺
     */
    public static final int TILE = 2;
    
    /**
     * 常用操作显示形式：一行
     */
    public static final int ONE_ROW = 3;

    /**
     * 常用操作显示形式：两行
     */
    public static final int TWO_ROW = 4;
    
    /**
     * 常用操作显示形式：小程序一行
     */
    public static final int PROUP_ONE_ROW = 5;

    /**
     * 常用操作显示形式：小程序两行
     */
    public static final int PROUP_TWO_ROW = 6;

    /**
     * 操作分类标识：主常用操作项
     */
    public static final String MAIN_COM_OPERATION = "主常用操作项";

    /**
     * 操作分类标识：参考常用操作项
     */
    public static final String CONSULT_COM_OPERATION = "参考常用操作项";

    /**
     * 默认图标路径
     */
    public static final String DEFAULT_ICON_PATH = "/eip/com_operation/img/menu_icon.png";

    /**
     * 操作校验：操作名称是否重复
     */
    public static final String ERROR_SAME_NAME_CODE = "error-comOperation-saveName";

    /**
     * 操作校验：当前页面不属于常用操作
     */
    public static final String ERROR_PAGE_404 = "ERROR_PAGE_404";

    /**
     * 保存操作时：上级常用操作404
     */
    public static final String PARENT_COMOPERATION_404 = "parent-comOperation-404";

    /**
     * 所选桌面404
     */
    public static final String DESKTOP_404 = "DESKTOP_404";

    /**
     * 默认显示顺序值：首个操作
     */
    public static final int DEFAULT_DISPLAY_ORDER = 10;

    /**
     * 缓存键值
     */
    public static final String CACHE_KEY = "EIPCOMMOPER_";

    /**
     * log4j key值
     */
    public static final String LOG_EIP_COMMOPER = "EIP_COMMOPER";

    /**
     * log4j key值 DEBUG 级别
     */
    public static final String LOG_EIP_COMMOPER_DEBUG = "EIP_COMMOPER_DEBUG";

    /**
     * 操作日志动作：新增
     */
    public static final String LOF_ACTIVE_COMMOPER_ADD = "新增";

    /**
     * 操作日志动作：编辑
     */
    public static final String LOF_ACTIVE_COMMOPER_EDIT = "编辑";

    /**
     * 操作日志动作：删除
     */
    public static final String LOF_ACTIVE_COMMOPER_DELETE = "删除";

    /**
     * 操作日志动作：调整显示顺序
     */
    public static final String LOF_ACTIVE_COMMOPER_SORT = "调整显示顺序";

}
