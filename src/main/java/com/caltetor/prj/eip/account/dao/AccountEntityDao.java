/*
 * Reads and writes SPSYS_ACCOUNT rows through HQL built from the entity class name and its PROP_
 * property constants, passing arguments positionally to the inherited find and execUpdate. Lookups
 * by account name or person ID return the first match or null. Lists for one person put the
 * default account first. save and saveOrUpdate fill in a blank account ID before delegating to the
 * parent DAO.
 */
package com.caltetor.prj.eip.account.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.account.entity.AccountEntity;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class AccountEntityDao extends SysDaoSupport<AccountEntity,String>  {

    /**
     * 根据账户名称获取
     * @param accountName
     * @return
     */
    public AccountEntity findByAccountName(String accountName) {
        // Several rows with the same name yield only the first one the query returns; no rows
        // yields null.
        String hql = " from " + AccountEntity.class.getName() + " where "+AccountEntity.PROP_ACCOUNT_NAME +"  = ? ";

        List<AccountEntity> accounts = this.find(hql,accountName);

        AccountEntity account = null;
        if (CollectionUtils.isNotEmpty(accounts)) {
            account = accounts.get(0);
        }
        return account;
    }

    /**
     * 默认使用的账户
     * @param personId
     * @return
     */
    public AccountEntity getDefaultAccount(String personId) {
        AccountEntity account = null;
        String hql = " from " + AccountEntity.class.getName() + " where "+ AccountEntity.PROP_PERSON_ID +"  = ? and "+ AccountEntity.PROP_IS_DEFAULT+" = true ";

        // The person ID is trimmed before binding, so " p1 " matches "p1"; if more than one
        // account is flagged default, the first row returned wins.
        List<AccountEntity> accounts = this.find(hql, CommonUtil.trim(personId));
        if (CollectionUtils.isNotEmpty(accounts)) {
            account = accounts.get(0);
        }
        return account;
    }


    /**
     * 根据人员ID获取
     * @param personId
     * @return
     */
    public List<AccountEntity> findByOwner(String personId) {
        // IS_DEFAULT is stored as 'T' or 'F', so descending order lists the default account ahead
        // of the others.
        String hql = " from " + AccountEntity.class.getName() + " where "+ AccountEntity.PROP_PERSON_ID +"  = ? order by "+ AccountEntity.PROP_IS_DEFAULT+" desc ";

        return this.find(hql, CommonUtil.trim(personId));
    }

    /**
     * 根据人员ID获取
     * @param personId
     * @return
     */
    public List<Account> getAccounts(String personId) {
        String hql = " from " + AccountEntity.class.getName() + " where "+ AccountEntity.PROP_PERSON_ID +"  = ? order by "+ AccountEntity.PROP_IS_DEFAULT+" desc ";

        // Same query as findByOwner, with the list returned as the Account interface, which
        // AccountEntity implements.
        return (List)this.find(hql, CommonUtil.trim(personId));
    }


    /**
     * 查找用户
     * @param keyword 关键字
     * @return
     */
    public List<AccountEntity> findByKeyword(String keyword) {
        String hql = "from " + AccountEntity.class.getName() + " where " + AccountEntity.PROP_ACCOUNT_NAME + " like ?";

        // The keyword is trimmed and wrapped in wildcards, so " li " becomes "%li%" and matches
        // names containing "li" anywhere.
        return this.find(hql, "%"+ CommonUtil.trim(keyword)+"%");
    }

    /**
     * 根据人员标识更新账户状态.
     *
     * @param empId
     * @param enable
     */
    public void updateAccountStatus(String empId, boolean enable) {
        // Bulk update of every account row carrying this person ID. The one enable value sets PC
        // and mobile access together, so afterwards isActive equals enable for each of those
        // accounts.
        String hql = " update " + AccountEntity.class.getName() + " set " + AccountEntity.PROP_CAN_USE_FOR_MOBILE + " = ?, " + AccountEntity.PROP_CAN_USE_FOR_PC + " = ?  where "+ AccountEntity
                        .PROP_PERSON_ID +"  = ? ";
        this.execUpdate(hql, enable, enable, empId);
    }

    /**
     * 补足账户ID
     * @param entity
     */
    @Override
    public void save(AccountEntity entity) {
        // A random UUID without hyphens is 32 hex characters, exactly the ACCOUNT_ID column
        // length. The ID generator is "assigned", so the ID has to be set here before the parent
        // save.
        if ( StringUtils.isBlank(entity.getAccountId())) {
            entity.setAccountId(UUID.randomUUID().toString().replaceAll("-",""));
        }
        super.save(entity);
    }

    @Override
    public void saveOrUpdate(AccountEntity entity) {
        // Same ID fill as save; an entity whose ID is not blank is passed on unchanged.
        if ( StringUtils.isBlank(entity.getAccountId())) {
            entity.setAccountId(UUID.randomUUID().toString().replaceAll("-",""));
        }
        super.saveOrUpdate(entity);
    }
}
