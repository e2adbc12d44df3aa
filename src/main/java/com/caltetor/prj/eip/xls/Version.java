package com.caltetor.prj.eip.xls;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

/**
 * 版本信息
 */
@VersionDescription(
         author = "devuser"
        ,buildNo = "20170726"
        ,lastModifiedDate = "2016-07-26 12:10"
        ,lastModifier = "devuser"
        ,version = "6.0"
                    )
public class Version {

}
