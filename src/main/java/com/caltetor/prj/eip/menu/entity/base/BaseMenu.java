/*
 * Maps the shared columns of a menu record as a JPA mapped superclass, so a concrete entity
 * subclass inherits the id, names, parent link, desktop and module keys, display settings and
 * flags without this class having a table of its own. Menus form a tree: parentMenuId holds
 * another menu's menuId, and an empty value marks a menu with no parent, which is how the
 * assembler and log services read it. The PROP_ constants give property names as strings for
 * building property-based queries. The class holds only state and plain accessors, and no accessor
 * checks or transforms its value.
 */
package com.caltetor.prj.eip.menu.entity.base;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;

/**
 * 菜单管理
 */
@MappedSuperclass
public abstract class BaseMenu {

    /**
     * Property-name strings used when querying by field name; a renamed field must be renamed here
     * too, or queries built from these constants stop matching.
     */
    public static final String PROP_MENU_ID = "menuId";
    public static final String PROP_CREATION_TYPE = "creationType";
    public static final String PROP_NAVIGATION_ID = "navigationId";
    public static final String PROP_MENU_NAME_ZH = "menuNameZh";
    public static final String PROP_MENU_NAME_EN = "menuNameEn";
    public static final String PROP_MENU_NAME3 = "menuName3";
    public static final String PROP_MENU_NAME4 = "menuName4";
    public static final String PROP_DESKTOP_ID = "desktopId";
    public static final String PROP_PARENT_MENU_ID = "parentMenuId";
    public static final String PROP_ICON_PATH = "iconPath";
    public static final String PROP_MENU_STYLE = "menuStyle";
    public static final String PROP_NAVIGATION_STYLE = "navigationStyle";
    public static final String PROP_PAGE_PATH = "pagePath";
    public static final String PROP_PAGE_PATH_TYPE = "pagePathType";
    public static final String PROP_DISPLAY_SUB_MENUS = "displaySubMenus";
    public static final String PROP_DISPLAY_ORDER = "displayOrder";
    public static final String PROP_ENABLED = "enabled";
    public static final String PROP_MENU_TYPE = "menuType";
    public static final String PROP_MENU_LEVEL = "menuLevel";
    public static final String PROP_MODULE_ID = "moduleId";

    /**
     * Public no-argument constructor that JPA needs in order to build instances of the entity
     * subclasses.
     */
    public BaseMenu() {
        super();
    }

    /**
     * Primary key, at most 32 characters; the module install step uses it to decide whether a menu
     * already exists.
     */
    @Id
    @Column(name = "MENU_ID", nullable = false, length = 32)
    private String menuId;

    @Column(name = "NAVIGATION_ID")
    private String navigationId;

    @Column(name = "MENU_NAME_ZH", nullable = true, length = 120)
    private String menuNameZh;

    @Column(name = "MENU_NAME_EN", nullable = true, length = 120)
    private String menuNameEn;

    @Column(name = "MENU_NAME_3", nullable = true, length = 120)
    private String menuName3;

    @Column(name = "MENU_NAME_4", nullable = true, length = 120)
    private String menuName4;

    /**
     * Desktop the menu belongs to; the log service aborts when no desktop matches this id, and
     * install clears the main-page menu cache keyed by it.
     */
    @Column(name = "DESKTOP_ID", nullable = true, length = 32)
    private String desktopId;

    /**
     * menuId of the parent menu; null or empty marks a menu with no parent, and each code path in
     * this document that follows the link checks it with isNotEmpty first.
     */
    @Column(name = "PARENT_MENU_ID", nullable = true, length = 32)
    private String parentMenuId;

    @Column(name = "ICON_PATH", nullable = true, length = 200)
    private String iconPath;

    @Column(name = "MENU_STYLE")
    private int menuStyle;

    @Column(name = "NAVIGATION_STYLE")
    private int navigationStyle;

    @Column(name = "PAGE_PATH_TYPE", nullable = true, length = 200)
    private int pagePathType;

    @Column(name = "PAGE_PATH", nullable = true, length = 200)
    private String pagePath;

    /**
     * The true_false type stores the boolean as a single 'T' or 'F' character column instead of a
     * numeric or native boolean.
     */
    @Column(name = "DISPLAY_SUB_MENUS")
    @Type(type = "true_false")
    private boolean displaySubMenus;

    @Column(name = "DISPLAY_ORDER")
    private int displayOrder;

    /**
     * Also stored as 'T' or 'F'; the edit log reports it as "是" or "否".
     */
    @Column(name = "ENABLED")
    @Type(type = "true_false")
    private boolean enabled;

    /**
     * Stored as a plain int, so an unset value on a new instance is 0.
     */
    @Column(name = "MENU_LEVEL")
    private int menuLevel;


    @Column(name = "WEBAPP_NAME")
    private String webappName;
    
    /**
     * Module that owns the menu; module packaging and uninstall select menus by this value.
     */
    @Column(name = "MODULE_ID", nullable = true, length = 32)
    private String moduleId;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getNavigationId() {
        return navigationId;
    }

    public void setNavigationId(String navigationId) {
        this.navigationId = navigationId;
    }

    public String getMenuNameZh() {
        return menuNameZh;
    }

    public void setMenuNameZh(String menuNameZh) {
        this.menuNameZh = menuNameZh;
    }

    public String getMenuNameEn() {
        return menuNameEn;
    }

    public void setMenuNameEn(String menuNameEn) {
        this.menuNameEn = menuNameEn;
    }

    public String getMenuName3() {
        return menuName3;
    }

    public void setMenuName3(String menuName3) {
        this.menuName3 = menuName3;
    }

    public String getMenuName4() {
        return menuName4;
    }

    public void setMenuName4(String menuName4) {
        this.menuName4 = menuName4;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getParentMenuId() {
        return parentMenuId;
    }

    public void setParentMenuId(String parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getMenuStyle() {
        return menuStyle;
    }

    public void setMenuStyle(int menuStyle) {
        this.menuStyle = menuStyle;
    }

    public int getNavigationStyle() {
        return navigationStyle;
    }

    public void setNavigationStyle(int navigationStyle) {
        this.navigationStyle = navigationStyle;
    }

    public int getPagePathType() {
        return pagePathType;
    }

    public void setPagePathType(int pagePathType) {
        this.pagePathType = pagePathType;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public boolean isDisplaySubMenus() {
        return displaySubMenus;
    }

    public void setDisplaySubMenus(boolean displaySubMenus) {
        this.displaySubMenus = displaySubMenus;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMenuLevel() {
        return menuLevel;
    }

    public void setMenuLevel(int menuLevel) {
        this.menuLevel = menuLevel;
    }

	public String getWebappName() {
		return webappName;
	}

	public void setWebappName(String webappName) {
		this.webappName = webappName;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

}
