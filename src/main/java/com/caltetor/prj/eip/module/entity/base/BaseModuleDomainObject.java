/*
 * Declares the persistent columns shared by module domain-object entities, as a JPA mapped
 * superclass whose mappings each subclass entity copies into its own table. A domain object
 * belongs to a module through the moduleId string. It carries display names, a handler reference
 * and several widget references stored as text, plus flags. With @Id on a field, the provider
 * reads and writes the fields directly; the accessors are for application code.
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
 * 模块领域对象基类
 */
@MappedSuperclass
public class BaseModuleDomainObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned key of at most 15 characters. The caller sets domainObjectId, directly or through
     * the one-argument constructor, before persisting, since the "assigned" strategy generates
     * nothing.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "DOMAIN_OBJECT_ID", nullable = false, length = 15)
    private String domainObjectId;

    /**
     * Unlike the id, this name may be null; it is also limited to 15 characters.
     */
    @Column(name = "DOMAIN_OBJECT_NAME", nullable = true, length = 15)
    private String domainObjectName;

    /**
     * Plain 12-character module id string with no mapped association, so the owning module is not
     * loaded with the domain object.
     */
    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    /**
     * The only display-name column declared not-null; the En, 3 and 4 variants may stay null.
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
     * The handler and the three widget columns each hold up to 200 characters of text. This class
     * stores them as given and resolves none of them.
     */
    @Column(name = "PERMISSION_HANDLER", nullable = true, length = 200)
    private String permissionHandler;

    @Column(name = "RESP_SCOPE_WIDGET", nullable = true, length = 200)
    private String respScopeWidget;

    @Column(name = "LIMIT_COND_WIDGET", nullable = true, length = 200)
    private String limitCondWidget;

    @Column(name = "FUNCTION_PARAMS_WIDGET", nullable = true, length = 200)
    private String functionParamsWidget;

    /**
     * Not-null and stored as 'T' or 'F' through the true_false type, the mapping used by every
     * flag in this class.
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

    /**
     * Stored as 'T' or 'F'. As a primitive boolean it is written as 'F' for an object whose setter
     * was never called.
     */
    @Column(name = "SUPPORTED_RECORD_AUTH", nullable = true)
    @Type(type = "true_false")
    private boolean supportedRecordAuth;

    public String getDomainObjectId() {
        return this.domainObjectId;
    }

    public void setDomainObjectId(String domainObjectId) {
        this.domainObjectId = domainObjectId;
    }

    public String getDomainObjectName() {
        return this.domainObjectName;
    }

    public void setDomainObjectName(String domainObjectName) {
        this.domainObjectName = domainObjectName;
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

    public String getPermissionHandler() {
        return this.permissionHandler;
    }

    public void setPermissionHandler(String permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    public String getRespScopeWidget() {
        return this.respScopeWidget;
    }

    public void setRespScopeWidget(String respScopeWidget) {
        this.respScopeWidget = respScopeWidget;
    }

    public String getLimitCondWidget() {
        return this.limitCondWidget;
    }

    public void setLimitCondWidget(String limitCondWidget) {
        this.limitCondWidget = limitCondWidget;
    }

    public String getFunctionParamsWidget() {
        return this.functionParamsWidget;
    }

    public void setFunctionParamsWidget(String functionParamsWidget) {
        this.functionParamsWidget = functionParamsWidget;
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

    public boolean getSupportedRecordAuth() {
        return this.supportedRecordAuth;
    }

    public void setSupportedRecordAuth(boolean supportedRecordAuth) {
        this.supportedRecordAuth = supportedRecordAuth;
    }

    /**
     * No-argument constructor that subclass entities chain to when JPA instantiates them while
     * loading rows.
     */
    public BaseModuleDomainObject() {

    }

    /**
     * Sets only the key. MODULE_ID and DISPLAY_NAME_ZH are not-null columns that still need their
     * setters before the object is persisted.
     */
    public BaseModuleDomainObject(String domainObjectId) {
        this.domainObjectId = domainObjectId;
    }
}
