/*
 * Tenant is the concrete entity stored in SPSYS_TENANT and exposed through ITenant. It adds
 * read-only helpers that derive values from the BaseTenant columns, plus an in-memory list of
 * server rows.
 */
package com.caltetor.prj.eip.tenant.entity;

import com.caltetor.prj.eip.tenant.code.TenantConstant;
import com.caltetor.prj.eip.tenant.entity.base.BaseTenant;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SPSYS_TENANT")
public class Tenant extends BaseTenant  implements ITenant{

    private static final long serialVersionUID = 7420295105778177487L;

    @Transient
    public String getStatusDesc(){
        return TenantConstant.Status.getCodeTable().getDisplay(getTenantStatus());
    }
    
    @Transient
    public String getAdminAccountStatusDesc(){
        return TenantConstant.AdminAccountStatus.getCodeTable().getDisplay(getAdminAccountStatus());
    }
    
    @Transient
    public String getTenantTypeDesc(){
        return TenantConstant.TenantType.getCodeTable().getDisplay(getTenantType());
    }

    @Transient
    public int getMaxOnlineUserCount() {
        return this.getMaxUserNum();
    }
    
    /**
     * Not persisted; stays null until a caller fills it, for example from
     * TenantServerDao.findInfosByTenantId.
     */
    private List<TenantServer> infos;

    @Transient
    public List<TenantServer> getInfos() {
        return infos;
    }

    public void setInfos(List<TenantServer> infos) {
        this.infos = infos;
    }
}
