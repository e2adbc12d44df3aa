/*
 * Module and operation codes that the controllers' @AuthCheck annotations pass for permission
 * checks.
 */
package com.caltetor.prj.eip.personal_homepage.constant;

/**
 * 昵称：AuthConstant<br/>
 * 功能：权限常量<br/>
 *
 */
public interface AuthConstant {
    String MODULE_ID = "EIPHOMEPAGE";
    String AUTH_OPER_NAME = "PHOMEPAGEMANAGE";

}
