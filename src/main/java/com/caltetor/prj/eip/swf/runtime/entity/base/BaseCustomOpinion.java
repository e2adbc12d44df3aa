/*
 * Declares the inherited columns of a saved opinion text: a generated key in RECORD_ID, the owning
 * employee's id, the text itself and its creation time. A subclass entity supplies the table. The
 * class sets no values itself, so createTime stays null unless a caller sets it.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Columns of an approval opinion text that a person keeps for reuse (审批意见).
 */
@MappedSuperclass
public class BaseCustomOpinion implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "RECORD_ID", nullable = false, length = 32)
	private String id;

	@Column(name = "EMP_ID", length = 32)
	private String empId;

	@Column(name = "OPINION_DESC", length = 1000)
	private String opinionDesc;

	@Column(name = "CREATE_TIME")
	private Date createTime;

	public BaseCustomOpinion() {
	}

	/**
	 * Constructor for primary key
	 */
	public BaseCustomOpinion(String id) {
		// Sets only the key; the field is called id, but its column is RECORD_ID.
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getOpinionDesc() {
		return opinionDesc;
	}

	/**
	 * The text column holds up to 1000 characters; nothing here trims or checks the text.
	 */
	public void setOpinionDesc(String opinionDesc) {
		this.opinionDesc = opinionDesc;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
