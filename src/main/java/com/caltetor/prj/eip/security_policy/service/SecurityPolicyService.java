/*
 * Holds the single security-policy row that switches three-member mode, hierarchy mode, the
 * password policy and the built-in ADMIN account, and offers queries and toggles over it. Reads go
 * through get, which serves the cached row, or else loads the first DAO row, seeding one when the
 * table is empty, and caches it. Each toggle evicts the cache, reloads the row through get and
 * changes flags. Some toggles also clear or reshape manager members through ManagerMemberService
 * according to an after-handler code. The row is then updated. The static description helpers map
 * the same after-handler codes that disableThreeMember and disableHierarchy accept.
 */
package com.caltetor.prj.eip.security_policy.service;

import com.caltetor.prj.eip.security_policy.dao.SecurityPolicyDao;
import com.caltetor.prj.eip.security_policy.entity.ManagerMember;
import com.caltetor.prj.eip.security_policy.entity.SecurityPolicy;
import com.caltetor.prj.eip.security_policy.util.CacheUtil;
import com.caltetor.prj.eip.security_policy.util.LogUtil;
import com.caltetor.prj.eip.security_policy.vo.AdminPolicyForm;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.service.ISecurityPolicyService;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 对SecurityPolicy表产生影响的方法都使用 transactionManager_sys 事务，
 * 
 * 列举：enableThreeMember() disableThreeMember() enableHierarchy()
 * disableHierarchy() enablePwdPolicy() disablePwdPolicy()
 * enableAdmin(AdminPolicyForm ap, UserProfile user) disableAdmin()
 */

@Service
public class SecurityPolicyService implements ISecurityPolicyService {
	
	/**
	 * 三员停用所采用后序措施三种情况
	 */
	public static final String DISABLE_THREE_AND_REMOVE_ALL = "REMOVE_ALL";
	public static final String DISABLE_THREE_AND_LEAVE_SAFE_MEMBER = "LEAVE_SAFE_MEMBER";
	public static final String DISABLE_THREE_AND_LEAVE_MANAGER_MEMBER = "LEAVE_MANAGER_MEMBER";

	/**
	 * Unknown or null codes get a fallback text rather than an exception.
	 */
	public static String getAfterHanlerDescForDisableThree(String afterHandler) {
		if (DISABLE_THREE_AND_LEAVE_MANAGER_MEMBER.equals(afterHandler)) {
			return "保留系统管理员";
		} else if (DISABLE_THREE_AND_LEAVE_SAFE_MEMBER.equals(afterHandler)) {
			return "保留系统安全员";
		} else if (DISABLE_THREE_AND_REMOVE_ALL.equals(afterHandler)) {
			return "移除全部现有管理员信息";
		} else {
			return "无法识别三员停用afterhandler";
		}
	}

	/**
	 * 分级停用所采用后序措施两种情况
	 */
	public static final String DISABLE_HIERARCHY_AND_REMOVE_SUB_MEMBER = "REMOVE_SUB_MEMBER";
	public static final String DISABLE_HIERARCHY_AND_UPGRADE_SUB_MEMBER = "UPGRADE_SUB_MEMBER";
	
	/**
	 * Same pattern as the three-member helper; a null code also gets the fallback text.
	 */
	public static String getAfterHanlerDescForDisableHierarchy(String afterHandler) {
		if (DISABLE_HIERARCHY_AND_REMOVE_SUB_MEMBER.equals(afterHandler)) {
			return "移除所有二级管理员";
		} else if (DISABLE_HIERARCHY_AND_UPGRADE_SUB_MEMBER.equals(afterHandler)) {
			return "变更二级管理员为系统管理员";
		} else {
			return "无法识别分级停用afterhandler";
		}
	}
	
	/**
	 * PasswordPolicyService also injects this service, so the two beans depend on each other
	 * through field injection.
	 */
	@Autowired
	PasswordPolicyService passwordPolicyService;
	@Autowired
	ManagerMemberService managerMemberService;
	@Autowired
	SecurityPolicyDao securityPolicyDao;

	/**
	 * Only the cache is consulted; a miss returns null without touching the database.
	 */
	private SecurityPolicy getFromBuffer() {
		if (EIPService.getCacheService().keyExists(
				CacheUtil.getSecPolicyCacheKey()))
			return (SecurityPolicy) EIPService.getCacheService().get(
					CacheUtil.getSecPolicyCacheKey());
		else
			return null;
	}

	public SecurityPolicy get() {
		if (this.getFromBuffer() != null)
			return this.getFromBuffer();
		// With several rows, only the first is used.
		List<SecurityPolicy> results = securityPolicyDao.getAllObjects();
		if (results == null || results.isEmpty()) {
			EIPService.getLogService().debug(
					"安全策略为空，需要初始化，但这不正常，系统应该预置");
			// Seeding also resets the password policy table; the list is then reread so that the
			// saved row is returned and cached.
			this.initSecurityPolicy();
			results = securityPolicyDao.getAllObjects();
		}
		SecurityPolicy sp = (results != null && !results.isEmpty()) ? results
				.get(0) : null;
		// A null result is not cached, so the next call queries again.
		if (sp != null)
			EIPService.getCacheService().put(CacheUtil.getSecPolicyCacheKey(),
					sp);
		return sp;
	}

	@Transactional("transactionManager_sys")
	private void initSecurityPolicy() {
		// Defaults: three-member and hierarchy modes off, password policy on, and ADMIN enabled
		// with full business, management and maintenance authority. The admin name is taken from
		// the account service.
		SecurityPolicy sp = new SecurityPolicy();
		sp.setThreeMembersEnabled(false);
		sp.setHierarchyEnabled(false);
		sp.setPwdPolicyEnabled(true);
		passwordPolicyService.initPasswordPolicy();
		sp.setAdminEnabled(true);
		sp.setAdminAccount(EIPService.getAccountService().getAdminAccountName());
		sp.setHasAllBusiAuth(true);
		sp.setHasAllManageAuth(true);
		sp.setHasAllMtnAuth(true);
		securityPolicyDao.save(sp);
	}

	@Transactional("transactionManager_sys")
	public void enableThreeMember() {
		// Here get runs before the eviction, so the row may be the cached instance; the eviction
		// still makes the next get reload from the DAO.
		SecurityPolicy sp = this.get();
		sp.setThreeMembersEnabled(true);
		CacheUtil.removeSecPolicyCache();
		securityPolicyDao.update(sp);
	}

	@Transactional("transactionManager_sys")
	public void disableThreeMember(String afterHandler) {
		CacheUtil.removeSecPolicyCache();
		SecurityPolicy sp = this.get();
		sp.setThreeMembersEnabled(false);
		// The codes are tested independently; a null or unknown code only clears the flag and
		// leaves members untouched.
		if (DISABLE_THREE_AND_LEAVE_MANAGER_MEMBER.equals(afterHandler)) {
			System.out.println("保留系统管理员");
			managerMemberService.removeMembersByType(2, 3);
		}
		if (DISABLE_THREE_AND_LEAVE_SAFE_MEMBER.equals(afterHandler)) {
			System.out.println("保留系统安全员");
			managerMemberService.removeMembersByType(1, 3);
		}
		if (DISABLE_THREE_AND_REMOVE_ALL.equals(afterHandler)) {
			System.out.println("移除现有管理员信息，重新设置");
			managerMemberService.removeAll();
		}
		securityPolicyDao.update(sp);
	}

	@Transactional("transactionManager_sys")
	public void enableHierarchy() {
		CacheUtil.removeSecPolicyCache();
		SecurityPolicy sp = this.get();
		sp.setHierarchyEnabled(true);
		securityPolicyDao.update(sp);
	}

	@Transactional("transactionManager_sys")
	public void disableHierarchy(String afterHandler) {
		CacheUtil.removeSecPolicyCache();
		SecurityPolicy sp = this.get();
		sp.setHierarchyEnabled(false);
		// A null or unknown code only turns hierarchy mode off; a recognized one removes the
		// sub-level members or raises them to the top level.
		if (DISABLE_HIERARCHY_AND_REMOVE_SUB_MEMBER.equals(afterHandler)) {
			System.out.println("移出所有二级管理员");
			managerMemberService.removeSubLevelMembers();
		}
		if (DISABLE_HIERARCHY_AND_UPGRADE_SUB_MEMBER.equals(afterHandler)) {
			System.out.println("变更所有二级管理员为系统管理员");
			managerMemberService.upgradeSubLevelMembersToTop();
		}
		securityPolicyDao.update(sp);
	}

	@Transactional("transactionManager_sys")
	public void enablePwdPolicy() {
		CacheUtil.removeSecPolicyCache();
		SecurityPolicy sp = this.get();
		sp.setPwdPolicyEnabled(true);
		securityPolicyDao.update(sp);
	}

	@Transactional("transactionManager_sys")
	public void disablePwdPolicy() {
		CacheUtil.removeSecPolicyCache();
		SecurityPolicy sp = this.get();
		sp.setPwdPolicyEnabled(false);
		securityPolicyDao.update(sp);
	}

	@Transactional("transactionManager_sys")
	public void enableAdmin(AdminPolicyForm ap, UserProfile user) {
		CacheUtil.removeSecPolicyCache();
		SecurityPolicy sp = this.get();
		// The name changes only when the form gives a non-empty name that differs from the stored
		// one, or when none is stored. Example: stored "admin" and form "root" renames and logs
		// the change, while an empty form name skips this step. The account service is renamed
		// before the row.
		if ((sp.getAdminAccount() == null || !sp.getAdminAccount().equals(
				ap.getAdminAccount()))
				&& !CommonUtil.isNullOrEmpty(ap.getAdminAccount())) {
			EIPService.getAccountService().updateAdminAccountName(
					ap.getAdminAccount());
			sp.setAdminAccount(ap.getAdminAccount());
			LogUtil.getSecLogService().info(user, "ADMIN帐号变更",
					"ADMIN帐号变更", null, null);
		}
		// The three authority flags are copied from the form on every call, even when the name is
		// unchanged.
		sp.setHasAllBusiAuth(ap.isHasAllBusiAuth());
		sp.setHasAllManageAuth(ap.isHasAllManageAuth());
		sp.setHasAllMtnAuth(ap.isHasAllMtnAuth());
		sp.setAdminEnabled(true);
		securityPolicyDao.update(sp);
		// The account is enabled only after the row update, so a failure in the update leaves the
		// account state untouched.
		EIPService.getAccountService().enableAdminAccount();
	}

	@Transactional("transactionManager_sys")
	public void disableAdmin() {
		// 如果没有管理员则不能停用ADMIN
		// 启用三员时需有一名类型为2的一级管理员，未启用三员时需有一名类型为1的一级管理员
		int mc = managerMemberService.getAllMemberCount();
		if (mc < 1)
			throw new BaseRuntimeException(
					"security-policy-disable-admin-fail-no-manager",
					"至少需要有一名管理员的情况下才能禁用ADMIN");
		boolean canDisable = false;
		List<ManagerMember> list = managerMemberService.getAllMembers();
		if (list != null) {
			// In three-member mode only a top-level SECURITY_OFFICER qualifies; otherwise only a
			// top-level SYS_MANAGER does. Example: with the mode off and only a SYS_MANAGER whose
			// level is not TOP_LEVEL, canDisable stays false and the call throws.
			boolean isThreeMembersEnabled = this.isThreeMembersEnabled();// 判断是否启用三员
			for (ManagerMember managerMember : list) {
				if (isThreeMembersEnabled
						&& IAdminMember.AdminType.SECURITY_OFFICER == managerMember
								.getManagerType()
						&& managerMember.getMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL) {
					canDisable = true;
					break;
				} else if (!isThreeMembersEnabled
						&& IAdminMember.AdminType.SYS_MANAGER == managerMember
								.getManagerType()
						&& managerMember.getMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL) {
					canDisable = true;
					break;
				}
			}
		}
		if (!canDisable)
			throw new BaseRuntimeException(
					"security-policy-disable-admin-fail-no-safe-manager",
					"不符合禁用ADMIN规则:"
							+ "1、不启用三员，不启用分级，至少有1名管理员才能禁用admin"
							+ "2、不启用三员，启用分级，至少有1名一级系统管理员才能禁用admin；"
							+ "3、启用三员，不启用分级，至少有1名安全员才能禁用admin"
							+ "4、启用三员，启用分级，至少有1名一级安全员才能禁用admin；");

		// The flag change and the account disabling happen only after both checks pass.
		CacheUtil.removeSecPolicyCache();
		SecurityPolicy sp = this.get();
		sp.setAdminEnabled(false);
		securityPolicyDao.update(sp);
		EIPService.getAccountService().disableAdminAccount();
	}

	/**
	 * These checks log an error and answer false when get yields null.
	 */
	public boolean isHierarchyEnabled() {
		if (this.get() != null)
			return this.get().isHierarchyEnabled();
		else {
			EIPService.getLogService().error("get() returns null.");
			return false;
		}
	}

	public boolean isThreeMembersEnabled() {
		if (this.get() != null)
			return this.get().isThreeMembersEnabled();
		else {
			EIPService.getLogService().error("get() returns null.");
			return false;
		}
	}

	/**
	 * Exact, case-sensitive comparison with the stored admin name; a null stored name gives false.
	 */
	public boolean isADMIN(String accountName) {
		if (this.get() != null && this.get().getAdminAccount() != null)
			return this.get().getAdminAccount().equals(accountName);
		else {
			EIPService.getLogService().error(
					"get() or get().getAdminAccount() returns null.");
			return false;
		}
	}

	public boolean isADMINActive() {
		if (this.get() != null)
			return this.get().isAdminEnabled();
		else {
			EIPService.getLogService().error("get() returns null.");
			return false;
		}
	}

	public boolean isADMINHavingAllManageAuth() {
		return this.get().isHasAllManageAuth();
	}

	/**
	 * PasswordPolicyService.getPolicy reads this to decide whether any password policy applies.
	 */
	public boolean isPwdPolicyEnabled() {
		return this.get().isPwdPolicyEnabled();
	}

	public boolean isADMINHavingAllBusiOperAndMtnAuth() {
		// The answer comes from the maintenance-authority flag alone.
		return this.get().isHasAllMtnAuth();
	}

	public boolean isADMINHavingAllBusiDataAuth() {
		return this.get().isHasAllBusiAuth();
	}

	public String getADMINAccountName() {
		return this.get().getAdminAccount();
	}
}
