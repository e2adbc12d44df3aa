/*
 * Serves account lookups, per-device login keys, password checks and password resets on top of
 * AccountEntityService and the EIPService facade. A login key is stored on the account as
 * semicolon-separated entries of the form expiry|device|uid. generatePrivateKey adds such an
 * entry, persists it and caches the account, and checkPrivateKey later matches a presented key
 * against those entries. A reset goes through findPassword, which validates tenant, account and
 * email, caches a random token mapped to the account name, and mails a link. changePassword then
 * consumes that token. The reset and password-change methods first set the tenant number on the
 * context service so the lookups that follow run for that tenant.
 */
package com.caltetor.prj.eip.account.service;

import com.caltetor.prj.eip.account.entity.AccountEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.account.service.IAccountService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.util.EncryptMD5;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jgroups.util.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class AccountService implements IAccountService {

	private static final long serialVersionUID = 1L;
	
	/** 注册状态，注册 */
    public static final String REGISTRY_ENABLED="true";
    /**
     * Passed to the cache service as lifetimes: CACHE_TIME for the account cached after key
     * generation, TOKEN_CACHE_TIME for password-reset tokens.
     */
    static final int CACHE_TIME = 172800;
    static final int TOKEN_CACHE_TIME = 7200;
    
    /**
     * 私钥长度
     */
    static final int PRIVATE_KEY_LENGTH = 40;
    
    /**
     * 私钥有效长度
     */
    static final int PRIVATE_KEY_EFFECTIVE_LENGTH = 30;
    
    /**
     * This is an account id, resolved with accountEntityService.getAccount, not a login name; the
     * admin's login name is separate and is read or changed by the admin methods below.
     */
    private static final String ADMIN_ACCOUNT_ID = "admin";
    private static final String MSG_CODE_TENANT_NOT_FOUND = "TENANT_404";
	private static final String MSG_CODE_TENANT_NOT_ACTIVE = "TENANT_100";
	private static final String MSG_CODE_ACCOUNT_NOT_FOUND = "ACCOUNT_404";
	private static final String  MSG_CODE_EMAIL_ERROR = "EMAIL_500";//电子邮箱有误
	
	/**
	 * 最大私钥集合个数
	 */
	private static final int MAX_PRIVATE_KEY_COUNT = 6;
	
	/** 前端设备名最大长度 */
    private static final int DEVICE_NAME_MAX_LENGTH = 9;
	
    @Autowired
	private AccountEntityService accountEntityService;

    /** 系统访问地址（设置 eip.base.url），找回密码邮件中的链接以它开头 */
    @Value("${eip.base.url}")
    private String baseUrl;
    
    @PreDestroy
	public void destory(){
    	
    }
  
    public Account findByName(String name) {
    	return getAccountByName(name);
	}

    /**
     * Returns null when no account has this name; otherwise fills the owner from the employee
     * service whenever a non-blank personId is set.
     */
    public AccountEntity getAccountByName(String name){
    	AccountEntity account = accountEntityService.findByAccountName(name);    	
		if(account != null && StringUtils.isNotBlank(account.getPersonId())){
			account.setOwner(EIPService.getEmpService().getEmployee(account.getPersonId()));
		}    	
    	return account;
    }
    
    /**
     * Name lookup wins over id lookup, so a string that is one account's name and another's id
     * returns the name match.
     */
    public AccountEntity getAccount(String accountIdOrName){
    	AccountEntity account = accountEntityService.findByAccountName(accountIdOrName);
    	if(account==null) {
    		account = accountEntityService.getAccount(accountIdOrName);
		}    	
    	if(account != null && StringUtils.isNotBlank(account.getPersonId())){
			account.setOwner(EIPService.getEmpService().getEmployee(account.getPersonId()));
		}
    	return account;
    }
    
    @Override
	public String generatePrivateKey(Account account,String equip,String remoteAddr) {
		if (account == null || StringUtils.isEmpty(equip) || StringUtils.isEmpty(remoteAddr)) {
			throw new NullPointerException("参数不可为空!");
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Dates are encoded as yyMMdd integers so that numeric order follows calendar order within
		// one century, which checkPrivateKey relies on.
		int now = Integer.valueOf(new SimpleDateFormat("yyMMdd").format(cal.getTime()));
		// 表单有效期
		cal.add(Calendar.MONTH, 2); // 默认两个月过期			
		int expiryDate = Integer.valueOf(new SimpleDateFormat("yyMMdd").format(cal.getTime()));
		// 生产密钥唯一标识
		String uidKey = UUID.randomUUID().toString().replaceAll("-", "")
				.substring(0, PRIVATE_KEY_EFFECTIVE_LENGTH);// 生产密钥
		// Truncated to 9 characters exactly as checkPrivateKey does, so both sides compare the
		// same device prefix.
		equip = StringUtils.substring(equip, 0, DEVICE_NAME_MAX_LENGTH);
		String allPrivateKey = expiryDate +"|"+ equip  +"|"+ uidKey;
		List<String> privateKeyList = new ArrayList<String>();
		// Prior entries are trimmed and split on ";" so the trailing ";" from the last save adds
		// no empty element, and the new entry goes first, giving newest-first order.
		if (StringUtils.isNotEmpty(account.getPrivateKeys())) {
			String[] aryPrivateKeys = account.getPrivateKeys().trim().split(";");
			CollectionUtils.addAll(privateKeyList, aryPrivateKeys);
			privateKeyList.add(0, allPrivateKey);
		} else {
			privateKeyList.add(allPrivateKey);
		}
		StringBuilder resultPrivateKey = new StringBuilder();
		// Keeps at most six entries: with six stored, the new one makes seven and the oldest, last
		// in the list, is dropped.
		for (int i = 0; i < privateKeyList.size(); i++) {
			//只获取前6条有效信息（最新在前）
			if (i < MAX_PRIVATE_KEY_COUNT) {
				resultPrivateKey.append(privateKeyList.get(i)).append(";");
			}
		}
		// The account passed in must be an AccountEntity, otherwise the cast throws
		// ClassCastException.
		AccountEntity accEntity = (AccountEntity) account;
		accEntity.setPrivateKeys(resultPrivateKey.toString());
		//更新用户密钥信息到数据库中
		Map<String, Object> updateValue = new HashMap<>();
		updateValue.put("privateKeys", accEntity.getPrivateKeys());
		Map<String,Object> whereValue = new HashMap<>();
		whereValue.put("accountId", accEntity.getAccountId());
		// Writes only the privateKeys column of the row whose accountId matches.
		accountEntityService.update(updateValue,whereValue);
		
		// Caches the updated entity under the name-based key for CACHE_TIME.
		EIPService.getCacheService().put(getCacheKeyByName(accEntity.getName()), accEntity, CACHE_TIME); 
		// Returns 40 characters: the 30 stored uid characters plus 10 from a fresh UUID;
		// checkPrivateKey requires length 40 but compares only the first 30.
		return uidKey + UUID.randomUUID().toString().substring(0,10);
	}

	@Override
	public boolean checkPrivateKey(Account account, String privateKey,String equip,String remoteAddr) {
		// Rejects a null key, any length other than 40, a null account or an account with no
		// stored entries.
		if (privateKey==null || privateKey.length() != 40 || account == null || StringUtils.isEmpty(account.getPrivateKeys())) {
			return false;
		}
		String checkPriKey = privateKey.substring(0, PRIVATE_KEY_EFFECTIVE_LENGTH);
		// An entry stays valid through its expiry day itself, since the check below uses date <=
		// expiry.
		int date = Integer.parseInt(new SimpleDateFormat("yyMMdd").format(new Date()));
		
		String[] aryPrivateKeys = account.getPrivateKeys().trim().split(";");
		equip = StringUtils.substring(equip, 0, DEVICE_NAME_MAX_LENGTH);
		// The uid part is masked as *** so secrets do not reach the log.
		EIPService.getLogService().info("表单传递的秘钥信息(有效期|设备|UUID密钥):"+date+"|"+equip+"|***");
		for (String strKey : aryPrivateKeys) {
			// The pipe is escaped because split takes a regex; entries without exactly three
			// fields are skipped, while a non-numeric first field makes Integer.valueOf throw
			// NumberFormatException.
			String[] val = strKey.split("\\|");
			EIPService.getLogService().info("缓存中保存的秘钥信息(有效期|设备|UUID密钥)："+StringUtils.substringBeforeLast(strKey, "|")+"|***");
			// Matches when the entry has not expired, the truncated device equals the stored
			// device and the key prefix equals the stored uid; the first such entry returns true.
			if (val.length == 3 && date <= Integer.valueOf(val[0])
					&& StringUtils.equals(equip, val[1])
					&& StringUtils.equals(checkPriKey, val[2])) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<Account> findByOwner(String ownerId) {
		List<Account> accounts = new ArrayList<>();
		// Copies the entity results into a new list typed as Account.
		accounts.addAll(accountEntityService.findAccountEntityByPersonId(ownerId));
		
		return accounts;
	}
	@Override
	public List<Account> findByOwner(Person owner) {
		List<Account> accounts = new ArrayList<>();		
		
		accounts.addAll(accountEntityService.findAccountEntityByPerson(owner));
				
		return accounts;
	}

	@Override
	public boolean accountExists(String accountLogin) {
		// Checks by account name only, not by id.
		AccountEntity account = accountEntityService.findByAccountName(accountLogin);
		return account != null;
	}

	@Override
	public boolean isActive(Account account) {
		// A null account is logged and counted as inactive.
		if (account == null) {
			EIPService.getLogService().error("account is null");
			return false;
		}
		
		return account.isActive();
	}
	
	/**
	 * 取AdminUser的account name
	 * @return 
	 */
	public String getAdminAccountName(){
		// Returns an empty string, not null, when the admin account does not exist.
		String accountName = "";
		AccountEntity account = accountEntityService.getAccount(ADMIN_ACCOUNT_ID);
		if(account !=null){
			accountName = account.getAccountName();
		}
		return accountName;
	}
	
	/**
	 * 更新AdminUser的login name
	 * @return
	 */
	public boolean updateAdminAccountName(String adminAccountName){
		AccountEntity account = accountEntityService.getAccount(ADMIN_ACCOUNT_ID);
		
		if(account == null){
			// Unlike enable and disable, a missing admin account here throws instead of silently
			// succeeding.
			throw new BaseRuntimeException("admin-not-found", "accountId=" + ADMIN_ACCOUNT_ID + "的数据不存在");
		}
		
		account.setAccountName(adminAccountName);
		accountEntityService.update(account);
		
		return true;
	}
	
	/**
	 * 启用AdminAccount
	 * @return
	 */
	public boolean enableAdminAccount(){
		AccountEntity account = accountEntityService.getAccount(ADMIN_ACCOUNT_ID);
		
		// Returns true even when the admin account is missing and nothing was changed.
		if(account != null){
			account.setCanUseForMobile(true);
			account.setCanUseForPc(true);
			accountEntityService.update(account);
		}
		
		return true;
	}
	
	/**
	 * 禁用AdminAccount
	 * @return
	 */
	public boolean disableAdminAccount(){
		AccountEntity account = accountEntityService.getAccount(ADMIN_ACCOUNT_ID);
		
		if(account != null){
			account.setCanUseForMobile(false);
			account.setCanUseForPc(false);
			accountEntityService.update(account);
		}
		
		return true;
	}
	

	/**
	 * 更新帐户
	 * @param account
	 */
	public void update(AccountEntity account){
		accountEntityService.update(account);
	}
	
	/**
	 * 获取缓存key
	 * @param name
	 */
	private  String getCacheKeyByName(String name){
		// For name "bob" this yields the Account class name followed by "$name=bob".
		return Account.class.getName()+"$name="+name;
	}
	
	/**
	 * 获取缓存key
	 * @param id
	 */
	private String getCacheKeyById(String id){
		return Account.class.getName()+"$id="+id;
	}

	
	/**
	 * 校验业务密码是否正确
	 * @param account
	 * @param businessPwd
	 * @return
	 */
	public boolean checkBusinessPwd(Account account,String businessPwd) {
		if (account == null) {
			EIPService.getLogService().error("account 不能为null！");
			return false;
		}
		// The account is reloaded by id, so the stored hash is compared rather than any value on
		// the passed object.
		AccountEntity accountEntity = accountEntityService.getAccount(account.getAccountId()); 
		// The plain password is hashed with MD5 and then passed through the policy encryptor, the
		// same pipeline changePassword and changeExpirePassword use when storing.
		String encryptedPwd = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(businessPwd));
		if(encryptedPwd.equals(accountEntity.getBusinessPwd())){
			return true;
		}
		return false;
	}
	
	/**
	 * 校验帐户密码是否正确
	 * @param account
	 * @param accountPwd
	 * @return
	 */
	public boolean checkAccountPwd(Account account, String accountPwd) {
		if (account == null) {
			EIPService.getLogService().error("account 不能为null！");
			return false;
		}
		AccountEntity accountEntity = accountEntityService.getAccount(account.getAccountId()); 
		// Same hashing pipeline as checkBusinessPwd, compared against the login password field
		// instead.
		String encryptedPwd = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(accountPwd));
		if(encryptedPwd.equals(accountEntity.getAccountPwd())){
			return true;
		}
		return false;
	}
	
	/**
	 *	重置密码
	 * @param tenant
	 * @param token
	 * @param passwd
	 * @see com.caltetor.prj.eip_service.account.service.IAccountService#changePassword(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IOperResult<String> changePassword(String tenant, String token, String passwd) {
		EIPService.getContextService().setTenantNo(tenant);
		// The token was cached by findPassword and maps to the account name; a missing or expired
		// token fails here.
		Object accountName = EIPService.getCacheService().get(token);
		if(accountName == null) {
			return OperResult.fail(null, "您访问的地址已失效，请重新申请！");
		}
		AccountEntity account = getAccountByName(accountName.toString());
		account.setAccountPwd(EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(passwd)));
		// Resetting the modified date restarts the clock that isExpired measures.
		account.setPasswordModifiedDate(new Date());
		update(account);
		//移除缓存记录
		EIPService.getCacheService().remove(token);
		return OperResult.succeed(null, "操作成功", null);
	}
	
	/**
	 *	修改过期密码
	 * @param tenant
	 * @param accountName
	 * @param passwd
	 * @see com.caltetor.prj.eip_service.account.service.IAccountService#changeExpirePassword(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IOperResult<String> changeExpirePassword(String tenant, String accountName, String passwd) {
		EIPService.getContextService().setTenantNo(tenant);
		// No token is required here; the caller names the account directly.
		AccountEntity account = getAccountByName(accountName);
		account.setAccountPwd(EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(new EncryptMD5().getMD5ofStr(passwd)));
		account.setPasswordModifiedDate(new Date());
		accountEntityService.update(account);
		return OperResult.succeed(null, "操作成功", null);
	}

	/**
	 *	找回密码
	 * @param accountName
	 * @param tenant
	 * @param email
	 * @return
	 * @see com.caltetor.prj.eip_service.account.service.IAccountService#findPassword(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public IOperResult<String> findPassword(String accountName, String tenant, String email) {
		OperResult<String> result = new OperResult<>();
		// checkTenant returns failure code TENANT_404 when the tenant is unknown and TENANT_100
		// when it is inactive.
		result = checkTenant(tenant);
		if(!result.getIsSuccessful()) {
			return result;
		}
		//切换到当前租户查询
		EIPService.getContextService().setTenantNo(tenant);
		Account account = getAccountByName(accountName);
		if(account == null) {
			result.setSuccessful(false);
			result.setMsgCode(MSG_CODE_ACCOUNT_NOT_FOUND);
			return result;
		}
		//检验邮箱
		if(account.getOwner() == null || account.getOwner().getEmail() == null || !account.getOwner().getEmail().equals(email)) {
			result.setSuccessful(false);
			result.setMsgCode(MSG_CODE_EMAIL_ERROR);
			return result;
		}
		if(account != null && account.getName().equals(accountName)) {
			//以UUID为key缓存用户名，并将重置链接发往对应邮箱
			String cacheKey = UUID.randomUUID().toString();
			// The token maps to the account name for TOKEN_CACHE_TIME, and changePassword reads it
			// back.
			EIPService.getCacheService().put(cacheKey, accountName, TOKEN_CACHE_TIME,true);
			String mailSubject = "找回密码（全面预算系统）";
			// The mail body is the reset link, baseUrl followed by /service/eip/account/passwd/,
			// the tenant and the token.
			String mailContent = baseUrl + "/service/eip/account/passwd/"+ tenant+"/"+cacheKey;
			System.out.println(mailSubject);
			EIPService.getLogService().debug(mailSubject);
            EIPService.getEmailService().send(email, mailSubject, mailContent);
            // Returns the successful result from checkTenant with this message set.
            result.setMessage("申请成功，请登录邮箱找回密码！");
			return result;
		}
		return OperResult.fail(null, "您输入的用户信息不正确，请重新输入！");
	}


	/**
	 * 是否过期
	 * @param account
	 * @return
	 */
	public boolean isExpired(Account account) {
		// Milliseconds per day, 86,400,000, used to turn the age of the password into whole days.
		int DAY_LENGTH = 24*60*60*1000;
		boolean isExpired = true;
	
		// getAccount tries the value as a name before as an id; the fallback then tries the
		// account's name.
		AccountEntity accountEntity = getAccount(account.getAccountId());
		
		// An account found by neither lookup stays counted as expired.
		if (accountEntity == null) {
			accountEntity = getAccountByName(account.getName());
		}
		
		if (accountEntity != null) {
			IPwdPolicy pwdPolicy = EIPService.getPwdPolicyService().getPolicy(accountEntity.getAccountId());
		
			// Without a password policy the password never expires.
			if (pwdPolicy == null) {
				isExpired = false;
			} else {
				long modifiedTime = 0;
				Date passwordModifiedDate = accountEntity.getPasswordModifiedDate();
				// A null modified date leaves modifiedTime at 0, so the age is counted from the
				// epoch and comes out as expired under any realistic valid period.
				if(passwordModifiedDate != null) {
					modifiedTime = passwordModifiedDate.getTime();
				}
				final int modifiedDays = (int) ((new Date().getTime()-modifiedTime)/DAY_LENGTH);
			
				// Integer division drops partial days; with a 90-day period, 90 days old is not
				// expired and 91 is.
				isExpired = modifiedDays > pwdPolicy.getPwdValidPeriod();
			}
		}
		
		return isExpired;
	}
	
	/**
	 * 校验租户有效性
	 * @param tenantNo
	 * @return
	 */
	private OperResult checkTenant(String tenantNo) {
		ITenant tenant = EIPService.getTenantService().getTenantByNo(tenantNo);
		if(tenant == null) {
			// The message is empty; callers tell the failures apart by message code.
			return OperResult.fail(MSG_CODE_TENANT_NOT_FOUND, "");
		}
		if(!EIPService.getTenantService().isActive(tenant)) {
			return OperResult.fail(MSG_CODE_TENANT_NOT_ACTIVE, "");
		}
		
		return OperResult.succeed(null);
	}
	@Override
	public Account getDefaultAccount(Person person) {
		// Delegates straight to the entity service, as getAccounts below does.
		return accountEntityService.getDefaultAccount(person);
	}
	@Override
	public List<Account> getAccounts(Person person) {
		return accountEntityService.getAccounts(person);
	}

}
