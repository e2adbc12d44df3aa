/*
 * Maps, as a JPA mapped superclass, one result row: which sub-record ran in which run, for which
 * module and executing module, when and over what data range, how many items were tried and how
 * many succeeded, a status and a message. As in the record base, the annotations on the getters
 * give property access, and the uuid generator fills resultId on first save.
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
 * 触发事件执行结果BO (EIP_TRIGGER_RESULT): the outcome of one handler for one firing.
 */
@MappedSuperclass
public abstract class BaseTriggerResult implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String resultId;
    private String instanceId;
    /**
     * Holds a 32-character id like the uuid keys, as a plain column with no mapped association.
     */
    private String triggerRecId;
    private String moduleId;
    private String moduleName;
    /**
     * A second module pair beside moduleId and moduleName; the two pairs are stored separately,
     * and nothing here keeps them equal or different.
     */
    private String execModuleId;
    private String execModuleName;
    private Date execDate;
    /**
     * Free text of up to 512 characters, unlike the Integer dataRangeType of the record base.
     */
    private String dataRange;
    /**
     * Primitive ints, so a new result starts at 0 for both counts and the status, and a NULL in
     * these columns cannot be loaded into them. Nothing here keeps successCount at or below
     * execCount; for example, 10 executed and 8 succeeded is stored just as given.
     */
    private int execCount;
    private int successCount;
    private int execStatus;
    /**
     * Up to 2000 characters; the setter does not shorten longer text.
     */
    private String message;

    /** 结果ID，保存时由 uuid 生成 */
    @Id
    @GeneratedValue(generator = "triggerResultPK")
    @GenericGenerator(name = "triggerResultPK", strategy = "uuid")
    @Column(name = "RESULT_ID", unique = true, nullable = false, length = 32)
    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    /** 执行流水ID */
    @Column(name = "INSTANCE_ID", length = 32)
    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /** 子业务记录ID */
    @Column(name = "TRIGGER_REC_ID", length = 32)
    public String getTriggerRecId() {
        return triggerRecId;
    }

    public void setTriggerRecId(String triggerRecId) {
        this.triggerRecId = triggerRecId;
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

    /** 执行模块ID */
    @Column(name = "EXEC_MODULE_ID", length = 12)
    public String getExecModuleId() {
        return execModuleId;
    }

    public void setExecModuleId(String execModuleId) {
        this.execModuleId = execModuleId;
    }

    /** 执行模块名称 */
    @Column(name = "EXEC_MODULE_NAME", length = 128)
    public String getExecModuleName() {
        return execModuleName;
    }

    public void setExecModuleName(String execModuleName) {
        this.execModuleName = execModuleName;
    }

    /** 执行时间 */
    @Column(name = "EXEC_DATE")
    public Date getExecDate() {
        return execDate;
    }

    public void setExecDate(Date execDate) {
        this.execDate = execDate;
    }

    /** 数据范围 */
    @Column(name = "DATA_RANGE", length = 512)
    public String getDataRange() {
        return dataRange;
    }

    public void setDataRange(String dataRange) {
        this.dataRange = dataRange;
    }

    /** 执行数 */
    @Column(name = "EXEC_COUNT")
    public int getExecCount() {
        return execCount;
    }

    public void setExecCount(int execCount) {
        this.execCount = execCount;
    }

    /** 成功数 */
    @Column(name = "SUCCESS_COUNT")
    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /** 执行状态 (TriggerCommon.ExecStatus) */
    @Column(name = "EXEC_STATUS")
    public int getExecStatus() {
        return execStatus;
    }

    public void setExecStatus(int execStatus) {
        this.execStatus = execStatus;
    }

    /** 结果信息 */
    @Column(name = "MESSAGE", length = 2000)
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
