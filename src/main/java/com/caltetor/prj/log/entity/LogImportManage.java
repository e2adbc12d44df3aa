/*
 * Maps the import-management record to LOG_IMPORT_MANAGE and adds status codes for automatic and
 * manual runs, each manual code being the automatic one plus 10, and fixed id and name values for
 * automatic runs.
 */
package com.caltetor.prj.log.entity;

import com.caltetor.prj.log.entity.base.BaseLogImportManage;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "LOG_IMPORT_MANAGE")
public class LogImportManage extends BaseLogImportManage {

    private static final long serialVersionUID = 1L;
    
    public static final int STATUS_AUTO_SUCCESS = 1;
    public static final int STATUS_AUTO_FAIL = 2;
    public static final int STATUS_MANUAL_SUCCESS = 11;
    public static final int STATUS_MANUAL_FAIL = 12;
    public static final String AUTO_BY_ID = "--SYSTEM-AUTO--";
    public static final String AUTO_BY = "系统自动执行";
}
