package com.caltetor.prj.testing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.caltetor.prj.eip.context.service.ContextManager;
import com.caltetor.prj.eip.rest.service.RestServiceImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * This program over HTTP on a free port of this machine, where the REST bridge (and so the mobile proxy) sends the
 * calls under /service while it runs: each request goes through web.xml's filters, in the session that its
 * JSESSIONID cookie names, as a servlet container keeps its sessions.
 */
public final class ProgramOverHttp implements AutoCloseable {

	private final HttpServer server;
	private final RestServiceImpl rest;
	private final Map<String, MockHttpSession> sessions = new ConcurrentHashMap<String, MockHttpSession>();
	private final AtomicInteger copyrightRefusals = new AtomicInteger();

	public ProgramOverHttp(final MockMvc mvc, RestServiceImpl rest, MockHttpSession... known) throws IOException {
		for (MockHttpSession session : known) {
			sessions.put(session.getId(), session);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				MockHttpServletRequestBuilder request = MockMvcRequestBuilders
						.request(HttpMethod.valueOf(exchange.getRequestMethod()), URI.create(exchange.getRequestURI().toString()))
						.servletPath("/service").content(read(exchange.getRequestBody()));
				for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
					request.header(header.getKey(), header.getValue().toArray());
				}
				// the REST bridge sends "Cookie: JSESSIONID=<id>"
				String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
				MockHttpSession known = sessions.get(cookie.substring(cookie.indexOf('=') + 1));
				if (known != null) {
					request.session(known);
				}
				ContextManager.setTenantNo(null);
				MockHttpServletResponse response;
				try {
					MvcResult result = mvc.perform(request).andReturn();
					MockHttpServletRequest sent = result.getRequest();
					MockHttpSession session = (MockHttpSession) sent.getSession(false);
					if (session != null && !session.isInvalid()) {
						sessions.put(session.getId(), session);
					}
					response = result.getResponse();
					String root = sent.getScheme() + "://" + sent.getServerName() + ":" + sent.getServerPort() + sent.getContextPath();
					if (root.equals(response.getRedirectedUrl())) {
						copyrightRefusals.incrementAndGet();
					}
				} catch (Exception e) {
					// a handler that resets the response (a download) fails after the check's redirect committed it
					for (Throwable t = e; t != null; t = t.getCause()) {
						if (t instanceof IllegalStateException && String.valueOf(t.getMessage()).contains("committed")) {
							copyrightRefusals.incrementAndGet();
						}
					}
					throw new IOException(e);
				}
				for (String name : response.getHeaderNames()) {
					exchange.getResponseHeaders().add(name, response.getHeader(name));
				}
				byte[] body = response.getContentAsByteArray();
				exchange.sendResponseHeaders(response.getStatus(), body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		this.rest = rest;
		rest.getServiceSettings().put("/service", "http://localhost:" + server.getAddress().getPort());
	}

	/**
	 * How many requests the tenant copyright check (026's LicenceInterceptor) has sent to the program's root: it checks
	 * one signed-in request in ten, at random, and refuses the seed tenant, which has no validity term.
	 */
	public int copyrightRefusals() {
		return copyrightRefusals.get();
	}

	@Override
	public void close() {
		rest.getServiceSettings().remove("/service");
		server.stop(0);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
