/*
 * Manages the password policies stored per account type and chooses the password encryptor.
 * initPasswordPolicy reseeds the table with three default rows unless exactly three rows with
 * recognized account types already exist. get reads a policy through the cache and fills the cache
 * from the DAO on a miss; updatePasswordPolicy evicts that cache entry before writing. getPolicy
 * maps an account name to a policy type using SecurityPolicyService and ManagerMemberService, and
 * getPwdEncryptor picks an encryptor bean by the key stored in the registry.
 */
package com.caltetor.prj.eip.security_policy.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.security_policy.dao.PasswordPolicyDao;
import com.caltetor.prj.eip.security_policy.entity.PasswordPolicy;
import com.caltetor.prj.eip.security_policy.exception.PwdPolicyNotFoundException;
import com.caltetor.prj.eip.security_policy.util.CacheUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;
import com.caltetor.prj.eip_service.security_policy.service.IPwdEncryptor;
import com.caltetor.prj.eip_service.security_policy.service.IPwdPolicyService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PasswordPolicyService implements IPwdPolicyService {
	@Autowired
	private PasswordPolicyDao passwordPolicyDao;
	@Autowired
	private ManagerMemberService managerMemberService;
	@Autowired
	private SecurityPolicyService securityPolicyService;

	@Transactional("transactionManager_sys")
	public void initPasswordPolicy() {
		List<PasswordPolicy> listPolicy;
		listPolicy = passwordPolicyDao.getAllObjects();
		// Three rows is the seeded state; any other count, including a null or empty list, falls
		// to the else branch, which wipes the table and reseeds it.
		if (listPolicy != null && listPolicy.size() == 3) {
			boolean isExist = true;
			// The check is per row only, so three rows that are all typed NORMAL would also leave
			// the table unchanged.
			for (PasswordPolicy policy : listPolicy) {
				if (policy.getAccountType() != IPwdPolicy.AccountType.ADMIN
						&& policy.getAccountType() != IPwdPolicy.AccountType.NORMAL
						&& policy.getAccountType() != IPwdPolicy.AccountType.SYS_ADMIN) {
					isExist = false;
					break;
				}
			}
			if (!isExist) {
				passwordPolicyDao.deleteAll();
				this.initSavePolicy();
			}
		} else {
			passwordPolicyDao.deleteAll();
			this.initSavePolicy();
		}
	}

	@Transactional("transactionManager_sys")
	private void initSavePolicy() {
		// ADMIN and SYS_ADMIN get the admin minimum length and strong intensity with no default
		// password. NORMAL gets the employee minimum length, medium intensity and the default
		// password.
		passwordPolicyDao.save(new PasswordPolicy(PasswordPolicy.DEFAULT_MIN_PWD_LENGTH_AMDIN, PasswordPolicy.DEFAULT_PWD_VALID_PERIOD, PasswordPolicy.DEFAULT_MAX_LOGON_FAIL_TIMES, IPwdPolicy.PWD_INTENSITY_STRONG,
				IPwdPolicy.AccountType.ADMIN, null));
		passwordPolicyDao.save(new PasswordPolicy(PasswordPolicy.DEFAULT_MIN_PWD_LENGTH_AMDIN, PasswordPolicy.DEFAULT_PWD_VALID_PERIOD, PasswordPolicy.DEFAULT_MAX_LOGON_FAIL_TIMES, IPwdPolicy.PWD_INTENSITY_STRONG,
				IPwdPolicy.AccountType.SYS_ADMIN, null));
		passwordPolicyDao.save(new PasswordPolicy(PasswordPolicy.DEFAULT_MIN_PWD_LENGTH_EMPLOYEE, PasswordPolicy.DEFAULT_PWD_VALID_PERIOD, PasswordPolicy.DEFAULT_MAX_LOGON_FAIL_TIMES, IPwdPolicy.PWD_INTENSITY_MEDIUM,
				IPwdPolicy.AccountType.NORMAL, PasswordPolicy.DEFAULT_PWD));
	}

	public List<PasswordPolicy> getAll() {
		return passwordPolicyDao.getAllObjects();
	}

	/**
	 * A miss queries the single row with that accountType and caches it only when it is found. A
	 * policy with no row therefore hits the DAO on every call and returns null.
	 */
	@Override
	public PasswordPolicy get(int accountType) {
		// 密码策略的读取也使用缓存
		if (EIPService.getCacheService().keyExists(
				CacheUtil.getPwdPolicyCacheKey(accountType)))
			return (PasswordPolicy) EIPService.getCacheService().get(
					CacheUtil.getPwdPolicyCacheKey(accountType));
		else {
			PasswordPolicy pp = passwordPolicyDao.findUniqueResult(
					"accountType", accountType);
			if (pp != null)
				EIPService.getCacheService().put(
						CacheUtil.getPwdPolicyCacheKey(accountType), pp);
			return pp;
		}
	}

	@Transactional("transactionManager_sys")
	public void updatePasswordPolicy(PasswordPolicy policy) {
		// The cache key comes from the passed policy's account type, so that type must match the
		// stored row for the next get to reread it.
		CacheUtil.removePwdPolicyCache(policy.getAccountType());
		passwordPolicyDao.update(policy);
	}
	
	@Override
	public IPwdPolicy getPolicy(String accountName) {

		// When the security policy's password switch is off, the result is null rather than a
		// policy.
		if (!securityPolicyService.isPwdPolicyEnabled()) {
			return null;
		}
		int accountPolicyType = 0;

		// The ADMIN check comes first, so an ADMIN account that is also a manager member still
		// gets type 1. The values 1, 2 and 3 are the accountType keys passed to get.
		if (securityPolicyService.isADMIN(accountName))
			accountPolicyType = 1;
		else if (managerMemberService.isAdminMember(accountName))
			accountPolicyType = 2;
		else
			// 实际上就是普通用户
			accountPolicyType = 3;

		IPwdPolicy pwdPolicy = get(accountPolicyType);

		if (pwdPolicy != null) {
			return pwdPolicy;
		} else {
			// Reaching here means no row exists for the type. It throws because a null return
			// already means the switch is off.
			throw new PwdPolicyNotFoundException("没有找到对应的密码策略");
		}
	}

	@Override
	public IPwdEncryptor getPwdEncryptor() {
		String ENCRYPT_POLICY = "ENCRYPT_POLICY";
		// Each IPwdEncryptor bean is indexed by its own getKey; a later bean with the same key
		// replaces an earlier one.
		Map<String, IPwdEncryptor> services = new HashMap<String, IPwdEncryptor>();
		Map<String, IPwdEncryptor> beans = SpringContextHolder.getBeansOfType(IPwdEncryptor.class);
		if (beans != null && !beans.isEmpty()) {
			for (IPwdEncryptor s : beans.values()) {
				services.put(s.getKey(), s);
			}
		}
		String encryptPolicy = EIPService.getRegistryService().get(ENCRYPT_POLICY);
		// A null, empty or unmatched ENCRYPT_POLICY value falls back to the bean keyed DEFAULT,
		// which is null if there is no such bean.
		if (encryptPolicy != null && !"".equals(encryptPolicy)) {
			IPwdEncryptor encryptService = services.get(encryptPolicy);
			if (encryptService != null) {
				return encryptService;
			}
		}
		return services.get("DEFAULT");
	}
}
