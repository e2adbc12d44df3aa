/*
 * Maps one logged execution of a trigger (EIP_TRIGGER_EXEC_INSTANCE) for subclasses: the trigger
 * and page element it came from, the business record it acted on, before and after values,
 * progress, status and the operator. The annotations sit on the getters, so Hibernate uses
 * property access here as well. The trigger's module and page element columns are repeated with
 * the same names and lengths rather than joined. An instance row therefore keeps the values
 * written when it was saved, whatever later happens to the trigger row.
 */
package com.caltetor.prj.trigger.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 事件执行流水BO (EIP_TRIGGER_EXEC_INSTANCE): one firing of a trigger.
 */
@MappedSuperclass
public abstract class BaseTriggerExecInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String instanceId;
    /**
     * Backing fields only; the mapping sits on the getters below.
     */
    private String triggerId;
    private String moduleId;
    private String moduleName;
    private String pageElementId;
    private String pageElementNo;
    private String pageElementName;
    private String execType;
    private String busiId;
    private String busiNo;
    private String busiName;
    private String sourceValue;
    private String targetValue;
    private Integer execProgress;
    private Integer execStatus;
    private String operContent;
    private String operBy;
    private String operById;
    private Date operDate;

    /** 流水ID，保存时由 uuid 生成 */
    @Id
    @GeneratedValue(generator = "triggerInstancePK")
    @GenericGenerator(name = "triggerInstancePK", strategy = "uuid")
    @Column(name = "INSTANCE_ID", unique = true, nullable = false, length = 32)
    public String getInstanceId() {
        // When the id is null, the generator named triggerInstancePK fills it on save with a
        // 32-character uuid hex string.
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /** 触发事件ID */
    @Column(name = "TRIGGER_ID", length = 32)
    public String getTriggerId() {
        // A plain string with no @ManyToOne, so Hibernate neither joins EIP_TRIGGER nor checks
        // that the id exists, and it does not cascade a trigger's deletion to its instances.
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

    /** 页面元素ID */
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

    /** 事件类型 (TriggerType name) */
    @Column(name = "EXEC_TYPE", length = 32)
    public String getExecType() {
        // Holds the trigger type's name as text, up to the 32 characters the column allows.
        return execType;
    }

    public void setExecType(String execType) {
        this.execType = execType;
    }

    /** 业务ID */
    @Column(name = "BUSI_ID", length = 64)
    public String getBusiId() {
        // The column is 64 characters wide, twice the 32 used for the trigger and page element
        // ids.
        return busiId;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    /** 业务编号 */
    @Column(name = "BUSI_NO", length = 128)
    public String getBusiNo() {
        return busiNo;
    }

    public void setBusiNo(String busiNo) {
        this.busiNo = busiNo;
    }

    /** 业务名称 */
    @Column(name = "BUSI_NAME", length = 256)
    public String getBusiName() {
        return busiName;
    }

    public void setBusiName(String busiName) {
        this.busiName = busiName;
    }

    /** 原值或者第一个值 */
    @Column(name = "SOURCE_VALUE", length = 4000)
    public String getSourceValue() {
        // The column allows up to 4000 characters; the setter does not shorten longer text, so
        // callers must cut large values before saving.
        return sourceValue;
    }

    public void setSourceValue(String sourceValue) {
        this.sourceValue = sourceValue;
    }

    /** 新值或者第二个值 */
    @Column(name = "TARGET_VALUE", length = 4000)
    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    /** 执行进度 (TriggerCommon.ExecProgress) */
    @Column(name = "EXEC_PROGRESS")
    public Integer getExecProgress() {
        // Null until set. Progress and status are separate columns, and nothing here ties one to
        // the other.
        return execProgress;
    }

    public void setExecProgress(Integer execProgress) {
        this.execProgress = execProgress;
    }

    /** 执行状态 (TriggerCommon.ExecStatus) */
    @Column(name = "EXEC_STATUS")
    public Integer getExecStatus() {
        return execStatus;
    }

    public void setExecStatus(Integer execStatus) {
        this.execStatus = execStatus;
    }

    /** 操作内容 */
    @Column(name = "OPER_CONTENT", length = 2000)
    public String getOperContent() {
        // The column allows up to 2000 characters, half the width of the source and target value
        // columns.
        return operContent;
    }

    public void setOperContent(String operContent) {
        this.operContent = operContent;
    }

    /** 操作人 */
    @Column(name = "OPER_BY", length = 64)
    public String getOperBy() {
        return operBy;
    }

    public void setOperBy(String operBy) {
        this.operBy = operBy;
    }

    /** 操作人ID */
    @Column(name = "OPER_BY_ID", length = 32)
    public String getOperById() {
        return operById;
    }

    public void setOperById(String operById) {
        this.operById = operById;
    }

    /** 操作时间 */
    @Column(name = "OPER_DATE")
    public Date getOperDate() {
        // This getter has no @Temporal, so Hibernate's default timestamp mapping for
        // java.util.Date applies and the time of day is kept.
        return operDate;
    }

    public void setOperDate(Date operDate) {
        this.operDate = operDate;
    }
}
