/*
 * Maps the shared columns of a mobile-app setting row (MEIP_CONFIG) for subclasses to inherit: the
 * key, desktop and module ids, four display-name variants, page id, display order and icon path.
 * Because the class is a @MappedSuperclass it has no table of its own, and its columns appear in
 * each subclass entity's table. The @Id sits on a field, so Hibernate reads and writes the fields
 * directly, and the getters and setters serve callers only.
 */
package com.caltetor.prj.meip.config.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 移动应用设置项的映射基类 (MEIP_CONFIG).
 * Written for the missing class from its callers (Config, ConfigDao, ConfigService, IConfig).
 */
@MappedSuperclass
public class BaseConfig implements Serializable {

    /**
     * Fixed at 1 so that serialized instances keep matching after recompiling; change it only when
     * a field change makes older serialized forms unusable.
     */
    private static final long serialVersionUID = 1L;

    /** 设置项ID */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "SETTING_ID", nullable = false, length = 32)
    private String settingId;

    /** 桌面Id */
    @Column(name = "DESKTOP_ID", nullable = true, length = 32)
    private String desktopId;

    /** 模块Id */
    @Column(name = "MODULE_ID", nullable = true, length = 12)
    private String moduleId;

    /** 显示名称(中文) */
    @Column(name = "DISPLAY_NAME_ZH", nullable = true, length = 90)
    private String displayNameZh;

    /** 显示名称(英文) */
    @Column(name = "DISPLAY_NAME_EN", nullable = true, length = 90)
    private String displayNameEn;

    /** 显示名称3 */
    @Column(name = "DISPLAY_NAME_3", nullable = true, length = 90)
    private String displayName3;

    /** 显示名称4 */
    @Column(name = "DISPLAY_NAME_4", nullable = true, length = 90)
    private String displayName4;

    /** 页面ID */
    @Column(name = "PAGE_ID", nullable = true, length = 32)
    private String pageId;

    /** 显示顺序 */
    @Column(name = "DISPLAY_ORDER", nullable = true, precision = 10, scale = 0)
    private int displayOrder;

    /** 图标路径 */
    @Column(name = "ICON_PATH", nullable = true, length = 256)
    private String iconPath;

    /**
     * Hibernate creates subclass instances through this no-arg constructor before it fills the
     * fields, so it must stay at least protected.
     */
    public BaseConfig() {
    }

    /**
     * Presets the key. A new row normally leaves it null so that the uuid generator fills in a
     * 32-character hex string on save, which fits the 32-character SETTING_ID column.
     */
    public BaseConfig(String settingId) {
        this.settingId = settingId;
    }

    /**
     * Null until the object is saved or loaded, unless a caller set it.
     */
    public String getSettingId() {
        return this.settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getDesktopId() {
        return this.desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getDisplayNameZh() {
        return this.displayNameZh;
    }

    public void setDisplayNameZh(String displayNameZh) {
        this.displayNameZh = displayNameZh;
    }

    public String getDisplayNameEn() {
        return this.displayNameEn;
    }

    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    public String getDisplayName3() {
        return this.displayName3;
    }

    public void setDisplayName3(String displayName3) {
        this.displayName3 = displayName3;
    }

    public String getDisplayName4() {
        return this.displayName4;
    }

    public void setDisplayName4(String displayName4) {
        this.displayName4 = displayName4;
    }

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Because the field is a primitive int, an order that was never set reads 0, and 0 is what
     * gets written in place of NULL.
     */
    public int getDisplayOrder() {
        return this.displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    /**
     * No length check is made here, so a path longer than the 256-character column reaches the
     * database as it is.
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
