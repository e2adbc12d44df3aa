/*
 * Adds to the base log file record a display string for its modified date, to the minute as
 * yyyy/MM/dd HH:mm, or empty when the date is null.
 */
package com.caltetor.prj.log.entity;

import com.caltetor.prj.log.entity.base.BaseLogFile;

import org.apache.commons.lang.time.DateFormatUtils;

public class LogFile extends BaseLogFile {

    private static final long serialVersionUID = 1L;

    public String getModifiedDateDesc() {
        String desc = "";
        if (this.getModifiedDate() != null) {
            desc = DateFormatUtils.format(getModifiedDate(), "yyyy/MM/dd HH:mm");
        }
        return desc;
    }
}
