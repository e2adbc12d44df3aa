package com.caltetor.prj.db_conn_pwd_encrypt.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

/**
 * project version
 * 
 */
@VersionDescription(version = "5.3.3.3", author = "DEV", lastModifiedDate = "20130421", 
                    buildNo = "20130421", lastModifier = "dev")
public class Version {
    /**
     * not meant to be instantiated
     */
    private Version() {
    }
}
