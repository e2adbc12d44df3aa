/*
 * Holds the string codes stored for tenant registration approval, tenant admin account state and
 * tenant type. Each group is nested in its own class with a getCodeTable method that pairs every
 * code with its Chinese label for display.
 */
package com.caltetor.prj.eip.tenant.code;

import com.caltetor.util.CodeTable;

public class TenantConstant {

	
	/**
	 * 租户注册信息审批状态
	 */
	public static final class Status {
		public static final String PENDING		 = "0";	/**待审批*/
		public static final String PASSED	 = "1";		/**已通过*/
		public static final String REJECTED		 = "2";		/**已拒绝*/
		
		/**
		 * Returns a newly built table on each call, with entries inserted in code order 0, 1, 2.
		 */
		public static CodeTable getCodeTable() {
			CodeTable cdtbl = new CodeTable();
			cdtbl.insertItem(PENDING, "待审批");
			cdtbl.insertItem(PASSED, "已通过");
			cdtbl.insertItem(REJECTED, "已拒绝");
			return cdtbl;
		}
	}
	
	/**
	 * 租户管理员账户状态
	 */
	public static final class AdminAccountStatus {
		public static final String WAITACTIVE   = "0";	/**待激活*/
		public static final String FREEZE       = "1";	/**冻结*/
		public static final String NORMAL       = "2";	/**正常*/ 
		
		public static CodeTable getCodeTable() {
			CodeTable cdtbl = new CodeTable();
			cdtbl.insertItem(WAITACTIVE, "待激活");
			cdtbl.insertItem(FREEZE, "冻结");
			cdtbl.insertItem(NORMAL, "正常");
			return cdtbl;
		}
	}

	/**
	 * 租户类型
	 */
	public static final class TenantType {
		public static final String BASE   	 	= "0";	/**基础*/
		public static final String ADVANCED  	= "1";	/**高级*/
		public static final String CUSTOM     	= "2";	/**自定义*/ 
		
		public static CodeTable getCodeTable() {
			CodeTable cdtbl = new CodeTable();
			cdtbl.insertItem(BASE, "基础");
			cdtbl.insertItem(ADVANCED, "高级");
			cdtbl.insertItem(CUSTOM, "自定义");
			return cdtbl;
		}
	}
	
}
