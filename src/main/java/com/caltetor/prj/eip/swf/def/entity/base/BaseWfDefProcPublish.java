/*
 * Maps one publish record of a process definition onto a table, as a JPA mapped superclass whose
 * columns its entity subclass inherits. The key procDefId uses Hibernate's "assigned" strategy, so
 * the caller must set it before the record is saved. Identity rests on procDefId alone. equals
 * accepts only WfDefProcPublish instances, and hashCode derives its value from the runtime class
 * name plus the key's hash, caching the result in a transient field.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfDefProcPublish;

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
public class BaseWfDefProcPublish implements Serializable{
	private static final long serialVersionUID = 1L;

	// PK
    @Id
    @GeneratedValue(generator="assigned")
    @GenericGenerator(name = "assigned",strategy = "assigned")
    @Column(name = "proc_def_id", unique = false, nullable = false, length = 32)
	private String procDefId;
	
    @Column(name = "proc_inner_name", unique = false, nullable = false, length = 32)
	private String procInnerName;
	
    /**
     * A primitive int, so a version that was never set is saved as 0 rather than NULL, in a
     * ten-digit integer column.
     */
    @Column(name = "def_version", unique = false, nullable = false, precision = 10)
	private int defVersion;
	
    @Column(name = "publish_person_id", unique = false, nullable = false, length = 32)
	private String publishPersonId;
	
    @Column(name = "publish_person_name", unique = false, nullable = false, length = 32)
	private String publishPersonName;
	
    /**
     * Also a primitive int: an unset publish type is stored as 0.
     */
    @Column(name = "publish_type", unique = false, nullable = false, precision = 10)
	private int publishType;
	
    /**
     * Only the two date columns are nullable; every other column here is declared NOT NULL, so
     * those fields must be filled before saving.
     */
    @Column(name = "oper_date", unique = false, nullable = true)
	private Date operDate;
	
    @Column(name = "publish_date", unique = false, nullable = true)
	private Date publishDate;
	
    /**
     * Hibernate's true_false type stores the flag as a single 'T' or 'F' character, which is why
     * the column length is 1.
     */
    @Column(name = "is_publish_success", unique = false, nullable = false, length = 1)
    @Type(type="true_false")
	private boolean publishSuccess;
	
    /**
     * Uses the same single-character T/F mapping as publishSuccess.
     */
    @Column(name = "with_active", unique = false, nullable = false, length = 1)
    @Type(type="true_false")
	private boolean withActive;

	
	/**
	 * 获取   "procDefId"
	 */
	public String getProcDefId() {
		return this.procDefId;
	}
	
	/**
	 * 设置   "procDefId"
	 */
	public void setProcDefId(String aprocDefId) {
		this.procDefId = aprocDefId;
	}
	
	/**
	 * 获取   "procInnerName"
	 */
	public String getProcInnerName() {
		return this.procInnerName;
	}
	
	/**
	 * 设置   "procInnerName"
	 */
	public void setProcInnerName(String aprocInnerName) {
		this.procInnerName = aprocInnerName;
	}
	
	/**
	 * 获取   "defVersion"
	 */
	public int getDefVersion() {
		return this.defVersion;
	}
	
	/**
	 * 设置   "defVersion"
	 */
	public void setDefVersion(int adefVersion) {
		this.defVersion = adefVersion;
	}
	
	/**
	 * 获取   "publishPersonId"
	 */
	public String getPublishPersonId() {
		return this.publishPersonId;
	}
	
	/**
	 * 设置   "publishPersonId"
	 */
	public void setPublishPersonId(String apublishPersonId) {
		this.publishPersonId = apublishPersonId;
	}
	
	/**
	 * 获取   "publishPersonName"
	 */
	public String getPublishPersonName() {
		return this.publishPersonName;
	}
	
	/**
	 * 设置   "publishPersonName"
	 */
	public void setPublishPersonName(String apublishPersonName) {
		this.publishPersonName = apublishPersonName;
	}
	
	/**
	 * 获取   "publishType"
	 */
	public int getPublishType() {
		return this.publishType;
	}
	
	/**
	 * 设置   "publishType"
	 */
	public void setPublishType(int apublishType) {
		this.publishType = apublishType;
	}
	
	/**
	 * 获取   "operDate"
	 */
	public Date getOperDate() {
		return this.operDate;
	}
	
	/**
	 * 设置   "operDate"
	 */
	public void setOperDate(Date aoperDate) {
		this.operDate = aoperDate;
	}
	
	/**
	 * 获取   "publishDate"
	 */
	public Date getPublishDate() {
		return this.publishDate;
	}
	
	/**
	 * 设置   "publishDate"
	 */
	public void setPublishDate(Date apublishDate) {
		this.publishDate = apublishDate;
	}
	
	/**
	 * 获取   "publishSuccess"
	 */
	public boolean isPublishSuccess() {
		return this.publishSuccess;
	}
	
	/**
	 * 设置   "publishSuccess"
	 */
	public void setPublishSuccess(boolean aisPublishSuccess) {
		this.publishSuccess = aisPublishSuccess;
	}
	
	/**
	 * 获取   "withActive"
	 */
	public boolean getWithActive() {
		return this.withActive;
	}
	
	/**
	 * 设置   "withActive"
	 */
	public void setWithActive(boolean awithActive) {
		this.withActive = awithActive;
	}
	
    /**
     * Two records are equal only when obj is a WfDefProcPublish and both sides hold a non-null
     * procDefId with the same text. A record without a key equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof WfDefProcPublish)) {
            return false;
        } else {
            WfDefProcPublish objInst = (WfDefProcPublish) obj;
            if (null == this.getProcDefId() || null == objInst.getProcDefId()) {
                return false;
            } else {
                return (this.getProcDefId().equals(objInst.getProcDefId()));
            }
        }
    }

    @Transient
    private int hashCode = Integer.MIN_VALUE;

    /**
     * Without a key, this returns the identity hash and caches nothing. With a key, it hashes the
     * string "class name:key hash" and stores the result. For example, key "abc" has hash 96354,
     * so the result is the hash of "<runtime class name>:96354". Later calls return the stored
     * value without looking at procDefId again.
     */
    @Override
    public int hashCode() {
        if (Integer.MIN_VALUE == this.hashCode) {
            if (null == this.getProcDefId()) {
                return super.hashCode();
            } else {
                String hashStr = new StringBuilder().append(this.getClass().getName()).append(":").append(this.getProcDefId().hashCode()).toString();
                this.hashCode = hashStr.hashCode();
            }
        }
        return this.hashCode;
    }
	
}
