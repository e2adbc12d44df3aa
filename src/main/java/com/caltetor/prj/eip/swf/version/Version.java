/*
 * Empty class that exists only to carry version and build metadata through its VersionDescription
 * annotation.
 */
package com.caltetor.prj.eip.swf.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(version = "6.1.1" 
  , author = "jdoe" 
  , lastModifiedDate = "20160315" 
  , lastModifier = "asmith"
  , buildNo = "20160315")
public class Version {
}
