/*
 * Maps the columns of a tenant record for the Tenant entity. As a mapped superclass it has no
 * table of its own; Tenant supplies SPSYS_TENANT. Because @Id sits on getTenantId, Hibernate reads
 * the mapping from getter annotations and uses property access, so every getter without @Transient
 * becomes a column. The PROP_ constants carry the property names that the DAOs splice into HQL.
 * Identity is the generated tenantId: equals and hashCode both rest on it, and hashCode caches its
 * value once an id exists.
 */
package com.caltetor.prj.eip.tenant.entity.base;

import com.caltetor.prj.eip.tenant.entity.Tenant;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public abstract class BaseTenant implements Serializable {

    private static final long serialVersionUID = 20161116103030L;

    // property constants
    public static final String PROP_TENANT_ID = "tenantId";
    /**
     * Each constant must equal a getter's property name. TenantDao builds HQL from them, for
     * example "upper(tenantNo) = upper(?)", so a mismatch fails only when that query runs.
     */
    public static final String PROP_TENANT_NAME = "tenantName";
    public static final String PROP_TENANT_NO="tenantNo";
    public static final String PROP_DEFAULT_ADMIN_PASSWORD = "defaultAdminPassword";
    public static final String PROP_TENANT_LOGO = "tenantLogo";
    public static final String PROP_PHONE_NUMBER = "phoneNumber";
    public static final String PROP_MAIL = "mail";
    public static final String PROP_TENANT_STATUS = "tenantStatus";
    public static final String PROP_REFUSAL_REASON = "refusalReason";
    public static final String PROP_CREATE_DATE = "createDate";
    public static final String PROP_VALIDITY_TERM = "validityTerm";
    public static final String PROP_PROVINCE = "province";
    public static final String PROP_CITY = "city";
    public static final String PROP_BUSINESS_SCOPE = "businessScope";
    public static final String PROP_TENANT_INTRODUCTION = "tenantIntroduction";
    public static final String PROP_REMARK = "remark";
    public static final String PROP_MAX_USER_NUM = "maxUserNum";
    public static final String PROP_FILE_SERVER_QUOTA = "fileServerQuota";
    public static final String PROP_MAX_FILE_SIZE = "maxFileSize";
    public static final String PROP_TENANT_TYPE = "tenantType";
    public static final String PROP_ADMIN_ACCOUNT_STATUS = "adminAccountStatus";
    public static final String PROP_FROZEN_REASON = "frozenReason";
    
    public static final String PROP_INDUSTRY_ID = "industryId";
    public static final String PROP_INDUSTRY_NAME = "industryName";
    /**
     * Read by TenantDao.getMaxSchemaPrefix.
     */
    public static final String PROP_SCHEMA_PREFIX = "schemaPrefix";
    
    
    public static final String PROP_LICENCE = "licence";
    public static final String PROP_EXPIRATION_ALERT = "expirationAlert";
    
    // fields
    private String tenantId;
    /**
     * Plain storage only; column annotations go on the getters because of property access.
     */
    private String tenantNo;
    private String tenantName;
    private String defaultAdminPassword;
    private String tenantLogo;
    private String phoneNumber;
    private String mail;
    private String tenantStatus;
    private String refusalReason;
    private Date createDate;
    private Date validityTerm;
    private String province;
    private String city;
    private String businessScope;
    private String tenantIntroduction;
    private String remark;
    private int maxUserNum;
    private int fileServerQuota;
    private int maxFileSize;
    private String tenantType;
    private String adminAccountStatus;
    private String frozenReason;
    private String industryId;
    private String industryName;
    private String schemaPrefix;
    
    private String licence;
    
    private boolean expirationAlert;

    // constructors
    public BaseTenant() {
    }

    /**
     * Hibernate's uuid strategy gives a 32-character hex string on save, matching length 32; until
     * then the id is null.
     */
    @Id
    @GeneratedValue(generator = "tenantPK")
    @GenericGenerator(name = "tenantPK", strategy = "uuid")
    @Column(name = "TENANT_ID", unique = true, nullable = false, length = 32)
    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Matched as a LIKE substring by findByKeyword and exactly by findByName.
     */
    @Column(name = "TENANT_NAME", length = 50)
    public String getTenantName() {
        return this.tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
    
    @Column(name = "DEFAULT_ADMIN_PASSWORD", length = 64)
    public String getDefaultAdminPassword() {
        return this.defaultAdminPassword;
    }

    public void setDefaultAdminPassword(String defaultAdminPassword) {
        this.defaultAdminPassword = defaultAdminPassword;
    }

    @Column(name = "TENANT_LOGO", length = 200)
    public String getTenantLogo() {
        return this.tenantLogo;
    }

    public void setTenantLogo(String tenantLogo) {
        this.tenantLogo = tenantLogo;
    }

    /**
     * At most 11 characters fit the column.
     */
    @Column(name = "PHONE_NUMBER", length = 11)
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Column(name = "MAIL", length = 100)
    public String getMail() {
        return this.mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * A single-character code; getActiveTenants looks for "1", and findTenantsByListPage filters
     * on it when given.
     */
    @Column(name = "TENANT_STATUS", length = 1)
    public String getTenantStatus() {
        return this.tenantStatus;
    }

    public void setTenantStatus(String tenantStatus) {
        this.tenantStatus = tenantStatus;
    }

    @Column(name = "REFUSAL_REASON", length = 500)
    public String getRefusalReason() {
        return this.refusalReason;
    }

    public void setRefusalReason(String refusalReason) {
        this.refusalReason = refusalReason;
    }

    /**
     * findTenantsByListPage sorts by this, newest first, when no valid sort field is given.
     */
    @Column(name = "CREATE_DATE")
    public Date getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Column(name = "VALIDITY_TERM")
    public Date getValidityTerm() {
        return this.validityTerm;
    }

    public void setValidityTerm(Date validityTerm) {
        this.validityTerm = validityTerm;
    }

    @Column(name = "PROVINCE", length = 20)
    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Column(name = "CITY", length = 20)
    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }
    
    @Column(name = "BUSINESS_SCOPE", length = 50)
    public String getBusinessScope() {
        return this.businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    @Column(name = "TENANT_INTRODUCTION", length = 100)
    public String getTenantIntroduction() {
        return this.tenantIntroduction;
    }

    public void setTenantIntroduction(String tenantIntroduction) {
        this.tenantIntroduction = tenantIntroduction;
    }
    
    @Column(name = "REMARK", length = 500)
    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    /**
     * Primitive int, so a NULL in this column cannot be loaded into the field.
     */
    @Column(name = "MAX_USER_NUM", precision = 0)
    public int getMaxUserNum() {
        return this.maxUserNum;
    }

    public void setMaxUserNum(int maxUserNum) {
        this.maxUserNum = maxUserNum;
    }
    
    @Column(name = "FILE_SERVER_QUOTA", precision = 0)
    public int getFileServerQuota() {
        return this.fileServerQuota;
    }

    public void setFileServerQuota(int fileServerQuota) {
        this.fileServerQuota = fileServerQuota;
    }
    
    @Column(name = "MAX_FILE_SIZE", precision = 0)
    public int getMaxFileSize() {
        return this.maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }
    
    @Column(name = "TENANT_TYPE", length = 1)
    public String getTenantType() {
        return this.tenantType;
    }

    public void setTenantType(String tenantType) {
        this.tenantType = tenantType;
    }
    
    /**
     * A single-character code; getActiveTenants requires "2".
     */
    @Column(name= "ADMIN_ACCOUNT_STATUS",length=1)
    public String getAdminAccountStatus() {
        return this.adminAccountStatus;
    }

    public void setAdminAccountStatus(String adminAccountStatus) {
        this.adminAccountStatus = adminAccountStatus;
    }
    
    /**
     * No length is given, so the JPA default of 255 applies.
     */
    @Column(name= "FROZEN_REASON")
    public String getFrozenReason() {
        return this.frozenReason;
    }

    public void setFrozenReason(String frozenReason) {
        this.frozenReason = frozenReason;
    }

    /**
     * No length given; TenantDao compares it case-insensitively.
     */
    @Column(name= "TENANT_NO")
    public String getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(String tenantNo) {
        this.tenantNo = tenantNo;
    }

    @Column(name= "INDUSTRY_ID",length=32)
    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    @Column(name= "INDUSTRY_NAME",length=100)
    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    /**
     * Five characters at most.
     */
    @Column(name= "SCHEMA_PREFIX",length=5)
    public String getSchemaPrefix() {
        return schemaPrefix;
    }

    public void setSchemaPrefix(String schemaPrefix) {
        this.schemaPrefix = schemaPrefix;
    }
    
    @Column(name= "Licence",length=1024)
    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }
    
    /**
     * Hibernate's true_false type stores the flag as 'T' or 'F' instead of a number.
     */
    @Type(type = "true_false")
    @Column(name= "Expiration_Alert")
    public boolean getExpirationAlert() {
        return expirationAlert;
    }

    public void setExpirationAlert(boolean expirationAlert) {
        this.expirationAlert = expirationAlert;
    }
    
 // Object method
    @Override
    public boolean equals(Object obj) {
    	if (null == obj)
            return false;
        // Only Tenant instances can compare equal; any other BaseTenant subclass gives false.
        if (!(obj instanceof Tenant))
            return false;
        else {
            Tenant entity = (Tenant)obj;
            // A null id on either side gives false, even when obj is this, so unsaved tenants are
            // never equal.
            if (null == this.getTenantId() || null == entity.getTenantId())
                return false;
            else
                return (this.getTenantId().equals(entity.getTenantId()));
        }
    }
    
    /**
     * Integer.MIN_VALUE marks "not yet computed"; if the real hash happened to be that value, it
     * would be recomputed on every call.
     */
    @Transient
    private int hashCode = Integer.MIN_VALUE;

    @Override
    public int hashCode() {
        if (Integer.MIN_VALUE == this.hashCode) {
            // Without an id the identity hash is returned and not cached, so a tenant added to a
            // HashSet before its id is set may not be found there afterwards.
            if (null == this.getTenantId())
                return super.hashCode();
            else {
                // Example: id "abc" has hashCode 96354, so the hashed string is
                // "com.caltetor.prj.eip.tenant.entity.Tenant:96354". Because getClass() is used,
                // a subclass of Tenant with the same id hashes differently.
                String hashStr = this.getClass().getName() + ":"
                               + this.getTenantId().hashCode();
                // Cached from here on, so later calls to setTenantId do not change the hash.
                this.hashCode = hashStr.hashCode();
            }
        }
        return this.hashCode;
    }
}
