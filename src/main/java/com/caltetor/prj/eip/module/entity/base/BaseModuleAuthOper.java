/*
 * Declares the persistent columns shared by module permission-operation entities, as a JPA mapped
 * superclass whose field mappings are copied into each subclass entity's table. An operation
 * belongs to a module through moduleId and can name a domain object through domainObjectName. Both
 * are plain strings, not mapped associations. With @Id on a field, the provider accesses the
 * fields directly, and the accessors serve application code.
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
 * 模块权限操作基类
 */
@MappedSuperclass
public class BaseModuleAuthOper implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With the "assigned" strategy the caller supplies operId, at most 32 characters, before
     * persisting; nothing here generates it.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "OPER_ID", nullable = false, length = 32)
    private String operId;

    @Column(name = "OPER_NAME", nullable = false, length = 32)
    private String operName;

    @Column(name = "DISPLAY_NAME_ZH", nullable = false, length = 50)
    private String displayNameZh;

    @Column(name = "DISPLAY_NAME_EN", nullable = true, length = 50)
    private String displayNameEn;

    @Column(name = "DISPLAY_NAME_3", nullable = true, length = 50)
    private String displayName3;

    @Column(name = "DISPLAY_NAME_4", nullable = true, length = 50)
    private String displayName4;

    /**
     * Not-null and 12 characters long, the same length as the MODULE_ID column in BaseModule.
     */
    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    /**
     * Like the other flags here, stored through the true_false type as 'T' or 'F'. WITH_LIMIT is
     * declared not-null.
     */
    @Column(name = "WITH_LIMIT", nullable = false)
    @Type(type = "true_false")
    private boolean withLimit;

    /**
     * Held as one string of at most 200 characters; this class neither splits nor checks it.
     */
    @Column(name = "CHILDREN_OPER_NAMES", nullable = true, length = 200)
    private String childrenOperNames;

    @Column(name = "DOMAIN_OBJECT_NAME", nullable = true, length = 50)
    private String domainObjectName;

    @Column(name = "PERMISSION_DESC", nullable = true, length = 200)
    private String permissionDesc;

    @Column(name = "IS_DEFAULT", nullable = false)
    @Type(type = "true_false")
    private boolean isDefault;

    /**
     * The field is a primitive boolean, so an object whose setter was never called is written as
     * 'F'.
     */
    @Column(name = "IS_EDITABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isEditable;

    @Column(name = "IS_DELETABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isDeletable;

    public String getOperId() {
        return this.operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public String getOperName() {
        return this.operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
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

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public boolean getWithLimit() {
        return this.withLimit;
    }

    public void setWithLimit(boolean withLimit) {
        this.withLimit = withLimit;
    }

    public String getChildrenOperNames() {
        return this.childrenOperNames;
    }

    public void setChildrenOperNames(String childrenOperNames) {
        this.childrenOperNames = childrenOperNames;
    }

    public String getDomainObjectName() {
        return this.domainObjectName;
    }

    public void setDomainObjectName(String domainObjectName) {
        this.domainObjectName = domainObjectName;
    }

    public String getPermissionDesc() {
        return this.permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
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

    /**
     * No-argument constructor that subclass entities chain to when JPA instantiates them.
     */
    public BaseModuleAuthOper() {

    }

    /**
     * Sets only the key. OPER_NAME, DISPLAY_NAME_ZH and MODULE_ID are not-null columns that still
     * need their setters before persisting.
     */
    public BaseModuleAuthOper(String operId) {
        this.operId = operId;
    }
}
