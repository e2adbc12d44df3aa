/*
 * Takes one business tree through its routes in a single test. It creates the tree, adds a node
 * and renames it, shares the org root into the tree, takes a history version, and shares into that
 * version, reading each step back. The version's shares are checked through the injected
 * IHistTreeShareService rather than through a route.
 */
package com.caltetor.prj.eip.dept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.dept.entity.HistTreeShare;
import com.caltetor.prj.eip.dept.service.IHistTreeShareService;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** Business trees, their nodes and shares, and their history versions (/eip/tree ... /eip/histtreeshare), signed in. */
public class TreeTest extends WebTestBase {

	@Autowired
	private IHistTreeShareService histShares;

	/**
	 * Base-36 text of the nano clock, put into every name the test saves.
	 */
	private final String tag = Long.toString(System.nanoTime(), 36);

	@Test
	public void aTreeGetsANodeAndAShareAndAHistoryVersionOfTheOrganisation() throws Exception {
		signIn();
		// getId answers a JSON string, so the quotes are stripped to leave the bare tree id.
		String treeId = mvc.perform(get("/eip/tree/getId")).andReturn().getResponse().getContentAsString().replace("\"", "");
		// The save answers its message as the tree id and the name joined by a colon.
		assertEquals(treeId + ":Tree " + tag, json(post("/eip/tree/save").param("self_treeId", treeId)
				.param("treeNameZh", "Tree " + tag)).path("message").asText());

		// The node id is made by the test as a UUID without dashes, which gives 32 hex characters.
		String nodeId = UUID.randomUUID().toString().replace("-", "");
		json(post("/eip/treenode/save").param("nodeId", nodeId).param("treeId", treeId).param("nodeType", "2")
				.param("displayNameZh", "Node " + tag).param("active", "true"));
		json(post("/eip/treenode/update").param("nodeId", nodeId).param("treeId", treeId).param("nodeType", "2")
				.param("displayNameZh", "Renamed " + tag));
		assertEquals("Renamed " + tag, json(get("/eip/treenode/getById").param("node_id", nodeId)).path("displayNameZh").asText());

		json(post("/eip/treeshare/save").param("treeId", treeId).param("nodeId", "ORG_TREE_ROOT").param("nodeType", "1")
				.param("refEntityId", "ROOT"));
		// The tree's shareIds shows the refEntityId of the share that was just saved, here ROOT.
		assertEquals("ROOT", json(get("/eip/tree/getById").param("tree_id", treeId)).path("shareIds").asText());

		// the version copies the posts too, whose numbers are 32 characters
		json(post("/eip/post/save").param("postNameZh", "Post " + tag));
		assertTrue(json(post("/eip/histtree/save").param("treeId", treeId).param("versionName", "V " + tag)
				.param("strValidDateTo", "2026-12")).has("successful"));
		JsonNode versions = json(get("/eip/histtree/getJsonData").param("treeId", treeId).param("versionId", ""));
		// getJsonData answers an object keyed by version id. fieldNames follow the order of the
		// JSON text, so "current" comes first and the new version second.
		assertEquals(2, versions.size());
		Iterator<String> ids = versions.fieldNames();
		assertEquals("current", ids.next());
		String versionId = ids.next();
		assertEquals("V " + tag, json(get("/eip/histtree/getById").param("version_id", versionId)).path("versionName").asText());
		json(post("/eip/histtreeshare/save").param("versionId", versionId).param("treeId", treeId)
				.param("nodeId", "ORG_TREE_ROOT").param("nodeType", "1").param("refEntityId", "ROOT"));
		// Read through the service: the new version must hold exactly the one share saved just
		// above.
		List<HistTreeShare> shared = histShares.getAll(versionId);
		assertEquals(1, shared.size());
		assertEquals("ORG_TREE_ROOT", shared.get(0).getNodeId());
	}
}
