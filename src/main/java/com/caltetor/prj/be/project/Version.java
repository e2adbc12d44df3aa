/*
 * Empty class whose VersionDescription annotation records this module's version, build number and
 * modifier.
 */
package com.caltetor.prj.be.project;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(
		author = "developer",
		version = "6.0.0",
		buildNo = "20161103",
		lastModifiedDate = "20161103",
		lastModifier = "developer"
)
public class Version {
}
