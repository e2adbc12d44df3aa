/*
 * Drives the workflow routes end to end as the signed-in seed admin. Before each test, a
 * definition is saved, its model is drawn as start, apply, audit and end joined by flows f1 to f3,
 * and its apply page and audit performer are set. The helpers publish that definition and run one
 * instance through the audit node, and the tests build on them for listing, starting, batch
 * approval, monitoring, reports and simulation. After each test, every definition carrying the
 * test's inner name is deleted, which removes what the test published.
 */
package com.caltetor.prj.eip.swf.service;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;

import com.caltetor.prj.testing.Excel;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A process definition saved, drawn in the model editor (start, apply, exam, end), given its page
 * and performer settings and published through /eip/swf/def_proc and /swf/model; the published
 * process started, examined and completed through /eip/swf/proc, then monitored, reported and
 * simulated, all signed in as the seed admin.
 */
public class WfServiceTest extends WebTestBase {

	/**
	 * JUnit creates a new instance for each test method, so every test gets its own inner name,
	 * and searches by it find only that test's data.
	 */
	private final String inner = "t" + Long.toString(System.nanoTime(), 36);
	/**
	 * Definition id returned by defSave in the before-method; the model, page, performer and
	 * publish routes all key on it.
	 */
	private String id;

	/**
	 * Builds one shape of the editor JSON. When outgoing is null the outgoing array is empty, and
	 * when target is null both the target and the dockers are left out. For example, shape("f1",
	 * "SequenceFlow", "apply", "apply") gives a flow whose outgoing entry and target are both
	 * apply, with two dockers. Every shape gets the same bounds.
	 */
	private static String shape(String id, String stencil, String outgoing, String target) {
		return "{\"resourceId\":\"" + id + "\",\"properties\":{\"overrideid\":\"" + id + "\",\"name\":\"" + id
				+ "\"},\"stencil\":{\"id\":\"" + stencil + "\"},\"childShapes\":[],\"outgoing\":["
				+ (outgoing == null ? "" : "{\"resourceId\":\"" + outgoing + "\"}") + "]"
				+ (target == null ? "" : ",\"target\":{\"resourceId\":\"" + target + "\"}")
				+ ",\"bounds\":{\"lowerRight\":{\"x\":130,\"y\":193},\"upperLeft\":{\"x\":100,\"y\":163}},\"dockers\":"
				+ (target == null ? "[]" : "[{\"x\":15,\"y\":15},{\"x\":50,\"y\":40}]") + "}";
	}

	/** Saved and drawn as the definition screen and the model editor do it. */
	@Before
	public void defineAndDraw() throws Exception {
		// The definition routes are called as the seed admin, so signing in comes first.
		signIn();
		// The save answers with the new definition's id in its message field.
		id = Routes.json(mvc.perform(post("/eip/swf/def_proc/defSave").param("procInnerName", inner)
				.param("procNameZh", "测试流程" + inner).param("moduleId", "EIPWORKFLOW").param("moduleName", "工作流")))
				.get("message").asText();
		// The children are listed in the order start, apply, audit, end, f1, f2, f3, so audit sits
		// at index 2, which the model check relies on. The flows chain start to f1 to apply to f2
		// to audit to f3 to end.
		String json = "{\"resourceId\":\"canvas\",\"properties\":{\"process_id\":\"" + inner + "\",\"name\":\"" + inner
				+ "\"},\"stencil\":{\"id\":\"BPMNDiagram\"},\"childShapes\":[" + shape("start", "StartNoneEvent", "f1", null)
				+ "," + shape("apply", "ServiceTask", "f2", null) + "," + shape("audit", "UserTask", "f3", null) + ","
				+ shape("end", "EndNoneEvent", null, null) + "," + shape("f1", "SequenceFlow", "apply", "apply") + ","
				+ shape("f2", "SequenceFlow", "audit", "audit") + "," + shape("f3", "SequenceFlow", "end", "end")
				+ "],\"bounds\":{\"lowerRight\":{\"x\":1200,\"y\":1050},\"upperLeft\":{\"x\":0,\"y\":0}}}";
		// The model goes in as a form field json_xml, URL-encoded in UTF-8, and the save answers
		// with the bare text "true".
		assertEquals("true", mvc.perform(post("/swf/model/" + id + "/save").contentType(MediaType.APPLICATION_FORM_URLENCODED)
				.content("json_xml=" + URLEncoder.encode(json, "UTF-8"))).andReturn().getResponse().getContentAsString());
		// the apply node's pages, and the exam node's performer: the process's creator
		mvc.perform(post("/eip/swf/def_proc/apply/page/save").param("id", "apply").param("procDefId", id)
				.param("todoTitle", "请审批"));
		// Only the performer save is checked, through its successful flag.
		assertTrue(Routes.json(mvc.perform(post("/eip/swf/def_proc/general/performer/save").param("id", "audit")
				.param("procDefId", id).param("performerType", "2").param("performerDataField", "PROC_SHARED_VAR_CREATOR_ID")))
				.get("successful").asBoolean());
	}

	@After
	public void deleteAllVersions() throws Exception {
		// Deletes by inner name rather than by id, so it removes every definition this test made
		// under that name, published ones included.
		mvc.perform(post("/eip/swf/def_proc/delDefProcs").param("procInnerNames", inner));
	}

	/** Publishes now; the published version's id. */
	private String publish() throws Exception {
		// The latest definition under the inner name is the one just published, and its id differs
		// from the draft id.
		mvc.perform(post("/eip/swf/def_proc/saveOrUpdatePublish").param("procDefId", id).param("publishType", "1"));
		return Routes.json(mvc.perform(get("/eip/swf/def_proc/getLatestDefProcs").param("procInnerNames", inner))).get(0)
				.get("id").asText();
	}

	/** Started by the admin and passed at the exam node; the process id. */
	private String runToTheEnd() throws Exception {
		// Leaving the start by f2 sends the new process to the audit node, and the body carries
		// the process id.
		String procId = Routes.json(mvc.perform(post("/eip/swf/proc/startProc").param("procDefName", inner)
				.param("leavingTransId", "f2"))).get("body").asText();
		String task = Routes.json(mvc.perform(get("/eip/swf/proc/getActiveTaskInstanceId").param("procId", procId)))
				.get("body").asText();
		// Leaves audit by f3 toward end. The opinion text includes the inner name so that the
		// history lookups can tell it apart.
		mvc.perform(post("/eip/swf/proc/completeTask").param("taskInstanceId", task).param("leavingTran", "f3")
				.param("examDesc", "同意" + inner).param("procId", procId));
		return procId;
	}

	@Test
	public void aDefinitionIsListedModelledAndPublished() throws Exception {
		// The inner name is unique, so the first row is this test's definition.
		JsonNode row = Routes.json(mvc.perform(get("/eip/swf/def_proc/getDefProcList").param("searchKeyword", inner)))
				.get("rows").get(0);
		assertEquals(id, row.get("id").asText());
		assertEquals("测试流程" + inner, Routes.json(mvc.perform(get("/eip/swf/def_proc/basicInfo/" + id))).get("body")
				.get("procNameZh").asText());
		// Index 2 of the saved children is audit, following the order in which the before-method
		// drew them.
		assertEquals("audit", Routes.json(mvc.perform(get("/swf/model/" + id + "/json"))).get("model").get("childShapes")
				.get(2).get("resourceId").asText());
		JsonNode audit = Routes.json(mvc.perform(get("/eip/swf/def_proc/general/" + id + "/audit"))).get("body");
		// The performer saved in the before-method comes back as the first role setting of the
		// audit node.
		JsonNode performer = audit.get("taskNodePerformerSetting").get("roleSettingList").get(0);
		assertEquals("PROC_SHARED_VAR_CREATOR_ID", performer.get("performerDataField").asText());

		String published = publish();
		// The version code table maps the published version's id to its display text.
		assertEquals("第 1 版(已发布)", Routes.json(mvc.perform(get("/eip/swf/def_proc/getVersionCodeTable")
				.param("procInnerName", inner))).get(published).asText());
	}

	@Test
	public void aPublishedProcessIsStartedExaminedAndCompleted() throws Exception {
		publish();
		// Before any process exists, leaving by f2 already names audit as the next node.
		assertEquals("audit", Routes.json(mvc.perform(get("/eip/swf/proc/getNextActorsNotStart").param("procDefName", inner)
				.param("leavingTransId", "f2"))).get("nextNodeId").asText());
		String procId = Routes.json(mvc.perform(post("/eip/swf/proc/startProc").param("procDefName", inner)
				.param("leavingTransId", "f2"))).get("body").asText();
		String task = Routes.json(mvc.perform(get("/eip/swf/proc/getActiveTaskInstanceId").param("procId", procId)))
				.get("body").asText();
		assertEquals("同意", Routes.json(mvc.perform(get("/eip/swf/proc/getTaskExamSetting").param("taskInstanceId", task)))
				.get("passedButtonName").asText());
		assertEquals("end", Routes.json(mvc.perform(get("/eip/swf/proc/getPassNextActors").param("taskInstanceId", task)
				.param("procId", procId).param("leavingTransId", "f3"))).get("nextNodeId").asText());

		mvc.perform(post("/eip/swf/proc/completeTask").param("taskInstanceId", task).param("leavingTran", "f3")
				.param("examDesc", "同意" + inner).param("procId", procId));
		// Sorted by time ascending, the first record is the exam just made; its employee is admin
		// because admin is the one signed in.
		JsonNode exam = Routes.json(mvc.perform(get("/eip/swf/exam_record/getHisExamList").param("procId", procId)
				.param("orderByTimeAsc", "true"))).get(0);
		assertEquals("admin", exam.get("empId").asText());
		assertEquals("同意" + inner, exam.get("opinionDesc").asText());
		// The status route answers with plain text, not JSON, so the string is compared directly.
		assertEquals("2", mvc.perform(get("/eip/swf/monitor/getProcStatus").param("procId", procId)).andReturn()
				.getResponse().getContentAsString());
	}

	@Test
	public void aTodoIsFastApprovedInABatch() throws Exception {
		publish();
		String procId = Routes.json(mvc.perform(post("/eip/swf/proc/startProc").param("procDefName", inner)
				.param("leavingTransId", "f2"))).get("body").asText();
		String task = Routes.json(mvc.perform(get("/eip/swf/proc/getActiveTaskInstanceId").param("procId", procId)))
				.get("body").asText();
		JsonNode results = Routes.json(mvc.perform(post("/eip/swf/proc/batchFastEsam").param("isPositive", "true")
				.param("todoJson", "[{\"msgTitle\":\"" + inner + "\",\"msgType\":\"EXAM\",\"taskInstanceId\":\"" + task
						+ "\",\"waitingForExtraExam\":false}]")));
		assertEquals(1, results.size());
		assertTrue(results.get(0).get("asSuccess").asBoolean());
		assertEquals("2", mvc.perform(get("/eip/swf/monitor/getProcStatus").param("procId", procId)).andReturn()
				.getResponse().getContentAsString());
	}

	@Test
	public void aFinishedProcessIsMonitoredAndReported() throws Exception {
		publish();
		String procId = runToTheEnd();
		// The grid searched by the inner name holds only this run's process.
		JsonNode proc = Routes.json(mvc.perform(get("/eip/swf/monitor/getProcSearchGrid").param("procName", inner)))
				.get("rows").get(0);
		assertEquals(procId, proc.get("procId").asText());
		assertEquals(2, proc.get("procStatus").asInt());
		assertEquals(2, Routes.json(mvc.perform(get("/eip/swf/monitor/getTaskResultGrid").param("procId", procId)))
				.get("rows").size());
		// The first task recorded for the process is the audit node.
		assertEquals("audit", Routes.json(mvc.perform(get("/eip/swf/monitor/getProc").param("procId", procId)))
				.get("tasks").get(0).get("nodeId").asText());
		byte[] picture = mvc.perform(get("/eip/swf/monitor/getProcPic").param("procId", procId)).andReturn().getResponse()
				.getContentAsByteArray();
		// A PNG file begins with one non-ASCII byte followed by "PNG", so bytes 1 to 3 decoded as
		// ISO-8859-1 give "PNG".
		assertEquals("PNG", new String(picture, 1, 3, "ISO-8859-1"));

		JsonNode report = Routes.json(mvc.perform(get("/eip/swf/report/getGroupByProcGrid").param("procInnerNames", inner)))
				.get("rows").get(0);
		// Only the process finished by runToTheEnd is counted, once as passed.
		assertEquals(1, report.get("passCount").asInt());
		assertEquals(1, Routes.json(mvc.perform(get("/eip/swf/report/getProcPieChart").param("procInnerNames", inner)))
				.get("data").get(0).get("value").asInt());
		// Today's date is used for both ends of the range, so the bar chart covers just the day on
		// which the process ran.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		JsonNode bars = Routes.json(mvc.perform(get("/eip/swf/report/getCompanyBarChart").param("procInnerNames", inner)
				.param("dateFrom", today).param("dateTo", today)));
		assertEquals("[1]", bars.get("passList").toString());
		// the report's Excel exports, written into their templates (the seed admin's processes have no company)
		for (String export : new String[] { "Company", "Dept", "Module" }) {
			// Each export name is passed as the assertion message, so a failure shows which export
			// lacked the heading.
			assertThat(export, Excel.text(mvc.perform(get("/eip/swf/report/get" + export + "ExportExcel")
					.param("procInnerNames", inner))), containsString("流程总量"));
		}
		assertThat(Excel.text(mvc.perform(get("/eip/swf/report/getProcExportExcel").param("procInnerNames", inner))),
				containsString("测试流程" + inner));
	}

	@Test
	public void aSimulationIsRunForTheSignedInUser() throws Exception {
		// the page fills in the simulated process's variables and posts the simulation back
		JsonNode simulation = Routes.json(mvc.perform(get("/eip/swf/simulate/getOrNew").param("procDefId", id)));
		// For a definition with no simulation yet, getOrNew builds a new one owned by the
		// signed-in admin.
		assertEquals("admin", simulation.get("creatorId").asText());
		((ObjectNode) simulation.get("procSet").get("vars").get(0)).put("value", "admin");
		// The edited JSON is posted back whole as the request body, and the answer names the
		// stored simulation.
		String simulationId = Routes.json(mvc.perform(post("/eip/swf/simulate/runSimulation")
				.contentType(MediaType.APPLICATION_JSON).content(Routes.write(simulation)))).get("simulationId").asText();

		JsonNode report = Routes.json(mvc.perform(get("/eip/swf/simulate/getSimulateRpt").param("simulationId", simulationId)));
		assertTrue(report.get("allPassed").asBoolean());
		// The audit node is the first task node in the simulation report.
		assertEquals("audit", report.get("taskNodes").get(0).get("nodeName").asText());
		assertEquals(simulationId, Routes.json(mvc.perform(get("/eip/swf/simulate/getGrid").param("searchKeyword", inner)))
				.get("rows").get(0).get("simulationId").asText());
		mvc.perform(post("/eip/swf/simulate/delSimulation").param("simulationId", simulationId));
		// After deletion, a search by the inner name finds no simulation rows.
		assertEquals(0, Routes.json(mvc.perform(get("/eip/swf/simulate/getGrid").param("searchKeyword", inner))).get("rowCount")
				.asInt());
	}
}
