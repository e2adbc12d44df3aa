package com.caltetor.prj.eip.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.caltetor.prj.eip.rest.service.RestService;
import com.caltetor.prj.eip.rest.service.RestServiceImpl;
import com.caltetor.prj.eip.rest.web.filter.AuthCheckFilter;
import com.caltetor.prj.testing.WebTestBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The REST bridge: RestService signs each call with AUTH_STR, and AuthCheckFilter lets only a
 * signed call through to the program.
 */
public class RestBridgeTest extends WebTestBase {

	private RestServiceImpl rest;
	private AuthCheckFilter filter;

	@Before
	public void setUpFilter() throws ServletException {
		rest = (RestServiceImpl) wac.getBean(RestService.class);
		filter = new AuthCheckFilter();
		MockFilterConfig config = new MockFilterConfig(wac.getServletContext(), "restAuthCheckFilter");
		config.addInitParameter("redirectURL", "/logon.html");
		config.addInitParameter("excludedCheckURLList", "/service/eip/licence/checkShowTip");
		filter.init(config);
	}

	/** A request to the program carrying the given headers. */
	private MockHttpServletRequest request(String path, HttpHeaders headers) {
		MockHttpServletRequestBuilder builder = MockMvcRequestBuilders.get(path).servletPath("/service");
		if (headers != null) {
			builder.headers(headers);
		}
		return builder.buildRequest(wac.getServletContext());
	}

	/** Runs the filter and returns the request that it passed on, or null when it stopped it. */
	private ServletRequest passedOn(MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		return chain.getRequest();
	}

	@Test
	public void letsASignedRequestThroughAndSendsOthersToTheLogonPage() throws Exception {
		MockHttpServletRequest signed = request("/service/eip/tenant/reg/codes", rest.createHttpHeaders());
		assertSame(signed, passedOn(signed, new MockHttpServletResponse()));

		HttpHeaders forged = rest.createHttpHeaders();
		String sign = forged.getFirst(AuthCheckFilter.HEADER_AUTH_STR);
		forged.set(AuthCheckFilter.HEADER_AUTH_STR, (sign.charAt(0) == '0' ? "1" : "0") + sign.substring(1));
		MockHttpServletResponse refused = new MockHttpServletResponse();
		assertNull(passedOn(request("/service/eip/tenant/reg/codes?a=1", forged), refused));
		assertEquals("/logon.html?POST_URL=%2Fservice%2Feip%2Ftenant%2Freg%2Fcodes%3Fa%3D1", refused.getRedirectedUrl());

		assertNull(passedOn(request("/service/eip/tenant/reg/codes", null), new MockHttpServletResponse()));
		MockHttpServletRequest excluded = request("/service/eip/licence/checkShowTip", null);
		assertSame(excluded, passedOn(excluded, new MockHttpServletResponse()));
	}

	/**
	 * Serves this program over HTTP on a free port of this machine: each request goes through the
	 * REST signature check, then through web.xml's filters to the program's controllers.
	 */
	private HttpServer serve() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				MockHttpServletRequestBuilder builder = MockMvcRequestBuilders
						.request(HttpMethod.valueOf(exchange.getRequestMethod()), URI.create(exchange.getRequestURI().toString()))
						.servletPath("/service");
				for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
					builder.header(header.getKey(), header.getValue().toArray());
				}
				final MockHttpServletRequest request = builder.buildRequest(wac.getServletContext());
				final MockHttpServletResponse[] response = { new MockHttpServletResponse() };
				try {
					filter.doFilter(request, response[0], new FilterChain() {
						@Override
						public void doFilter(ServletRequest req, ServletResponse res) {
							try {
								response[0] = mvc.perform(new RequestBuilder() {
									@Override
									public MockHttpServletRequest buildRequest(javax.servlet.ServletContext context) {
										return request;
									}
								}).andReturn().getResponse();
							} catch (Exception e) {
								throw new IllegalStateException(e);
							}
						}
					});
				} catch (ServletException e) {
					throw new IOException(e);
				}
				byte[] body = response[0].getContentAsByteArray();
				for (String name : response[0].getHeaderNames()) {
					exchange.getResponseHeaders().add(name, response[0].getHeader(name));
				}
				exchange.sendResponseHeaders(response[0].getStatus(), body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	@Test
	public void aCallThroughRestServiceReachesTheProgram() throws Exception {
		HttpServer server = serve();
		String prefix = "/service/eip/tenant/reg";
		try {
			rest.getServiceSettings().put(prefix, "http://localhost:" + server.getAddress().getPort());
			assertEquals("false", rest.getForObject(prefix + "/checkTenantNoOnly?tenantNo=supp", "", String.class));
			assertEquals("true", rest.getForObject(prefix + "/checkTenantNoOnly?tenantNo=x" + System.nanoTime(), "", String.class));
		} finally {
			rest.getServiceSettings().remove(prefix);
			server.stop(0);
		}
	}
}
