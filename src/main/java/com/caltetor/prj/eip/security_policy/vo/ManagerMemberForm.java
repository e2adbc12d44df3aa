/*
 * Carries a manager level, a manager type and a list of ManagerMember entries as one mutable form
 * object with plain getters and setters.
 */
package com.caltetor.prj.eip.security_policy.vo;

import com.caltetor.prj.eip.security_policy.entity.ManagerMember;

import java.util.List;

public class ManagerMemberForm {
    /**
     * These boxed fields stay null until set.
     */
    Integer managerMemberLevel;
    Integer managerType;
    List<ManagerMember> members;

    public List<ManagerMember> getMembers() {
        return members;
    }

    /**
     * Stores the given list by reference, so later changes to it show through this form.
     */
    public void setMembers(List<ManagerMember> members) {
        this.members = members;
    }

    public Integer getManagerMemberLevel() {
        return managerMemberLevel;
    }

    public void setManagerMemberLevel(Integer managerMemberLevel) {
        this.managerMemberLevel = managerMemberLevel;
    }

    public Integer getManagerType() {
        return managerType;
    }

    public void setManagerType(Integer managerType) {
        this.managerType = managerType;
    }
}
