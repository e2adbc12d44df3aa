/*
 * Maps one business record to columns for a subclass entity, since a @MappedSuperclass has no
 * table of its own. The key is assigned by the caller, not generated. The record carries four
 * display-name slots (zh, en, 3 and 4, each up to 128 characters), the module id and name stored
 * as copies, and a one-character status. Only accessors follow.
 */
package com.caltetor.prj.eip.consign.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base entity of ConsignBusiness: a business registered for work consignment, with its name in
 * each language, its module, and its status ("1" usable, "0" not).
 */
@MappedSuperclass
public class BaseConsignBusiness implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "BUSINESS_ID", unique = true, nullable = false, length = 64)
    private String businessId;

    @Column(name = "DISPLAY_NAME_ZH", length = 128)
    private String displayNameZh;

    @Column(name = "DISPLAY_NAME_EN", length = 128)
    private String displayNameEn;

    @Column(name = "DISPLAY_NAME3", length = 128)
    private String displayName3;

    @Column(name = "DISPLAY_NAME4", length = 128)
    private String displayName4;

    @Column(name = "MODULE_ID", length = 32)
    private String moduleId;

    @Column(name = "MODULE_NAME", length = 128)
    private String moduleName;

    /**
     * The status is stored as text of length 1, so callers compare strings such as "1", not
     * numbers.
     */
    @Column(name = "USEABLE_STATUS", length = 1)
    private String useableStatus;

    /**
     * JPA needs this no-argument constructor to build the subclass when it loads a row.
     */
    public BaseConsignBusiness() {
    }

    public BaseConsignBusiness(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getDisplayNameZh() {
        return displayNameZh;
    }

    public void setDisplayNameZh(String displayNameZh) {
        this.displayNameZh = displayNameZh;
    }

    public String getDisplayNameEn() {
        return displayNameEn;
    }

    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    public String getDisplayName3() {
        return displayName3;
    }

    public void setDisplayName3(String displayName3) {
        this.displayName3 = displayName3;
    }

    public String getDisplayName4() {
        return displayName4;
    }

    public void setDisplayName4(String displayName4) {
        this.displayName4 = displayName4;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUseableStatus() {
        return useableStatus;
    }

    public void setUseableStatus(String useableStatus) {
        this.useableStatus = useableStatus;
    }
}
