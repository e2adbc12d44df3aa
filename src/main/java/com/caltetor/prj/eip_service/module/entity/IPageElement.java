/*
 * Describes a controlled element on a page: its type, how access is controlled, how strictly
 * visibility and execution are checked, the operation or section it is tied to, and the
 * environments it applies to.
 */
package com.caltetor.prj.eip_service.module.entity;

public interface IPageElement {
	public String getId();
	public String getName();
	public String getPageElementNo();
	public String getPageId();
	public int getElementType();
	public int getControlMode();
	public int getVisibilityCheckLevel();
	public int getExecutableCheckLevel();
	public String getOperName();
	public String getAuthSectNo();
	public String getOperOrSectModuleId();
	public int getSupportedEnv();
	public String getPageElementTypeName();
	class ControlMode {
		/**
		 * Control mode codes are 1, 2 and 4, not consecutive.
		 */
		public static final int NONE = 1;
		public static final int BY_OPER = 2;
		public static final int BY_ADMIN = 4;
	}
	class ElementType {
		public static final int PAGE = 1;
		public static final int ATTR = 2;
		public static final int PAGE_OPER = 3;
		public static final int PAGE_AREA = 4;
	}
	class CheckLevel {
		public static final int NONE = 1;
		public static final int FULL_CHECK = 2;
		public static final int CHECK_AND_IGNORE_CONDITIONS = 3;
	}
	class SupportedEnv {
		/**
		 * ALL is 0, while the concrete environments are 1 and 2.
		 */
		public static final int ALL = 0;
		public static final int DEVELOPMENT = 1;
		public static final int PRODUCTION = 2;
	}
}
