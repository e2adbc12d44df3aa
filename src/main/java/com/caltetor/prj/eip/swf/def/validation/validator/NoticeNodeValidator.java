package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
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
 * 通知节点校验器
 */
public class NoticeNodeValidator implements Validator {

    /**
     * Module of the process under check, read by every helper's ValidationUtil call; validate
     * overwrites it on each call.
     */
    private String moduleId;

    @Override
    public void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults) {

        // Must be set before the loop because the helpers read this field rather than receiving
        // the module id.
        this.moduleId = wfDefProc.getModuleId();

        List<String> nodeIds = wfDefProc.getNoticeNodeIds();

        for (String nodeId : nodeIds) {

            WfDefNodeNotice wfDefNodeNotice = wfDefProc.getNoticeNode(nodeId);

            List<ActivityItemValidationResult> activityItemValidationResults = new ArrayList<ActivityItemValidationResult>();

            ActivityValidationResult activityValidationResult = new ActivityValidationResult("notice_node", wfDefNodeNotice.getDisplayName());

            activityValidationResults.add(activityValidationResult);

            // Each of the four helpers below appends one item, so every notice node carries items
            // 1 to 4 even when all of them pass.
            activityValidationResult.setActivityItemValidationResults(activityItemValidationResults);

            //校验[承担人设置]
            validationPerformerSetting(1, "①&nbsp;&nbsp;&nbsp;承担人设置 ", wfDefNodeNotice, activityItemValidationResults);

            //校验[页面设置]
            validationPageSetting(2, "②&nbsp;&nbsp;&nbsp;页面设置", wfDefNodeNotice, activityItemValidationResults);

            //校验[动作设置验证]
            validationHandlerSetting(3, "③&nbsp;&nbsp;&nbsp;动作设置验证", wfDefNodeNotice, activityItemValidationResults);

            //校验[待办标题]
            validationTodoTitle(4, "④&nbsp;&nbsp;&nbsp;待办标题", wfDefNodeNotice, activityItemValidationResults);
        }

    }


    @Override
    public int getOrder() {
        // Fixed value 5, against 2 for NodeValidator.
        return 5;
    }


    /**
     * Checks the node's single performer type. Type 0 needs normalRoleId. Type 1 only fails when
     * getHisPerformerScope is SPECIFIED and activityIds is empty. Type 2 needs a variable, which
     * validateVariable then checks against the module. Other type values add no error.
     */
    private void validationPerformerSetting(int activityItemOrder, String activityItemName, WfDefNodeNotice wfDefNodeNotice, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);

        switch (wfDefNodeNotice.getPerformerType()) {

            case 0:

                String normalRoleId = wfDefNodeNotice.getNormalRoleId();

                if (StringUtils.isEmpty(normalRoleId)) {
                    validationErrors.add(ValidationErrorFactory.getValidationErrorIns("角色不能为空"));
                }

                break;

            case 1:

                // Both conditions must hold. Scope SPECIFIED with activityIds "" yields
                // "承担人未设置完整", while the same empty ids under any other scope yield nothing.
                if (wfDefNodeNotice.getHisPerformerScope() == WfDefNodeNotice.HisPerformerScope.SPECIFIED && StringUtils.isEmpty(wfDefNodeNotice.getActivityIds())) {
                    validationErrors.add(ValidationErrorFactory.getValidationErrorIns("承担人未设置完整"));
                }

                break;

            case 2:

                String variable = wfDefNodeNotice.getVariable();

                if (StringUtils.isEmpty(variable)) {
                    validationErrors.add(ValidationErrorFactory.getValidationErrorIns("承担人未设置"));
                } else {
                    ValidationUtil.validateVariable(variable, moduleId, validationErrors);
                }

                break;
        }

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }


    /**
     * pcCcPageName is the only mandatory page here: when it is empty the item gets "未定义使用的页面",
     * otherwise the page is checked. mobileCcPageName goes to validatePage whether it is set or
     * not.
     */
    private void validationPageSetting(int activityItemOrder, String activityItemName, WfDefNodeNotice wfDefNodeNotice, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);


        String pcCcPageName = wfDefNodeNotice.getPageSetting().getPcCcPageName();

        if (StringUtils.isEmpty(pcCcPageName)) {
            validationErrors.add(ValidationErrorFactory.getValidationErrorIns("未定义使用的页面"));
        } else {
            ValidationUtil.validatePage(pcCcPageName, moduleId, validationErrors);
        }

        ValidationUtil.validatePage(wfDefNodeNotice.getPageSetting().getMobileCcPageName(), moduleId, validationErrors);


        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }


    /**
     * Validates only the node's events of type 14, through validateHandler, into this item's list.
     */
    private void validationHandlerSetting(int activityItemOrder, String activityItemName, WfDefNodeNotice wfDefNodeNotice, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);

        ValidationUtil.validateHandler(wfDefNodeNotice.getEventsByType(14), moduleId, validationErrors);


        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }


    private void validationTodoTitle(int activityItemOrder, String activityItemName, WfDefNodeNotice wfDefNodeNotice, List<ActivityItemValidationResult> activityItemValidationResults) {

        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();

        List<ValidationError> validationErrors = new ArrayList<ValidationError>();

        activityItemValidationResult.setActivityItemOrder(activityItemOrder);

        activityItemValidationResult.setActivityItemName(activityItemName);

        activityItemValidationResult.setValidationErrors(validationErrors);

        String todoTitle = wfDefNodeNotice.getPageSetting().getTodoTitle();

        if (StringUtils.isEmpty(todoTitle)) {
            validationErrors.add(ValidationErrorFactory.getValidationWarnIns("未定义待办标题"));
        } else {
            ValidationUtil.validateTitle(todoTitle, moduleId, validationErrors);
        }

        // Built after the single check, so the description covers the warning or whatever
        // validateTitle added.
        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));

        activityItemValidationResults.add(activityItemValidationResult);

    }

}
