/*
 * Names the edit operation used when requesting an authority filter.
 */
package com.caltetor.prj.eip.app_setting.constants;

public class AppSettingAuth {
	
	public static final String AUTH_OPER_NAME_EDIT = "setVal";
}
