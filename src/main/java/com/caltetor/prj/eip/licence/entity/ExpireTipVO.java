/*
 * Plain data holder for the expiry-tip check. LicenceService.checkShowTip fills and returns it,
 * and the controller passes it through unchanged as the response body. Next to the tip fields it
 * embeds an OperResult that carries the verification outcome.
 */
package com.caltetor.prj.eip.licence.entity;

import com.caltetor.prj.eip_service.common.entity.OperResult;

public class ExpireTipVO {
    /**
     * 机构
     */
    private String tenantNo;

    /**
     * 过期天数
     */
    private int expireNum;

    /**
     * 版本类型
     */
    private String versionType;

    /**
     * 系统类型
     */
    private String systemType;

    /**
     * 是否有过期提示
     */
    private boolean expireAlert;

    /**
     * 验证信息
     */
    private OperResult operResult;

    /**
     * 机构标识
     * 
     * @return
     */
    public String getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(String tenantNo) {
        this.tenantNo = tenantNo;
    }

    public int getExpireNum() {
        return expireNum;
    }

    public void setExpireNum(int expireNum) {
        this.expireNum = expireNum;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    /**
     * The boolean getter uses the is prefix, so JavaBeans-based serializers expose this property
     * as expireAlert.
     */
    public boolean isExpireAlert() {
        return expireAlert;
    }

    public void setExpireAlert(boolean expireAlert) {
        this.expireAlert = expireAlert;
    }

    /**
     * Holds whatever OperResult the service attaches, and may stay null when none was set.
     */
    public OperResult getOperResult() {
        return operResult;
    }

    public void setOperResult(OperResult operResult) {
        this.operResult = operResult;
    }

}
