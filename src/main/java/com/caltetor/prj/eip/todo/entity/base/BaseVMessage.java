/*
 * Maps the columns of a message record onto fields that JPA entity subclasses inherit through
 * @MappedSuperclass, and exposes each field through a plain getter and setter with no checks or
 * conversion. The string key is produced by Hibernate's uuid strategy when the row is inserted,
 * and the one-argument constructor can also set it. Three flags are primitive booleans stored as
 * one-character true/false columns, so a new object starts with each flag false rather than null.
 * Besides the key, the record carries workflow references (process, task instance, process
 * definition), people (person, consigner, assigner, operator, creator), web and mobile page links,
 * and business data such as company, entity number and amount.
 */
package com.caltetor.prj.eip.todo.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * VMessage
 *
 */
@MappedSuperclass
public class BaseVMessage implements Serializable {

	/**
	 * Kept at 1 so that Java serialization treats instances as compatible across rebuilds while
	 * the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primary key filled by Hibernate's uuid strategy, which yields a 32-character hex string and
	 * so fits the declared length of 32. It is the only column declared not nullable here.
	 */
	@Id
	@GeneratedValue(generator="uuid")
	@GenericGenerator(name="uuid", strategy="uuid")
	@Column(name = "ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String id;
	
	/**
	 * The length of 300 only describes the column. Nothing in this class checks or trims the
	 * title.
	 */
	@Column(name = "MSG_TITLE", unique = false, nullable = true, insertable = true, updatable = true, length = 300)
	private String msgTitle;
	
	@Column(name = "PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procId;
	
	/**
	 * Declared wider than the other id columns (34 rather than 32), so values copied between these
	 * columns need that width.
	 */
	@Column(name = "TASK_INSTANCE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 34)
	private String taskInstanceId;
	
	/**
	 * Hibernate's true_false type writes the flag as a single 'T' or 'F' character. The flag is a
	 * primitive, so it reads false until set.
	 */
	@Column(name = "HAS_RECEIVED", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
	@Type(type = "true_false")
	private boolean hasReceived;
	
	@Column(name = "CREATED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	private Date createdDate;
	
	@Column(name = "MSG_TYPE", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String msgType;
	
	@Column(name = "WEB_PAGE_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String webPageUrl;
	
	@Column(name = "MOBILE_PAGE_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String mobilePageUrl;

	@Column(name = "WEBAPP_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
	private String webappName;

	/**
	 * Same 'T'/'F' storage as hasReceived. The column is IS_POSTPONED, but the bean property is
	 * postponed, with accessors isPostponed and setPostponed.
	 */
	@Column(name = "IS_POSTPONED", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
	@Type(type = "true_false")
	private boolean postponed; 
	
	@Column(name = "WAITING_FOR_EXTRA_EXAM", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
	@Type(type = "true_false")
	private boolean waitingForExtraExam;

	/**
	 * Narrower than the other ids: the column holds at most 12 characters.
	 */
	@Column(name="MODULE_ID", unique=false, nullable=true, insertable=true, updatable=true, length=12)
	private String moduleId;
	
	@Column(name = "PROC_DEF_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String procDefName;
	
	@Column(name = "PERSON_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String personId;
	
	@Column(name = "CONSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String consignerId;
	
	@Column(name = "CONSIGNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String consignerName;
	
	@Column(name = "ASSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String assignerId;
	
	@Column(name = "ASSIGNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String assignerName;
	
	@Column(name = "OPERATOR_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String operatorId;
	
	@Column(name = "CREATED_BY_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String createdById;
	
	@Column(name = "OPERATOR_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String operatorName;
	
	@Column(name = "CREATED_BY_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String createdByName;
	
	@Column(name = "MODULE_BUSI_TYPE", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String moduleBusiType;

	@Column(name = "MODULE_BUSI_TYPE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String moduleBusiTypeName;
	
	@Column(name = "COMPANY_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String companyNo;

	@Column(name = "COMPANY_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 100)
	private String companyName;
	
	@Column(name = "ENTITY_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String entityNo;
	
	/**
	 * Boxed Double, so a missing amount stays null rather than 0.
	 */
	@Column(name = "AMOUNT", unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private Double amount;
	
	
	/**
	 * id
	 *
	 * @return the id
	 */		 
		
	public String getId(){
		return this.id;
	}
	
	
	/**
	 * id
	 *
	 * @param value the id to set
	 */
			 		 
	public void setId( String value ){
		this.id = value;
	}

	


	public String getMsgTitle() {
		return msgTitle;
	}


	public void setMsgTitle(String value) {
		this.msgTitle = value;
	}


	public String getProcId() {
		return procId;
	}


	public void setProcId(String value) {
		this.procId = value;
	}


	public String getTaskInstanceId() {
		return taskInstanceId;
	}


	public void setTaskInstanceId(String value) {
		this.taskInstanceId = value;
	}


	/**
	 * Boolean getter uses the is-prefix, so the bean property name is hasReceived.
	 */
	public boolean isHasReceived() {
		return hasReceived;
	}


	public void setHasReceived(boolean value) {
		this.hasReceived = value;
	}


	/**
	 * Returns the stored Date object itself. Because Date is mutable, changing it through this
	 * reference changes the field.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * Keeps the caller's Date instance rather than a copy, so later changes to that instance show
	 * up here.
	 */
	public void setCreatedDate(Date value) {
		this.createdDate = value;
	}


	public String getMsgType() {
		return msgType;
	}


	public void setMsgType(String value) {
		this.msgType = value;
	}



	public String getWebPageUrl() {
		return webPageUrl;
	}
	
	public void setWebPageUrl(String value) {
		this.webPageUrl = value;
	}


	public String getMobilePageUrl() {
		return mobilePageUrl;
	}


	public void setMobilePageUrl(String value) {
		this.mobilePageUrl = value;
	}

	public String getWebappName() {
		return webappName;
	}


	public void setWebappName(String value) {
		this.webappName = value;
	}


	
	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String value) {
		this.moduleId = value;
	}

	
	public String getProcDefName() {
		return procDefName;
	}
	
	public void setProcDefName(String value) {
		this.procDefName = value;
	}
	
	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String value) {
		this.personId = value;
	}

	public String getConsignerId() {
		return consignerId;
	}

	public void setConsignerId(String value) {
		this.consignerId = value;
	}

	public String getConsignerName() {
		return consignerName;
	}

	public void setConsignerName(String value) {
		this.consignerName = value;
	}

	public String getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(String value) {
		this.assignerId = value;
	}

	public String getAssignerName() {
		return assignerName;
	}

	public void setAssignerName(String value) {
		this.assignerName = value;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String value) {
		this.operatorId = value;
	}
	
	public String getCreatedById() {
		return createdById;
	}

	public void setCreatedById(String value) {
		this.createdById = value;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String value) {
		this.operatorName = value;
	}
	
	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String value) {
		this.createdByName = value;
	}
	
	public String getModuleBusiType() {
		return moduleBusiType;
	}

	public void setModuleBusiType(String value) {
		this.moduleBusiType = value;
	}

	public String getModuleBusiTypeName() {
		return moduleBusiTypeName;
	}

	public void setModuleBusiTypeName(String value) {
		this.moduleBusiTypeName = value;
	}
	
	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String value) {
		this.companyNo = value;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String value) {
		this.companyName = value;
	}
	
	public String getEntityNo() {
		return entityNo;
	}

	public void setEntityNo(String value) {
		this.entityNo = value;
	}
		
	
	/**
	 * Constructor for BaseVMessage
	 */
	public BaseVMessage () {
	}

	/**
	 * Sets only the key. Every other field stays null, or false for the three flags.
	 */
	public BaseVMessage(String pKey) {
		 this.id=pKey ;
	}
	
	public boolean isPostponed() {
		return postponed;
	}
	
	public boolean isWaitingForExtraExam() {
		return waitingForExtraExam;
	}

	/**
	 * The parameter is named isPostponed but is written to the field postponed.
	 */
	public void setPostponed(boolean isPostponed) {
		postponed = isPostponed;
	}

	public void setWaitingForExtraExam(boolean isWaitingForExtraExam) {
		waitingForExtraExam = isWaitingForExtraExam;
	}
	
	/**
	 * @return the amount
	 */
	public Double getAmount()
	{
		// May return null. Unboxing the result straight into a double then throws
		// NullPointerException.
		return amount;
	}


	/**
	 * @param amount the amount to set
	 */
	public void setAmount(Double amount)
	{
		this.amount = amount;
	}
}
