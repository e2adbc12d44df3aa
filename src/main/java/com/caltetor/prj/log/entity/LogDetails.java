/*
 * Adds to the base log record a display string for its log date as yyyy/MM/dd HH:mm:ss, or an
 * empty string when the date is null.
 */
package com.caltetor.prj.log.entity;

import com.caltetor.prj.log.entity.base.BaseLogDetails;

import org.apache.commons.lang.time.DateFormatUtils;

public class LogDetails extends BaseLogDetails {

    private static final long serialVersionUID = 1L;

    public String getLogDateDesc() {
        String desc = "";
        if (this.getLogDate() != null) {
            desc = DateFormatUtils.format(this.getLogDate(), "yyyy/MM/dd HH:mm:ss");
        }
        return desc;
    }
}
