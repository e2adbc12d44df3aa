/*
 * Implements IBMSService without storing anything. Each void method does nothing, and each method
 * that returns a Message or list, including addMessage and newMessage, returns null.
 */
package com.caltetor.prj.eip_service.bms.service;

import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.List;

/**
 * MockBMSService
 *
 */
public class MockBMSService implements IBMSService {

	@Override
	public Message addMessage(Message message) {
		return null;
	}

	@Override
	public void updateMessage(Message message) {
	}

	@Override
	public void removeMessage(long wfInstId, long wfFlowId, Person culpaPerson) {
	}

	@Override
	public void removeMessages(long wfInstId, long wfFlowId) {
	}

	@Override
	public void removeMessage(String id) {
	}

	@Override
	public void removeMessage(Message message) {
	}

	@Override
	public void setMessageReceived(String id) {
	}

	@Override
	public List<Message> getProcMessages(long wfInstId, long wfFlowId) {
		return null;
	}

	@Override
	public Message getMessage(long wfInstId, long wfFlowId, Person culpaPerson) {
		return null;
	}

	@Override
	public Message getMessage(String messageId) {
		return null;
	}

	@Override
	public Message newMessage() {
		return null;
	}

	@Override
	public List<Message> getMessageList(Person owner) {
		return null;
	}

	@Override
	public List<Message> getMessageList(Person owner, String messageType) {
		return null;
	}

	@Override
	public List<Message> getMessageList(Person owner, String messageType, String datePeriodType) {
		return null;
	}

	@Override
	public List<Message> getUnreceivedMessageList(Person owner, String messageType, String datePeriodType) {
		return null;
	}

}
