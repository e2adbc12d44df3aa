/*
 * Manages person accounts: it creates, edits and deletes them, resets and changes passwords, and
 * switches the mobile and PC usability flags, with every read and write going through
 * AccountEntityDao. Passwords are stored as the password-policy encryptor's output over an MD5
 * digest of the plain text. When a default password is needed, the person's password policy
 * supplies it if its value is non-blank, otherwise DEFAULT_PWD is used. The default-account flag
 * is kept consistent by addAccount, updateAccount and delete together. Mutating methods run in
 * "transactionManager_sys" transactions and write action entries to the "EIP_DEPT" log.
 */
package com.caltetor.prj.eip.account.service;

import com.caltetor.prj.eip.account.dao.AccountEntityDao;
import com.caltetor.prj.eip.account.entity.AccountEntity;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip.emp.service.EmployeeService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.EncryptMD5;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Spring singleton whose only state is the injected collaborators and a constant, so concurrent
 * calls share nothing mutable in this class.
 */
@Service
public class AccountEntityService {


	@Autowired
	private AccountEntityDao accountEntityDao;

	@Autowired
	private DeptPostEmpService deptPostEmpService;

	@Autowired
	private EmployeeService employeeService;
	// 默认密码
	private static final String DEFAULT_PWD = "123456";

	/**
	 * addAccount relies on this lookup for its uniqueness check, so whatever name matching the DAO
	 * applies decides what counts as a duplicate.
	 */
	public AccountEntity findByAccountName(String accountName) {
		return this.accountEntityDao.findByAccountName(accountName);
	}
	/**
	 * 判断用户账号是否唯一。
	 *
	 * @param personId
	 * @param accountName
	 * @return
	 */
	public boolean checkAccountNameOnly(String personId, String accountName) {
	    // The name passes when no account has it, or when the existing account belongs to the same
	    // person, so editing one's own account is allowed. Any exception is logged and yields
	    // false. For example, a null personId meeting an existing account throws a
	    // NullPointerException here and is reported as not unique.
	    try{
	        AccountEntity account = accountEntityDao.findByAccountName(accountName);
	        if (account == null) {
	            return true;
	        } else {
	            // 账号本身修改验证通过，返回True
	            return personId.equals(account.getPersonId());
	        }
	    }catch(Exception e){
	        EIPService.getLogService().error(e.getMessage());
	        return false;
	    }
	}

	/**
	 *  根据id查询账号
	 * @param accountId
	 * @return
	 */
	public AccountEntity getAccount(String accountId){
		return this.accountEntityDao.get(accountId);
	}

	/**
	 * 获得PwdPolicy
	 *
	 * @param accountName
	 * @return IPwdPolicy
	 */
	public IPwdPolicy getIPwdPolicy(String accountName) {
		return EIPService.getPwdPolicyService().getPolicy(accountName);
	}

	/**
	 * 默认密码从密码策略中获取，如果获取不到，使用123456
	 */
	@Transactional("transactionManager_sys")
	public String addAccount(AccountEntity account, UserProfile userProfile) {
		// The result is the new account id on success, "ACCOUNT_EXISTS" when the name is taken,
		// and "ERROR" for null or blank input or any failure.
		String result = "ERROR";
		if (account == null) {
			EIPService.getLogService().error("\u4fdd\u5b58\u5e10\u53f7\u5931\u8d25\uff0c\u5e10\u53f7\u5bf9\u8c61\u4e3anull!");
			return result;
		}
		// Blank names are rejected before any database access. The trimmed name is used for the
		// lookup and the policy, but the entity is saved with the name exactly as supplied.
		String accountName = CommonUtil.trim(account.getAccountName());
		if (accountName.length() == 0) {
			EIPService.getLogService().error("\u4fdd\u5b58\u5e10\u53f7\u5931\u8d25\uff0c\u5e10\u53f7\u4e3a\u7a7a!");
			return result;
		}
		try {
			AccountEntity accountEntity = this.findByAccountName(accountName);
			// 登录名必须唯一
			if (accountEntity == null) {
				// The policy value replaces the fallback only when it is non-blank after trimming,
				// and the trimmed form is what gets hashed.
				String defaultPwd = DEFAULT_PWD;
				// 从密码策略获取默认密码
				IPwdPolicy pwdPolicy = this.getIPwdPolicy(accountName);
				if (pwdPolicy != null && CommonUtil.trim(pwdPolicy.getDefaultPwd()).length() > 0) {
					defaultPwd = CommonUtil.trim(pwdPolicy.getDefaultPwd());
				}

				// Only blank passwords are replaced with the hashed default. A non-blank value is
				// saved unchanged, with no hashing in this method.
				if(CommonUtil.trim(account.getAccountPwd()).length()==0) {
					String encryptPwd = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(defaultPwd));
					account.setAccountPwd(encryptPwd);
				}
				if(CommonUtil.trim(account.getBusinessPwd()).length()==0) {
					String encryptBusiPwd = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(defaultPwd));
					account.setBusinessPwd(encryptBusiPwd);
				}
				account.setPasswordModifiedDate(new Date());

				// The check runs before save, so the new account is not counted. A person's first
				// account therefore becomes the default, and any later one does not.
				if (CollectionUtils.isEmpty(findAccountEntityByPersonId(account.getPersonId()))) {
				    account.setIsDefault(true);
				} else {
				    account.setIsDefault(false);
				}
				// When the security policy service reports this mode enabled, new accounts always
				// start forbidden and the registry setting is ignored. Otherwise the registry flag
				// IS_ACCOUNT_DEFAULT_ACTIVE decides whether they start active.
				if (EIPService.getSecurityPolicyService().isThreeMembersEnabled()) {
					// 三员启用情况下，默认为禁用
					account.setForbidden(true);
				} else {
					if(EIPService.getRegistryService().getBoolean("IS_ACCOUNT_DEFAULT_ACTIVE")) {
						account.setForbidden(false);
					}else {
						account.setForbidden(true);
					}
				}
				accountEntityDao.save(account);

				String action = "\u5e10\u53f7-\u65b0\u589e";
				String message = String.format("\u521b\u5efa\u4e86\u5e10\u53f7\uff1a%s", account.getAccountName());
				EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);

				// Only a default account is pushed to the person's dept-post-emp rows. Non-default
				// accounts leave those rows as they were.
				if (account.getIsDefault()) {
				    deptPostEmpService.reValueAccountIdForDeptPostEmp(account.getPersonId(), account.getAccountId());
				}

				result = account.getAccountId();
			} else {
				result = "ACCOUNT_EXISTS";
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			result = "ERROR";
		}
		return result;
	}

	/**
	 * 更新账号并重新加密密码，密码为空时使用默认密码
	 * @param account
	 * @return
	 * @throws Exception
	 */
	@Transactional("transactionManager_sys")
	public String updateNewAccount(AccountEntity account, UserProfile userProfile) throws Exception {
		// The name, both passwords and the signature are copied from the argument onto the stored
		// entity. The passwords arrive as plain text and are hashed below, unlike in addAccount.
		String result = "ERROR";
		if (account == null) {
			EIPService.getLogService().error("\u4fdd\u5b58\u5e10\u53f7\u5931\u8d25\uff0c\u5e10\u53f7\u5bf9\u8c61\u4e3anull!");
			return result;
		}
		AccountEntity accountEntity = accountEntityDao.get(account.getAccountId());
		accountEntity.setAccountName(account.getAccountName());
		accountEntity.setAccountPwd(account.getAccountPwd());
		accountEntity.setBusinessPwd(account.getBusinessPwd());
		accountEntity.setElectronicSignature(account.getElectronicSignature());
		// 修改用户密码密码为空：缺省认为默认密码
		if (CommonUtil.trim(accountEntity.getAccountPwd()).length() == 0) {
			String defaultPwd = DEFAULT_PWD;
			// 从密码策略获取默认密码
			IPwdPolicy pwdPolicy = this.getIPwdPolicy(accountEntity.getAccountName());
			if (pwdPolicy != null && CommonUtil.trim(pwdPolicy.getDefaultPwd()).length() > 0) {
				defaultPwd = CommonUtil.trim(pwdPolicy.getDefaultPwd());
			}
			accountEntity.setAccountPwd(defaultPwd);
		}
		// A blank business password copies the account password while it is still plain text, so
		// both get the same hash. For example, if both are blank, both end up as the policy
		// default.
		if (CommonUtil.trim(accountEntity.getBusinessPwd()).length() == 0) {
			accountEntity.setBusinessPwd(accountEntity.getAccountPwd());
		}
		// 进行加密
		String encryptPwd = EIPService.getPwdPolicyService().getPwdEncryptor()
				.encrypt(new EncryptMD5().getMD5ofStr(accountEntity.getAccountPwd()));
		String encryptBusiPwd = EIPService.getPwdPolicyService().getPwdEncryptor()
				.encrypt(new EncryptMD5().getMD5ofStr(accountEntity.getBusinessPwd()));

		accountEntity.setAccountPwd(encryptPwd);
		accountEntity.setBusinessPwd(encryptBusiPwd);
		accountEntity.setPasswordModifiedDate(new Date());

		accountEntityDao.saveOrUpdate(accountEntity);
		result = accountEntity.getAccountId();
		return result;
	}

	@Transactional("transactionManager_sys")
	public String saveAccount(AccountEntity account, String recordId, UserProfile userProfile) throws Exception {
		// addAccount is called through this, so it runs inside this method's transaction, and its
		// rollback-only mark applies to the whole save. Linking happens only when the result
		// equals the account id, meaning it is neither "ERROR" nor "ACCOUNT_EXISTS", and when
		// recordId and personId are both non-blank.
		String result = this.addAccount(account, userProfile);
		if (result.equals(account.getAccountId()) && StringUtils.isNotBlank(recordId) && StringUtils.isNotBlank(account.getPersonId())) {
			// 设置到岗人员账号，
			DeptPostEmp deptPostEmp = this.deptPostEmpService.get(recordId);
			if (deptPostEmp != null) {
				deptPostEmp.setAccountId(account.getAccountId());
				this.deptPostEmpService.saveOrupdate(deptPostEmp);
			}
		}

		return result;
	}

	/**
	 *  帐号修改：可以修改默认、帐号名、电子签名
	 *
	 * @param accountId
	 * @param strDefault
	 * @param accountName
	 * @param electronicSignature
	 */
	@Transactional("transactionManager_sys")
	public void updateAccount(String accountId, String strDefault, String accountName, String electronicSignature, UserProfile userProfile) {
		// A blank strDefault leaves the default flag as it is. Boolean.parseBoolean yields true
		// only for "true" in any letter case, so a value such as "yes" clears the flag.
		AccountEntity account = accountEntityDao.get(accountId);
		String oldAccountName = account.getAccountName();
		boolean isDefault = false;
		if (CommonUtil.trim(strDefault).length() > 0) {
			// 默认状态不为空
			isDefault = Boolean.parseBoolean(strDefault);
			if (isDefault) {
				// Before this account is marked default, a different account holding the flag for
				// the same person loses it.
				AccountEntity defaultAccount = this.accountEntityDao.getDefaultAccount(account.getPersonId());	
				if ((defaultAccount != null)  && (!defaultAccount.getAccountId().equals(account.getAccountId()))) {
					defaultAccount.setIsDefault(false);
					this.accountEntityDao.update(defaultAccount);
				}
			}
			account.setIsDefault(isDefault);
		}
		// A blank name or signature leaves the stored value unchanged, so these parameters can
		// only set a value, never clear it.
		if (CommonUtil.trim(accountName).length() > 0) {
			account.setAccountName(accountName);
		}
		if (CommonUtil.trim(electronicSignature).length() > 0) {
			account.setElectronicSignature(electronicSignature);
		}
		this.accountEntityDao.update(account);
		// The name captured before the update is compared with the name after it, and a log entry
		// is written only when they differ.
		if (!oldAccountName.equals(account.getAccountName())) {
			String action = "\u5e10\u53f7-\u53d8\u66f4";
			String message = String.format("\u5e10\u53f7\uff1a%s \u53d8\u66f4\u4e3a\uff1a%s", oldAccountName, account.getAccountName());
			EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);
		}
	}

	@Transactional("transactionManager_sys")
	public void delete(String personId, String accountId) {
	    // The entity is read before deletion because its default flag is still needed after the
	    // row is gone.
	    AccountEntity currAccount = accountEntityDao.get(accountId);
	    accountEntityDao.delete(accountId);
	    deptPostEmpService.deleteAccount(personId, accountId);
	    // When the default account is deleted, the first account that findByOwner returns is
	    // promoted to default. The DAO decides that order, and nothing happens if the person has
	    // no accounts left.
	    if (currAccount.getIsDefault()) {
	        List<AccountEntity> accountLst = this.accountEntityDao.findByOwner(personId);
	        if (CollectionUtils.isNotEmpty(accountLst)) {
	            AccountEntity account = accountLst.get(0);
	            account.setIsDefault(true);
	            accountEntityDao.saveOrUpdate(account);
	        }
	    }
	}

	/**
	 * 设置当前到岗人员所有帐号是否可用<br>
	 * 只有设置帐号权限的人才有权限进行设置
	 *
	 * 权限 SETVALACCOUNT
	 *
	 * @param empIds
	 * @param canUseForMobile
	 * @param canUseForPc
	 */
	@Transactional("transactionManager_sys")
	public Map<String, Object> updateAccountsStatus(String empIds, String canUseForMobile, String canUseForPc, UserProfile userProfile) {
		Map<String, Object> result = new HashMap<String, Object>();
		String noAccessEmpNames = "";

		HashSet<String> empIdsSet = new HashSet<String>();
		// IDs are comma-separated. Blank entries are skipped, and the HashSet drops duplicates, so
		// "a,,a" processes "a" once. Entries are not trimmed, so " a" and "a" count as different
		// IDs.
		String[] idLst = empIds.split(",");
		for(String empId : idLst) {
			// 不能为空
			if(StringUtils.isBlank(empId)) {
				continue;
			}
			empIdsSet.add(empId);
		}
		String msgEmpNames = "";
		// HashSet iteration order decides the order of names in both the log message and the
		// returned list.
		for(String empId : empIdsSet) {
			// 查询是否具有权限
			Employee emp = employeeService.getEmployee(empId);
			if(emp == null) {
				continue;
			}
			// An employee without a company, or one whose company department the user may not
			// access under SETVALACCOUNT, is collected into noAccessEmpNames and left unchanged.
			// Unknown IDs are skipped without being reported.
			boolean canAccess = emp.getCompany() != null && AuthUtil.canAccess(userProfile, "SETVALACCOUNT", emp.getCompany().getDeptId());
			if(canAccess == false) {
				if(StringUtils.isBlank(noAccessEmpNames)) {
					noAccessEmpNames = emp.getName();
				} else {
					noAccessEmpNames += "\u3001" + emp.getName(); 
				}
				continue;
			}
			// 组合消息
			if(StringUtils.isNotBlank(msgEmpNames)) {
				msgEmpNames += "\u3001";
			}
			msgEmpNames += "\u201c" + emp.getName() + "\u201d";
			// 取出所有的对应数据
			List<AccountEntity> accountLst = this.accountEntityDao.findBy("personId", empId);
			for(AccountEntity account: accountLst) {
				if (CommonUtil.trim(canUseForMobile).length() > 0) {
					account.setCanUseForMobile(Boolean.parseBoolean(canUseForMobile));
				}
				if (CommonUtil.trim(canUseForPc).length() > 0) {
					account.setCanUseForPc(Boolean.parseBoolean(canUseForPc));
				}
				accountEntityDao.update(account);
			}
		}

		// 记录日志
		if(StringUtils.isNotBlank(msgEmpNames)) {
			// Each non-blank flag goes into operType when it is true and into disableType when it
			// is false. Up to two entries are written. For example, canUseForPc "true" with
			// canUseForMobile "false" yields both an activation entry and a disable entry. When
			// both parameters are blank, operType stays blank, so the disable entry is still
			// written, with an empty type.
			String operType = "";
			String disableType = "";
			if (CommonUtil.trim(canUseForPc).length() > 0) {
				if (Boolean.parseBoolean(canUseForPc)) {
					operType = "PC\u7aef";
				} else {
					disableType = "PC\u7aef";
				}
			}
			if (CommonUtil.trim(canUseForMobile).length() > 0) {
				if (Boolean.parseBoolean(canUseForMobile)) {
					if(StringUtils.isNotBlank(operType)) {
						operType += "\u548c";
					}
					operType += "\u79fb\u52a8\u7aef";
				} else {
					if(StringUtils.isNotBlank(disableType)) {
						disableType += "\u548c";
					}
					disableType += "\u79fb\u52a8\u7aef";
				}
			}
			
			if(StringUtils.isNotBlank(operType)) {
				String action = "\u5e10\u53f7-\u6279\u91cf\u6fc0\u6d3b";
				String message = String.format("%s\u7684%s\u7684\u5168\u90e8\u5e10\u53f7\u88ab\u6fc0\u6d3b", msgEmpNames, operType);
				EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);
			}
			if(StringUtils.isNotBlank(disableType) || StringUtils.isBlank(operType)) {
				String action = "\u5e10\u53f7-\u6279\u91cf\u7981\u7528";
				String message = String.format("%s\u7684%s\u7684\u5168\u90e8\u5e10\u53f7\u88ab\u7981\u7528", msgEmpNames, disableType);
				EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);
			}
		}
		// The caller receives only the names refused for lack of permission. It is an empty string
		// when every found employee was processed.
		result.put("noAccessEmpNames", noAccessEmpNames);
		return result;
	}
	
	/**
	 * 更新帐号可用状态
	 * 
	 * @param accountId
	 * @param canUseForMobile
	 * @param canUseForPc
	 */
	@Transactional("transactionManager_sys")
	public String updateAccountsStatusById(String accountId, String canUseForMobile, String canUseForPc, UserProfile userProfile) {
		// A blank id returns a code string. On success the result is the empty string.
		String result = "";
		if(StringUtils.isBlank(accountId)) {
			EIPService.getLogService().error("\u5e10\u53f7\u4e3a\u7a7a, \u4e0d\u80fd\u8fdb\u884c\u4fee\u6539!");
			return "SUPP-0007";
		}
		AccountEntity account = getAccount(accountId);
		// 移动端
		if (CommonUtil.trim(canUseForMobile).length() > 0) {
			boolean status = Boolean.parseBoolean(canUseForMobile);
			account.setCanUseForMobile(status);
			this.accountEntityDao.saveOrUpdate(account);
			if(status) {
				String action = "\u5e10\u53f7-\u6fc0\u6d3b";
				String message = String.format("\u5e10\u53f7\uff1a%s\uff08%s\uff09\u88ab\u6fc0\u6d3b", account.getAccountName(), "\u624b\u673a\u7aef");
				EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);
			} else {
				String action = "\u5e10\u53f7-\u7981\u7528";
				String message = String.format("\u5e10\u53f7\uff1a%s\uff08%s\uff09\u88ab\u7981\u7528", account.getAccountName(), "\u624b\u673a\u7aef");
				EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);
			}
		}
		if (CommonUtil.trim(canUseForPc).length() > 0) {
			boolean status = Boolean.parseBoolean(canUseForPc);
			account.setCanUseForPc(status);
			this.accountEntityDao.saveOrUpdate(account);
			if(status) {
				String action = "\u5e10\u53f7-\u6fc0\u6d3b";
				String message = String.format("\u5e10\u53f7\uff1a%s\uff08%s\uff09\u88ab\u6fc0\u6d3b", account.getAccountName(), "PC\u7aef");
				EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);
			} else {
				String action = "\u5e10\u53f7-\u7981\u7528";
				String message = String.format("\u5e10\u53f7\uff1a%s\uff08%s\uff09\u88ab\u7981\u7528", account.getAccountName(), "PC\u7aef");
				EIPService.getLogService("EIP_DEPT").info(userProfile, action, message, null, null);
			}
		}
		
		return result;
	}
	
	/**
	 * 查询账号列表(包括默认帐号和非默认帐号)
	 * @param person
	 * @return
	 */
	public List<AccountEntity> findAccountEntityByPerson(Person person) {
		// A null person yields null here, while the id-based variant always returns a list,
		// possibly empty.
		if (person != null) {
			return this.findAccountEntityByPersonId(person.getPersonId());
		} else {
			return null;
		}
	}

	public List<AccountEntity> findAccountEntityByPersonId(String personId) {
		List<AccountEntity> accounts = this.accountEntityDao.findByOwner(personId);
		if(accounts==null) {
			accounts = new ArrayList<>();
		}
		return accounts;
	}
	
	/**
	 * 将帐号密码重置为默认密码
	 *
	 * @param accountId
	 */
	@Transactional("transactionManager_sys")
	public boolean resetPassword(String accountId) {
		// The policy lookup has its own catch, so a policy failure falls back to DEFAULT_PWD
		// instead of aborting the reset. Other exceptions are logged and return false. Only the
		// account password is reset, and the business password is left as it was.
		try {
			AccountEntity account = this.accountEntityDao.get(accountId);
			String defaultPwd = DEFAULT_PWD;
			try {
				IPwdPolicy pwdPolicy = this.getIPwdPolicy(account.getAccountName());
				if (pwdPolicy != null && CommonUtil.trim(pwdPolicy.getDefaultPwd()).length() > 0) {
					defaultPwd = CommonUtil.trim(pwdPolicy.getDefaultPwd());
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			String encryptPwd = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(defaultPwd));
			account.setAccountPwd(encryptPwd);
			account.setPasswordModifiedDate(new Date());
			this.accountEntityDao.update(account);
			return true;
		} catch (Exception e) {
			EIPService.getLogService().error(e.getMessage());
			return false;
		}
	}
	public AccountEntity getDefaultAccount(String personId) {
		return accountEntityDao.getDefaultAccount(personId);
	}

	/**
	 * 更新账号状态
	 *
	 * @param empId
	 * @param enable
	 */
	@Transactional("transactionManager_sys")
	public void updateAccountStatus(String empId, boolean enable) {
		// The DAO applies the change to the employee's accounts. No permission check or log entry
		// happens here.
		accountEntityDao.updateAccountStatus(empId, enable);
	}

	/**
	 * 修改账号新密码
	 *
	 * @param accountId
	 * @param newAccountPwd
	 * @param pwdStrength
	 */
	@Transactional("transactionManager_sys")
	public void updateAccountPwd(String accountId, String newAccountPwd, int pwdStrength) {
		// newAccountPwd must be plain text, because it is hashed here. pwdStrength is stored as
		// given and not computed. The password-modified date is left unchanged, unlike in
		// resetPassword.
		AccountEntity account = this.getAccount(accountId);
		String encryptPwd = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(newAccountPwd));
		account.setAccountPwd(encryptPwd);
		account.setPwdStrength(pwdStrength);
		accountEntityDao.update(account);
	}

	/**
	 * 修改业务密码新密码
	 *
	 * @param accountId
	 * @param newBusinessPwd
	 */
	@Transactional("transactionManager_sys")
	public void updateBusinessPwd(String accountId, String newBusinessPwd) {
		// The business password is hashed with the same chain as the account password, and no date
		// or strength is recorded.
		AccountEntity account = this.getAccount(accountId);
		String encryptPwd = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(newBusinessPwd));
		account.setBusinessPwd(encryptPwd);
		accountEntityDao.update(account);
	}

	@Transactional("transactionManager_sys")
	public void update(AccountEntity accountEntity) {
		// These are direct DAO writes with no hashing, so any password field passed in is stored
		// as given.
		accountEntityDao.update(accountEntity);
	}

	@Transactional("transactionManager_sys")
	public void update(Map<String, Object> updateValue, Map<String, Object> whereValue) {
		// The keys and values of both maps go to the DAO as they are: updateValue gives the
		// columns to set, and whereValue selects the rows.
		accountEntityDao.update(updateValue, whereValue);
	}


	/**
	 * A null person returns null without querying. Otherwise the result is the DAO's default
	 * account for that person id.
	 */
	public Account getDefaultAccount(Person person) {
		if (person == null) {
			return null;
		}
		return accountEntityDao.getDefaultAccount(person.getPersonId());
	}


	public List<Account> getAccounts(Person person) {
		if (person == null) {
			return null;
		}
		// This can return null, either for a null person or when the DAO returns null, unlike
		// findAccountEntityByPersonId, which never does.
		return accountEntityDao.getAccounts(person.getPersonId());
	}
	
}
