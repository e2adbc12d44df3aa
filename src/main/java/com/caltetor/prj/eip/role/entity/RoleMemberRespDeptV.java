/*
 * Maps the SPSYS_ROLE_MEMBER_RESP_DEPT_V rows and adds a readable label for the department
 * extension rule code.
 */
package com.caltetor.prj.eip.role.entity;

import com.caltetor.prj.eip.role.entity.base.BaseRoleMemberRespDeptV;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespDept;
import com.caltetor.prj.eip_service.role.entity.ValExtRule;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SPSYS_ROLE_MEMBER_RESP_DEPT_V")
public class RoleMemberRespDeptV extends BaseRoleMemberRespDeptV implements IRoleMemberRespDept {

	private static final long serialVersionUID = 1L;
	
	@Transient
	public String getDeptExtRuleDesc(){
		// The int rule code is looked up by its decimal string, e.g. 2 as "2", and the entry is
		// cast to String.
		return (String)ValExtRule.getDeptExtRuleCodeTable().get(String.valueOf(this.getDeptExtRule()));
	}
}
