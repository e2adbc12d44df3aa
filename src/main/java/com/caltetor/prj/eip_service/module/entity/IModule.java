/*
 * Describes a business module: id, names in up to four languages, parent module, display order,
 * icon, subsystem, version and how its authorization is managed.
 */
package com.caltetor.prj.eip_service.module.entity;

public interface IModule {
	// ID
	public String getModuleId();
	// Name
	public String getName();
	// DisplayName
	public String getDisplayName();
	public String getDisplayNameZh();
	public String getDisplayNameEn();
	public String getDisplayName3();
	public String getDisplayName4();
	public String getParentModuleId();
	public int getDisplayOrder();
	public String getModuleIcon();
	public boolean getShownInTree();
	public int getAuthManageType();
	public String getSubsystem();
	public String getShortDisplayName();
	public String getModuleVersion();
	/**
	 * Codes for getAuthManageType: 1 normal, 2 by admin, 3 none.
	 */
	class AuthManageType {
		public static final int NORMAL = 1;
		public static final int BY_ADMIN = 2;
		public static final int NONE = 3;
	}
}
