/*
 * Maps log type records to LOG_TYPE and adds transient members that are not stored: a list of
 * positions and display texts for the level, nature, rating flag and positions, looked up in the
 * LogTypeCommon tables.
 */
package com.caltetor.prj.log.entity;

import com.caltetor.prj.log.entity.base.BaseLogType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

/**
 * 日志类型实体类
 * 
 */
@Entity
@Table(name = "LOG_TYPE")
public class LogType extends BaseLogType {

    private static final long serialVersionUID = 1L;
    /**
     * 系统内置日志位置
     */
    public static String DEFAULT_POSITION_NAME = "default_log";
    /**
     * 日志类型保存位置
     */
    private List<LogPosition> positions;

    @Transient
    public List<LogPosition> getPositions() {
        return positions;
    }

    public void setPositions(List<LogPosition> positions) {
        this.positions = positions;
    }

    @Transient
    public String getLogLevelDesc() {
        String desc = "";
        if (StringUtils.isNotBlank(this.getLogLevel())) {
            // A level code missing from LogTypeCommon.Level gives null rather than an empty
            // string.
            desc = LogTypeCommon.Level.getMap().get(this.getLogLevel());
        }
        return desc;
    }

    @Transient
    public String getRatingViewDesc() {
        String desc = "";
        desc = LogTypeCommon.YesNo.getMap().get(this.getRatingView());
        return desc;
    }

    @Transient
    public String getLogNatureDesc() {
        String desc = "";
        // A nature of 0 gives an empty string; a code outside LogTypeCommon.Nature gives null.
        if (this.getLogNature() != 0) {
            desc = LogTypeCommon.Nature.getMap().get(this.getLogNature());
        }
        return desc;
    }
    
    @Transient
    public String getLogPositionDesc() {
        List<String> descs = new ArrayList<String>();
        String desc = "";
        if (StringUtils.isNotBlank(this.getLogPosition())) {
           // Only the whole string is trimmed, so spaces after commas stop a token from matching:
           // "1,3" yields the CONSOLE and DB texts joined by a comma, while "1, 3" yields only the
           // CONSOLE text, because unknown codes are dropped.
           String[] strPositions = StringUtils.split(StringUtils.trim(this.getLogPosition()), ",");
            if (strPositions != null && strPositions.length > 0) {
                for (String strPosition : strPositions) {
                    desc = LogTypeCommon.Position.getMap().get(strPosition);
                    if (StringUtils.isNotBlank(desc)){
                        descs.add(desc);
                    }
                }
            }
        }
        return StringUtils.join(descs, ",");
    }
}
