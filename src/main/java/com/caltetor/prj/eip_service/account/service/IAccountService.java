/*
 * Contract for account lookup and account checks. Accounts are found by name, id or owner, either
 * as an owner id or as a Person. It also covers status and expiry checks and the generation and
 * checking of a login private key. Administrator account handling and three password flows close
 * it, each returning an IOperResult<String>.
 */
package com.caltetor.prj.eip_service.account.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.io.Serializable;
import java.util.List;

/**
 * AccountService.
 *
 */
public interface IAccountService extends Serializable {

	/* 私密性口令长度 */
	public static final int PRIVATE_KEY_LENGTH = 40;

	public Account findByName(String accountName);

	public Account getAccountByName(String accountName);

	public Account getAccount(String accountId);

	/**
	 * Returns one account for the owner, whereas getAccounts(Person) below returns a List for the
	 * same owner.
	 */
	public Account getDefaultAccount(Person ownerPerson);

	public List<Account> getAccounts(Person ownerPerson);

	/**
	 * The owner lookup is overloaded: this form takes the owner id as a string, and the next takes
	 * the Person.
	 */
	public List<Account> findByOwner(String ownerId);

	public List<Account> findByOwner(Person ownerPerson);

	/**
	 * The argument is the login name, not the account id used by getAccount.
	 */
	public boolean accountExists(final String accountLoginName);

	public boolean isActive(Account account);

	/**
	 * 检查登录私密性口令
	 *
	 * @param account
	 * @param privateKey
	 * @param dateTime
	 * @param ip
	 * @return
	 */
	public boolean checkPrivateKey(Account account, String privateKey, String dateTime, String ip);

	/**
	 * Takes the same account, dateTime and ip inputs as checkPrivateKey, which verifies a key
	 * against those values. The interface declares PRIVATE_KEY_LENGTH as 40.
	 */
	public String generatePrivateKey(Account account, String dateTime, String ip);

	/**
	 * 取得管理员帐号登录名
	 * @return
	 */
	public String getAdminAccountName();

	/**
	 * 更新管理员帐号登录名
	 * @param adminAccountName
	 * @return
	 */
	public boolean updateAdminAccountName(String adminAccountName);

	/**
	 * 激活管理员帐号
	 * @return
	 */
	boolean enableAdminAccount();

	/**
	 * 禁用管理员帐号
	 * @return
	 */
	boolean disableAdminAccount();


	/**
	 * 判断帐号是否过期
	 * @param account
	 * @return 是否过期
	 */
	public boolean isExpired(Account account);

	/**
	 * 检查业务密码
	 * @param account
	 * @param businessPwd
	 * @return 是否通过
	 */
	public boolean checkBusinessPwd(Account account, String businessPwd);

	/**
	 * 以找回密码的令牌重置密码
	 */
	public IOperResult<String> changePassword(String tenant, String token, String passwd);

	/**
	 * 修改过期密码
	 */
	public IOperResult<String> changeExpirePassword(String tenant, String accountName, String passwd);

	/**
	 * 找回密码：校验帐号与邮箱后发送重置链接
	 */
	public IOperResult<String> findPassword(String accountName, String tenant, String email);

}
