package com.caltetor.prj.eip.com_operation.util;

import com.caltetor.prj.eip_service.EIPService;

public class ComOperationUtil {
    public static void removeCache(String desktopId){
        // Keys are "EIPCOMMOPER_" plus desktopId plus "_" and the operation type 1 or 2; a null id gives "EIPCOMMOPER_null_1".
        EIPService.getCacheService().remove("EIPCOMMOPER_"+desktopId+"_1");
        EIPService.getCacheService().remove("EIPCOMMOPER_"+desktopId+"_2");
    }
}
