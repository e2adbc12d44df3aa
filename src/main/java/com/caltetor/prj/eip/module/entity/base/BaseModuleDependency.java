/*
 * Declares the persistent columns shared by module dependency entities, as a JPA mapped
 * superclass. Each row links one module to a module it depends on, together with a required
 * version string. Unlike the other base classes beside it, this one has its key generated by
 * Hibernate, so callers do not supply it.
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
 * 模块依赖基类
 */
@MappedSuperclass
public class BaseModuleDependency implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid generator creates a 32-character hexadecimal string at save time, which
     * exactly fills the 32-character REC_ID column.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "REC_ID", nullable = false, length = 32)
    private String recId;

    /**
     * Both ends of the dependency are plain 12-character id strings, not mapped associations, so
     * loading a dependency row loads neither module.
     */
    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    @Column(name = "DEPENDED_MODULE_ID", nullable = false, length = 12)
    private String dependedModuleId;

    /**
     * Not-null, so every dependency must name a version of at most 100 characters, the same length
     * as MODULE_VERSION in BaseModule.
     */
    @Column(name = "DEPENDED_MODULE_VERSION", nullable = false, length = 100)
    private String dependedModuleVersion;

    /**
     * Stored as 'T' or 'F'. As a primitive boolean it is written as 'F' when the setter was never
     * called.
     */
    @Column(name = "STRONGLY_DEPENDENT", nullable = true)
    @Type(type = "true_false")
    private boolean stronglyDependent;

    @Column(name = "IS_DEFAULT", nullable = false)
    @Type(type = "true_false")
    private boolean isDefault;

    @Column(name = "IS_EDITABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isEditable;

    @Column(name = "IS_DELETABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isDeletable;

    public String getRecId() {
        return this.recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getDependedModuleId() {
        return this.dependedModuleId;
    }

    public void setDependedModuleId(String dependedModuleId) {
        this.dependedModuleId = dependedModuleId;
    }

    public String getDependedModuleVersion() {
        return this.dependedModuleVersion;
    }

    public void setDependedModuleVersion(String dependedModuleVersion) {
        this.dependedModuleVersion = dependedModuleVersion;
    }

    public boolean getStronglyDependent() {
        return this.stronglyDependent;
    }

    public void setStronglyDependent(boolean stronglyDependent) {
        this.stronglyDependent = stronglyDependent;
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
     * No-argument constructor used through super() when JPA instantiates a subclass entity.
     */
    public BaseModuleDependency() {

    }

    /**
     * Builds an object for an existing key. For a new row the key can be left null, because the
     * uuid generator fills it on save.
     */
    public BaseModuleDependency(String recId) {
        this.recId = recId;
    }
}
