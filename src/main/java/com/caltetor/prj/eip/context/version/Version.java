/*
 * Holds the module version as one constant, which both getVersion and the VersionDescription
 * annotation use.
 */
package com.caltetor.prj.eip.context.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(author = "jdoe", buildNo = "20160725", lastModifiedDate = "20160725", lastModifier = "jdoe", version = Version.VERSION)
public final class Version {
	public static final String VERSION = "V6.0.0";

	/**
	 * Private, so the class is never instantiated.
	 */
	private Version() {
		super();
	}

	/**
	 * @return 현재 버전을 리턴한다.
	 */
	public static String getVersion() {
		return VERSION;
	}
}
