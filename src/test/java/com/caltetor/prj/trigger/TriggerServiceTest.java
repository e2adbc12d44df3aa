package com.caltetor.prj.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.trigger.dao.TriggerExecInstanceDao;
import com.caltetor.prj.trigger.dao.TriggerResultDao;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerExecInstance;
import com.caltetor.prj.trigger.entity.TriggerRec;
import com.caltetor.prj.trigger.entity.TriggerResult;
import com.caltetor.prj.trigger.exception.TriggerException;
import com.caltetor.prj.trigger.handler.TestTrggerEvent;
import com.caltetor.prj.trigger.service.TriggerExecService;
import com.caltetor.prj.trigger.service.TriggerInstanceService;
import com.caltetor.prj.trigger.service.TriggerRecService;
import com.caltetor.prj.trigger.service.TriggerResultService;
import com.caltetor.prj.trigger.service.TriggerService;
import com.caltetor.prj.trigger.service.TriggerServiceImpl;
import com.caltetor.prj.testing.WebTestBase;

/** A trigger on a module's page element, with one handler record, defined through TriggerService (app database). */
public class TriggerServiceTest extends WebTestBase {

	@Autowired
	private TriggerService triggerService;
	@Autowired
	private TriggerRecService triggerRecService;
	@Autowired
	private ModuleService moduleService;
	@Autowired
	private TriggerServiceImpl triggers;
	@Autowired
	private TriggerExecService execService;
	@Autowired
	private TriggerInstanceService instanceService;
	@Autowired
	private TriggerResultService resultService;
	@Autowired
	private TriggerExecInstanceDao instanceDao;
	@Autowired
	private TriggerResultDao resultDao;

	private final String name = "T" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final UserProfile user = ActingUser.of("u" + name);
	private String triggerId;

	@Before
	public void createModule() {
		TestModules.module(name, "Module " + name);
		TestModules.handler(name, "exp", "Export", "com.caltetor.prj.eip.job.DemoJob");
	}

	@After
	public void removeAll() {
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

	private Trigger newTrigger() {
		Trigger trigger = new Trigger();
		trigger.setModuleId(name);
		trigger.setPageElementId("E" + name);
		TriggerRec rec = new TriggerRec();
		rec.setModuleId(name);
		rec.setHandlerId(name + "_exp");
		rec.setExecType(1);
		List<TriggerRec> recs = new ArrayList<TriggerRec>();
		recs.add(rec);
		trigger.setTriggerRecs(recs);
		return trigger;
	}

	@Test
	public void aTriggerIsDefinedReadBackDeactivatedAndDeleted() {
		Trigger trigger = newTrigger();
		triggerService.save(trigger, user);
		triggerId = trigger.getTriggerId();
		assertNotNull(triggerId);

		assertEquals(triggerId, triggerService.getTrigger(name, "E" + name).getTriggerId());
		Map<String, Object> details = triggerService.getDetailsInfo(triggerId, user);
		Trigger read = (Trigger) details.get("trigger");
		assertEquals("Module " + name, read.getModuleName());
		assertEquals(Integer.valueOf(1), read.getTriggerStatus());
		assertEquals(Boolean.FALSE, read.getAutoExec());
		assertEquals(user.getPersonId(), read.getModifiedById());
		@SuppressWarnings("unchecked")
		List<TriggerRec> recs = (List<TriggerRec>) details.get("recs");
		assertEquals(1, recs.size());
		assertEquals("Export", recs.get(0).getHandlerName());
		assertEquals("com.caltetor.prj.eip.job.DemoJob", recs.get(0).getServiceClass());
		assertEquals("Module " + name, recs.get(0).getModuleName());

		triggerService.activeFAll(triggerId, 2, user);
		assertEquals(Integer.valueOf(2), triggerService.getById(triggerId).getTriggerStatus());

		triggerService.deleteAll(triggerId, user);
		assertNull(triggerService.getById(triggerId));
	}

	@Test
	public void aSecondTriggerOnTheSameElementIsRefused() {
		Trigger trigger = newTrigger();
		triggerService.save(trigger, user);
		triggerId = trigger.getTriggerId();
		assertFalse(triggerService.verifyIsAvailable(name, "E" + name));
		assertTrue(triggerService.verifyIsAvailable(triggerId, name, "E" + name));
		try {
			triggerService.save(newTrigger(), user);
			fail("a second trigger on the same page element must be refused");
		} catch (TriggerException expected) {
			assertEquals("trigger-msg-triggerRepeat", expected.getMessage());
		}
		assertEquals(1, triggerService.getAll().stream().filter(t -> name.equals(t.getModuleId())).count());
	}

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
	public void aTriggerRunsItsHandlerAndItsInstanceIsRerun() {
		TestModules.handler(name, "evt", "Event", TestTrggerEvent.class.getName());
		Trigger trigger = newTrigger();
		trigger.getTriggerRecs().get(0).setHandlerId(name + "_evt");
		triggerService.save(trigger, user);
		triggerId = trigger.getTriggerId();

		// as /eip/triggerExec/execI runs it: a change, then a check
		triggers.onTest(triggerId, user);
		List<TriggerExecInstance> instances = instancesOfTheTrigger();
		assertEquals(2, instances.size());
		for (TriggerExecInstance instance : instances) {
			assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.PARTIAL_SUCCESS), instance.getExecStatus());
			assertEquals(Integer.valueOf(1), instance.getExecProgress());
			assertEquals(user.getPersonId(), instance.getOperById());
		}
		String instanceId = instances.get(0).getInstanceId();
		List<TriggerResult> results = resultService.getByInstanceId(instanceId);
		assertEquals(1, results.size());
		String resultId = results.get(0).getResultId();
		TriggerResult result = resultService.getById(resultId);
		assertEquals(TriggerCommon.ExecStatus.PARTIAL_SUCCESS, result.getExecStatus());
		assertEquals(1000, result.getExecCount());
		assertEquals(50, result.getSuccessCount());
		assertEquals("Module " + name, result.getModuleName());

		// nothing failed, so a rerun of the failures runs none and the instance counts as done
		execService.execFailure(instanceId, user);
		assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.SUCCESS), instanceService.getById(instanceId).getExecStatus());
		execService.execSelected(instanceId, "," + resultId, user);
		assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.PARTIAL_SUCCESS), instanceService.getById(instanceId).getExecStatus());
		assertEquals(TriggerCommon.ExecStatus.PARTIAL_SUCCESS, execService.execResult(resultId, user).getExecStatus());
	}

	@Test
	public void aHandlerThatIsNoTriggerHandlerLeavesItsResultNotRunAndAnUnknownElementFiresNothing() {
		Trigger trigger = newTrigger();
		triggerService.save(trigger, user);
		triggerId = trigger.getTriggerId();
		List<ITriggerResult> results = triggers.onAdd("b" + name, name, "E" + name, "added", user);
		assertEquals(1, results.size());
		assertEquals(TriggerCommon.ExecStatus.NOT_YET, results.get(0).getExecStatus());
		assertEquals(Integer.valueOf(TriggerCommon.ExecStatus.SUCCESS), instancesOfTheTrigger().get(0).getExecStatus());
		assertNull(triggers.onAdd("b" + name, name, "other" + name, "added", user));
	}
}
