/*
 * Exercises the security policy, password policy and manager member screens through mock requests
 * as the signed-in admin. The two policy tests change shared settings, and each puts back the
 * values it read first in a finally block. A failing assertion therefore leaves neither the
 * password policy switched nor the fail count raised. The manager member tests create an employee
 * with an account named from the tag. They then find the member rows by that account name in one
 * grid page of up to 1000 rows.
 */
package com.caltetor.prj.eip.security_policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** The security policy screen (/eip/security_policy, /eip/pwd_policy, /eip/managerMember), signed in as the seed admin. */
public class SecurityPolicyTest extends WebTestBase {

	/**
	 * Base-36 nanoTime, so the employee and account names differ for each test instance.
	 */
	private final String tag = Long.toString(System.nanoTime(), 36);

	@Before
	public void signTheAdminIn() throws Exception {
		signIn();
	}

	@Test
	public void thePasswordPolicyIsSwitchedOffAndOnAgain() throws Exception {
		assertEquals("admin", json(get("/eip/security_policy/getAdminPolicy")).at("/body/adminAccount").asText());
		// Read before switching so the finally block can restore whichever state was there.
		boolean enabled = json(get("/eip/security_policy/init")).at("/body/pwdPolicyEnabled").asBoolean();
		try {
			json(post("/eip/security_policy/disablePwdPolicy"));
			assertFalse(json(get("/eip/security_policy/init")).at("/body/pwdPolicyEnabled").asBoolean());
			json(post("/eip/security_policy/enablePwdPolicy"));
			assertTrue(json(get("/eip/security_policy/init")).at("/body/pwdPolicyEnabled").asBoolean());
		} finally {
			json(post("/eip/security_policy/" + (enabled ? "enablePwdPolicy" : "disablePwdPolicy")));
		}
	}

	@Test
	public void aPasswordPolicyIsSavedAndShown() throws Exception {
		assertTrue(json(get("/eip/pwd_policy/list")).size() > 0);
		// The policy of account type 3; its other fields are sent back unchanged so only
		// maxPwdFailTimes differs, e.g. 5 is saved as 6 and then as 5 again.
		JsonNode policy = json(get("/eip/pwd_policy/initEdit/3")).path("body");
		int failTimes = policy.path("maxPwdFailTimes").asInt();
		try {
			json(post("/eip/pwd_policy/savePasswordPolicy").param("accountType", "3")
					.param("maxPwdFailTimes", String.valueOf(failTimes + 1)).param("minPwdLength", policy.path("minPwdLength").asText())
					.param("pwdIntensity", policy.path("pwdIntensity").asText())
					.param("pwdValidPeriod", policy.path("pwdValidPeriod").asText())
					.param("defaultPwd", policy.path("defaultPwd").asText()));
			assertEquals(failTimes + 1, json(get("/eip/pwd_policy/initEdit/3")).at("/body/maxPwdFailTimes").asInt());
		} finally {
			// Saves the original count back even when the check above fails.
			json(post("/eip/pwd_policy/savePasswordPolicy").param("accountType", "3")
					.param("maxPwdFailTimes", String.valueOf(failTimes)).param("minPwdLength", policy.path("minPwdLength").asText())
					.param("pwdIntensity", policy.path("pwdIntensity").asText())
					.param("pwdValidPeriod", policy.path("pwdValidPeriod").asText())
					.param("defaultPwd", policy.path("defaultPwd").asText()));
		}
	}

	@Test
	public void aManagerMemberIsAddedAdjustedAndRemoved() throws Exception {
		json(post("/eip/employee/save").param("empName", "M " + tag).param("deptPostEmp.nodeId", "ORG_TREE_ROOT")
				.param("deptPostEmp.accountName", "m" + tag));
		// The add route takes a JSON body with a level and a list of members, each named by
		// account and employee name.
		assertTrue(json(post("/eip/managerMember/add").contentType(MediaType.APPLICATION_JSON)
				.content("{\"managerMemberLevel\":1,\"members\":[{\"accountName\":\"m" + tag + "\",\"empName\":\"M " + tag + "\"}]}"))
				.path("successful").asBoolean());
		String memberId = null;
		// Scans every row of one large page, keeping the managerMemberId of the row whose account
		// matches.
		for (JsonNode row : json(get("/eip/managerMember/getGrid").param("page", "1").param("rows", "1000")).path("rows")) {
			if (("m" + tag).equals(row.path("accountName").asText())) {
				memberId = row.path("managerMemberId").asText();
			}
		}
		json(post("/eip/managerMember/adjustLevel").param("memberIds", memberId).param("memberLevel", "2"));
		assertEquals(2, json(get("/eip/managerMember/get").param("managerMemberId", memberId)).path("managerMemberLevel").asInt());

		json(post("/eip/managerMember/remove").param("memberIds", memberId));
		// After removal, the get route answers with an empty body, so the raw response text is
		// compared rather than parsed as JSON.
		assertEquals("", mvc.perform(get("/eip/managerMember/get").param("managerMemberId", memberId)).andReturn()
				.getResponse().getContentAsString());
	}

	@Test
	public void aBatchNamingANewAccountTwiceAddsItOnce() throws Exception {
		json(post("/eip/employee/save").param("empName", "N " + tag).param("deptPostEmp.nodeId", "ORG_TREE_ROOT")
				.param("deptPostEmp.accountName", "n" + tag));
		String member = "{\"accountName\":\"n" + tag + "\",\"empName\":\"N " + tag + "\"}";
		// The same member appears twice in one batch.
		json(post("/eip/managerMember/add").contentType(MediaType.APPLICATION_JSON)
				.content("{\"managerMemberLevel\":1,\"members\":[" + member + "," + member + "]}"));
		String memberIds = "";
		int rows = 0;
		// Each matching row is counted and its id collected with a trailing comma, so the removal
		// below takes them all.
		for (JsonNode row : json(get("/eip/managerMember/getGrid").param("page", "1").param("rows", "1000")).path("rows")) {
			if (("n" + tag).equals(row.path("accountName").asText())) {
				memberIds += row.path("managerMemberId").asText() + ",";
				rows++;
			}
		}
		// Removal runs before the count check so the rows are cleared even when more than one was
		// made.
		json(post("/eip/managerMember/remove").param("memberIds", memberIds));
		assertEquals(1, rows);
	}
}
