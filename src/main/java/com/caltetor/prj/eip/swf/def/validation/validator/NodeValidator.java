/*
 * Checks every task node of a workflow process definition and reports the problems as one result
 * per node, each holding five numbered check items. validate stores the module id in a field,
 * walks the task node ids, and for each node creates an ActivityValidationResult before running
 * five helpers in a fixed order. Each helper builds its own error list and fills it through
 * ValidationUtil and ValidationErrorFactory. It then turns that list into a description with
 * concatErrors and appends one item result to the node's list. The helpers read the module id
 * field, so they only work after validate has set it.
 */
package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerRoleSetting;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.validation.ActivityItemValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ValidationError;
import com.caltetor.prj.eip.swf.def.validation.ValidationErrorFactory;
import com.caltetor.prj.eip.swf.def.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 节点校验器
 */
public class NodeValidator implements Validator {

    /**
     * Module of the process under check, passed to every ValidationUtil lookup for variables,
     * pages, handlers and titles. Every validate call overwrites it, so one instance handles one
     * process at a time.
     */
    private String moduleId;

    @Override
    public void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults) {

        // Set before the loop because all five helpers pass this field, not a parameter, to
        // ValidationUtil.
        this.moduleId = wfDefProc.getModuleId();
        List<String> nodeIds = wfDefProc.getWfDefNodeTaskIds();

        for (String nodeId : nodeIds) {

            WfDefNodeTask wfDefNodeTask = wfDefProc.getWfDefNodeTask(nodeId);

            List<ActivityItemValidationResult> activityItemValidationResults = new ArrayList<ActivityItemValidationResult>();

            // The type tag "node" marks task nodes among the combined results; NoticeNodeValidator
            // uses "notice_node" for its entries.
            ActivityValidationResult activityValidationResult = new ActivityValidationResult("node", wfDefNodeTask.getDisplayName());

            activityValidationResults.add(activityValidationResult);

            // Each helper below appends exactly one item to activityItemValidationResults, so
            // every node gets five items in order 1 to 5 even when none of them has errors.
            activityValidationResult.setActivityItemValidationResults(activityItemValidationResults);

            //校验[承担人设置]
            validationPerformerSetting(1, "①&nbsp;&nbsp;&nbsp;承担人设置 ", wfDefNodeTask, activityItemValidationResults);

            //校验[页面设置]
            validationPageSetting(2, "②&nbsp;&nbsp;&nbsp;页面设置", wfDefNodeTask, activityItemValidationResults);

            //校验[动作设置验证]
            validationHandlerSetting(3, "③&nbsp;&nbsp;&nbsp;动作设置验证", wfDefNodeTask, activityItemValidationResults);

            //校验[超时动作]
            validationTimeoutHandler(4, "④&nbsp;&nbsp;&nbsp;超时动作", wfDefNodeTask, activityItemValidationResults);

            //校验[待办标题]
            validationTodoTitle(5, "⑤&nbsp;&nbsp;&nbsp;待办标题", wfDefNodeTask, activityItemValidationResults);

        }

    }

    /**
     * Returns the fixed value 2 through the Validator contract; NoticeNodeValidator returns 5.
     */
    @Override
    public int getOrder() {
        return 2;
    }


    /**
     * Checks every role setting of the node's performer setting and collects all their problems
     * into one item. With two settings that both lack a role, the item holds "角色不能为空" twice.
     * Performer type 0 needs normalRoleId, and needs normalRoleDeptVarName only when
     * normalRoleDeptVarChecked is true. Type 1 needs both orgRoleDeptVarName and orgRoleId. Type 2
     * needs a performerDataField that validateVariable accepts. Any other type value adds nothing.
     */
    private void validationPerformerSetting(int activityItemOrder, String activityItemName, WfDefNodeTask wfDefNodeTask, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        // The error list is attached before the checks run, and its text description is built only
        // at the end so that it covers every error found.
        activityItemValidationResult.setValidationErrors(validationErrors);

        TaskNodePerformerSetting taskNodePerformerSetting = wfDefNodeTask.getTaskNodePerformerSetting();

        List<TaskNodePerformerRoleSetting> roleSettingList = taskNodePerformerSetting.getRoleSettingList();

        for (TaskNodePerformerRoleSetting taskNodePerformerRoleSetting : roleSettingList) {

            int performType = taskNodePerformerRoleSetting.getPerformerType();

            switch (performType) {

                case 0:

                    if (StringUtils.isEmpty(taskNodePerformerRoleSetting.getNormalRoleId())) {
                        validationErrors.add(ValidationErrorFactory.getValidationErrorIns("角色不能为空"));
                    }

                    // The department name is only required when the flag is set; an unchecked flag
                    // with an empty name passes.
                    if (taskNodePerformerRoleSetting.isNormalRoleDeptVarChecked() && StringUtils.isEmpty(taskNodePerformerRoleSetting.getNormalRoleDeptVarName())) {
                        validationErrors.add(ValidationErrorFactory.getValidationErrorIns("仅负责XXX部门未填写具体的部门"));
                    }

                    break;

                case 1:

                    // Both type 1 fields are tested independently, so a setting with neither
                    // filled in yields two errors.
                    if (StringUtils.isEmpty(taskNodePerformerRoleSetting.getOrgRoleDeptVarName())) {
                        validationErrors.add(ValidationErrorFactory.getValidationErrorIns("指定机构不能为空"));
                    }

                    if (StringUtils.isEmpty(taskNodePerformerRoleSetting.getOrgRoleId())) {
                        validationErrors.add(ValidationErrorFactory.getValidationErrorIns("角色不能为空"));
                    }
                    break;

                case 2:

                    if (StringUtils.isEmpty(taskNodePerformerRoleSetting.getPerformerDataField())) {
                        validationErrors.add(ValidationErrorFactory.getValidationErrorIns("变量不能为空"));
                    } else {
                        // Only a non-empty field reaches validateVariable, which checks it against
                        // the module and adds its own errors to the same list.
                        ValidationUtil.validateVariable(taskNodePerformerRoleSetting.getPerformerDataField(), moduleId, validationErrors);
                    }

                    break;

            }

        }

        // Runs once after all role settings, so one description covers the whole node; with no
        // role settings the list stays empty.
        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }


    /**
     * Only pcExamPageName is mandatory: when it is empty the item gets "未定义使用的页面", otherwise the
     * page is checked against the module. The seven other page names (PC failed, additional and
     * cc, and the four mobile ones) go to validatePage whether or not they are set. How an unset
     * optional page is treated is left to that method.
     */
    private void validationPageSetting(int activityItemOrder, String activityItemName, WfDefNodeTask wfDefNodeTask, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);


        String pcExamPageName = wfDefNodeTask.getPageSetting().getPcExamPageName();

        if (StringUtils.isEmpty(pcExamPageName)) {
            validationErrors.add(ValidationErrorFactory.getValidationErrorIns("未定义使用的页面"));
        } else {
            ValidationUtil.validatePage(pcExamPageName, moduleId, validationErrors);
        }

        ValidationUtil.validatePage(wfDefNodeTask.getPageSetting().getPcFailedPageName(), moduleId, validationErrors);
        ValidationUtil.validatePage(wfDefNodeTask.getPageSetting().getPcAdditionalPageName(), moduleId, validationErrors);
        ValidationUtil.validatePage(wfDefNodeTask.getPageSetting().getPcCcPageName(), moduleId, validationErrors);
        ValidationUtil.validatePage(wfDefNodeTask.getPageSetting().getMobileExamPageName(), moduleId, validationErrors);
        ValidationUtil.validatePage(wfDefNodeTask.getPageSetting().getMobileFailedPageName(), moduleId, validationErrors);
        ValidationUtil.validatePage(wfDefNodeTask.getPageSetting().getMobileAdditionalPageName(), moduleId, validationErrors);
        ValidationUtil.validatePage(wfDefNodeTask.getPageSetting().getMobileCcPageName(), moduleId, validationErrors);

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }


    /**
     * Runs validateHandler on the node's events of types 11 and 12 into one shared list, so
     * problems from both groups end up in the single "动作设置验证" item.
     */
    private void validationHandlerSetting(int activityItemOrder, String activityItemName, WfDefNodeTask wfDefNodeTask, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);


        ValidationUtil.validateHandler(wfDefNodeTask.getEventsByType(11), moduleId, validationErrors);

        ValidationUtil.validateHandler(wfDefNodeTask.getEventsByType(12), moduleId, validationErrors);


        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }


    /**
     * Same pattern as the handler check, but only for events of type 99. These are reported as
     * their own item, so timeout problems stay apart from the other actions.
     */
    private void validationTimeoutHandler(int activityItemOrder, String activityItemName, WfDefNodeTask wfDefNodeTask, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);

        //超时动作
        ValidationUtil.validateHandler(wfDefNodeTask.getEventsByType(99), moduleId, validationErrors);

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }


    private void validationTodoTitle(int activityItemOrder, String activityItemName, WfDefNodeTask wfDefNodeTask, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);

        String todoTitle = wfDefNodeTask.getPageSetting().getTodoTitle();

        String failedTitle = wfDefNodeTask.getPageSetting().getFailedTitle();

        String additionalExamTitle = wfDefNodeTask.getPageSetting().getAdditionalExamTitle();

        String ccTitle = wfDefNodeTask.getPageSetting().getCcTitle();

        if (StringUtils.isEmpty(todoTitle)) {
            validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义审核标题"));
        } else {
            ValidationUtil.validateTitle(todoTitle, moduleId, validationErrors);
        }

        if (StringUtils.isEmpty(failedTitle)) {
            validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义驳回标题"));
        } else {
            ValidationUtil.validateTitle(failedTitle, moduleId, validationErrors);
        }

        if (StringUtils.isEmpty(additionalExamTitle)) {
            validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义加签标题"));
        } else {
            ValidationUtil.validateTitle(additionalExamTitle, moduleId, validationErrors);
        }

        if (StringUtils.isEmpty(ccTitle)) {
            validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义抄送标题"));
        } else {
            ValidationUtil.validateTitle(ccTitle, moduleId, validationErrors);
        }

        // With all four titles empty, validateTitle is never called and the item holds exactly
        // four warnings.
        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }

}
