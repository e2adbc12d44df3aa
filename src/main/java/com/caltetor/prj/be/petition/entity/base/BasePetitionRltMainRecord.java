/*
 * Mapped superclass for the main row of a relation between a petition and a business record. It
 * holds an internal business name with its description, the business id and exchange rate,
 * creation and relate times, a one-character state and a remark. Its key column RLT_MAIN_RECORD_ID
 * also appears as a plain string column in BasePetitionRltBudgetRecord, with no mapped association
 * between them. All fields are read and written through plain accessors with no checks.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persistent class for the BE_PETITION_RLT_MAIN_RECORD database table.
 * 
 */
@MappedSuperclass
public class BasePetitionRltMainRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled on save by Hibernate's "uuid" strategy as a 32-character hex string, matching the
	 * column length.
	 */
	@Id
	@GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
    @Column(name = "RLT_MAIN_RECORD_ID", nullable = false, length = 32)
	private String rltMainRecordId;

	@Column(name = "PETITION_ID", nullable = true, length = 32)
	private String petitionId;
	
	/**
	 * Limited to 32 characters, while the description column below allows 100.
	 */
	@Column(name = "BUSI_INNER_NAME", nullable = true, length = 32)
	private String busiInnerName;

	@Column(name = "BUSI_INNER_NAME_DESC", nullable = true, length = 100)
	private String busiInnerNameDesc;
	
	@Column(name = "BUSI_ID", nullable = true, length = 32)
	private String busiId;

	/**
	 * Precision 10 with scale 4 leaves 6 digits before the decimal point, e.g. 123456.7890.
	 */
	@Column(name = "BUSI_EXCHANGE_RATE", nullable = true, precision = 10, scale = 4)
	private BigDecimal busiExchangeRate;

	@Column(name = "CREATE_TIME", nullable = true)
	private Date createTime;
	
	/**
	 * Kept separate from createTime, and neither time is set by this class.
	 */
	@Column(name = "RELATE_TIME", nullable = true)
	private Date relateTime;

	/**
	 * A single-character state code. The permitted codes are not defined in this class.
	 */
	@Column(name = "RELATE_STATE", nullable = true, length = 1)
	private String relateState;
	
	@Column(name = "REMARK", nullable = true, length = 128)
	private String remark;

	public String getRltMainRecordId() {
		return rltMainRecordId;
	}

	public void setRltMainRecordId(String rltMainRecordId) {
		this.rltMainRecordId = rltMainRecordId;
	}

	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getBusiInnerName() {
		return busiInnerName;
	}

	public void setBusiInnerName(String busiInnerName) {
		this.busiInnerName = busiInnerName;
	}

	public String getBusiInnerNameDesc() {
		return busiInnerNameDesc;
	}

	public void setBusiInnerNameDesc(String busiInnerNameDesc) {
		this.busiInnerNameDesc = busiInnerNameDesc;
	}

	public String getBusiId() {
		return busiId;
	}

	public void setBusiId(String busiId) {
		this.busiId = busiId;
	}

	public BigDecimal getBusiExchangeRate() {
		return busiExchangeRate;
	}

	public void setBusiExchangeRate(BigDecimal busiExchangeRate) {
		this.busiExchangeRate = busiExchangeRate;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getRelateTime() {
		return relateTime;
	}

	public void setRelateTime(Date relateTime) {
		this.relateTime = relateTime;
	}

	public String getRelateState() {
		return relateState;
	}

	public void setRelateState(String relateState) {
		this.relateState = relateState;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
