/*
 * Looks up administrator accounts by type, in full or by account name. It also checks whether an
 * account or a type code is administrative, and lists the grants held by a given administrator.
 */
package com.caltetor.prj.eip_service.security_policy.service;

import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;

import java.util.List;

public interface IAdminMemberService {

    List<IAdminMember> getAdminMembers(int adminType);

    List<IAdminMember>   getAdminMembers();

    IAdminMember getByAccountName(String accountName);

    boolean isAdminMember(String accountName);

    /**
     * Tells whether adminType is a valid administrator type.
     */
    boolean validateManagerType(int adminType);

    List<IAdminMemberResp> getMemberResps(IAdminMember adminMember);

}
