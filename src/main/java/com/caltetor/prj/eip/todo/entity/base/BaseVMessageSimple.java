/*
 * Maps a smaller set of the same message columns used by BaseVMessage onto fields that entity
 * subclasses inherit through @MappedSuperclass. It covers the uuid key, title, process and
 * task-instance ids, received flag, date, type, page links, webapp name, postponed and extra-exam
 * flags, module id and person id. It leaves out the consigner, assigner, operator, creator,
 * business-type, company, entity-number and amount columns. Accessors only read and write fields.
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
 * VMessageSimple
 *
 */
@MappedSuperclass
public class BaseVMessageSimple implements Serializable {
	
 
	
	/**
	 * Kept at 1 so that serialized instances stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Hibernate's uuid strategy assigns a 32-character hex key on insert, matching the column
	 * length. This is the only non-nullable column in the class.
	 */
	@Id
	@GeneratedValue(generator="uuid")
	@GenericGenerator(name="uuid", strategy="uuid")
	@Column(name = "ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String id;
	
	@Column(name = "MSG_TITLE", unique = false, nullable = true, insertable = true, updatable = true, length = 300)
	private String msgTitle;
	
	@Column(name = "PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procId;
	
	@Column(name = "TASK_INSTANCE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 34)
	private String taskInstanceId;
	
	/**
	 * Written as a one-character 'T' or 'F' through Hibernate's true_false type. A new object
	 * starts with the flag false.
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
	 * Stored as 'T' or 'F'. The field is postponed, while the column is IS_POSTPONED.
	 */
	@Column(name = "IS_POSTPONED", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
	@Type(type = "true_false")
	private boolean postponed; 
	
	@Column(name = "WAITING_FOR_EXTRA_EXAM", unique = false, nullable = true, insertable = true, updatable = true, length = 1)
	@Type(type = "true_false")
	private boolean waitingForExtraExam;

	/**
	 * Module ids are limited to 12 characters by the column definition.
	 */
	@Column(name="MODULE_ID", unique=false, nullable=true, insertable=true, updatable=true, length=12)
	private String moduleId;

	@Column(name = "PERSON_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String personId;
	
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
	 * Returns the mutable Date instance held in the field, not a copy.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	public boolean isHasReceived() {
		return hasReceived;
	}


	public void setHasReceived(boolean value) {
		this.hasReceived = value;
	}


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
	
	public boolean isPostponed() {
		return postponed;
	}
	public boolean isWaitingForExtraExam() {
		return waitingForExtraExam;
	}

	/**
	 * The parameter name isPostponed differs from the field it sets, postponed.
	 */
	public void setPostponed(boolean isPostponed) {
		postponed = isPostponed;
	}

	public void setWaitingForExtraExam(boolean isWaitingForExtraExam) {
		waitingForExtraExam = isWaitingForExtraExam;
	}

	public String getModuleId() {
		return moduleId;
	}


	public void setModuleId(String value) {
		this.moduleId = value;
	}


	public String getPersonId() {
		return personId;
	}


	public void setPersonId(String value) {
		this.personId = value;
	}

	/**
	 * Constructor for BaseVMessageSimple
	 */
	public BaseVMessageSimple () {
	}

	/**
	 * Only the key is set. Strings stay null and flags stay false.
	 */
	public BaseVMessageSimple(String pKey) {
		 
		this.id=pKey ;
	}

}
