/*
 * Maps, as a JPA mapped superclass, the columns of one trigger sub-record: which module and
 * handler run, through which implementation class, when, over what data range and in what order.
 * The mapping annotations sit on the getters, so Hibernate uses property access and reads and
 * writes every column through these getter and setter pairs rather than through the fields.
 * Callers leave the key empty, and Hibernate's uuid generator fills it when the row is first
 * saved.
 */
package com.caltetor.prj.trigger.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 触发事件子业务记录BO (EIP_TRIGGER_REC): one handler run when the trigger fires.
 */
@MappedSuperclass
public abstract class BaseTriggerRec implements Serializable {

    /**
     * Kept at 1; Java serialization compares only this value, so an incompatible change to the
     * fields needs a new number.
     */
    private static final long serialVersionUID = 1L;

    // fields
    private String recId;
    /**
     * A plain id column with no mapped association, so the owning trigger is found by matching
     * this value, not by navigating to it.
     */
    private String triggerId;
    private String moduleId;
    private String moduleName;
    private String handlerId;
    private String handlerName;
    /**
     * Setters don't check lengths; a column size such as this 256 only applies when the row is
     * written.
     */
    private String serviceClass;
    /**
     * Integer rather than int, so a NULL column stays null and callers must check it before
     * unboxing; the same holds for dataRangeType and execOrder.
     */
    private Integer execType;
    private Integer dataRangeType;
    private Integer execOrder;

    /** 记录ID，保存时由 uuid 生成 */
    @Id
    @GeneratedValue(generator = "triggerRecPK")
    @GenericGenerator(name = "triggerRecPK", strategy = "uuid")
    @Column(name = "REC_ID", unique = true, nullable = false, length = 32)
    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /** 所属触发事件ID */
    @Column(name = "TRIGGER_ID", length = 32)
    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    /** 处理模块ID */
    @Column(name = "MODULE_ID", length = 12)
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /** 处理模块名称 */
    @Column(name = "MODULE_NAME", length = 128)
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /** 处理器ID */
    @Column(name = "HANDLER_ID", length = 32)
    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    /** 处理器名称 */
    @Column(name = "HANDLER_NAME", length = 128)
    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /** 处理器实现类 */
    @Column(name = "SERVICE_CLASS", length = 256)
    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** 执行时机 (TriggerCommon.ExecType) */
    @Column(name = "EXEC_TYPE")
    public Integer getExecType() {
        return execType;
    }

    public void setExecType(Integer execType) {
        this.execType = execType;
    }

    /** 数据范围 (TriggerCommon.DataRange) */
    @Column(name = "DATA_RANGE_TYPE")
    public Integer getDataRangeType() {
        return dataRangeType;
    }

    public void setDataRangeType(Integer dataRangeType) {
        this.dataRangeType = dataRangeType;
    }

    /** 执行顺序 */
    @Column(name = "EXEC_ORDER")
    public Integer getExecOrder() {
        return execOrder;
    }

    public void setExecOrder(Integer execOrder) {
        this.execOrder = execOrder;
    }
}
