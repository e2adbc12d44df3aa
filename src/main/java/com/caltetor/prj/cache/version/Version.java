package com.caltetor.prj.cache.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

/**
 * 
 * 该jar包的版本信息
 */
@VersionDescription(author = "devA", buildNo = "20160125", lastModifiedDate = "20160125", lastModifier = "devB",
    version = "5.9")
public class Version {

    /**
     * 版本号
     */
    public static final String VERSION = "5.9";
}
