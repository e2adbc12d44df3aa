/*
 * Holds a subsystem's number, display name and associated platform number as plain mutable
 * strings, read back through the ISubsystem getters; the service builds one from a code table
 * item.
 */
package com.caltetor.prj.eip.subsystem.entity;

import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;

/**
 * 子系统实体
 */
public class Subsystem implements ISubsystem {

    /** 子系统编号 */
    private String subsystemNo;

    /** 显示名称 */
    private String displayName;

    /** 关联平台 */
    private String webappNo;

    /** {@inheritDoc} */
    @Override
    public String getSubsystemNo() {
        return subsystemNo;
    }

    /**
     * 子系统编号
     * 
     * @param subsystemNo
     *            子系统编号
     */
    public void setSubsystemNo(String subsystemNo) {
        // Stored as given, with no validation, so a null or empty number is kept unchanged.
        this.subsystemNo = subsystemNo;
    }

    /** {@inheritDoc} */
    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 显示名称
     * 
     * @param displayName
     *            显示名称
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** {@inheritDoc} */
    @Override
    public String getWebappNo() {
        return webappNo;
    }

    /**
     * 关联平台
     * 
     * @param webappNo
     *            关联平台
     */
    public void setWebappNo(String webappNo) {
        // When built by the service, this is copied from the code table item's first extension
        // field.
        this.webappNo = webappNo;
    }

}
