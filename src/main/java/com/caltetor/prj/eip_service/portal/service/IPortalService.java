package com.caltetor.prj.eip_service.portal.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations declare a serialVersionUID, as MockPortalService does.
 */
public interface IPortalService extends Serializable  {

    /**
     * 根据 桌面 Id 删除门户实体 和 相应 Portlet 实体
     * @param loginUser 当前登录用户
     * @param desktopId 桌面ID
     */
    public void deleteByDesktopId(UserProfile loginUser, String desktopId);

    /**
     * 复制门户
     * @param loginUser 当前登录用户
     * @param srcDesktopId 来源桌面 Id
     * @param targetDesktopId 目标桌面 Id
     */
    public void copyDesktopPortal(UserProfile loginUser, String srcDesktopId, String targetDesktopId);
}
