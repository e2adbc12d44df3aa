/*
 * Exposes the simulation endpoints under /eip/swf/simulate, and each one hands its work to the
 * simulation service. A client loads or creates a simulation with getOrNew and posts it to
 * runSimulation, which saves it and then runs it. The client can then read the report, list runs
 * in a grid, or delete one by id.
 */
package com.caltetor.prj.eip.swf.simulate.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulation;
import com.caltetor.prj.eip.swf.simulate.service.WfSimulationService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表SWF_SIMULATION对应的控制类
 */
@Controller
@RequestMapping("/eip/swf/simulate")
public class WfSimulationController extends AbstractController {
	private static final long serialVersionUID = 1L;

	@Autowired
	private WfSimulationService simulationService;

	@RequestMapping("/getOrNew")
    @ResponseBody
	public WfSimulation getOrNew(String simulationId, String procDefId) {

		WfSimulation simulation = null;
		
		// A blank or missing id skips the lookup and goes straight to creation; an id that finds
		// no record falls through to creation as well.
		if (CommonUtil.trim(simulationId).length() > 0) {
			simulation = simulationService.getWfSimulation(simulationId);
		}

		if (simulation == null) {
			simulation = simulationService.newWfSimulation(procDefId);
			// Only a newly built simulation gets the current user as its creator; a loaded record
			// keeps its stored creator.
			simulation.setCreatorId(getUserProfile().getPersonId());
			simulation.setCreatorName(getUserProfile().getName());
		}

		return simulation;
	}

	@RequestMapping("/runSimulation")
    @ResponseBody
	public WfSimulation runSimulation(@RequestBody WfSimulation simulation) {

		if (simulation == null) {
			return simulation;
		}

		// Saving first replaces the posted object with the one the service returns, so the run and
		// the response both use that object.
		simulation = simulationService.saveOrUpdate(simulation);
		simulationService.runSimulation(simulation);
		return simulation;
	}

	@RequestMapping("/getSimulateRpt")
    @ResponseBody
	public Map<String, Object> getSimulateRpt(String simulationId) {

		return simulationService.getSimulateRpt(simulationId);
	}

	@RequestMapping("/delSimulation")
    @ResponseBody
	public String delSimulation(String simulationId) {
		simulationService.delete(simulationId);
		return "";
	}
	
	@RequestMapping("/getGrid")
    @ResponseBody
    public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {

        // The grid is first set up from the current request, so its paging and sort settings come
        // from the request before the service fills it.
        JqGrid jqGrid = jqGridReq.initJqGrid( this.getRequest() );
        simulationService.getGrid(jqGrid, this.getRequestParameters());
        
        return jqGrid;
    }	
}
