/*
 * Attaches build metadata to this module through VersionDescription; the class itself has no
 * members.
 */
package com.caltetor.prj.eip.com_codetable.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(version = "6.0.0"
        ,buildNo = "20161223"
        ,lastModifier = "dev_user"
        ,lastModifiedDate = "20161223"
        ,author = "dev_user")
public class Version {

}
