/*
 * Checks every tree-node task of a workflow definition and records one activity result per task.
 * Each result holds six numbered item results in a fixed order: tree setting, performers, pages,
 * actions, timeout actions and to-do titles. validate stores the definition's module id in a
 * field, then for each task creates the activity result, adds it to the caller's list and runs the
 * six private checks, all of which read that field. Each check builds its own error list, fills it
 * from the task's settings through ValidationUtil and ValidationErrorFactory, sets a combined
 * description from that list and appends the item to the task's item list.
 */
package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.validation.ActivityItemValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ValidationError;
import com.caltetor.prj.eip.swf.def.validation.ValidationErrorFactory;
import com.caltetor.prj.eip.swf.def.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TreeNodeValidator implements Validator {
	/**
	 * Overwritten by every validate call; the helpers only read the value set by the call that
	 * invokes them.
	 */
	private String moduleId;

	@Override
	public void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults) {
		// Must run before the loop, because every helper passes this module id to ValidationUtil
		// when it checks variables, pages, handlers and titles.
		this.moduleId = wfDefProc.getModuleId();

		// 循环验证树节点
		List<String> nodeIds = wfDefProc.getTreeNodeTaskIds();
		// An empty id list adds nothing to activityValidationResults. Each id is expected to
		// resolve to a task, since its display name is read straight away.
		for (String nodeId : nodeIds) {
			WfDefNodeTreeTask wfDefNodeTreeTask = wfDefProc.getTreeNodeTask(nodeId);

			List<ActivityItemValidationResult> activityItemValidationResults = new ArrayList<ActivityItemValidationResult>();
			// The literal tag tree_node plus the task's display name identify this result. Its
			// item list is attached here and filled by the six calls below, numbered 1 to 6 in the
			// order they run.
			ActivityValidationResult activityValidationResult = new ActivityValidationResult(
					"tree_node", wfDefNodeTreeTask.getDisplayName());
			activityValidationResults.add(activityValidationResult);
			activityValidationResult.setActivityItemValidationResults(activityItemValidationResults);

			// 验证树设置
			validationTreeSetting(1, "①&nbsp;&nbsp;&nbsp;组织树设置 ", wfDefNodeTreeTask, activityItemValidationResults);

			// 验证承担人
			validationPerformerSetting(2, "②&nbsp;&nbsp;&nbsp;承担人设置 ", wfDefNodeTreeTask, activityItemValidationResults);

			// 验证页面
			validationPageSetting(3, "③&nbsp;&nbsp;&nbsp;页面设置", wfDefNodeTreeTask, activityItemValidationResults);

			// 验证动作
			validationHandlerSetting(4, "④&nbsp;&nbsp;&nbsp;动作设置验证", wfDefNodeTreeTask, activityItemValidationResults);

			// 验证超时动作
			validationTimeoutHandler(5, "⑤&nbsp;&nbsp;&nbsp;超时动作", wfDefNodeTreeTask, activityItemValidationResults);

			// 验证待办页面标题
			validationTodoTitle(6, "⑥&nbsp;&nbsp;&nbsp;待办标题", wfDefNodeTreeTask, activityItemValidationResults);
		}

	}

	@Override
	public int getOrder() {
		// Fixed value returned for the interface's getOrder; nothing in this class reads it.
		return 4;
	}

	/**
	 * 验证 ① 组织树设置
	 */
	private void validationTreeSetting(int activityItemOrder, String activityItemName,
			WfDefNodeTreeTask wfDefNodeTreeTask, List<ActivityItemValidationResult> activityItemValidationResults) {
		// All six helpers follow the same pattern. The error list is attached to the item before
		// any check, and the description is computed only after the last check, so it covers every
		// error added.
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();

		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		// 获得组织树
		switch (wfDefNodeTreeTask.getTreeNodeSetting().getSourceType()) {
		// Source type 1 needs an org tree id. Type 2 needs a process variable, which goes to
		// validateVariable only when non-empty, so an empty one yields exactly one error.
		// StringUtils.isEmpty is true only for null or "", so a value of " " passes the emptiness
		// test.
		case 1:
			String orgTreeId = wfDefNodeTreeTask.getTreeNodeSetting().getOrgTreeId();
			if (StringUtils.isEmpty(orgTreeId)) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("尚未指定组织树"));
			}
			break;
		case 2:
			String procVar = wfDefNodeTreeTask.getTreeNodeSetting().getProcVar();
			if (StringUtils.isEmpty(procVar)) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("变量不能为空"));
			} else {
				ValidationUtil.validateVariable(procVar, this.moduleId, validationErrors);
			}
			break;

		// Any other source type adds no error here.
		default:
			break;
		}

		// 获得组织结束部门
		switch (wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptType()) {
		// End department type 3 needs a fixed department id. Types 4 and 5 each need a variable
		// and share the same message, so the message alone does not tell which variable is
		// missing. Other types are not checked.
		case 3:
			String endDeptId = wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptId();
			if (StringUtils.isEmpty(endDeptId)) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("尚未指定截止部门"));
			}
			break;
		case 4:
			String endDeptVar = wfDefNodeTreeTask.getTreeNodeSetting().getEndDeptVar();
			if (StringUtils.isEmpty(endDeptVar)) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("截止部门未设置"));
			} else {
				ValidationUtil.validateVariable(endDeptVar, this.moduleId, validationErrors);
			}
			break;
		case 5:
			String endBooleanVar = wfDefNodeTreeTask.getTreeNodeSetting().getEndBooleanVar();
			if (StringUtils.isEmpty(endBooleanVar)) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("截止部门未设置"));
			} else {
				ValidationUtil.validateVariable(endBooleanVar, this.moduleId, validationErrors);
			}
			break;

		default:
			break;
		}

		// 获得组织起始部门
		switch (wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptType()) {
		// Start department type 1 needs a variable and type 2 a fixed id, so the numbering differs
		// from the end-department switch and the two cannot be matched by value. Other types pass.
		case 1:
			String startDeptVar = wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptVar();
			if (StringUtils.isEmpty(startDeptVar)) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("起始部门未设置"));
			} else {
				ValidationUtil.validateVariable(startDeptVar, this.moduleId, validationErrors);
			}
			break;
		case 2:
			String startDeptId = wfDefNodeTreeTask.getTreeNodeSetting().getStartDeptId();
			if (StringUtils.isEmpty(startDeptId)) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("尚未指定起始部门"));
			}
			break;

		default:
			break;
		}

		// Errors from all three switches land in one list. For example, a task with an empty org
		// tree id and an empty end department id gets one item result with two errors.
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

	/**
	 * 验证 ② 承担人设置
	 */
	private void validationPerformerSetting(int activityItemOrder, String activityItemName,
			WfDefNodeTreeTask wfDefNodeTreeTask, List<ActivityItemValidationResult> activityItemValidationResults) {
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();

		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		List<TreeNodePerformerSetting> performerSettingList = wfDefNodeTreeTask.getPerformerSettingList();
		// Each performer entry is checked on its own. Three entries without a role give three
		// identical errors, and an empty list gives none.
		for (TreeNodePerformerSetting treeNodePerformerSetting : performerSettingList) {
			if (StringUtils.isEmpty(treeNodePerformerSetting.getPerformerRoleId())) {
				validationErrors
						.add(ValidationErrorFactory.getValidationErrorIns("角色不能为空"));
			}
		}

		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

	/**
	 * 验证 ③ 页面设置
	 */
	private void validationPageSetting(int activityItemOrder, String activityItemName,
			WfDefNodeTreeTask wfDefNodeTreeTask, List<ActivityItemValidationResult> activityItemValidationResults) {
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();

		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		String pcExamPageName = wfDefNodeTreeTask.getPageSetting().getPcExamPageName();
		// Only the PC exam page is required. When it is empty, this adds one error and skips
		// validatePage for it.
		if (StringUtils.isEmpty(pcExamPageName)) {
			validationErrors.add(
					ValidationErrorFactory.getValidationErrorIns("未定义使用的页面"));
		} else {
			ValidationUtil.validatePage(pcExamPageName, moduleId, validationErrors);
		}

		// The other seven page names go to validatePage whatever their value, so how an empty one
		// is treated is left to validatePage.
		ValidationUtil.validatePage(wfDefNodeTreeTask.getPageSetting().getPcFailedPageName(), moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeTreeTask.getPageSetting().getPcAdditionalPageName(), moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeTreeTask.getPageSetting().getPcCcPageName(), moduleId, validationErrors);
		ValidationUtil.validatePage(wfDefNodeTreeTask.getPageSetting().getMobileExamPageName(), moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeTreeTask.getPageSetting().getMobileFailedPageName(), moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeTreeTask.getPageSetting().getMobileAdditionalPageName(), moduleId,
				validationErrors);
		ValidationUtil.validatePage(wfDefNodeTreeTask.getPageSetting().getMobileCcPageName(), moduleId, validationErrors);

		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

	/**
	 * 验证 ④ 动作设置
	 */
	private void validationHandlerSetting(int activityItemOrder, String activityItemName,
			WfDefNodeTreeTask wfDefNodeTreeTask, List<ActivityItemValidationResult> activityItemValidationResults) {
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();

		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		// Handlers of event types 11 and 12 are checked in that order into one list, so their
		// errors appear in that order in the description.
		ValidationUtil.validateHandler(
				wfDefNodeTreeTask.getEventsByType(11),
				this.moduleId, validationErrors);

		ValidationUtil.validateHandler(
				wfDefNodeTreeTask.getEventsByType(12),
				this.moduleId, validationErrors);

		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);

	}

	/**
	 * 验证 ⑤ 超时动作
	 */
	private void validationTimeoutHandler(int activityItemOrder, String activityItemName,
			WfDefNodeTreeTask wfDefNodeTreeTask, List<ActivityItemValidationResult> activityItemValidationResults) {
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();

		// Only events of type 99 are checked here, as an item separate from the type 11 and 12
		// handlers.
		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		// 超时
		ValidationUtil.validateHandler(
				wfDefNodeTreeTask.getEventsByType(99), this.moduleId,
				validationErrors);

		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);

	}

	/**
	 * 验证 ⑥ 待办标题
	 */
	private void validationTodoTitle(int activityItemOrder, String activityItemName,
			WfDefNodeTreeTask wfDefNodeTreeTask, List<ActivityItemValidationResult> activityItemValidationResults) {
		ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();

		activityItemValidationResult.setActivityItemOrder(activityItemOrder);
		activityItemValidationResult.setActivityItemName(activityItemName);
		activityItemValidationResult.setValidationErrors(validationErrors);

		String todoTitle = wfDefNodeTreeTask.getPageSetting().getTodoTitle();
		String failedTitle = wfDefNodeTreeTask.getPageSetting().getFailedTitle();
		String additionalExamTitle = wfDefNodeTreeTask.getPageSetting().getAdditionalExamTitle();
		String ccTitle = wfDefNodeTreeTask.getPageSetting().getCcTitle();

		// Missing titles are added through getValidationWarnIns rather than getValidationErrorIns,
		// unlike the direct additions in the other helpers. Each of the four titles is tested
		// alone, so all four missing give four entries; a title that is present goes to
		// validateTitle instead.
		if (StringUtils.isEmpty(todoTitle)) {
			validationErrors
					.add(ValidationErrorFactory.getValidationWarnIns("未定义审核标题"));
		} else {
			ValidationUtil.validateTitle(todoTitle, this.moduleId, validationErrors);
		}

		if (StringUtils.isEmpty(failedTitle)) {
			validationErrors
					.add(ValidationErrorFactory.getValidationWarnIns("未定义驳回标题"));
		} else {
			ValidationUtil.validateTitle(failedTitle, this.moduleId, validationErrors);
		}

		if (StringUtils.isEmpty(additionalExamTitle)) {
			validationErrors.add(
					ValidationErrorFactory.getValidationWarnIns("未定义加签标题"));
		} else {
			ValidationUtil.validateTitle(additionalExamTitle, this.moduleId, validationErrors);
		}

		if (StringUtils.isEmpty(ccTitle)) {
			validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义抄送标题"));
		} else {
			ValidationUtil.validateTitle(ccTitle, this.moduleId, validationErrors);
		}

		// Appended last, so this is item 6 of each task's list, given the order in which validate
		// calls the helpers.
		activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
		activityItemValidationResults.add(activityItemValidationResult);
	}

}
