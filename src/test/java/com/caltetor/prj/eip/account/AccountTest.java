/*
 * Drives the account routes through the MockMvc helpers of WebTestBase. Each test makes its own
 * employee, and the account name given at save time makes that save create the account. The tests
 * then find the account through getAccounts and change, reset and delete it. Names, employee
 * number and mail address carry a per-instance tag, so runs against one database do not collide,
 * because a taken name is refused. The password test captures the application's mail on a local
 * GreenMail server and swaps in a fresh MockHttpSession to act while signed out.
 */
package com.caltetor.prj.eip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.mock.web.MockHttpSession;

import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Accounts (/eip/account) of an employee saved with an account name, signed in as the seed admin. */
public class AccountTest extends WebTestBase {

	/**
	 * System.nanoTime written in base 36 gives a short tag that differs per test instance; it is
	 * used as employee number, inside account names and as the mail user.
	 */
	private final String tag = Long.toString(System.nanoTime(), 36);

	/** Saves an employee at the org tree's root with an account of that name; its id. */
	private String employee(String accountName, String email) throws Exception {
		// The account name is nested under deptPostEmp and the record hangs at ORG_TREE_ROOT; a
		// null email is sent as an empty parameter, not left out.
		JsonNode saved = json(post("/eip/employee/save").param("empName", "Emp " + tag).param("empNo", tag)
				.param("email", email != null ? email : "").param("deptPostEmp.nodeId", "ORG_TREE_ROOT")
				.param("deptPostEmp.accountName", accountName));
		// The whole response is the assertion message, so a refused save shows the server's
		// reason.
		assertTrue(saved.toString(), saved.path("successful").asBoolean());
		return saved.at("/body/empId").asText();
	}

	private JsonNode account(String accountId) throws Exception {
		return json(get("/eip/account/getAccount/" + accountId));
	}

	@Test
	public void anEmployeeSavedWithAnAccountNameGetsThatAccountWhichTheAdminKeeps() throws Exception {
		signIn();
		String empId = employee("a" + tag, null);
		// The employee id comes back as a 32-character string.
		assertEquals(32, empId.length());
		JsonNode accounts = json(get("/eip/account/getAccounts").param("empId", empId)).at("/body/accounts");
		assertEquals(1, accounts.size());
		String accountId = accounts.get(0).path("accountId").asText();
		assertEquals(empId, account(accountId).path("personId").asText());
		// getPageData filtered by the original name reports one record.
		assertEquals(1, json(get("/eip/account/getPageData").param("accountName", "a" + tag)).path("records").asInt());

		// The first update sets isDefault; the second leaves it out, and the account is still
		// default afterwards.
		json(post("/eip/account/updateAccount").param("accountId", accountId).param("empId", empId)
				.param("accountName", "b" + tag).param("isDefault", "true"));
		assertEquals("b" + tag, account(accountId).path("accountName").asText());
		json(post("/eip/account/updateAccount").param("accountId", accountId).param("empId", empId)
				.param("accountName", "e" + tag));
		assertTrue(account(accountId).path("isDefault").asBoolean());

		// canUseForPc is switched off and back on, read back each time through getAccount.
		json(post("/eip/account/updateAccountsStatusById").param("empId", empId).param("accountId", accountId)
				.param("canUseForPc", "false"));
		assertFalse(account(accountId).path("canUseForPc").asBoolean());
		json(post("/eip/account/updateAccountsStatusById").param("empId", empId).param("accountId", accountId)
				.param("canUseForPc", "true"));
		assertTrue(account(accountId).path("canUseForPc").asBoolean());

		// before is the stored password value of the newly created account; the reset further down
		// must bring back exactly this value.
		String before = account(accountId).path("accountPwd").asText();
		// This route answers the plain text "success" instead of JSON, so its body is matched
		// directly.
		mvc.perform(post("/eip/account/updateAccountPwd").param("accountId", accountId).param("newAccountPwd", "n3w")
				.param("pwdStrength", "2")).andExpect(content().string("success"));
		String changed = account(accountId).path("accountPwd").asText();
		assertNotEquals(before, changed);
		assertTrue(json(post("/eip/account/resetPassword").param("accountId", accountId).param("empId", empId))
				.path("body").asBoolean());
		assertEquals(before, account(accountId).path("accountPwd").asText());

		json(post("/eip/account/deleteAccount").param("accountId", accountId).param("empId", empId));
		// After deleteAccount, the employee has an empty account list.
		assertEquals(0, json(get("/eip/account/getAccounts").param("empId", empId)).at("/body/accounts").size());
	}

	@Test
	public void aTakenAccountNameIsRefusedAndTheRecordKeepsItsAccount() throws Exception {
		signIn();
		String empId = employee("c" + tag, null);
		// The first department-post record of the employee carries the account that the save
		// created.
		JsonNode record = json(get("/eip/deptPostEmp/list").param("empId", empId)).get(0);
		String accountId = record.path("accountId").asText();
		JsonNode refused = json(post("/eip/account/addNewAccount").param("personId", empId)
				.param("accountName", "c" + tag).param("recordId", record.path("recordId").asText()));
		// Reusing the name is refused with body ACCOUNT_EXISTS, and the record's accountId stays
		// as it was.
		assertEquals("ACCOUNT_EXISTS", refused.path("body").asText());
		assertEquals(accountId, json(get("/eip/deptPostEmp/list").param("empId", empId)).get(0).path("accountId").asText());
	}

	/**
	 * The password routes are reached without a session (web.xml leaves them out of both sign-in checks): a
	 * forgotten password is mailed as a link whose PUT changes it once; an expired one is changed by name with its old password.
	 */
	@Test
	public void aForgottenOrExpiredPasswordIsChangedWithoutBeingSignedIn() throws Exception {
		// The SMTP port is resolved from the parent context's placeholders, so GreenMail listens
		// on the port named by the application's mail.smtp.port setting.
		int smtpPort = Integer.parseInt(((ConfigurableBeanFactory) wac.getParent().getAutowireCapableBeanFactory())
				.resolveEmbeddedValue("${mail.smtp.port}"));
		GreenMail mailServer = new GreenMail(new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP));
		mailServer.start();
		try {
			signIn();
			// The mail address at localhost lets the reset mail arrive at the local GreenMail
			// server.
			String empId = employee("d" + tag, tag + "@localhost");
			String accountId = json(get("/eip/account/getAccounts").param("empId", empId)).at("/body/accounts/0/accountId").asText();
			json(post("/eip/account/updateAccountsStatusById").param("empId", empId).param("accountId", accountId)
					.param("canUseForPc", "true"));
			// A new session drops the admin sign-in, so the password routes below are called
			// without a session.
			session = new MockHttpSession(wac.getServletContext());
			// The forgotten-password request names the account in the path and gives tenant supp
			// plus the employee's email.
			assertTrue(json(post("/eip/account/passwd/d" + tag).param("tenant", "supp").param("email", tag + "@localhost"))
					.path("successful").asBoolean());
			// Waits up to 5000 ms for one message before counting what arrived.
			mailServer.waitForIncomingEmail(5000, 1);
			MimeMessage[] received = mailServer.getReceivedMessages();
			assertEquals(1, received.length);
			// Group 1 is the route after the /service prefix that the mailed link carries, which
			// is the form MockMvc requests take; group 2 is the token.
			Matcher link = Pattern.compile("/service(/eip/account/passwd/supp/(\\S+))").matcher(received[0].getContent().toString());
			assertTrue(link.find());
			// Opening the link redirects to the change page with tenant and token as query
			// parameters.
			mvc.perform(get(link.group(1))).andExpect(
					redirectedUrl("/eip/account/change_passwd.html?tenant=supp&token=" + link.group(2)));
			assertTrue(json(put(link.group(1)).param("passwd", "fromMail")).path("successful").asBoolean());
			// A second PUT with the same token fails, so a mailed token changes the password once.
			assertFalse(json(put(link.group(1)).param("passwd", "again")).path("successful").asBoolean());
			assertTrue(signIn("d" + tag, "fromMail", null).contains("\"successful\":true"));

			session = new MockHttpSession(wac.getServletContext());
			// The by-name change fails without oldAccountPwd and with a wrong one, and succeeds
			// only with the current password.
			assertFalse(json(put("/eip/account/supp/d" + tag + "/passwd").param("passwd", "taken")).path("successful").asBoolean());
			assertFalse(json(put("/eip/account/supp/d" + tag + "/passwd").param("passwd", "taken").param("oldAccountPwd", "wrong"))
					.path("successful").asBoolean());
			assertTrue(json(put("/eip/account/supp/d" + tag + "/passwd").param("passwd", "renewed").param("oldAccountPwd", "fromMail"))
					.path("successful").asBoolean());
			assertTrue(signIn("d" + tag, "renewed", null).contains("\"successful\":true"));
		} finally {
			mailServer.stop();
		}
	}

	@Test
	public void theOtherAccountRoutesStillNeedASession() throws Exception {
		// Without a session, each route redirects to logon.html with the original path, /service
		// prefix included, URL-encoded in POST_URL; a getAccount id spelled passwd is still
		// guarded.
		mvc.perform(get("/eip/account/getAccounts")).andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Faccount%2FgetAccounts"));
		mvc.perform(get("/eip/account/getAccount/passwd")).andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Faccount%2FgetAccount%2Fpasswd"));
		mvc.perform(get("/eip/employee/list")).andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Femployee%2Flist"));
	}
}
