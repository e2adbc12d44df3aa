/*
 * JPA entity for BM_PRJ_MAIL that also carries message fields marked @Transient. Sender,
 * recipients, body and attachments travel with the entity in memory but are never written to or
 * read from the table. The accessors only store and return values and make no checks.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjMail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * PrjMail.java
 * 
 * 功能说明：项目邮件参数实体
 * 
 * 
 */
@Entity
@Table(name="BM_PRJ_MAIL",schema="")
public class PrjMail extends  BasePrjMail {
	/**
	 * Not mapped to a column, like every field below, so its value is lost when the entity is
	 * reloaded from the database.
	 */
	@Transient
	private String from;
	@Transient
	private String fromName;
	@Transient
	private String recipient;
	@Transient
	private String mailAddress;
	@Transient
	private String cc;
	@Transient
	private String mailContent;
	@Transient
	private String attachVal1;
	@Transient
	private List<String> attachmentList;
	/**
	 * Starts as an empty list, so getAttachmentMaps returns a list callers can add to until
	 * setAttachmentMaps replaces it, possibly with null.
	 */
	@Transient
	private List<HashMap<String,Object>> attachmentMaps = new ArrayList<HashMap<String,Object>>();

	public String getRecipient() {
		return recipient;
	}


	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	

	
	public String getMailAddress() {
		return mailAddress;
	}


	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}


	public String getCc() {
		return cc;
	}


	public void setCc(String cc) {
		this.cc = cc;
	}


	public String getMailContent() {
		return mailContent;
	}


	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}


	public String getFrom() {
		return from;
	}


	public void setFrom(String from) {
		this.from = from;
	}


	public String getAttachVal1() {
		return attachVal1;
	}


	public void setAttachVal1(String attachVal1) {
		this.attachVal1 = attachVal1;
	}


	public List<HashMap<String, Object>> getAttachmentMaps() {
		return attachmentMaps;
	}


	/**
	 * Keeps the caller's list itself rather than a copy, so later changes made through that list
	 * show up here.
	 */
	public void setAttachmentMaps(List<HashMap<String, Object>> attachmentMaps) {
		this.attachmentMaps = attachmentMaps;
	}


	public String getFromName() {
		return fromName;
	}


	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
}
