package com.caltetor.prj.eip.swf.simulate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.simulate.entity.TaskNodeLeaving;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulation;
import com.caltetor.prj.testing.WebTestBase;

/**
 * A simulation prepared, saved, listed and deleted as /eip/swf/simulate does it. Running one starts
 * a process (WfEngine.startProc reads the creator through EmpService.getEmp from the sys database,
 * refused without the supporter licence); only the checks made before the start are run here.
 */
public class WfSimulationServiceTest extends WebTestBase {

	@Autowired
	private WfSimulationService simulations;
	@Autowired
	private WfDefProcService defProcs;

	private final String inner = "s" + Long.toString(System.nanoTime(), 36);
	private String id;
	private String simulationId;

	private static String shape(String id, String stencil, String outgoing, String target) {
		return "{\"resourceId\":\"" + id + "\",\"properties\":{\"overrideid\":\"" + id + "\",\"name\":\"" + id
				+ "\"},\"stencil\":{\"id\":\"" + stencil + "\"},\"childShapes\":[],\"outgoing\":[" + outgoing + "]"
				+ (target == null ? "" : ",\"target\":{\"resourceId\":\"" + target + "\"}")
				+ ",\"bounds\":{\"lowerRight\":{\"x\":130,\"y\":193},\"upperLeft\":{\"x\":100,\"y\":163}},\"dockers\":"
				+ (target == null ? "[]" : "[{\"x\":15,\"y\":15},{\"x\":50,\"y\":40}]") + "}";
	}

	private static String out(String flow) {
		return "{\"resourceId\":\"" + flow + "\"}";
	}

	/** start -> apply -> audit, which ends either at end or at end2. */
	@Before
	public void defineABranchingProcess() {
		WfDefProc def = defProcs.newDefProc();
		def.setProcInnerName(inner);
		def.setProcNameZh("模拟" + inner);
		def.setModuleId("m1" + inner + ",m2" + inner);
		def.setModuleName("M1,M2");
		id = defProcs.defSave(def);
		String json = "{\"resourceId\":\"canvas\",\"properties\":{\"process_id\":\"" + inner + "\",\"name\":\"" + inner
				+ "\"},\"stencil\":{\"id\":\"BPMNDiagram\"},\"childShapes\":["
				+ shape("start", "StartNoneEvent", out("f1"), null) + ","
				+ shape("apply", "ServiceTask", out("f2"), null) + ","
				+ shape("audit", "UserTask", out("f3") + "," + out("f4"), null) + ","
				+ shape("end", "EndNoneEvent", "", null) + "," + shape("end2", "EndNoneEvent", "", null) + ","
				+ shape("f1", "SequenceFlow", out("apply"), "apply") + ","
				+ shape("f2", "SequenceFlow", out("audit"), "audit") + ","
				+ shape("f3", "SequenceFlow", out("end"), "end") + ","
				+ shape("f4", "SequenceFlow", out("end2"), "end2")
				+ "],\"bounds\":{\"lowerRight\":{\"x\":1200,\"y\":1050},\"upperLeft\":{\"x\":0,\"y\":0}}}";
		WfDefProc edited = defProcs.getWfDefProcByJson(id, json);
		edited.setJsonForDesigner(json);
		defProcs.updateDefProc(edited);
	}

	@After
	public void deleteAll() {
		if (simulationId != null) {
			simulations.delete(simulationId);
		}
		defProcs.delDefProcs(inner);
	}

	@Test
	public void aSimulationIsPreparedFromTheDefinitionSavedListedAndDeleted() {
		// as /getOrNew?procDefId=... does
		WfSimulation simulation = simulations.newWfSimulation(id);
		assertEquals("m1" + inner, simulation.getModuleIds());
		assertEquals(inner, simulation.getProcInnerName());
		List<TaskNodeLeaving> leavings = simulation.getProcSet().getNodeLeavings();
		assertEquals(1, leavings.size());
		assertEquals("audit", leavings.get(0).getNodeId());
		assertEquals(2, leavings.get(0).getTransList().size());

		// the page posts it back with the person the simulated process is started for
		simulation.setCreatorId("p" + inner);
		simulation.setCreatorName("Tester");
		simulationId = simulations.saveOrUpdate(simulation).getSimulationId();
		WfSimulation read = simulations.getWfSimulation(simulationId);
		assertFalse(read.isAllPassed());
		assertEquals("audit", read.getProcSet().getNodeLeavings().get(0).getNodeId());

		JqGrid grid = new JqGrid();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("searchKeyword", inner);
		assertEquals(1, simulations.getGrid(grid, params).size());
		assertEquals(inner, ((Map<?, ?>) grid.getRows().get(0)).get("procInnerName"));

		simulations.delete(simulationId);
		assertNull(simulations.getWfSimulation(simulationId));
		simulationId = null;
	}

	@Test
	public void aSimulationOfAMissingDefinitionIsNeitherSavedNorRun() {
		WfSimulation none = simulations.newWfSimulation(id + "x");
		assertNull(none.getProcSet());
		assertNull(simulations.saveOrUpdate(none).getSimulationId());
		none.setModuleIds("m1" + inner);
		assertEquals("没有找到流程定义：" + id + "x", simulations.runSimulation(none));
		none.setModuleIds(" ");
		assertEquals("没找到可模拟运行的应用", simulations.runSimulation(none));
		// /getOrNew with an unknown simulation falls back to a new one
		assertNull(simulations.getWfSimulation(id));
	}
}
