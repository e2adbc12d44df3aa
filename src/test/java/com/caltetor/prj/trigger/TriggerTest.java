/*
 * Drives the trigger screens end to end through WebTestBase's HTTP helpers as a signed-in user.
 * Before each test, a module with a unique name and one handler is created. Each test then saves a
 * trigger on page element "E" plus that name and checks one area: defining, reading, activating
 * and deleting it; refusal of a duplicate; execution and reruns; and firing through the service's
 * onAdd. The triggerId field links each test to removeAll, which deletes results, instances, the
 * trigger and its records, then the module.
 */
package com.caltetor.prj.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.caltetor.prj.trigger.dao.TriggerExecInstanceDao;
import com.caltetor.prj.trigger.dao.TriggerResultDao;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerExecInstance;
import com.caltetor.prj.trigger.entity.TriggerResult;
import com.caltetor.prj.trigger.handler.TestTrggerEvent;
import com.caltetor.prj.trigger.service.TriggerInstanceService;
import com.caltetor.prj.trigger.service.TriggerRecService;
import com.caltetor.prj.trigger.service.TriggerResultService;
import com.caltetor.prj.trigger.service.TriggerService;
import com.caltetor.prj.trigger.service.TriggerServiceImpl;
import com.fasterxml.jackson.databind.JsonNode;

/** A trigger on a module's page element, with one handler record, through the trigger screens' routes, signed in. */
public class TriggerTest extends WebTestBase {

	@Autowired
	private TriggerService triggerService;
	@Autowired
	private TriggerRecService triggerRecService;
	@Autowired
	private ModuleService moduleService;
	@Autowired
	private TriggerServiceImpl triggers;
	@Autowired
	private TriggerInstanceService instanceService;
	@Autowired
	private TriggerResultService resultService;
	@Autowired
	private TriggerExecInstanceDao instanceDao;
	@Autowired
	private TriggerResultDao resultDao;

	/**
	 * Taking the remainder by 36 to the sixth power keeps a non-negative value to at most six
	 * base-36 digits. Each test instance therefore gets its own short name for the module, element
	 * and handler ids.
	 */
	private final String name = "T" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final UserProfile user = ActingUser.of("u" + name);
	/**
	 * Stays null until a test saves a trigger, and removeAll then skips the trigger cleanup.
	 */
	private String triggerId;

	@Before
	public void createModule() throws Exception {
		TestModules.module(name, "Module " + name);
		// The "exp" here pairs with the handler argument of save, which builds the handler id as
		// name + "_" + handler.
		TestModules.handler(name, "exp", "Export", "com.caltetor.prj.eip.job.DemoJob");
		signIn();
	}

	@After
	public void removeAll() {
		// Results are deleted before their instance and instances before the trigger, so no result
		// or instance is left pointing at a removed parent. The module is deleted even when no
		// trigger was saved.
		if (triggerId != null) {
			for (TriggerExecInstance instance : instancesOfTheTrigger()) {
				for (TriggerResult result : resultService.getByInstanceId(instance.getInstanceId())) {
					resultDao.delete(result.getResultId());
				}
				instanceDao.delete(instance.getInstanceId());
			}
			triggerService.deleteAll(triggerId, user);
			triggerRecService.deleteByTriggerId(triggerId);
		}
		moduleService.delete(null, name);
	}

	/** Saves a trigger on the test's page element with one record of the given handler, as the trigger form posts it. */
	private JsonNode save(String handler) throws Exception {
		// Posts the fields the way the form names them, with one record at index 0 and an execType
		// of "1".
		return json(post("/eip/trigger/save").param("moduleId", name).param("pageElementId", "E" + name)
				.param("triggerRecs[0].moduleId", name).param("triggerRecs[0].handlerId", name + "_" + handler)
				.param("triggerRecs[0].execType", "1"));
	}

	@Test
	public void aTriggerIsDefinedReadBackDeactivatedAndDeleted() throws Exception {
		JsonNode saved = save("exp");
		assertTrue(saved.toString(), saved.get("success").asBoolean());
		// Stored straight after the save so that teardown removes the trigger even if a later
		// assertion fails.
		triggerId = saved.get("data").get("triggerId").asText();
		JsonNode listed = json(get("/eip/trigger/getList").param("moduleId", name)).get("rows");
		assertEquals(1, listed.size());
		assertEquals(triggerId, listed.get(0).get("triggerId").asText());

		JsonNode details = json(get("/eip/trigger/getDetailsInfo").param("triggerId", triggerId)).get("data");
		assertEquals("Module " + name, details.get("trigger").get("moduleName").asText());
		// A freshly saved trigger reads back with status 1 and autoExec off. Posting active with
		// type 2 then changes the stored status to 2.
		assertEquals(1, details.get("trigger").get("triggerStatus").asInt());
		assertFalse(details.get("trigger").get("autoExec").asBoolean());
		assertEquals(1, details.get("recs").size());
		assertEquals("Export", details.get("recs").get(0).get("handlerName").asText());
		assertEquals("com.caltetor.prj.eip.job.DemoJob", details.get("recs").get(0).get("serviceClass").asText());

		assertTrue(json(post("/eip/trigger/active/" + triggerId).param("type", "2")).get("success").asBoolean());
		assertEquals(Integer.valueOf(2), triggerService.getById(triggerId).getTriggerStatus());

		// A successful delete answers with code SUPP-0002 rather than a success flag, so the code
		// itself is checked, then that the trigger is gone.
		assertEquals("SUPP-0002", json(post("/eip/trigger/ajaxDelete").param("triggerIds", triggerId)).get("code").asText());
		assertNull(triggerService.getById(triggerId));
	}

	@Test
	public void aSecondTriggerOnTheSameElementIsRefused() throws Exception {
		triggerId = save("exp").get("data").get("triggerId").asText();
		JsonNode second = save("exp");
		assertFalse(second.get("success").asBoolean());
		assertEquals("trigger-msg-triggerRepeat", second.get("code").asText());
		// Counting stored triggers for this module confirms that the refused save left nothing
		// behind.
		assertEquals(1, triggerService.getAll().stream().filter(t -> name.equals(t.getModuleId())).count());
	}

	/**
	 * Scans every instance and keeps those of this test's trigger. It is used by teardown and by
	 * the onAdd test.
	 */
	private List<TriggerExecInstance> instancesOfTheTrigger() {
		List<TriggerExecInstance> found = new ArrayList<TriggerExecInstance>();
		for (TriggerExecInstance instance : instanceService.getAll()) {
			if (triggerId.equals(instance.getTriggerId())) {
				found.add(instance);
			}
		}
		return found;
	}

	@Test
	public void aTriggerRunsItsHandlerAndItsInstanceIsRerun() throws Exception {
		// A second handler whose class is TestTrggerEvent, so running the trigger calls that class
		// rather than DemoJob.
		TestModules.handler(name, "evt", "Event", TestTrggerEvent.class.getName());
		triggerId = save("evt").get("data").get("triggerId").asText();

		// the interface test: a change, then a check
		assertTrue(json(post("/eip/triggerExec/execI/" + triggerId)).get("success").asBoolean());
		JsonNode instances = json(get("/eip/triggerInstance/getList").param("triggerId", triggerId)).get("rows");
		// The run leaves two instance rows for the trigger, and the first row is the one followed.
		assertEquals(2, instances.size());
		String instanceId = instances.get(0).get("instanceId").asText();
		JsonNode instance = json(get("/eip/triggerInstance/get/" + instanceId)).get("data");
		assertEquals(TriggerCommon.ExecStatus.PARTIAL_SUCCESS, instance.get("execStatus").asInt());
		assertEquals(1, instance.get("execProgress").asInt());
		// The instance records as its operator the person id of the profile kept in the session
		// under sess_UserProfile.
		assertEquals(((UserProfile) session.getAttribute("sess_UserProfile")).getPersonId(), instance.get("operById").asText());
		JsonNode results = json(get("/eip/triggerResult/getList").param("instanceId", instanceId)).get("rows");
		assertEquals(1, results.size());
		String resultId = results.get(0).get("resultId").asText();
		JsonNode result = json(get("/eip/triggerResult/get/" + resultId)).get("data");
		assertEquals(TriggerCommon.ExecStatus.PARTIAL_SUCCESS, result.get("execStatus").asInt());
		// 50 successes out of 1000 executions is what makes the result, and so the instance, a
		// partial success.
		assertEquals(1000, result.get("execCount").asInt());
		assertEquals(50, result.get("successCount").asInt());
		assertEquals("Module " + name, result.get("moduleName").asText());

		// nothing failed, so a rerun of the failures runs none and the instance keeps its partial result
		json(post("/eip/triggerExec/execF/" + instanceId));
		assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.PARTIAL_SUCCESS), instanceService.getById(instanceId).getExecStatus());
		// The leading comma leaves an empty entry before the id, and the status still stays
		// partial.
		json(post("/eip/triggerExec/execS/" + instanceId).param("resultIds", "," + resultId));
		assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.PARTIAL_SUCCESS), instanceService.getById(instanceId).getExecStatus());
		assertEquals(TriggerCommon.ExecStatus.PARTIAL_SUCCESS,
				json(post("/eip/triggerExec/exec/" + resultId)).get("data").get("execStatus").asInt());

		// a blank selection reruns nothing, so a result left failed keeps the instance failed
		TriggerResult stored = resultService.getById(resultId);
		// The stored result is forced to FAILED directly through the service, as the user, without
		// running anything.
		stored.setExecStatus(TriggerCommon.ExecStatus.FAILED);
		resultService.save(stored, user);
		json(post("/eip/triggerExec/execS/" + instanceId).param("resultIds", ""));
		assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.FAILED), instanceService.getById(instanceId).getExecStatus());
	}

	@Test
	public void aHandlerThatIsNoTriggerHandlerLeavesItsResultNotRunAndAnUnknownElementFiresNothing() throws Exception {
		triggerId = save("exp").get("data").get("triggerId").asText();
		// "b" plus name is an id not used elsewhere. The handler class DemoJob is not a trigger
		// handler, so its result comes back NOT_YET while the instance is recorded as SUCCESS.
		List<ITriggerResult> results = triggers.onAdd("b" + name, name, "E" + name, "added", user);
		assertEquals(1, results.size());
		assertEquals(TriggerCommon.ExecStatus.NOT_YET, results.get(0).getExecStatus());
		assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.SUCCESS), instancesOfTheTrigger().get(0).getExecStatus());
		// An element with no trigger gives null, not an empty list.
		assertNull(triggers.onAdd("b" + name, name, "other" + name, "added", user));
	}
}
