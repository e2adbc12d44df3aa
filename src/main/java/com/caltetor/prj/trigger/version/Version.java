/*
 * Records version and build metadata through an annotation on an otherwise empty class.
 */
package com.caltetor.prj.trigger.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(version = "6.0", buildNo = "20170424", lastModifiedDate = "20170424", lastModifier = "Jordan", author = "Jordan")
public class Version {

}
