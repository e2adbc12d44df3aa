package com.caltetor.prj.eip.rest;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.instanceOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

import jxl.format.Colour;

import org.apache.commons.lang.SerializationException;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.validation.BindingResult;

import com.caltetor.prj.eip.rest.service.RestService;
import com.caltetor.prj.eip.job.entity.JobLog;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.rest.service.RestServiceImpl;
import com.caltetor.prj.eip.rest.util.SerializationUtil;
import com.caltetor.prj.eip.rest.web.filter.AuthCheckFilter;
import com.caltetor.prj.testing.ProgramOverHttp;
import com.caltetor.prj.eip_service.excel.entity.ICellData;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.meip_service.client_version.entity.IClientVersion;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The REST bridge: RestService signs each call with AUTH_STR and sends it in the session it names, and
 * AuthCheckFilter (web.xml: the mobile API) lets only a signed call through to the program.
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

	@Test
	public void aSignedCallReachesTheMobileApiInTheSessionItNames() throws Exception {
		signIn();
		try (ProgramOverHttp program = new ProgramOverHttp(mvc, rest, session)) {
			assertThat("the tenant's languages", rest.postForObject("/service/eip_mobile/language/list/supp", session.getId(),
					RestService.MEDIA_TYPE_FORM, new HashMap<String, Object>(), String.class),
					allOf(containsString("\"successful\":true"), containsString("\"index\":1")));
			HttpHeaders json = rest.createHttpHeaders();
			json.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
			assertEquals("a call through exchange", HttpStatus.OK, rest.exchange("/service/eip/tenant/reg/codes", HttpMethod.GET,
					new HttpEntity<Object>(json), Void.class).getStatusCode());
		}
		mvc.perform(get("/eip_mobile/language/list/supp"))
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip_mobile%2Flanguage%2Flist%2Fsupp"));
	}

	/** The bytes of a copied page, and of a list of them, read back; bytes of another class are refused. */
	@Test
	public void readsBackTheBytesOfCopiedObjectsOnly() {
		ModulePage page = new ModulePage();
		page.setPageId("P1");
		page.setPageName("list");
		page.setPageType(IPage.PageType.MOBILE);
		byte[] one = (byte[]) rest.newModelAndView("page", page, IPage.class, null, true).getModel()
				.get(BindingResult.MODEL_KEY_PREFIX + "page");
		IPage copy = (IPage) SerializationUtil.unserialize(one);
		assertEquals("list", copy.getName());
		assertEquals(IPage.PageType.MOBILE, copy.getPageType());
		byte[] many = (byte[]) rest.newModelAndView("pages", Arrays.asList(page), IPage.class, null, true).getModel()
				.get(BindingResult.MODEL_KEY_PREFIX + "pages");
		assertEquals("P1", ((List<IPage>) SerializationUtil.unserialize(many)).get(0).getPageId());
		try {
			SerializationUtil.unserialize(SerializationUtil.serialize(new LinkedMultiValueMap<String, String>()));
			fail("read back a class that the bridge does not send");
		} catch (SerializationException expected) {
		}
	}

	/** A simple value set as the return data is read back as it was set. */
	@Test
	public void returnsASimpleValueSetAsTheReturnData() {
		ReturnData data = new ReturnData();
		data.setDataObject(String.class, "list");
		assertEquals("list", data.getData());
	}

	/** A copy made from an answer's map that lacks a number reads that number as 0. */
	@Test
	public void aNumberMissingFromTheAnswerReadsAsZero() {
		IPage page = EntityProxyHandler.newObjectFromMap(Collections.singletonMap("name", "list"), IPage.class);
		assertEquals("list", page.getName());
		assertEquals(0, page.getPageType());
	}

	/** A bean whose setters take containers, as the copies meet them. */
	public interface Rows {
		List<Map<String, Object>> getRows();
		void setRows(List<Map<String, Object>> rows);
		List<BigDecimal> getSums();
		void setSums(List<BigDecimal> sums);
		Map<String, ICellData> getCells();
		void setCells(Map<String, ICellData> cells);
	}

	/** A setter of a list of maps does not keep a copy from being made. */
	@Test
	public void copiesABeanWithAListOfMaps() {
		List<Map<String, Object>> rows = Arrays.asList(Collections.<String, Object>singletonMap("a", 1));
		assertEquals(rows, EntityProxyHandler.newObjectFromMap(Collections.singletonMap("rows", rows), Rows.class).getRows());
	}

	/** A cell made through the bridge keeps the colour set on it. */
	@Test
	public void aCellKeepsItsColour() {
		ICellData cell = rest.newInstance(ICellData.class);
		cell.setColour(Colour.RED);
		assertSame(Colour.RED, cell.getColour());
	}

	/** A list of decimals set on a bean is kept, on the bean and on its copy. */
	@Test
	public void aBeanKeepsAListOfDecimals() {
		Rows bean = rest.newInstance(Rows.class);
		bean.setSums(Arrays.asList(BigDecimal.ONE));
		assertEquals(Arrays.asList(BigDecimal.ONE), bean.getSums());
		assertEquals(Arrays.asList(BigDecimal.ONE), rest.duplicate(bean, Rows.class).getSums());
	}

	/** A whole number in an answer's map fills a long property. */
	@Test
	public void aWholeNumberFillsALongProperty() {
		Map<String, Object> answer = Collections.<String, Object>singletonMap("totalTime", 3);
		assertEquals(Long.valueOf(3), EntityProxyHandler.newObjectFromMap(answer, JobLog.class).getTotalTime());
	}

	/** A class with no constructor to make it from an answer's map is refused with that reason. */
	@Test
	public void refusesAClassItCannotMake() {
		try {
			EntityProxyHandler.newObjectFromMap(Collections.singletonMap("nanos", 5), Timestamp.class);
			fail("made a Timestamp without a constructor for it");
		} catch (RuntimeException expected) {
			assertThat(expected.getCause(), instanceOf(InstantiationException.class));
		}
	}

	/** The cells of a map set on a bean are copied: a later change to a cell leaves the bean as it was. */
	@Test
	public void aBeanCopiesTheCellsOfAMap() {
		ICellData cell = rest.newInstance(ICellData.class);
		cell.setValue("a");
		Rows bean = rest.newInstance(Rows.class);
		bean.setCells(Collections.singletonMap("A1", cell));
		cell.setValue("b");
		assertEquals("a", bean.getCells().get("A1").getValue());
	}

	/** A date in a map fills a date property as it is. */
	@Test
	public void aDateFillsADateProperty() {
		Date start = new Date(0);
		assertEquals(start, EntityProxyHandler.newObjectFromMap(Collections.singletonMap("startTime", start), JobLog.class).getStartTime());
	}

	/** A whole number in an answer's map reads back through a long getter of a copy. */
	@Test
	public void aWholeNumberReadsAsALong() {
		assertEquals(3L, EntityProxyHandler.newObjectFromMap(Collections.singletonMap("versionNum", 3), IClientVersion.class).getVersionNum());
	}
}
