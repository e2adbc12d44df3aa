/*
 * Entity for SPSYS_TENANT_INDUSTRY rows; every mapped column comes from BaseTenantIndustry.
 */
package com.caltetor.prj.eip.tenant.entity;

import com.caltetor.prj.eip.tenant.entity.base.BaseTenantIndustry;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SPSYS_TENANT_INDUSTRY")
public class TenantIndustry extends BaseTenantIndustry {

    private static final long serialVersionUID = 91684351592431718L;

}
