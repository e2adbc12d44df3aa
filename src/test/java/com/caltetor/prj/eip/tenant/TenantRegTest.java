package com.caltetor.prj.eip.tenant;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;

public class TenantRegTest extends WebTestBase {

	@Test
	public void captchaImageIsAJpeg() throws Exception {
		byte[] image = mvc.perform(get("/eip/tenant/reg/codes")).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsByteArray();
		org.junit.Assert.assertEquals((byte) 0xFF, image[0]);
		org.junit.Assert.assertNotNull(session.getAttribute("vTenantImgCode"));
	}
}
