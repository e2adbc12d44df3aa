/*
 * Maps one log type and its settings: the owning module, the nature, the lowest output level and
 * where output goes. The output positions are kept twice, as a comma-separated code list and as a
 * comma-separated name list in separate columns. The true_false flags are stored as 'T' or 'F'.
 * The mapping sits on the getters, so each get and set pair defines a property, and a getter named
 * differently would map a different property.
 */
package com.caltetor.prj.log.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 日志类型BO。
 * The mapping annotations sit on the getters (property access), so the @Transient getters of
 * LogType stay unmapped. Used by the services, DAO HQL and the excel import.
 */
@MappedSuperclass
public abstract class BaseLogType implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String logTypeId;
    private String logType;
    private String moduleId;
    private String moduleName;
    /**
     * A primitive int, so an unset nature reads 0, which is none of the three codes listed on the
     * getter.
     */
    private int logNature;
    /**
     * A boxed Boolean, unlike importDB, so it can hold null and callers must null-check it before
     * unboxing.
     */
    private Boolean ratingView;
    private String description;
    private String logLevel;
    /**
     * The code list and the name list are separate columns; nothing here keeps their order or
     * count in step.
     */
    private String logPosition;
    private String logPositionName;
    /**
     * A flag kept on the type itself; each position has its own importDb, and nothing in this
     * class derives this one from them.
     */
    private boolean importDB;
    private String modifiedBy;
    private String modifiedById;
    private Date modifiedDate;

    /** 日志类型ID，保存时由 uuid 生成 */
    @Id
    @GeneratedValue(generator = "logTypePK")
    @GenericGenerator(name = "logTypePK", strategy = "uuid")
    @Column(name = "LOG_TYPE_ID", unique = true, nullable = false, length = 32)
    public String getLogTypeId() {
        return logTypeId;
    }

    public void setLogTypeId(String logTypeId) {
        this.logTypeId = logTypeId;
    }

    /** 日志类型（名称，如 EIP_LOG） */
    @Column(name = "LOG_TYPE", length = 64)
    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    /** 所属应用ID */
    @Column(name = "MODULE_ID", length = 32)
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /** 所属应用名称 */
    @Column(name = "MODULE_NAME", length = 128)
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /** 日志性质：1 一般业务，2 系统管理，3 系统运行 */
    @Column(name = "LOG_NATURE")
    public int getLogNature() {
        return logNature;
    }

    public void setLogNature(int logNature) {
        this.logNature = logNature;
    }

    /** 是否支持分级查看 */
    @Type(type = "true_false")
    @Column(name = "RATING_VIEW")
    public Boolean getRatingView() {
        return ratingView;
    }

    public void setRatingView(Boolean ratingView) {
        this.ratingView = ratingView;
    }

    /** 详细说明 */
    @Column(name = "DESCRIPTION", length = 512)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 最低输出级别：debug、info、warn、error */
    @Column(name = "LOG_LEVEL", length = 16)
    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    /** 输出位置代码，逗号分隔，如 "1,9" */
    @Column(name = "LOG_POSITION", length = 32)
    public String getLogPosition() {
        // Length 32 bounds the code list: single-digit codes take one character plus one comma
        // each, so 16 codes need 31 characters and fit, but 17 would need 33.
        return logPosition;
    }

    public void setLogPosition(String logPosition) {
        this.logPosition = logPosition;
    }

    /** 输出位置名称，逗号分隔 */
    @Column(name = "LOG_POSITION_NAME", length = 512)
    public String getLogPositionName() {
        return logPositionName;
    }

    public void setLogPositionName(String logPositionName) {
        this.logPositionName = logPositionName;
    }

    /** 是否有位置导入数据库 */
    @Type(type = "true_false")
    @Column(name = "IMPORT_DB")
    public boolean getImportDB() {
        // The property name is importDB, which differs in case from importDb in BaseLogPosition;
        // HQL must spell each one exactly as it is.
        return importDB;
    }

    public void setImportDB(boolean importDB) {
        this.importDB = importDB;
    }

    @Column(name = "MODIFIED_BY", length = 64)
    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    @Column(name = "MODIFIED_BY_ID", length = 32)
    public String getModifiedById() {
        return modifiedById;
    }

    public void setModifiedById(String modifiedById) {
        this.modifiedById = modifiedById;
    }

    @Column(name = "MODIFIED_DATE")
    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
