/*
 * Declares the JPA-mapped base fields for a mail record that belongs to a project. As a
 * @MappedSuperclass it has no table of its own, and each entity subclass inherits these columns.
 * The mapping annotations sit on the fields, so Hibernate reads and writes the fields directly,
 * and the getters and setters serve only other code. The PROP_ constants repeat field names as
 * text for code that names properties by string.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BasePrjMail implements Serializable {

	private static final long serialVersionUID = 20161103142508L;

	/**
	 * Each constant's value equals the name of a field below. Renaming a field without changing
	 * its constant leaves the string naming no property.
	 */
	public static final String PROP_MAIL_ID = "mailId";
	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_MAIL_NO = "mailNo";
	public static final String PROP_MAIL_UID = "mailUid";
	public static final String PROP_MAIL_SUBJECT = "mailSubject";
	public static final String PROP_SENDER_NAME = "senderName";
	public static final String PROP_SENDER_MAIL = "senderMail";
	public static final String PROP_MAIL_SIZE = "mailSize";
	public static final String PROP_SEND_DATE = "sendDate";
	public static final String PROP_WITH_ATTACHMENTS = "withAttachments";

	/**
	 * Hibernate's uuid strategy fills mailId with a 32-character hexadecimal string when the
	 * object is saved, which matches the column length of 32.
	 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "MAIL_ID", unique = true, nullable = false, length = 32)
	private String mailId;

	/**
	 * prjId ties the mail to its project. Because nullable = false, the database rejects the row
	 * if prjId is still null when it is flushed.
	 */
	@Column(name = "PRJ_ID", nullable = false, length = 32)
	private String prjId;

	/**
	 * mailNo and mailSize are primitive ints, so a new object starts at 0 and is saved as 0 unless
	 * a setter runs. Each holds at most 2147483647.
	 */
	@Column(name = "MAIL_NO")
	private int mailNo;

	@Column(name = "MAIL_UID", length = 64)
	private String mailUid;

	@Column(name = "MAIL_SUBJECT", length = 600)
	private String mailSubject;

	@Column(name = "SENDER_NAME", length = 64)
	private String senderName;

	@Column(name = "SENDER_MAIL", length = 128)
	private String senderMail;

	@Column(name = "MAIL_SIZE")
	private int mailSize;

	@Column(name = "SEND_DATE")
	private Date sendDate;

	/**
	 * The true_false type stores the flag as a single 'T' or 'F' character, hence length 1. A new
	 * object starts as false and is saved as 'F'.
	 */
	@Type(type = "true_false")
	@Column(name = "WITH_ATTACHMENTS", length = 1)
	private boolean withAttachments;

	public BasePrjMail() {

	}

	public String getMailId() {
		return this.mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getPrjId() {
		return this.prjId;
	}

	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}

	public int getMailNo() {
		return this.mailNo;
	}

	public void setMailNo(int mailNo) {
		this.mailNo = mailNo;
	}

	public String getMailUid() {
		return this.mailUid;
	}

	public void setMailUid(String mailUid) {
		this.mailUid = mailUid;
	}

	public String getMailSubject() {
		return this.mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getSenderName() {
		return this.senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderMail() {
		return this.senderMail;
	}

	public void setSenderMail(String senderMail) {
		this.senderMail = senderMail;
	}

	public int getMailSize() {
		return this.mailSize;
	}

	public void setMailSize(int mailSize) {
		this.mailSize = mailSize;
	}

	public Date getSendDate() {
		return this.sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public boolean getWithAttachments() {
		return this.withAttachments;
	}

	public void setWithAttachments(boolean withAttachments) {
		this.withAttachments = withAttachments;
	}

}
