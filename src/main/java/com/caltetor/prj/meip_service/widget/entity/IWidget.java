package com.caltetor.prj.meip_service.widget.entity;

import java.util.List;

/**
 * 
  * @<p>文件说明：组件维护</p>
 */
public interface IWidget {

	  /**
     * 获取组件Id
     *
     * @return
     */
    public String getWidgetId();

    /**
     * 获取组件名称
     *
     * @return
     */
    public String getWidgetName();

    /**
     * 获取模块id 作为widget的类型
     *
     * @return
     */
    public String getModuleId();

    /**
     * 获取图片路径
     *
     * @return
     */
    public String getIconPath();

    /**
     * 获取是否默认显示在首页
     *
     * @return
     */
    public boolean getIsShowhome();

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
     * 获取页面路径
     *
     * @return
     */
    public String getPagePath();

    /**
     * 获取是否显示,该属性为widgetActionManage独有
     *
     * @return
     */
    public boolean isWidget();
    
    /**
     * Returns the actions that belong to this widget. IWidgetAction carries the widget id that
     * links them.
     */
    public List<IWidgetAction> getIwidgetActions();
    
    /**
     * Returns the layout rows that place this widget on desktops. Each row pairs a widget id with
     * a desktop id and a display order.
     */
    public List<IPortalLayout> getIPortalLayouts();

}
