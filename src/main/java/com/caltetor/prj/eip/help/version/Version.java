/*
 * Empty class whose only content is the build metadata given in its annotation.
 */
package com.caltetor.prj.eip.help.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(
		version = "6.1.1", buildNo = "20161215", author = "devuser", lastModifier = "devuser", lastModifiedDate = "20161215")
public class Version {
}
