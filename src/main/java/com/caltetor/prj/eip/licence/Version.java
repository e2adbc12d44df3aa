/*
 * Marker class whose only content is build metadata carried by the VersionDescription annotation;
 * it has no fields or methods.
 */
package com.caltetor.prj.eip.licence;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(
        version = "6.0",
        buildNo = "20170510",
        lastModifier = "devuser",
        lastModifiedDate = "2016-05-10 12:10", author = "devuser")
public class Version {
}
