/*
 * Contract for one check over a workflow definition: validate appends activity results to the
 * caller's list, and getOrder returns an integer that each implementation fixes.
 */
package com.caltetor.prj.eip.swf.def.validation.validator;

import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;

import java.util.List;

/**
 * 验证接口
 */
public interface Validator {
	void validate(WfDefProc wfDefProc, List<ActivityValidationResult> activityValidationResults);

	int getOrder();
}
