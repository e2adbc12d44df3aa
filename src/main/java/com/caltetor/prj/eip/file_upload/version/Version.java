/*
 * Records version and build details in its annotation; the class itself has no members.
 */
package com.caltetor.prj.eip.file_upload.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(version="6.0.0", buildNo="20161114", lastModifiedDate="20161114", lastModifier="developer", author="developer")
public class Version{
}
