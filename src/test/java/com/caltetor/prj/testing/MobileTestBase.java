package com.caltetor.prj.testing;

import org.junit.After;
import org.junit.Before;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.rest.service.RestServiceImpl;
import com.caltetor.prj.eip.rest.util.RestClient;
import com.caltetor.util.EncryptMD5;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A mobile client of this program: it fetches the image code from the program, signs in through the mobile proxy
 * (053) naming that session as its remote session (header rjssId), and then calls the mobile API (045) through the
 * proxy's routes in the proxy's own session. The program is served over HTTP, where the proxy sends its calls.
 */
public abstract class MobileTestBase extends WebTestBase {

	private ProgramOverHttp program;

	/** The mobile client's session with the proxy; this test's session is its remote session. */
	protected MockHttpSession client;

	@Before
	public void serveTheProgram() throws Exception {
		program = new ProgramOverHttp(mvc, (RestServiceImpl) RestClient.getRestService(), session);
		client = new MockHttpSession(wac.getServletContext());
	}

	@After
	public void stopServing() {
		program.close();
	}

	/** Signs the seed admin in through the proxy with the image code of the remote session; the answer. */
	protected JsonNode signInMobile(String password) throws Exception {
		mvc.perform(get("/eip/logon/imgCode"));
		return json(post("/mobile/proxy/logon/in").session(client).header("rjssId", session.getId()).param("t", "supp")
				.param("u", "admin").param("d", "DEFAULT").param("p", new EncryptMD5().getMD5ofStr(password))
				.param("c", (String) session.getAttribute("EIP-LOGON$IMG_CODE")).param("l", "zh-CN"));
	}

	/** The answer of a GET of the mobile API through the proxy, in the client's proxy session. */
	protected JsonNode mobile(String path) throws Exception {
		return new ObjectMapper().readTree(proxied(get("/mobile/proxy/r/service/eip_mobile" + path)));
	}

	/**
	 * The answer of a GET through the proxy, in the client's proxy session. The proxy follows a redirect of a GET, so
	 * when the tenant copyright check sends the forwarded call to the program's root, the proxy answers a failure:
	 * such a GET is sent again.
	 */
	protected String proxied(MockHttpServletRequestBuilder get) throws Exception {
		return proxiedResponse(get).getContentAsString();
	}

	/** The response of a GET through the proxy, sent again as {@link #proxied} says. */
	protected MockHttpServletResponse proxiedResponse(MockHttpServletRequestBuilder get) throws Exception {
		for (int i = 0;; i++) {
			int refusals = program.copyrightRefusals();
			MockHttpServletResponse answer = mvc.perform(get.session(client)).andReturn().getResponse();
			if (program.copyrightRefusals() == refusals || i == 5) {
				return answer;
			}
		}
	}
}
