/*
 * Maps the EIP_ROLE_MEMBER_RESP_BUSI_V view with no members of its own. RoleMemberRespBusi can
 * hand these rows out as IRoleMemberRespBusiRec records.
 */
package com.caltetor.prj.eip.role.entity;

import com.caltetor.prj.eip.role.entity.base.BaseRoleMemberRespBusiV;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespBusiRec;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "EIP_ROLE_MEMBER_RESP_BUSI_V")
public class RoleMemberRespBusiV extends BaseRoleMemberRespBusiV implements IRoleMemberRespBusiRec {

	private static final long serialVersionUID = 1L;
}
