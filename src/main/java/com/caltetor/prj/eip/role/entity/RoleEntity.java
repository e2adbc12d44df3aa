/*
 * Maps the SPSYS_ROLE table as a JPA entity on top of BaseRoleEntity's columns and exposes it
 * through the Role interface. It adds int codes for role category, source type, level and
 * management type. A nested SystemRole holds the preset role IDs, a test of whether an ID is one
 * of them, and a dropdown code table. Instance methods copy descriptive fields from another role,
 * return the name through I18NUtil, and treat a role as system-level by its level code alone.
 */
package com.caltetor.prj.eip.role.entity;

import com.caltetor.prj.eip.role.entity.base.BaseRoleEntity;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.util.CodeTable;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SPSYS_ROLE")
public class RoleEntity extends BaseRoleEntity implements Role {

	public static final String ROLEID = "roleId";
	
	/** 功能角色类别 */
	public static final int ROLE_CATEGORY_FUN = 1;

	/** 系统预置角色 */
	public static final int ROLE_SOURCE_TYPE_SYSTEM = 1;

	/** 用户自定义角色 */
	public static final int ROLE_SOURCE_TYPE_USER = 2;

	/** 域角色 系统级角色 */
	public static final int ROLE_LEVEL_SYSTEM = 1;
	/** 域角色 业务级域角色 */
	public static final int ROLE_LEVEL_BUSI = 2;
	/** 域角色 用户级角色 */
	public static final int ROLE_LEVEL_USER = 3;

	/** 管理权限 全部用户点击角色，均可管理本角色 */
	public static final int ROLE_MANAGER_TYPE_ALL = 1;
	/** 管理权限 只有已加入该角色的用户才可以对该角色进行管理 */
	public static final int ROLE_MANAGER_TYPE_SPECIAL = 2;
	
	/**
	 * These checks work on ID strings, while the outer isSystemRole checks roleLevel, so the two
	 * tests can give different answers for the same role.
	 */
	public static class SystemRole {

		/** 所有用户 */
		public static final String SYSTEM_ROLE_ALL_USER = "ALLUSER";

		/** 领导 */
		public static final String SYSTEM_ROLE_LEADERS = "LEADERS";

		/** 负责人 */
		public static final String SYSTEM_ROLE_LEADER = "LEADER";

		/** 公司领导 */
		public static final String SYSTEM_ROLE_COMPANYLEADERS = "COMPANYLEADERS";

		/** 公司负责人 */
		public static final String SYSTEM_ROLE_COMPANYLEADER = "COMPANYLEADER";

		/** 管理员 */
		public static final String SYSTEM_ROLE_ADMINISTRATOR = "ADMINISTRATOR";

		/** 系统管理员 */
		public static final String SYSTEM_ROLE_SYSTEMADMINISTRATOR = "SYSTEMADMINISTRATOR";

		/** 二级系统管理员 */
		public static final String SYSTEM_ROLE_SYSTEMADMINISTRATOR2 = "SYSTEMADMINISTRATOR2";

		/** 业务负责人 */
		public static final String SYSTEM_ROLE_BUSIMANAGER = "BUSIMANAGER";

		public static final String SYSTEM_ROLE_BUSIMANAGER2 = "BUSIMANAGER2";
		
		public static final String SYSTEM_ROLE_ADMIN = "ADMIN";

		/**
		 * 判断某个角色是不是系统预置角色
		 * 
		 * @param roleId
		 * @return
		 */
		public static boolean isSystemRole(String roleId) {
			// Each test calls equals on the constant, so a null roleId gives false rather than
			// throwing; matching is case-sensitive, e.g. "BUSIMANAGER2" returns true and "admin"
			// returns false.
			if (SYSTEM_ROLE_ALL_USER.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_COMPANYLEADERS.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_COMPANYLEADER.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_SYSTEMADMINISTRATOR.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_ADMINISTRATOR.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_SYSTEMADMINISTRATOR2.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_BUSIMANAGER.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_BUSIMANAGER2.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_LEADERS.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_LEADER.equals(roleId)) {
				return true;
			}
			if (SYSTEM_ROLE_ADMIN.equals(roleId)) {
				return true;
			}
			return false;
		}
		
		/** 不能添加成员的系统预置角色 下拉选项列表 */
		public static CodeTable getCanNotAddMemberSystemRoleCodeTable() {
			// A new CodeTable is built on each call, so changing one result does not affect later
			// calls. It lists nine of the eleven IDs, leaving out BUSIMANAGER and BUSIMANAGER2.
			CodeTable codeTable = new CodeTable();
			codeTable.insertItem(SYSTEM_ROLE_ALL_USER, "所有用户");
			codeTable.insertItem(SYSTEM_ROLE_LEADERS, "领导");
			codeTable.insertItem(SYSTEM_ROLE_LEADER, "负责人");
			codeTable.insertItem(SYSTEM_ROLE_COMPANYLEADERS, "公司领导");
			codeTable.insertItem(SYSTEM_ROLE_COMPANYLEADER, "公司负责人");
			codeTable.insertItem(SYSTEM_ROLE_ADMINISTRATOR, "管理员");
			codeTable.insertItem(SYSTEM_ROLE_SYSTEMADMINISTRATOR, "系统管理员");
			codeTable.insertItem(SYSTEM_ROLE_SYSTEMADMINISTRATOR2, "二级系统管理员");
			// ADMIN has no separate label, so its ID is used as its display text.
			codeTable.insertItem(SYSTEM_ROLE_ADMIN, SYSTEM_ROLE_ADMIN);
			return codeTable;
		}
	}
	
	private static final long serialVersionUID = 1L;

	/**
	 * Copies only the listed descriptive and creator fields from vo; this object's ID, role level
	 * and any other fields are left as they are. A null vo throws a NullPointerException at the
	 * first getter.
	 */
	public void copyFrom(RoleEntity vo) {
		this.setRoleNo(vo.getRoleNo());
		this.setRoleName(vo.getRoleName());
		this.setRoleNameEn(vo.getRoleNameEn());
		this.setRoleName3(vo.getRoleName3());
		this.setRoleName4(vo.getRoleName4());
		this.setRoleDesc(vo.getRoleDesc());
		this.setSourceType(vo.getSourceType());
		this.setManagerType(vo.getManagerType());
		this.setCreatorId(vo.getCreatorId());
		this.setCreatorName(vo.getCreatorName());
		this.setCreateDate(vo.getCreateDate());
	}
	
	
	@Transient
	public String getRoleNameZh() {
		return this.getRoleName();
	}
	

	@Override
	@Transient
	public String getName() {
		// Unlike getRoleNameZh, the value is resolved by I18NUtil from the "roleName" property
		// instead of being read from the field directly.
		return I18NUtil.getPropValue(this, "roleName");
	}
	
	@Transient
	public boolean isSystemRole() {
		// Only level 1 (ROLE_LEVEL_SYSTEM) counts; the business level 2 and the user level 3 both
		// return false.
		if (this.getRoleLevel() == RoleEntity.ROLE_LEVEL_SYSTEM) {
			return true;
		}
		return false;
	}
}
