/*
 * Implements IPortalService by only logging a fixed debug message through EIPService's log
 * service; no desktop or portal data is read or changed.
 */
package com.caltetor.prj.eip_service.portal.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

public class MockPortalService implements IPortalService {
    /**
     * Fixes the serialization version, since IPortalService extends Serializable.
     */
    private static final long serialVersionUID = 201612201755l;
    @Override
    public void deleteByDesktopId(UserProfile loginUser, String desktopId) {
        EIPService.getLogService().debug("未找到服务实现类");
    }

    @Override
    public void copyDesktopPortal(UserProfile loginUser, String srcDesktopId, String targetDesktopId) {
        EIPService.getLogService().debug("未找到服务实现类");
    }
}
