/*
 * Names a shared page in several display languages and fixes its code table id.
 */
package com.caltetor.prj.eip_service.workflow;

public interface ISharedPage {
	
	/*
	 * 以下变量为实现类提供数据
	 */
	public static final String PROC_SHARED_PAGE_CODETABLE_ID = "PROC_SHARED_PAGE";
	
	String getDisplayName();
	String getDisplayNameZh();
	String getDisplayNameEn();
	String getDisplayName3();
	String getDisplayName4();

}
