/*
 * Declares the persistent columns shared by module component entities, as a JPA mapped superclass;
 * each subclass entity carries these mappings into its own table. A component is identified by its
 * name rather than by a separate id, and it is tied to a module only by the moduleId string
 * column. @Id on a field makes the provider access fields directly. Every column name is given
 * explicitly, so renaming a field or accessor does not rename its column.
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
 * 模块构件基类
 */
@MappedSuperclass
public class BaseModuleComponent implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The component name doubles as the primary key under the "assigned" strategy. It must be set
     * before persisting, and two components cannot share a name within one subclass table.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "COMPONENT_NAME", nullable = false, length = 50)
    private String componentName;

    /**
     * Primitive int on a not-null column, so a component whose type was never set is written as 0.
     */
    @Column(name = "COMPONENT_TYPE", nullable = false, precision = 10)
    private int componentType;

    @Column(name = "COMPONENT_VERSION", nullable = true, length = 50)
    private String componentVersion;

    /**
     * Links the component to a module by id string only; no association is mapped, so the module
     * is not loaded with it.
     */
    @Column(name = "MODULE_ID", nullable = false, length = 32)
    private String moduleId;

    @Column(name = "JAR_NAME", nullable = true, length = 20)
    private String jarName;

    @Column(name = "FRONT_FILE_DIR", nullable = true, length = 1000)
    private String frontFileDir;

    @Column(name = "CONF_FILE_DIR", nullable = true, length = 1000)
    private String confFileDir;

    /**
     * Field, accessors and column all use the spelling apiPachakge / API_PACHAKGE. Because the
     * column name is explicit, renaming only the Java side keeps the mapping to the existing
     * column.
     */
    @Column(name = "API_PACHAKGE", nullable = true, length = 1000)
    private String apiPachakge;

    @Column(name = "DEVELOPER_NO", nullable = true, length = 50)
    private String developerNo;

    @Column(name = "DEVELOPER_NAME", nullable = true, length = 50)
    private String developerName;

    /**
     * Up to 512 characters, stored and returned as given; nothing in this class looks it up or
     * checks it.
     */
    @Column(name = "VERSION_INFO_CLASS", nullable = true, length = 512)
    private String versionInfoClass;

    /**
     * Not-null and stored as 'T' or 'F'. A new object writes 'F' unless setIsDefault(true) is
     * called.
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

    public String getComponentName() {
        return this.componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public int getComponentType() {
        return this.componentType;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public String getComponentVersion() {
        return this.componentVersion;
    }

    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getJarName() {
        return this.jarName;
    }

    public void setJarName(String jarName) {
        this.jarName = jarName;
    }

    public String getFrontFileDir() {
        return this.frontFileDir;
    }

    public void setFrontFileDir(String frontFileDir) {
        this.frontFileDir = frontFileDir;
    }

    public String getConfFileDir() {
        return this.confFileDir;
    }

    public void setConfFileDir(String confFileDir) {
        this.confFileDir = confFileDir;
    }

    public String getApiPachakge() {
        return this.apiPachakge;
    }

    public void setApiPachakge(String apiPachakge) {
        this.apiPachakge = apiPachakge;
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

    public String getVersionInfoClass() {
        return this.versionInfoClass;
    }

    public void setVersionInfoClass(String versionInfoClass) {
        this.versionInfoClass = versionInfoClass;
    }

    /**
     * No-argument constructor that subclass entities chain to when JPA instantiates them.
     */
    public BaseModuleComponent() {

    }

    /**
     * Sets only the key. COMPONENT_TYPE and MODULE_ID are not-null columns: the int type is
     * written as 0 unless set, and the module id still needs its setter.
     */
    public BaseModuleComponent(String componentName) {
        this.componentName = componentName;
    }
}
