/*
 * Drives the project build and view routes through WebTestBase's mock MVC client as a signed-in
 * user, and checks their JSON or plain-text answers against a project that each test saves under a
 * per-instance number. The mail tests start a GreenMail server on the host, port and protocol that
 * the project mail host type's properties give. They deliver mail to a user whose address comes
 * from the project number, link that mailbox to the project, synchronize a date range, then read
 * the fetched list and content back. Once saveProject has recorded an id in prjId, the @After step
 * deletes the project's mail, manager, stage, schedule, extension and project rows in that order,
 * even if an assertion failed. Each mail test stops its server in a finally block.
 */
package com.caltetor.prj.be.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import com.caltetor.prj.be.project.dao.PrjExtDao;
import com.caltetor.prj.be.project.dao.PrjMailDao;
import com.caltetor.prj.be.project.dao.PrjMemberDao;
import com.caltetor.prj.be.project.dao.PrjScheduleDao;
import com.caltetor.prj.be.project.dao.PrjStageDao;
import com.caltetor.prj.be.project.dao.ProjectDao;
import com.caltetor.prj.be.project.util.mail.PrjMailHostType;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Projects through the project screens' routes, signed in (app database), and a project's mailbox read from GreenMail. */
public class ProjectTest extends WebTestBase {

	/**
	 * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000, kept in long arithmetic; it builds
	 * the yesterday and tomorrow bounds of the mail windows around the current time.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * These six DAOs are used only by removeProject, to delete the rows that the routes stored for
	 * the test's project.
	 */
	@Autowired
	private ProjectDao projectDao;
	@Autowired
	private PrjExtDao prjExtDao;
	@Autowired
	private PrjScheduleDao prjScheduleDao;
	@Autowired
	private PrjMemberDao prjMemberDao;
	@Autowired
	private PrjStageDao prjStageDao;
	@Autowired
	private PrjMailDao prjMailDao;

	/**
	 * "P" plus System.nanoTime in base 36, e.g. 1,000,000 gives "Plfls". JUnit makes a new
	 * instance for each test, so each test gets its own number; it also keys the mailbox address
	 * and the list keyword, so rows from earlier runs do not match.
	 */
	private final String no = "P" + Long.toString(System.nanoTime(), 36);
	/**
	 * Today as the form posts it, yyyy-MM-dd; the read-back test parses it again with the same
	 * pattern to compare epoch millis.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * Stays null until saveProject succeeds, and removeProject does nothing while it is null.
	 */
	private String prjId;
	/** The subject of the mail of fetchMailWithAttachment. */
	private String subject = "Plan " + no;

	@Before
	public void signInFirst() throws Exception {
		// Every route in these tests is called as a signed-in user, so sign-in runs before each
		// test.
		signIn();
	}

	@After
	public void removeProject() {
		if (prjId != null) {
			// Rows that hang off the project are deleted first, and the project row last.
			prjMailDao.deletePrjMailByPrjId(prjId);
			prjMemberDao.deleteManagersByPrjId(prjId);
			prjStageDao.deletePrjStageByPrjId(prjId);
			prjScheduleDao.deletePrjScheduleByPrjId(prjId);
			// The extension and project rows are looked up and deleted only if present, because
			// the first test has already deleted its project through the route.
			if (prjExtDao.getPrjExtByPrjId(prjId) != null) {
				prjExtDao.delete(prjExtDao.getPrjExtByPrjId(prjId));
			}
			if (projectDao.get(prjId) != null) {
				projectDao.delete(prjId);
			}
		}
	}

	private String body(MockHttpServletRequestBuilder request) throws Exception {
		// Raw response text, for routes that answer a bare string such as "true", "editable" or a
		// file's bytes rather than JSON.
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/** A new project as the project form posts it; its id. */
	private String saveProject() throws Exception {
		// Nested objects are filled from dotted names (prjExt.prjFullName,
		// prjSchedule.estStartDate). Managers and stages go as parallel comma lists: two managers,
		// one stage.
		JsonNode saved = json(post("/be/project/build/saveProjectVO").param("prjNo", no).param("prjName", "Project " + no)
				.param("managerIds", "e1,e2").param("managerNames", "Ann,Bob").param("stageIds", "s1").param("stageNames", "Design")
				.param("prjExt.prjFullName", "Full project " + no).param("prjSchedule.estStartDate", today));
		assertTrue(saved.toString(), saved.get("success").asBoolean());
		// Recorded right after the save succeeds, so removeProject cleans up even when a later
		// assertion fails.
		prjId = saved.get("data").get("prjId").asText();
		return prjId;
	}

	@Test
	public void aProjectIsBuiltReadBackItsNumberIsTakenAndItIsDeleted() throws Exception {
		saveProject();
		JsonNode read = json(get("/be/project/build/viewProjectVO").param("prjId", prjId)).get("data");
		assertEquals(no, read.get("prjNo").asText());
		assertEquals("Project " + no, read.get("prjName").asText());
		// No level is posted, so 1 is the level that the saved project reads back with.
		assertEquals(1, read.get("prjLevel").asInt());
		assertEquals("e1,e2", read.get("managerIds").asText());
		assertEquals("Ann,Bob", read.get("managerNames").asText());
		assertEquals("Design", read.get("stageNames").asText());
		assertEquals("Full project " + no, read.get("prjExt").get("prjFullName").asText());
		// The schedule date comes back as epoch millis; parsing today with the same pattern gives
		// midnight of that day in the JVM's zone, which is what the saved date must equal.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime(), read.get("prjSchedule").get("estStartDate").asLong());
		assertEquals("editable", body(get("/be/project/build/checkPrjEditStatus").param("prjId", prjId)));
		// The keyword is the unique project number, so exactly one row, this project, is expected.
		JsonNode listed = json(get("/be/project/build/getJsonData").param("keyword", no).param("page", "1").param("rows", "10")).get("rows");
		assertEquals(1, listed.size());
		assertEquals(prjId, listed.get(0).get("prjId").asText());
		// the signed-in admin manages none of it
		assertEquals(0, json(get("/be/project/build/getJsonData").param("keyword", no).param("queryType", "selfManage")
				.param("page", "1").param("rows", "10")).get("rows").size());

		// the number is taken for another project, free for the project itself
		assertEquals("false", body(get("/be/project/build/checkPrjNoNotExists").param("prjNo", no)));
		// With prjId given, the check leaves the project itself out, so a project keeping its own
		// number passes.
		assertEquals("true", body(get("/be/project/build/checkPrjNoNotExists").param("prjNo", no).param("prjId", prjId)));

		// Deletion through the route; the checks below confirm that the project is gone and its
		// number is free again.
		assertTrue(json(post("/be/project/build/deleteProject").param("prjIds", prjId)).get("success").asBoolean());
		assertEquals("notExists", body(get("/be/project/build/checkPrjEditStatus").param("prjId", prjId)));
		assertEquals("true", body(get("/be/project/build/checkPrjNoNotExists").param("prjNo", no)));
		// the form's selects
		for (String select : new String[] { "Category", "Grade", "Nature" }) {
			// Each select route must return a JSON object keyed by code; for "Grade" the expected
			// key is PRJINFO_GRADE_1.
			assertTrue(select, json(get("/be/project/build/getPrj" + select + "Json")).has("PRJINFO_" + select.toUpperCase() + "_1"));
		}
	}

	@Test
	public void theProjectMailboxIsCheckedAndItsMailsAreFetched() throws Exception {
		GreenMail mailServer = startMailServer();
		try {
			// The lower-cased project number at localhost, e.g. "plfls@localhost"; the same string
			// serves as the GreenMail email and login.
			String address = no.toLowerCase() + "@localhost";
			GreenMailUser mailbox = mailServer.setUser(address, address, "secret");
			MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
			mail.setFrom(new InternetAddress("sender@localhost", "Sender"));
			mail.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(address));
			mail.setSubject("Progress " + no);
			mail.setText("All on time");
			mail.setSentDate(new Date());
			// Delivered before the project exists, so the mail is already waiting when
			// synchronization connects.
			mailbox.deliver(mail);

			saveProject();
			String view = "/be/project/view/";
			// No mailbox is linked to the new project yet.
			assertEquals("false", body(get(view + "checkPrjMailExists").param("prjId", prjId)));
			// validateMail is checked against the running server: the wrong password is refused
			// and the right one is accepted.
			assertEquals("false", body(post(view + "validateMail").param("mailAddress", address).param("mailPassword", "wrong")));
			assertEquals("true", body(post(view + "validateMail").param("mailAddress", address).param("mailPassword", "secret")));
			// Stores the address and password on the project's extension; after this,
			// checkPrjMailExists answers "true".
			assertTrue(json(post(view + "saveMailAddress").param("prjId", prjId).param("prjExt.mailAddress", address)
					.param("prjExt.mailPassword", "secret").param("isDeleteMail", "false")).get("success").asBoolean());
			assertEquals("true", body(get(view + "checkPrjMailExists").param("prjId", prjId)));

			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			long now = System.currentTimeMillis();
			// Yesterday to tomorrow, as days, so a mail sent now falls inside the range at any
			// time of day.
			assertTrue(json(post(view + "synchroMail").param("prjId", prjId).param("startDate", day.format(new Date(now - DAY)))
					.param("endDate", day.format(new Date(now + DAY)))).get("success").asBoolean());
			JsonNode mails = json(get(view + "getJsonData").param("prjId", prjId).param("page", "1").param("rows", "10")).get("rows");
			// Only the one delivered mail is expected; the sender's address and display name come
			// from its From header.
			assertEquals(1, mails.size());
			assertEquals("Progress " + no, mails.get(0).get("mailSubject").asText());
			assertEquals("sender@localhost", mails.get(0).get("senderMail").asText());
			assertEquals("Sender", mails.get(0).get("senderName").asText());
			// a mail of the end day is listed
			assertEquals(1, json(get(view + "getJsonData").param("prjId", prjId).param("endDate", day.format(mail.getSentDate()))
					.param("page", "1").param("rows", "10")).get("rows").size());

			// The list row's mailId selects which fetched mail the route opens.
			JsonNode shown = json(get(view + "showMailContent").param("prjId", prjId)
					.param("mailId", mails.get(0).get("mailId").asText())).get("data");
			assertEquals("All on time", shown.get("mailContent").asText().trim());
			// A plain-text mail with no other parts is reported as having no attachments.
			assertFalse(shown.get("withAttachments").asBoolean());
		} finally {
			// Stopped in finally, so the next test can start its own server on the same port.
			mailServer.stop();
		}
	}

	/** The project's mail server as PrjMailHostType.DHCC names it, started. */
	private GreenMail startMailServer() {
		// Host, port and protocol come from the same Properties that the host type gives; for a
		// protocol value p, the keys read are mail.p.port and mail.p.host.
		Properties store = PrjMailHostType.DHCC.getProperties();
		String protocol = store.getProperty("mail.store.protocol");
		GreenMail mailServer = new GreenMail(new ServerSetup(Integer.parseInt(store.getProperty("mail." + protocol + ".port")),
				store.getProperty("mail." + protocol + ".host"), protocol));
		// The server must be running before mail is delivered and before the routes connect to it.
		mailServer.start();
		return mailServer;
	}

	/**
	 * A new project whose mailbox holds one mail of now, an HTML text, the parts more and the attachment plan.bin, fetched
	 * into its mail list from yesterday to the end day; the list.
	 */
	private JsonNode fetchMailWithAttachment(GreenMail mailServer, Date endDay, MimeBodyPart... more) throws Exception {
		String address = no.toLowerCase() + "@localhost";
		// Part order is the HTML text first, then any extra parts from the caller, then the named
		// attachment last.
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setContent("<p>The plan</p>", "text/html; charset=UTF-8");
		parts.addBodyPart(text);
		for (MimeBodyPart part : more) {
			parts.addBodyPart(part);
		}
		MimeBodyPart file = new MimeBodyPart();
		// The attachment holds "plan of work" in UTF-8 as octet-stream; the download and folder
		// tests compare against this text.
		file.setDataHandler(new DataHandler(new ByteArrayDataSource("plan of work".getBytes("UTF-8"), "application/octet-stream")));
		file.setFileName("plan.bin");
		parts.addBodyPart(file);
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
		mail.setFrom(new InternetAddress("sender@localhost", "Sender"));
		mail.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(address));
		// May be null when a test has cleared the field, which gives a mail without a subject.
		mail.setSubject(subject);
		mail.setContent(parts);
		mail.setSentDate(new Date());
		// setUser creates the mailbox user and returns it, and the mail is delivered straight into
		// it.
		mailServer.setUser(address, address, "secret").deliver(mail);

		saveProject();
		String view = "/be/project/view/";
		assertTrue(json(post(view + "saveMailAddress").param("prjId", prjId).param("prjExt.mailAddress", address)
				.param("prjExt.mailPassword", "secret").param("isDeleteMail", "false")).get("success").asBoolean());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The start is always yesterday and the end is the caller's day: tomorrow gives a wide
		// window, while today tests a mail dated on the end day itself.
		assertTrue(json(post(view + "synchroMail").param("prjId", prjId).param("startDate", day.format(new Date(System.currentTimeMillis() - DAY)))
				.param("endDate", day.format(endDay))).get("success").asBoolean());
		// Page 1 of up to 10 rows; callers take row 0 as the single fetched mail.
		return json(get(view + "getJsonData").param("prjId", prjId).param("page", "1").param("rows", "10")).get("rows");
	}

	@Test
	public void theAttachmentOfAShownMailIsDownloaded() throws Exception {
		GreenMail mailServer = startMailServer();
		try {
			String view = "/be/project/view/";
			String mailId = fetchMailWithAttachment(mailServer, new Date(System.currentTimeMillis() + DAY)).get(0).get("mailId").asText();
			JsonNode shown = json(get(view + "showMailContent").param("prjId", prjId).param("mailId", mailId)).get("data");
			// The HTML plus plan.bin mail is reported as having attachments.
			assertTrue(shown.get("withAttachments").asBoolean());
			// the file, which the route's empty answer follows only in a mock response
			String file = body(get(view + "downloadAttachment").param("attachVal1", "plan.bin"));
			assertTrue(file, file.startsWith("plan of work"));
		} finally {
			mailServer.stop();
		}
	}

	@Test
	public void theAttachmentOfAShownMailIsKeptInAFolderOfItsMail() throws Exception {
		GreenMail mailServer = startMailServer();
		try {
			String mailId = fetchMailWithAttachment(mailServer, new Date(System.currentTimeMillis() + DAY)).get(0).get("mailId").asText();
			assertTrue(json(get("/be/project/view/showMailContent").param("prjId", prjId).param("mailId", mailId)).get("success").asBoolean());
			// showMailContent must leave the attachment at java.io.tmpdir/mail/<mailId>/plan.bin,
			// and its bytes read as UTF-8 must equal the sent text exactly.
			File kept = new File(System.getProperty("java.io.tmpdir"), "mail/" + mailId + "/plan.bin");
			assertEquals("plan of work", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
		} finally {
			mailServer.stop();
		}
	}

	@Test
	public void aMailNoLongerOnTheServerIsNotShown() throws Exception {
		GreenMail mailServer = startMailServer();
		try {
			String mailId = fetchMailWithAttachment(mailServer, new Date(System.currentTimeMillis() + DAY)).get(0).get("mailId").asText();
			// Emptying every mailbox after the fetch leaves the stored list row pointing at a mail
			// the server no longer has.
			mailServer.purgeEmailFromAllMailboxes();
			try {
				// MockMvc rethrows the route's exception wrapped in NestedServletException, and
				// its cause carries the application's message.
				mvc.perform(get("/be/project/view/showMailContent").param("prjId", prjId).param("mailId", mailId));
				fail("a mail that is gone is shown");
			} catch (NestedServletException e) {
				assertEquals("邮件已不在邮箱中!", e.getCause().getMessage());
			}
		} finally {
			mailServer.stop();
		}
	}

	@Test
	public void aMailWithoutSubjectIsFetchedAndShown() throws Exception {
		GreenMail mailServer = startMailServer();
		try {
			// Cleared before the mail is built; today is the end day.
			subject = null;
			String mailId = fetchMailWithAttachment(mailServer, new Date()).get(0).get("mailId").asText();
			JsonNode shown = json(get("/be/project/view/showMailContent").param("prjId", prjId).param("mailId", mailId)).get("data");
			// Compared exactly, without trimming: the content must be the HTML part as sent.
			assertEquals("<p>The plan</p>", shown.get("mailContent").asText());
		} finally {
			mailServer.stop();
		}
	}

	@Test
	public void aMailWithABinaryPartWithoutDispositionIsShownAndItsAttachmentDownloaded() throws Exception {
		GreenMail mailServer = startMailServer();
		try {
			// A binary part with neither file name nor disposition, placed between the HTML and
			// plan.bin. Showing must still take the HTML as content, and download must still find
			// plan.bin.
			MimeBodyPart bare = new MimeBodyPart();
			bare.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] { 1, 2, 3 }, "application/octet-stream")));
			String view = "/be/project/view/";
			String mailId = fetchMailWithAttachment(mailServer, new Date(), bare).get(0).get("mailId").asText();
			JsonNode shown = json(get(view + "showMailContent").param("prjId", prjId).param("mailId", mailId)).get("data");
			assertEquals("<p>The plan</p>", shown.get("mailContent").asText());
			String file = body(get(view + "downloadAttachment").param("attachVal1", "plan.bin"));
			assertTrue(file, file.startsWith("plan of work"));
		} finally {
			mailServer.stop();
		}
	}

	@Test
	public void aMailOfTheEndDayIsFetched() throws Exception {
		GreenMail mailServer = startMailServer();
		try {
			// With today as the end day, the mail sent today must be the one listed row.
			assertEquals(1, fetchMailWithAttachment(mailServer, new Date()).size());
		} finally {
			mailServer.stop();
		}
	}
}
