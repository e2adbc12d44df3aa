/*
 * Read-only view of a tenant: identity, logo, schema prefix, quotas and limits, licence and expiry
 * data, contact details and profile text.
 */
package com.caltetor.prj.eip_service.tenant.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Extends Serializable, so tenant objects can pass through Java serialization.
 */
public interface ITenant extends Serializable {

	String getTenantId();

	String getTenantNo();

	String getTenantName();

	String getTenantLogo();

	String getSchemaPrefix();

	int getFileServerQuota();
	
	int getMaxOnlineUserCount();
	
	String getLicence();
	
	boolean getExpirationAlert();

	String getPhoneNumber();

	String getMail();

	Date getCreateDate();

	Date getValidityTerm();

	int getMaxUserNum();

	String getTenantType();

	String getIndustryName();

	String getProvince();

	String getCity();

	String getBusinessScope();

	String getTenantIntroduction();
}
