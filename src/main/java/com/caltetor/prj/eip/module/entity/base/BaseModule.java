/*
 * Declares the persistent columns shared by module entities. As a JPA mapped superclass it has no
 * table of its own; each subclass entity carries these field-to-column mappings into its own
 * table. Because @Id sits on a field, the provider reads and writes the fields directly, so the
 * getters and setters serve application code rather than loading or flushing. A module points to
 * its parent only through parentModuleId, another module's id held as a plain string column rather
 * than a mapped association.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 模块定义基类
 */
@MappedSuperclass
public class BaseModule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The "assigned" strategy makes Hibernate generate nothing. moduleId must be set before the
     * entity is persisted, through setModuleId or the one-argument constructor, and it must fit
     * the 12-character column.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    @Column(name = "MODULE_NAME", nullable = false, length = 12)
    private String moduleName;

    /**
     * Among the four display-name columns, only DISPLAY_NAME_ZH is declared not-null; the En, 3
     * and 4 variants may stay null.
     */
    @Column(name = "DISPLAY_NAME_ZH", nullable = false, length = 50)
    private String displayNameZh;

    @Column(name = "DISPLAY_NAME_EN", nullable = true, length = 50)
    private String displayNameEn;

    @Column(name = "DISPLAY_NAME_3", nullable = true, length = 50)
    private String displayName3;

    @Column(name = "DISPLAY_NAME_4", nullable = true, length = 50)
    private String displayName4;

    /**
     * Held as a plain string rather than a mapped association, so loading a module does not load
     * its parent; the column allows null.
     */
    @Column(name = "PARENT_MODULE_ID", nullable = true, length = 12)
    private String parentModuleId;

    @Column(name = "MODULE_VERSION", nullable = true, length = 100)
    private String moduleVersion;

    @Column(name = "SUBSYSTEM", nullable = true, length = 10)
    private String subsystem;

    /**
     * Kept as a primitive int, so a module whose order was never set is written with 0 rather than
     * null.
     */
    @Column(name = "DISPLAY_ORDER", nullable = false, precision = 10)
    private int displayOrder;

    @Column(name = "MODULE_ICON", nullable = true, length = 150)
    private String moduleIcon;

    /**
     * The true_false type stores the boolean as a single 'T' or 'F' character instead of a numeric
     * or native boolean column. Every flag in this class uses the same mapping.
     */
    @Column(name = "SHOWN_IN_TREE", nullable = false)
    @Type(type = "true_false")
    private boolean shownInTree;

    @Column(name = "AUTH_MANAGE_TYPE", nullable = true, precision = 10)
    private int authManageType;

    @Column(name = "IS_DEFAULT", nullable = false)
    @Type(type = "true_false")
    private boolean isDefault;

    @Column(name = "IS_EDITABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isEditable;

    @Column(name = "IS_DELETABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isDeletable;

    @Column(name = "SHORT_DISPLAY_NAME_ZH", nullable = true, length = 50)
    private String shortDisplayNameZh;

    @Column(name = "SHORT_DISPLAY_NAME_EN", nullable = true, length = 50)
    private String shortDisplayNameEn;

    @Column(name = "SHORT_DISPLAY_NAME_3", nullable = true, length = 50)
    private String shortDisplayName3;

    @Column(name = "SHORT_DISPLAY_NAME_4", nullable = true, length = 50)
    private String shortDisplayName4;

    @Column(name = "PACKAGE_TIME", nullable = true)
    private Date packageTime;

    @Column(name = "DISPLAY_IN_APPSTORE", nullable = true)
    @Type(type = "true_false")
    private boolean displayInAppstore;

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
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

    public String getParentModuleId() {
        return this.parentModuleId;
    }

    public void setParentModuleId(String parentModuleId) {
        this.parentModuleId = parentModuleId;
    }

    public String getModuleVersion() {
        return this.moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public int getDisplayOrder() {
        return this.displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getModuleIcon() {
        return this.moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    /**
     * The getter is named getShownInTree rather than isShownInTree. Access goes through the
     * fields, so this naming does not affect persistence.
     */
    public boolean getShownInTree() {
        return this.shownInTree;
    }

    public void setShownInTree(boolean shownInTree) {
        this.shownInTree = shownInTree;
    }

    public int getAuthManageType() {
        return this.authManageType;
    }

    public void setAuthManageType(int authManageType) {
        this.authManageType = authManageType;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsEditable() {
        return this.isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean getIsDeletable() {
        return this.isDeletable;
    }

    public void setIsDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
    }

    public String getSubsystem() {
        return this.subsystem;
    }

    public void setSubsystem(String subsystem) {
        this.subsystem = subsystem;
    }

    public String getShortDisplayNameZh() {
    	return shortDisplayNameZh;
	}

	public void setShortDisplayNameZh(String shortDisplayNameZh) {
		this.shortDisplayNameZh = shortDisplayNameZh;
	}

	public String getShortDisplayNameEn() {
		return shortDisplayNameEn;
	}

	public void setShortDisplayNameEn(String shortDisplayNameEn) {
		this.shortDisplayNameEn = shortDisplayNameEn;
	}

	public String getShortDisplayName3() {
		return shortDisplayName3;
	}

	public void setShortDisplayName3(String shortDisplayName3) {
		this.shortDisplayName3 = shortDisplayName3;
	}

	public String getShortDisplayName4() {
		return shortDisplayName4;
	}

	public void setShortDisplayName4(String shortDisplayName4) {
		this.shortDisplayName4 = shortDisplayName4;
	}

	/**
	 * Returns the same Date instance the entity holds, so a caller that mutates it changes the
	 * entity's state.
	 */
	public Date getPackageTime() {
		return packageTime;
	}

	public void setPackageTime(Date packageTime) {
		this.packageTime = packageTime;
	}

	public boolean getDisplayInAppstore() {
		return displayInAppstore;
	}

	public void setDisplayInAppstore(boolean displayInAppstore) {
		this.displayInAppstore = displayInAppstore;
	}

	/**
	 * No-argument constructor that subclass entities reach through super() when JPA instantiates
	 * them while loading rows.
	 */
	public BaseModule() {

    }

    /**
     * Sets only the key and leaves every other field at its Java default (null, 0 or false). The
     * not-null columns MODULE_NAME and DISPLAY_NAME_ZH still need their setters before the object
     * is persisted.
     */
    public BaseModule(String moduleId) {
        this.moduleId = moduleId;
    }
}
