/*
 * Contract for business notifications. Message records are created, updated, removed and fetched
 * either by message id or by workflow process and activity ids, optionally narrowed to one person.
 * Messages can also be listed per owner by type and by a date period named with one of the IN_
 * constants.
 */
package com.caltetor.prj.eip_service.bms.service;

import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.List;

/**
 * IBMSService(Business Notification Service Interface).
 *
 */
public interface IBMSService {

	/** 一周内 */
	String IN_1_WEEK = "IN_1_WEEK";
	/** 两周内 */
	String IN_2_WEEKS = "IN_2_WEEKS";
	/** 一月内 */
	String IN_1_MONTH = "IN_1_MONTH";
	/** 两月内 */
	String IN_2_MONTHS = "IN_2_MONTHS";


	Message addMessage(Message message);

	void updateMessage(Message message);

	/**
	 * Takes a person and removes a single message; removeMessages below takes only the process and
	 * activity pair.
	 */
	void removeMessage(long wfProcId, long wfActId, Person culpaPerson);

	void removeMessages(long wfProcId, long wfActId);

	void removeMessage(String messageId);

	void removeMessage(Message message);

	void setMessageReceived(String id);

	List<Message> getProcMessages(long wfProcId, long wfActId);

	Message getMessage(long wfProcId, long wfActId, Person culpaPerson);

	Message getMessage(String messageId);

	Message newMessage();

	List<Message> getMessageList(Person owner);

	List<Message> getMessageList(Person owner, String messageType);

	List<Message> getMessageList(Person owner, String messageType,
			String datePeriodType);

	List<Message> getUnreceivedMessageList(Person owner, String messageType,
			String datePeriodType);

}
