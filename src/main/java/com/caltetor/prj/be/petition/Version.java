package com.caltetor.prj.be.petition;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

/**
 * 此标注为系统特定功能，用于模块的版本信息的记录。
 */

@VersionDescription(
		buildNo="20160827",
		author="devuser",
		lastModifier="devuser",
		lastModifiedDate="20160827",
		version="6.0.0")
public class Version {

}
