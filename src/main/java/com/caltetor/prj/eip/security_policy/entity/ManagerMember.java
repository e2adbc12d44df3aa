/*
 * Persistent manager member mapped to SPSYS_SECURITY_POLICY_M_MEMBER, with columns inherited from
 * BaseManagerMember and exposed through IAdminMember. The interface methods forward to the base
 * getters. Three transient assignment lists and a department name sit outside the mapping, so
 * Hibernate neither loads nor saves them, and they hold only what a caller sets.
 */
package com.caltetor.prj.eip.security_policy.entity;

import com.caltetor.prj.eip.security_policy.entity.base.BaseManagerMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 三员基础实体类
 **/
@Entity
@Table(name = "SPSYS_SECURITY_POLICY_M_MEMBER", schema = "")
public class ManagerMember extends BaseManagerMember implements IAdminMember {


	private static final long serialVersionUID = 1L;
	/**
	 * Not mapped, so it stays null after loading until a caller fills it.
	 */
	@Transient
	private String deptFullName;
	/**
	 * 管理员的机构列表
	 */
	@Transient
	public List<ManagerMemberResp> depts;
	/**
	 * 管理员的模块列表
	 */
	@Transient
	public List<ManagerMemberResp> modules;
	/**
	 * 管理员的角色列表
	 */
	@Transient
	public List<ManagerMemberResp> roles;
	
	public String getDeptFullName() {
		return deptFullName;
	}
	public void setDeptFullName(String deptFullName) {
		this.deptFullName = deptFullName;
	}
	public List<ManagerMemberResp> getDepts() {
		return depts;
	}
	public void setDepts(List<ManagerMemberResp> depts) {
		this.depts = depts;
	}
	public List<ManagerMemberResp> getModules() {
		return modules;
	}
	public void setModules(List<ManagerMemberResp> modules) {
		this.modules = modules;
	}
	public List<ManagerMemberResp> getRoles() {
		return roles;
	}
	public void setRoles(List<ManagerMemberResp> roles) {
		this.roles = roles;
	}
	/**
	 * The interface id is the generated managerMemberId.
	 */
	@Override
	public String getId() {
		return super.getManagerMemberId();
	}

	/**
	 * Returns the stored level unchanged; ManagerMemberDao.queryPages treats levels 1 and 2
	 * differently.
	 */
	@Override
	public int getMemberLevel() {
		return super.getManagerMemberLevel();
	}

	@Override
	public boolean canDelegate() {
		return super.isCanDelegate();
	}

	@Override
	public boolean canCreateRole() {
		return super.isCanCreateRole();
	}

	/**
	 * Lists only the persisted base fields; deptFullName and the three assignment lists are left
	 * out.
	 */
	@Override
	public String toString() {
		return "ManagerMember [ManagerMemberId=" + getManagerMemberId() + ", ManagerType=" + getManagerType() + ", AccountName=" + getAccountName() + ", EmpName=" + getEmpName()
				+ ", ManagerMemberLevel=" + getManagerMemberLevel() + ", CanDelegate=" + isCanDelegate() + ", CanCreateRole=" + isCanCreateRole() + ", CreatorId=" + getCreatorId()
				+ ", CreatorName=" + getCreatorName() + ", CreateDate=" + getCreateDate() + ", CreatorAccount=" + getCreatorAccount() + "]";
	}
}
