package com.caltetor.prj.eip.swf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.caltetor.prj.eip.swf.runtime.entity.vo.TaskPerformer;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.bms.service.IBMSService;
import com.caltetor.prj.testing.WebTestBase;

/** A message that the workflow sends to a person (as its exception handler does), kept as the person's todo. */
public class BMSServiceTest extends WebTestBase {

	@Test
	public void aSentMessageIsFoundInThePersonsListUntilRemoved() {
		IBMSService bms = EIPService.getBMSService();
		// The unique id means the person starts with no messages, which is why the counts below
		// are exact.
		TaskPerformer person = new TaskPerformer("p" + Long.toString(System.nanoTime(), 36));
		Message msg = bms.newMessage();
		msg.setPersonId(person.getPersonId());
		msg.setEventTitle("异常通知");
		msg.setNotifyTime(new Date());
		msg.setWebPageURL("");
		msg.setModuleId("");
		msg.setMessageType("CC");
		bms.addMessage(msg);
		try {
			assertEquals("异常通知", bms.getMessage(msg.getId()).getTitle());
			// The just-sent message falls inside the one-week window, while a list of another type
			// stays empty.
			assertEquals(1, bms.getMessageList(person, "CC", IBMSService.IN_1_WEEK).size());
			assertEquals(0, bms.getMessageList(person, "SYS").size());
			List<Message> unreceived = bms.getUnreceivedMessageList(person, "CC", null);
			assertEquals(msg.getId(), unreceived.get(0).getId());
			assertTrue(EIPService.getTodoService().getTodoCount(person.getPersonId()) == 1);

			// Marking the message received takes it out of the unreceived list but leaves it in
			// the person's full list.
			bms.setMessageReceived(msg.getId());
			assertEquals(0, bms.getUnreceivedMessageList(person, "CC", null).size());
			assertEquals(1, bms.getMessageList(person).size());
		} finally {
			bms.removeMessage(msg.getId());
		}
		// After removal, the lookup by id gives null and the person's list is empty.
		assertNull(bms.getMessage(msg.getId()));
		assertEquals(0, bms.getMessageList(person).size());
	}
}
