/*
 * Maps SPSYS_ROLE_MEMBER rows, each tying a role to a department, post or account. It builds a
 * readable label from the stored names for display.
 */
package com.caltetor.prj.eip.role.entity;

import com.caltetor.prj.eip.role.entity.base.BaseRoleMember;
import com.caltetor.util.CommonUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SPSYS_ROLE_MEMBER")
public class RoleMember extends BaseRoleMember {

	private static final long serialVersionUID = 1L;
	public static final String NULL_VAL = "$NULL";

	public class MemberType {

		/** 部门 */
		public static final int ORG = 1;
		/** 岗位 */
		public static final int POST = 2;
		/** 用户 */
		public static final int ACCOUNT = 3;
	}

	@Transient
	public String getDesc() {
		return this.toString();
	}
	
	@Override
	public String toString() {
		// Each name is trimmed and followed by a space, and the account is added in parentheses
		// only when it is non-empty, e.g. "Sales", "", "Li", "li01" gives "Sales  Li (li01)".
		String desc = CommonUtil.trim(this.getDeptName()) + " "
				+ CommonUtil.trim(this.getPostName()) + " "
				+ CommonUtil.trim(this.getEmpName()) + " ";
		if (!"".equals(CommonUtil.trim(this.getAccountName()))) {
			desc += "(" + CommonUtil.trim(this.getAccountName()) + ")";
		}
		return desc;
	}
}
