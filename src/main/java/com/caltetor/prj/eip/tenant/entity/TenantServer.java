/*
 * Entity for SPSYS_TENANT_SERVER rows; every mapped column comes from BaseTenantServer.
 */
package com.caltetor.prj.eip.tenant.entity;

import com.caltetor.prj.eip.tenant.entity.base.BaseTenantServer;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SPSYS_TENANT_SERVER")
public class TenantServer extends BaseTenantServer {

    private static final long serialVersionUID = 1158461426261030636L;

}
