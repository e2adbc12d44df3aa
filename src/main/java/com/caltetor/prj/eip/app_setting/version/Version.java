/*
 * Empty class whose only content is the version-description annotation recording build and release
 * details.
 */
package com.caltetor.prj.eip.app_setting.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(buildNo = "20170116", version = "6.0.0", author = "devuser", lastModifier = "devuser", lastModifiedDate = "20170116")
public class Version {
}
