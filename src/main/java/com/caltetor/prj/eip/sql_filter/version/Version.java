/*
 * Carries build metadata in its annotation; the private constructor prevents instantiation.
 */
package com.caltetor.prj.eip.sql_filter.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

@VersionDescription(author="dev1",lastModifier="dev2",buildNo="20140319",lastModifiedDate="20140903",version="V5.8.1")
public class Version {
	private Version(){
	}
}
