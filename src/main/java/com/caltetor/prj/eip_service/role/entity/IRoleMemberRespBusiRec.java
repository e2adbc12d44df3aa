package com.caltetor.prj.eip_service.role.entity;

/**
 * One value of a business responsibility of a role member.
 */
public interface IRoleMemberRespBusiRec {

	public String getValDisplay();
}
