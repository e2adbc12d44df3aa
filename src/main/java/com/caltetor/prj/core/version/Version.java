/*
 * Attaches release and build identifiers to this module as annotation values on an empty class.
 */
package com.caltetor.prj.core.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(
		version="6.0.1",
		buildNo="20160918",
		lastModifiedDate="20160918",
		lastModifier="jdoe",
		author="jdoe"
)
public class Version {
}
