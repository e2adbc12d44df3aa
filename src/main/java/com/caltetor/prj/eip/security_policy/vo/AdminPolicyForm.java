/*
 * Holds one admin policy submission as a mutable bean: three boolean authority flags plus an admin
 * account name and its enabled flag, each read and written through its own accessor pair.
 */
package com.caltetor.prj.eip.security_policy.vo;

public class AdminPolicyForm {
    /**
     * Primitive flags default to false, so an unset form reads false for all three.
     */
    private boolean hasAllBusiAuth;
    private boolean hasAllMtnAuth;
    private boolean hasAllManageAuth;

    private String adminAccount;
    private boolean adminEnabled;


    /**
     * With the is prefix, bean tools see this property as hasAllBusiAuth, not isHasAllBusiAuth.
     */
    public boolean isHasAllBusiAuth() {
        return hasAllBusiAuth;
    }

    public void setHasAllBusiAuth(boolean hasAllBusiAuth) {
        this.hasAllBusiAuth = hasAllBusiAuth;
    }

    public boolean isHasAllMtnAuth() {
        return hasAllMtnAuth;
    }

    public void setHasAllMtnAuth(boolean hasAllMtnAuth) {
        this.hasAllMtnAuth = hasAllMtnAuth;
    }

    public boolean isHasAllManageAuth() {
        return hasAllManageAuth;
    }

    public void setHasAllManageAuth(boolean hasAllManageAuth) {
        this.hasAllManageAuth = hasAllManageAuth;
    }

    public String getAdminAccount() {
        return adminAccount;
    }

    public void setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
    }

    public boolean isAdminEnabled() {
        return adminEnabled;
    }

    public void setAdminEnabled(boolean adminEnabled) {
        this.adminEnabled = adminEnabled;
    }

    @Override
    public String toString() {
        // A null adminAccount appears as the text null through string concatenation.
        return "AdminPolicyForm [hasAllBusiAuth=" + hasAllBusiAuth + ", hasAllMtnAuth=" + hasAllMtnAuth
                + ", hasAllManageAuth=" + hasAllManageAuth + ", adminAccount=" + adminAccount + ", adminEnabled="
                + adminEnabled + "]";
    }
}
