/*
 * Holds one log type string for this application settings module.
 */
package com.caltetor.prj.eip.app_setting.constants;

public class AppSettingLogType {
  public static final String LOG_TYPE = "EIP_APPSET";

}
