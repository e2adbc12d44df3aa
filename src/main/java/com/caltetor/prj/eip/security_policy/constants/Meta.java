/*
 * Names the module and operation keys that the controllers pass to AuthCheck and AuthUtil when
 * checking a user's rights.
 */
package com.caltetor.prj.eip.security_policy.constants;

public class Meta
{

	public static final String MODULE = "EIPROLEAUTH";

	//查看安全策略
	public static final String OPER_VIEW = "SECPOLICYVIEW";
	
	//设置安全策略
	public static final String OPER_SETTING = "SECPOLICYSET";
	
	//编辑管理员配置
	public static final String OPER_MEMSETTING = "ADMINMEMSET";

}
