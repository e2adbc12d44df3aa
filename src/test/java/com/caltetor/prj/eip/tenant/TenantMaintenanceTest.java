/*
 * Registers a tenant through the anonymous route and then, signed in as admin, moves it through
 * the maintenance routes. After each change the test reads the stored tenant back through
 * initEdit. The registered helper must run first, because it sets the tenant id that the sends and
 * stored helpers add to every request. The after-method deletes the tenant's server rows and then
 * the tenant.
 */
package com.caltetor.prj.eip.tenant;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.tenant.code.TenantConstant;
import com.caltetor.prj.eip.tenant.dao.TenantDao;
import com.caltetor.prj.eip.tenant.dao.TenantServerDao;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Tenant maintenance (/eip/tenant) by the signed-in admin, on a tenant registered through the anonymous
 * /eip/tenant/reg/saveTenant.
 */
public class TenantMaintenanceTest extends WebTestBase {

	@Autowired
	private TenantDao tenantDao;
	@Autowired
	private TenantServerDao tenantServerDao;

	/**
	 * Stays null when registration fails before the list lookup, and cleanup then does nothing.
	 */
	private String tenantId;

	@After
	public void deleteTenant() {
		if (tenantId != null) {
			// The tenant's server rows are removed before the tenant row itself.
			tenantServerDao.deleteInfosByTenantId(tenantId);
			tenantDao.delete(tenantId);
		}
	}

	/** Registers a tenant of that number, signs the admin in and finds the tenant in /list; its stored state. */
	private JsonNode registered(String no) throws Exception {
		// The test relies on this request to leave the image code in the session under
		// vTenantImgCode, and then posts that value back as the code.
		mvc.perform(get("/eip/tenant/reg/codes"));
		String code = (String) session.getAttribute("vTenantImgCode");
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code).param("tenantNo", no)
				.param("tenantName", "Name " + no).param("defaultAdminPassword", "pw"))
				.andExpect(content().string(containsString("\"success\":true")));
		signIn();
		// The search uses the upper-cased number, and exactly one row is expected even though the
		// number was registered in lower case.
		JsonNode rows = json(get("/eip/tenant/list").param("tenantSearch", no.toUpperCase())).path("rows");
		assertEquals(1, rows.size());
		tenantId = rows.get(0).path("tenantId").asText();
		return stored();
	}

	private JsonNode stored() throws Exception {
		return json(get("/eip/tenant/initEdit/" + tenantId));
	}

	/**
	 * The parameters come as name and value pairs, so an odd count throws an index error. Each
	 * request also carries the tenant id and must answer with the bare text "true".
	 */
	private void sends(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(path).param("tenantId", tenantId);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		mvc.perform(request).andExpect(content().string("true"));
	}

	@Test
	public void maintainsARegisteredTenant() throws Exception {
		String no = "m" + Long.toString(System.nanoTime(), 36);
		JsonNode t = registered(no);
		assertEquals(no, t.path("tenantNo").asText());
		assertEquals(TenantConstant.Status.PENDING, t.path("tenantStatus").asText());
		assertEquals(TenantConstant.AdminAccountStatus.WAITACTIVE, t.path("adminAccountStatus").asText());
		assertEquals(0, t.path("infos").size());

		// Takes the first key of the industry code table as a valid industry id.
		String industry = json(get("/eip/tenant/tenantIndustryCodeTable")).fieldNames().next();
		sends("/eip/tenant/saveRegTenant", "province", "Zhejiang", "city", "Hangzhou", "businessScope", "software",
				"industryId", industry);
		t = stored();
		assertEquals("Hangzhou", t.path("city").asText());
		assertEquals(industry, t.path("industryId").asText());
		// The tenant name was not sent, so it keeps its registered value.
		assertEquals("Name " + no, t.path("tenantName").asText());

		// accStatus=active: the controller sets the admin account to normal
		sends("/eip/tenant/saveAccTenant", "accStatus", "active", "validityTerm", "2030-01-31", "maxUserNum", "50",
				"tenantType", TenantConstant.TenantType.ADVANCED, "infos[0].serverNum", "1", "infos[0].serverName", "app-1",
				"infos[1].serverNum", "");
		t = stored();
		assertEquals(50, t.path("maxUserNum").asInt());
		assertEquals(TenantConstant.AdminAccountStatus.NORMAL, t.path("adminAccountStatus").asText());
		assertEquals(1, t.path("infos").size());
		assertEquals("app-1", t.at("/infos/0/serverName").asText());

		sends("/eip/tenant/regPassOrRefuse", "tenantStatus", TenantConstant.Status.PASSED);
		t = stored();
		assertEquals(TenantConstant.Status.PASSED, t.path("tenantStatus").asText());
		// Passing the registration leaves the already activated admin account as normal.
		assertEquals(TenantConstant.AdminAccountStatus.NORMAL, t.path("adminAccountStatus").asText());

		// accountOpr on a normal account turns it to frozen
		sends("/eip/tenant/accountOpr", "adminAccountStatus", TenantConstant.AdminAccountStatus.NORMAL,
				"frozenReason", "overdue");
		// The freeze reason is stored along with the new account status.
		t = stored();
		assertEquals(TenantConstant.AdminAccountStatus.FREEZE, t.path("adminAccountStatus").asText());
		assertEquals("overdue", t.path("frozenReason").asText());
	}

	@Test
	public void refusalResetsTheAdminAccountToWaitingForActivation() throws Exception {
		registered("r" + Long.toString(System.nanoTime(), 36));
		// The account is activated first, so that the refusal is seen to reset it.
		sends("/eip/tenant/saveAccTenant", "accStatus", "active");
		sends("/eip/tenant/regPassOrRefuse", "tenantStatus", TenantConstant.Status.REJECTED, "refusalReason", "incomplete");
		JsonNode t = stored();
		assertEquals(TenantConstant.Status.REJECTED, t.path("tenantStatus").asText());
		assertEquals("incomplete", t.path("refusalReason").asText());
		// Refusing the registration puts the admin account back to waiting for activation.
		assertEquals(TenantConstant.AdminAccountStatus.WAITACTIVE, t.path("adminAccountStatus").asText());
	}
}
