/*
 * Names a group of validators and keeps them in the order they were added.
 */
package com.caltetor.prj.eip.swf.def.validation;

import com.caltetor.prj.eip.swf.def.validation.validator.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of validators (see ValidatorSetFactory).
 */
public class ValidatorSet {
    private String name;
    private List<Validator> validators = new ArrayList<Validator>();

    public ValidatorSet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the backing list itself, so ProcessValidator reads it live and any caller that
     * changes it changes the set.
     */
    public List<Validator> getValidators() {
        return validators;
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }
}
