/*
 * Checks the variables used in the filters of transitions attached to the process's gateway nodes,
 * and reports all gateways together as one activity result tagged "gateway_node". validate sets
 * the moduleId field and gathers each gateway's incoming and then outgoing transitions into one
 * combined list. It hands that list to validationCondition, which runs
 * ValidationUtil.validateVariable on every filter's variable name and appends a single item
 * result. Unlike the dynamic node check, there is one result per process rather than one per node,
 * and it is added even when the process has no gateways.
 */
package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransitionFilter;
import com.caltetor.prj.eip.swf.def.validation.ActivityItemValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ValidationError;
import com.caltetor.prj.eip.swf.def.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GatewayNodeValidator implements Validator
{

	/**
	 * Module id from the latest validate call, read by validationCondition when resolving filter
	 * variable names.
	 */
	private String moduleId;

	@Override
	public void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults)
	{
		this.moduleId = wfDefProc.getModuleId();
		Map<String, WfDefNodeGateway> tranMap = wfDefProc.getWfDefNodeGateways();
		List<ActivityItemValidationResult> activityItemValidationResults = new ArrayList<ActivityItemValidationResult>();

		// A single result covers every gateway and is added before the loop. A process with an
		// empty gateway map still gets an entry, and its one item has an empty error list.
		final ActivityValidationResult activityValidationResult = new ActivityValidationResult(
				"gateway_node", "条件判断");
		activityValidationResults.add(activityValidationResult);
		activityValidationResult.setActivityItemValidationResults(activityItemValidationResults);


		// allTransitions keeps growing across all gateways. inTransitions and outTransitions are
		// cleared and refilled for each gateway, then copied into allTransitions with addAll.
		List<WfDefTransition> allTransitions = new ArrayList<WfDefTransition>();	
		List<WfDefTransition> inTransitions = new ArrayList<WfDefTransition>();
		List<WfDefTransition> outTransitions = new ArrayList<WfDefTransition>();
		for (WfDefNodeGateway wfDefNodeGateway : tranMap.values())
		{
			inTransitions.clear();
			outTransitions.clear();
			// 组成关联的Transition
			for (String flowId : wfDefNodeGateway.getIncomingFlows())
			{
				// Flow ids are resolved through the process definition. If the same flow id is
				// listed by two gateways, for example as one gateway's outgoing flow and another's
				// incoming flow, the transition is added twice and its filters are checked twice.
				inTransitions.add(wfDefProc.getWfDefTransition(flowId));
			}
			for (String flowId : wfDefNodeGateway.getOutgoingFlows())
			{
				outTransitions.add(wfDefProc.getWfDefTransition(flowId));
			}
			allTransitions.addAll(inTransitions);
			allTransitions.addAll(outTransitions);
		}

		// Runs once after the loop over the combined list, producing item 1 for all gateways
		// together.
		validationCondition(1, "①&nbsp;&nbsp;&nbsp;条件设置 ", allTransitions, activityItemValidationResults);
	}

	/**
	 * Fixed rank 6 reported through the Validator interface.
	 */
	@Override
	public int getOrder()
	{
		return 6;
	}

	/**
	 * Checks each filter's variable name against the module; a transition with no filters adds
	 * nothing. Errors from all transitions go into one list, so the item's description covers
	 * every gateway at once.
	 */
	private void validationCondition(int activityItemOrder,String activityItemName,List<WfDefTransition> wfDefTransitions,List<ActivityItemValidationResult> activityItemValidationResults){
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();	
		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		for(WfDefTransition wfDefTransition:wfDefTransitions){
			List<WfDefTransitionFilter> filters = wfDefTransition.getFilters();
			for(WfDefTransitionFilter wfDefTransitionFilter:filters){
				ValidationUtil.validateVariable(wfDefTransitionFilter.getVarName(), this.moduleId, validationErrors);
			}
		}
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

	private void validationDefaultTransition(int activityItemOrder,String activityItemName,List<WfDefTransition> wfDefTransitions,List<WfDefTransition> inTransitions,List<WfDefTransition> outTransitions,List<ActivityItemValidationResult> activityItemValidationResults){
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();	
		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}
}
