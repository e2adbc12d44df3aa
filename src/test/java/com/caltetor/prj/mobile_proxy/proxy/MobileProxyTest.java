package com.caltetor.prj.mobile_proxy.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.caltetor.prj.mobile_proxy.proxy.utils.MobileAppUtils;
import com.caltetor.prj.testing.WebTestBase;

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
}
