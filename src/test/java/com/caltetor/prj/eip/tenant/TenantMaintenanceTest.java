package com.caltetor.prj.eip.tenant;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.tenant.code.TenantConstant;
import com.caltetor.prj.eip.tenant.dao.TenantDao;
import com.caltetor.prj.eip.tenant.dao.TenantServerDao;
import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip.tenant.entity.TenantServer;
import com.caltetor.prj.eip.tenant.service.TenantEntityService;
import com.caltetor.prj.testing.WebTestBase;

/**
 * Tenant maintenance (/eip/tenant sits behind sign-in): the services TenantController calls, in its order, on a
 * tenant registered through the anonymous /eip/tenant/reg/saveTenant.
 */
public class TenantMaintenanceTest extends WebTestBase {

	@Autowired
	private TenantEntityService service;
	@Autowired
	private TenantDao tenantDao;
	@Autowired
	private TenantServerDao tenantServerDao;

	private String tenantId;

	@After
	public void deleteTenant() {
		if (tenantId != null) {
			tenantServerDao.deleteInfosByTenantId(tenantId);
			tenantDao.delete(tenantId);
		}
	}

	/** What /list answers for a search on the tenant number. */
	private List<Tenant> list(String search) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tenantSearch", search);
		return service.findTenantsByListPage(new ListPage<Tenant>(), params).getRows();
	}

	private Tenant bound() {
		Tenant t = new Tenant();
		t.setTenantId(tenantId);
		return t;
	}

	@Test
	public void maintainsARegisteredTenant() throws Exception {
		String no = "m" + Long.toString(System.nanoTime(), 36);
		mvc.perform(get("/eip/tenant/reg/codes"));
		String code = (String) session.getAttribute("vTenantImgCode");
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code).param("tenantNo", no)
				.param("tenantName", "Name " + no).param("defaultAdminPassword", "pw"))
				.andExpect(content().string(containsString("\"success\":true")));

		// list, then initEdit
		List<Tenant> rows = list(no.toUpperCase());
		assertEquals(1, rows.size());
		tenantId = rows.get(0).getTenantId();
		Tenant t = service.getTenant(tenantId);
		assertEquals(no, t.getTenantNo());
		assertEquals(TenantConstant.Status.PENDING, t.getTenantStatus());
		assertEquals(TenantConstant.AdminAccountStatus.WAITACTIVE, t.getAdminAccountStatus());
		assertEquals(0, t.getInfos().size());

		// saveRegTenant
		Tenant reg = bound();
		reg.setProvince("Zhejiang");
		reg.setCity("Hangzhou");
		reg.setBusinessScope("software");
		reg.setIndustryId("IT");
		service.updateTenantReg(reg);
		t = service.getTenant(tenantId);
		assertEquals("Hangzhou", t.getCity());
		assertEquals("IT", t.getIndustryId());
		assertEquals("Name " + no, t.getTenantName());

		// saveAccTenant with accStatus=active: the controller sets the admin account to normal
		Tenant acc = bound();
		acc.setAdminAccountStatus(TenantConstant.AdminAccountStatus.NORMAL);
		Date term = new Date(System.currentTimeMillis() / 1000 * 1000 + 86400000L * 365);
		acc.setValidityTerm(term);
		acc.setMaxUserNum(50);
		acc.setTenantType(TenantConstant.TenantType.ADVANCED);
		TenantServer server = new TenantServer();
		server.setServerNum("1");
		server.setServerName("app-1");
		acc.setInfos(new ArrayList<TenantServer>(Arrays.asList(server, new TenantServer())));
		service.updateTenantAcc(acc);
		t = service.getTenant(tenantId);
		assertEquals(term.getTime(), t.getValidityTerm().getTime());
		assertEquals(50, t.getMaxUserNum());
		assertEquals(TenantConstant.AdminAccountStatus.NORMAL, t.getAdminAccountStatus());
		assertEquals(1, t.getInfos().size());
		assertEquals("app-1", t.getInfos().get(0).getServerName());

		// regPassOrRefuse: approve
		Tenant pass = bound();
		pass.setTenantStatus(TenantConstant.Status.PASSED);
		service.regPassOrRefuse(pass);
		t = service.getTenant(tenantId);
		assertEquals(TenantConstant.Status.PASSED, t.getTenantStatus());
		assertEquals(TenantConstant.AdminAccountStatus.NORMAL, t.getAdminAccountStatus());
		assertEquals(tenantId, service.getByNo(no).getTenantId());

		// accountOpr on a normal account: the controller turns it to frozen
		Tenant freeze = bound();
		freeze.setAdminAccountStatus(TenantConstant.AdminAccountStatus.FREEZE);
		freeze.setFrozenReason("overdue");
		service.updateAccountSatatus(freeze);
		t = service.getTenant(tenantId);
		assertEquals(TenantConstant.AdminAccountStatus.FREEZE, t.getAdminAccountStatus());
		assertEquals("overdue", t.getFrozenReason());
	}

	@Test
	public void refusalResetsTheAdminAccountToWaitingForActivation() throws Exception {
		String no = "r" + Long.toString(System.nanoTime(), 36);
		mvc.perform(get("/eip/tenant/reg/codes"));
		String code = (String) session.getAttribute("vTenantImgCode");
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code).param("tenantNo", no)
				.param("tenantName", "Name " + no).param("defaultAdminPassword", "pw"));
		tenantId = list(no).get(0).getTenantId();
		Tenant acc = bound();
		acc.setAdminAccountStatus(TenantConstant.AdminAccountStatus.NORMAL);
		service.updateTenantAcc(acc);

		Tenant refuse = bound();
		refuse.setTenantStatus(TenantConstant.Status.REJECTED);
		refuse.setRefusalReason("incomplete");
		service.regPassOrRefuse(refuse);
		Tenant t = service.getTenant(tenantId);
		assertEquals(TenantConstant.Status.REJECTED, t.getTenantStatus());
		assertEquals("incomplete", t.getRefusalReason());
		assertEquals(TenantConstant.AdminAccountStatus.WAITACTIVE, t.getAdminAccountStatus());
	}
}
