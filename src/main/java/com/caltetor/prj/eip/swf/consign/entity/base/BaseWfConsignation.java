/*
 * JPA mapped superclass with the columns of a workflow consignation: a generated key, the company,
 * the consigner and consignee (id and name each), a consign type, a validity period, an active
 * flag and the last modifier. Entities that extend it inherit these mappings as their own columns.
 */
package com.caltetor.prj.eip.swf.consign.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Columns of a consignation (委托单): who hands workflow tasks to whom, for which processes
 * (consignType, with SWF_CONSIGNATION_SPECIFIED) and in which period.
 */
@MappedSuperclass
public class BaseWfConsignation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's uuid generator assigns this 32-character key when the record is saved.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "CONSIGN_ID", nullable = false, length = 32)
	private String consignId;

	@Column(name = "COMPANY_NO", length = 32)
	private String companyNo;

	/**
	 * Only the consigner id, the consign type and the active flag are declared non-null. The
	 * consignee may be left empty.
	 */
	@Column(name = "CONSIGNER_ID", nullable = false, length = 32)
	private String consignerId;

	@Column(name = "CONSIGNER_NAME", length = 64)
	private String consignerName;

	@Column(name = "CONSIGNEE_ID", length = 32)
	private String consigneeId;

	@Column(name = "CONSIGNEE_NAME", length = 64)
	private String consigneeName;

	/**
	 * A primitive int, so a type that is never set is stored as 0.
	 */
	@Column(name = "CONSIGN_TYPE", nullable = false)
	private int consignType;

	@Column(name = "DATE_FROM")
	private Date dateFrom;

	@Column(name = "DATE_TO")
	private Date dateTo;

	/**
	 * A primitive boolean, so a new record is inactive until set.
	 */
	@Column(name = "IS_ACTIVE", nullable = false)
	private boolean isActive;

	@Column(name = "MODIFIER_ID", length = 32)
	private String modifierId;

	@Column(name = "MODIFIER_NAME", length = 64)
	private String modifierName;

	public String getConsignId() {
		return consignId;
	}

	public void setConsignId(String consignId) {
		this.consignId = consignId;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getConsignerId() {
		return consignerId;
	}

	public void setConsignerId(String consignerId) {
		this.consignerId = consignerId;
	}

	public String getConsignerName() {
		return consignerName;
	}

	public void setConsignerName(String consignerName) {
		this.consignerName = consignerName;
	}

	public String getConsigneeId() {
		return consigneeId;
	}

	public void setConsigneeId(String consigneeId) {
		this.consigneeId = consigneeId;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public int getConsignType() {
		return consignType;
	}

	public void setConsignType(int consignType) {
		this.consignType = consignType;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	/**
	 * The getIsActive and setIsActive pair makes the bean property name isActive, the same as the
	 * field.
	 */
	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getModifierId() {
		return modifierId;
	}

	public void setModifierId(String modifierId) {
		this.modifierId = modifierId;
	}

	public String getModifierName() {
		return modifierName;
	}

	public void setModifierName(String modifierName) {
		this.modifierName = modifierName;
	}

}
