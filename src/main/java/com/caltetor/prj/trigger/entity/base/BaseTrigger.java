/*
 * Maps a trigger definition row (EIP_TRIGGER) for subclasses: the module and page element it is
 * bound to, its status, whether it runs automatically and who changed it last. The annotations sit
 * on the getters, so Hibernate uses property access and reads and writes through the getter and
 * setter pairs. Any logic added to those methods runs on every load and flush, and renaming a
 * getter renames the mapped property. The class is abstract, so only subclasses are instantiated.
 */
package com.caltetor.prj.trigger.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 触发事件BO (EIP_TRIGGER), annotations on the getters as in the entity class.
 */
@MappedSuperclass
public abstract class BaseTrigger implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String triggerId;
    /**
     * Plain backing fields; with property access the mapping lives on the getters, so annotations
     * placed on these fields would be ignored.
     */
    private String moduleId;
    private String moduleName;
    private String pageElementId;
    private String pageElementNo;
    private String pageElementName;
    private Integer triggerStatus;
    private Boolean autoExec;
    private String modifiedBy;
    private String modifiedById;
    private Date modifiedDate;

    /** 触发事件ID，保存时由 uuid 生成 */
    @Id
    @GeneratedValue(generator = "triggerPK")
    @GenericGenerator(name = "triggerPK", strategy = "uuid")
    @Column(name = "TRIGGER_ID", unique = true, nullable = false, length = 32)
    public String getTriggerId() {
        // Null before the first save; the uuid generator then assigns a 32-character hex value.
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    /** 模块ID */
    @Column(name = "MODULE_ID", length = 12)
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /** 模块名称 */
    @Column(name = "MODULE_NAME", length = 128)
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /** 页面元素（操作）ID */
    @Column(name = "PAGE_ELEMENT_ID", length = 32)
    public String getPageElementId() {
        return pageElementId;
    }

    public void setPageElementId(String pageElementId) {
        this.pageElementId = pageElementId;
    }

    /** 页面元素编号 */
    @Column(name = "PAGE_ELEMENT_NO", length = 64)
    public String getPageElementNo() {
        return pageElementNo;
    }

    public void setPageElementNo(String pageElementNo) {
        this.pageElementNo = pageElementNo;
    }

    /** 页面元素名称 */
    @Column(name = "PAGE_ELEMENT_NAME", length = 128)
    public String getPageElementName() {
        return pageElementName;
    }

    public void setPageElementName(String pageElementName) {
        this.pageElementName = pageElementName;
    }

    /** 状态：1 启用，2 停用 (TriggerCommon.EnableStatus) */
    @Column(name = "TRIGGER_STATUS")
    public Integer getTriggerStatus() {
        // Declared as Integer, so a NULL column loads as null, and callers must check for null
        // before unboxing; 1 and 2 are the values named above.
        return triggerStatus;
    }

    public void setTriggerStatus(Integer triggerStatus) {
        this.triggerStatus = triggerStatus;
    }

    /** 是否自动执行 */
    @Type(type = "true_false")
    @Column(name = "AUTO_EXEC", length = 1)
    public Boolean getAutoExec() {
        // The true_false type stores T or F in the one-character column and keeps null as NULL, so
        // a caller that compares the result with true must guard against null.
        return autoExec;
    }

    public void setAutoExec(Boolean autoExec) {
        this.autoExec = autoExec;
    }

    /** 修改人 */
    @Column(name = "MODIFIED_BY", length = 64)
    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        // Not filled automatically; the name and id of the modifier are set separately, and
        // nothing keeps them consistent.
        this.modifiedBy = modifiedBy;
    }

    /** 修改人ID */
    @Column(name = "MODIFIED_BY_ID", length = 32)
    public String getModifiedById() {
        return modifiedById;
    }

    public void setModifiedById(String modifiedById) {
        this.modifiedById = modifiedById;
    }

    /** 修改时间 */
    @Column(name = "MODIFIED_DATE")
    public Date getModifiedDate() {
        // This getter has no @Temporal, so Hibernate's default timestamp mapping for
        // java.util.Date applies.
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
