package com.caltetor.prj.eip.function.util;

import java.util.Map;

/**
 * Missing from the first commit; written from its callers: reads the request parameters
 * (AbstractController.getRequestParameters), the same as the organisation part's Params.
 */
public class SysParamUtils extends com.caltetor.prj.eip.dept.util.Params {

	public SysParamUtils(Map<String, Object> paramMap) {
		super(paramMap);
	}
}
