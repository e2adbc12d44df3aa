/*
 * Drives the org-tree screens through the mock MVC client of WebTestBase, signing in before each
 * test, and checks every change by reading it back through another route: the tree data rows, the
 * getById views, the Excel exports and the page listings. Each test puts a tag taken from the nano
 * clock into the names it saves, so its rows can be told apart from other data in the same
 * database. One test also reads the injected TreeNodeService directly to check the sort keys of
 * copied nodes.
 */
package com.caltetor.prj.eip.dept;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.testing.Excel;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** Companies, departments and posts of the org tree (/eip/company, /eip/department, /eip/post), signed in. */
public class OrganisationTest extends WebTestBase {

	@Autowired
	private TreeNodeService treeNodes;

	/**
	 * Base-36 text of the nano clock. JUnit 4 builds a new instance for each test method, so each
	 * test gets its own tag.
	 */
	private final String tag = Long.toString(System.nanoTime(), 36);

	@Before
	public void signTheAdminIn() throws Exception {
		// signIn comes from WebTestBase; every route below is called with the session it sets up.
		signIn();
	}

	/** The org tree's row of the company or department with that number. */
	private JsonNode treeRow(String refEntityId) throws Exception {
		// Reads the whole tree data on each call and compares refEntityId as text. The first
		// matching row is returned, and null comes back when no row matches.
		for (JsonNode row : json(get("/eip/company/getTreeData")).path("rows")) {
			if (refEntityId.equals(row.path("refEntityId").asText())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void aCompanyIsSavedUpdatedRenamedAndDrawn() throws Exception {
		// getId answers a JSON string, so the quotes are stripped to leave the bare company
		// number.
		String companyNo = mvc.perform(get("/eip/company/getId")).andReturn().getResponse().getContentAsString().replace("\"", "");
		assertTrue(json(post("/eip/company/save").param("companyNo", companyNo).param("companyNameZh", "Co " + tag)
				.param("parentNodeId", "ORG_TREE_ROOT")).path("successful").asBoolean());
		// The tree row is where the new company's nodeId comes from, and update and changename
		// both need it.
		JsonNode row = treeRow(companyNo);
		assertEquals("Co " + tag, row.path("name").asText());
		String nodeId = row.path("nodeId").asText();

		// The answer is not checked here; the phone number is checked through getById below.
		json(post("/eip/company/update").param("p_nodeId", nodeId).param("companyNo", companyNo)
				.param("companyNameZh", "Co " + tag).param("parentNodeId", "ORG_TREE_ROOT").param("phoneNo", "555"));
		// The rename runs after the update, so getById must show the new name both on the company
		// and on its tree node's display name.
		json(post("/eip/company/changename").param("nodeId", nodeId).param("companyNo", companyNo)
				.param("companyNameZh", "Renamed " + tag));
		JsonNode shown = json(get("/eip/company/getById").param("company_no", companyNo).param("node_id", nodeId));
		assertEquals("555", shown.at("/company/phoneNo").asText());
		assertEquals("Renamed " + tag, shown.at("/company/companyNameZh").asText());
		assertEquals("Renamed " + tag, shown.at("/treeNode/displayNameZh").asText());

		// Excel.text reads the text of the returned workbook; both the single-node export and the
		// whole ORG_TREE export must contain the new name.
		assertThat(Excel.text(mvc.perform(get("/eip/company/downExcel").param("nodeId", nodeId))), containsString("Renamed " + tag));
		assertThat(Excel.text(mvc.perform(get("/eip/company/downOrgExcel").param("treeId", "ORG_TREE"))),
				containsString("Renamed " + tag));
		// Element 1 of each dictionary list is the second entry, and its id is the key plus "_1",
		// for example COMPANY_CATEGORY gives COMPANY_CATEGORY_1.
		for (String key : new String[] { "COMPANY_CATEGORY", "ENTERPRISE_PROPERTY", "COMPANY_ENTERPRISE_TYPE", "ENTERPRISE_SCALE",
				"INDUSTRY_CODES", "BUSI_LEVEL_CATEGORY" }) {
			assertEquals(key + "_1", json(get("/eip/company/dic/getbykey").param("key", key)).at("/1/id").asText());
		}
		// The route answers the decoded payload of the data URL, so the answer must be the bytes
		// that the base64 text after the comma encodes, here 1, 2 and 3.
		assertArrayEquals(new byte[] { 1, 2, 3 }, mvc.perform(post("/eip/company/downOrgImage")
				.param("orgImage", "data:image/png;base64,AQID").param("imageName", "org")).andReturn().getResponse()
				.getContentAsByteArray());
	}

	@Test
	public void aDepartmentIsSavedCategorisedAndRenamedWithAnAlterationRecord() throws Exception {
		// The save answers its body as text with a colon, and the part after the first colon is
		// the new tree node's id.
		String[] body = json(post("/eip/department/save").param("p_nodeId", "ORG_TREE_ROOT").param("type", "S")
				.param("deptNameZh", "Dept " + tag)).path("body").asText().split(":");
		String nodeId = body[1];
		// The department number is the tree node's refEntityId. Looking it up through treeRow also
		// shows that the department appears in the company tree.
		JsonNode row = treeRow(json(get("/eip/treenode/getById").param("node_id", nodeId)).path("refEntityId").asText());
		String deptNo = row.path("refEntityId").asText();

		json(post("/eip/departmentcategory/save").param("deptNo", deptNo).param("categoryId", "C" + tag)
				.param("categoryName", "Cat " + tag));
		assertEquals("Cat " + tag, json(get("/eip/departmentcategory/getById").param("dept_id", deptNo)
				.param("category_id", "C" + tag)).path("categoryName").asText());
		// A category id from the BUSI_LEVEL_CATEGORY dictionary, saved without a name, shows up as
		// the department's busiLevelCategory in its VO.
		json(post("/eip/departmentcategory/save").param("deptNo", deptNo).param("categoryId", "BUSI_LEVEL_CATEGORY_2"));
		assertEquals("BUSI_LEVEL_CATEGORY_2", json(get("/eip/department/getVOById").param("nodeId", nodeId)).at("/dept/busiLevelCategory").asText());

		// The rename must leave exactly one alteration record, which is found under the new name.
		json(post("/eip/department/changename").param("nodeId", nodeId).param("deptNo", deptNo)
				.param("deptNameZh", "Renamed " + tag));
		assertEquals("Renamed " + tag, treeRow(deptNo).path("name").asText());
		JsonNode records = json(get("/eip/deptalterrec/getPageData").param("deptName", "Renamed " + tag));
		assertEquals(1, records.path("records").asInt());
		assertNotNull(records.at("/rows/0/recordId").asText());

		// the department is deleted by its tree node's id, as the route takes it
		json(post("/eip/treenode/delete").param("ids", nodeId));
		json(post("/eip/department/delete").param("ids", nodeId));
		// After both deletes, getById answers an empty body instead of a department.
		assertEquals("", mvc.perform(get("/eip/department/getById").param("deptNo", deptNo)).andReturn().getResponse()
				.getContentAsString());
	}

	@Test
	public void aPostIsSavedListedRenamedUpdatedStoppedAndDeleted() throws Exception {
		// No postNo is sent, so the number is generated; the post is then found by its tagged
		// name.
		json(post("/eip/post/save").param("postNameZh", "Post " + tag));
		JsonNode page = json(get("/eip/post/getPageData").param("post_name", "Post " + tag));
		assertEquals(1, page.path("records").asInt());
		String postNo = page.at("/rows/0/postNo").asText();
		// Generated post numbers are 32 characters long.
		assertEquals(32, postNo.length());

		json(post("/eip/post/changename").param("postNo", postNo).param("postNameZh", "Renamed " + tag));
		assertEquals("Renamed " + tag, json(get("/eip/post/getById").param("post_no", postNo)).path("postNameZh").asText());
		// Only the presence of the successful field is checked, not its value; the change is
		// checked by the getById that follows.
		assertTrue(json(post("/eip/post/update").param("postNo", postNo).param("postNameZh", "Updated " + tag)
				.param("displayOrder", "7")).has("successful"));
		JsonNode updated = json(get("/eip/post/getById").param("post_no", postNo));
		assertEquals("Updated " + tag, updated.path("postNameZh").asText());
		assertEquals(7, updated.path("displayOrder").asInt());

		// The post is stopped in the current version of ORG_TREE, then deleted with an empty
		// transfer post number. After that, the listing under the updated name has no records.
		json(post("/eip/post/stop").param("version_id", "current").param("tree_id", "ORG_TREE").param("postNos", postNo));
		json(post("/eip/post/delete").param("ids", postNo).param("type", "delete").param("transferPostNo", ""));
		assertEquals(0, json(get("/eip/post/getPageData").param("post_name", "Updated " + tag)).path("records").asInt());
	}

	/**
	 * Saves a department under the given parent node and returns the tree node id taken from the
	 * part of the body after the colon.
	 */
	private String dept(String parentNodeId, String name) throws Exception {
		return json(post("/eip/department/save").param("p_nodeId", parentNodeId).param("type", "S")
				.param("deptNameZh", name + " " + tag)).path("body").asText().split(":")[1];
	}

	@Test
	public void aReferencedDepartmentsChildCopyIsOrderedUnderItsParentCopy() throws Exception {
		// A has a child B, and C is a separate department. saveRef copies A and B under C, keeping
		// their tree relation.
		String a = dept("ORG_TREE_ROOT", "A");
		String b = dept(a, "B");
		String c = dept("ORG_TREE_ROOT", "C");
		json(post("/eip/department/saveRef").param("p_nodeId", c).param("treeId", "ORG_TREE").param("type", "S")
				.param("radioValue", "self").param("relation", "tree").param("refNodeIds", a + "," + b));
		TreeNode aCopy = treeNodes.getDirectSub(c).get(0);
		// The child copy's key is the parent copy's key with four digits appended. For example, if
		// A's copy has key K, B's copy must have K0001.
		assertEquals(aCopy.getFullOrder() + "0001", treeNodes.getDirectSub(aCopy.getNodeId()).get(0).getFullOrder());
	}
}
