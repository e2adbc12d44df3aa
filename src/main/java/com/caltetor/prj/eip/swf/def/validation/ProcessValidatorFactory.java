/*
 * Builds a ProcessValidator that carries the single set of node validators from
 * ValidatorSetFactory.
 */
package com.caltetor.prj.eip.swf.def.validation;

public class ProcessValidatorFactory {

    public ProcessValidator createDefaultProcessValidator () {
        ProcessValidator processValidator = new ProcessValidator();
        processValidator.addValidatorSet(new ValidatorSetFactory().createActivitiExecutableProcessValidatorSet());
        return processValidator;
    }

}
