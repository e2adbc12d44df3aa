/*
 * Holds the columns shared by the page entities of the module management. It is a JPA mapped
 * superclass, so it has no table of its own, and each entity that extends it maps these fields
 * into its own table. The mapping annotations sit on the fields, so Hibernate reads and writes the
 * fields directly, and the getters and setters serve other code. The key pageId comes from the
 * caller rather than from the database, and the boolean flags are stored as single-character
 * columns.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 模块页面功能基类
 */
@MappedSuperclass
public class BaseModulePage implements Serializable {
    /**
     * Kept fixed so that serialized instances of subclasses stay readable after this class is
     * recompiled with unchanged fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With the assigned strategy Hibernate keeps whatever pageId holds when the entity is saved,
     * so it must be set first; a null key makes Hibernate reject the save. The column allows at
     * most 50 characters.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "PAGE_ID", nullable = false, length = 50)
    private String pageId;

    @Column(name = "PAGE_NAME", nullable = false, length = 36)
    private String pageName;

    /**
     * Links the page to its module; the column takes at most 12 characters and no null.
     */
    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    /**
     * Only the Chinese display name is required; the English one and the two numbered slots may be
     * null. The synonym columns below follow the same four slots.
     */
    @Column(name = "DISPLAY_NAME_ZH", nullable = false, length = 50)
    private String displayNameZh;

    @Column(name = "DISPLAY_NAME_EN", nullable = true, length = 50)
    private String displayNameEn;

    @Column(name = "DISPLAY_NAME_3", nullable = true, length = 50)
    private String displayName3;

    @Column(name = "DISPLAY_NAME_4", nullable = true, length = 50)
    private String displayName4;

    @Column(name = "SYNONYM_ZH", nullable = true, length = 50)
    private String synonymZh;

    @Column(name = "SYNONYM_EN", nullable = true, length = 50)
    private String synonymEn;

    @Column(name = "SYNONYM_3", nullable = true, length = 50)
    private String synonym3;

    @Column(name = "SYNONYM_4", nullable = true, length = 50)
    private String synonym4;

    /**
     * pageUrl and pageDiagram allow up to 256 characters each.
     */
    @Column(name = "PAGE_URL", nullable = true, length = 256)
    private String pageUrl;

    @Column(name = "PAGE_DIAGRAM", nullable = true, length = 256)
    private String pageDiagram;

    /**
     * A primitive, so a page never given a type holds 0 and saves 0 rather than null.
     */
    @Column(name = "PAGE_TYPE", nullable = true, precision = 10)
    private int pageType;

    /**
     * The true_false type saves true as 'T' and false as 'F'; the three flags at the end of the
     * class use it too.
     */
    @Column(name = "FOR_NAV", nullable = true)
    @Type(type = "true_false")
    private boolean forNav;

    @Column(name = "NAV_ICON", nullable = true, length = 150)
    private String navIcon;

    /**
     * Takes up to 50 characters, the same limit as PAGE_ID.
     */
    @Column(name = "PARAM_SET_PAGE_ID", nullable = true, length = 50)
    private String paramSetPageId;

    @Column(name = "REMARK", nullable = true, length = 500)
    private String remark;

    /**
     * The designer, the developer and the tester are each kept as a number of up to 20 characters
     * and a name of up to 50.
     */
    @Column(name = "DESIGNER_NO", nullable = true, length = 20)
    private String designerNo;

    @Column(name = "DESIGNER_NAME", nullable = true, length = 50)
    private String designerName;

    @Column(name = "DEVELOPER_NO", nullable = true, length = 20)
    private String developerNo;

    @Column(name = "DEVELOPER_NAME", nullable = true, length = 50)
    private String developerName;

    @Column(name = "TESTER_NO", nullable = true, length = 20)
    private String testerNo;

    @Column(name = "TESTER_NAME", nullable = true, length = 50)
    private String testerName;

    @Column(name = "PAGE_VERSION", nullable = true, length = 50)
    private String pageVersion;

    /**
     * The only flag whose column is declared not null; as a primitive it saves false when never
     * set.
     */
    @Column(name = "IS_DEFAULT", nullable = false)
    @Type(type = "true_false")
    private boolean isDefault;

    @Column(name = "IS_EDITABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isEditable;

    @Column(name = "IS_DELETABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isDeletable;

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return this.pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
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

    public String getSynonymZh() {
        return this.synonymZh;
    }

    public void setSynonymZh(String synonymZh) {
        this.synonymZh = synonymZh;
    }

    public String getSynonymEn() {
        return this.synonymEn;
    }

    public void setSynonymEn(String synonymEn) {
        this.synonymEn = synonymEn;
    }

    public String getSynonym3() {
        return this.synonym3;
    }

    public void setSynonym3(String synonym3) {
        this.synonym3 = synonym3;
    }

    public String getSynonym4() {
        return this.synonym4;
    }

    public void setSynonym4(String synonym4) {
        this.synonym4 = synonym4;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageDiagram() {
        return this.pageDiagram;
    }

    public void setPageDiagram(String pageDiagram) {
        this.pageDiagram = pageDiagram;
    }

    public int getPageType() {
        return this.pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Named with get rather than is; JavaBeans accepts either prefix for a boolean, so the bean
     * property is still forNav.
     */
    public boolean getForNav() {
        return this.forNav;
    }

    public void setForNav(boolean forNav) {
        this.forNav = forNav;
    }

    public String getNavIcon() {
        return this.navIcon;
    }

    public void setNavIcon(String navIcon) {
        this.navIcon = navIcon;
    }

    public String getParamSetPageId() {
        return this.paramSetPageId;
    }

    public void setParamSetPageId(String paramSetPageId) {
        this.paramSetPageId = paramSetPageId;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDesignerNo() {
        return this.designerNo;
    }

    public void setDesignerNo(String designerNo) {
        this.designerNo = designerNo;
    }

    public String getDesignerName() {
        return this.designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public String getDeveloperNo() {
        return this.developerNo;
    }

    public void setDeveloperNo(String developerNo) {
        this.developerNo = developerNo;
    }

    public String getDeveloperName() {
        return this.developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getTesterNo() {
        return this.testerNo;
    }

    public void setTesterNo(String testerNo) {
        this.testerNo = testerNo;
    }

    public String getTesterName() {
        return this.testerName;
    }

    public void setTesterName(String testerName) {
        this.testerName = testerName;
    }

    public String getPageVersion() {
        return this.pageVersion;
    }

    public void setPageVersion(String pageVersion) {
        this.pageVersion = pageVersion;
    }

    /**
     * The get prefix before the field name gives the bean property isDefault, matching the field;
     * getIsEditable and getIsDeletable follow the same pattern.
     */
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

    /**
     * Declared because the one-argument constructor removes the default one. Entity subclasses
     * need a no-argument constructor, which JPA uses to create them before filling the fields.
     */
    public BaseModulePage() {
    }

    /**
     * Sets only the key, which is assigned, not generated.
     */
    public BaseModulePage(String pageId) {
        this.pageId = pageId;
    }
}
