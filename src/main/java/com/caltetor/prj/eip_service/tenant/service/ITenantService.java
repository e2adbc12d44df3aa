package com.caltetor.prj.eip_service.tenant.service;

import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.util.List;

/**
 * 租户服务
 * 
 */
public interface ITenantService {
    
    /** 默认租户编号  */
    String DEFALUT_TENANT_NO = "supp";
    /**
     * 取得当前租户编号
     */
    String getCurrentTenantNo();
    /**
     * 设置当前租户编号
     */
    void setCurrentTenantNo(String tenantNo);
    
    /**
     * 当前业务数据库schema前缀
     * 返回null表示不支持多租户，采用collection的命名方式区分，即为：
     *  DB/bm
     *  DB/ir  
     *  DB/bd
     */
    String getCurrentSchemaPrefix();
    
    /**
     * 业务数据库schema前缀
     * 返回null表示不支持多租户，采用collection的命名方式区分，即为：
     *  DB/bm
     *  DB/ir
     *  DB/bd
     */
    String getSchemaPrefixByTenantNo(String tenantNo);

    /**
     * 获取有效租户
     */
    List<ITenant> getActiveTenants();

    /**
     * 获取租户信息
     * @param tenantId 租户ID
     */
    ITenant getTenant(String tenantId);

    /**
     * 获取租户信息
     * @param tenantNo 租户编号
     */
    ITenant getTenantByNo(String tenantNo);

    /** 租户是否有效 */
   	public boolean isActive(ITenant tenant);

    /**
     * 更新租户的授权信息
     */
    void updateLicence(String id, String licence);

    /**
     * 更改到期提醒状态
     */
    void updateExpirationAlert(String id, boolean expirationAlert);
}
