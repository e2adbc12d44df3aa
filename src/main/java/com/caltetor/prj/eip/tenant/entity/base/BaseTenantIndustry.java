/*
 * Maps the id and name of an industry onto the INDUSTRY_ID and INDUSTRY_NAME columns for the
 * subclasses that extend it. It has no behaviour beyond getters and setters.
 */
package com.caltetor.prj.eip.tenant.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * One industry a tenant may choose. The mapping annotations sit on the getters, as in
 * BaseTenant.
 */
@MappedSuperclass
public abstract class BaseTenantIndustry implements Serializable {

    private static final long serialVersionUID = 1L;

    // fields
    private String industryId;
    private String industryName;

    // constructors
    public BaseTenantIndustry() {
    }

    /**
     * Hibernate's uuid strategy fills the id on save with a 32-character hex string. That fits the
     * length-32 column exactly, so an id set by hand must not be longer.
     */
    @Id
    @GeneratedValue(generator = "tenantIndustryPK")
    @GenericGenerator(name = "tenantIndustryPK", strategy = "uuid")
    @Column(name = "INDUSTRY_ID", unique = true, nullable = false, length = 32)
    public String getIndustryId() {
        return this.industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    @Column(name = "INDUSTRY_NAME", length = 100)
    public String getIndustryName() {
        return this.industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
}
