/*
 * Stores, reads and prunes per-account logon records through AccountLogonDao: recordLogon saves
 * one record per call, getLastLogon returns the second entry of an account's list, and
 * deleteAccountLogon keeps at most the last two entries of each account's list. Saving and pruning
 * run under the transactionManager_sys transaction manager.
 */
package com.caltetor.prj.eip.logon.service;

import com.caltetor.prj.eip.logon.dao.AccountLogonDao;
import com.caltetor.prj.eip.logon.entity.AccountLogon;
import com.caltetor.prj.eip_service.EIPService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LogonRecordService {

	@Autowired
	private AccountLogonDao accountLogonDao;

	/**
	 * 保存帐号登录信息
	 * @param accountId
	 * @param deviceType
	 * @param browserType
	 * @param logonDate
	 * @param logonIp
	 */
	@Transactional("transactionManager_sys")
	public void recordLogon(
			String accountId,
			int deviceType,
			String browserType,
			Date logonDate,
			String logonIp) {
		// isBlank rejects null, empty and whitespace-only ids; the error is only logged and
		// nothing is saved, so the caller gets no exception.
		if (StringUtils.isBlank(accountId)) {
			EIPService.getLogService().error("保存帐号登录信息时，帐号不能为空");
			return;
		}

		AccountLogon accountLogon = new AccountLogon();
		accountLogon.setAccountId(accountId);
		accountLogon.setDeviceType(deviceType);
		accountLogon.setBrowserType(browserType);
		accountLogon.setLogonDate(logonDate);
		accountLogon.setLogonIp(logonIp);

		// 保存
		accountLogonDao.save(accountLogon);
	}

	/**
	 * 获取上次登录信息
	 * @param accountId
	 * @return
	 */
	public AccountLogon getLastLogon(String accountId) {
		if (accountId == null) {
			EIPService.getLogService().error("获取帐号登录信息时，帐号不能为空");
			return null;
		}

		List<AccountLogon> accountLogons = accountLogonDao.findByAccountId(accountId);
		// Index 1 is taken, not 0: with zero or one record the result is null, and with three it
		// is the middle one.
		if (CollectionUtils.isNotEmpty(accountLogons) && accountLogons.size() > 1) {
			return accountLogons.get(1);
		}

		return null;
	}

	/**
	 * 删除多余登录信息
	 */
	@Transactional("transactionManager_sys")
	public void deleteAccountLogon() {

		List<String> accountIds = accountLogonDao.getAllAccountId();
		if (null != accountIds) {
			List<AccountLogon> accLogonsToDel = new ArrayList<AccountLogon>();
			for (int i = 0; i < accountIds.size(); i++) {
				List<AccountLogon> accountLogons = accountLogonDao.findByAccountId(accountIds.get(i));
				// For a list of n records, indices 0 through n-3 are queued, so the last two stay;
				// with n=5, indices 0, 1 and 2 go and 3 and 4 remain.
				if (null != accountLogons && accountLogons.size() >= 3) {
					for (int index = 0; index <= (accountLogons.size() - 3); index ++) {
						accLogonsToDel.add(accountLogons.get(index));
					}
				}
			}
			// One delete call covers every account, and it still runs when nothing was queued.
			accountLogonDao.delete(accLogonsToDel);
		}
	}

}
