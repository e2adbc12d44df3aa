/*
 * Pairs each column of the common-operation Excel import with an inner attribute name and the
 * Chinese header text shown in the sheet, so a header can be matched to the field it fills; each
 * constant holds the two strings given in its declaration.
 */
package com.caltetor.prj.eip.com_operation.constant;

/**
 * excel 表头属性对应数据库字段
 * 
 *
 */
public enum ComOperationImpAttrEnum {

    NAME_ZH("nameZh","常用操作名称"),
    NAME_EN("nameEn","英文名称"),
    NAME3("name3","名称3"),
    NAME4("name4","名称4"),
    OTHER_NAME("otherName","其他语言显示名称"),
    SUPER_COM_OPERATION_NAME("superComOperationName","上级常用操作名称"),
    MENU_CATEGORY("menuCategory","所属功能模块关系"),
    PAGE_PATH_TYPE("pagePathType","页面路径"),
    MODULE_NAME("moduleName","所属应用（功能模块）"),
    NAVIGATION_NAME("navigationName","导航项（页面）编号"),
    NAVIGATION("navigation","导航项"),
    APPOINT_URL("appointURL","指定的URL地址"),
    WEBAPP_NAME("webappName","应用服务器（webapp）"),
    PAGE_PATH("pagePath","URL地址"),
    ICON_PATH("iconPath","图标"),
    LOWER_STYLE("lowerStyle","导航页显示样式"),
    DISPLAY_ORDER("displayOrder","显示顺序");
    
    private String attrInnerName;
    private String attrDisplayName;
    
    private ComOperationImpAttrEnum(String attrInnerName, String attrDisplayName) {
        this.attrInnerName = attrInnerName;
        this.attrDisplayName = attrDisplayName;
    }
    public String getAttrInnerName() {
        return attrInnerName;
    }
    /**
     * Enum constants are single shared instances, so this setter, like the one for the display
     * name, changes the value seen by every later caller in the same JVM.
     */
    public void setAttrInnerName(String attrInnerName) {
        this.attrInnerName = attrInnerName;
    }
    public String getAttrDisplayName() {
        return attrDisplayName;
    }
    public void setAttrDisplayName(String attrDisplayName) {
        this.attrDisplayName = attrDisplayName;
    }
    
}
