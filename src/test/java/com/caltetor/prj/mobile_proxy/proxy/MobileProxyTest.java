/*
 * Drives the mobile proxy end to end on top of MobileTestBase. Each test signs a client session in
 * through /mobile/proxy/logon/in, naming this test's session as the remote one. It then sends
 * uploads, downloads, a delete and API reads through the proxy's routes and checks the results in
 * the program or its services. Tests that create data use a name built from System.nanoTime() in
 * base 36 and remove that data in a finally block, with the tenant set to supp and reset to null
 * afterwards. The last test calls MobileAppUtils.getRemoteSessionId directly on a mock request to
 * pin the order of its sources.
 */
package com.caltetor.prj.mobile_proxy.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import java.io.File;

import javax.servlet.http.Cookie;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.mobile_proxy.proxy.utils.MobileAppUtils;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.MobileTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** The mobile proxy (/mobile/proxy): a mobile client signs in through it and reaches the mobile API in its session. */
public class MobileProxyTest extends MobileTestBase {

	@Test
	public void aMobileClientSignsInThroughTheProxyAndCallsTheMobileApi() throws Exception {
		// The client session has not signed in yet, so logonInfo through the proxy must answer
		// successful false.
		assertFalse("not signed in yet", mobile("/my/account/logonInfo").get("successful").asBoolean());

		JsonNode answer = signInMobile("admin");
		assertTrue(answer.toString(), answer.get("successful").asBoolean());
		assertEquals("admin", answer.get("body").get("account").get("accountName").asText());
		// The answer names both sessions: rjssId is the remote session the proxy signed in (this
		// test's session, sent as header rjssId), and jssId is the client's own session with the
		// proxy.
		assertEquals(session.getId(), answer.get("body").get("rjssId").asText());
		assertEquals(client.getId(), answer.get("body").get("jssId").asText());
		// The client's proxy session keeps the remote session id as attribute rjssId, one of the
		// sources getRemoteSessionId reads (see the last test).
		assertEquals(session.getId(), client.getAttribute("rjssId"));
		assertNull("the proxy's own session is no PC session", client.getAttribute("sess_UserProfile"));

		JsonNode logon = mobile("/my/account/logonInfo");
		assertTrue(logon.toString(), logon.get("successful").asBoolean());

		// Signing out through the proxy must invalidate the remote session, not only the client's.
		mvc.perform(get("/mobile/proxy/logon/out").session(client));
		assertTrue("the remote session ends", session.isInvalid());
	}

	@Test
	public void aFileUploadedThroughTheProxyComesBackThroughItsDownloadAndImageRoutes() throws Exception {
		signInMobile("admin");
		// A module name unique to this run, e.g. "m" + "1a2b3c"; the storage directory named after
		// it is removed in the finally block.
		String module = "m" + Long.toString(System.nanoTime(), 36);
		// A hand-built multipart body with boundary B and one file part, note.txt, holding
		// "hello"; the multipart format requires the CRLF line ends.
		byte[] multipart = ("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello\r\n--B--\r\n").getBytes("UTF-8");
		JsonNode uploaded = json(post("/mobile/proxy/f/upload?moduleName=" + module + "&busiType=doc").session(client)
				.contentType("multipart/form-data; boundary=B").content(multipart));
		assertTrue(uploaded.toString(), uploaded.get("successful").asBoolean());
		// The upload answers a list of saved file ids in body; the single file's id is its first
		// element.
		String fileId = uploaded.get("body").get(0).asText();
		// The file is checked and deleted under tenant supp, the tenant the client signed in to.
		EIPService.getContextService().setTenantNo("supp");
		try {
			assertEquals("note.txt", EIPService.getFileUploadService().getFileRec(fileId).getFileName());
			for (String download : new String[] { "f/d/service/eip_mobile/file_upload/download/", "f/download/" }) {
				MockHttpServletResponse file = proxiedResponse(get("/mobile/proxy/" + download + fileId));
				assertEquals("hello", file.getContentAsString());
				assertEquals("text/plain", file.getContentType());
			}
			assertEquals("hello", proxied(get("/mobile/proxy/i/imgf/service/eip_mobile/file_upload/img/" + fileId)));
		} finally {
			EIPService.getFileUploadService().deleteFile(fileId);
			// The module's directory is removed separately, by the path storage path +
			// "supp/file_upload/" + module.
			FileUtils.deleteDirectory(new File(EIPService.getFileUploadService().getStoragePath() + "supp/file_upload/" + module));
			EIPService.getContextService().setTenantNo(null);
		}
	}

	@Test
	public void anUploadWithATextFieldNextToItsFileSavesTheFile() throws Exception {
		signInMobile("admin");
		String module = "m" + Long.toString(System.nanoTime(), 36);
		// The text field remark comes before the file part, and the file part has no Content-Type
		// header; the upload must still succeed.
		byte[] multipart = ("--B\r\nContent-Disposition: form-data; name=\"remark\"\r\n\r\nfirst\r\n"
				+ "--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note.txt\"\r\n\r\nhello\r\n--B--\r\n").getBytes("UTF-8");
		JsonNode uploaded = json(post("/mobile/proxy/f/upload?moduleName=" + module + "&busiType=doc").session(client)
				.contentType("multipart/form-data; boundary=B").content(multipart));
		assertTrue(uploaded.toString(), uploaded.get("successful").asBoolean());
		EIPService.getContextService().setTenantNo("supp");
		try {
			// Deleting the saved file is only cleanup; this test checks nothing beyond the
			// successful upload.
			EIPService.getFileUploadService().deleteFile(uploaded.get("body").get(0).asText());
		} finally {
			FileUtils.deleteDirectory(new File(EIPService.getFileUploadService().getStoragePath() + "supp/file_upload/" + module));
			EIPService.getContextService().setTenantNo(null);
		}
	}

	@Test
	public void aDeleteIsSentOnAsADelete() throws Exception {
		signInMobile("admin");
		// A desktop id unique to this run, so deleteComOperationsByDesktop in the finally block
		// removes only what this test made.
		String desktop = "o" + Long.toString(System.nanoTime(), 36);
		try {
			// The record is created directly, not through the proxy, in this test's session, which
			// is the remote session the proxy signed in.
			String id = json(post("/eip/comOperation/mobile/saveType").param("desktopId", desktop).param("nameZh", "Group")
					.param("comOperationLevel", "1").param("operationType", "2").param("isActive", "true")).get("body")
					.get("comOperationId").asText();
			// The full /service path and servletPath are spelled out because request() is the
			// plain MockMvc builder, not WebTestBase's prefixing one; proxied still sends it in
			// the client session.
			proxied(request(HttpMethod.DELETE, "/service/mobile/proxy/r/service/eip/comOperation/" + desktop + "/" + id)
					.servletPath("/service"));
			// After the proxied DELETE the record is gone, so reading it answers a null body.
			assertTrue(json(get("/eip/comOperation/" + id)).get("body").isNull());
		} finally {
			EIPService.getComOperationService().deleteComOperationsByDesktop(ActingUser.of(desktop), desktop);
		}
	}

	@Test
	public void aWrongPasswordIsRefusedThroughTheProxy() throws Exception {
		JsonNode answer = signInMobile("wrong");
		assertFalse(answer.get("successful").asBoolean());
		assertEquals("LOGON_100", answer.get("msgCode").asText());
		// A refused sign-in leaves no remote session id in the client's session.
		assertNull(client.getAttribute("rjssId"));
	}

	@Test
	public void theRemoteSessionComesFromHeaderSessionParameterOrCookieInThatOrder() {
		// Sources are added from weakest to strongest, and each newly added one must win: cookie,
		// then parameter _j_, then session attribute, then header.
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertNull(MobileAppUtils.getRemoteSessionId(request));
		request.setCookies(new Cookie(MobileAppUtils.REMOTE_SESSION_ID, "fromCookie"));
		assertEquals("fromCookie", MobileAppUtils.getRemoteSessionId(request));
		// Here _j_ counts only with text before its colon: ":fromParam" leaves the cookie in
		// force, while "local:fromParam" yields fromParam, the part after the colon.
		request.addParameter("_j_", ":fromParam");
		assertEquals("fromCookie", MobileAppUtils.getRemoteSessionId(request));
		request.setParameter("_j_", "local:fromParam");
		assertEquals("fromParam", MobileAppUtils.getRemoteSessionId(request));
		request.getSession().setAttribute(MobileAppUtils.REMOTE_SESSION_ID, "fromSession");
		assertEquals("fromSession", MobileAppUtils.getRemoteSessionId(request));
		request.addHeader(MobileAppUtils.REMOTE_SESSION_ID, "fromHeader");
		assertEquals("fromHeader", MobileAppUtils.getRemoteSessionId(request));
	}
}
