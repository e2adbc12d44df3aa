package com.caltetor.prj.eip.tenant;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Tenant maintenance on a tenant that the test registers first. */
public class TenantControllerTest extends WebTestBase {

	private String no;
	private String id;

	@Before
	public void registerTenant() throws Exception {
		mvc.perform(get("/eip/tenant/reg/codes"));
		no = "m" + Long.toString(System.nanoTime(), 36);
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", (String) session.getAttribute("vTenantImgCode"))
				.param("tenantNo", no).param("tenantName", "Name " + no).param("defaultAdminPassword", "pw"))
				.andExpect(content().string(containsString("\"success\":true")));
		Map<String, Object> page = json(get("/eip/tenant/list").param("tenantSearch", no.toUpperCase())
				.param("tenantStatus", "0").param("pageSize", "5"));
		assertEquals(1, page.get("rowCount"));
		id = (String) ((List<Map<String, Object>>) page.get("rows")).get(0).get("tenantId");
	}

	private Map<String, Object> json(org.springframework.test.web.servlet.RequestBuilder request) throws Exception {
		String body = mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return new ObjectMapper().readValue(body, Map.class);
	}

	private Map<String, Object> tenant() throws Exception {
		return json(get("/eip/tenant/initEdit/" + id));
	}

	@Test
	public void editsApprovesAndFreezesATenant() throws Exception {
		mvc.perform(post("/eip/tenant/saveRegTenant").param("tenantId", id).param("province", "Hubei").param("city", "Wuhan"))
				.andExpect(content().string("true"));
		mvc.perform(post("/eip/tenant/saveAccTenant").param("tenantId", id).param("schemaPrefix", "m1").param("maxUserNum", "30")
				.param("validityTerm", "2031-02-03").param("tenantType", "1").param("accStatus", "active")
				.param("infos[0].serverNum", "S1").param("infos[0].serverName", "Server one"))
				.andExpect(content().string("true"));
		Map<String, Object> t = tenant();
		assertEquals("Wuhan", t.get("city"));
		assertEquals(30, t.get("maxUserNum"));
		assertEquals("2", t.get("adminAccountStatus"));
		assertEquals(java.sql.Timestamp.valueOf("2031-02-03 00:00:00").getTime(), ((Number) t.get("validityTerm")).longValue());
		assertEquals("S1", ((List<Map<String, Object>>) t.get("infos")).get(0).get("serverNum"));

		mvc.perform(post("/eip/tenant/regPassOrRefuse").param("tenantId", id).param("tenantStatus", "1")).andExpect(content().string("true"));
		mvc.perform(post("/eip/tenant/accountOpr").param("tenantId", id).param("adminAccountStatus", "2").param("frozenReason", "late"))
				.andExpect(content().string("true"));
		t = tenant();
		assertEquals("1", t.get("tenantStatus"));
		assertEquals("1", t.get("adminAccountStatus"));
		assertEquals("late", t.get("frozenReason"));
	}

	@Test
	public void refusalResetsTheAccountAndABadDateChangesNothing() throws Exception {
		mvc.perform(post("/eip/tenant/saveAccTenant").param("tenantId", id).param("maxUserNum", "7").param("validityTerm", "soon"))
				.andExpect(status().isBadRequest());
		assertEquals(0, tenant().get("maxUserNum"));
		assertNull(tenant().get("validityTerm"));

		mvc.perform(post("/eip/tenant/regPassOrRefuse").param("tenantId", id).param("tenantStatus", "2").param("refusalReason", "no"))
				.andExpect(content().string("true"));
		Map<String, Object> t = tenant();
		assertEquals("2", t.get("tenantStatus"));
		assertEquals("0", t.get("adminAccountStatus"));
		assertEquals("no", t.get("refusalReason"));
	}
}
