/*
 * JPA mapped superclass for one attribute value row that hangs off a business responsibility. Each
 * row carries a key, the owning responsibility id, the stored data with its display text, and an
 * integer extension rule. Hibernate's "uuid" strategy generates the key as a 32-character hex
 * string, which fits VAL_ID. A subclass entity supplies the table, and all fields are read and
 * written only through the plain accessors below.
 */
package com.caltetor.prj.eip.role.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 角色成员业务职责-附加的值
 */
@MappedSuperclass
public class BaseRoleMemberRespBusiV implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Callers leave this null on new rows; Hibernate fills it when the row is first saved.
	 */
	@Id
	@GeneratedValue(generator = "generator")
	@GenericGenerator(name = "generator", strategy = "uuid")
	@Column(name = "VAL_ID", nullable = false, length = 32)
	private String valId;

	/**
	 * Foreign key to the responsibility header; RoleMemberRespBusiService looks rows up by this
	 * "respId" property.
	 */
	@Column(name = "RESP_ID", nullable = false, length = 32)
	private String respId;

	@Column(name = "VAL_DATA", nullable = true, length = 32)
	private String valData;

	@Column(name = "VAL_DISPLAY", nullable = true, length = 512)
	private String valDisplay;

	/**
	 * As a primitive int this reads 0 on any instance where the setter was never called.
	 */
	@Column(name = "VAL_EXT_RULE", nullable = true, precision = 10)
	private int valExtRule;

	public String getRespId() {
		return respId;
	}

	public void setRespId(String respId) {
		this.respId = respId;
	}

	public String getValData() {
		return valData;
	}

	public void setValData(String valData) {
		this.valData = valData;
	}

	public String getValDisplay() {
		return valDisplay;
	}

	public void setValDisplay(String valDisplay) {
		this.valDisplay = valDisplay;
	}

	public int getValExtRule() {
		return valExtRule;
	}

	
	public String getValId() {
		return valId;
	}

	public void setValId(String valId) {
		this.valId = valId;
	}

	public void setValExtRule(int valExtRule) {
		this.valExtRule = valExtRule;
	}

}
