/*
 * Lists each attribute used in homepage import and export, pairing an inner name with a Chinese
 * display label. The constants are declared in a fixed order, and each sets both strings through
 * the constructor.
 */
package com.caltetor.prj.eip.personal_homepage.constant;

/**
 * 枚举：PersonalHomepageImpAttrEnum<br/>
 * 功能：个人主页导入导出属性枚举类<br/>
 *
 */
public enum PersonalHomepageImpAttrEnum {
	NAME_ZH("nameZh","个人主页名称"),
	NAME_EN("nameEn","英文名称"),
	NAME3("name3","名称3"),
	NAME4("name4","名称4"),
	OTHER_NAME("otherName","其他语言显示名称"),
    SUPER_PERSONAL_HOMEPAGE_NAME("superPersonalHomepageName","上级个人主页名称"),
    MENU_CATEGORY("menuCategory","所属功能模块关系"),
    PAGE_PATH_TYPE("pagePathType","页面路径"),
    MODULE_NAME("moduleName","所属功能模块名称"),
    NAVIGATION_NAME("navigationName","导航项名称"),
    NAVIGATION("navigation","导航项"),
    APPOINT_URL("appointURL","指定的URL地址"),
    WEBAPP_NAME("webappName","应用服务器"),
    PAGE_PATH("pagePath","URL地址"),
    ICON_PATH("iconPath","图标"),
    LOWER_STYLE("lowerStyle","导航页显示样式"),
    DISPLAY_ORDER("displayOrder","显示顺序");
    private String attrInnerName;
    private String attrDisplayName;
    
    PersonalHomepageImpAttrEnum(String attrInnerName, String attrDisplayName){
        this.attrInnerName=attrInnerName;
        this.attrDisplayName=attrDisplayName;
    }

    public String getAttrInnerName() {
        return attrInnerName;
    }

    /**
     * These setters change a single shared enum constant, so any change is seen by every later use
     * of that constant in the running application.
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
