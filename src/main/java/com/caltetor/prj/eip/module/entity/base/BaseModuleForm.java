/*
 * Declares the key and columns shared by entities that map a module's form; as a mapped superclass
 * it has no table of its own. FORM_ID is assigned by the application rather than generated, and
 * both flags are stored through Hibernate's true_false type as 'T' or 'F'.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 模块表单基类
 */
@MappedSuperclass
public class BaseModuleForm implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With the 'assigned' strategy, formId must be set before saving, by the setter or the
     * one-argument constructor.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "FORM_ID", nullable = false, length = 50)
    private String formId;

    /**
     * FORM_NO is required and holds at most 36 characters; the mapping declares no unique
     * constraint on it.
     */
    @Column(name = "FORM_NO", nullable = false, length = 36)
    private String formNo;

    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    /**
     * Only DISPLAY_NAME_ZH is required; the other three display names may be null.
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
     * An int, so a form saved without a layout stores 0 even though the column allows null.
     */
    @Column(name = "FORM_LAYOUT", nullable = true, precision = 10)
    private int formLayout;

    /**
     * Stored as 'T' or 'F'. The field is a primitive, so it is never written as null.
     */
    @Column(name = "CUSTOMIZED", nullable = true)
    @Type(type = "true_false")
    private boolean customized;

    /**
     * TIMESTAMP keeps both the date and the time of day; the value stays null until set.
     */
    @Column(name = "LAST_PUBLISH_TIME", nullable = true)
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastPublishTime;

    /**
     * Declared not null, unlike CUSTOMIZED.
     */
    @Column(name = "IS_DEFAULT", nullable = false)
    @Type(type = "true_false")
    private boolean isDefault;

    public String getFormId() {
        return this.formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormNo() {
        return this.formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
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

    public int getFormLayout() {
        return this.formLayout;
    }

    public void setFormLayout(int formLayout) {
        this.formLayout = formLayout;
    }

    public boolean getCustomized() {
        return this.customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes the entity.
     */
    public Date getLastPublishTime() {
        return this.lastPublishTime;
    }

    public void setLastPublishTime(Date lastPublishTime) {
        this.lastPublishTime = lastPublishTime;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Hibernate creates instances through this no-argument constructor when it loads rows.
     */
    public BaseModuleForm() {
    }

    /**
     * Sets only the key, which is assigned, not generated.
     */
    public BaseModuleForm(String formId) {
        this.formId = formId;
    }
}
