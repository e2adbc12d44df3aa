package com.caltetor.prj.log.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

/**
 * 版本描述信息
 */

@VersionDescription(
        author = "author_a",
        buildNo = "20140801",
        lastModifiedDate = "20141216",
        lastModifier = "modifier_b",
        version = "5.8.2")
public class Version {
}
