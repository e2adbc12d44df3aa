package com.caltetor.prj.eip.xls.util;

import java.util.Map;

/**
 * Missing from the first commit; written from its callers: typed reads of the request parameter
 * map, the same as the organisation part's Params.
 */
public class Params extends com.caltetor.prj.eip.dept.util.Params {

	public Params(Map<String, Object> paramMap) {
		super(paramMap);
	}
}
