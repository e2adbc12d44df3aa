package com.caltetor.prj.eip_service.online_user.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 在线用户实体类接口
 *
 */

public interface IOnlineUser extends Serializable {

    /**
     * 获取 sessionId
     */
    String getSessionId();

    /**
     * 获取 accountName
     */
    String getAccountName();

    /**
     * 获取 empName
     */
    String getEmpName();

    /**
     * 获取 desktopId
     */
    String getDesktopId();

    /**
     * 获取 desktopName
     */
    String getDesktopName();

    /**
     * 获取 Ip
     */
    String getIp();

    /**
     * 获取 logonTime
     */
    Date getLogonTime();

    /**
     * 获取 latestTime
     */
    Date getLatestTime();

    /**
     * 获取 isActive
     */
    boolean isActive();

    /**
     * 设置 isActive
     */
    void setActive(boolean isActive);

    /**
     * 获取 terminalType
     */
    String getTerminalType();

    /**
     * 获取 deviceInfo
     */
    String getDeviceInfo();

    /**
     * 获取 os
     */
    String getOs();

    /**
     * 获取 browserType
     */
    String getBrowserType();

    /**
     * 设置 sessionId
     */
    void setSessionId(String sessionId);

    /**
     * 设置 accountName
     */
    void setAccountName(String accountName);

    /**
     * 设置 empName
     */
    void setEmpName(String empName);

    /**
     * 设置 desktopId
     */
    void setDesktopId(String desktopId);

    /**
     * 设置 desktopName
     */
    void setDesktopName(String desktopName);

    /**
     * 设置 Ip
     */
    void setIp(String ip);

    /**
     * 设置 logonTime
     */
    void setLogonTime(Date setTime);

    /**
     * 设置 latestTime
     */
    void setLatestTime(Date updateTime);

    /**
     * 设置 terminalType
     */
    void setTerminalType(String terminalType);

    /**
     * 设置 deviceInfo
     */
    void setDeviceInfo(String deviceInfo);

    /**
     * 设置 os
     */
    void setOs(String os);

    /**
     * 设置 browserType
     */
    void setBrowserType(String browserType);

}
