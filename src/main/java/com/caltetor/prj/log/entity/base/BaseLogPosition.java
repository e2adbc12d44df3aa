/*
 * Maps one output position of a log type. Each row links to its log type by logTypeId and names a
 * file in the log directory. It carries its own log4j format, whether its output is imported into
 * the database and whether it is enabled, plus who changed it last. The annotations sit on the
 * getters, so Hibernate uses property access through the get and set pairs. The two flags use
 * Hibernate's true_false type and are stored as the characters 'T' or 'F' rather than as a number.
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
 * 日志类型自定义输出位置BO (annotations on the getters, as in the other base entities).
 * Used by LogPositionService, LogPositionDao HQL and LogTypeSettingService.
 */
@MappedSuperclass
public abstract class BaseLogPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String positionId;
    /**
     * A plain string id rather than an association, so the log type is not loaded with the
     * position, and nothing here checks that it exists.
     */
    private String logTypeId;
    private String positionName;
    /**
     * A primitive boolean, so a new position starts as not imported until it is set.
     */
    private boolean importDb;
    private String logFormat;
    /**
     * A primitive boolean, so a new position starts disabled until it is set.
     */
    private boolean enabled;
    private String modifiedBy;
    private String modifiedById;
    private Date modifiedDate;

    /** 位置ID，保存时由 uuid 生成 */
    @Id
    @GeneratedValue(generator = "logPositionPK")
    @GenericGenerator(name = "logPositionPK", strategy = "uuid")
    @Column(name = "POSITION_ID", unique = true, nullable = false, length = 32)
    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /** 所属日志类型ID */
    @Column(name = "LOG_TYPE_ID", length = 32)
    public String getLogTypeId() {
        return logTypeId;
    }

    public void setLogTypeId(String logTypeId) {
        this.logTypeId = logTypeId;
    }

    /** 位置名称，即日志目录下的文件名 */
    @Column(name = "POSITION_NAME", length = 64)
    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /** 是否导入数据库 */
    @Type(type = "true_false")
    @Column(name = "IMPORT_DB")
    public boolean getImportDb() {
        // Named getImportDb rather than isImportDb; with property access the property name
        // importDb comes from this getter, so renaming it changes the mapping and any HQL that
        // uses it.
        return importDb;
    }

    public void setImportDb(boolean importDb) {
        this.importDb = importDb;
    }

    /** log4j 输出格式 */
    @Column(name = "LOG_FORMAT", length = 256)
    public String getLogFormat() {
        return logFormat;
    }

    public void setLogFormat(String logFormat) {
        this.logFormat = logFormat;
    }

    /** 是否启用 */
    @Type(type = "true_false")
    @Column(name = "ENABLED")
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
