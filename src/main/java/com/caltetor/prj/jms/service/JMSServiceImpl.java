/*
 * Wraps a Spring JmsTemplate to send serializable objects to a named queue, take one message off a
 * queue, browse a queue without consuming it, and count its messages. Each method delegates to the
 * template, which resolves the queue name and opens a session per call; the count reuses browse.
 */
package com.caltetor.prj.jms.service;

import com.caltetor.prj.eip_service.jms.service.IJMSService;

import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.BrowserCallback;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.stereotype.Service;

@Service("jMSService")
public class JMSServiceImpl implements IJMSService {
	@Autowired
	private JmsTemplate jmsTemplate;
	
	@Override
	public void sendMessage(String targetQueue, final Serializable message) {	
		jmsTemplate.send(targetQueue, new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				// The payload travels by Java serialization, so the receiver needs the object's
				// class.
				return session.createObjectMessage(message);
			}
		});
	}

	@Override
	public Message receiveMessage(String queueName) {
		// Returns null if the template's receive timeout passes with no message.
		return jmsTemplate.receive(queueName);
	}
	
	@Override
	public <T> T browse(String queueName, BrowserCallback<T> action) {
		return jmsTemplate.browse(queueName, action);
	}

	@Override
	public int getQueueLength(String queueName) {
		// The raw callback yields an Object, so the count goes through a string and back: three
		// messages give Integer 3, then "3", then 3.
		return Integer.parseInt(browse(queueName, new BrowserCallback(){
			@Override
			public Integer doInJms(Session session,	QueueBrowser browser) throws JMSException {
				int queueLength = 0;
				Enumeration enumeration = browser.getEnumeration();
				// Browsing only reads, so messages stay queued; an empty queue counts 0.
				while(enumeration.hasMoreElements()) {
					queueLength++;
					enumeration.nextElement();
				}
				return queueLength;
			}
		}).toString());
	}
}
