/*
 * Each test starts from a fresh employee. The Before method saves it at ORG_TREE_ROOT under a tag
 * taken from the nano clock and keeps its id in empId. The tests then read it through the listing,
 * detail and edit routes, change its status, try to save it through the own-info form, and move
 * and delete its department-post record.
 */
package com.caltetor.prj.eip.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** Employees (/eip/employee) and their department posts (/eip/deptPostEmp), signed in as the seed admin. */
public class EmployeeTest extends WebTestBase {

	private final String tag = Long.toString(System.nanoTime(), 36);
	/**
	 * Set again by the Before method before every test.
	 */
	private String empId;

	/** An employee saved at the org tree's root, without an account. */
	@Before
	public void saveEmployee() throws Exception {
		signIn();
		JsonNode saved = json(post("/eip/employee/save").param("empName", "Emp " + tag).param("empNo", tag)
				.param("deptPostEmp.nodeId", "ORG_TREE_ROOT"));
		// The message is the whole answer, so a failed save shows why.
		assertTrue(saved.toString(), saved.path("successful").asBoolean());
		empId = saved.at("/body/empId").asText();
	}

	@Test
	public void anEmployeeIsListedShownEditedAndLeaves() throws Exception {
		JsonNode page = json(get("/eip/employee/getPageData").param("empName", "Emp " + tag));
		assertEquals(1, page.path("records").asInt());
		assertEquals(empId, page.at("/rows/0/empId").asText());
		JsonNode card = json(get("/eip/employee/initEmpDetails/" + empId));
		assertEquals("Emp " + tag, card.path("empName").asText());
		// The company name of the org tree's root in the seed data.
		assertEquals("总部", card.path("companyName").asText());
		assertEquals(tag, json(get("/eip/employee/initEdit/" + empId)).at("/emp/empNo").asText());

		// Status 2 is set through the batch route and read back as the number 2.
		assertTrue(json(post("/eip/employee/empStatusOpr").param("empIds", empId).param("status", "2"))
				.path("successful").asBoolean());
		assertEquals(2, json(get("/eip/employee/initEdit/" + empId)).at("/emp/empStatus").asInt());
	}

	@Test
	public void theOwnInfoFormSavesNoOtherEmployee() throws Exception {
		// The own-info form is posted with this employee's id. The answer must not report success,
		// and the name must stay as it was saved.
		JsonNode answer = json(post("/eip/employee/saveMyInfo").param("empId", empId).param("empName", "Mine " + tag)
				.param("empNo", tag));
		assertFalse(answer.toString(), answer.path("success").asBoolean());
		assertEquals("Emp " + tag, json(get("/eip/employee/initEdit/" + empId)).at("/emp/empName").asText());
	}

	@Test
	public void aDepartmentPostRecordIsMovedOntoAPostAndDeleted() throws Exception {
		// The only record is the one the Before method's save made at ORG_TREE_ROOT.
		String recordId = json(get("/eip/deptPostEmp/list").param("empId", empId)).at("/0/recordId").asText();
		assertTrue(json(get("/eip/deptPostEmp/checkDeptEmpPostEditAuth").param("recordId", recordId)).path("body").asBoolean());
		// The post is given by name; the record is moved, not added, so one record remains.
		assertTrue(json(post("/eip/deptPostEmp/updateDeptPostEmp").param("recordId", recordId).param("empId", empId)
				.param("nodeId", "ORG_TREE_ROOT").param("postName", "Post " + tag)).path("successful").asBoolean());
		JsonNode records = json(get("/eip/deptPostEmp/list").param("empId", empId));
		assertEquals(1, records.size());
		assertEquals("Post " + tag, records.at("/0/postNameZh").asText());

		// After the delete, the employee has no department-post records.
		json(post("/eip/deptPostEmp/deleteDeptPostEmp").param("recordId", records.at("/0/recordId").asText()));
		assertEquals(0, json(get("/eip/deptPostEmp/list").param("empId", empId)).size());
	}
}
