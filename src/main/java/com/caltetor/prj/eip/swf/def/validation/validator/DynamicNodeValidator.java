/*
 * Checks every dynamic task node of a process definition and records the findings as one activity
 * result per node. validate stores the process's module id in a field. Then, for each node id, it
 * creates an ActivityValidationResult tagged "dynamic_node" with the node's display name and runs
 * four item checks in a fixed order: pages, handlers for event types 11 and 12, handlers for event
 * type 99, and titles. Each check builds its own ActivityItemValidationResult with its own error
 * list, fills it through ValidationUtil or ValidationErrorFactory, stores a concatenated
 * description and appends the item to the node's list. The private checks read the moduleId field,
 * so their lookups use whatever module id the latest validate call stored.
 */
package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.validation.ActivityItemValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ValidationError;
import com.caltetor.prj.eip.swf.def.validation.ValidationErrorFactory;
import com.caltetor.prj.eip.swf.def.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DynamicNodeValidator implements Validator
{
	/**
	 * Module id of the process being validated, overwritten at the start of each validate call and
	 * passed to every ValidationUtil lookup made by the private checks.
	 */
	private String moduleId;

	@Override
	public void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults)
	{
		// Must be set before the check methods below run, because they read this field rather than
		// taking the module id as a parameter.
		this.moduleId = wfDefProc.getModuleId();

		List<String> nodeIds = wfDefProc.getDynamicNodeTaskIds();
		for (String nodeId : nodeIds)
		{
			final WfDefNodeDynamicTask wfDefNodeDynamicTask = wfDefProc.getDynamicNodeTask(nodeId);
			List<ActivityItemValidationResult> activityItemValidationResults = new ArrayList<ActivityItemValidationResult>();

			// The node result is registered in the caller's list before its checks run, so every
			// dynamic node gets an entry even when nothing is wrong with it.
			final ActivityValidationResult activityValidationResult = new ActivityValidationResult(
					"dynamic_node", wfDefNodeDynamicTask.getDisplayName());
			activityValidationResults.add(activityValidationResult);

			activityValidationResult.setActivityItemValidationResults(activityItemValidationResults);

			// The first argument is the item's order number and the second its HTML label. Each of
			// the four checks appends one item, so a node ends with items numbered 1 to 4 in this
			// order.
			validationPageSetting(1, "①&nbsp;&nbsp;&nbsp;页面设置", wfDefNodeDynamicTask, activityItemValidationResults);
			validationHandlerSetting(2, "②&nbsp;&nbsp;&nbsp;动作设置验证", wfDefNodeDynamicTask, activityItemValidationResults);
			validationTimeoutHandler(3, "③&nbsp;&nbsp;&nbsp;超时动作", wfDefNodeDynamicTask, activityItemValidationResults);
			validationTodoTitle(4, "④&nbsp;&nbsp;&nbsp;待办标题", wfDefNodeDynamicTask, activityItemValidationResults);

		}

	}

	/**
	 * Fixed rank 3 reported through the Validator interface; GatewayNodeValidator reports 6.
	 */
	@Override
	public int getOrder()
	{
		return 3;
	}

	/**
	 * Builds the page-setting item for one node. Only the PC exam page is required here. The other
	 * seven page names are passed to validatePage without an emptiness check, so how a blank one
	 * is treated is decided by ValidationUtil.
	 */
	private void validationPageSetting(int activityItemOrder, String activityItemName,
			WfDefNodeDynamicTask wfDefNodeDynamicTask, List<ActivityItemValidationResult> activityItemValidationResults)
	{
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();
		// The error list is attached to the item before it is filled. Every check in this class
		// follows the same sequence: set up the item, collect errors, store the description,
		// append the item.
		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);
		/* 审核页面 */
		String pcExamPageName = wfDefNodeDynamicTask.getPageSetting().getPcExamPageName();
		// StringUtils.isEmpty is true for both null and a zero-length name. In that case an error
		// is added and validatePage is skipped; any other name is looked up under this node's
		// module id.
		if (StringUtils.isEmpty(pcExamPageName))
		{
			validationErrors.add(ValidationErrorFactory.getValidationErrorIns("未定义使用的页面"));
		}
		else
		{
			ValidationUtil.validatePage(pcExamPageName, this.moduleId, validationErrors);
		}
		ValidationUtil.validatePage(wfDefNodeDynamicTask.getPageSetting().getPcFailedPageName(), this.moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeDynamicTask.getPageSetting().getPcAdditionalPageName(), this.moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeDynamicTask.getPageSetting().getPcCcPageName(), this.moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeDynamicTask.getPageSetting().getMobileExamPageName(), this.moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeDynamicTask.getPageSetting().getMobileFailedPageName(), this.moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeDynamicTask.getPageSetting().getMobileAdditionalPageName(), this.moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeDynamicTask.getPageSetting().getMobileCcPageName(), this.moduleId,
				validationErrors);

		// The description is built only after all eight page names have been processed, so it
		// covers every error found for this item.
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);

	}

	/**
	 * Collects handler problems for the events of types 11 and 12 into one item. Both calls write
	 * into the same error list.
	 */
	private void validationHandlerSetting(int activityItemOrder, String activityItemName,
			WfDefNodeDynamicTask wfDefNodeDynamicTask, List<ActivityItemValidationResult> activityItemValidationResults)
	{
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();
		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		//验证事件类型11和12的动作设置
		ValidationUtil.validateHandler(wfDefNodeDynamicTask.getEventsByType(11), this.moduleId, validationErrors);
		ValidationUtil.validateHandler(wfDefNodeDynamicTask.getEventsByType(12), this.moduleId, validationErrors);
		// Concatenated after both event types are checked, so the description covers both lists of
		// events.
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

	/**
	 * Same item pattern as the handler check, but only for events of type 99, reported as item 3.
	 */
	private void validationTimeoutHandler(int activityItemOrder, String activityItemName,
			WfDefNodeDynamicTask wfDefNodeDynamicTask, List<ActivityItemValidationResult> activityItemValidationResults)
	{
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();
		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		ValidationUtil.validateHandler(wfDefNodeDynamicTask.getEventsByType(99), this.moduleId, validationErrors);
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

	/**
	 * Checks four titles from the page settings. Unlike the exam page, a missing title is only a
	 * warning created with getValidationWarnIns, and only a non-empty title is passed to
	 * validateTitle. For example, a null cc title yields one warning and no lookup, while the
	 * other three titles are still checked.
	 */
	private void validationTodoTitle(int activityItemOrder, String activityItemName,
			WfDefNodeDynamicTask wfDefNodeDynamicTask, List<ActivityItemValidationResult> activityItemValidationResults)
	{
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();
		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		//待办标题
		String todoTitle = wfDefNodeDynamicTask.getPageSetting().getTodoTitle();
		//驳回标题
		String failedTitle = wfDefNodeDynamicTask.getPageSetting().getFailedTitle();
		//加签标题
		String additionalExamTitle = wfDefNodeDynamicTask.getPageSetting().getAdditionalExamTitle();
		//抄送标题
		String ccTitle = wfDefNodeDynamicTask.getPageSetting().getCcTitle();

		if (StringUtils.isEmpty(todoTitle))
		{
			validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义审核标题"));
		}else{
			ValidationUtil.validateTitle(todoTitle, this.moduleId, validationErrors);
		}

		if (StringUtils.isEmpty(failedTitle))
		{
			validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义驳回标题"));
		}else{
			ValidationUtil.validateTitle(failedTitle, this.moduleId, validationErrors);
		}

		if (StringUtils.isEmpty(additionalExamTitle))
		{
			validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义加签标题"));
		}else{
			ValidationUtil.validateTitle(additionalExamTitle, this.moduleId, validationErrors);
		}

		if (StringUtils.isEmpty(ccTitle))
		{
			validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义抄送标题"));
		}else{
			ValidationUtil.validateTitle(ccTitle, this.moduleId, validationErrors);
		}

		// Warnings for missing titles and any findings from validateTitle share one list, so this
		// description mixes both kinds.
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

}
