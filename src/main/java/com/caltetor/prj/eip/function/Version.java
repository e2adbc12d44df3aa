/*
 * An empty class that carries the module's build and version metadata through the
 * VersionDescription annotation.
 */
package com.caltetor.prj.eip.function;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(
        author="jdoe",
        buildNo="20161114",
        lastModifier="jdoe",
        lastModifiedDate="2016-11-14 12:10",
        version="6.0"
)
public class Version {
}
