/*
 * Drives the tenant self-registration screens through MockMvc in one shared session. captcha()
 * requests the image and then reads back the code the server put in the session, and each test
 * posts that code together with tenant data. The tests show three rules: the captcha check ignores
 * case, tenant numbers stay unique regardless of case, and a successful save uses up the stored
 * code. Tenant numbers and names get a base-36 nanoTime suffix so that repeated runs do not
 * collide with earlier rows.
 */
package com.caltetor.prj.eip.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;

import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;

public class TenantRegTest extends WebTestBase {

	/** Shows the captcha, then returns the code that it put in the session. */
	private String captcha() throws Exception {
		byte[] image = mvc.perform(get("/eip/tenant/reg/codes")).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsByteArray();
		// Checking the first byte confirms that binary image data came back before the session is
		// read.
		assertEquals((byte) 0xFF, image[0]);
		String code = (String) session.getAttribute("vTenantImgCode");
		assertNotNull(code);
		return code;
	}

	@Test
	public void registersATenantOnceItsCaptchaMatches() throws Exception {
		String code = captcha();
		// The lowercased code still passes, so the comparison ignores case. Appending one
		// character makes it fail, so extra input is not ignored.
		mvc.perform(get("/eip/tenant/reg/checkVCode").param("code", code.toLowerCase())).andExpect(content().string("true"));
		mvc.perform(get("/eip/tenant/reg/checkVCode").param("code", code + "X")).andExpect(content().string("false"));

		String no = "t" + Long.toString(System.nanoTime(), 36);
		// "supp" is the tenant the other tests act in, so its name is reported as taken.
		mvc.perform(get("/eip/tenant/reg/checkTenantNameOnly").param("tenantName", "supp")).andExpect(content().string("false"));
		mvc.perform(get("/eip/tenant/reg/checkTenantNoOnly").param("tenantNo", no)).andExpect(content().string("true"));

		// The response must report success and contain the text SUPP-0004.
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code).param("tenantNo", no)
				.param("tenantName", "Name " + no).param("defaultAdminPassword", "pw").param("mail", "a@b.c"))
				.andExpect(content().string(allOf(containsString("\"success\":true"), containsString("SUPP-0004"))));
		// The uppercased number is still reported as taken, so the uniqueness check ignores case.
		mvc.perform(get("/eip/tenant/reg/checkTenantNoOnly").param("tenantNo", no.toUpperCase())).andExpect(content().string("false"));
		mvc.perform(get("/eip/tenant/reg/checkTenantNameOnly").param("tenantName", "Name " + no)).andExpect(content().string("false"));
		// the registration uses the code up: a second one needs a new image
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code).param("tenantNo", no + "b")
				.param("tenantName", "Name " + no + "b")).andExpect(content().string(containsString("validator-tenant-codes-expired")));
	}

	@Test
	public void refusesAWrongCaptchaAnEmptyOrTakenTenantNumber() throws Exception {
		// Before any captcha has been fetched in this test, a code is reported as expired rather
		// than wrong.
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", "ABCD"))
				.andExpect(content().string(containsString("validator-tenant-codes-expired")));
		String code = captcha();
		String name = "Name " + Long.toString(System.nanoTime(), 36);
		// A wrong code gives validator-tenant-codes-check, not the expired message. It does not
		// use up the stored code, because the next two posts reuse it.
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code + "X").param("tenantNo", "x").param("tenantName", name))
				.andExpect(content().string(containsString("validator-tenant-codes-check")));
		// An empty tenant number is refused with the same message as a taken one.
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code).param("tenantNo", "").param("tenantName", name))
				.andExpect(content().string(allOf(containsString("\"success\":false"), containsString("validator-tenant-no-exist"))));
		// Upper-case "SUPP" collides with the existing "supp" tenant.
		mvc.perform(post("/eip/tenant/reg/saveTenant").param("codes", code).param("tenantNo", "SUPP").param("tenantName", name))
				.andExpect(content().string(containsString("validator-tenant-no-exist")));
	}
}
