/*
 * Carries module version metadata in the VersionDescription annotation; the class itself declares
 * no members.
 */
package com.caltetor.prj.eip.online_user;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(
        version = "6.0",
        author = "dev_user",
        lastModifier = "dev_user",
        buildNo = "20170428",
        lastModifiedDate = "2016-04-28 12:10")

public class Version {
	
	
}
