/*
 * Assembles the set of node validators for executable processes, with one validator per activity
 * type listed in ActivityValidationResult.ActivityType. The set is named by the constant in
 * ValidatorSetNames.
 */
package com.caltetor.prj.eip.swf.def.validation;

import com.caltetor.prj.eip.swf.def.validation.validator.AdvancedValidator;
import com.caltetor.prj.eip.swf.def.validation.validator.ApplyNodeValidator;
import com.caltetor.prj.eip.swf.def.validation.validator.DynamicNodeValidator;
import com.caltetor.prj.eip.swf.def.validation.validator.GatewayNodeValidator;
import com.caltetor.prj.eip.swf.def.validation.validator.NodeValidator;
import com.caltetor.prj.eip.swf.def.validation.validator.NoticeNodeValidator;
import com.caltetor.prj.eip.swf.def.validation.validator.TreeNodeValidator;

public class ValidatorSetFactory {

    /**
     * 获取节点校验集合
     * @return 包含各类节点校验器的校验集合
     */
    public ValidatorSet createActivitiExecutableProcessValidatorSet () {
        // Each call returns a new set with freshly created validators, so no validator instance is
        // shared between sets.
        ValidatorSet validatorSet = new ValidatorSet(ValidatorSetNames.ACTIVITI_EXECUTABLE_PROCESS);
        // There are seven validators, one for each ActivityType constant: advanced, apply, plain,
        // dynamic, tree, notice and gateway nodes.
        validatorSet.addValidator(new AdvancedValidator());
        validatorSet.addValidator(new ApplyNodeValidator());
        validatorSet.addValidator(new NodeValidator());
        validatorSet.addValidator(new DynamicNodeValidator());
        validatorSet.addValidator(new TreeNodeValidator());
        validatorSet.addValidator(new NoticeNodeValidator());
        validatorSet.addValidator(new GatewayNodeValidator());
        return validatorSet;
    }
}
