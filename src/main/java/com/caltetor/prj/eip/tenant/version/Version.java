/*
 * Holds the module version string in one constant, used by both the version annotation and the
 * static getter.
 */
package com.caltetor.prj.eip.tenant.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(
		lastModifier = "developer",
		version = Version.VERSION,
		buildNo = "20160725",
		lastModifiedDate = "20160725",
		author = "developer"
)
public final class Version {
	
	public final static String VERSION = "V6.0.0";
	
	private Version(){}
	
	public static String getVersion(){
		return VERSION;
	}
	
}
