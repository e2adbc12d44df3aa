/*
 * Before each test a GreenMail SMTP server is started on localhost, and it is stopped after each
 * test. The port is resolved from the root context's settings, so the mail service found through
 * EIPService sends to that server. One test sends a mail and checks its subject, sender, recipient
 * and body. The other test expects a BaseRuntimeException for an empty recipient and finds no mail
 * on the server.
 */
package com.caltetor.prj.eip_service.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.testing.WebTestBase;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** The mail service the program finds through EIPService, sending to GreenMail on the settings' SMTP port. */
public class EmailServiceTest extends WebTestBase {

	private GreenMail mailServer;

	@Before
	public void startMailServer() {
		// The SMTP port as the root context resolves it for the service
		int smtpPort = Integer.parseInt(((ConfigurableBeanFactory) wac.getParent().getAutowireCapableBeanFactory())
				.resolveEmbeddedValue("${mail.smtp.port}"));
		// The server must be listening before a test sends, which is why it starts in @Before and
		// stops in @After.
		mailServer = new GreenMail(new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP));
		mailServer.start();
	}

	@After
	public void stopMailServer() {
		mailServer.stop();
	}

	@Test
	public void aMailIsSentFromTheSettingsSenderToTheRecipient() throws Exception {
		EIPService.getEmailService().send("someone@localhost", "找回密码", "http://localhost:8080/service/eip/account/passwd/supp/k1");
		// The boolean result is ignored; if no message arrives within 5000 ms, the length check
		// below fails instead.
		mailServer.waitForIncomingEmail(5000, 1);
		MimeMessage[] received = mailServer.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("找回密码", received[0].getSubject());
		// The sender is never passed to send, so this address can only come from the settings.
		assertEquals("eip@localhost", received[0].getFrom()[0].toString());
		assertEquals("someone@localhost", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
		// trim drops the surrounding whitespace so that only the link text is compared.
		assertEquals("http://localhost:8080/service/eip/account/passwd/supp/k1", received[0].getContent().toString().trim());
	}

	@Test
	public void anEmptyRecipientIsRefusedAndNothingIsSent() throws Exception {
		try {
			EIPService.getEmailService().send("", "找回密码", "x");
			// Reached only if send returns normally.
			fail("an empty recipient must be refused");
		} catch (BaseRuntimeException expected) {
		}
		// The server is still running, so zero messages here shows that nothing reached it.
		assertEquals(0, mailServer.getReceivedMessages().length);
	}
}
