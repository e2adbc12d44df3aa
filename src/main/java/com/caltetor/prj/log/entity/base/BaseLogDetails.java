package com.caltetor.prj.log.entity.base;

import java.io.Serializable;
import java.util.Date;

/**
 * 日志明细BO (not mapped to a table; log rows live in the per-year log tables). Holds only what
 * LogDetails reads.
 */
public abstract class BaseLogDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 日志时间 */
    private Date logDate;

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }
}
