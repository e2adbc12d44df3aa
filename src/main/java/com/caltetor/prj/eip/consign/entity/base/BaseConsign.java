/*
 * Maps one consignment record to columns through the annotations on its fields. As a
 * @MappedSuperclass it has no table of its own; an entity that extends it supplies the table and
 * inherits every column below. The key is generated by Hibernate when a new row is saved. Besides
 * the parties and the business lists, each row keeps a usable status, a start and end time, and
 * who created and last changed it, by id and by name. The class holds data only; all its methods
 * are plain accessors.
 */
package com.caltetor.prj.eip.consign.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Base entity of Consign: a consigner (a person, or a department by consignerType) hands the
 * businesses in businessIds to the consignee for a time.
 */
@MappedSuperclass
public class BaseConsign implements Serializable {

    /**
     * Java serialization compares this fixed value, not the field list, when it reads a stored
     * instance back.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "CONSIGN_ID", unique = true, nullable = false, length = 32)
    private String consignId;

    /**
     * This is a primitive int, so a record whose type was never set is saved as 0, not NULL.
     */
    @Column(name = "CONSIGNER_TYPE")
    private int consignerType;

    @Column(name = "COMPANY_ID", length = 32)
    private String companyId;

    @Column(name = "COMPANY_NAME", length = 128)
    private String companyName;

    @Column(name = "CONSIGNER", length = 32)
    private String consigner;

    @Column(name = "CONSIGNER_NAME", length = 64)
    private String consignerName;

    @Column(name = "CONSIGNEE", length = 32)
    private String consignee;

    @Column(name = "CONSIGNEE_NAME", length = 64)
    private String consigneeName;

    /**
     * The column name matches BaseConsignBusiness, but the type differs: an int here and a
     * one-character string there.
     */
    @Column(name = "USEABLE_STATUS")
    private int useableStatus;

    /**
     * Each of the three list columns holds several entries in one text value, so the whole list
     * must fit in 2000 characters.
     */
    @Column(name = "BUSINESS_IDS", length = 2000)
    private String businessIds;

    @Column(name = "BUSINESS_NAMES", length = 2000)
    private String businessNames;

    @Column(name = "MODULE_NAMES", length = 2000)
    private String moduleNames;

    @Column(name = "START_TIME")
    private Date startTime;

    @Column(name = "END_TIME")
    private Date endTime;

    /**
     * The user ids (32 characters) and names (64 characters) are stored as copied values. They are
     * not looked up through the id when a row is read.
     */
    @Column(name = "CREATED_BY_ID", length = 32)
    private String createdById;

    @Column(name = "CREATED_BY_NAME", length = 64)
    private String createdByName;

    @Column(name = "CREATED_TIME")
    private Date createdTime;

    @Column(name = "MODIFIED_BY_ID", length = 32)
    private String modifiedById;

    @Column(name = "MODIFIED_BY_NAME", length = 64)
    private String modifiedByName;

    @Column(name = "MODIFIED_TIME")
    private Date modifiedTime;

    /**
     * JPA needs a no-argument constructor to build the subclass entity when it loads a row.
     */
    public BaseConsign() {
    }

    /**
     * Sets only the key. This is useful for building a reference to an existing row; every other
     * field keeps its default (null or 0).
     */
    public BaseConsign(String consignId) {
        this.consignId = consignId;
    }

    public String getConsignId() {
        return consignId;
    }

    public void setConsignId(String consignId) {
        this.consignId = consignId;
    }

    public int getConsignerType() {
        return consignerType;
    }

    public void setConsignerType(int consignerType) {
        this.consignerType = consignerType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getConsigner() {
        return consigner;
    }

    public void setConsigner(String consigner) {
        this.consigner = consigner;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public void setConsignerName(String consignerName) {
        this.consignerName = consignerName;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public int getUseableStatus() {
        return useableStatus;
    }

    public void setUseableStatus(int useableStatus) {
        this.useableStatus = useableStatus;
    }

    public String getBusinessIds() {
        return businessIds;
    }

    public void setBusinessIds(String businessIds) {
        this.businessIds = businessIds;
    }

    public String getBusinessNames() {
        return businessNames;
    }

    public void setBusinessNames(String businessNames) {
        this.businessNames = businessNames;
    }

    public String getModuleNames() {
        return moduleNames;
    }

    public void setModuleNames(String moduleNames) {
        this.moduleNames = moduleNames;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedById() {
        return modifiedById;
    }

    public void setModifiedById(String modifiedById) {
        this.modifiedById = modifiedById;
    }

    public String getModifiedByName() {
        return modifiedByName;
    }

    public void setModifiedByName(String modifiedByName) {
        this.modifiedByName = modifiedByName;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
