package com.caltetor.prj.eip.com_operation.util;

import com.caltetor.prj.eip_service.EIPService;

public class ComOperationUtil {
    public static void removeCache(String desktopId){
        // Key is "EIPCOMMOPER_" plus desktopId; a null id gives "EIPCOMMOPER_null".
        EIPService.getCacheService().remove("EIPCOMMOPER_"+desktopId);
    }
}
