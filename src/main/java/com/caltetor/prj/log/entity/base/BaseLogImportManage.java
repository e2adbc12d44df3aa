/*
 * Maps one log import record as a mapped superclass, so a subclass entity supplies the table and
 * these getters supply the columns. The annotations sit on the getters, so Hibernate reads and
 * writes state through each getter and setter pair, and renaming a getter renames the mapped
 * property. Each record pairs a log type and a position with the log date it covers. It also holds
 * the import status, the number of rows imported, and who ran the import and when. The id is a
 * 32-character uuid string created on save.
 */
package com.caltetor.prj.log.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 日志导入管理BO: one row per import of a day's log file into the log tables.
 * Used only by LogPersistenceManageService.
 */
@MappedSuperclass
public abstract class BaseLogImportManage implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String importId;
    private String logType;
    private String positionId;
    private String positionName;
    private Date logDate;
    /**
     * A primitive int, so a new record reads 0, which is none of the status codes listed on the
     * getter, until it is set.
     */
    private int importStatus;
    private Date operDate;
    private String operById;
    private String operBy;
    /**
     * A primitive int, so a new record counts 0 rows until it is set.
     */
    private int rowNum;

    /** 导入记录ID，保存时由 uuid 生成 */
    @Id
    @GeneratedValue(generator = "logImportManagePK")
    @GenericGenerator(name = "logImportManagePK", strategy = "uuid")
    @Column(name = "IMPORT_ID", unique = true, nullable = false, length = 32)
    public String getImportId() {
        // Leave this null on a new record so the uuid generator fills it; the uuid strategy gives
        // 32 hex characters, which fit length 32.
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    /** 日志类型名称 */
    @Column(name = "LOG_TYPE", length = 64)
    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    /** 位置ID；默认位置时为位置名称 */
    @Column(name = "POSITION_ID", length = 64)
    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    @Column(name = "POSITION_NAME", length = 64)
    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /** 导入的日志文件所属日期 */
    @Column(name = "LOG_DATE")
    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    /** 导入状态：1/2 自动成功/失败，11/12 手动成功/失败 */
    @Column(name = "IMPORT_STATUS")
    public int getImportStatus() {
        return importStatus;
    }

    public void setImportStatus(int importStatus) {
        // Takes any int; nothing here limits it to the four listed codes.
        this.importStatus = importStatus;
    }

    /** 操作时间 */
    @Column(name = "OPER_DATE")
    public Date getOperDate() {
        return operDate;
    }

    public void setOperDate(Date operDate) {
        this.operDate = operDate;
    }

    @Column(name = "OPER_BY_ID", length = 32)
    public String getOperById() {
        return operById;
    }

    public void setOperById(String operById) {
        this.operById = operById;
    }

    @Column(name = "OPER_BY", length = 64)
    public String getOperBy() {
        return operBy;
    }

    public void setOperBy(String operBy) {
        this.operBy = operBy;
    }

    /** 导入行数 */
    @Column(name = "ROW_NUM")
    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }
}
