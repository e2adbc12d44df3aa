/*
 * Each test gets IJMSService from EIPService and works on its own queue name. The first test sends
 * two messages, checks the queue length, and browses them without consuming them. It then receives
 * them in the order they were sent and finds the queue empty. The second test reads a queue that
 * has never been sent to and gets null.
 */
package com.caltetor.prj.jms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.junit.Test;
import org.springframework.jms.core.BrowserCallback;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.jms.service.IJMSService;
import com.caltetor.prj.testing.WebTestBase;

/** The JMS service on the embedded broker that the program starts (bean jmsBroker, vm://eip). */
public class JMSServiceTest extends WebTestBase {

	/**
	 * The queue name is "test.q" plus nanoTime in base 36; for example, 1295 gives "test.qzz".
	 */
	private final String queue = "test.q" + Long.toString(System.nanoTime(), 36);

	@Test
	public void aMessageSentIsBrowsedThenReceivedOnce() throws Exception {
		IJMSService jms = EIPService.getJMSService();
		jms.sendMessage(queue, "first");
		jms.sendMessage(queue, "second");
		assertEquals(2, jms.getQueueLength(queue));

		// The callback walks the browser's enumeration and unwraps each ObjectMessage, which is
		// the type sendMessage is shown here to produce for a String.
		List<Object> browsed = jms.browse(queue, new BrowserCallback<List<Object>>() {
			@Override
			public List<Object> doInJms(Session session, QueueBrowser browser) throws JMSException {
				List<Object> bodies = new ArrayList<Object>();
				for (Object m : Collections.list(browser.getEnumeration())) {
					bodies.add(((ObjectMessage) m).getObject());
				}
				return bodies;
			}
		});
		assertEquals(java.util.Arrays.<Object>asList("first", "second"), browsed);
		assertEquals("browsing leaves the messages", 2, jms.getQueueLength(queue));

		// Each receive consumes one message, in the order it was sent.
		assertEquals("first", ((ObjectMessage) jms.receiveMessage(queue)).getObject());
		assertEquals("second", ((ObjectMessage) jms.receiveMessage(queue)).getObject());
		assertEquals(0, jms.getQueueLength(queue));
	}

	@Test
	public void readingAnEmptyQueueGivesNullAfterTheTimeout() {
		IJMSService jms = EIPService.getJMSService();
		assertEquals(0, jms.getQueueLength(queue));
		// Nothing was sent to this queue, so receiveMessage returns null when its wait ends.
		assertNull(jms.receiveMessage(queue));
	}
}
