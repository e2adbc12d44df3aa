/*
 * Serializable holder for one licence's terms: bound MAC addresses, begin and end dates, user
 * limit, version, version type, system type and remark. It also carries display data such as
 * tenant name, logo, an expiry count and the expiry-alert flag. toString turns only the licence
 * terms into a field:value|field:value text, built from the separators and field names in
 * LicenceConstant. The display fields, macs and licence are left out of that text. main builds a
 * sample instance and prints this text.
 */
package com.caltetor.prj.eip.licence.entity;

import com.caltetor.prj.eip.licence.constant.LicenceConstant;
import com.caltetor.prj.eip.licence.constant.LicenceConstant.LicenceFields;
import com.caltetor.prj.eip.licence.util.LicenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Licence信息
 */
public class LicenceVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MAC地址列表
     */
    private List<String> macList;

    /**
     * MAC地址字串
     */
    private String macs;

    /**
     * 使用起始日期
     */
    private Date beginDate;

    /**
     * 使用截止日期
     */
    private Date endDate;

    /**
     * 最大用户数量
     */
    private int maxUserNum;

    /**
     * 版本信息
     */
    private String version;

    /**
     * 版本类型
     */
    private String versionType;

    /**
     * 系统类型
     */
    private String systemType;

    /**
     * 备注
     */
    private String remark;

    /**
     * 过期天数
     */
    private int expireNum;

    /**
     * 是否有过期提示
     */
    private boolean expireAlert;

    /**
     * 机构名称
     */
    private String tenantName;

    /**
     * LOGO地址
     */
    private String tenantLogo;

    /**
     * Stores a licence string as given, kept apart from the individual fields. toString never
     * reads it, so its content need not match toString's output.
     */
    private String licence;

    /**
     * 原始字符串
     * 
     * @return
     */
    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    /**
     * 机构名称
     * 
     * @return
     */
    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    /**
     * LOGO地址
     * 
     * @return
     */
    public String getTenantLogo() {
        return tenantLogo;
    }

    public void setTenantLogo(String tenantLogo) {
        this.tenantLogo = tenantLogo;
    }

    /**
     * 过期提示
     * 
     * @return
     */
    public boolean isExpireAlert() {
        return expireAlert;
    }

    public void setExpireAlert(boolean expireAlert) {
        this.expireAlert = expireAlert;
    }

    /**
     * 过期天数
     * 
     * @return
     */
    public int getExpireNum() {
        return expireNum;
    }

    public void setExpireNum(int expireNum) {
        this.expireNum = expireNum;
    }

    /**
     * macs is an independent string field: setMacList does not update it, and toString builds its
     * MAC segment only from macList.
     */
    public String getMacs() {
        return macs;
    }

    public void setMacs(String macs) {
        this.macs = macs;
    }

    /**
     * @return the macList
     */
    public List<String> getMacList() {
        return macList;
    }

    /**
     * @param macList
     *            the macList to set
     */
    public void setMacList(List<String> macList) {
        this.macList = macList;
    }

    /**
     * @return the beginDate
     */
    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * @param beginDate
     *            the beginDate to set
     */
    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @param endDate
     *            the endDate to set
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @return the maxUserNum
     */
    public int getMaxUserNum() {
        return maxUserNum;
    }

    /**
     * @param maxUserNum
     *            the maxUserNum to set
     */
    public void setMaxUserNum(int maxUserNum) {
        this.maxUserNum = maxUserNum;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the versionType
     */
    public String getVersionType() {
        return versionType;
    }

    /**
     * @param versionType
     *            the versionType to set
     */
    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    /**
     * @return the systemType
     */
    public String getSystemType() {
        // 目前默认返回多租户
        return LicenceConstant.SYSTEM_TYPE_MULTI_TENANT;
    }

    /**
     * @param systemType
     *            the systemType to set
     */
    public void setSystemType(String systemType) {
        // The value stored here is not returned by getSystemType, so toString and bean
        // serialization report multi-tenant whatever is set.
        this.systemType = systemType;
    }

    /**
     * 备注信息
     * 
     * @return
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String str = "";
        StringBuilder sb = new StringBuilder();
        StringBuilder licence = new StringBuilder();
        // Values are read through the getters rather than the fields, so the systemType segment
        // always comes from getSystemType.
        List<String> macList = getMacList();
        Date beginDate = getBeginDate();
        Date endDate = getEndDate();
        int maxUserNum = getMaxUserNum();
        String version = getVersion();
        String versionType = getVersionType();
        String systemType = getSystemType();
        String remark = getRemark();
        String macListStr = "";
        String beginDateStr = "";
        String endDateStr = "";
        // A null macList leaves sb empty and gives an empty macList value. Each address that is
        // present is followed by a comma.
        if (macList != null) {
            for (String mac : macList) {
                sb.append(mac).append(",");
            }
        }
        macListStr = sb.toString();
        // Drops the single trailing comma, so the two addresses used in main become
        // 00-21-CC-D9-D9-FB,A4-17-31-F9-EC-58, and an empty list stays an empty string.
        if (macListStr.endsWith(",")) {
            macListStr = macListStr.substring(0, macListStr.length() - 1);
        }
        // Date formatting, including how a null date is rendered, is left entirely to
        // LicenceUtils.dateString.
        beginDateStr = LicenceUtils.dateString(beginDate);
        endDateStr = LicenceUtils.dateString(endDate);
        // 按“字段:值|字段:值”格式拼接
        licence.append(LicenceFields.FIELD_MACLIST).append(LicenceConstant.VALUE_SPLIT)
                .append(macListStr).append(LicenceConstant.LICENCE_SPLIT)
                .append(LicenceFields.FIELD_BEGINDATE).append(LicenceConstant.VALUE_SPLIT)
                .append(beginDateStr).append(LicenceConstant.LICENCE_SPLIT)
                .append(LicenceFields.FIELD_ENDDATE).append(LicenceConstant.VALUE_SPLIT)
                .append(endDateStr).append(LicenceConstant.LICENCE_SPLIT)
                .append(LicenceFields.FIELD_MAXUSERNUM).append(LicenceConstant.VALUE_SPLIT)
                .append(maxUserNum).append(LicenceConstant.LICENCE_SPLIT)
                .append(LicenceFields.FIELD_VERSION).append(LicenceConstant.VALUE_SPLIT)
                .append(version).append(LicenceConstant.LICENCE_SPLIT)
                .append(LicenceFields.FIELD_VERSIONTYPE).append(LicenceConstant.VALUE_SPLIT)
                .append(versionType).append(LicenceConstant.LICENCE_SPLIT)
                .append(LicenceFields.FIELD_SYSTEMTYPE).append(LicenceConstant.VALUE_SPLIT)
                .append(systemType).append(LicenceConstant.LICENCE_SPLIT)
                .append(LicenceFields.FIELD_REMARK).append(LicenceConstant.VALUE_SPLIT)
                .append(remark);
        // Segment order is fixed: macList, beginDate, endDate, maxUserNum, version, versionType,
        // systemType, remark. Values are appended without escaping, so a null String shows as the
        // text null. A | or : inside a value such as remark reads the same as a separator in the
        // result.
        str = licence.toString();
        return str;
    }

    /**
     * Sample run with two MAC addresses, a begin date of now, an end date parsed by
     * LicenceUtils.toDate, 32 users and version type trial. The printed line starts with
     * macList:00-21-CC-D9-D9-FB,A4-17-31-F9-EC-58|beginDate: and contains
     * maxUserNum:32|version:6.0|versionType:trial|systemType:multi-tenant. The system type prints
     * as multi-tenant although stand-alone is set below.
     */
    public static void main(String[] arg) {
        LicenceVO vo = new LicenceVO();
        List<String> macList = new ArrayList<String>();
        Date beginDate = new Date();
        Date endDate = LicenceUtils.toDate("2017-09-01");
        int maxUserNum = 32;
        String version = "6.0";
        String versionType = "trial";
        String systemType = "stand-alone";
        String remark = "6.0试用版";
        // 添加mac地址
        macList.add("00-21-CC-D9-D9-FB");
        macList.add("A4-17-31-F9-EC-58");
        vo.setMacList(macList);
        vo.setBeginDate(beginDate);
        vo.setEndDate(endDate);
        vo.setMaxUserNum(maxUserNum);
        vo.setVersion(version);
        vo.setVersionType(versionType);
        vo.setSystemType(systemType);
        vo.setRemark(remark);
        System.out.println(vo.toString());
    }

}
