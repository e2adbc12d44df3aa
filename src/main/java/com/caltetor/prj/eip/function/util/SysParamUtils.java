package com.caltetor.prj.eip.function.util;

import java.util.Map;

/**
 * Reads the request parameters
 * (AbstractController.getRequestParameters), the same as the dept package's Params.
 */
public class SysParamUtils extends com.caltetor.prj.eip.dept.util.Params {

	public SysParamUtils(Map<String, Object> paramMap) {
		super(paramMap);
	}
}
