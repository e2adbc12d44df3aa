package com.caltetor.prj.eip.swf.simulate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.swf.simulate.entity.WfSimulation;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The checks a simulation meets before its process is started (a simulation run through
 * /eip/swf/simulate is in WfServiceTest).
 */
public class WfSimulationServiceTest extends WebTestBase {

	@Autowired
	private WfSimulationService simulations;

	private final String id = "s" + Long.toString(System.nanoTime(), 36);

	@Test
	public void aSimulationOfAMissingDefinitionIsNeitherSavedNorRun() {
		WfSimulation none = simulations.newWfSimulation(id);
		assertNull(none.getProcSet());
		assertNull(simulations.saveOrUpdate(none).getSimulationId());
		none.setModuleIds("m1" + id);
		assertEquals("没有找到流程定义：" + id, simulations.runSimulation(none));
		none.setModuleIds(" ");
		assertEquals("没找到可模拟运行的应用", simulations.runSimulation(none));
		// /getOrNew with an unknown simulation falls back to a new one
		assertNull(simulations.getWfSimulation(id));
	}
}
