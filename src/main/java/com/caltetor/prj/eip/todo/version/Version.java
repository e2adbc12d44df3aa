package com.caltetor.prj.eip.todo.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

/**
 * Carries version metadata only through the annotation; the class body is empty.
 */
@VersionDescription(
    version = "6.0.0",
    buildNo = "20170802",
    lastModifier = "devuser",
    lastModifiedDate = "20170802",
    author = "devuser")
public class Version {
}
