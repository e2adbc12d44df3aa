/*
 * Holds the module id passed to the authority service when listing.
 */
package com.caltetor.prj.eip.app_setting.constants;

public class AppSettingModule {

  public static final String MODULE_ID = "EIPAPPSET";
}
