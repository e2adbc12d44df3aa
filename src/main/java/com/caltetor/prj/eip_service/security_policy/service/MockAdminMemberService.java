/*
 * Stands in for the admin member service with fixed answers and no stored state, so no account is
 * ever treated as an administrator and calls can come in any order.
 */
package com.caltetor.prj.eip_service.security_policy.service;

import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;

import java.util.List;

/**
 * Every lookup returns null or false. Callers given this implementation see no admin members and
 * must handle null lists.
 */
public class MockAdminMemberService implements IAdminMemberService{
    @Override
    public List<IAdminMember> getAdminMembers(int adminType) {
        return null;
    }

    @Override
    public IAdminMember getByAccountName(String accountName) {
        return null;
    }

    @Override
    public List<IAdminMemberResp> getMemberResps(IAdminMember adminMember) {
        return null;
    }

    /**
     * Agrees with getByAccountName returning null, so both checks treat every account as a
     * non-administrator.
     */
    @Override
    public boolean isAdminMember(String accountName) {
        return false;
    }

    /**
     * Rejects every type, including 3 for auditors, so any type validation fails.
     */
    @Override
    public boolean validateManagerType(int adminType) {
        return false;
    }

    @Override
    public List<IAdminMember> getAdminMembers() {
        return null;
    }
}
