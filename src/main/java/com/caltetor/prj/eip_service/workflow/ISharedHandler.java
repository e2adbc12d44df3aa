/*
 * Names a shared handler in several display languages and fixes its code table id plus the three
 * prefixed keys that implementations supply data under.
 */
package com.caltetor.prj.eip_service.workflow;

public interface ISharedHandler {
	
	/*
	 * 以下变量为实现类提供数据
	 */
	public static final String PROC_SHARED_HANDLER_CODETABLE_ID = "PROC_SHARED_HANDLER";
	public static final String EMP_ATT = "PROC_SHARED_HANDLER_EMP_ATT";
	public static final String DEPT_ATT = "PROC_SHARED_HANDLER_DEPT_ATT";
	public static final String EXCEPTION = "PROC_SHARED_HANDLER_EXCEPTION";
	
	
	String getDisplayName();
	String getDisplayNameZh();
	String getDisplayNameEn();
	String getDisplayName3();
	String getDisplayName4();

}
