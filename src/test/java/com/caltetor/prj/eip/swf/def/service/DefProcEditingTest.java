/*
 * Checks how a workflow definition is edited: through WfDefProcService calls that read the stored
 * XML, change it and write it back, and through the model editor's save and load routes. Before
 * each test, createAndModel signs in, creates a definition whose inner name is unique to the test,
 * and saves the start, apply, audit and end graph into it. The shape and canvas helpers build the
 * graph as designer JSON, and saveModel posts that JSON to the editor. deleteAll removes every
 * definition whose inner name was recorded in inners, including copies.
 */
package com.caltetor.prj.eip.swf.def.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModule;
import com.caltetor.prj.eip.swf.def.validation.ActivityItemValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ProcessValidatorFactory;
import com.caltetor.prj.eip.swf.def.validation.ValidationError;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.WebTestBase;

/**
 * A definition edited as /eip/swf/def_proc and its node, transition and handler pages do it (each
 * reads the stored XML, changes it and writes it back through WfDefProcService), drawn and re-drawn
 * in the model editor through its routes, signed in.
 */
public class DefProcEditingTest extends WebTestBase {

	@Autowired
	private WfDefProcService defProcs;
	@Autowired
	private DefProcIOService io;

	/**
	 * "e" plus System.nanoTime() in base 36, so each test instance gets its own inner name, module
	 * ids and process id; a nanoTime of 1296 would give "e100".
	 */
	private final String inner = "e" + Long.toString(System.nanoTime(), 36);
	/**
	 * Every inner name this test creates, so that deleteAll also removes the copy made by
	 * aCopyIsANewEditableDefinitionOfTheSameGraph.
	 */
	private final List<String> inners = new ArrayList<String>();
	/**
	 * Id returned by defSave in createAndModel; the routes and lookups in every test use it.
	 */
	private String id;

	/**
	 * Builds one designer shape with id as its resourceId, overrideid and name, and fixed bounds;
	 * target and the two dockers are written only when target is given, which is how flows are
	 * drawn.
	 */
	private static String shape(String id, String stencil, String outgoing, String target) {
		return "{\"resourceId\":\"" + id + "\",\"properties\":{\"overrideid\":\"" + id + "\",\"name\":\"" + id
				+ "\"},\"stencil\":{\"id\":\"" + stencil + "\"},\"childShapes\":[],\"outgoing\":["
				+ (outgoing == null ? "" : "{\"resourceId\":\"" + outgoing.replace(",", "\"},{\"resourceId\":\"") + "\"}") + "]"
				+ (target == null ? "" : ",\"target\":{\"resourceId\":\"" + target + "\"}")
				+ ",\"bounds\":{\"lowerRight\":{\"x\":130,\"y\":193},\"upperLeft\":{\"x\":100,\"y\":163}},\"dockers\":"
				+ (target == null ? "[]" : "[{\"x\":15,\"y\":15},{\"x\":50,\"y\":40}]") + "}";
	}

	/** start -> apply -> audit -> end, or start -> apply -> end without the audit node. */
	private String model(boolean withAudit) {
		// The shapes shared by both graphs; apply's outgoing f2 is defined below, pointing to
		// audit or straight to end.
		String shapes = shape("start", "StartNoneEvent", "f1", null) + "," + shape("apply", "ServiceTask", "f2", null)
				+ "," + shape("end", "EndNoneEvent", null, null) + "," + shape("f1", "SequenceFlow", "apply", "apply");
		// With audit, f2 runs apply to audit and f3 runs audit to end; without it, f2 runs apply
		// to end, so audit and f3 disappear from the re-saved model.
		if (withAudit) {
			shapes += "," + shape("audit", "UserTask", "f3", null) + "," + shape("f2", "SequenceFlow", "audit", "audit")
					+ "," + shape("f3", "SequenceFlow", "end", "end");
		} else {
			shapes += "," + shape("f2", "SequenceFlow", "end", "end");
		}
		return canvas(shapes);
	}

	/**
	 * Wraps the shapes in the BPMNDiagram root, with process_id and name set to inner so that the
	 * saved model belongs to this definition.
	 */
	private String canvas(String shapes) {
		return "{\"resourceId\":\"canvas\",\"properties\":{\"process_id\":\"" + inner + "\",\"name\":\"" + inner
				+ "\"},\"stencil\":{\"id\":\"BPMNDiagram\"},\"childShapes\":[" + shapes
				+ "],\"bounds\":{\"lowerRight\":{\"x\":1200,\"y\":1050},\"upperLeft\":{\"x\":0,\"y\":0}}}";
	}

	/** Saved in the model editor (ModelSaveRestController); its answer. */
	private String saveModel(String json) throws Exception {
		// The JSON is URL-encoded into the json_xml form field because it holds quotes, braces and
		// commas; the returned body is "false" for a model that cannot be read.
		String answer = mvc.perform(post("/swf/model/" + id + "/save").contentType(MediaType.APPLICATION_FORM_URLENCODED)
				.content("json_xml=" + URLEncoder.encode(json, "UTF-8"))).andReturn().getResponse().getContentAsString();
		// Puts tenant supp back on the context so that the direct service calls that follow run
		// under it, whatever the request left there.
		EIPService.getContextService().setTenantNo("supp");
		return answer;
	}

	@Before
	public void createAndModel() throws Exception {
		signIn();
		WfDefProc def = defProcs.newDefProc();
		def.setProcInnerName(inner);
		def.setProcNameZh("编辑测试" + inner);
		// Two module ids with their names in the same comma order; the edit test reads both back
		// and the copy test expects two module rows.
		def.setModuleId("m1" + inner + ",m2" + inner);
		def.setModuleName("M1,M2");
		id = defProcs.defSave(def);
		// Recorded right after creation so deleteAll removes it even when a later step fails.
		inners.add(inner);
		saveModel(model(true));
	}

	@After
	public void deleteAll() {
		for (String name : inners) {
			defProcs.delDefProcs(name);
		}
	}

	@Test
	public void theEditFormRenamesAndReplacesTheModules() {
		// The edit form gives the module ids and names back as the comma strings they were saved
		// as.
		WfDefProc form = defProcs.editDefProc(id);
		assertEquals("m1" + inner + ",m2" + inner, form.getModuleId());
		assertEquals("M1,M2", form.getModuleName());

		form.setProcNameZh("改名" + inner);
		form.setModuleId("m3" + inner);
		form.setModuleName("M3");
		// defEdit replaces the module rows rather than adding to them: only m3 remains.
		defProcs.defEdit(form);
		assertEquals("改名" + inner, defProcs.getWfDefProcByXML(id).getProcNameZh());
		List<WfDefProcModule> modules = defProcs.getModuleListByProcDefId(id);
		assertEquals(1, modules.size());
		assertEquals("m3" + inner, modules.get(0).getModuleId());
		// the graph survives the edit
		assertEquals(1, defProcs.getWfDefProcByXML(id).getWfDefNodeTaskIds().size());
	}

	@Test
	public void theTaskOrderGoesOnPastAFlowToTheEnd() throws Exception {
		// audit leads to the end node before it leads on to audit2, which leads to audit3 (drawn before audit2)
		saveModel(canvas(shape("start", "StartNoneEvent", "f1", null) + "," + shape("apply", "ServiceTask", "f2", null)
				+ "," + shape("audit", "UserTask", "f3,f4", null) + "," + shape("audit3", "UserTask", "f6", null)
				+ "," + shape("audit2", "UserTask", "f5", null) + "," + shape("end", "EndNoneEvent", null, null)
				+ "," + shape("f1", "SequenceFlow", "apply", "apply") + "," + shape("f2", "SequenceFlow", "audit", "audit")
				+ "," + shape("f3", "SequenceFlow", "end", "end") + "," + shape("f4", "SequenceFlow", "audit2", "audit2")
				+ "," + shape("f5", "SequenceFlow", "audit3", "audit3") + "," + shape("f6", "SequenceFlow", "end", "end")));
		// getWfDefNodeTaskIds follows the flows from start, not the drawing order: audit3 is drawn
		// before audit2 but comes after it, the flow from audit to end does not stop the walk, and
		// apply, a ServiceTask, is not listed.
		assertEquals(Arrays.asList("audit", "audit2", "audit3"), defProcs.getWfDefProcByXML(id).getWfDefNodeTaskIds());
	}

	@Test
	public void anInnerNameIsDuplicatedOnlyForAnotherDefinition() {
		// Not a duplicate for its own definition, a duplicate for a caller without an id, and not
		// a duplicate for a name that no definition uses.
		assertFalse(defProcs.defProcInnerNameDuplicated(id, inner));
		assertTrue(defProcs.defProcInnerNameDuplicated("", inner));
		assertFalse(defProcs.defProcInnerNameDuplicated("", inner + "x"));
	}

	@Test
	public void nodeTransitionAndHandlerSettingsAreKeptInTheStoredXml() {
		// as /apply/page/save, /general/name/save, /transition/name/save and /handler/save do
		WfDefProc xml = defProcs.getWfDefProcByXML(id);
		PageSetting page = new PageSetting();
		page.setPcFailedPageName("rejectPage");
		xml.getApplyNodeTask("apply").setPageSetting(page);
		xml.getWfDefNodeTask("audit").setDisplayNameZh("部门审核");
		xml.getWfDefTransition("f3").setDisplayNameZh("通过");
		// Added in reverse handler order; after sortEvents and the round trip through
		// updateDefProc, the asserts expect "first" before "second" among the type-11 events.
		WfDefEvent later = new WfDefEvent();
		later.setId("ev2");
		later.setEventType(11);
		later.setHandlerName("second");
		later.setHandlerOrder(2);
		WfDefEvent first = new WfDefEvent();
		first.setId("ev1");
		first.setEventType(11);
		first.setHandlerName("first");
		first.setHandlerOrder(1);
		xml.getWfDefNode("audit").addEvent(later);
		xml.getWfDefNode("audit").addEvent(first);
		defProcs.sortEvents(xml.getWfDefNode("audit").getEventList());
		// The whole changed definition is written back in one call, as the node, transition and
		// handler pages do.
		defProcs.updateDefProc(xml);

		WfDefProc read = defProcs.getWfDefProcByXML(id);
		assertEquals("rejectPage", read.getApplyNodeTask("apply").getPageSetting().getPcFailedPageName());
		assertEquals("部门审核", read.getWfDefNodeTask("audit").getDisplayNameZh());
		assertEquals("通过", read.getWfDefTransition("f3").getDisplayNameZh());
		List<WfDefEvent> events = read.getWfDefNode("audit").getEventsByType(11);
		assertEquals("first", events.get(0).getHandlerName());
		assertEquals("second", events.get(1).getHandlerName());
	}

	@Test
	public void theModelEditorLoadsItsJsonAndAReSaveKeepsTheSettingsOfTheNodesItStillHolds() throws Exception {
		assertTrue(mvc.perform(get("/swf/model/" + id + "/json")).andReturn().getResponse().getContentAsString()
				.contains("\"resourceId\":\"audit\""));
		// Restores the tenant after the json request, before the direct service calls.
		EIPService.getContextService().setTenantNo("supp");
		WfDefProc xml = defProcs.getWfDefProcByXML(id);
		PageSetting page = new PageSetting();
		page.setTodoTitle("请审批");
		xml.getApplyNodeTask("apply").setPageSetting(page);
		defProcs.updateDefProc(xml);

		// The apply node's page setting survives a re-save that drops audit, and f2 now targets
		// end in both the XML and the designer JSON.
		saveModel(model(false));
		WfDefProc read = defProcs.getWfDefProcByXML(id);
		assertEquals("请审批", read.getApplyNodeTask("apply").getPageSetting().getTodoTitle());
		assertNull(read.getWfDefNode("audit"));
		assertEquals("end", read.getWfDefTransition("f2").getTargetNodeId());
		assertFalse(defProcs.getWfDefProcByJson(id).getJsonForDesigner().contains("\"audit\""));

		// An unterminated JSON body is answered "false", and the model saved before it is kept, as
		// the apply shape still present shows.
		assertEquals("a broken model is refused", "false", saveModel("{\"childShapes\":["));
		assertTrue(defProcs.getWfDefProcByXML(id).getJsonForDesigner().contains("\"apply\""));
	}

	@Test
	public void validationNamesTheMissingPiecesOfTheGraphAndTheNodes() throws Exception {
		// An empty string means no validation message; clearing the end nodes of an in-memory
		// copy, which is never saved, yields the missing-end-node message.
		assertEquals("", defProcs.validateDefProc(defProcs.getWfDefProcByXML(id)));
		WfDefProc noEnd = defProcs.getWfDefProcByXML(id);
		noEnd.getWfDefNodeEnds().clear();
		assertTrue(defProcs.validateDefProc(noEnd).contains("没有结束节点"));

		// as /validation/{procDefId}/{moduleIds} does, for a graph whose one node has its page settings saved
		saveModel(model(false));
		// The apply node gets an empty page setting and the modules are narrowed to m1, so the
		// validator must look for the reject page.
		WfDefProc def = defProcs.getWfDefProcByXML(id);
		def.getApplyNodeTask("apply").setPageSetting(new PageSetting());
		def.setModuleId("m1" + inner);
		// Messages carry the activity type as prefix, here apply_node, as built by errors.
		assertTrue(errors(def).contains("apply_node:未定义驳回时使用的页面"));
		// a page that the module lacks is looked up among the shared pages
		def.getApplyNodeTask("apply").getPageSetting().setPcFailedPageName("通用审批页");
		// A page name found among the shared pages leaves no page message at all, while an unknown
		// name is quoted back in the message.
		assertFalse(errors(def).toString(), errors(def).toString().contains("页面"));
		def.getApplyNodeTask("apply").getPageSetting().setPcFailedPageName("无此页" + inner);
		assertTrue(errors(def).contains("apply_node:应用中未找到名为： “无此页" + inner + "”的页面"));
	}

	@Test
	public void aTodoTitleAloneLeavesTheRejectAddSignAndCcTitlesMissing() {
		WfDefProc def = defProcs.getWfDefProcByXML(id);
		// Dynamic and tree tasks from the service's init methods are added to the in-memory copy,
		// so all three node kinds can be checked in one pass.
		def.addDynamicNodeTask(defProcs.getInitDynamicTask(id, "dyn"));
		def.addTreeNodeTask(defProcs.getInitTreeTask(id, "tree"));
		def.getApplyNodeTask("apply").setPageSetting(new PageSetting());
		def.getWfDefNodeTask("audit").getPageSetting().setTodoTitle("审批");
		def.getDynamicNodeTask("dyn").getPageSetting().setTodoTitle("审批");
		def.getTreeNodeTask("tree").getPageSetting().setTodoTitle("审批");
		List<String> errors = errors(def);
		for (String type : Arrays.asList("node", "dynamic_node", "tree_node")) {
			assertTrue(errors.toString(), errors.contains(type + ":未定义驳回标题"));
			assertTrue(errors.toString(), errors.contains(type + ":未定义加签标题"));
			assertTrue(errors.toString(), errors.contains(type + ":未定义抄送标题"));
		}
	}

	/**
	 * Runs the default process validator directly and flattens its nested results into one
	 * "activityType:message" string per ValidationError; with no errors, the list is empty.
	 */
	private static List<String> errors(WfDefProc def) {
		List<String> errors = new ArrayList<String>();
		for (ActivityValidationResult activity : new ProcessValidatorFactory().createDefaultProcessValidator().validate(def)) {
			for (ActivityItemValidationResult item : activity.getActivityItemValidationResults()) {
				for (ValidationError error : item.getValidationErrors()) {
					errors.add(activity.getActivityType() + ":" + error.getMessage());
				}
			}
		}
		return errors;
	}

	@Test
	public void aCopyIsANewEditableDefinitionOfTheSameGraph() {
		// Only the new inner name is set; copyDefProc takes everything else from the definition
		// with id.
		WfDefProc named = new WfDefProc();
		named.setProcInnerName(inner + "c");
		// Recorded before the copy so that deleteAll removes it.
		inners.add(inner + "c");
		WfDefProc copy = defProcs.copyDefProc(named, id);
		assertNotEquals(id, copy.getId());
		// The copy gets a new id and starts at version 0; its nodes point to the copy's id and
		// both module rows are copied.
		assertEquals(0, copy.getDefVersion());
		WfDefProc read = defProcs.getWfDefProcByXML(copy.getId());
		assertEquals(inner + "c", read.getProcInnerName());
		assertEquals(copy.getId(), read.getWfDefNode("audit").getProcDefId());
		assertEquals(2, defProcs.getModuleListByProcDefId(copy.getId()).size());

		// An unknown source id gives null.
		assertNull(defProcs.copyDefProc(named, id + "x"));
	}

	@Test
	public void aDefinitionIsLockedStoppedAndActivated() {
		defProcs.lockDefProc(id);
		assertEquals(1, defProcs.getWfDefProcBasic(id).getDefStatus());
		defProcs.stopDefProc(id);
		assertEquals(2, defProcs.getWfDefProcBasic(id).getDefStatus());
		// A stopped definition is not found in the buffer by inner name, and once it is active
		// again, it is found there under its own id.
		assertNull(defProcs.getDefProcByInnerNameFromBuf(inner));
		defProcs.activeDefProc(id);
		assertEquals(0, defProcs.getWfDefProcBasic(id).getDefStatus());
		assertEquals(id, defProcs.getDefProcByInnerNameFromBuf(inner).getId());
	}

	@Test
	public void anExportedDefinitionIsImportedBack() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The blank and unknown ids in the list are skipped, so the zip holds exactly one entry,
		// named after the inner name and version 0.
		io.exportDefProc(response, id + ", ,nosuchid");
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
		ZipEntry entry = zip.getNextEntry();
		assertEquals(inner + "_0.xml", entry.getName());
		byte[] xml = org.apache.commons.io.IOUtils.toByteArray(zip);
		assertNull(zip.getNextEntry());

		// a changed editable version is replaced by the import
		defProcs.lockDefProc(id);
		// Importing the exported XML over the locked definition brings its status back to 0 and
		// keeps its node and two modules.
		io.importDefProcFromIn(new ByteArrayInputStream(xml));
		WfDefProc read = defProcs.getWfDefProcByXML(id);
		assertEquals(0, defProcs.getWfDefProcBasic(id).getDefStatus());
		assertEquals("apply", read.getApplyNodeTask("apply").getId());
		assertEquals(2, defProcs.getModuleListByProcDefId(id).size());
		// The JSON form of the imported definition still has f2 as apply's outgoing flow.
		WfDefNodeApplyTask apply = defProcs.getWfDefProcByJson(id).getApplyNodeTask("apply");
		assertEquals("f2", apply.getOutgoingFlows().get(0));

		MockHttpServletResponse none = new MockHttpServletResponse();
		// A blank id list writes no bytes at all.
		io.exportDefProc(none, " ");
		assertEquals(0, none.getContentAsByteArray().length);
	}
}
