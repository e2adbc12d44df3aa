package com.caltetor.prj.db_service.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

/**
 * 说明：版本标识.
 * 
 */
@VersionDescription(author = "jdoe", buildNo = "20140529", lastModifiedDate = "20140903", lastModifier = "asmith", version = "5.8.2")
public class Version {}
