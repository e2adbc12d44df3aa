package com.caltetor.prj.eip_service.role.entity;

import java.util.List;

/**
 * A business responsibility of a role member: a domain object attribute and the values of it
 * that the member is responsible for.
 */
public interface IRoleMemberRespBusi {

	public String getModuleId();

	public String getDomainObjectId();

	public String getDomainObjectAttrId();

	public String getSubDomainObjectAttrId();

	/**
	 * 1: all values of the attribute; otherwise the values in getRespBusiRecs
	 */
	public int getAttrValScope();

	public List<IRoleMemberRespBusiRec> getRespBusiRecs();
}
