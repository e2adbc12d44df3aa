/*
 * Maps EIP_ROLE_MEMBER_RESP_BUSI rows. It carries an attached list of RoleMemberRespBusiV records
 * that is not stored, and exposes that list under the IRoleMemberRespBusiRec type the service
 * interface expects.
 */
package com.caltetor.prj.eip.role.entity;

import com.caltetor.prj.eip.role.entity.base.BaseRoleMemberRespBusi;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespBusi;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespBusiRec;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_ROLE_MEMBER_RESP_BUSI")
public class RoleMemberRespBusi extends BaseRoleMemberRespBusi implements IRoleMemberRespBusi {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Not a column; it stays null until setRespBusiVs is called.
	 */
	@Transient
	List<RoleMemberRespBusiV> respBusiVs;

	public List<RoleMemberRespBusiV> getRespBusiVs() {
		return respBusiVs;
	}

	public void setRespBusiVs(List<RoleMemberRespBusiV> respBusiVs) {
		this.respBusiVs = respBusiVs;
	}

	public List<IRoleMemberRespBusiRec> getRespBusiRecs() {
		// The records are copied into a new list, so a null field gives an empty list, and adding
		// to the result leaves respBusiVs unchanged.
		List<IRoleMemberRespBusiRec> result = new ArrayList<IRoleMemberRespBusiRec>();
		if (this.getRespBusiVs() != null) {
			result.addAll(this.getRespBusiVs());
		}
		return result;
	}
}
