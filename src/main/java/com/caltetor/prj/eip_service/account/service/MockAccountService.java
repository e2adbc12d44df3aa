/*
 * Implements IAccountService without any backing store. Every method that returns an account, list
 * or string returns null, and every boolean method returns false. The void recordLogon does
 * nothing. The three password operations each return a failed OperResult carrying the same fixed
 * message. Callers must handle null accounts and lists, and any existence, activity or key check
 * this class answers comes out negative.
 */
package com.caltetor.prj.eip_service.account.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.Date;
import java.util.List;

/**
 * MockAccountService.
 *
 */
public class MockAccountService implements IAccountService {

	/**
	 * Required because IAccountService extends Serializable. The fixed value keeps serialized
	 * instances readable for as long as it stays unchanged.
	 */
	private static final long serialVersionUID = 201610311618L;

	/**
	 * Not declared in IAccountService. The logon details passed in are discarded.
	 */
	public void recordLogon(String accountId, int logonMode, String hardwareId, Date logonTime, String ip) {
	}

	@Override
	public Account findByName(String accountName) {
		return null;
	}

	public List<Account> getAccounts() {
		return null;
	}

	public List<Account> getAllAccounts() {
		return null;
	}

	@Override
	public Account getAccount(String id) {
		return null;
	}

	public Account getAccountByLogin(String loginName) {
		return null;
	}

	@Override
	public List<Account> findByOwner(String ownerID) {
		return null;
	}

	@Override
	public List<Account> findByOwner(Person owner) {
		return null;
	}

	/**
	 * A Dept overload beside the interface's Person overload, and also null.
	 */
	public List<Account> getAccounts(Dept ownerDept) {
		return null;
	}

	@Override
	public boolean accountExists(String accountLoginName) {
		return false;
	}

	@Override
	public boolean isActive(Account account) {
		return false;
	}

	public boolean keyRegToAccount(String keyID, String accountId) {
		return false;
	}

	public Account findBufferByName(String accountName) {
		return null;
	}

	public Account getBufferAccount(String accountId) {
		return null;
	}

	@Override
	public boolean checkPrivateKey(Account account, String privateKey, String dateTime, String ip) {
		return false;
	}

	@Override
	public String generatePrivateKey(Account account, String dateTime, String ip) {
		return null;
	}

	@Override
	public Account getAccountByName(String name) {
		return null;
	}

	@Override
	public String getAdminAccountName() {
		return null;
	}

	@Override
	public boolean updateAdminAccountName(String adminAccountName) {
		return false;
	}

	@Override
	public boolean enableAdminAccount() {
		return false;
	}

	@Override
	public boolean disableAdminAccount() {
		return false;
	}

	@Override
	public boolean isExpired(Account account) {
		return false;
	}

	@Override
	public boolean checkBusinessPwd(Account account, String businessPwd) {
		return false;
	}

	@Override
	public Account getDefaultAccount(Person ownerPerson) {
		return null;
	}

	@Override
	public List<Account> getAccounts(Person ownerPerson) {
		return null;
	}

	@Override
	public IOperResult<String> changePassword(String tenant, String token, String passwd) {
		// Reports failure through the result object with an empty first argument rather than
		// throwing, so the caller reads the message from IOperResult.
		return OperResult.fail("", "未找到帐号服务");
	}

	@Override
	public IOperResult<String> changeExpirePassword(String tenant, String accountName, String passwd) {
		return OperResult.fail("", "未找到帐号服务");
	}

	@Override
	public IOperResult<String> findPassword(String accountName, String tenant, String email) {
		return OperResult.fail("", "未找到帐号服务");
	}

}
