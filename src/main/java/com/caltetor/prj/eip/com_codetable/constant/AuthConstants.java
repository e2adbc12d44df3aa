/*
 * Module ID and permission codes for editing codetables and their items.
 */
package com.caltetor.prj.eip.com_codetable.constant;

public class AuthConstants {

	public final static String MODULE_ID = "EIPCODETABLE";
	public final static String EDIT_CODETALBE = "setVal";//修改码表属性，码表项树
	public final static String EDIT_ITEM = "setItemVal";//码表项修改
	
}
