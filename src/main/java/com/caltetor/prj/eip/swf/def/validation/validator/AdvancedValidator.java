/*
 * Checks a workflow process definition as a whole and records the findings as one result group
 * labelled "advanced". validate creates that group, appends it to the caller's list, then runs
 * five checks in a fixed order: node counts, outgoing transitions, incoming transitions, the
 * process-level event handlers and the timeout handlers. Each check builds its own item result
 * with an order number and a display name. It collects errors or warnings into a fresh list,
 * stores a joined description of them and appends the item to the group. The checks share no state
 * with each other and read only the process definition passed in.
 */
package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.validation.ActivityItemValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ValidationError;
import com.caltetor.prj.eip.swf.def.validation.ValidationErrorFactory;
import com.caltetor.prj.eip.swf.def.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvancedValidator implements Validator {
    /**
     * Set from the process on each validate call; the checks below read the module id from the
     * process directly rather than from this field.
     */
    private String moduleId;

    @Override
    public void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults) {
        moduleId = wfDefProc.getModuleId();
        List<ActivityItemValidationResult> activityItemValidationResults = new ArrayList<ActivityItemValidationResult>();
        // The group is added to the caller's list before any check runs, so it appears even when
        // every check passes. Its item list starts empty, and each check below appends exactly one
        // item to it.
        ActivityValidationResult activityValidationResult = new ActivityValidationResult("advanced", "流程整体");
        activityValidationResults.add(activityValidationResult);
        activityValidationResult.setActivityItemValidationResults(activityItemValidationResults);



        // Each order number matches the circled digit in its name. The names contain &nbsp;
        // entities for the spacing after that digit.
        validationNode(1, "①&nbsp;&nbsp;&nbsp;开始、申请、结束节点", wfDefProc, activityItemValidationResults);
        validationOutTransition(2, "②&nbsp;&nbsp;&nbsp;转出任务连接线", wfDefProc, activityItemValidationResults);
        validationInTransition(3, "③&nbsp;&nbsp;&nbsp;转入任务连接线", wfDefProc, activityItemValidationResults);
        validationHandler(4, "④&nbsp;&nbsp;&nbsp;中止、结束、异常动作", wfDefProc, activityItemValidationResults);
        validationTimeoutHandler(5, "⑤&nbsp;&nbsp;&nbsp;超时动作设置", wfDefProc, activityItemValidationResults);
    }

    /**
     * 校验开始、申请节点各只有一个，结束节点至少有一个
     * @param wfDefProc  流程定义对象
     * @param activityItemValidationResults 事项校验结果
     */

    private void validationNode(int activityItemOrder, String activityItemName,
                                            WfDefProc wfDefProc,
                                            List<ActivityItemValidationResult> activityItemValidationResults) {
        // Item setup used by every check: the order and name come from validate, and the error
        // list is attached to the item before any rule adds to it.
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        Map<String, WfDefNode> nodeMap = wfDefProc.getDefNodes();
        // Start nodes are found by type across all nodes, while apply and end nodes below are
        // counted from the process's own indexes.
        List<WfDefNodeStart> startNodeList = new ArrayList<>();
        for(WfDefNode wfDefNode : nodeMap.values()){
            if(wfDefNode instanceof WfDefNodeStart) {
                startNodeList.add((WfDefNodeStart) wfDefNode);
            }
        }
        // Exactly one start node is required. Zero and two or more each give one distinct error;
        // for example, three start nodes yield the "cannot have several" message once, not once
        // per extra node.
        if(startNodeList.size() == 0){
            validationErrors.add(
                    ValidationErrorFactory.getValidationErrorIns("缺少“开始”节点"));
        } else if(startNodeList.size() > 1){
            validationErrors.add(
                    ValidationErrorFactory.getValidationErrorIns("“开始”节点不可以有多个"));
        }

        // The same exactly-one rule applies to apply nodes, counted by their task ids.
        List<String> applyList = wfDefProc.getApplyNodeTaskIds();
        if(applyList.size() == 0){
            validationErrors.add(
                    ValidationErrorFactory.getValidationErrorIns("缺少“申请”节点"));
        } else if(applyList.size() > 1){
            validationErrors.add(
                    ValidationErrorFactory.getValidationErrorIns("“申请”节点不可以有多个"));
        }

        // End nodes only need to exist, so any number from one upward passes.
        Map<String, WfDefNodeEnd> endNodes = wfDefProc.getWfDefNodeEnds();
        if(endNodes.size() == 0){
            validationErrors.add(
                    ValidationErrorFactory.getValidationErrorIns("缺少“结束”节点"));
        }




        // The description is built only after every rule has run, so it reflects all messages
        // gathered for this item.
        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }
    /**
     * 校验节点转出连接线
     * @param wfDefProc 流程定义对象
     * @param activityItemValidationResults 事项校验结果
     */
    private void validationOutTransition(int activityItemOrder, String activityItemName,
                                            WfDefProc wfDefProc,
                                            List<ActivityItemValidationResult> activityItemValidationResults) {
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        Map<String, WfDefNode> nodeMap = wfDefProc.getDefNodes();
        // Only the listed kinds are required to have outgoing flows, so end and notice nodes are
        // left out here; a notice node is still checked for incoming flows in the next method.
        List<WfDefNode> nodeList = new ArrayList<WfDefNode>();
        for(WfDefNode wfDefNode : nodeMap.values()){
            if(wfDefNode instanceof WfDefNodeStart
                    ||wfDefNode instanceof WfDefNodeApplyTask
                    ||wfDefNode instanceof WfDefNodeTask
                    ||wfDefNode instanceof WfDefNodeDynamicTask
                    ||wfDefNode instanceof WfDefNodeTreeTask
                    ||wfDefNode instanceof WfDefNodeGateway) {
                nodeList.add(wfDefNode);
            }
        }

        for(WfDefNode wfDefNode : nodeList){
            List<String> outgoingFlows = wfDefNode.getOutgoingFlows();
            // A null list and an empty list count the same: the node is reported by its display
            // name as lacking an outgoing transition, and the default check is skipped.
            if(outgoingFlows == null || outgoingFlows.size() == 0){
                String name = "";
                name = wfDefNode.getDisplayName();
                validationErrors.add(
                        ValidationErrorFactory.getValidationErrorIns("“"+name+"”缺少转出任务连接线"));

            } else {
                // A single outgoing flow needs no default, but with two or more, at least one must
                // be marked default. For flows [a, b] where neither is default, one error is added
                // for the node; if b is default, the scan stops at b and nothing is reported.
                if(outgoingFlows.size() > 1){
                    boolean defaultTran = false;
                    for(String flowId : outgoingFlows){
                        // Each flow id is resolved through the process to its transition object so
                        // the default flag can be read.
                        WfDefTransition wfDefTransition = wfDefProc.getWfDefTransition(flowId);
                        if(wfDefTransition.isDefaultTransition()){
                            defaultTran = true;
                            break;
                        }
                    }
                    if(!defaultTran) {
                        String name = "";
                        name = wfDefNode.getDisplayName();
                        validationErrors.add(
                                ValidationErrorFactory.getValidationErrorIns("“" + name + "”未设置默认转出任务连接线"));

                    }
                }

            }
        }

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    /**
     * 校验节点入转连接线
     * @param wfDefProc 流程定义对象
     * @param activityItemValidationResults 事项校验结果
     */
    private void validationInTransition(int activityItemOrder, String activityItemName,
                                        WfDefProc wfDefProc,
                                        List<ActivityItemValidationResult> activityItemValidationResults) {
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        Map<String, WfDefNode> nodeMap = wfDefProc.getDefNodes();
        // Start nodes are excluded from this check, while end and notice nodes are included, which
        // is the reverse of the outgoing check's choice for start and end.
        List<WfDefNode> nodeList = new ArrayList<WfDefNode>();
        for(WfDefNode wfDefNode : nodeMap.values()){
            if(wfDefNode instanceof WfDefNodeEnd
                    ||wfDefNode instanceof WfDefNodeApplyTask
                    ||wfDefNode instanceof WfDefNodeTask
                    ||wfDefNode instanceof WfDefNodeDynamicTask
                    ||wfDefNode instanceof WfDefNodeTreeTask
                    ||wfDefNode instanceof WfDefNodeNotice
                    ||wfDefNode instanceof WfDefNodeGateway) {
                nodeList.add(wfDefNode);
            }
        }

        for(WfDefNode wfDefNode : nodeList){
            List<String> incomingFlows = wfDefNode.getIncomingFlows();
            // A node with no incoming flows gives one error, and the direction check is skipped
            // for it.
            if(incomingFlows == null || incomingFlows.size() == 0){
                String name = "";
                name = wfDefNode.getDisplayName();
                validationErrors.add(
                        ValidationErrorFactory.getValidationErrorIns("“"+name+"”缺少转入任务连接线"));

            } else {
                // Having incoming flows is not enough: at least one must be a forward transition.
                // A task reached by two flows that both have isForward false gets the
                // missing-forward error. The first forward flow found ends the scan.
                boolean forward = false;
                for(String flowId : incomingFlows){
                    WfDefTransition wfDefTransition = wfDefProc.getWfDefTransition(flowId);
                    if(wfDefTransition.isForward()){
                        forward = true;
                        break;
                    }
                }
                if(!forward){
                    String name = "";
                    name = wfDefNode.getDisplayName();
                    validationErrors.add(
                            ValidationErrorFactory.getValidationErrorIns("“"+name+"”缺少前进方向的转入任务连接线"));

                }
            }
        }

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    /**
     * 校验流程中止、流程结束、流程异常动作设置
     * @param wfDefProc 流程定义对象
     * @param activityItemValidationResults 事项校验结果
     */
    private void validationHandler(int activityItemOrder, String activityItemName,
                                   WfDefProc wfDefProc,
                                   List<ActivityItemValidationResult> activityItemValidationResults) {
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        // Event types 2, 3 and 4 are checked one after another with the same pattern. A null or
        // empty list adds a warning naming the missing action; otherwise that list's handlers are
        // validated against the process's module id, and any problems are appended to the same
        // error list.
        List<WfDefEvent> eventList = wfDefProc.getEventsByType(2);
        if(eventList == null || eventList.size() < 1){
            validationErrors.add(
                    ValidationErrorFactory.getValidationWarnIns("未设置 “流程中止”动作"));
        } else {
            ValidationUtil.validateHandler(eventList, wfDefProc.getModuleId(), validationErrors);
        }
        // The variable is reused for each type. Each warning is independent, so a process with
        // none of the three gets three warnings in this one item.
        eventList = wfDefProc.getEventsByType(3);
        if(eventList == null || eventList.size() < 1){
            validationErrors.add(
                    ValidationErrorFactory.getValidationWarnIns("未设置 “流程结束”动作"));
        } else {
            ValidationUtil.validateHandler(eventList, wfDefProc.getModuleId(), validationErrors);
        }
        eventList = wfDefProc.getEventsByType(4);
        if(eventList == null || eventList.size() < 1){
            validationErrors.add(
                    ValidationErrorFactory.getValidationWarnIns("未设置 “流程异常”动作"));
        } else {
            ValidationUtil.validateHandler(eventList, wfDefProc.getModuleId(), validationErrors);
        }

        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    /**
     * 校验超时动作
     * @param wfDefProc 流程定义对象
     * @param activityItemValidationResults 事项校验结果
     */
    private void validationTimeoutHandler(int activityItemOrder, String activityItemName,
                                   WfDefProc wfDefProc,
                                   List<ActivityItemValidationResult> activityItemValidationResults) {
        ActivityItemValidationResult activityItemValidationResult = new ActivityItemValidationResult();
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        activityItemValidationResult.setActivityItemOrder(activityItemOrder);
        activityItemValidationResult.setActivityItemName(activityItemName);
        activityItemValidationResult.setValidationErrors(validationErrors);

        // Timeout handlers are optional: with no type-99 events nothing is reported, and the item
        // is still appended with an empty error list.
        List<WfDefEvent> eventList = wfDefProc.getEventsByType(99);
        if(eventList != null && eventList.size() > 0){
            ValidationUtil.validateHandler(eventList, wfDefProc.getModuleId(), validationErrors);
        }


        activityItemValidationResult.setValidationErrorsDesc(ValidationUtil.concatErrors(validationErrors));
        activityItemValidationResults.add(activityItemValidationResult);
    }

    /**
     * Returns 0, one below ApplyNodeValidator's 1.
     */
    @Override
    public int getOrder() {
        return 0;
    }

}
