/*
 * Adapts the mapped account row to the Account interface by mapping interface properties onto the
 * base fields: key UID and name read the account ID and account name, owner ID reads the person
 * ID, and password reads the account password. Access is derived from the two usage flags: the
 * account is active when either flag is set and forbidden otherwise. The owner Person is held only
 * in memory, and the @Transient getters keep Hibernate from treating these interface properties as
 * columns.
 */
package com.caltetor.prj.eip.account.entity;

import com.caltetor.prj.eip.account.entity.base.BaseAccountEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.person.entity.Person;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SPSYS_ACCOUNT")
public class AccountEntity extends BaseAccountEntity implements Account {

    private static final long serialVersionUID = 1L;


    @Transient
    public String getInnerName() {
        return null;
    }

    public void setInnerName(String innerName) {
        EIPService.getLogService().error("尚未实现.");
    }

    @Transient
    public boolean getIsActive() {
        return this.isActive();
    }

    @Transient
    public boolean getIsForbidden() {
        return this.isForbidden();
    }

    @Transient
    public boolean getIsSystematic() {
        return false;
    }

    /**
     * Key UID and account ID are one value, so setKeyUid rewrites the primary key.
     */
    @Transient
    public String getKeyUid() {
        return super.getAccountId();
    }

    public void setKeyUid(String keyUid) {
        super.setAccountId(keyUid);
    }

    @Transient
    public int getLogonMode() {
        return 0;
    }

    @Transient
    public String getLogonModeName() {
        return "";
    }

    @Transient
    public String getName() {
        return super.getAccountName();
    }


    /**
     * Not persisted; stays null until setOwner is called on this instance.
     */
    private Person owner = null;

    @Transient
    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person person) {
        owner = person;
    }

    @Transient
    public String getOwnerId() {
        return super.getPersonId();
    }

    @Transient
    public String getPassword() {
        return super.getAccountPwd();
    }

    @Transient
    public boolean isForbidden() {
        return !this.isActive();
    }

    /**
     * Writes both flags, so setForbidden(true) makes isActive false and isForbidden true, and
     * setForbidden(false) enables both PC and mobile.
     */
    public void setForbidden(boolean forbidden) {
        setCanUseForPc(!forbidden);
        setCanUseForMobile(!forbidden);
    }

    @Transient
    public boolean isSystematic() {
        return false;
    }

    public void setSystematic(boolean systematic) {
        EIPService.getLogService().error("尚未实现");
    }

    /**
     * An account with only mobile access, or only PC access, still counts as active.
     */
    @Transient
    public boolean isActive() {
        return isCanUseForPc() || isCanUseForMobile();
    }
}
