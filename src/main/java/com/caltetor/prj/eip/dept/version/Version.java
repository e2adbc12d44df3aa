/*
 * Empty marker class whose only role is to carry build and authorship metadata through the
 * VersionDescription annotation.
 */
package com.caltetor.prj.eip.dept.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(version = "6.0", lastModifiedDate = "2016-12-14 12:10", buildNo = "20161214", lastModifier = "devuser", author = "devuser")
public class Version {

}
