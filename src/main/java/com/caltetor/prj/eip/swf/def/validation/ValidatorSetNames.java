/*
 * Holds the name under which ValidatorSetFactory registers its executable-process validator set.
 */
package com.caltetor.prj.eip.swf.def.validation;

public interface ValidatorSetNames {
    String ACTIVITI_EXECUTABLE_PROCESS = "activiti-executable-process";
}
