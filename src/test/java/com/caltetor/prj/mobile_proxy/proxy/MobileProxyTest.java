package com.caltetor.prj.mobile_proxy.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.caltetor.prj.eip.rest.service.RestServiceImpl;
import com.caltetor.prj.eip.rest.util.RestClient;
import com.caltetor.prj.mobile_proxy.proxy.utils.MobileAppUtils;
import com.caltetor.prj.testing.WebTestBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The mobile proxy (/mobile/proxy): what runs without the server that it forwards to (the
 * rest_service_dir.properties "default").
 */
public class MobileProxyTest extends WebTestBase {

	@Test
	public void aForwardThatIsNotSignedInIsSentToTheLogonPageUnforwarded() throws Exception {
		mvc.perform(get("/mobile/proxy/r/service/eip_mobile/my/info").param("_CAC", "T_F__"))
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Fmobile%2Fproxy%2Fr%2Fservice%2Feip_mobile%2Fmy%2Finfo"));
	}

	@Test
	public void theRemoteSessionComesFromHeaderSessionParameterOrCookieInThatOrder() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertNull(MobileAppUtils.getRemoteSessionId(request));
		request.setCookies(new Cookie(MobileAppUtils.REMOTE_SESSION_ID, "fromCookie"));
		assertEquals("fromCookie", MobileAppUtils.getRemoteSessionId(request));
		request.addParameter("_j_", ":fromParam");
		assertEquals("fromCookie", MobileAppUtils.getRemoteSessionId(request));
		request.setParameter("_j_", "local:fromParam");
		assertEquals("fromParam", MobileAppUtils.getRemoteSessionId(request));
		request.getSession().setAttribute(MobileAppUtils.REMOTE_SESSION_ID, "fromSession");
		assertEquals("fromSession", MobileAppUtils.getRemoteSessionId(request));
		request.addHeader(MobileAppUtils.REMOTE_SESSION_ID, "fromHeader");
		assertEquals("fromHeader", MobileAppUtils.getRemoteSessionId(request));
	}

	/** This program over HTTP on a free port of this machine: each request goes through web.xml's filters. */
	private HttpServer serve() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				MockHttpServletRequestBuilder request = MockMvcRequestBuilders
						.request(HttpMethod.valueOf(exchange.getRequestMethod()), URI.create(exchange.getRequestURI().toString()))
						.servletPath("/service").content(read(exchange.getRequestBody()));
				for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
					request.header(header.getKey(), header.getValue().toArray());
				}
				MockHttpServletResponse response;
				try {
					response = mvc.perform(request).andReturn().getResponse();
				} catch (Exception e) {
					throw new IOException(e);
				}
				byte[] body = response.getContentAsByteArray();
				exchange.sendResponseHeaders(response.getStatus(), body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	@Test
	public void aLogonThroughTheProxyIsAnsweredByTheMobileLogonWhichWantsTheImageCode() throws Exception {
		HttpServer server = serve();
		RestServiceImpl rest = (RestServiceImpl) RestClient.getRestService();
		rest.getServiceSettings().put("/service/eip_mobile", "http://localhost:" + server.getAddress().getPort());
		try {
			String answer = mvc.perform(post("/mobile/proxy/logon/in").param("u", "admin").param("p", "admin")
					.param("t", "supp").param("d", "PTYH")).andReturn().getResponse().getContentAsString();
			assertThat("the signed call passed the filters to the mobile logon", answer, containsString("\"msgCode\":\"IMG_CODE_500\""));
			assertNull(session.getAttribute("rjssId"));
		} finally {
			rest.getServiceSettings().remove("/service/eip_mobile");
			server.stop(0);
		}
	}
}
