/*
 * Runs HQL queries over persisted logon records. One fetches all records of one account, newest
 * logon first, and the other lists the distinct account IDs that have any record.
 */
package com.caltetor.prj.eip.logon.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.logon.entity.AccountLogon;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 用户登录 Dao
 * 
 */
@Repository
public class AccountLogonDao extends SysDaoSupport<AccountLogon, String> {

	/**
	 * 查询用户登录信息
	 * 
	 * @param accountId 用户ID
	 * @return 结果
	 */
	public List<AccountLogon> findByAccountId(String accountId) {
		// The entity name comes from the class, and the account ID binds to the one positional
		// placeholder instead of being concatenated into the query.
		String hql = new StringBuilder(" from ")
			.append(AccountLogon.class.getName())
			.append(" where accountId = ? order by logonDate desc")
			.toString();
		
		return this.retrieve(hql, new Object[]{accountId});
	}
	
	/**
	 * 获取所有用户ID
	 * 
	 * @return 结果
	 */
	public List<String> getAllAccountId() {
		String hql = new StringBuilder("select accountId from ")
			.append(AccountLogon.class.getName())
			.append(" group by accountId")
			.toString();
		
		return this.retrieve(hql);
	}

	
}
