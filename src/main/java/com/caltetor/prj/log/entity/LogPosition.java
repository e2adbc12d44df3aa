/*
 * Maps log position records to LOG_POSITION, with constructors that set the name and, optionally,
 * the import flag and log format. DEFAULT_LOG_FORMAT is a log4j-style layout: bracketed timestamp,
 * level padded to five characters, source file and line, message, newline.
 */
package com.caltetor.prj.log.entity;

import com.caltetor.prj.log.entity.base.BaseLogPosition;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 日志位置实体类
 * 
 */
@Entity
@Table(name = "LOG_POSITION")
public class LogPosition extends BaseLogPosition {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_LOG_FORMAT = "[%d{yyyy-MM-dd HH:mm:ss}]%5p: (%F:%L) - %m%n";

    public LogPosition() {
    }

    public LogPosition(String positionName) {
        setPositionName(positionName);
    }

    public LogPosition(String positionName, boolean importDb) {
        setPositionName(positionName);
        setImportDb(importDb);
    }
    
    /**
     * The only constructor here that also sets the position as enabled.
     */
    public LogPosition(String positionName, boolean importDb, String logFormat) {
        setPositionName(positionName);
        setImportDb(importDb);
        setLogFormat(logFormat);
        setEnabled(true);
    }
}
