/*
 * Collects every validator of each added set into one list, sorts that list by getOrder in
 * ascending order and runs each validator on the same process definition. All validators write
 * into one shared result list, which is returned. A fresh result list is made on each call, while
 * the registered sets stay across calls.
 */
package com.caltetor.prj.eip.swf.def.validation;

import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.validation.validator.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs the validators of its sets on one process definition, in the rank their getOrder gives,
 * each appending its activity results.
 */
public class ProcessValidator {
    private List<ValidatorSet> validatorSets = new ArrayList<ValidatorSet>();

    public void addValidatorSet(ValidatorSet validatorSet) {
        validatorSets.add(validatorSet);
    }

    public List<ActivityValidationResult> validate(WfDefProc wfDefProc) {
        List<Validator> validators = new ArrayList<Validator>();
        for (ValidatorSet validatorSet : validatorSets) {
            validators.addAll(validatorSet.getValidators());
        }
        // Collections.sort is stable, so validators with equal order keep their set-then-insertion
        // order: orders 3, 1, 3 run as 1, then the first 3, then the second 3.
        Collections.sort(validators, new Comparator<Validator>() {
            @Override
            public int compare(Validator v1, Validator v2) {
                return v1.getOrder() - v2.getOrder();
            }
        });
        List<ActivityValidationResult> activityValidationResults = new ArrayList<ActivityValidationResult>();
        for (Validator validator : validators) {
            validator.validate(wfDefProc, activityValidationResults);
        }
        return activityValidationResults;
    }
}
