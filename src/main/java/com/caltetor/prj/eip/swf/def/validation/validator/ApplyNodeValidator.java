/*
 * Validates each apply node of a process definition, producing one result group per node labelled
 * "apply_node" and named after the node's display name. validate stores the process's module id in
 * a field, then looks up the node for every apply-node task id. It runs four checks on each node
 * in order: business summary, failure pages, to-do title and node event handlers. The page, title
 * and handler checks read that field, so validate must set it before calling them. Each check
 * builds one item result with its own error list and a joined description, and appends it to the
 * node's group.
 */
package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.validation.ActivityItemValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ValidationError;
import com.caltetor.prj.eip.swf.def.validation.ValidationErrorFactory;
import com.caltetor.prj.eip.swf.def.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ApplyNodeValidator implements Validator {
    /**
     * Overwritten at the start of every validate call, so it holds the module id of the process
     * currently being checked.
     */
    private String moduleId;

    @Override
    public void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults) {
        moduleId = wfDefProc.getModuleId();
        List<String> nodeIds = wfDefProc.getApplyNodeTaskIds();

        // With no apply-node ids, no groups are added here at all; AdvancedValidator reports the
        // missing apply node instead.
        for(String nodeId : nodeIds){
            WfDefNodeApplyTask wfDefNodeApplyTask = wfDefProc.getApplyNodeTask(nodeId);
            List<ActivityItemValidationResult> activityItemValidationResults = new ArrayList<ActivityItemValidationResult>();
            ActivityValidationResult activityValidationResult
                    = new ActivityValidationResult("apply_node", wfDefNodeApplyTask.getDisplayName());
            activityValidationResults.add(activityValidationResult);
            activityValidationResult.setActivityItemValidationResults(activityItemValidationResults);

            // The business summary is a process-level setting, so the same check, and any warning
            // it raises, repeats in every apply node's group.
            validationBusiSummarySetting(1, "①&nbsp;&nbsp;&nbsp;业务摘要设置",
                    wfDefProc.getBusiSummarySetting(), activityItemValidationResults);
            validationPageSetting(2, "②&nbsp;&nbsp;&nbsp;页面设置", wfDefNodeApplyTask, activityItemValidationResults);
            validationTodoTitle(3, "③&nbsp;&nbsp;&nbsp;待办标题", wfDefNodeApplyTask, activityItemValidationResults);
            validationHandlerSetting(4, "④&nbsp;&nbsp;&nbsp;动作设置验证", wfDefNodeApplyTask, activityItemValidationResults);
        }
    }

    private void validationBusiSummarySetting(int activityItemOrder, String activityItemName,
                                              String busiSummarySetting,
                                              List<ActivityItemValidationResult> activityItemValidationResults){
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        // isEmpty treats null and "" alike, and a missing summary only adds a warning, through the
        // warn factory method.
        if(StringUtils.isEmpty(busiSummarySetting)) {
            validationErrors.add(
                    ValidationErrorFactory.getValidationWarnIns("未定义业务摘要，生成的流程中将无摘要内容"));
        }
        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    private void validationPageSetting(int activityItemOrder, String activityItemName,
                                       WfDefNodeApplyTask wfDefNodeApplyTask,
                                       List<ActivityItemValidationResult> activityItemValidationResults){
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        // The PC failure page is required, giving an error when it is absent. The mobile one is
        // optional and is checked only when set.
        String pcFailedPageName = wfDefNodeApplyTask.getPageSetting().getPcFailedPageName();
        if(StringUtils.isEmpty(pcFailedPageName)) {
            validationErrors.add(
                    ValidationErrorFactory.getValidationErrorIns("未定义驳回时使用的页面"));
        } else {
            ValidationUtil.validatePage(pcFailedPageName, moduleId, validationErrors);
        }
        String mobileFailedPageName = wfDefNodeApplyTask.getPageSetting().getMobileFailedPageName();
        // For example, PC "A" with mobile "A" validates A once. An empty PC page with mobile "B"
        // yields the PC error and still validates B, because equals against null is false.
        if(StringUtils.isNotEmpty(mobileFailedPageName)) {
            // 与PC端页面相同时已校验过，不再重复校验
            if (!mobileFailedPageName.equals(pcFailedPageName)) {
                ValidationUtil.validatePage(mobileFailedPageName, moduleId, validationErrors);
            }
        }

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    private void validationTodoTitle(int activityItemOrder, String activityItemName,
                                       WfDefNodeApplyTask wfDefNodeApplyTask,
                                       List<ActivityItemValidationResult> activityItemValidationResults){
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        String todoTitle = wfDefNodeApplyTask.getPageSetting().getTodoTitle();
        // A missing to-do title is only a warning, while a present one is checked by validateTitle
        // against the module id.
        if(StringUtils.isEmpty(todoTitle)) {
            validationErrors.add(
                    ValidationErrorFactory.getValidationWarnIns("未定义待办标题"));
        } else {
            ValidationUtil.validateTitle(todoTitle, moduleId, validationErrors);
        }
        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    private void validationHandlerSetting(int activityItemOrder, String activityItemName,
                                     WfDefNodeApplyTask wfDefNodeApplyTask,
                                     List<ActivityItemValidationResult> activityItemValidationResults) {
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        // Unlike the process-level handler checks, no warning is added when the node has no
        // type-13 events; whatever getEventsByType returns is passed straight to validateHandler.
        ValidationUtil.validateHandler(wfDefNodeApplyTask.getEventsByType(13), moduleId, validationErrors);

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    /**
     * Returns 1, one above AdvancedValidator's 0.
     */
    @Override
    public int getOrder() {
        return 1;
    }

}
