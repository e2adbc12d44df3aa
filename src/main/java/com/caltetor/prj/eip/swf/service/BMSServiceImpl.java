/*
 * Keeps a person's workflow messages in the to-do service: each write hands the message on as an
 * ITodo, and each lookup filters the list the to-do service returns by process, activity, person,
 * type, age or received state. The class holds no state of its own. Removal by process and
 * activity first finds the messages through getProcMessages, then removes them one by one.
 */
package com.caltetor.prj.eip.swf.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.bms.service.IBMSService;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The messages that the workflow sends to a person (bean "bmsService", see EIPService.getBMSService()).
 * A message is a to-do of the to-do service (ITodo extends Message): it is stored, listed and marked
 * received there, so it shows in the person's to-do list.
 */
@Service("bmsService")
public class BMSServiceImpl implements IBMSService {

	/**
	 * Null in gives null out, and nothing is stored. A message that is not an ITodo fails at the
	 * cast below with a ClassCastException.
	 */
	public Message addMessage(Message message) {
		if (message == null) {
			return null;
		}
		if (message.getCreatedDate() == null) {
			message.setCreatedDate(new Date());
		}
		// Runs after the creation date is filled, so a message with neither date gets the same
		// instant for both.
		if (message.getNotifyTime() == null) {
			message.setNotifyTime(message.getCreatedDate());
		}
		EIPService.getTodoService().add((ITodo) message);
		return message;
	}

	public void updateMessage(Message message) {
		if (message != null) {
			EIPService.getTodoService().update((ITodo) message);
		}
	}

	/**
	 * When no message matches, getMessage returns null and the null-ignoring overload does
	 * nothing, so a missing message is not an error.
	 */
	public void removeMessage(long wfProcId, long wfActId, Person culpaPerson) {
		removeMessage(getMessage(wfProcId, wfActId, culpaPerson));
	}

	public void removeMessages(long wfProcId, long wfActId) {
		for (Message message : getProcMessages(wfProcId, wfActId)) {
			removeMessage(message);
		}
	}

	public void removeMessage(String messageId) {
		if (CommonUtil.trim(messageId).length() > 0) {
			EIPService.getTodoService().remove(messageId);
		}
	}

	public void removeMessage(Message message) {
		if (message != null) {
			EIPService.getTodoService().remove((ITodo) message);
		}
	}

	public void setMessageReceived(String id) {
		EIPService.getTodoService().setReceived(id);
	}

	/**
	 * Fetches every to-do of the process, then keeps those whose trimmed activity id equals the
	 * decimal text of wfActId. For wfActId 42 the values "42" and " 42 " match, but "042" does
	 * not. The result is never null: it is empty when the service returns null.
	 */
	public List<Message> getProcMessages(long wfProcId, long wfActId) {
		List<Message> messages = new ArrayList<Message>();
		List<ITodo> todos = EIPService.getTodoService().getProcTodos(String.valueOf(wfProcId));
		if (todos != null) {
			for (ITodo todo : todos) {
				if (String.valueOf(wfActId).equals(CommonUtil.trim(todo.getWfActId()))) {
					messages.add(todo);
				}
			}
		}
		return messages;
	}

	public Message getMessage(long wfProcId, long wfActId, Person culpaPerson) {
		if (culpaPerson == null) {
			return null;
		}
		for (Message message : getProcMessages(wfProcId, wfActId)) {
			// The first to-do, in the order the service lists them, whose trimmed person id equals
			// the person's trimmed id is returned. Any others for the same person are ignored.
			if (CommonUtil.trim(culpaPerson.getPersonId()).equals(CommonUtil.trim(message.getPersonId()))) {
				return message;
			}
		}
		return null;
	}

	public Message getMessage(String messageId) {
		return EIPService.getTodoService().getTodo(messageId);
	}

	public Message newMessage() {
		return EIPService.getTodoService().newTodo();
	}

	/**
	 * These overloads differ only in the filters they pass to the private method. A null type or
	 * period means no filter.
	 */
	public List<Message> getMessageList(Person owner) {
		return getMessageList(owner, null, null, false);
	}

	public List<Message> getMessageList(Person owner, String messageType) {
		return getMessageList(owner, messageType, null, false);
	}

	public List<Message> getMessageList(Person owner, String messageType, String datePeriodType) {
		return getMessageList(owner, messageType, datePeriodType, false);
	}

	public List<Message> getUnreceivedMessageList(Person owner, String messageType, String datePeriodType) {
		return getMessageList(owner, messageType, datePeriodType, true);
	}

	/**
	 * The owner's messages, of the given type (all when blank), created within the period (all when
	 * blank or unknown), optionally only those not yet received.
	 */
	private List<Message> getMessageList(Person owner, String messageType, String datePeriodType,
			boolean unreceivedOnly) {
		List<Message> messages = new ArrayList<Message>();
		if (owner == null) {
			return messages;
		}
		Date since = periodStart(datePeriodType);
		List<ITodo> todos = EIPService.getTodoService().getTodos(owner.getPersonId());
		if (todos == null) {
			return messages;
		}
		for (ITodo todo : todos) {
			// The blank check trims, but the comparison does not, so a type of " A" counts as
			// given and matches only a to-do whose type is exactly " A".
			if (CommonUtil.trim(messageType).length() > 0 && !messageType.equals(todo.getMessageType())) {
				continue;
			}
			// With a period set, a to-do with no creation date is dropped. One created exactly at
			// the start instant is kept, because before() is strict.
			if (since != null && (todo.getCreatedDate() == null || todo.getCreatedDate().before(since))) {
				continue;
			}
			if (unreceivedOnly && todo.received()) {
				continue;
			}
			messages.add(todo);
		}
		return messages;
	}

	/**
	 * Counts back from the current time. Month steps use Calendar's clamping, so one month back
	 * from 31 March gives the last day of February. Any other value, null included, gives null,
	 * which the caller treats as no date limit.
	 */
	private static Date periodStart(String datePeriodType) {
		Calendar cal = Calendar.getInstance();
		if (IN_1_WEEK.equals(datePeriodType)) {
			cal.add(Calendar.DAY_OF_MONTH, -7);
		} else if (IN_2_WEEKS.equals(datePeriodType)) {
			cal.add(Calendar.DAY_OF_MONTH, -14);
		} else if (IN_1_MONTH.equals(datePeriodType)) {
			cal.add(Calendar.MONTH, -1);
		} else if (IN_2_MONTHS.equals(datePeriodType)) {
			cal.add(Calendar.MONTH, -2);
		} else {
			return null;
		}
		return cal.getTime();
	}
}
