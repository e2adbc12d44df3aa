package com.caltetor.prj.eip.xls.util;

import java.util.Map;

/**
 * Typed reads of the request parameter map, the same as the dept package's Params.
 */
public class Params extends com.caltetor.prj.eip.dept.util.Params {

	public Params(Map<String, Object> paramMap) {
		super(paramMap);
	}
}
